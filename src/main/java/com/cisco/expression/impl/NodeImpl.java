/*
 * Provides the common base of expression tree nodes and the static type rules those nodes share.
 * Each node holds a source position, an optional static type and an ExpressionInfo that is created
 * on first use. The static setInfo and preprocess helpers push one info object down a parsed tree
 * before each node preprocesses itself. The numeric helpers map a class to an index in two
 * parallel tables. That index drives the compatibility and common-type checks used on classes, the
 * conversion and increment of values during evaluation, and stringOf, which turns values back into
 * expression text.
 */
package com.cisco.expression.impl;

import com.cisco.cluster.License;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionEvaluationException;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.Node;
import com.cisco.locale.AppLocale;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.timezone.ClusterTimeZone;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the parsed nodes, and the type rules of the expression language: numeric type ids and
 * promotion, compatibility, conversion of values and their text form.
 * <p>
 * Numeric type ids: 0 Byte, 1 Short, 2 Character, 3 Integer, 4 Long, 5 BigInteger, 6 Float,
 * 7 Double, 8 BigDecimal. ntypeId gives the id after promotion (Byte, Short and Character
 * promote to Integer), entypeId the exact id.
 */
abstract class NodeImpl implements Node, Serializable, LogLevels
{
    static final long serialVersionUID = 112233445566778899L;

    /**
     * Static, so one logger and one license, locale and time zone holder are shared by every node
     * of every tree; the last three start out null.
     */
    static Log log = new DummyLog("MIVR", "");
    static License license = null;
    static AppLocale appLocales = null;
    static ClusterTimeZone clusterTZ = null;

    /**
     * Parallel to PRIMITIVES: the index in both tables is the numeric type id, so Integer.class
     * and int.class both give 3.
     */
    private static final Class[] NTYPES = {
        Byte.class, Short.class, Character.class, Integer.class, Long.class,
        BigInteger.class, Float.class, Double.class, BigDecimal.class
    };
    /**
     * BigInteger and BigDecimal have no primitive, so their slots are null; entypeId never matches
     * them because it returns early on a null class.
     */
    private static final Class[] PRIMITIVES = {
        byte.class, short.class, char.class, int.class, long.class,
        null, float.class, double.class, null
    };

    /**
     * Stays null for nodes built with the position-only constructor; the three-argument
     * constructor rejects null.
     */
    protected Class type = null;
    protected int line;
    protected int col;
    /**
     * Set from outside by setInfo or the static preprocess, or else created empty on first call to
     * preprocess or getInfo.
     */
    private ExpressionInfo info = null;

    /** For deserialization. */
    protected NodeImpl()
    {
    }

    NodeImpl(int line, int col)
    {
        this.line = line;
        this.col = col;
    }

    NodeImpl(Class type, int line, int col) throws ExpressionLexicalException
    {
        this(line, col);
        // The position is put into the exception so the parser can report where the bad type came
        // from.
        if (type == null) throw new ExpressionLexicalException("invalid null type", line, col);
        this.type = type;
    }

    // Node

    public Class getType()
    {
        return type;
    }

    public int getLine()
    {
        return line;
    }

    public int getCol()
    {
        return col;
    }

    /**
     * Lets a node built before its position was known be moved to the right place in the source.
     */
    void set(int line, int col)
    {
        this.line = line;
        this.col = col;
    }

    public boolean isConstant()
    {
        return false;
    }

    /**
     * Only guarantees that an info exists, so getInfo never returns null after preprocessing;
     * subclasses add their own checks.
     */
    public void preprocess(ExpressionContext context) throws ExpressionException
    {
        if (info == null) info = new ExpressionInfo();
    }

    /**
     * The base node folds nothing and returns itself, so callers must accept either a node or a
     * plain value from reduce.
     */
    public Object reduce(ExpressionContext context) throws ExpressionException
    {
        return this;
    }

    public abstract Object evaluate(ExpressionContext context) throws ExpressionException;

    public String toString(boolean parent)
    {
        // With parent set, the whole text is wrapped in parentheses, for example "(a + b)", so it
        // can sit inside a larger expression.
        return parent ? "(" + toString() + ")" : toString();
    }

