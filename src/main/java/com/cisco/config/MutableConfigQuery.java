/*
 * Extends ConfigQuery with setters for its per-column values and operators, its implementation
 * class and its result limit. Each column is addressed by position or by name; a name is first
 * turned into a position by indexOf. The values and operators arrays are written as a pair, so
 * column i's value is always matched by operator i. The two-argument setters use EQUAL.
 */
package com.cisco.config;

/**
 * A config query whose values, operators, implementation class and result limit can be set.
 */
public class MutableConfigQuery extends ConfigQuery {

    private static final long serialVersionUID = 1L;

    public MutableConfigQuery(ConfigSchema schema) {
        super(schema);
    }

    /** The name only labels the query in traces. */
    public MutableConfigQuery(ConfigSchema schema, String name) {
        super(schema);
    }

    public MutableConfigQuery(Class configClass) throws ConfigSchemaNotFoundException {
        super(configClass);
    }

    public MutableConfigQuery(ConfigQuery query) {
        super(query);
    }

    public void setValue(int index, Object value) {
        setValue(index, value, EQUAL);
    }

    public void setValue(int index, Object value, int operator) {
        // Any index outside 0..values.length-1, such as -1 or values.length, throws here before
        // either array is written, so the two arrays never get out of step.
        if ((index < 0) || (index >= values.length)) {
            throw new IndexOutOfBoundsException("invalid column index " + index);
        }
        values[index] = value;
        operators[index] = operator;
    }

    public void setValue(String column, Object value) {
        setValue(indexOf(column), value, EQUAL);
    }

    public void setValue(String column, Object value, int operator) {
        setValue(indexOf(column), value, operator);
    }

    public void setConfigImplClass(Class configImplClass) {
        this.configImplClass = configImplClass;
    }

    public void setTop(Integer top) {
        this.top = top;
    }
}
