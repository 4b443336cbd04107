package com.cisco.expression;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

/**
 * The variables an expression reads and writes. A context holds its own variables through the
 * template methods (keys0, get0, put0...) and a stack of frames that the parser and the
 * statements push for their local variables (through the bridge); a name is looked up in the
 * frames from the top down, then in the context itself.
 */
public abstract class ExpressionContext implements Serializable
{
    /**
     * Transient: frames and marks are not serialized. They are null after reading, so every use
     * creates them or checks for null first.
     */
    private transient LinkedList frames;
    private transient LinkedList marks;

    protected abstract Iterator keys0();
    protected abstract Class getType0(String key);
    protected abstract boolean isFinal0(String key);
    protected abstract Object get0(String key);
    protected abstract boolean containsKey0(String key);
    protected abstract Object put0(String key, Object value);

    /** Contexts reached by name only; subclasses holding slots override the index methods. */
    protected int maxIndex0()                       { throw new IllegalStateException("indexes not supported"); }
    protected int indexOf0(String key)              { throw new IllegalStateException("indexes not supported"); }
    protected Class getType0(int index)             { throw new IllegalStateException("indexes not supported"); }
    protected boolean isFinal0(int index)           { throw new IllegalStateException("indexes not supported"); }
    protected Object get0(int index)                { throw new IllegalStateException("indexes not supported"); }
    protected boolean containsIndex0(int index)     { throw new IllegalStateException("indexes not supported"); }
    protected Object put0(int index, Object value)  { throw new IllegalStateException("indexes not supported"); }

    // frames

    void push(ExpressionContext frame)
    {
        if (frames == null) frames = new LinkedList();
        // The newest frame goes first, so lookups see it before older ones.
        frames.addFirst(frame);
    }

    void pop()
    {
        // Popping with no frames is a no-op.
        if (frames != null && !frames.isEmpty()) frames.removeFirst();
    }

    void mark()
    {
        if (marks == null) marks = new LinkedList();
        // Records how many frames exist now; reset drops back to that count. Marks nest, last in
        // first out.
        marks.addFirst(Integer.valueOf(frames == null ? 0 : frames.size()));
    }

    void reset()
    {
        // A reset without a matching mark leaves the frames alone.
        if (marks == null || marks.isEmpty()) return;
        int size = ((Integer) marks.removeFirst()).intValue();
        while (frames != null && frames.size() > size) frames.removeFirst();
    }

    private ExpressionContext owner(String key)
    {
        if (frames != null)
        {
            for (Iterator i = frames.iterator(); i.hasNext();)
            {
                ExpressionContext frame = (ExpressionContext) i.next();
                if (frame.containsKey0(key)) return frame;
            }
        }
        // No frame holds the key, so the context itself answers, even when it lacks the key too. A
        // put of an unknown name therefore lands here, never in a frame.
        return this;
    }

    // lookups by name

    public Iterator keys()
    {
        // Insertion order lists the top frame's names first. A name shadowed in several frames
        // appears once.
        Set keys = new LinkedHashSet();
        if (frames != null)
        {
            for (Iterator i = frames.iterator(); i.hasNext();)
            {
                for (Iterator k = ((ExpressionContext) i.next()).keys0(); k.hasNext();) keys.add(k.next());
            }
        }
        for (Iterator k = keys0(); k.hasNext();) keys.add(k.next());
        return keys.iterator();
    }

    public boolean containsKey(String key)
    {
        ExpressionContext c = owner(key);
        // owner returns a frame only when that frame holds the key, so any owner other than this
        // means found.
        return c != this || containsKey0(key);
    }

    public Class getType(String key)
    {
        return owner(key).getType0(key);
    }

    public boolean isFinal(String key)
    {
        return owner(key).isFinal0(key);
    }

    public Object get(String key)
    {
        return owner(key).get0(key);
    }

    public Object put(String key, Object value)
    {
        return owner(key).put0(key, value);
    }

    /** Tests if a local variable of this name may be declared. */
    public boolean canCreate(String key)
    {
        // A name held by any frame or by the context itself blocks a new declaration.
        return !containsKey(key);
    }

    // lookups by slot: this context keeps no slots across frames, so callers fall back to names

    public int indexOf(String key)
    {
        throw new IllegalStateException("indexes not supported");
    }

    public boolean containsIndex(int index)
    {
        throw new IllegalStateException("indexes not supported");
    }

    public Class getType(int index)
    {
        throw new IllegalStateException("indexes not supported");
    }

    public boolean isFinal(int index)
    {
        throw new IllegalStateException("indexes not supported");
    }

    public Object get(int index)
    {
        throw new IllegalStateException("indexes not supported");
    }

    public Object put(int index, Object value)
    {
        throw new IllegalStateException("indexes not supported");
    }

    // settings the parser and the nodes ask for

    /** Type names offered for the variables of this context. */
    public Iterator getCompressTypes()
    {
        return new LinkedList().iterator();
    }

    public boolean isFriendly(Class type)
    {
        return true;
    }

    /** Gives the class of a short type name, or null if none. */
    public Class expandType(String id)
    {
        return null;
    }

    public String compressType(Class type)
    {
        // A null type gives the empty string.
        if (type == null) return "";
        int dims = 0;
        // Arrays are unwrapped to their component while counting dimensions, then one "[]" per
        // dimension is added back.
        while (type.isArray())
        {
            dims++;
            type = type.getComponentType();
        }
        String name = type.getName();
        // 10 is the length of "java.lang.". For example, java.lang.String[][] becomes "String[][]"
        // and int[] stays "int[]".
        if (name.startsWith("java.lang.")) name = name.substring(10);
        StringBuffer buf = new StringBuffer(name);
        for (; dims > 0; dims--) buf.append("[]");
        return buf.toString();
    }

    public Object getDefaultResult(Class type)
    {
        return null;
    }

    public boolean supports(Class type)
    {
        return true;
    }

    /** The value of an empty expression; by default an empty expression is an error. */
    public Object getEmptyResult() throws ExpressionException
    {
        throw new EmptyExpressionException("nothing specified");
    }

    public Locale[] getLocales()
    {
        // A single locale, the JVM default, unless a subclass overrides this.
        return new Locale[] {Locale.getDefault()};
    }

    /** Where the expressions print. */
    public PrintStream out()
    {
        return System.out;
    }
}
