/*
 * Models one local variable declaration in an expression script, holding the name, declared type,
 * an optional initial value and a link to the next variable of a comma-separated declaration. The
 * constructors validate the name, the type and the context, and they check for a conflicting
 * definition either at once or, for first-use variables, later in validateStatement. At run time
 * the enclosing block calls preprocess, which runs a licence check, prepares the initial value and
 * may resolve an index. reduceStatement folds the initial value. evaluateStatement computes the
 * value, type-checks it and stores it in the context. Custom serialization writes a version tag
 * followed by the fields.
 */
package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionClassCastException;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionLicenseViolationException;
import com.cisco.expression.ExpressionRuntimeException;
import com.cisco.expression.Node;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

class LocalVariable extends StatementImpl implements Serializable {
    static final long serialVersionUID = 330323232329000232L;
    /**
     * The version tag is written before every serialized form, and readObject rejects any other
     * number.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    private String key;
    /**
     * Holds the initializer, which may be a constant or an unevaluated Node, or the
     * NoDefault.INSTANCE sentinel when there is no initializer, so that "no initializer" differs
     * from an initializer of null.
     */
    private Object value;
    /**
     * This is true only after setValue, even when the value set is null, and it controls whether
     * reduce, evaluate and toString use the value.
     */
    private boolean hasValue;
    private boolean isFinal;

    /**
     * An invisible declaration renders as null from toStatementString.
     */
    private boolean invisible = false;
    /**
     * This is true only for the followers in a comma list; toString then omits the final modifier
     * and the type, and toVariableString prefixes ", ".
     */
    private boolean isShort = false;

    int localIndex = -1;

    // Next variable of a "var a = 0, b = 1, c = 2;" declaration
    LocalVariable next = null;

    // Transient members resolved from the context
    transient int index = -1;

