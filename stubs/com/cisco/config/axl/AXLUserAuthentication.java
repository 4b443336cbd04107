package com.cisco.config.axl;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for AXLUserAuthentication of another product; only the members this project calls, reading
 * the answer it is built on.
 */
public class AXLUserAuthentication {

    private boolean authentication;

    private int code;

    /**
     * Reads an authentication answer: its userAuthenticated and code elements.
     */
    public AXLUserAuthentication(Element answer) throws AXLException {
        if (answer == null) {
            throw new AXLException("no authentication answer");
        }
        String c = text(answer, "code");
        try {
            this.authentication = Boolean.valueOf(text(answer, "userAuthenticated")).booleanValue();
            this.code = Integer.parseInt(c);
        } catch (NumberFormatException e) {
            throw new AXLException("invalid code: " + c, e);
        }
    }

    private static String text(Element answer, String name) throws AXLException {
        NodeList nodes = answer.getElementsByTagName(name);
        if (nodes.getLength() == 0) {
            throw new AXLException("missing " + name);
        }
        return nodes.item(0).getTextContent().trim();
    }

    public boolean getAuthentication() {
        return authentication;
    }

    public int getCode() {
        return code;
    }
}