    ExpressionInfo getInfo()
    {
        if (info == null) info = new ExpressionInfo();
        return info;
    }

    protected void setInfo(ExpressionInfo info)
    {
        this.info = info;
    }

    public boolean equals(Object object)
    {
        // Position and info are left out, so two nodes of the same class and type found at
        // different places compare equal at this level.
        if (object == null || object.getClass() != getClass()) return false;
        Class t = ((NodeImpl) object).type;
        return type == null ? t == null : type.equals(t);
    }

    public int hashCode()
    {
        // Uses the same two parts as equals, with 0 for a null type, so equal nodes hash alike.
        return getClass().hashCode() ^ (type == null ? 0 : type.hashCode());
    }

    // tree helpers

    static boolean isConstant(Object o)
    {
        // Any value that is not a Node, including null and literals such as Integer or String,
        // counts as constant.
        return !(o instanceof Node) || ((Node) o).isConstant();
    }

    static void setInfo(Object o, ExpressionInfo info)
    {
        // Only these three kinds carry an info; any other value is ignored.
        if (o instanceof NodeImpl) ((NodeImpl) o).setInfo(info);
        else if (o instanceof ExprList) ((ExprList) o).setInfo(info);
        else if (o instanceof ArgList) ((ArgList) o).setInfo(info);
    }

    /** Attaches the authorization of a parsed tree: the code of its header and the digest of its text. */
    static void setInfo(Object o, String code, MessageDigest md)
    {
        // A digest is taken only when there is a non-empty code and a digest object. md.digest()
        // finishes the hash and resets md; otherwise the tree gets an empty info.
        ExpressionInfo info = (md == null || code == null || code.length() == 0)
            ? new ExpressionInfo() : new ExpressionInfo(code, md.digest());
        setInfo(o, info);
    }

    static void preprocess(Object o, ExpressionContext context, ExpressionInfo info) throws ExpressionException
    {
        if (o instanceof NodeImpl)
        {
            NodeImpl n = (NodeImpl) o;
            // A node keeps an info it already has, so an inner tree keeps its own authorization
            // rather than taking the outer one.
            if (n.info == null) n.setInfo(info);
            n.preprocess(context);
        }
        else if (o instanceof Node)
        {
            ((Node) o).preprocess(context);
        }
    }

    /** The digest of an authorization code as 40 lower-case hex digits. */
    static String encode(byte[] hash)
    {
        if (hash == null) return null;
        StringBuffer buf = new StringBuffer(hash.length * 2);
        for (int i = 0; i < hash.length; i++)
        {
            // Bytes are signed, so the mask maps -1 to 255 and gives "ff". The check below pads
            // values under 16, so 10 becomes "0a" rather than "a".
            int b = hash[i] & 0xff;
            if (b < 16) buf.append('0');
            buf.append(Integer.toHexString(b));
        }
        return buf.toString();
    }

    // numeric types

    static int entypeId(Class c)
    {
        if (c == null) return -1;
        for (int i = 0; i < NTYPES.length; i++)
        {
            // Matches both the wrapper and the primitive, for example Long.class and long.class
            // both give 4; a non-numeric class such as String gives -1.
            if (NTYPES[i] == c || PRIMITIVES[i] == c) return i;
        }
        return -1;
    }

    static int ntypeId(Class c)
    {
        int id = entypeId(c);
        // Byte, Short and Character (ids 0 to 2) count as Integer, as in Java arithmetic, so
        // Short.class gives 3.
        return (id >= 0 && id < 3) ? 3 : id;
    }

    static Class ntype(int id)
    {
        return (id >= 0 && id < NTYPES.length) ? NTYPES[id] : null;
    }

    /** The wrapper class of a primitive class; with array set, arrays of primitives too. */
    static Class promote(Class c, boolean array) throws ExpressionLexicalException
    {
        return wrap(c, array);
    }

