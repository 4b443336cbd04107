package com.cisco.expression.impl;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.UserPrompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * NamePrompt is node representing prompt that is not yet bound to interact with user.
 */
class NamePrompt extends NodeImpl implements Serializable {
    /**
     * Every class in this hierarchy writes its own version int ahead of its fields, so a stream
     * holds one version per serializable level.
     */
    static final long serialVersionUID = 509774550027264374L;

    /**
     * Raising this makes streams written with the old value fail in readObjectIncompatibleVersion,
     * because only an exact match is read.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Expression arguments to be passed to a prompt. Some of the arguments 
     * may contain variable references and/or other types of dynamic arguments,
     * therefore actual values of the arguments passed are determined
     * upon evaluation of the expression, and not during parsing.
     * @serial
     */
    private ArgList args;

    /**
     * Type of the prompt.
     * @serial
     */
    private Class clazz;
    
    /**
     * Constructs Prompt node with name argument represented by an expression.
     * @param operand Expression that evaluates to a value of a constant identifier
     * @param clazz Type of this prompt
     * @param line Line number of the item in this expression
     * @param col Column number of the item in this expression
     * @param context Individual expression context
     */
    NamePrompt(final Object operand, final Class clazz, final int line, final int col, 
        final ExpressionContext context) throws ExpressionLexicalException {
        // The node always yields Playable whatever the prompt class, so the context check below
        // tests Playable, not clazz.
        super(Playable.class, line, col);
        if (context != null && !context.supports(Playable.class)) {
            throw new ExpressionLexicalException("operand type not supported: " + Playable.class.getName());
        }
        if (clazz == null) {
            throw new ExpressionLexicalException("invalid null type of name prompt");
        }
        // Only these two prompt classes are accepted; evaluate treats every value other than
        // UserPrompt as SystemPrompt, so admitting a third class here would quietly build system
        // prompts.
        if (clazz != UserPrompt.class && clazz != SystemPrompt.class) {
            throw new ExpressionLexicalException("invalid type of name prompt: " + clazz.getName());
        }
        Class t = Expression.classOf(operand);
        if (t == null) {
            throw new ExpressionLexicalException("invalid null operand");
        }
        // The name operand must be typed as String at parse time; evaluate still converts the
        // value because a variable's runtime value may differ.
        if (!String.class.isAssignableFrom(t)) {
            throw new ExpressionLexicalException("invalid operand type: " + t.getName());
        } 
        this.args = new ArgList();
        this.clazz = clazz;
        // A prompt built this way has exactly one argument, the name, so setArgs in evaluate
        // receives no extra arguments.
        this.args.add(operand, line, col);
    } 

    /**
     * Constructs Prompt node with name argument represented by an expression.
     * @param args Prompt arguments where first element is expression that 
     *   evaluates to a value of a constant identifier
     * @param clazz Type of this prompt
     * @param line Line number of the item in this expression
     * @param col Column number of the item in this expression
     * @param context Individual expression context
     */
    NamePrompt(final ArgList args, final Class clazz, final int line, final int col, 
        final ExpressionContext context) throws ExpressionLexicalException {
        super(Playable.class, line, col);
        if (context != null && !context.supports(Playable.class)) {
            throw new ExpressionLexicalException("operand type not supported: " + Playable.class.getName());
        }
        // An empty list passes here, but evaluate then reads v[0] and fails at run time; only a
        // non-empty list has its first element type-checked.
        if (args.size() > 0) {
            Object o = args.get(0);
            Class t = Expression.classOf(o);
            if (t == null) {
                throw new ExpressionLexicalException("invalid null operand");
            }
            if (!String.class.isAssignableFrom(t)) {
                throw new ExpressionLexicalException("invalid operand type: " + t.getName());
            } 
        }
        if (clazz == null) {
            throw new ExpressionLexicalException("invalid null type of name prompt");
        }
        if (clazz != UserPrompt.class && clazz != SystemPrompt.class) {
            throw new ExpressionLexicalException("invalid type of name prompt: " + clazz.getName());
        }
        // The caller's list is kept, not copied, so later changes to it show up in this node.
        this.args = args;
        this.clazz = clazz;
    } 

    /**
     * Method consolidates notion of node having a constant value.
     * It is a similar notion as "constant fields" but the difference
     * is that since the actual node may contain variables and hence
     * its value is variable, the node still cannot be declared "final"; 
     * however there maybe an instance of this class that as instance 
     * contains a permanently "fixed" value. The constant node is also
     * subject of additional optimization and/or caching.
     * @return True if this node contains a constant value that cannot be 
     *   modified; false otherwise.
     */
    public boolean isConstant() {
        return args.isConstant();
    }

