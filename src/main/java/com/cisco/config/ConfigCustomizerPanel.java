package com.cisco.config;

import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionTable;
import com.cisco.expression.ExpressionVetoer;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * A customizer panel laid out as a column of labelled fields, with helpers to build them.
 */
public abstract class ConfigCustomizerPanel extends JPanel implements ConfigCustomizer {

    private static final long serialVersionUID = 1L;

    protected ConfigCustomizerPanel() {
        // One column with any number of rows; every added component gets a full-width row of equal
        // height.
        super(new GridLayout(0, 1));
    }

    /** A panel without initial value, as the rows of an expression table. */
    public static ExpressionPanel newExpressionPanel(String title, Class type, boolean nullable) {
        return new ExpressionPanel(title, type, nullable, null);
    }

    public static ExpressionPanel newExpressionPanel(String title, Class type, boolean nullable,
            Object value) {
        return new ExpressionPanel(title, type, nullable, value);
    }

    public static ExpressionPanel newExpressionPanel(String title, Class type, boolean nullable,
            Object value, ExpressionVetoer vetoer) {
        return new ExpressionPanel(title, type, nullable, value, vetoer);
    }

    /** A table of expressions, one column a template panel, holding the values. */
    public static ExpressionTable newExpressionTable(String title, boolean nullable,
            ExpressionPanel[] templates, Object[][] values) {
        return new ExpressionTable(title, nullable, templates, values);
    }

    /** A password field titled with the label; nullable tells whether it may stay empty. */
    public static JPasswordField newPasswordField(String title, boolean nullable, String value) {
        JPasswordField field = new JPasswordField(value);
        // A required field gets " *" after its title, e.g. "Password" becomes "Password *".
        field.setBorder(BorderFactory.createTitledBorder(nullable ? title : title + " *"));
        return field;
    }

    /** Adds the components in order. */
    public void add(JComponent[] components) {
        for (int i = 0; i < components.length; i++) {
            add(components[i]);
        }
    }

    /** Parses every expression panel; false if any fails. */
    public boolean parseAll() {
        boolean ok = true;
        // Keeps going after a failure so every panel gets to parse; only direct children are
        // checked, not panels nested in other containers.
        for (int i = 0; i < getComponentCount(); i++) {
            if ((getComponent(i) instanceof ExpressionPanel)
                    && !((ExpressionPanel) getComponent(i)).parse()) {
                ok = false;
            }
        }
        return ok;
    }
}