    private static Class wrap(Class c, boolean array)
    {
        if (c == null) return null;
        if (c.isPrimitive())
        {
            if (c == boolean.class) return Boolean.class;
            if (c == void.class) return Void.class;
            // Every primitive other than boolean and void is in PRIMITIVES, so the index here is
            // never -1.
            return NTYPES[entypeId(c)];
        }
        if (array && c.isArray())
        {
            Class ct = wrap(c.getComponentType(), true);
            // Recursion handles nested arrays: int[][] becomes Integer[][]. An array whose
            // component is unchanged, such as String[], is returned as is.
            return ct == c.getComponentType() ? c : Array.newInstance(ct, 0).getClass();
        }
        return c;
    }

    static Class promote(Class c) throws ExpressionLexicalException
    {
        return wrap(c, false);
    }

    static int getDimensionSize(Class c)
    {
        int dims = 0;
        while (c != null && c.isArray())
        {
            dims++;
            c = c.getComponentType();
        }
        return dims;
    }

    /** The default value of a variable of type c: zero for numbers, false, or null. */
    static Object defaultFor(Class c)
    {
        // Primitives are wrapped first, so int.class gives Integer 0 and boolean.class gives
        // FALSE; any non-numeric reference class gives null.
        c = wrap(c, false);
        if (c == Boolean.class) return Boolean.FALSE;
        switch (entypeId(c))
        {
        case 0: return Byte.valueOf((byte) 0);
        case 1: return Short.valueOf((short) 0);
        case 2: return Character.valueOf((char) 0);
        case 3: return Integer.valueOf(0);
        case 4: return Long.valueOf(0);
        case 5: return BigInteger.ZERO;
        case 6: return Float.valueOf(0);
        case 7: return Double.valueOf(0);
        case 8: return BigDecimal.ZERO;
        default: return null;
        }
    }

    /** Converts a number to the exact numeric class of type id. */
    private static Object toNumber(Number n, int id)
    {
        switch (id)
        {
        case 0: return Byte.valueOf(n.byteValue());
        case 1: return Short.valueOf(n.shortValue());
        // The int value is cast to char, so 65 gives 'A'.
        case 2: return Character.valueOf((char) n.intValue());
        case 3: return Integer.valueOf(n.intValue());
        case 4: return Long.valueOf(n.longValue());
        case 5:
            if (n instanceof BigInteger) return n;
            if (n instanceof BigDecimal) return ((BigDecimal) n).toBigInteger();
            // The double is truncated toward zero, so 2.9 gives 2 and -2.9 gives -2.
            if (n instanceof Float || n instanceof Double) return new BigDecimal(n.doubleValue()).toBigInteger();
            return BigInteger.valueOf(n.longValue());
        case 6: return Float.valueOf(n.floatValue());
        case 7: return Double.valueOf(n.doubleValue());
        case 8:
            if (n instanceof BigDecimal) return n;
            if (n instanceof BigInteger) return new BigDecimal((BigInteger) n);
            // Going through the decimal text keeps the short form, so the double 0.1 becomes 0.1
            // rather than its long binary expansion.
            if (n instanceof Float || n instanceof Double) return new BigDecimal(n.toString());
            return BigDecimal.valueOf(n.longValue());
        default: return n;
        }
    }

    static Number increment(Number n)
    {
        int id = entypeId(n.getClass());
        // A Number class outside the table falls back to int arithmetic.
        return increment(n, id == -1 ? 3 : id);
    }

    static Number decrement(Number n)
    {
        int id = entypeId(n.getClass());
        return decrement(n, id == -1 ? 3 : id);
    }

    static Number increment(Number n, int typeId)
    {
        switch (typeId)
        {
        // Narrow types wrap around: a Byte of 127 becomes -128.
        case 0: return Byte.valueOf((byte) (n.byteValue() + 1));
        case 1: return Short.valueOf((short) (n.shortValue() + 1));
        // Character (id 2) has no case here and falls to the default, so the result is an Integer
        // that unwrap can turn back into a Character.
        case 3: return Integer.valueOf(n.intValue() + 1);
        case 4: return Long.valueOf(n.longValue() + 1);
        // The value is first made a BigInteger, so a Long of 5 with id 5 gives BigInteger 6.
        case 5: return ((BigInteger) toNumber(n, 5)).add(BigInteger.ONE);
        case 6: return Float.valueOf(n.floatValue() + 1);
        case 7: return Double.valueOf(n.doubleValue() + 1);
        case 8: return ((BigDecimal) toNumber(n, 8)).add(BigDecimal.ONE);
        default: return Integer.valueOf(n.intValue() + 1);
        }
    }

