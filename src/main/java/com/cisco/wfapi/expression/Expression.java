package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

/**
 * A formula of a workflow step, held by a stub that the expression manager makes.
 */
public interface Expression
{
    /** The expression of one step: its formula, type check, preprocessing and evaluation. */
    interface Stub
    {
        void setFormula(String formula);

        String getFormula();

        Class getType();

        Class typeCheck(WFContextDefinition context) throws WFSemanticException;

        Object evaluate(WFContext context) throws WFEvaluationException;

        void preprocess(WFContextDefinition context) throws WFPreprocessException;

        /**
         * The array form accepts any of several return types; the other form accepts one.
         */
        boolean validate(WFContextDefinition context, String formula, Class[] expectedReturnTypes, boolean strict)
            throws WFLexicalException, WFParseException, WFSemanticException, Exception;

        boolean validate(WFContextDefinition context, String formula, Class expectedReturnType, boolean strict)
            throws WFLexicalException, WFParseException, WFSemanticException, Exception;
    }

    /** Makes the stubs; the expression manager registers one. */
    abstract class Manager
    {
        /**
         * Holds one manager for the whole JVM, shared by every caller.
         */
        private static Manager manager = null;

        public static Manager getManager()
        {
            // Never returns null: it throws until setManager has run, and again after
            // setManager2Null.
            if (manager == null) throw new IllegalStateException("expression manager not started");
            return manager;
        }

        protected static void setManager(Manager mgr)
        {
            // Replaces any earlier manager without calling its destroy.
            manager = mgr;
        }

        protected static void setManager2Null()
        {
            // After this, getManager throws until a manager is set again.
            manager = null;
        }

        public abstract Stub defineStub();

        public abstract Stub clone(Stub stub);

        public abstract String getFriendlyName(String str);

        public abstract void destroy();
    }
}
