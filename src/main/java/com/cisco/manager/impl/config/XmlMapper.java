/*
 * Drives a SAX parse and hands each element to the rules whose path matches the chain of open
 * tags. A rule is a matcher and an action stored at the same index of two parallel lists.
 * Per-depth lists of tag names, attributes and saved bodies grow on each start tag and shrink on
 * each end tag. Actions read that state, and the shared object stack, through the SaxContext
 * methods while the parse runs.
 */
package com.cisco.manager.impl.config;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributeListImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML file with rules: each rule pairs a tag path such as "Domain/Classpaths/Classpath"
 * with an action, run when the parse enters and leaves a tag at the end of that path. The object
 * given to readXml is the bottom of the object stack that the actions share.
 */
public class XmlMapper extends DefaultHandler implements SaxContext {

    /**
     * addRule adds a matcher and its action together, so index i of each list forms one rule.
     */
    private final List matches = new ArrayList();
    private final List actions = new ArrayList();
    /**
     * Index 0 is the outermost open tag; tags, attributes and bodies gain and lose an entry
     * together, one per open tag.
     */
    private final List tags = new ArrayList();
    private final List attributes = new ArrayList();
    private final List bodies = new ArrayList();
    private final Stack objectStack = new Stack();
    private Object root = null;
    /**
     * Text collected for the innermost open element since its start tag; the enclosing element's
     * text waits in bodies meanwhile.
     */
    private String body = "";

    public XmlMapper() {
    }

    /** Adds a rule for the tags at the end of the given path. */
    public void addRule(final String path, XmlAction action) {
        matches.add(new XmlMatch() {
            public boolean match(SaxContext ctx) {
                // Joins the open tags with '/', e.g. Server, Domain, Classpath gives
                // "Server/Domain/Classpath".
                StringBuilder current = new StringBuilder();
                for (int i = 0; i < ctx.getTagCount(); i++) {
                    if (i > 0) {
                        current.append('/');
                    }
                    current.append(ctx.getTag(i));
                }
                String p = current.toString();
                // A rule matches the whole chain or a tail starting at a tag boundary:
                // "Domain/Classpath" matches the example above, "ain/Classpath" does not, because
                // of the required slash.
                return p.equals(path) || p.endsWith("/" + path);
            }
        });
        actions.add(action);
    }

    /** An action that sets the tag's attributes on the object at the top of the stack. */
    public XmlAction setProperties() {
        return new XmlAction() {
            public void start(SaxContext ctx) {
                Object top = ctx.getObjectStack().peek();
                AttributeList attrs = ctx.getAttributeList(ctx.getTagCount() - 1);
                for (int i = 0; i < attrs.getLength(); i++) {
                    String name = attrs.getName(i);
                    // Attribute "name" maps to the public one-argument String setter setName.
                    String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                    try {
                        Method m = top.getClass().getMethod(setter, new Class[] { String.class });
                        m.invoke(top, new Object[] { attrs.getValue(i) });
                    } catch (Exception e) {
                        // A missing or failing setter is only logged, and the remaining attributes
                        // are still applied.
                        ctx.log("no property " + name + " on " + top.getClass().getName());
                    }
                }
            }
        };
    }

    /** Parses the file, with the given object at the bottom of the object stack. */
    public Object readXml(File file, Object root) throws Exception {
        this.root = root;
        objectStack.clear();
        objectStack.push(root);
        SAXParserFactory.newInstance().newSAXParser().parse(file, this);
        return root;
    }

    public void startElement(String uri, String localName, String qName, Attributes attrs)
        throws SAXException {
        AttributeListImpl list = new AttributeListImpl();
        for (int i = 0; i < attrs.getLength(); i++) {
            list.addAttribute(attrs.getQName(i), attrs.getType(i), attrs.getValue(i));
        }
        tags.add(qName);
        attributes.add(list);
        // Parks the parent's text so far and starts an empty body for this element; endElement
        // restores it.
        bodies.add(body);
        body = "";
        // Runs after the push, so start actions see this tag as the last entry.
        run(true);
    }

    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one text run in several calls, so the pieces are concatenated.
        body = body + new String(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        // End actions run before the pop, so the tag path and getBody still belong to the closing
        // element.
        run(false);
        int last = tags.size() - 1;
        tags.remove(last);
        attributes.remove(last);
        // Restores the parent's text; text after this child is appended to it.
        body = (String) bodies.remove(last);
    }

    private void run(boolean start) throws SAXException {
        // Rules fire in the order they were added, for end tags as well as start tags.
        for (int i = 0; i < matches.size(); i++) {
            if (((XmlMatch) matches.get(i)).match(this)) {
                try {
                    if (start) {
                        ((XmlAction) actions.get(i)).start(this);
                    } else {
                        ((XmlAction) actions.get(i)).end(this);
                    }
                } catch (Exception e) {
                    // Lets an action's exception pass the handler's signature; it ends the parse.
                    throw new SAXException(e);
                }
            }
        }
    }

    public int getTagCount() {
        return tags.size();
    }

    public AttributeList getAttributeList(int depth) {
        return (AttributeList) attributes.get(depth);
    }

    public String getTag(int depth) {
        return (String) tags.get(depth);
    }

    public String getBody() {
        return body;
    }

    public Object getRoot() {
        return root;
    }

    public Stack getObjectStack() {
        return objectStack;
    }

    public int getDebug() {
        return 0;
    }

    public void log(String msg) {
        System.out.println(msg);
    }
}