    static Number decrement(Number n, int typeId)
    {
        switch (typeId)
        {
        case 0: return Byte.valueOf((byte) (n.byteValue() - 1));
        case 1: return Short.valueOf((short) (n.shortValue() - 1));
        case 3: return Integer.valueOf(n.intValue() - 1);
        case 4: return Long.valueOf(n.longValue() - 1);
        case 5: return ((BigInteger) toNumber(n, 5)).subtract(BigInteger.ONE);
        case 6: return Float.valueOf(n.floatValue() - 1);
        case 7: return Double.valueOf(n.doubleValue() - 1);
        case 8: return ((BigDecimal) toNumber(n, 8)).subtract(BigDecimal.ONE);
        default: return Integer.valueOf(n.intValue() - 1);
        }
    }

    /** The remainder of a division of big decimals, with the sign of the dividend as in Java. */
    static BigDecimal remainder(BigDecimal lhn, BigDecimal rhn)
    {
        // UNLIMITED keeps the exact result: 7.5 % 2 gives 1.5 and -7.5 % 2 gives -1.5.
        return lhn.remainder(rhn, MathContext.UNLIMITED);
    }

    /**
     * Gives a value computed in a promoted type (e.g. an int for a byte variable incremented)
     * back in the class of the variable.
     */
    static Object unwrap(Object o, Class type) throws ExpressionEvaluationException
    {
        if (o == null || type == null) return o;
        // A Character for a Character variable is kept as it is; without this check it would go
        // through the int path.
        if (o instanceof Character && type == Character.class) return o;
        int id = entypeId(type);
        if (id != -1)
        {
            // A character goes in as its code, so 'A' stored into a Byte gives 65; the Integer 66
            // stored into a Character gives 'B'.
            if (o instanceof Character) o = Integer.valueOf(((Character) o).charValue());
            if (o instanceof Number) return toNumber((Number) o, id);
            // Any non-number, such as a Boolean, cannot go into a numeric variable.
            throw new ExpressionEvaluationException("invalid value: " + o.getClass().getName() + ", expected: " + type.getName());
        }
        return o;
    }

    // compatibility

    /** Tests if a value of class c2 may be given where class c1 is expected, with numeric widening. */
    static boolean isCompatible(Class c1, Class c2) throws ExpressionLexicalException
    {
        if (c1 == null) throw new ExpressionLexicalException("invalid null type");
        // Here c2 null stands for the null literal, which fits any reference class but no
        // primitive.
        if (c2 == null) return !c1.isPrimitive();
        c1 = promote(c1, true);
        c2 = promote(c2, true);
        if (c1.isAssignableFrom(c2)) return true;
        int id1 = entypeId(c1);
        int id2 = entypeId(c2);
        if (id1 == -1 || id2 == -1) return false;
        // A char can be given where Integer or anything wider is expected, but not Byte or Short.
        if (id2 == 2) return id1 >= 3; // char widens to int and above
        // Only an exact or assignable class may be given where a Character is expected, so a Byte
        // is refused.
        if (id1 == 2) return false;
        // With id2 == 2 already handled, this lets Byte, Short, Integer and Long into a BigInteger
        // but refuses Float and Double.
        if (id1 == 5) return id2 <= 5; // BigInteger takes the integral types
        if (id2 == 5) return id1 == 8;
        // This is plain widening by id order: Long into Float (6 >= 4) is accepted, Double into
        // Float is refused.
        return id1 >= id2;
    }

