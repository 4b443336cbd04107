package com.cisco.config;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * A query on the configurations of one schema: a value and an operator per column (a column
 * without value does not restrict), an optional implementation class and an optional maximum
 * number of results.
 */
public class ConfigQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The column equals the value. */
    public static final int EQUAL = 0;

    /** The column differs from the value. */
    public static final int NOT_EQUAL = 1;

    /** For numbers: the column has the bits of the value; for strings: the column is in the values. */
    public static final int IN = 2;

    /** For numbers: the column has none of the bits of the value. */
    public static final int NOT_IN = 3;

    /** The column matches the SQL LIKE pattern of the value. */
    public static final int LIKE = 4;

    /** The column does not match the SQL LIKE pattern of the value. */
    public static final int NOT_LIKE = 5;

    /**
     * Indexed by the operator constants above, so they must keep the values 0 to 5 in this order.
     */
    private static final String[] OPERATORS = { "=", "!=", "IN", "NOT IN", "LIKE", "NOT LIKE" };

    protected ConfigSchema schema;

    protected Object[] values;

    protected int[] operators;

    protected Class configImplClass = null;

    protected Integer top = null;

    public ConfigQuery(ConfigSchema schema) {
        if (schema == null) {
            throw new NullPointerException("invalid null schema");
        }
        this.schema = schema;
        // One value and one operator slot per column: a new query has every value null, which
        // matches anything, and every operator 0, which is EQUAL.
        this.values = new Object[schema.getColumnLength()];
        this.operators = new int[schema.getColumnLength()];
    }

    /** A query on the latest registered schema of the class. */
    public ConfigQuery(Class configClass) throws ConfigSchemaNotFoundException {
        this(Config.getSchema(configClass));
    }

    public ConfigQuery(ConfigQuery query) {
        this.schema = query.schema;
        // The arrays are copied so changing the new query leaves the source unchanged; the schema
        // and the value objects are shared.
        this.values = query.values.clone();
        this.operators = query.operators.clone();
        this.configImplClass = query.configImplClass;
        this.top = query.top;
    }

    public ConfigSchema getSchema() {
        return schema;
    }

    /** The implementation class the results must have, or null for any. */
    public Class getConfigImplClass() {
        return configImplClass;
    }

    /** The maximum number of results, or null for all. */
    public Integer getTop() {
        return top;
    }

    public Object getValue(int index) {
        return ((index < 0) || (index >= values.length)) ? null : values[index];
    }

    public Object getValue(String column) {
        return getValue(indexOf(column));
    }

    public int getOperator(int index) {
        // An index outside the columns reads as EQUAL, like an operator never set.
        return ((index < 0) || (index >= operators.length)) ? EQUAL : operators[index];
    }

    public int getOperator(String column) {
        return getOperator(indexOf(column));
    }

    protected int indexOf(String column) {
        int i = schema.getColumnIndex(column);
        if (i < 0) {
            // An unknown name fails here instead of reading as the null that getValue(int) returns
            // out of range.
            throw new IllegalArgumentException("unknown column " + column + " in " + schema.getName());
        }
        return i;
    }

    /**
     * Tells whether a record of the schema's class with these encoded column values answers the
     * query; a column without value in the query matches anything.
     */
    public boolean matches(Class implClass, String[] encodedValues) {
        // A null class on either side skips the implementation check.
        if ((configImplClass != null) && (implClass != null) && !configImplClass.equals(implClass)) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                continue;
            }
            ConfigSchema.Column col = schema.getColumn(i);
            // The query value is encoded by the same column as the stored values, so a Date
            // compares in the same text format.
            String expected = (col == null) ? String.valueOf(values[i]) : col.encode(values[i]);
            // A record shorter than the schema has no value in its missing columns.
            String actual = ((encodedValues == null) || (i >= encodedValues.length)) ? null : encodedValues[i];
            if (!matches(operators[i], expected, actual)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(int operator, String expected, String actual) {
        switch (operator) {
        case NOT_EQUAL:
            // expected is never null here, since a non-null value always encodes to text; a record
            // without value differs from it.
            return !expected.equals(actual);
        case IN:
        case NOT_IN:
            // No value is in nothing: IN fails and NOT_IN succeeds.
            if (actual == null) {
                return operator == NOT_IN;
            }
            try {
                // Numbers compare as bit masks: expected 6 with actual 4 shares bit 4, so IN
                // holds; with actual 1 nothing is shared, so NOT_IN holds.
                long bits = Long.parseLong(expected.trim()) & Long.parseLong(actual.trim());
                return (operator == IN) ? (bits != 0) : (bits == 0);
            } catch (NumberFormatException e) {
                // Otherwise the value is a comma list: ",a,b," contains ",b," but not ",a,b,c,".
                // The outer commas stop "ab" matching inside "xab"; spaces are not trimmed.
                boolean in = ("," + expected + ",").contains("," + actual + ",");
                return (operator == IN) == in;
            }
        case LIKE:
        case NOT_LIKE:
            // A record without value matches no pattern, so NOT_LIKE holds for it.
            boolean like = (actual != null) && likeToPattern(expected).matcher(actual).matches();
            return (operator == LIKE) == like;
        default:
            // EQUAL and any unknown operator compare the encoded strings exactly.
            return expected.equals(actual);
        }
    }

    private static Pattern likeToPattern(String like) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < like.length(); i++) {
            char c = like.charAt(i);
            // % matches any run and _ one character; every other character, regex metacharacters
            // included, is quoted as a literal, so "a%_" becomes a, .* and . in turn.
            if (c == '%') {
                sb.append(".*");
            } else if (c == '_') {
                sb.append('.');
            } else {
                sb.append(Pattern.quote(String.valueOf(c)));
            }
        }
        // DOTALL lets the wildcards span line breaks.
        return Pattern.compile(sb.toString(), Pattern.DOTALL);
    }

    public String toString() {
        return "ConfigQuery[" + paramString() + ']';
    }

    public String paramString() {
        StringBuilder sb = new StringBuilder("schema=").append(schema.getName())
            .append(",version=").append(schema.getVersion());
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                ConfigSchema.Column col = schema.getColumn(i);
                sb.append(',').append((col == null) ? String.valueOf(i) : col.getName())
                    .append(' ').append(OPERATORS[operators[i] % OPERATORS.length]).append(' ')
                    .append(values[i]);
            }
        }
        if (configImplClass != null) {
            sb.append(",impl=").append(configImplClass.getName());
        }
        if (top != null) {
            sb.append(",top=").append(top);
        }
        return sb.toString();
    }
}
