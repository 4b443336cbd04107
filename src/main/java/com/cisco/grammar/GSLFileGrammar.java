/*
 * Wraps a GSL grammar kept in a file and passes the tag to TagGrammar; content() returns the file
 * itself.
 */
package com.cisco.grammar;

/**
 * A grammar in a GSL file.
 */
public class GSLFileGrammar extends TagGrammar
{
    static final long serialVersionUID = 1L;

    private final java.io.File file;

    public GSLFileGrammar(String tag, java.io.File file)
    {
        super(tag);
        // A null file is refused here, so getFile and content never return null.
        if (file == null) {
            throw new NullPointerException("invalid null grammar");
        }
        this.file = file;
    }

    public java.io.File getFile()
    {
        return file;
    }

    Object content()
    {
        return file;
    }

    public String toString()
    {
        return "GSL[" + file + "]";
    }
}
