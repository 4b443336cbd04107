package com.cisco.grammar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

/**
 * A digit grammar: a table of digit strings, each with the result it gives.
 */
public class DigitGrammar extends Grammar
{
    static final long serialVersionUID = 1L;

    private final Properties table;

    /**
     * Keeps the given table without copying it; the factory methods pass fresh ones.
     */
    protected DigitGrammar(Properties table)
    {
        this.table = table;
    }

    /** Creates the grammar of a table given as properties ("digits=result" lines). */
    public static DigitGrammar create(String table)
    {
        Properties p = new Properties();
        try {
            p.load(new StringReader(table));
        } catch (IOException e) {
            throw new IllegalArgumentException("invalid digit grammar: " + table, e);
        }
        return new DigitGrammar(p);
    }

    public static DigitGrammar create(Properties table)
    {
        // Copies the entries so later changes to the caller's table do not reach the grammar.
        // putAll copies only the table's own entries, not its defaults.
        Properties p = new Properties();
        p.putAll(table);
        return new DigitGrammar(p);
    }

    /** Loads the grammar of a properties file. */
    public static DigitGrammar load(File file) throws IOException
    {
        Properties p = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            p.load(in);
        } finally {
            // Closed in finally so the stream is released even when load fails.
            in.close();
        }
        return new DigitGrammar(p);
    }

    /** @return a copy of the table */
    public Properties getTable()
    {
        // A clone, so callers cannot change the grammar's table.
        return (Properties) table.clone();
    }

    /**
     * @return the result of the digits
     * @exception GrammarMatchingException if the table has no entry for them
     */
    public String matches(String digits) throws GrammarMatchingException
    {
        // Exact lookup of the whole string: with table "12=a", "12" gives "a" but "123" and "1"
        // fail.
        String r = table.getProperty(digits);
        if (r == null) {
            throw new GrammarMatchingException("unable to match digits: " + digits);
        }
        return r;
    }

    public boolean equals(Object obj)
    {
        return obj instanceof DigitGrammar && table.equals(((DigitGrammar) obj).table);
    }

    public int hashCode()
    {
        return table.hashCode();
    }

    public String toString()
    {
        return "DG" + table;
    }
}
