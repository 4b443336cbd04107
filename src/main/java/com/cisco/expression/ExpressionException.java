package com.cisco.expression;

/**
 * Base of the errors raised while parsing, reducing or evaluating an expression. The line and
 * column of the fault are -1 until known.
 */
public class ExpressionException extends Exception
{
    public int line = -1;
    public int col = -1;

    public ExpressionException()
    {
        super();
    }

    public ExpressionException(String s)
    {
        super(s);
    }

    public ExpressionException(String s, int line, int col)
    {
        super(s);
        this.line = line;
        this.col = col;
    }

    public ExpressionException(String s, Throwable ex)
    {
        super(s, ex);
    }

    public ExpressionException(String s, Throwable ex, int line, int col)
    {
        super(s, ex);
        this.line = line;
        this.col = col;
    }

    /**
     * Sets the place of the fault if not known yet; the caller throws this exception again.
     */
    public void rethrow(int line, int col)
    {
        // The first place set wins; later calls leave it unchanged.
        if (this.line == -1 && this.col == -1)
        {
            this.line = line;
            this.col = col;
        }
    }

    public String toString()
    {
        String s = super.toString();
        // Line and column are shown unless both are still -1. A fault with only one of them known
        // shows the other as -1.
        return (line == -1 && col == -1) ? s : s + " (line: " + line + ", col: " + col + ")";
    }
}
