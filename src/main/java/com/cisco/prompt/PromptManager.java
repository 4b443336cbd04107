package com.cisco.prompt;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;
import com.cisco.manager.Manager;

import java.util.Locale;

/**
 * The API of the prompt manager: finds the documents of name prompts, the prompt generators and
 * the TTS prompt providers. The implementation registers itself through {@link #setManager}.
 */
public abstract class PromptManager extends Manager
{
    /**
     * Null until an implementation calls setManager; NamePrompt and TTSPrompt check for that
     * before use.
     */
    private static PromptManager manager = null;

    public static PromptManager getManager()
    {
        return manager;
    }

    protected static void setManager(PromptManager mgr)
    {
        // Also handed to Manager.setManager. The instance kept here is the one getManager returns.
        manager = mgr;
        Manager.setManager(mgr);
    }

    /**
     * @param accept the MIME types accepted, or null
     * @return the document of a name prompt for the locales of the context
     * @exception DocumentIOException if none is found
     */
    public abstract Document getDocument(NamePrompt prompt, PromptContext context, String accept)
        throws DocumentIOException;

    /**
     * @param name the name of the generator, e.g. "number"
     * @param args the arguments, whose classes pick the generator
     * @return the generator for the locale
     * @exception UndefinedPromptException if there is none
     */
    public abstract PromptGenerator getGenerator(String name, Object[] args, Locale locale)
        throws PromptException;

    /**
     * @param name the name of the provider, or null for the system provider
     * @return the provider, the system one when the named one is unknown, or null if none
     */
    public abstract TTSPromptProvider getTTSPromptProvider(String name);
}
