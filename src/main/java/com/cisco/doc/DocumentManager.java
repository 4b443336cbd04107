package com.cisco.doc;

import com.cisco.app.ApplicationContext;
import com.cisco.manager.Manager;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The API of the document manager: creates user and system documents by name and resolves them
 * to the documents of the repositories. The implementation registers itself through
 * {@link #setManager}.
 */
public abstract class DocumentManager extends Manager
{
    private static DocumentManager manager = null;

    public static DocumentManager getManager()
    {
        // null until an implementation calls setManager; callers must check.
        return manager;
    }

    protected static void setManager(DocumentManager mgr)
    {
        manager = mgr;
        // Registers the same instance with Manager too, so both lookups find it.
        Manager.setManager(mgr);
    }

    /** @return true when the document manager creates name documents of the given class */
    public abstract boolean supportsNameDocument(Class clazz);

    public abstract UserDocument createUserDocument(String name, String contentType, Locale locale);

    public abstract SystemDocument createSystemDocument(String name, String contentType, Locale locale);

    /** Resolves a name document for the locales of the given context. */
    public abstract Document resolve(NameDocument doc, ApplicationContext context) throws IOException;

    public abstract ApplicationContext createContext();

    public abstract TimeZone getTimeZone();
}
