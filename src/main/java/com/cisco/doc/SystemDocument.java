/*
 * A system repository document known by name. Both create methods go through the registered
 * document manager, passing no content type, and a null locale leaves the choice to the resolving
 * context.
 */
package com.cisco.doc;

import java.util.Locale;

/**
 * A document of the system document repository, known by name.
 */
public abstract class SystemDocument extends NameDocument
{
    static final long serialVersionUID = 1L;

    protected SystemDocument()
    {
    }

    protected SystemDocument(String name, String contentType, Locale locale, DocumentManager mgr)
    {
        super(name, contentType, locale, mgr);
    }

    public static SystemDocument create(String name)
    {
        return create(name, null);
    }

    public static SystemDocument create(String name, Locale locale)
    {
        // getManager returns null when no manager is registered, which makes this throw
        // NullPointerException.
        return DocumentManager.getManager().createSystemDocument(name, null, locale);
    }
}
