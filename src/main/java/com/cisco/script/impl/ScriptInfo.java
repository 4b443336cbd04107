package com.cisco.script.impl;

import com.cisco.doc.Document;
import com.cisco.log.LogLevels;
import com.cisco.script.Script;
import com.cisco.script.URLScript;
import com.cisco.text.LocaleFormat;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

// bean class to hold the info associated with a script, and cache the 
// actual file and descriptor that are associated with this file
class ScriptInfo implements LogLevels
{
    final Script script;
    final File lookup;
    final com.cisco.file.File fwlookup;
    /**
     * The name as passed in, before slash normalization; the URI is built from the normalized
     * copy.
     */
    final String name;
    final boolean isSystem;
    final String locale;
    final Locale[] locales;

    private final String URI;
    /**
     * Left unset here and filled in later; the document wrappers read realFile and realDoc
     * directly.
     */
    File realFile = null;
    Document realDoc = null;
    private String contentType = null;

    // private constructor to overwrite the default no arg one
    private ScriptInfo()
    {
        // Always throws, so the bean can only be made with all its fields.
        throw new IllegalStateException("invalid constructor");
    }

    // create the ScriptInfo bean 
    ScriptInfo(Script script,
               File lookup,
               com.cisco.file.File fwlookup,
               String name,
               boolean isSystem,
               String locale,
               Locale[] locales)
    {
        this.lookup = lookup;
        this.fwlookup = fwlookup;
        this.name = name;
        this.isSystem = isSystem;
        this.locale = locale;
        this.locales = locales;

        // compute a URI for this script
        StringBuffer buf = new StringBuffer(128);
        // Host and port are read from static fields at construction, so a later change does not
        // update existing URIs.
        buf.append("http://").append(ScriptManagerImpl.localAddress).append(':')
                .append(ScriptManagerImpl.servletPort).append('/');
        if (isSystem)
        {
            // The leading S separates system scripts, for example "/SScripts" against "/Scripts".
            buf.append('S');
        }
        // Example: locale "en_US" is written as "lang,en-US", followed by one comma-separated
        // entry per extra locale.
        buf.append("Scripts/lang,").append(locale.replace('_', '-'));

        for (int i = 0; i < locales.length; i++)
        {
            // put the locales in RFC 1766 format i.e. using the
            // "-" to separate language and country and not using
            // any quotes.
            buf.append(',').append(LocaleFormat.parseRFC1766Locale(locales[i]));
        }
        
        // normalize the slashes in the name
        name = ScriptManagerImpl.replaceSlashes(name);
        // Guarantees exactly one separator between the locale list and the name.
        if(!name.startsWith(File.separator))
        {
            buf.append(File.separatorChar);
        }
        buf.append(name);

        URI = buf.toString();
        this.script = script;
    }

    void setContentType(String contentType)
    {
        this.contentType = contentType;

        // update the script object with the new URL if it is a URLScript
        try
        {
            // Rebuilt from getURI, so the accept parameter for the new content type is included.
            URL url = new URL(getURI());
            if (script instanceof URLScript)
            {
                ((URLScript) script).setURL(url);
            }
        } catch (MalformedURLException e)
        {
            // just complain about it
            if (ScriptManagerImpl.log.isEnabled(DEBUG))
            {
                ScriptManagerImpl.log.debug("unable to update URL for script: " + name, e);
            }
        }
    }

    String getContentType()
    {
        return contentType;
    }

    public String getURI()
    {
        if (contentType != null)
        {
            // The content type is URL-encoded; for example "text/xml" becomes
            // "?accept=text%2Fxml".
            return URI + "?accept="
                    + URLEncoder.encode(contentType);
        } else
        {
            return URI;
        }
    }
}
