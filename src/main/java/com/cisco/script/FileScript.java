/*
 * Wraps a file as a script. `Script.load` reads it through `open`; a missing file raises
 * FileNotFoundException, which `load` turns into ScriptNotFoundException. Equality and hashing go
 * by the file.
 */
package com.cisco.script;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A script in a file.
 */
public class FileScript extends Script
{
    private static final long serialVersionUID = 1L;

    private final File file;

    public FileScript(File file)
    {
        // Rejecting null here lets every other method use the file without a check.
        if (file == null)
            throw new NullPointerException("invalid null script file");
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    public String getDisplayName()
    {
        return file.getPath();
    }

    protected InputStream open() throws IOException
    {
        return new FileInputStream(file);
    }

    public boolean equals(Object o)
    {
        return (o instanceof FileScript) && file.equals(((FileScript) o).file);
    }

    public int hashCode()
    {
        return file.hashCode();
    }
}
