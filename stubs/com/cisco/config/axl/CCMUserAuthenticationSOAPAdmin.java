package com.cisco.config.axl;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for CCMUserAuthenticationSOAPAdmin of another product; only the members this project calls, answering
 * from the credentials it is given.
 */
public class CCMUserAuthenticationSOAPAdmin {

    private static final CCMUserAuthenticationSOAPAdmin handle = new CCMUserAuthenticationSOAPAdmin();

    private final Map passwords = new HashMap();
    private final Map pins = new HashMap();

    public static CCMUserAuthenticationSOAPAdmin getHandle() {
        return handle;
    }

    /**
     * Gives a user's password and PIN (either may be null).
     */
    public synchronized void setCredentials(String userId, String password, String pin) {
        passwords.put(userId, password);
        pins.put(userId, pin);
    }

    public synchronized void clear() {
        passwords.clear();
        pins.clear();
    }

    public synchronized Element authenticateUserByPassword(String arg0, String arg1,
        CCMAXLExecutionContext arg2) throws AXLException {
        return answer(arg1 != null && arg1.equals(passwords.get(arg0)));
    }

    public synchronized Element authenticateUserByPin(String arg0, String arg1,
        CCMAXLExecutionContext arg2) throws AXLException {
        return answer(arg1 != null && arg1.equals(pins.get(arg0)));
    }

    /**
     * @return &lt;return&gt;&lt;userAuthenticated&gt;true|false&lt;/userAuthenticated&gt;&lt;code&gt;0|1&lt;/code&gt;&lt;/return&gt;
     */
    private static Element answer(boolean ok) throws AXLException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("return");
            Element auth = doc.createElement("userAuthenticated");
            auth.setTextContent(String.valueOf(ok));
            Element code = doc.createElement("code");
            code.setTextContent(ok ? "0" : "1");
            root.appendChild(auth);
            root.appendChild(code);
            doc.appendChild(root);
            return root;
        } catch (ParserConfigurationException e) {
            throw new AXLException("no XML parser", e);
        }
    }
}
