/*
 * A user repository document known by name. Both create methods go through the registered document
 * manager, passing no content type, and a null locale leaves the choice to the resolving context.
 */
package com.cisco.doc;

import java.util.Locale;

/**
 * A document of the user document repository, known by name.
 */
public abstract class UserDocument extends NameDocument
{
    static final long serialVersionUID = 1L;

    protected UserDocument()
    {
    }

    protected UserDocument(String name, String contentType, Locale locale, DocumentManager mgr)
    {
        super(name, contentType, locale, mgr);
    }

    public static UserDocument create(String name)
    {
        return create(name, null);
    }

    public static UserDocument create(String name, Locale locale)
    {
        // getManager returns null when no manager is registered, which makes this throw
        // NullPointerException.
        return DocumentManager.getManager().createUserDocument(name, null, locale);
    }
}
