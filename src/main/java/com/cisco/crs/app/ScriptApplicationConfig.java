/*
 * Holds a script application's stored settings: the main, default and survey script expressions,
 * each with an array of name-value parameters. Private data is written and read by exportObject
 * and importObject as six objects in a fixed order. getCfg exposes the settings through the Cfg
 * interface to the application manager. Each script is resolved from its expression only when
 * asked for, by parsing and evaluating the expression in the expression manager's default context.
 */
package com.cisco.crs.app;

import com.cisco.app.ApplicationConfig;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionManager;
import com.cisco.expression.TextExpression;
import com.cisco.script.Script;
import com.cisco.wfapi.WFNameValueTuple;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The stored configuration of a script application: the application's columns, and as private
 * data its main, default and survey scripts (the expressions that name them) with the values
 * given to their parameters.
 */
public class ScriptApplicationConfig extends ApplicationConfig {

    /**
     * The Cfg view class declares its own serialVersionUID as well.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The configuration of a script application as the application manager loads it: its main,
     * default and survey scripts (with the expressions that name them and the values given to
     * their parameters), the survey name and the dispatch id.
     */
    public interface Cfg extends com.cisco.app.ApplicationCfg {
        /**
         * Each script getter evaluates its expression anew on every call, while the expression and
         * vars getters return the stored objects as they are.
         */
        com.cisco.script.Script getScript() throws com.cisco.expression.ExpressionException;
        com.cisco.expression.TextExpression getScriptExpression();
        com.cisco.wfapi.WFNameValueTuple[] getScriptConfigVars();
        com.cisco.script.Script getDefaultScript() throws com.cisco.expression.ExpressionException;
        com.cisco.expression.TextExpression getDefaultScriptExpression();
        com.cisco.wfapi.WFNameValueTuple[] getDefaultScriptConfigVars();
        com.cisco.script.Script getSurveyScript() throws com.cisco.expression.ExpressionException;
        com.cisco.expression.TextExpression getSurveyScriptExpression();
        com.cisco.wfapi.WFNameValueTuple[] getSurveyScriptConfigVars();
        String getSurveyName();
        String getDispatchId();
    }

    /**
     * Each expression has its own parameter array; only script and scriptVars are set by the full
     * constructor.
     */
    private TextExpression script;
    private WFNameValueTuple[] scriptVars;
    private TextExpression defaultScript;
    private WFNameValueTuple[] defaultVars;
    private TextExpression surveyScript;
    private WFNameValueTuple[] surveyVars;

    /**
     * Used to build an empty config; all six fields stay null until importObject fills them.
     */
    public ScriptApplicationConfig() {
    }

    public ScriptApplicationConfig(String name, int id, boolean enabled, int sessions, TextExpression script,
            WFNameValueTuple[] vars) {
        // The type name is fixed, and the default and survey scripts start as null.
        super(name, "Cisco Script Application", id, enabled, sessions);
        this.script = script;
        this.scriptVars = vars;
    }

    public Cfg getCfg() {
        // A new inner-class view is made on each call. It reads the outer fields at call time, so
        // a later importObject shows through an earlier view.
        return new ScriptCfg();
    }

    /** The script the expression gives; null when none is configured. */
    private static Script scriptOf(TextExpression expr) throws ExpressionException {
        // With no expression configured, the result is null and the expression manager is never
        // touched.
        if (expr == null) {
            return null;
        }
        com.cisco.expression.ExpressionContext context = ExpressionManager.getManager().getDefaultContext();
        // Script.class is given as the expected result type, so the cast on the next line matches
        // what the parse was asked to produce.
        expr.parse(context, new Class[] { Script.class }, true, false);
        return (Script) expr.evaluate(context);
    }

    /**
     * The class is non-static so that it can read the enclosing config's six fields directly.
     */
    private class ScriptCfg extends ApplicationConfig.Cfg implements Cfg {

        private static final long serialVersionUID = 1L;

        public Script getScript() throws ExpressionException {
            return scriptOf(script);
        }

        public TextExpression getScriptExpression() {
            return script;
        }

        public WFNameValueTuple[] getScriptConfigVars() {
            return scriptVars;
        }

        public Script getDefaultScript() throws ExpressionException {
            return scriptOf(defaultScript);
        }

        public TextExpression getDefaultScriptExpression() {
            return defaultScript;
        }

        public WFNameValueTuple[] getDefaultScriptConfigVars() {
            return defaultVars;
        }

        public Script getSurveyScript() throws ExpressionException {
            return scriptOf(surveyScript);
        }

        public TextExpression getSurveyScriptExpression() {
            return surveyScript;
        }

        public WFNameValueTuple[] getSurveyScriptConfigVars() {
            return surveyVars;
        }
    }

    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Fields must be read in the same order exportObject writes them, or the casts fail with
        // ClassCastException. A null field written by exportObject comes back as null.
        script = (TextExpression) in.readObject();
        scriptVars = (WFNameValueTuple[]) in.readObject();
        defaultScript = (TextExpression) in.readObject();
        defaultVars = (WFNameValueTuple[]) in.readObject();
        surveyScript = (TextExpression) in.readObject();
        surveyVars = (WFNameValueTuple[]) in.readObject();
    }

    public void exportObject(ObjectOutputStream out) throws IOException {
        // Order: script, scriptVars, defaultScript, defaultVars, surveyScript, surveyVars.
        out.writeObject(script);
        out.writeObject(scriptVars);
        out.writeObject(defaultScript);
        out.writeObject(defaultVars);
        out.writeObject(surveyScript);
        out.writeObject(surveyVars);
    }
}
