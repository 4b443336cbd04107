package com.cisco.script;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * A script known by name in a script repository (user or system scripts); the script manager
 * resolves it to a file or document.
 */
public abstract class NameScript extends Script
{
    private static final long serialVersionUID = 1L;

    private final String name;

    protected NameScript(String name)
    {
        // Null is rejected so that equals and hashCode can use the name without checks.
        if (name == null)
            throw new NullPointerException("invalid null script name");
        this.name = name;
    }

    /**
     * Creates the name script that a crtp: URL names: the repository is the host ("Scripts" or
     * "SScripts") and the name the path.
     */
    public static NameScript create(URLConnection connection) throws MalformedURLException
    {
        URL url = connection.getURL();
        String host = url.getHost();
        String path = url.getPath();
        if (path.startsWith("/"))
            path = path.substring(1);
        if ("SScripts".equalsIgnoreCase(host))
            return new SystemScript(path);
        if ("Scripts".equalsIgnoreCase(host))
            return new UserScript(path);
        throw new MalformedURLException("not a script URL: " + url);
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return name;
    }

    protected InputStream open() throws IOException, ScriptException
    {
        // A name script never opens a stream itself.
        throw new IOException("a name script is loaded through the script it resolves to");
    }

    /** Loads the script the name resolves to. */
    public com.cisco.wfapi.WFWorkflow load() throws ScriptException
    {
        // The name is resolved again on every load.
        return ScriptManager.getScriptManager().resolve(this).load();
    }

    /** The document of the script the name resolves to. */
    public com.cisco.doc.Document getDocument() throws ScriptException, com.cisco.doc.DocumentIOException
    {
        return ScriptManager.getScriptManager().getDocumentFor(this);
    }

    public boolean equals(Object o)
    {
        // The exact class is compared, so a SystemScript and a UserScript with the same name are
        // unequal.
        return o != null && o.getClass() == getClass() && name.equals(((NameScript) o).name);
    }

    public int hashCode()
    {
        return name.hashCode();
    }
}