    /**
     * Tests compatibility; with cast set, conversions a cast allows are accepted too: any number
     * to any number and a class to its subclasses.
     */
    static boolean isCompatible(Class c1, Class c2, boolean cast) throws ExpressionLexicalException
    {
        if (isCompatible(c1, c2)) return true;
        if (!cast || c2 == null) return false;
        Class p1 = promote(c1, true);
        Class p2 = promote(c2, true);
        // Under a cast, any number may go to any number, so Double to Byte is allowed.
        if (entypeId(p1) != -1 && entypeId(p2) != -1) return true;
        // p2 is the source class. A source that is a supertype of the target, such as Object cast
        // to String, is a downcast. Casts to or from an interface are allowed because the object
        // may implement it.
        return p2.isAssignableFrom(p1) || p1.isInterface() || p2.isInterface();
    }

    /** The class two operands are converted to: the wider number, the common class, or String. */
    static Class convertableTo(Class c1, Class c2) throws ExpressionLexicalException
    {
        if (c1 == null) return c2;
        if (c2 == null) return c1;
        c1 = promote(c1);
        c2 = promote(c2);
        // This check comes before numeric promotion, so two Byte operands give Byte, while Byte
        // with Short gives Integer.
        if (c1 == c2) return c1;
        int id1 = ntypeId(c1);
        int id2 = ntypeId(c2);
        if (id1 != -1 && id2 != -1)
        {
            int hi = Math.max(id1, id2);
            int lo = Math.min(id1, id2);
            // BigInteger with Float, Double or BigDecimal gives BigDecimal, so the fraction is not
            // lost.
            if (lo == 5 && hi != 5) return BigDecimal.class;
            if (hi == 5 && lo == 4) return BigInteger.class;
            // Otherwise the wider id wins: Integer with BigInteger gives BigInteger, and Integer
            // with Float gives Float.
            return ntype(hi);
        }
        if (c1.isAssignableFrom(c2)) return c1;
        if (c2.isAssignableFrom(c1)) return c2;
        // Mixing text with an unrelated class, such as Integer, gives String, as in concatenation;
        // Integer with Boolean falls through to the error.
        if (c1 == String.class || c2 == String.class) return String.class;
        throw new ExpressionLexicalException("incompatible types: " + c1.getName() + " and " + c2.getName());
    }

    /** Like convertableTo; where a branch has no value (Void) the result has none. */
    static Class convertableToWithVoid(Class c1, Class c2) throws ExpressionLexicalException
    {
        // This is checked before the null cases, so null with Void still gives Void.
        if (c1 == Void.class || c2 == Void.class) return Void.class;
        return convertableTo(c1, c2);
    }

    // conversion

    static Object convert(Object o, Class c) throws ExpressionException
    {
        return convert(o, c, null);
    }

    /**
     * Converts a value to class c: numbers between them, a character to and from numbers, any
     * value to its text, an int constant to its number.
     *
     * @throws ExpressionClassCastException if no conversion applies
     */
    static Object convert(Object o, Class c, String info) throws ExpressionException
    {
        if (o == null || c == null) return o;
        c = promote(c, true);
        // An IntConstant that is not already of the target class is turned into its plain Integer,
        // so the numeric conversion below can work on it.
        if (o instanceof IntConstant && !c.isInstance(o)) o = Integer.valueOf(((IntConstant) o).intValue());
        // A value already of the target class is returned as the same object, not a copy.
        if (c.isInstance(o)) return o;
        int id = entypeId(c);
        if (id != -1)
        {
            if (o instanceof Number) return toNumber((Number) o, id);
            // A character converts as its code, so 'A' to Double gives 65.0.
            if (o instanceof Character) return toNumber(Integer.valueOf(((Character) o).charValue()), id);
        }
        if (c == String.class)
        {
            // A Locale gives its toString form, for example "en_US", and a TimeZone gives its ID.
            // Everything else gives String.valueOf, including a Boolean.
            if (o instanceof Locale) return o.toString();
            if (o instanceof TimeZone) return ((TimeZone) o).getID();
            return String.valueOf(o);
        }
        if (c.isArray() && o.getClass().isArray())
        {
            int length = Array.getLength(o);
            Object a = Array.newInstance(c.getComponentType(), length);
            // Elements convert one by one to the promoted component, so an int[] of 1 and 2
            // becomes a Long[] rather than a long[]. A failing element throws with the same info
            // text.
            for (int i = 0; i < length; i++) Array.set(a, i, convert(Array.get(o, i), c.getComponentType(), info));
            return a;
        }
        throw new ExpressionClassCastException("invalid type: " + o.getClass().getName() + ", expected: " + c.getName()
            + (info != null ? " (" + info + ")" : ""));
    }

