/*
 * Represents a `new Type(args)` expression node that can be used as a value or as a statement. The
 * constructor checks the type, the context's support for it and the TTS licence, then records the
 * static class of each argument. It picks one public reflective constructor with `initConstructor`
 * and replaces `argTypes` with that constructor's parameter types. `reduce` builds the object
 * early only when every argument reduces to a plain value and the class is in `CTORS`; otherwise
 * it returns the node itself. `evaluate` computes the arguments on each call, invokes the
 * constructor and copies changes in primitive arrays back to the original arrays. Serialization
 * stores `args` and `argTypes` and rebuilds the transient constructor on read.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Constructor;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionIllegalArgumentException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionRuntimeException;
import com.cisco.expression.ExpressionTargetException;
import com.cisco.expression.Node;
import com.cisco.log.Log;
import com.cisco.util.Collections;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

class ConstructorImpl extends NodeImpl implements Constructor, Statement,
                                                  Serializable {
    /**
     * Fixed serialization UID; the separate version integer below is what `readObject` compares.
     */
    static final long serialVersionUID = 555552222277777272L;
    /**
     * Written ahead of the fields by `writeObject`; `readObject` rejects any other value.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Fully qualified class names that `reduce` may instantiate during reduction; any other class
     * stays a node and is built only by `evaluate`.
     */
    private static final Set CTORS = new HashSet();

    static {
        CTORS.add("java.lang.String");
        CTORS.add("java.lang.Integer");
        CTORS.add("java.lang.Boolean");
        CTORS.add("java.lang.Character");
        CTORS.add("java.lang.Byte");
        CTORS.add("java.lang.Short");
        CTORS.add("java.lang.Long");
        CTORS.add("java.lang.Float");
        CTORS.add("java.lang.Double");
        CTORS.add("java.math.BigInteger");
        CTORS.add("java.math.BigDecimal");
        CTORS.add("java.util.Locale");
        CTORS.add("com.cisco.util.Currency");
        CTORS.add("java.io.File");
        CTORS.add("java.net.URL");

        CTORS.add("com.cisco.prompt.EmptyPrompt");
        CTORS.add("com.cisco.doc.EmptyDocument");
        CTORS.add("com.cisco.doc.util.TextDocumentImpl");
        CTORS.add("com.cisco.doc.util.FileDocumentImpl");
        CTORS.add("com.cisco.doc.util.URLDocumentImpl");
        CTORS.add("com.cisco.doc.util.URLExtendedDocument");
    }

    ConstructorImpl(Object type,
                    ExpressionContext context,
                    int line,
                    int col,
                    Log log,
                    Object instance) throws ExpressionException {
        // Uses an empty `ArgList`, so `argTypes` has length zero and only a zero-parameter public
        // constructor can match.
        this(type, new ArgList(), context, line, col, log, instance);
    }

    ConstructorImpl(Object type,
                    ArgList args,
                    ExpressionContext context,
                    int line,
                    int col,
                    Log log,
                    Object instance) throws ExpressionException {
        super(line, col);
        // Only a `ClassImpl` wrapper names a constructible type; every other kind of token is
        // rejected with a message naming it as an invalid identifier.
        if (type == null) {
            throw new ExpressionLexicalException("invalid null type", line,
                                                 col);
        } else if (!(type instanceof ClassImpl)) {
            if (type instanceof LocalVariable) {
                throw new ExpressionLexicalException("invalid identifier: " +
                                                     ((LocalVariable) type).
                                                     getKey(), line, col);
            } else if (type instanceof Label) {
                throw new ExpressionLexicalException("invalid identifier: " +
                                                     ((Label) type).label,
                                                     line, col);
            } else if (type instanceof Class) {
                throw new ExpressionLexicalException("invalid identifier: " +
                                                     ClassImpl.
                                                     getIdFrom((Class) type),
                                                     line, col);
            }
            throw new ExpressionLexicalException("invalid identifier: " +
                                                 type, line, col);
        }
        // From here on, `type` is the unwrapped `java.lang.Class` that `initConstructor`, `reduce`
        // and `toString` work on.
        super.type = ((ClassImpl) type).clazz;
        // A null context skips the support check entirely; a rejected class is logged at debug
        // level and then fails the parse.
        if (context != null && !context.supports(super.type)) {
            if (log.isEnabled(DEBUG)) {
                String tmp = "new " + super.type.getName() + "()";
                log.debug("EXPR_UNSUPPORTED",
                          new Object[] { instance,
                          Yytoken.nonIdToString(12),
                          super.type.getName(), tmp, 
                          Integer.valueOf(line), Integer.valueOf(col) });
            }
            throw new ExpressionLexicalException("class not supported: " +
                                                 super.type.getName(), line,
                                                 col);
        }
        
        /* Licensing TTS prompts */
        if (com.cisco.prompt.TTSPrompt.class.isAssignableFrom(super.type) &&
            !license.checkout("TTS", false)) {
            // Any subclass of `TTSPrompt` needs a TTS licence checkout before the node is created;
            // `preprocess` repeats the check for unauthorized expressions.
            if (log.isEnabled(DEBUG)) {
                String tmp = "new " + super.type.getName() + "()";
                log.debug("EXPR_NOT_LICENSED",
                          new Object[] {instance,
                          Yytoken.nonIdToString(12),
                          super.type.getName(), 
                          tmp,
                          Integer.valueOf(line), Integer.valueOf(col) });
            }
            throw new ExpressionLicenseViolationException("TTS prompts are not licensed; " +
                "attempting to construct: "+super.type.getName(),line,col);
        }
        this.args = args;
        // One slot per argument, filled from `Expression.classOf`; a null entry is treated by
        // `initConstructor` as matching any parameter type.
        argTypes = new Class[args.size()];
        int index = 0;
        for (Iterator iterator = args.iterator(); iterator.hasNext();) {
            Object arg = iterator.next();
            argTypes[index] = Expression.classOf(arg);
            index++;
        }
        // Must run before the next line, which reads the chosen `constructor`.
        initConstructor();          // may throw ExpressionLexicalException
        // From now on `argTypes` holds the declared parameter types, so `reduce` and `evaluate`
        // convert each argument to the type the constructor expects, and serialization stores
        // these types for `initConstructor` to match against on read.
        argTypes = constructor.getParameterTypes();
    }

    /**
     * Scans the public constructors that have the same arity as `argTypes`. A constructor is
     * skipped as soon as one typed argument is not compatible. It is exact when each typed
     * argument equals the parameter type or its `promote` form, and each untyped argument faces
     * `Object`. The first exact match wins at once. Otherwise the last compatible one is kept, and
     * more than one compatible inexact match is an ambiguity. Example: two compatible, inexact
     * constructors give `found` = 2 and the call throws; if the second one is exact, the loop
     * breaks with `exact` set and succeeds.
     */
    private void initConstructor() throws ExpressionLexicalException {
        java.lang.reflect.Constructor[] ctors = type.getConstructors();
        java.lang.reflect.Constructor candidate = null;
        boolean exact = false;
        int found = 0;
        label1:
        for (int i = 0; i < ctors.length; i++) {
            java.lang.reflect.Constructor ctor = ctors[i];
            Class[] ctorTypes = ctor.getParameterTypes();
            if (argTypes.length == ctorTypes.length) {
                boolean exactMatch = true;
                for (int j = 0; j < ctorTypes.length; j++) {
                    Class argType = argTypes[j];
                    Class ctorArgType = ctorTypes[j];
                    if (argType != null) {
                        if (!isCompatible(ctorArgType, argType)) {
                            // Jumps to the next constructor without counting this one in `found`.
                            continue label1;  // not a match
                        } else if (!(ctorArgType.equals(argType) ||
                                   promote(ctorArgType).equals(argType))) {
                            exactMatch = false;
                        }
                    } else { // null matches exactly only Object
                        if (!ctorArgType.equals(Object.class)) {
                            exactMatch = false;
                        }
                    }
                }
                // found a match
                found++;
                if (exactMatch) {
                    exact = true;
                    candidate = ctor;
                    break;
                }
                candidate = ctor;
            }
        }
        // No constructor of the right arity accepted all the arguments.
        if (candidate == null) {
            throw new ExpressionLexicalException("undefined constructor for class: " +
                                                 type.getName());
        } else if (!exact && found > 1) {
            throw new ExpressionLexicalException("ambiguous constructors for class: " +
                                                 type.getName());
        }
        constructor = candidate;
    }

    /**
     * A constructor call never transfers control out of a loop or block, and never returns from
     * one.
     */
    public boolean ends(LinkedList breaks, LinkedList continues) {
        return false;
    }

    public boolean hasReturns() {
        return false;
    }

    /**
     * The node is constant exactly when its argument list is.
     */
    public boolean isConstant() {
        return args.isConstant();
    }

    public void validateStatement(ExpressionContext context,
                                  LinkedList breaks, 
                                  LinkedList continues)
        throws ExpressionLexicalException {
    }

    /**
     * `reduce` may return this node, which is itself a `Statement`, a different node, which is
     * wrapped, or a built object, which gives null.
     */
    public Statement reduceStatement(ExpressionContext context)
        throws ExpressionException {
        Object o = reduce(context);
        if (o instanceof Statement) {
            return (Statement) o;
        } else if (o instanceof Node) {
            return new ExprStatement(o, line, col);
        }
        return null;
    }

    public void evaluateStatement(ExpressionContext context)
        throws ExpressionException {
        evaluate(context);
    }

    public Object reduce(ExpressionContext context) throws ExpressionException {
        try {
            Object[] objs = new Object[args.size()];
            boolean fully = true;
            int index = 0;
            // Cleared because the arguments are rewritten in place below, which would make the
            // cached `toString` text stale.
            description = null;
            for (ListIterator iterator = args.listIterator();
                 iterator.hasNext();) {
                try {
                    // Each reduced argument is stored back into the node's own list. A value that
                    // is no longer a node is also converted to the parameter type and kept for the
                    // constructor call.
                    Object value =
                        Expression.reduceOf(iterator.next(), context);
                    iterator.set(value);
                    if (value instanceof Node) {
                        // An argument that still depends on runtime state, such as a variable,
                        // blocks building the object now; the constant arguments around it are
                        // still simplified.
                        fully = false;
                    } else {
                        value = convert(value, argTypes[index]);
                        objs[index] = value;
                        iterator.set(value);
                    }
                } catch (ExpressionException e) {
                    // Passes the failing argument's own line and column to `rethrow` before the
                    // exception propagates.
                    e.rethrow(args.getLine(index), args.getCol(index));
                    throw e;
                }
                index++;
            }
            // Example: `new java.lang.Integer(5)` is built here, while any class missing from
            // `CTORS`, or any argument still a node, returns this node for `evaluate` to handle
            // later.
            if ((!fully) || (!CTORS.contains(type.getName()))) {
                return this;
            } else {
                try {
                    return constructor.newInstance(objs);
                } catch (IllegalArgumentException e) {
                    throw new ExpressionIllegalArgumentException("error in parameters on constructor: "+type.getName(),e,line,col);
                } catch (InstantiationException e) {
                    throw new ExpressionRuntimeException("abstract class: " +
                                                         type.getName(), e,
                                                         line, col);
                } catch (InvocationTargetException e) {
                    // The error raised inside the constructor is wrapped together with this node.
                    // `evaluate` wraps the same case in `ExpressionTargetException` instead.
                    Throwable t = e.getTargetException();
                    throw new ExpressionThrownException(t.getMessage(), t,
                                                        this, line, col);
                } catch (ThreadDeath t) {
                    throw t;
                } catch (Throwable t) {
                    throw new ExpressionRuntimeException("error invoking constructor: " +
                                                         type.getName(),
                                                         t, line, col);
                }
            }
        } catch (ExpressionException e) {
            // Passes this node's own position to `rethrow` for errors raised anywhere in the
            // reduction.
            e.rethrow(line, col);
            throw e;
        }
    }

    protected void setInfo(ExpressionInfo info) {
        super.setInfo(info);
        // Argument nodes share the same info as the node that owns them.
        args.setInfo(info);
    }

    public void preprocess(ExpressionContext context)
        throws ExpressionException {
        try {
            super.preprocess(context);
            // Licence checks apply only to expressions that are not authorized: any constructor
            // call needs the JAVA licence, and `TTSPrompt` subtypes also need TTS. Each failure is
            // logged before it is thrown.
            if (!getInfo().isAuthorized()) {
                if (!ExpressionManagerImpl.license.checkout("JAVA", false)) {
                    ExpressionLicenseViolationException e = new ExpressionLicenseViolationException("Java extensions " +
                                                                                                    "are not licensed " +
                                                                                                    "to support " +
                                                                                                    "constructor " +
                                                                                                    "invocations",
                                                                                                    line, col);
                    log.log("EXPR_NOT_LICENSED",
                            new Object[] {Yytoken.nonIdToString(12),
                                          (type != null ?
                                           type.getName() : "null"),
                                          this, Integer.valueOf(line), Integer.valueOf(col), e});
                    throw e;
                }
                if (com.cisco.prompt.TTSPrompt.class.isAssignableFrom(type) &&
                    !license.checkout("TTS", false)) {
                    ExpressionLicenseViolationException e = new ExpressionLicenseViolationException("TTS prompts are "+
                        "not licensed; attempting to construct: "+
                        super.type.getName(), 
                        line, col);
                    log.log("EXPR_NOT_LICENSED",
                            new Object[] {Yytoken.nonIdToString(12),
                            super.type.getName(), this,
                            Integer.valueOf(line), Integer.valueOf(col), e});
                    throw e;
                }                
            }
            // Arguments are preprocessed only after this node's own checks have passed.
            args.preprocess(context);
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    public Object evaluate(ExpressionContext context)
        throws ExpressionException {
        try {
            // `origs` keeps each evaluated value and `objs` keeps the converted value that is
            // actually passed, so that arrays replaced by conversion can be synchronized after the
            // call.
            Object[] origs = new Object[args.size()];
            Object[] objs = new Object[args.size()];
            int index = 0;
            for (Iterator iterator = args.iterator(); iterator.hasNext();) {
                try {
                    Object o = iterator.next();
                    origs[index] = Expression.valueOf(o, context);
                    // `argTypes` holds the declared parameter types here, fixed by the
                    // constructor.
                    objs[index] = convert(origs[index], argTypes[index]);
                    index++;
                } catch (ExpressionException e) {
                    e.rethrow(args.getLine(index), args.getCol(index));
                    throw e;
                }
            }
            try {
                Object result = constructor.newInstance(objs);
                // Copies changes back when conversion produced a separate primitive array.
                // Example: if `convert` turned an `Integer[]` {1,2} into an `int[]` and the
                // constructor set element 0 to 5, the original array becomes {5,2}, each element
                // converted back to the original element's class.
                for (index = 0; index < argTypes.length; index++) {
                    Object origValue = origs[index];
                    Object objValue = objs[index];
                    // Nothing to synchronize for null values, or when conversion returned the very
                    // same object.
                    if (origValue == null || objValue == null || origValue == objValue) {
                        continue;
                    }
                    Class objValueType = objValue.getClass();
                    Class origValueType = origValue.getClass();
                    if (!origValueType.isArray() || !objValueType.isArray() ||
                        !objValueType.getComponentType().isPrimitive()) {
                        continue;
                    }
                    int length = Array.getLength(objValue);
                    Class origComponentType = origValue.getClass().getComponentType();
                    for (int k = 0; k < length; k++) {
                        Object orig = Array.get(origValue, k);
                        Object obj = Array.get(objValue, k);
                        // A null original element gives no runtime class, so the array's declared
                        // component type is used instead.
                        Array.set(origValue, k, convert(obj, orig == null ? origComponentType : orig.getClass()));
                    }   
                }
                return result;
            } catch(IllegalArgumentException e) {
                throw new ExpressionIllegalArgumentException("error in parameters on constructor: "+type.getName(),e,line,col);
            } catch (InstantiationException e) {
                throw new ExpressionRuntimeException("abstract class: " +
                                                     type.getName(), e, line,
                                                     col);
            } catch (InvocationTargetException e) {
                Throwable t = e.getTargetException();
                throw new ExpressionTargetException(t.getMessage(), t, line,
                                                    col);
            } catch (ThreadDeath t) {
                // Rethrown unchanged so that the catch-all below does not wrap a thread stop.
                throw t;
            } catch (Throwable t) {
                throw new ExpressionRuntimeException("error invoking constructor: " +
                                                     type.getName(), t, line,
                                                     col);
            }
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    public List getArguments() {
        return Collections.unmodifiableList(args);
    }

    public java.lang.reflect.Constructor getConstructor() {
        return constructor;
    }

    /**
     * Nodes are equal only if they resolved to the same reflective constructor and have equal
     * argument lists, in addition to the superclass equality.
     */
    public boolean equals(Object object) {
        if (object instanceof ConstructorImpl && super.equals(object)) {
            ConstructorImpl c = (ConstructorImpl) object;
            java.lang.reflect.Constructor ownCtor = constructor;
            java.lang.reflect.Constructor otherCtor = c.constructor;
            if(!ownCtor.equals(otherCtor))
                return false;
            return args.equals(c.args);
        }
        return false;
    }

    public int hashCode() {
        // Uses the same three parts as `equals`, so equal nodes give equal hashes.
        return super.hashCode() ^ constructor.hashCode() ^ args.hashCode();
    }

    public String toStatementString() {
        return toString() + ";";
    }

    public String toString(boolean parent) {
        return toString();
    }

    /**
     * Built once from the default context's compressed type name and the argument list, then
     * cached; `reduce` and deserialization clear the cache.
     */
    public String toString() {
        if (description == null) {
            description = "new " +
                          Expression.getDefaultContext().
                          compressType(type) +
                          "(" + args + ")";
        }
        return description;
    }

    /**
     * Mutable: `reduce` replaces its elements with reduced or converted values.
     */
    private ArgList args;
    private Class[] argTypes;
    /**
     * `java.lang.reflect.Constructor` is not serializable, so this field is rebuilt by
     * `readObjectCurrentVersion`.
     */
    private transient java.lang.reflect.Constructor constructor = null;
    private transient String description = null;

    /**
     * De-serialize a expression node.
     * All fields are assumed to be persistent.
     *
     * @param in the input stream to de-serialize from.
     * @exception IOException if a serialization error occurs or if the version
     * is incompatible.
     **/
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // read version
        int version = in.readInt();
        // Only the current format is read; any other number fails with an `IOException`.
        if (version == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(version, in);
    }

    /**
     * Serialize this expression node.
     * All fields are assumed to be persistent.
     *
     * @param out the output stream to serialize to.
     * @exception IOException if a serialization error occurs.
     **/
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // write version
        out.writeInt(getVersionID());
        // The version integer must come first, because `readObject` reads it before any field.
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Reads the fields in the same order that `writeObjectCurrentVersion` writes them.
        args = (ArgList) in.readObject();
        argTypes = (Class[]) (Class[]) in.readObject();
		description = null;

        // initialize constructor
        try {
            // Rebuilds the transient constructor from the stored parameter types; a lookup failure
            // surfaces as an `IOException` carrying the lexical error's message.
            initConstructor();
        } catch (ExpressionException e) {
            throw new IOException(e.getMessage());
        }
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(args);
        out.writeObject(argTypes);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
