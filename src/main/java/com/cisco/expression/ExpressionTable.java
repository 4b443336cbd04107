package com.cisco.expression;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Columns of expression panels: column i holds one panel per row value of values[i], each made
 * like the template panel of that column.
 */
public class ExpressionTable extends JPanel
{
    /**
     * cells[i] is column i. Columns can have different lengths.
     */
    private final ExpressionPanel[][] cells;

    public ExpressionTable(String title, boolean nullable, ExpressionPanel[] templates, Object[][] values)
    {
        setBorder(BorderFactory.createTitledBorder(title));
        cells = new ExpressionPanel[templates.length][];
        int rows = 0;
        for (int i = 0; i < templates.length; i++)
        {
            // A null values array, a values array shorter than templates, or a null column all
            // count as an empty column.
            Object[] v = (values != null && i < values.length && values[i] != null) ? values[i] : new Object[0];
            // An empty column still gets one blank cell to type into.
            if (v.length == 0) v = new Object[] {null};
            cells[i] = new ExpressionPanel[v.length];
            for (int j = 0; j < v.length; j++)
            {
                ExpressionPanel t = templates[i];
                // A cell is nullable if the table or its template is.
                cells[i][j] = new ExpressionPanel(t.getTitle(), t.getTypes()[0], nullable || t.isNullable(), v[j]);
            }
            // rows ends as the longest column. For example, values {{a, b, c}, {x}} give 3 rows,
            // and the second column is padded by 2 blank panels.
            rows = Math.max(rows, v.length);
        }
        setLayout(new GridLayout(rows, templates.length));
        // GridLayout fills row by row, so rows are the outer loop and each row takes one component
        // per column.
        for (int j = 0; j < rows; j++)
            for (int i = 0; i < cells.length; i++)
                add(j < cells[i].length ? (java.awt.Component) cells[i][j] : new JPanel());
    }

    /** Parses every cell. */
    public boolean parse()
    {
        // Stops at the first cell that fails. Later cells are not parsed and show no error.
        for (int i = 0; i < cells.length; i++)
            for (int j = 0; j < cells[i].length; j++)
                if (!cells[i][j].parse()) return false;
        return true;
    }

    /**
     * The values of column i, empty cells left out; null if none, or ERROR as the only element if
     * a cell fails.
     */
    public Object[] evaluateAt(int i)
    {
        java.util.List values = new java.util.ArrayList();
        for (int j = 0; j < cells[i].length; j++)
        {
            TextExpression e = cells[i][j].getExpression();
            // Blank cells are skipped before evaluating, so they add neither null nor ERROR.
            if (e.getText() == null || e.getText().trim().length() == 0) continue;
            Object v = cells[i][j].evaluate();
            // The first failing cell ends the column, and the values gathered so far are dropped.
            if (v == ExpressionPanel.ERROR) return new Object[] {v};
            values.add(v);
        }
        return values.isEmpty() ? null : values.toArray();
    }
}
