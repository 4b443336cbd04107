/*
 * Builds a script application from its config. initCfg clears all state, then loads the optional
 * default script, the optional survey script and the required main script. Each script is checked
 * against an EXTENDED_SERVICES license checkout. Default and survey failures are kept in fields
 * and rethrown only by their getters, so the main script still loads; main script failures are
 * thrown at once. The loaded workflows are gathered for getWorkflows, and createTask seeds the
 * call session with survey keys before building a task. main is a standalone tool that prints or
 * writes the serialized-count entry in workflow files.
 */
package com.cisco.app.impl.cisco.script;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationLicenseViolationException;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.InvalidApplicationException;
import com.cisco.app.impl.ApplicationImpl;
import com.cisco.cluster.Cluster;
import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.crs.app.ScriptApplicationConfig;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.io.SerializedCount;
import com.cisco.script.NameScript;
import com.cisco.script.Script;
import com.cisco.session.SessionContext;
import com.cisco.util.ArrayIterator;
import com.cisco.util.Properties;
import com.cisco.wf.subsystems.jtapi.CallImpl;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfframework.obj.WFWorkflowModifiableContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Application extends ApplicationImpl
{

   /**
    * Key of the private workflow context entry that holds the SerializedCount; main writes it and
    * initCfg checks it for Extended Services.
    */
   private final static String WF_SERIALIZED_COUNT = "C6E09414-FE87-11d2-A3CA-00108300BD05_$$WFSC$$";

    public static final String SESSION_VALUE_NO_SURVEY_TRIGGER = "-1";
    public static final String SESSION_KEY_SURVEY_TRIGGER_NUM = "ccx_app_survey_trigger";
    public static final String SESSION_KEY_INVOKE_SURVEY_FLAG = "ccx_invoke_survey_script";

    public static final String SESSION_KEY_CC_SURVEYNAME = "cc_survey_name";
    public static final String SESSION_KEY_CC_DISPATCHID = "cc_dispatch_id";
    public static final String SESSION_KEY_CC_SURVEYLANGUAGE = "cc_survey_language";


    public static final String SESSION_KEY_SURVEY_CSAT = "ccx_survey_feedback_csat";
    public static final String SESSION_KEY_SURVEY_NPS = "ccx_survey_feedback_nps";
    public static final String SESSION_KEY_SURVEY_CES = "ccx_survey_feedback_ces";

    public static final String SESSION_KEY_SURVEY_CSAT_MIN = "ccx_survey_feedback_csat_min";
    public static final String SESSION_KEY_SURVEY_CSAT_MAX = "ccx_survey_feedback_csat_max";
    public static final String SESSION_KEY_SURVEY_CES_MIN  = "ccx_survey_feedback_ces_min";
    public static final String SESSION_KEY_SURVEY_CES_MAX  = "ccx_survey_feedback_ces_max";
    public static final String SESSION_KEY_SURVEY_NPS_MIN  = "ccx_survey_feedback_nps_min";
    public static final String SESSION_KEY_SURVEY_NPS_MAX  = "ccx_survey_feedback_nps_max";



    public static final String CONFIG_PROP_KEY_PREFIX_CSAT = "com.cisco.uccx.kpi.csat";
    public static final String CONFIG_PROP_KEY_PREFIX_CES = "com.cisco.uccx.kpi.ces";
    public static final String CONFIG_PROP_KEY_PREFIX_NPS = "com.cisco.uccx.kpi.nps";

    public static final String SUFFIX_MIN  = ".MIN";
    public static final String SUFFIX_MAX  = ".MAX";

    /**
     * Loaded once when the class initializes; it stays an empty Properties when the config file is
     * absent.
     */
    public static final Properties APP_MIVR_PROPERTIES = getAppMIVRProperties();

    private static Properties getAppMIVRProperties()
    {
        Properties appMIVRProperties = new Properties();
        try
        {
            appMIVRProperties =  Config.getProperties("application.MIVR.properties");
        }
        catch(ConfigNotFoundException e)
        {
            // The file is optional.
            log.debug(ERROR,"File application.MIVR.properties not found");
        }
        return appMIVRProperties;
    }


	/**
	 * Flags take effect only for files listed after them, because arguments are handled in order:
	 * "a.aef -o b.aef" handles a.aef without override and b.aef with it.
	 */
	public static void main(String[] args)
		throws Throwable
	{
		try
		{
			boolean override = false;
			boolean printOnly = false;

			for (int i = 0; i < args.length; i++)
			{
				String fname = args[i];
				if (fname.equals("-o"))
				{
					override = true;
				}
				else if (fname.equals("-p"))
				{
					printOnly = true;
				}
				else
				{
					System.out.print(fname + "...");
					com.cisco.wfframework.obj.WFWorkflow wf =
						com.cisco.wfframework.obj.WFWorkflow.load(fname,Application.class.getClassLoader());
					WFWorkflowModifiableContext ctx =
						(WFWorkflowModifiableContext)wf.getContextDefinitionPrivate();
					// Three cases follow: an existing SerializedCount, an entry of some other type
					// (rejected), or no entry (a new one is added).
					Object countEntry = ctx.getValue(WF_SERIALIZED_COUNT);
					if (countEntry instanceof SerializedCount)
					{
						if (printOnly)
						{
							System.out.println(" " + ((SerializedCount)countEntry).getCount());
							continue;
						}
						// Replacing an existing count needs -o; without it the whole run stops
						// through the catch below with exit code -1.
						if (!override) throw new Exception("unable to override");
						ctx.setValue(WF_SERIALIZED_COUNT, new SerializedCount());
					}
					else if (countEntry != null)
					{
						throw new Exception("unknow entry: " + countEntry);
					}
					else
					{
						if (printOnly)
						{
							System.out.println(" 0");
							continue;
						}
						ctx.add(WF_SERIALIZED_COUNT,
							SerializedCount.class.getName(),
							new SerializedCount());
					}
					// The char '_' plus a String concatenates, so "x.aef" is saved as "_x.aef" and
					// the input file is left as is; "dir/x.aef" becomes "_dir/x.aef".
					com.cisco.wfframework.obj.WFWorkflow.save(wf, '_' + fname);
					System.out.println();
				}
			}

			// Runs only when every file succeeded; any Throwable other than ThreadDeath prints its
			// stack trace and exits with -1.
			System.exit(0);
		}
		catch (ThreadDeath t)
		{
			throw t;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			System.err.flush();
			System.exit(-1);
		}
	}

	/**
	 * Main script state; a non-null error makes getScript throw it instead of returning workflow.
	 */
	private Script			script			= null;
	private String			name			= null;
	private ApplicationException		error			= null;
	private WFWorkflow		workflow			= null;
	private WFExpressionVariable[]	vars			= null;

	/**
	 * Default script state, filled only when the default script passes the license check;
	 * defaultError is rethrown by getDefaultScript.
	 */
	private Script			defaultScript		= null;
	private String			defaultName			= null;
	private ApplicationException	defaultError			= null;
	private WFWorkflow		defaultWorkflow			= null;
	private WFExpressionVariable[]	defaultVars			= null;

	/**
	 * Survey script state, handled like the default group; ccSurveyName and ccDispatchId come from
	 * config and are copied into call sessions by createTask.
	 */
	private Script			surveyScript		= null;
	private String			surveyName			= null;
	private String			ccSurveyName 		= null;
	private String			ccDispatchId 		= null;
	private ApplicationException	surveyError			= null;
	private WFWorkflow		surveyWorkflow			= null;
	private WFExpressionVariable[]	surveyVars			= null;


	/**
	 * Snapshot of the loaded workflows for getWorkflows, with the main workflow first; set only
	 * when initCfg completes.
	 */
	private Object[]		workflows		= null;

    protected void initCfg()
    throws ApplicationException
    {
		// Everything is cleared before loading, so a load that fails partway keeps no workflows or
		// errors from the previous config.
		workflows = null;

		defaultError = null;
		defaultScript = null;
		defaultName = null;
		defaultWorkflow = null;
		defaultVars = null;

		surveyError = null;
		surveyScript = null;
		surveyName = null;
		ccSurveyName = null;
		ccDispatchId = null;
		surveyWorkflow = null;
		surveyVars = null;
		error = null;
		script = null;
		name = null;
		workflow = null;
		vars = null;

        super.initCfg();

        ScriptApplicationConfig.Cfg cfg =
            (ScriptApplicationConfig.Cfg)getCfg();

		Script cfgScript = null;
		WFNameValueTuple[] configVars = null;
		List wfs = new ArrayList();

		// A bad default script expression is recorded in defaultError rather than thrown, so the
		// main script can still load.
		try {cfgScript = cfg.getDefaultScript();}
		catch (ExpressionException e)
		{
			TextExpression defaultName = cfg.getDefaultScriptExpression();
			log.log("DFLT_SCRIPT_LOAD_ERROR", new Object[]{defaultName, e});
			defaultError = new InvalidApplicationException(
				"failed to load default script: " + defaultName, e);
		}

		if (cfgScript != null)
		{
		    Exception licenseError = null;
			boolean extendedServices = true;
			try
			{
				// checkout returning true marks an Extended Services license. If it throws,
				// extendedServices stays true, so the stricter rules apply, and the exception
				// becomes the cause of any violation raised.
				extendedServices = Cluster.getCluster().getLicense().
					checkout("EXTENDED_SERVICES");
			}
			catch (Exception e) {licenseError = e;}

			// Under Extended Services a configured default script is refused: defaultError is set
			// and the default workflow is never loaded.
			if (extendedServices)
			{
				defaultError = new ApplicationLicenseViolationException(
					"default scripts are not allowed with Extended Services",
					licenseError);
					log.log("DFLT_SCRIPT_LOAD_ERROR", new Object[]{cfg.getDefaultScriptExpression(), defaultError});
			}
			else
			{
				defaultScript = cfgScript;
				if (cfgScript instanceof NameScript)
					defaultName = ((NameScript)cfgScript).getName();

		        // Loads default workflow.
				loadDefaultWorkflow(cfg, wfs);
			}
		}

		try {cfgScript = cfg.getSurveyScript();}
		catch (ExpressionException e)
		{
			TextExpression surveyName = cfg.getSurveyScriptExpression();
			log.log("SURVEY_SCRIPT_LOAD_ERROR", new Object[]{surveyName, e});
			surveyError = new InvalidApplicationException(
				"failed to load survey script: " + surveyName, e);
		}

		if (cfgScript != null)
		{
		    Exception licenseError = null;
			boolean extendedServices = true;
			try
			{
				extendedServices = Cluster.getCluster().getLicense().
					checkout("EXTENDED_SERVICES");
			}
			catch (Exception e) {licenseError = e;}

			// Same license rule as for the default script, applied to the survey script.
			if (extendedServices)
			{
				surveyError = new ApplicationLicenseViolationException(
					"survey scripts are not allowed with Extended Services",
					licenseError);
				log.log("SURVEY_SCRIPT_LOAD_ERROR", new Object[]{cfg.getSurveyScriptExpression(), surveyError});
			}
			else
			{
				surveyScript = cfgScript;
				if (cfgScript instanceof NameScript)
					surveyName = ((NameScript)cfgScript).getName();

		        // Loads survey workflow.
				loadSurveyWorkflow(cfg, wfs);
			}
		}

		try {
			ccSurveyName = cfg.getSurveyName();
			ccDispatchId = cfg.getDispatchId();

			// Load the script.
			cfgScript = cfg.getScript();
			// A null script is thrown as InvalidApplicationException, so the matching catch below
			// logs it, stores it in error and rethrows it.
			if (cfgScript == null)
			{
				error = new InvalidApplicationException("invalid null script");
				throw error;
			}

			script = cfgScript;
			if (cfgScript instanceof NameScript)
				name = ((NameScript)cfgScript).getName();

			WFWorkflow wf = script.load();

			Exception licenseError = null;
			boolean extendedServices = true;
			try
			{
				extendedServices = Cluster.getCluster().getLicense().
					checkout("EXTENDED_SERVICES");
			}
			catch (Exception e) {licenseError = e;}

			// Under Extended Services only scripts carrying the serialized-count entry are
			// accepted, and only with a count of at most 1: counts 0 and 1 pass, 2 fails.
			if (extendedServices)
			{
				Object countEntry =
					wf.getContextDefinitionPrivate().getValue(WF_SERIALIZED_COUNT);

				if (!(countEntry instanceof SerializedCount))
					throw new ApplicationLicenseViolationException(
						"user-defined scripts are not allowed with Extended Services",
						licenseError);

				if (((SerializedCount)countEntry).getCount() > 1)
					throw new ApplicationLicenseViolationException(
						"script illegally modified for Extended Services",
						licenseError);
			}

			workflow = wf;
			log.log("SCRIPT_LOADED", new Object[]{cfg.getScriptExpression()});

			// Inserted at index 0 so the main workflow comes before the default and survey
			// workflows already added by the loaders.
			wfs.add(0, workflow);
		}
		catch (OutOfMemoryError e) {throw e;}
		catch (StackOverflowError e) {throw e;}
		catch (ThreadDeath t) {throw t;}
		catch (InvalidApplicationException e)
		{
			log.log("SCRIPT_LOAD_ERROR", new Object[]{cfg.getScriptExpression(), e});
			error = e;
			throw e;
		}
		catch (Throwable t)
		{
			log.log("SCRIPT_LOAD_ERROR", new Object[]{cfg.getScriptExpression(), t});
			error = new InvalidApplicationException("failed to load script", t);
			throw error;
		}

		// Config variables are preprocessed against the main workflow; the resulting vars are
		// applied to each task in createTask. A failure here leaves error set, so getScript throws
		// it afterward.
		configVars = cfg.getScriptConfigVars();
		if (configVars != null)
		{
			try {vars = Script.preprocess(configVars, workflow, this);}
			catch (WFException e)
			{
				TextExpression name = cfg.getScriptExpression();
				error = new InvalidApplicationException(
					"unable to preprocess config variables definition for script: " + name, e);
				throw error;
			}
		}

		// Reached only when the main script loaded, so a failed initCfg leaves workflows null.
		workflows = wfs.toArray();
    }

	/**
	 * Catches every failure except the three rethrown errors and stores it in defaultError, so
	 * initCfg continues with the main script.
	 */
	private void loadDefaultWorkflow(ScriptApplicationConfig.Cfg cfg, List wfs)
		throws OutOfMemoryError, StackOverflowError, ThreadDeath {
		try
		{
			defaultWorkflow = defaultScript.load();
			log.log("DFLT_SCRIPT_LOADED", new Object[]{cfg.getDefaultScriptExpression()});

			WFNameValueTuple[] configVars = cfg.getDefaultScriptConfigVars();
			if (configVars != null)
			{
				try
				{
					defaultVars = Script.preprocess(
						configVars, defaultWorkflow, this);
					// The default workflow joins wfs only when config variables exist and
					// preprocess succeeds. Without config variables it stays usable through
					// getDefaultScript but is not listed by getWorkflows.
					wfs.add(defaultWorkflow);
				}
				catch (WFException e)
				{
					TextExpression defaultName = cfg.getDefaultScriptExpression();
					// defaultWorkflow is still set here, but the stored defaultError makes
					// getDefaultScript throw instead of returning it.
					defaultError = new InvalidApplicationException(
						"unable to preprocess config variables definition for default script: " + defaultName, e);
					log.log("DFLT_SCRIPT_LOAD_ERROR",
						new Object[]{defaultName, defaultError});
				}
			}
		}
		catch (OutOfMemoryError e) {throw e;}
		catch (StackOverflowError e) {throw e;}
		catch (ThreadDeath t) {throw t;}
		catch (Throwable t)
		{
			TextExpression defaultName = cfg.getDefaultScriptExpression();
			log.log("DFLT_SCRIPT_LOAD_ERROR", new Object[]{defaultName, t});
			defaultError = new InvalidApplicationException(
			"failed to load default script: " + defaultName, t);
		}
	}
	
	/**
	 * Mirrors loadDefaultWorkflow for the survey script, storing failures in surveyError.
	 */
	private void loadSurveyWorkflow(ScriptApplicationConfig.Cfg cfg, List wfs)
		throws OutOfMemoryError, StackOverflowError, ThreadDeath {
		try
		{
			surveyWorkflow = surveyScript.load();
			log.log("SURVEY_SCRIPT_LOADED", new Object[]{cfg.getSurveyScriptExpression()});

			WFNameValueTuple[] configVars = cfg.getSurveyScriptConfigVars();
			if (configVars != null)
			{
				try
				{
					surveyVars = Script.preprocess(
						configVars, surveyWorkflow, this);
					// Like the default workflow, the survey workflow is listed only when its
					// config variables preprocess successfully.
					wfs.add(surveyWorkflow);
				}
				catch (WFException e)
				{
					TextExpression surveyName = cfg.getSurveyScriptExpression();
					surveyError = new InvalidApplicationException(
						"unable to preprocess config variables definition for survey script: " + surveyName, e);
					log.log("SURVEY_SCRIPT_LOAD_ERROR",
						new Object[]{surveyName, surveyError});
				}
			}
		}
		catch (OutOfMemoryError e) {throw e;}
		catch (StackOverflowError e) {throw e;}
		catch (ThreadDeath t) {throw t;}
		catch (Throwable t)
		{
			TextExpression surveyName = cfg.getSurveyScriptExpression();
			log.log("SURVEY_SCRIPT_LOAD_ERROR", new Object[]{surveyName, t});
			surveyError = new InvalidApplicationException(
			"failed to load survey script: " + surveyName, t);
		}
	}

	protected WFTask createTask(ApplicationTrigger trigger)
		throws WFException
	{
		// Runs before getScript, so the session keys are written even when getScript then throws
		// the stored load error.
		updateSessionWithCCSurveyName(trigger);
		WFWorkflowTask task = Script.createTask(getScript());
		if (vars != null)
			Script.init(vars, task);
		return task;
	}

	/**
	 * Acts only on contact triggers whose contact is a CallImpl; other triggers leave the session
	 * as it is.
	 */
	private void updateSessionWithCCSurveyName(ApplicationTrigger trigger) {
		if(trigger instanceof ContactApplicationTrigger) {
			if(((ContactApplicationTrigger)trigger).getContact() instanceof CallImpl) {
				CallImpl callImpl = (CallImpl)((ContactApplicationTrigger)trigger).getContact();
				SessionContext sessionContext = callImpl.getSession().getContext();
				// The three keys are written only when neither the survey name key nor the
				// dispatch id key is present, so an earlier value in the same session is kept.
				if(!(sessionContext.containsKey(SESSION_KEY_CC_SURVEYNAME) || sessionContext.containsKey(SESSION_KEY_CC_DISPATCHID))) {
					sessionContext.put(SESSION_KEY_CC_SURVEYNAME, ccSurveyName);
		    		sessionContext.put(SESSION_KEY_CC_DISPATCHID, ccDispatchId);
		    		Locale locale = trigger.getLocale();
					// The language tag joins language and country with a hyphen: Locale en_US
					// gives "en-US", and a locale with no country gives "en-".
					String lang = new StringBuilder(locale.getLanguage()).append("-").append(locale.getCountry()).toString();
		    		sessionContext.put(SESSION_KEY_CC_SURVEYLANGUAGE,lang);

		    	} else {
					log.debug(DEBUG,"The sessonContext already contains cc_survey_name key");
				}
			}
		}
	}

	protected WFTask createDefaultTask(ApplicationTrigger trigger)
    throws WFException
    {
		// getDefaultScript throws a stored defaultError; with no default script configured it
		// returns null, and this method then returns null.
		WFWorkflow wf = getDefaultScript();
		if (wf != null)
		{
			WFWorkflowTask task = Script.createTask(wf);

			if (defaultVars != null)
				Script.init(defaultVars, task);

			return task;
		}

		return null;
    }

	protected void initDefaultTask(WFTask defaultTask, WFTask task)
    throws WFException
    {
		// Delegates only when both tasks are workflow tasks; any other pair is left unchanged.
		if (!(defaultTask instanceof WFWorkflowTask && task instanceof WFWorkflowTask))
            return;

        super.initDefaultTask((WFWorkflowTask)defaultTask,(WFWorkflowTask)task);
    }

	protected void reload(String name)
	throws ApplicationNotFoundException, InvalidApplicationException
	{
		// Reloads when the name is one of the three script names or a subflow used by any of the
		// three workflows. Null names or workflows from an unconfigured script simply do not
		// match.
		if (name.equals(this.name) ||
			name.equals(defaultName) ||
			name.equals(surveyName) ||
			ApplicationImpl.useSubflow(this.workflow, name) ||
			ApplicationImpl.useSubflow(this.defaultWorkflow, name) ||
			ApplicationImpl.useSubflow(this.surveyWorkflow, name))
			super.reload();
	}

	public final Iterator getWorkflows()
	{
		return new ArrayIterator(workflows);
	}

	public final WFWorkflow getScript()
	throws WFException
	{
		// initCfg sets error whenever the main script fails, so this returns a workflow only after
		// a successful load.
		if (error == null)
			return workflow;

		throw error;
	}

	public final WFWorkflow getDefaultScript()
	throws WFException
	{
		// Returns null when no default script was configured or it was refused without an error,
		// for example when its expression yielded null.
		if (defaultError == null)
			return defaultWorkflow;

		throw defaultError;
	}
	
	public final WFWorkflow getSurveyScript()
	throws WFException
	{
		// Same contract as getDefaultScript, for the survey workflow.
		if (surveyError == null)
			return surveyWorkflow;

		throw surveyError;
	}




}
