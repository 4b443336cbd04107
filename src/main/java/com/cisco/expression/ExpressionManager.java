/*
 * Holds the one registered expression manager in a static field and declares the parsing,
 * conversion, identifier, editor and password services that code reaches through getManager. An
 * implementation calls setManager to install itself. In return it gets the shared
 * ExpressionBridge, which opens context frames and panel state to it.
 */
package com.cisco.expression;

import com.cisco.manager.Manager;

import java.io.Reader;
import java.util.Iterator;
import java.util.List;

/**
 * The expression manager: parses and converts expressions. The implementation registers itself
 * through setManager and gets the bridge in return.
 */
public abstract class ExpressionManager extends Manager
{
    /**
     * Stays null until setManager runs. Until then getManager throws, and so does every static
     * helper in Expression that uses it.
     */
    private static ExpressionManager manager = null;
    /**
     * Created once and handed to every caller of setManager.
     */
    private static final ExpressionBridge bridge = new ExpressionBridge();

    public static ExpressionManager getManager()
    {
        if (manager == null) throw new IllegalStateException("expression manager not started");
        return manager;
    }

    /**
     * Replaces any earlier manager without a check, and each caller gets the same bridge.
     */
    protected static ExpressionBridge setManager(ExpressionManager mgr)
    {
        manager = mgr;
        return bridge;
    }

    public abstract String stringOf(Object o);

    public abstract Object parse(String s, List selections, ExpressionContext context) throws ExpressionException;

    public abstract Object parse(Reader stream, List selections, ExpressionContext context) throws ExpressionException;

    public abstract ClassDescriptor parseClass(String s, ExpressionContext context) throws ExpressionException;

    public abstract Class promote(Class c, boolean array) throws ExpressionLexicalException;

    public abstract Object unwrap(Object o, Class type) throws ExpressionEvaluationException;

    public abstract Number increment(Number n);

    public abstract Number decrement(Number n);

    /**
     * Expression.isAssignableTo calls this with the target class first and the source class
     * second.
     */
    public abstract boolean isCompatible(Class c1, Class c2);

    /**
     * Expression.isConvertableTo reads a non-null result as convertible, and reads null or a
     * thrown exception as not convertible.
     */
    public abstract Class convertableTo(Class c1, Class c2) throws ExpressionLexicalException;

    /**
     * ExpressionPanel.evaluate calls this with the panel's first type and a null info.
     */
    public abstract Object convert(Object o, Class c, String info) throws ExpressionException;

    public abstract String[] getEncodingInfo(Class c1, Class c2);

    public abstract String[] getDecodingInfo(Class c1, Class c2);

    public abstract Class[] getEncodingSourceTypes(Class c);

    public abstract Class[] getDecodingResultTypes(Class c);

    public abstract void openEditor(ExpressionPanel panel, ExpressionPanel.Evaluator evaluator);

    /**
     * The panel's edit button uses this form, passing the panel itself.
     */
    public abstract void openEditor(ExpressionPanel panel);

    public abstract Iterator getSystemItemsFor(Class[] classes, boolean b);

    public abstract ExpressionContext getDefaultContext();

    public abstract boolean isKeyword(String s);

    public abstract void checkIdentifier(String s) throws ExpressionLexicalException;

    public abstract void checkIdentifier(String s, boolean friendly) throws ExpressionLexicalException;

    public abstract boolean isParameter(Class c);

    public abstract String encodePassword(String s) throws ExpressionException;
}
