package com.cisco.manager.impl.config;

/**
 * What an XmlMapper rule does when the parse enters and leaves a matching tag.
 */
public abstract class XmlAction {

    public XmlAction() {
    }

    /**
     * Both hooks do nothing by default, so a subclass overrides only the one it needs.
     */
    public void start(SaxContext ctx) throws Exception {
    }

    public void end(SaxContext ctx) throws Exception {
    }
}
