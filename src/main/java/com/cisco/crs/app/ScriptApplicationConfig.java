package com.cisco.crs.app;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigSchema;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persistent configuration ScriptApplicationConfig, stored through the config manager.
 */
public class ScriptApplicationConfig extends Config {

    private static final long serialVersionUID = 1L;

    public static final ConfigSchema SCHEMA = new ConfigSchema(ScriptApplicationConfig.class, 1,
        new ConfigSchema.Column[] { }, new int[] {});

    static {
        Config.register(SCHEMA);
    }

    /**
     * The configuration of a script application as the application manager loads it: its main,
     * default and survey scripts (with the expressions that name them and the values given to
     * their parameters), the survey name and the dispatch id.
     */
    public interface Cfg extends com.cisco.app.ApplicationCfg {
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

    public ScriptApplicationConfig() {
        super(SCHEMA);
    }

    public void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ConfigExportRecord record) throws IOException {

    }

    public void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

    }

    public void exportObject(ObjectOutputStream out) throws IOException {

    }
}
