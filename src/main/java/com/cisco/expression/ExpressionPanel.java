/*
 * Shows a titled text field for one expression, plus a button that asks the expression manager to
 * open its editor on this panel. The panel owns a TextExpression built from the initial value. The
 * field's text flows back into it through getExpression before each parse or evaluate. Parsing
 * checks the text against the single expected type. Evaluating converts the result to that type
 * and lets an optional vetoer check it. Failures are shown in an error dialog titled after the
 * panel, not thrown.
 */
package com.cisco.expression;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A labelled field holding an expression of a given type, with a button that opens the
 * expression editor on it.
 */
public class ExpressionPanel extends JPanel
{
    /** What evaluate gives when the expression does not parse or evaluate. */
    public static final Object ERROR = new Object();
    public static final Font FONT = new Font("Monospaced", Font.PLAIN, 12);

    /** Evaluates the panel's expression elsewhere (e.g. remotely) and gives what it printed. */
    public interface Evaluator
    {
        String evaluate(ExpressionPanel panel) throws ExpressionException;
    }

    private final String title;
    /**
     * Always holds one element, the constructor's type. parse passes the whole array, and evaluate
     * converts to types[0].
     */
    private final Class[] types;
    private final boolean nullable;
    private final ExpressionVetoer vetoer;
    private final TextExpression expr;
    /**
     * Starts as the manager's default context. setContext swaps it for later parses and
     * evaluations, while the field keeps its text.
     */
    private ExpressionContext context;
    private final JTextField field;

    public ExpressionPanel(String title, Class type, boolean nullable, Object value)
    {
        this(title, type, nullable, value, null);
    }

    public ExpressionPanel(String title, Class type, boolean nullable, Object value, ExpressionVetoer vetoer)
    {
        super(new BorderLayout());
        this.title = title;
        this.types = new Class[] {type};
        this.nullable = nullable;
        this.vetoer = vetoer;
        this.context = Expression.getDefaultContext();
        // A TextExpression value seeds a new TextExpression built from it. Any other value becomes
        // text through Expression.stringOf, and null gives an empty string.
        this.expr = (value instanceof TextExpression) ? new TextExpression((TextExpression) value)
            : new TextExpression(value == null ? "" : Expression.stringOf(value));
        // The field shows the displayable text and is read-only while the expression is protected.
        field = new JTextField(expr.getDisplayableText());
        field.setFont(FONT);
        field.setEditable(!expr.isProtected());
        JButton edit = new JButton("...");
        edit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Uses the one-argument openEditor, so no Evaluator is supplied.
                ExpressionManager.getManager().openEditor(ExpressionPanel.this);
            }
        });
        add(new JLabel(title), BorderLayout.WEST);
        add(field, BorderLayout.CENTER);
        add(edit, BorderLayout.EAST);
    }

    public String getTitle()
    {
        return title;
    }

    public Class[] getTypes()
    {
        return types;
    }

    public boolean isNullable()
    {
        return nullable;
    }

    public ExpressionContext getContext()
    {
        return context;
    }

    public void setContext(ExpressionContext context)
    {
        this.context = context;
    }

    /** Sets the text of the expression. */
    public void setText(String text)
    {
        // Editability is refreshed after the text, since new text may change whether the
        // expression is protected.
        expr.setText(text);
        field.setText(expr.getDisplayableText());
        field.setEditable(!expr.isProtected());
    }

    public TextExpression getExpression()
    {
        // For a protected expression the field holds displayable text, so copying it back is
        // skipped. Otherwise, field edits reach the expression only here.
        if (!expr.isProtected() && !field.getText().equals(expr.getText())) expr.setText(field.getText());
        return expr;
    }

    /** Parses the expression; shows the error and gives false if it does not parse. */
    public boolean parse()
    {
        TextExpression e = getExpression();
        field.setText(e.getDisplayableText());
        field.setEditable(!e.isProtected());
        // Blank text passes without parsing when null is allowed; for example, "  " trims to
        // length 0.
        if (nullable && !e.isProtected() && (e.getText() == null || e.getText().trim().length() == 0)) return true;
        try
        {
            // ExpressionBridge.parse makes the same call but returns the error instead of showing
            // it.
            e.parse(context, types, nullable, true);
            return true;
        }
        catch (ExpressionException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), title + " Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Evaluates the expression converted to the panel's type (null for an empty one if nullable),
     * or gives ERROR.
     */
    public Object evaluate()
    {
        try
        {
            TextExpression e = getExpression();
            // Same blank rule as parse, but gives null instead of a value.
            if (nullable && !e.isProtected() && (e.getText() == null || e.getText().trim().length() == 0)) return null;
            Object v = e.evaluate(context);
            // A null result skips conversion and reaches the vetoer as null.
            if (v != null) v = ExpressionManager.getManager().convert(v, types[0], null);
            // An ExpressionException from the vetoer is handled like any evaluation failure.
            if (vetoer != null) vetoer.check(v);
            return v;
        }
        catch (ExpressionException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), title + " Error", JOptionPane.ERROR_MESSAGE);
            // ERROR is a unique object, so callers compare with == to tell failure apart from a
            // null result.
            return ERROR;
        }
    }
}