    /** No encodings are defined between classes. */
    static String[] getEncodingInfo(Class c1, Class c2)
    {
        return null;
    }

    static String[] getDecodingInfo(Class c1, Class c2)
    {
        return null;
    }

    static Class[] getEncodingSourceTypes(Class c)
    {
        // Returns an empty array rather than null, so callers can loop over the result without a
        // null check.
        return new Class[0];
    }

    static Class[] getDecodingResultTypes(Class c)
    {
        return new Class[0];
    }

    // text form

    /**
     * The text of a value or node as it is written in an expression, e.g. "a\n" quoted and
     * escaped, 2L, 1.5F; with parent set a node that needs them is put in parentheses.
     */
    static String stringOf(Object o, boolean parent)
    {
        if (o == null) return "null";
        // A node gives its own text, so nested trees and their parentheses follow the node's rule.
        if (o instanceof Node) return ((Node) o).toString(parent);
        if (o instanceof String) return quote((String) o, '"');
        if (o instanceof Character) return quote(String.valueOf(o), '\'');
        if (o instanceof Long) return o + "L";
        if (o instanceof Float) return o + "F";
        // A Double has no suffix because a plain decimal literal reads as double, so 1.5 stays
        // "1.5".
        if (o instanceof Double) return String.valueOf(o);
        if (o instanceof BigInteger) return o + "IB";
        // toPlainString avoids exponent form, so 1E+3 is written "1000DB".
        if (o instanceof BigDecimal) return ((BigDecimal) o).toPlainString() + "DB";
        if (o instanceof Byte) return "(byte) " + o;
        if (o instanceof Short) return "(short) " + o;
        if (o instanceof Locale) return "L[" + o + "]";
        if (o instanceof TimeZone) return "TZ[" + ((TimeZone) o).getID() + "]";
        if (o instanceof com.cisco.util.Currency) return "C[" + ((com.cisco.util.Currency) o).getCurrency() + "]";
        if (o instanceof com.cisco.util.DateLiteral || o instanceof com.cisco.util.TimeLiteral)
            return (o instanceof java.sql.Time ? "T[" : "D[") + o + "]";
        if (o.getClass().isArray())
        {
            StringBuffer buf = new StringBuffer("new ");
            // The element class name comes from the default context, not from the context of the
            // node being printed.
            buf.append(Expression.getDefaultContext().compressType(o.getClass().getComponentType())).append("[] {");
            int length = Array.getLength(o);
            for (int i = 0; i < length; i++)
            {
                if (i > 0) buf.append(", ");
                // Elements are written without parentheses and separated by ", ".
                buf.append(stringOf(Array.get(o, i), false));
            }
            return buf.append('}').toString();
        }
        // Anything else, such as Integer or Boolean, is written as its own text: 3, true.
        return String.valueOf(o);
    }

    private static String quote(String s, char q)
    {
        StringBuffer buf = new StringBuffer(s.length() + 2);
        buf.append(q);
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            switch (ch)
            {
            case '\n': buf.append("\\n"); break;
            case '\t': buf.append("\\t"); break;
            case '\r': buf.append("\\r"); break;
            case '\b': buf.append("\\b"); break;
            case '\f': buf.append("\\f"); break;
            case '\\': buf.append("\\\\"); break;
            // Only the enclosing quote is escaped: a ' inside a string and a " inside a char
            // literal stay as they are.
            case '"': buf.append(q == '"' ? "\\\"" : "\""); break;
            case '\'': buf.append(q == '\'' ? "\\'" : "'"); break;
            default:
                if (ch < 0x20 || ch > 0x7e)
                {
                    String h = Integer.toHexString(ch);
                    buf.append("\\u");
                    for (int j = h.length(); j < 4; j++) buf.append('0');
                    buf.append(h);
                }
                else
                {
                    buf.append(ch);
                }
            }
        }
        return buf.append(q).toString();
    }
}