    public Object reduce(final ExpressionContext context) throws ExpressionException {
        try {
            args.reduce(context);
            // The node itself is returned even when every argument reduces to a constant, because
            // a prompt object is only built in evaluate.
            return this;
        } catch (ExpressionException e) {
            // rethrow attaches this node's position, and the throw is still needed so the compiler
            // sees the method end.
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Method initializes information related to the expression.
     * This information is generic, all informational components
     * may be initialized through this method.
     * @param info Expression information already initialized
     *    with information related to expression control
     */
    protected void setInfo(final ExpressionInfo info) {
        super.setInfo(info);
        if (this.args != null) {
            this.args.setInfo(info);
        }
    }

    /**
     * Preprocessing of the expression prior to evaluation exchange
     * constants to thread local wrappers, gather variable information, etc.
     * @param context Individual expression context
     */
    public void preprocess(final ExpressionContext context) throws 
        ExpressionException {
        try {
            super.preprocess(context);
            if (this.args != null) {
                this.args.preprocess(context);
            }
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Evaluate the expression and return an object as result.
     * Evaluation should take place in a thread-safe environment so that each 
     * thread should have its own data. User is responsible for providing 
     * a framework within which the expression evaluation is performed.
     * For example, some threads evaluate the expression, and some compile it, etc.
     * The evaluation returns actual value from nodes and performs necessary conversions.
     * @param context Individual execution context
     * @return Object instance being result of the expression evaluation
     * @throws ExpressionException
     */
    public Object evaluate(final ExpressionContext context) throws ExpressionException {
        try {
            Object[] v = this.args.evaluate(context);
            Object o;
            if (this.clazz == UserPrompt.class) {
                // The first evaluated argument is the prompt name; a value of another type is
                // converted to String first.
                o = new UserPrompt((String)convert(v[0], String.class));
            } else {
                o = new SystemPrompt((String)convert(v[0], String.class));
            }
            ((com.cisco.prompt.NamePrompt)o).setArgs(v, 1);
            return o;
        } catch (ExpressionException e) {
            e.rethrow(line, col);
            throw e;
        }
    }

    /**
     * Indicates whether this node is equal to other object.
     */
    public boolean equals(Object object) {
        // super.equals runs first so nodes with a different return type or base state never reach
        // the field comparison.
        if (object instanceof NamePrompt && super.equals(object)) {
            NamePrompt np = (NamePrompt)object;
            Class c = this.clazz;
            Class npc = np.clazz;
            if (!c.equals(npc)) {
                return false;
            }
            ArgList a = this.args;
            ArgList npa = np.args;
            return a.equals(npa);
        } else {
            return false;
        }
    }

    /**
     * Returns hash code value for this node which is composite of hash codes of:
     * expression return type, name prompt type and name prompt argument
     */
    public int hashCode() {
        // The hash is made from the same parts equals compares, so equal nodes hash alike.
        return super.hashCode() ^ this.clazz.hashCode() ^ this.args.hashCode();
    }

    /**
     * Converts this node to string form.
     */
    public String toString(final boolean parent) {
        return toString();
    }

    /**
     * Converts this node to string form.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (this.clazz == SystemPrompt.class) {
            buf.append('S');
        }
        buf.append("P[");
        // A single name prints as SP[name] or P[name]; several arguments print the whole list
        // inside the brackets.
        if (this.args.size() == 1) {
            buf.append((Object)this.args.get(0));
        } else {
            buf.append(this.args);
        }
        buf.append(']');
        return buf.toString();
    }

    /**
     * Reads data to this object manually. 
     * @param in Data source
     * @exception IOException
     */
    private void readObject(final ObjectInputStream in) throws IOException, 
        ClassNotFoundException {
        // The version is read before any field and must equal CURRENT_VERSION, otherwise reading
        // stops with an IOException.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Writes data from this object manually.
     * @param out Data destination
     * @exception IOException
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Deserializes fields from current data version.
     * @param in Data source
     * @exception IOException
     */
    private void readObjectCurrentVersion(final ObjectInputStream in) throws IOException, 
        ClassNotFoundException {
        // Fields are read in the order writeObjectCurrentVersion writes them, args then clazz;
        // changing one side alone breaks the stream.
        this.args = (ArgList)in.readObject();
        this.clazz = (Class)in.readObject();
    }

    /**
     * Serializes fields to current data version.
     * @param out Data destination
     * @exception IOException
     */
    private void writeObjectCurrentVersion(final ObjectOutputStream out) throws IOException {
        out.writeObject(this.args);
        out.writeObject(this.clazz);
    }

    /**
     * Deserializes fields from incompatible data version.
     * @param version Data version
     * @param in Data source
     * @exception IOException
     */
    private void readObjectIncompatibleVersion(final int version, 
        final ObjectInputStream in) 
        throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

}
