package com.cisco.manager.impl.config;

/**
 * Matches a position in the SAX parsing.
 *
 */
interface XmlMatch {
    /**
     * Return true if a match is found.
     * @param ctx A SaxContext containing object stack 
     *        and match information.
     */
    boolean match(SaxContext ctx);
}
