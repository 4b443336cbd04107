/*
 * Loads XML log catalogs through the parent loader, reporting any IO or XML failure to an optional
 * Log and then rethrowing the same exception. The three-argument load reads the parser to use from
 * the "com.cisco.log.xml.parser" configuration property. Until setLog is called, failures are only
 * rethrown.
 */
package com.cisco.log.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.XMLLogCatalog;
import com.cisco.manager.impl.Constants;
import com.cisco.util.ConfigProperties;
import com.cisco.util.ResourceBundle;

import java.io.IOException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class
    XMLLogCatalogLoader
extends XMLLogCatalog.Loader
implements Mnemonics, Constants, LogLevels
{
    private final ConfigProperties config;
    private Log log = null;

    private XMLLogCatalogLoader() 
    {
        config = null;
    }

    public XMLLogCatalogLoader(ConfigProperties config)
    {
        this.config = config;
    }

    void
    setLog(Log log)
    {
        this.log = log;
    }

    /**
     * logs exceptions before rethrowing them.
     */
    protected ResourceBundle
    load(String basename, String locale, ClassLoader loader, String parser)
        throws Exception
    {
        // Built only for log messages; locale is appended with no separator, so basename
        // "a.b.Msgs" and locale "_fr" give "a/b/Msgs_fr.xml".
        String resName = basename.replace('.','/') + locale + ".xml";

        try
        {
            return super.load(basename, locale, loader, parser);
        }
        catch (IOException e)
        {
            if(log != null)
                log.log("UNABLE_LOAD_CATALOG", new Object[] { resName, e });

            throw e;
        }
        catch (SAXParseException e)
        {
            if(log != null)
                log.log("XML_PARSING_ERROR", WARNING, new Object[] { resName,
                        e.getPublicId(),
                        e.getSystemId(),
                        Integer.valueOf(e.getLineNumber()),
                        Integer.valueOf(e.getColumnNumber()),
                        e, e.getException() });

            throw e;
        }
        catch (SAXException e)
        {
            if(log != null)
                log.log("UNABLE_LOAD_CATALOG", new Object[] { resName, e,
                        e.getException() });

            throw e;
        }
    }

    public ResourceBundle
    load(String basename, String locale, ClassLoader loader) throws Exception
    {
        return load(basename, locale, loader,
                    config.getProperty("com.cisco.log.xml.parser"));
    }
}