    // Set when the variable may be resolved before it is defined
    transient boolean isFirst = false;
    /**
     * Kept only until validateStatement runs the deferred canCreate check, then cleared.
     */
    transient ExpressionContext firstContext = null;
    
    
    /**
     * Checks run in this order: null key, null context, identifier syntax, definition conflict (or
     * deferral), type present, type a ClassImpl, type supported, and for arrays the unknown field
     * must be zero and the component type supported. A bare Class is rejected with its id rather
     * than accepted.
     */
    LocalVariable(Object type, String key, boolean isFinal, boolean isFirst,
        ExpressionContext context, int line, int col)
        throws ExpressionLexicalException {
        super(line, col);
        
        // The new Exception only supplies a stack trace showing where the variable was created; it
        // is built only when XDEBUG is enabled.
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "LocalVariable(" + type + ", " + key + ", " + isFinal +
                ", " + isFirst + ", ctx, " + line + ", " + col, new Exception(
                "Created local variable '" + key + "' here!"));
        }
                
        if(key == null)
            throw new ExpressionLexicalException("invalid null key");
        
        if(context == null)
            throw new ExpressionLexicalException("local variables are not supported", line, col);

        Expression.checkIdentifier(key);        
            
        // The creation check is deferred to validateStatement for first-use variables
        if(isFirst) {
            this.firstContext = context;
        } else {
            // A name the context refuses to create is reported as already defined.
            if(!context.canCreate(key))
                throw new ExpressionLexicalException(key + " is already defined");
        }
                
        this.key = key;

        if(type == null)
            throw new ExpressionLexicalException("invalid null type", line, col);
        
        if(!(type instanceof ClassImpl)) {
            if(type instanceof Class) {
                throw new ExpressionLexicalException("invalid identifier: " +
                    ClassImpl.getIdFrom((Class)type), line, col);
            }
            throw new ExpressionLexicalException("invalid identifier: " + type, line, col);
        }

        ClassImpl ci = (ClassImpl)type;
        // The declared type comes from the ClassImpl's clazz; for arrays the component type is
        // checked separately below.
        super.type = ci.clazz;

        if(!context.supports(super.type)) {
            throw new ExpressionLexicalException("type not supported: " +
                super.type.getName(), line, col);
        }

        if(ci.dims != null) {
            if(ci.unknown != 0)
                throw new ExpressionLexicalException("invalid dimension; expecting []", line, col);
            if(!context.supports(ci.ctype)) {
                throw new ExpressionLexicalException("type not supported: " +
                    ci.ctype.getName(), line, col);
            }
        }
         
        // A new variable starts uninitialized; setValue is the only path that sets hasValue.
        value = NoDefault.INSTANCE;
        hasValue = false;
        this.isFinal = isFinal;
        this.isFirst = isFirst;

        isShort = false;
    }

    // Creates a following variable of a "var a = 0, b = 1, c = 2;" declaration
    LocalVariable(LocalVariable var, String key, ExpressionContext context, int line, int col)
        throws ExpressionLexicalException {
        // A follower copies the type, final flag and first-use flag from var, so the type-support
        // checks of the first constructor are not repeated.
        super(line, col);

        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "LocalVariable([" + var.getType() + "," + var.key + "," + var.value +
                "," + var.hasValue + "," + var.isFinal + "," + var.invisible + "," + var.isShort +
                "," + var.isFirst + "], " + key + ",ctx, " + line + ", " + col,
                new Exception("Created local variable '" + key + "' here!"));
        }

        if(key == null)
            throw new ExpressionLexicalException("invalid null key");
        
        Expression.isIdentifier(key);        
        if(context == null)
            throw new ExpressionLexicalException("local variables are not supported", line, col);

        // Deferral follows the first declared variable: followers of a first-use declaration also
        // wait for validateStatement.
        if(var.isFirst) {
            this.firstContext = context;
        } else {
            if(!context.canCreate(key))
                throw new ExpressionLexicalException(key + " is already defined");
        }
        
        this.key = key;
        super.type = var.getType();

        value = NoDefault.INSTANCE;
        hasValue = false;
        isFinal = var.isFinal;
        isFirst = var.isFirst;

        isShort = true;
    }

    /**
     * Rejects "final final"; the flag can only go from false to true.
     */
    void setFinal(int line, int col) throws ExpressionLexicalException {
        if(isFinal)
            throw new ExpressionLexicalException("repeated modifier", line, col);
        isFinal = true;
        set(line, col);
    }

    boolean isShort() {
        return isShort;
    }

    boolean isInvisible() {
        return invisible;
    }
    void setInvisible() {
        invisible = true;
    }

    /**
     * A null value skips the type check and is always accepted. A non-null value must be
     * compatible with the declared type; otherwise the exception leaves the value and hasValue
     * unchanged.
     */
    void setValue(Object value) throws ExpressionLexicalException {
        // Check for incompatible types
        if(value != null) {
            Class vt = Expression.classOf(value);
            if(!NodeImpl.isCompatible(type, vt, true)) {
                throw new ExpressionLexicalException("incompatible types; found: " +
                    vt.getName() + ", expecting: " + type.getName());
            }
        }
        
        this.value = value;
        hasValue = true;
    }

    final String getKey() {
        return key;
    }
    boolean hasValue() {
        return hasValue;
    }
    Object getValue() {
        return value;
    }

    final boolean isFinal() {
        return isFinal;
    }

    /**
     * Validates the statement; a variable resolved before its definition is
     * checked here for a conflicting definition.
     * <p>
     * @param context The context to use for expression resolution.
     * <p>
     * @exception ExpressionLexicalException Thrown if the variable is already
     *          defined.
     */
    @Override
    public void validateStatement(ExpressionContext context, LinkedList breaks, LinkedList continues) throws ExpressionLexicalException {
       if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, "LocalVariable.validateStatement(" + getType() + "," + key + "," + value +
                "," + hasValue + "," + isFinal + "," + invisible + "," + isShort + "," +
                 isFirst, new Exception("Validate Statement '" + key + "' here!"));
        }
        // After the deferred conflict check passes, isFirst is cleared so that later calls skip
        // the check.
        if(isFirst) {
            if(!firstContext.canCreate(key))
                throw new ExpressionLexicalException(key + " is already defined", line, col);
            isFirst = false;
            firstContext = null;
        }
    }
    
    /**
     * Reduces the initial value of the variable based on the context
     * defined static constants.
     * <p>
     * @param context The context to use for expression resolution.
     * <p>
     * @return The reduced statement.
     * <p>
     * @see Expression#reduce(ExpressionContext) Expression.reduce(ExpressionContext)
     *
     * @exception ExpressionException Thrown if an error occurs reducing
     *          the expression.
     */
    @Override
    public Statement reduceStatement(ExpressionContext context)
        throws ExpressionException {

        // Variables without an initializer reduce to themselves unchanged.
        if(hasValue()) {
            try {
                value = Expression.reduceOf(value, context);
                // A value that folded to a constant is converted to the declared type now, so
                // evaluation starts from the right type; a Node stays for evaluation.
                if(!(value instanceof Node))
                    value = NodeImpl.convert(value, type);
            } catch(ExpressionException e) {
                e.rethrow(line, col);
                throw e;
            }
        }
        return this;
    }


    /**
     * Evaluates the initial value of the variable and stores it in the
     * context.
     * <p>
     * @param context The context to use for expression resolution.
     * <p>
     * @exception ExpressionException Thrown if an error occurs evaluating
     *          the expression.
     */
    @Override
    public void evaluateStatement(ExpressionContext context) throws ExpressionException {
        if(hasValue()) {
            try {
                // A null result skips both the assignability and licence checks and is stored as
                // null.
                Object v = Expression.valueOf(value, context);
                v = NodeImpl.convert(v, type);

                // Check the compatibility of the assigned value
                if(v != null) {
                    // The class is promoted before the check, so a value that promotes to the
                    // declared type passes.
                    if(!type.isAssignableFrom(NodeImpl.promote(v.getClass(), false))) {
                        throw new ExpressionClassCastException("invalid type: " +
                            v.getClass().getName() + " for identifier: " + key + ", expected: " +
                            type.getName(), line, col);
                    }

                    // Check for unlicensed features
                    if(!getInfo().isAuthorized() && v instanceof TTSPrompt &&
                        !license.checkout("TTS", false)) {
                        // The log arguments follow the EXPR_NOT_LICENSED parameter order: id, type
                        // name, text, line, column, exception.
                        ExpressionLicenseViolationException e =
                            new ExpressionLicenseViolationException("TTS prompts are not licensed; " +
                            "attempting to access an identifier containing an object of type: " +
                            v.getClass().getName(), line, col);
                        log.log("EXPR_NOT_LICENSED", new Object[] {
                            "id_expr",
                            v.getClass().getName(), v, Integer.valueOf(line), Integer.valueOf(col), e
                        });
                        throw e;
                    }
                }

                // The value is stored by index when one was resolved (index is not -1), otherwise
                // by key. The context's ClassCastException and IllegalStateException are mapped to
                // expression exceptions carrying this position.
                try {
                    // Default the value and configure the context
                    if(index != -1)
                        context.put(index, v);
                    else
                        context.put(key, v);
                } catch(ClassCastException e) {
                    throw new ExpressionClassCastException("incompatible types; found: " +
                        (v != null ? v.getClass().getName() : null) + ", expecting: " +
                        type.getName(), e, line, col);
                } catch(IllegalStateException e) {
                    throw new ExpressionRuntimeException("unable to define initial value",
                        e, line, col);
                }
            } catch(ExpressionException e) {
                e.rethrow(line, col);
                throw e;
            }
        }
    }


    /**
     * Pushing the info down the value and the next chain gives every variable of one declaration
     * the same info.
     */
    @Override protected void setInfo(ExpressionInfo info) {
        super.setInfo(info);
        // Propagate info to sub-expressions.
        NodeImpl.setInfo(value, info);
        NodeImpl.setInfo(next, info);
    }

    /**
     * Preprocess method called by enclosing block.
     * <p>
     * @param context The context to use for the preprocessing.
     * <p>
     * @exception ExpressionException Thrown if an error occurs preprocessing
     *          the expression.
     */
    @Override
    public void preprocess(ExpressionContext context) throws ExpressionException {

        try {
            // The superclass preprocess runs before the licence check, and the initial value is
            // preprocessed only after the check passes.
            super.preprocess(context);
    
            // Check for unlicensed features
            if(!getInfo().isAuthorized() && !ExpressionManagerImpl.license.checkout("JAVA", false)) {
                ExpressionLicenseViolationException e =
                    new ExpressionLicenseViolationException("Java extensions are not licensed " +
                    "to support local variables", line, col);
                log.log("EXPR_NOT_LICENSED", new Object[] {
                    "id_expr",
                    type != null ? type.getName() : "null", this, Integer.valueOf(line), Integer.valueOf(col), e
                });
                throw e;
            }

            NodeImpl.preprocess(value, context, getInfo());

            if(index != -1 && context != null) {
                try {
                    index = context.indexOf(key);
                } catch(IllegalStateException e) { } // Ignore errors incurred if predicate
            }
        } catch(ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Two declarations match when super.equals holds and the final, short and invisible flags, the
     * key and the value all agree; next is not compared. Two uninitialized variables match because
     * both hold the shared NoDefault.INSTANCE.
     */
    @Override public boolean equals(Object object) {
        if(object instanceof LocalVariable) {
            if(super.equals(object)) {
                LocalVariable lv = (LocalVariable)object;
                boolean fc = isFinal == lv.isFinal;
                if(!fc) {
                    return false;
                }
                fc = isShort == lv.isShort;
                if(!fc) {
                    return false;
                }
                fc = invisible == lv.invisible;
                if(!fc) {
                    return false;
                }

                String key = this.key;
                String lvkey = lv.key;
                fc = key.equals(lvkey);
                if(!fc) {
                    return false;
                }

                // value can be NoDefault.INSTANCE
                Object value = this.value, lvvalue = lv.value;
                return value == null ? lvvalue == null : value.equals(lvvalue);
            }
        }
        return false;
    }

    @Override public int hashCode() {
        // Combines the superclass hash, the key and the value, which equals also compares.
        int sh = super.hashCode() ^ key.hashCode();
        if(isFinal) {
            sh ^= 0x0001;
        }
        if(isShort) {
            sh ^= 0x0001;
        }
        if(invisible) {
            sh ^= 0x0001;
        }

        // value can be NoDefault.INSTANCE
        return value != null ? sh ^ value.hashCode() : sh;
    }


    // Renders a following variable of a "var a = 0, b = 1, c = 2;" declaration
    private String toVariableString() {
        // Each link appends itself and recurses into next, and the last link closes with ';'. For
        // example, "int a = 0" followed by a short b with value 1 renders as "int a = 0, b = 1;".
        StringBuffer buf = new StringBuffer();
        if(isShort)
            buf.append(", ");
        else
            buf.append("\n\t");
        buf.append(toString());

        if(next != null)
            buf.append(next.toVariableString());
        else
            buf.append(';');

        return buf.toString();
    }

    @Override public String toStatementString() {
        if(invisible)
            return null;

        // The head renders with its type, and the followers are appended through toVariableString.
        String s = toString();
        if(next != null)
            return s + next.toVariableString();
        return s + ";";
    }

    @Override public String toString() {
        StringBuffer buf = new StringBuffer();

        // Followers omit the modifier and type because the head already printed them.
        if(!isShort) {
            if(isFinal) {
                buf.append("final ");
            }
            buf.append(Expression.getDefaultContext().compressType(type)).append(' ');
        }

        buf.append(key);

        // Only variables with an initializer print " = value".
        if(hasValue)
            buf.append(" = ").append(NodeImpl.stringOf(value, false));

        return buf.toString();
    }


    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {

        // The version int comes first; any value other than CURRENT_VERSION fails with an
        // IOException.
        int v = in.readInt();
        if(v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {

        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        
        // Fields are read in exactly the order writeObjectCurrentVersion writes them. Field
        // initializers do not run on deserialization, so index is reset to -1 explicitly, since it
        // would otherwise read as 0. isFirst and firstContext stay false and null, so no deferred
        // check is left pending.
        key = (String)in.readObject();
        value = in.readObject();
        hasValue = in.readBoolean();
        isFinal = in.readBoolean();
        
        isShort = in.readBoolean();
        
        invisible = in.readBoolean();
        localIndex = in.readInt();
        // Reading next deserializes the rest of the comma chain recursively.
        next = (LocalVariable)in.readObject();

        // Reset transient members
        index = -1;
    }

    /**
     * The write order here must stay in step with readObjectCurrentVersion.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException {
        
        out.writeObject(key);
        out.writeObject(value);
        out.writeBoolean(hasValue);
        out.writeBoolean(isFinal);
        
        out.writeBoolean(isShort);
        
        out.writeBoolean(invisible);
        out.writeInt(localIndex);
        out.writeObject(next);
    }


    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        throw new IOException("unsupported version format: " + version);
    }


    // Marks a local variable without an initial value
    static class NoDefault implements Serializable {
        /**
         * This is the single sentinel for a missing initializer; equals and hashCode on a variable
         * rely on this shared instance.
         */
        static final NoDefault INSTANCE = new NoDefault();

        @Override
        public String toString() {
            // This marker is what appears when an uninitialized value is printed, for example in
            // the XDEBUG logs.
            return "<<< NOT INITIALIZED >>>";
        }
    }
}
