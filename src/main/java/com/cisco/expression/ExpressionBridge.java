package com.cisco.expression;

/**
 * What the expression manager reaches inside this package: the frames of a context and the
 * hidden state of a text expression.
 */
public final class ExpressionBridge
{
    /**
     * Package-private: code outside this package gets the instance through
     * ExpressionManager.setManager.
     */
    ExpressionBridge()
    {
    }

    public void push(ExpressionContext context, ExpressionContext frame)
    {
        context.push(frame);
    }

    public void pop(ExpressionContext context)
    {
        context.pop();
    }

    public void mark(ExpressionContext context)
    {
        context.mark();
    }

    public void reset(ExpressionContext context)
    {
        context.reset();
    }

    public void setSkipEncoding(TextExpression expr, boolean skip)
    {
        expr.skipEncoding = skip;
    }

    /** Gives the panel the password state of the edited expression. */
    public void updatePassword(ExpressionPanel panel, TextExpression expr)
    {
        // The password state is copied first, so setText receives the text in its updated form.
        panel.getExpression().password = expr.password;
        panel.setText(panel.getExpression().getText());
    }

    /** Sets the panel's text and parses it; false if it does not parse. */
    public boolean updateTextAndParse(ExpressionPanel panel, String text)
    {
        panel.setText(text);
        return panel.parse();
    }

    /**
     * Parses expr in the panel's context. On failure results holds the exception, the message
     * and the title to show.
     */
    public boolean parse(ExpressionPanel panel, TextExpression expr, Object[] results)
    {
        try
        {
            expr.parse(panel.getContext(), panel.getTypes(), panel.isNullable(), true);
            return true;
        }
        catch (ExpressionException e)
        {
            // results needs at least three slots: the exception, its message, and a title ending
            // in " Error".
            results[0] = e;
            results[1] = e.getMessage();
            results[2] = panel.getTitle() + " Error";
            return false;
        }
    }
}
