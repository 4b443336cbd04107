/*
 * Implements the expression manager: it parses formula text into expression objects, describes
 * script variable types, lists suggested constant values for given target types, checks identifier
 * names and tracks its own lifecycle state. The anonymous context and the ScriptVariableTypes enum
 * work together. The enum maps type names to classes in both directions, and the context uses it
 * to expand names, compress classes and pick default values. Parsing goes through the generated
 * parsers sexpr_parser and expr_parser, and most conversions pass straight to NodeImpl. init,
 * postStart and destroy fill and clear static fields (log, locales, cluster time zone, license,
 * bridge) that are also copied into NodeImpl, so init must run before any other method that logs.
 */
package com.cisco.expression.impl;

import com.cisco.cccalendar.CCCalendar;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.License;
import com.cisco.cluster.LicenseObserver;
import com.cisco.cluster.MonitoringNotSupportedException;
import com.cisco.contact.Contact;
import com.cisco.doc.Document;
import com.cisco.doc.EmptyDocument;
import com.cisco.expression.ClassDescriptor;
import com.cisco.expression.EmptyExpressionException;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionBridge;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionEvaluationException;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionManager;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionParsingException;
import com.cisco.expression.Selection;
import com.cisco.expression.WFExpressionContext;
import com.cisco.file.File;
import com.cisco.grammar.MultiDigitGrammar;
import com.cisco.grammar.Recognizable;
import com.cisco.holiday.BusinessCalendar;
import com.cisco.lang.sync.Async;
import com.cisco.locale.AppLocale;
import com.cisco.log.DebugBuffer;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.script.Script;
import com.cisco.script.UserScript;
import com.cisco.session.Session;
import com.cisco.text.LocaleFormat;
import com.cisco.timezone.ClusterTimeZone;
import com.cisco.user.User;
import com.cisco.util.ArrayIterator;
import com.cisco.util.Currency;
import com.cisco.util.EmptyIterator;

import java.beans.Beans;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implementation of {@link com.cisco.expression.ExpressionManager}
 *
 */
public final class ExpressionManagerImpl extends ExpressionManager implements Constants, LogLevels, Mnemonics
{
    /**
     * Reserved words that checkIdentifier rejects, matched case-sensitively by isKeyword. Besides
     * the Java keywords, the list also holds interruptible and uninterruptible.
     */
    private static final String[] KEYWORDS = {
        "abstract",    "default",       "if",            "private",      "this",
        "boolean",     "do",            "implements",    "protected",    "throw",
        "break",       "double",        "import",        "public",       "throws",
        "byte",        "else",          "instanceof",    "return",       "transient",
        "case",        "extends",       "int",           "short",        "try",
        "catch",       "final",         "interface",     "static",       "void",
        "char",        "finally",       "long",          "strictfp",     "volatile",
        "class",       "float",         "native",        "super",        "while",
        "const",       "for",           "new",           "switch",
        "interruptible", "continue",    "goto",          "package",      "synchronized",
        "uninterruptible"  
    };
    /**
     * Type names that identifiers may not use unless checkIdentifier is called with friendly set
     * to true. The match is case-sensitive, so "prompt" passes where "Prompt" fails.
     */
    private static final String[] FRIENDLY_TYPES = {
        "Prompt",      "Contact",        "Session",        "User",         "Grammar",
        "Document",    "Language",       "Currency",       "Calendar",     "Script"
    };
    /**
     * Literal words that identifiers may not use. checkIdentifier compares these arrays after
     * lowercasing the name, so "TRUE" or "Mon" is rejected too.
     */
    private static final String[] BOOLEAN_LITERALS =    { "true",       "false" };
    private static final String[] DAY_OF_WEEK_LITERALS =
    					{ "sun",        "mon",          "tue",          "wed",          "thu",
                          "fri",        "sat" };
    private static final String[] GENDER_LITERALS =     { "neutral",    "male",         "female" };
    /**
     * Compared before lowercasing, so only the exact spelling "null" is rejected as the null
     * literal.
     */
    private static final String NULL_LITERAL =          "null";
    
    static License license = null;

    /**
     * Set in init and shared with NodeImpl through its own static fields of the same names.
     * getDefaultResult reads clusterTZ for its Date, Time and TimeZone fallbacks.
     */
    static AppLocale appLocales = null;
    static ClusterTimeZone clusterTZ = null;
    /**
     * Obtained first in init, because resetState writes to it on every state change.
     */
    static Log log = null;
    static ExpressionBridge bridge;
    static ExpressionManagerImpl manager;
    private com.cisco.wfapi.expression.Expression.Manager wfapiMgr = null;
    /**
     * Read once when the class loads and appended to the manager name in the module start and stop
     * log entries.
     */
    private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

    /**
     * Expression Context for variable types in uCCX scripts.
     * 
     * @note : If a new type is added here, make sure to add it to the 
     *         {@link ScriptVariableTypes} enum as well.
     */
    static final ExpressionContext context = new WFExpressionContext() {
    	// Type names offered as the compact vocabulary. Every name here has an entry in
    	// ScriptVariableTypes, so getClassItems can expand each one to a non-null class.
    	public Iterator getCompressTypes() {
    		return new ArrayIterator(new String[] {
    			"int",         "String",         "char",           
    			"float",       "long",           "double",       "byte",         "short",          "boolean",
    		    "Map",         "User",           "Contact",        "Session",      "Prompt",
    			"Grammar",     "Document",       "Language",       "Currency",     "Date",
    			"Time",		   "TimeZone",       "BigInteger",     "BigDecimal",   "Iterator",
                "Script",      "CCCalendar"
    		});
    	}
    	// A null type counts as friendly. Array dimensions are stripped first, so String[][] is
    	// judged as String. Value classes must match exactly, while interface and reference types
    	// also accept subclasses; for example, any implementation of Contact is friendly.
    	public boolean isFriendly(Class type) {
    	    if (type == null) {
    	        return true;
    	    }
    		while (type.isArray()) {
    			type = type.getComponentType();
    		}
    		// account for selected expr variable types
    		return Integer.class    .equals(type)                          ||
               String.class    .equals(type)                          ||
               Character.class .equals(type)                          ||
               Float.class     .equals(type)                          ||
               Long.class      .equals(type)                          ||
               Double.class    .equals(type)                          ||
               Byte.class      .equals(type)                          ||
               Short.class     .equals(type)                          ||
               Boolean.class   .equals(type)                          ||
               Map.class       .equals(type)                          ||
  			   Locale.class    .equals(type)                          ||
               Currency.class  .equals(type)                          ||
               User.class      .isAssignableFrom(type)                ||
               Contact.class   .isAssignableFrom(type)                ||
               Session.class   .isAssignableFrom(type)                ||
               Playable.class  .isAssignableFrom(type)                ||
               Recognizable.class.isAssignableFrom(type)              ||
               Document.class  .isAssignableFrom(type)                ||
               Date.class      .isAssignableFrom(type)                ||
               Time.class      .isAssignableFrom(type)                ||
               TimeZone.class  .isAssignableFrom(type)                ||
               BigInteger.class.isAssignableFrom(type)                ||
               BigDecimal.class.isAssignableFrom(type)                ||
               Iterator.class  .isAssignableFrom(type)                ||
               BusinessCalendar.class.isAssignableFrom(type)          ||
               Script.class     .isAssignableFrom(type)               ||
               Void.class.equals(type)                                ||
               Expression.class   .equals(type)                       ||
               CCCalendar.class.equals(type);
    	}
		// Linear lookup by exact, case-sensitive name in enum order. "Integer" gives
		// Integer.class, "Locale" gives Locale.class, and an unknown name gives null.
		public Class expandType(String id) {
			return ScriptVariableTypes.findTypeClass(id);
		}
    	// Builds the display name of a class. For example, Integer[][] gives "int[][]", because
    	// INT is the preferred reverse entry; Locale gives "Language"; a null type gives the empty
    	// string.
    	public String compressType(Class type) {
    		if (type == null) {
    			return "";
    		}
    		StringBuffer buf = new StringBuffer();
    		int i = 0;
    		// Counts array dimensions here so the same number of "[]" suffixes can be added after
    		// the base name.
    		while (type.isArray()) {
    			i++;
    			type = type.getComponentType();
    		}
    		String typeName = ScriptVariableTypes.findTypeName(type);
    		if (typeName != null) {
                buf.append(typeName);	
    		} else {
    			// For classes the enum does not know, only the java.lang. prefix (10 characters)
    			// is dropped. StringBuilder becomes "StringBuilder", while java.util.List keeps
    			// its full name.
    			String tn = type.getName();
    			if (tn.startsWith("java.lang.")) tn = tn.substring(10);
    			buf.append(tn);
    		}
    	    for ( ;i > 0; i--) { buf.append("[]"); }
    		return buf.toString();
    	}
    	// Returns the starting value for a variable of the given type. Matches use equals, not
    	// isAssignableFrom, so a subclass of a listed type falls through to the final null even
    	// though isFriendly accepts it. Null and array types also give null.
    	public Object getDefaultResult(Class type) {
    		if (type == null || type.isArray()) {
    			return null;
    		}
    		if (Integer.class.equals(type)) {
    			return Integer.valueOf(0);
    		}
    		if (String.class.equals(type)) {
    			return "";
    		}
    		if (Character.class.equals(type)) {
    			return Character.valueOf((char) 0);
    		}
    		if (Float.class.equals(type)) {
    			return Float.valueOf(0f);
    		}
    		if (Long.class.equals(type)) {
    			return Long.valueOf(0);
    		}
    		if (Double.class.equals(type)) {
    			return Double.valueOf(0d);
    		}
    		if (Byte.class.equals(type)) {
    			return Byte.valueOf((byte) 0);
    		}
    		if (Short.class.equals(type)) {
    			return Short.valueOf((short) 0);
    		}
    		if (Boolean.class.equals(type)) {
      			return Boolean.FALSE;
      		}
    		if (User.class.equals(type)) {
    			return null;
    		}
    		if (Contact.class.equals(type)) {
    			return null;
    		}
    		if (Session.class.equals(type)) {
    			return null;
    		}
    		if (Playable.class.equals(type)) {
    			return EmptyPrompt.prompt;
    		}
    		// Creates a fresh grammar on each call rather than sharing one, unlike the empty
    		// prompt and document singletons above.
    		if (Recognizable.class.equals(type)) {
    			return new MultiDigitGrammar();
    		}
    		if (Document.class.equals(type)) {
    			return EmptyDocument.document;
    		}
    		if (Locale.class.equals(type)) {
    			return Locale.getDefault();
    		}
    		if (Currency.class.equals(type)) {
    			return Currency.getDefault();
    		}
    		// Prefers a DateConstant. If its constructor throws a lexical exception, the fallback
    		// is a literal built from the current date and the cluster's primary time zone, which
    		// relies on init having set clusterTZ.
    		if (Date.class.equals(type)) {
    			try {
    			    return new DateConstant(Date.class, -1, -1);
    			} catch (ExpressionLexicalException e) {
    				return new com.cisco.util.DateLiteral(
    						new Date(),
    						2,
    						2,
    						clusterTZ.getPrimaryTimezone()
    				);
    			}
    		}
    		if (Time.class.equals(type)) {
    			try {
    				return new DateConstant(Time.class, -1, -1);
    			} catch (ExpressionLexicalException e) {
    				return new com.cisco.util.TimeLiteral(
    						new Time(System.currentTimeMillis()),
    						2,
    						clusterTZ.getPrimaryTimezone()
    				);
    			}
    		}
    		// The fallback checks clusterTZ for null and uses the JVM default time zone when the
    		// cluster time zone has not been set up.
    		if (TimeZone.class.equals(type)) {
    			try {
    				return new TimeZoneConstant((byte) 1, -1, -1);
    			} catch (ExpressionLexicalException e) {
    				if ( clusterTZ != null )
    					return clusterTZ.getPrimaryTimezone();
    				else
    					return TimeZone.getDefault();
    			}
    		}
    		if (BigInteger.class.equals(type)) {
    			return BigInteger.valueOf(0);
    		}
    		if (BigDecimal.class.equals(type)) {
    			return BigDecimal.valueOf(0);
    		}
    		if (Iterator.class.equals(type)) {
    			return EmptyIterator.iterator;
    		}
    		if (BusinessCalendar.class.equals(type)) {
    			return null;
    		}
    		if (Script.class.equals(type)) {
    			return null;
    		}
    		// A void type, meaning a statement rather than a value, defaults to a new Block.
    		if (Void.class.equals(type)) {
    			return new Block();
    		}
            if (Map.class.equals(type)) {
                return null;
            }
            if (CCCalendar.class.equals(type)) {
                return null;
            }
    		// Any type not matched above, including subclasses of the listed types, has no
    		// default.
    		return null;
    	}
		// Accepts every class, so the context itself never narrows which types an expression may
		// produce.
		public boolean supports(Class type) {
			return true;
		}
		// An empty formula has no value. It is signalled as EmptyExpressionException so that
		// callers can tell it apart from a parse error.
		public Object getEmptyResult() throws ExpressionException
		{
			throw new EmptyExpressionException("no formula entered");
		}
	};
	
    /**
     * Maintains mapping of script variable type names to their Java 
     * class counterparts..
     */
    public enum ScriptVariableTypes {
		INT("int", Integer.class, true),
		INTEGER("Integer", Integer.class, false),
		CHAR("char", Character.class, true),
		CHARACTER("Character", Character.class, false),
		BOOLEAN("boolean", Boolean.class, true),
		BOOLEAN2("Boolean", Boolean.class, false),
		BYTE("byte", Byte.class, true),
		FLOAT("float", Float.class, true),
		FLOAT2("Float", Float.class, false),
		LONG("long", Long.class, true),
		LONG2("Long", Long.class, false),
		DOUBLE("double", Double.class, true),
		DOUBLE2("Double", Double.class, false),
		SHORT("short", Short.class, true),
		STRING("String", String.class, true),
		MAP("Map", Map.class, true),			
		PROMPT("Prompt", Playable.class, true),		
		CONTACT("Contact", Contact.class, true),		
		SESSION("Session", Session.class, true),		
		USER("User", User.class, true),		
		GRAMMAR("Grammar", Recognizable.class, true),		
		DOCUMENT("Document", Document.class, true),		
		LANGUAGE("Language", Locale.class, true),	
		LOCALE("Locale", Locale.class, false),		
		CURRENCY("Currency", Currency.class, true),	
		DATE("Date", java.util.Date.class, true),		
		TIME("Time", Time.class, true),		
		TIMEZONE("TimeZone", java.util.TimeZone.class, true),	
		TIMEZONE2("Timezone", java.util.TimeZone.class, false),	
		BIGINTEGER("BigInteger", BigInteger.class, true),	
		BIGDECIMAL("BigDecimal", BigDecimal.class, true),	
		ITERATOR("Iterator", Iterator.class, true),	
		CALENDAR("Calendar", BusinessCalendar.class, true),	
		SCRIPT("Script", Script.class, true),
		VOID("void", Void.class, true),
		EXPRESSION("Expression", Expression.class, true),
		CCCALENDAR("CCCalendar", com.cisco.cccalendar.CCCalendar.class, true);
		
		private final String typeName;
		private final Class  typeClass;
		// denotes if this is the type to be associated with this type class 
		// when reversing the lookup. this is necessary for only primitive
		// types since our ExpressionContext assumes that capitalized names are
		// the object equivalent of the more primitive name ie. double, Double
		// The flag denotes whether or not the primitive type is the preferred 
		// name for reverse lookups
		private final boolean reverseMatch;
		
		ScriptVariableTypes(final String typeName, final Class typeClass, boolean reverseMatch) {
			this.typeName = typeName;
			this.typeClass = typeClass;
			this.reverseMatch = reverseMatch;
		}

		/**
		 * Returns the class of the first entry whose name equals the given string exactly. A null
		 * argument never matches, because equals on a non-null name returns false, so the result
		 * is null.
		 */
		public static Class findTypeClass(String type) {
			
			for ( ScriptVariableTypes scriptVariableType : ScriptVariableTypes.values() ) {
				
				if ( scriptVariableType.typeName != null && scriptVariableType.typeName.equals(type) ) {
					return scriptVariableType.typeClass;
				}
			}
			
			// no match
			return null;
		}
		
		/**
		 * Only entries flagged reverseMatch count here. Each class in the enum has exactly one
		 * such entry; Integer.class, for example, maps back to "int", never to "Integer". A class
		 * not in the enum gives null.
		 */
		public static String findTypeName(Class clazz) {
			
			for ( ScriptVariableTypes scriptVariableType : ScriptVariableTypes.values() ) {
				
				if ( scriptVariableType.typeClass != null && scriptVariableType.typeClass.equals(clazz)
                        && scriptVariableType.reverseMatch ) {
				    return scriptVariableType.typeName;
				}
			}
			
			// no match
			return null;
		}
    };
	/**
	 * Tells whether class c suits any of the target classes. When b is true it tests
	 * convertibility, and when false it tests assignability, using the Expression rules. A null
	 * target array matches only a null c.
	 */
	private static boolean isAssignableOrConvertable(Class c, Class[] classes, boolean b)
	{
		if (classes == null) return c == null;
		if (b) {
			for (int i = 0; i < classes.length; i ++) {
				// Object targets are skipped, so a target array that holds only Object.class
				// matches nothing and yields no suggestions.
				if (Object.class == classes [i]) continue;
				if (Expression.isConvertableTo(c, classes [i])) {
					return true;
				}
			}
            return false;
		}
		for (int i = 0; i < classes.length; i ++) {
			if (Object.class == classes [i]) continue;
			if (Expression.isAssignableTo(c, classes [i])) {
				return true;
			}
		}
        return false;
	}
    /**
     * True from construction until the finally block in postStart. It decides whether resetState()
     * moves to the initializing state or the in-service state.
     */
    private boolean constructing = true;
    /**
     * Set in init and cleared in destroy.
     */
    private ManagerContainer container;
    /**
     * Sets up the shared static state in a fixed order: log first, then the state change,
     * configuration, locales, cluster time zone, the bridge registration and the companion
     * manager. Any exception moves the state to out of service and is rethrown as
     * ManagerException.
     */
    protected void init(ManagerContainer c) throws ManagerException
    {
        container = c;
        try
        {
        	// Must come first. resetState calls log.log on every state change, and that call is
        	// not guarded against null.
        	log = Log.getLog("EXPR_MGR");
            NodeImpl.log = log;
        	// constructing is still true here, so this moves the state to the initializing value,
        	// 1.
        	resetState();
            initConfig();
            appLocales = new AppLocale();
            NodeImpl.appLocales = appLocales;
            clusterTZ = new ClusterTimeZone();
            NodeImpl.clusterTZ = clusterTZ;
            // Registers this object as the global expression manager and keeps the returned bridge
            // for later use.
            bridge = ExpressionManager.setManager(this);
            manager = this;
            // A companion manager for the other expression API. It creates and copies
            // WFExpressionStub objects and returns friendly names unchanged.
            wfapiMgr = new com.cisco.wfapi.expression.Expression.Manager() {
                {
                    // The instance initializer registers the new object as that API's global
                    // manager as soon as it is constructed. Its destroy method removes the
                    // registration again.
                    com.cisco.wfapi.expression.Expression.Manager.setManager(this);
                }
                public com.cisco.wfapi.expression.Expression.Stub defineStub() {
                    return new WFExpressionStub();
                }
                public com.cisco.wfapi.expression.Expression.Stub clone(com.cisco.wfapi.expression.Expression.Stub stub) {
                    return new WFExpressionStub((WFExpressionStub)stub);
                }
                public String getFriendlyName(String str) {
                    return str;
                }
                public void destroy() {
                    com.cisco.wfapi.expression.Expression.Manager.setManager2Null();
                }
            };
            // Still constructing, so the state stays at 1 and no transition is logged. The
            // in-service state is reached only in postStart.
            resetState();
        }
        catch (Exception e)
        {
            // Moves the state to 3, which resetState logs as out of service. The state is left
            // there and is not moved on to initializing.
            resetState(3);
            throw new ManagerException("Cannot instantiate " + getName(), e);
        }
    }

    /**
     * Only writes a debug trace. No state change or resource setup happens here.
     */
    protected void start() throws ManagerException
    {
    	if (log.isEnabled(DEBUG)) {
    		log.debug(DEBUG, "ExpressionManagerImpl-start()");
    	}
    }

    /**
     * Chooses the license and publishes it to this class and to NodeImpl, then starts the dialog
     * setup in design time. The finally block moves the manager into service even if these steps
     * throw.
     */
    protected void postStart() throws ManagerException
    {
    	if (log.isEnabled(DEBUG)) {
    		log.debug(DEBUG, "ConfigManagerImpl-postStart()");
    	}

        try
        {
            // This local variable hides the static field of the same name. That is why the
            // assignment below names ExpressionManagerImpl.license explicitly.
            License license = null;
            // Only one named local service supplies the real cluster license; every other service
            // keeps null and gets the permissive object below.
            try {
                // the license is only taken from the CCX engine service
                if (Cluster.getCluster().getLocalService().getName().
                        equals("Cisco Unified CCX Engine")) {
                    license = Cluster.getCluster().getLicense();
                }
            }
            catch (IllegalStateException e1) {
                // ignored, falls back to the permissive license below
            }

            if (license == null) {
            	license = new License() {
            		public Iterator info() { return EmptyIterator.iterator; }
            		public int get(String key) { return -1; }
            		public Async getAsync(String key, String clientData) { return null; }
            		public boolean checkout(String key) { return true; }
                    public boolean getExpiryError() {
                        return false;
                    }
                    public String getExpDate(String key) {
                        return null;
                    }
                    public boolean checkout(String key, boolean permit) {
                        return true;
                    }
                    public int getDeploymentType()
                    {
                        return 0;
                    }

                    public void setDeploymentType(int deploymentType)
                    {
                    }

                    @Override
                    public void addObserver(LicenseObserver observer)
                            throws MonitoringNotSupportedException
                    {
                    }

                    public void refresh()
                    {
                    }

                    @Override
                    public void removeObserver(LicenseObserver observer)
                    {
                    }
                       
                    public void configureLicenseCountForCampaign(String campaignId, int campaignType) {
                    }
                    
                    public void deleteLicenseCountForCampaign(String campaignId) {
                    }
                    
                    public int getAvailablePermits(String featureName) {
                        return -1;
                    }
                    
                    public int getMaxPermitsForPlatform(String platform) {
                        return -1;
                    }
                    
                    public String getPlatformType() {
                        return null;
                    }
            	};
            }
        	// Publishes the license to both the static field and NodeImpl, so that node evaluation
        	// sees the same license object.
        	ExpressionManagerImpl.license = license;
        	NodeImpl.license = ExpressionManagerImpl.license;
	        // Beans.isDesignTime is true only in a visual editing environment. There the dialog is
	        // set up on a separate thread so that postStart does not wait for it.
	        if (Beans.isDesignTime()) {
	            new com.cisco.executor.Thread("INIT", "EXPR_DLG", log)
	            {
	                @Override
	                public void run()
	                {
	                    ExpressionDialog.init();
	                }
	            }.start();
	        }
        }
        finally
        {
            // always leave the constructing state
            constructing = false;
            // With constructing now false, this moves the state to in service, 2, unless shutdown
            // has already begun.
            resetState();
        }
    }




    /**
     * Empty hook called from init before locales and time zones are set up.
     */
    protected void initConfig()
    {
    }

    /**
     * Moves to the shutdown state first, which logs the shutdown and module-stop entries. It then
     * removes the companion manager's global registration before the superclass tears down.
     */
    @Override
    protected void destroy()
    {
    	resetState(5);
    	container = null;
    	wfapiMgr.destroy();
        super.destroy();
    }

    /**
     * Picks the target state from the construction flag: 1 while constructing, 2 afterwards. The
     * old value read here is not used in the choice.
     */
    protected synchronized void resetState()
    {
        int old = getState();
        int newState = old;
        if (constructing) {
            newState = 1;
        } else {
            newState = 2;
        }

        resetState(newState);
    }
    
    /**
     * Applies a state change and logs it. The values map to log keys: 1 initializing, 2 in
     * service, 3 out of service, 4 shutting down, 5 shutdown, 6 partial service.
     */
    private synchronized void resetState(int newState)
    {
        int old = getState();
        // Once the state is 4, only a move to 5 is accepted. Any other request, such as the call
        // to resetState() in postStart, is silently ignored.
        if (old == 4 && newState != 5) {
        	// cannot  "restart" once shutting down
        	return;
        }
        // State 5 is final; no later call can change it.
        if ( old == 5 )
            return;
        // An unchanged state causes neither a log entry nor a call to setState, so repeated calls
        // are harmless.
        if ( old != newState ) {
        	if (log != null && log.isEnabled(DEBUG)) log.debug().
                append("Expression Manager: ").append(Manager.State.toString(old)).append(" -> ").
                append(Manager.State.toString(newState)).flush();
            switch (newState) {
        	case 1 :
        		log.log("ModuleStart", new Object[] {getName()+'-'+procId});
        		log.log("MGR_INITIALIZING");
        		break;
        	case 2 :
        		log.log("MGR_IN_SERVICE");
        		break;
        	case 3 :
        		log.log("MGR_OUT_OF_SERVICE");
                break;
        	case 4 :
        		log.log("MGR_SHUTTING_DOWN");
        		break;
        	case 5 :
        		log.log("MGR_SHUTDOWN");
        		log.log("ModuleStop", new Object[] {getName()+'-'+procId});
        		break;
        	case 6 :
        		log.log("MGR_PARTIAL_SERVICE");
            default:
                break;
            }
            super.setState(newState);
        }
    }

    public final String getName() 
    {
        return "Expression Manager";
    }

    /**
     * Delegates formatting to NodeImpl with its flag false, whereas the parse debug traces use
     * true.
     */
    public String stringOf(Object o)
    {
    	String s = NodeImpl.stringOf(o, false);
        if (log.isEnabled(DEBUG)) log.debug().
            append("String representation of '").
            append(o).append("' is: ").
            append(s).flush();
        return s;
    }

    /**
     * A null string returns null without parsing. Otherwise the text is first checked against the
     * selection marker form "-- name --", and only non-selection text goes to the expression
     * parser. selections must not be null, because isEmpty is called on it.
     */
    public Object parse(String s, java.util.List selections, ExpressionContext context) 
    	throws ExpressionException 
    {
    	Object o = null;
    	if (s != null) {
            try {
                // The markers are 3 characters each, so the text must be longer than 6. For
                // example, "-- Yes --" (9 characters) with selections ["Yes"] yields a Selection
                // for "Yes".
                if (!selections.isEmpty() && s.length() > "-- ".length() + " --".length() 
                        && s.startsWith("-- ") && s.endsWith(" --")) {
                    // The inner name must equal a list entry exactly. "-- yes --" against ["Yes"]
                    // falls through to the expression parser.
                    String selection = s.substring("-- ".length(), s.length()-" --".length());
                    for (java.util.Iterator i = selections.iterator(); i.hasNext();) {
                        if (selection.equals(i.next())) {
                            return new Selection(selection);
                        }
                    }
                }
                o = (new sexpr_parser()).parse(new StringReader(s), context);
            } catch(ExpressionException e) {
                if (log.isEnabled(DEBUG)) log.debug().
                    append("Error occured when parsing string '").
                    append(s).append("': ").
                    append(e).flush();
                // Expression exceptions are rethrown unchanged. Any other exception is wrapped
                // below as ExpressionParsingException with the input text in its message.
                throw e;
            } catch (Exception e)
            {
                if (log.isEnabled(DEBUG)) log.debug().
                    append("Error occured when parsing string '").
                    append(s).append("': ").
                    append(e).flush();
                throw new ExpressionParsingException("error while parsing string: " + s, e);
            }
        }
        if (log.isEnabled(DEBUG)) log.debug().
        	append("Parsing string '").
        	append(s).append("' as: ").
            append(NodeImpl.stringOf(o, true)).flush();
        return o;
    }

    /**
     * Stream form of parse. It peeks at the start of the stream to spot a selection marker, then
     * puts the characters back so that the parser sees the complete input.
     */
    public Object parse(Reader stream, java.util.List selections, ExpressionContext context) 
		throws ExpressionException
	{
		Object o = null;
		if (stream != null) {
            try {
                if (!selections.isEmpty()) {
                    int max = 0;
                    for (java.util.Iterator i = selections.iterator(); i.hasNext();) {
                        int length = ((String)i.next()).length();
                        if (length > max) max = length;
                    }
                    // one extra char so that a longer input is never taken as a selection
                    max = max + "-- ".length() + " --".length() + 1;
                    // The pushback capacity must equal the number of characters that may be read
                    // ahead, or unread below would overflow.
                    PushbackReader pr = new PushbackReader(stream, max);
                    stream = pr;
                    char[] buf = new char[max];
                    int num = pr.read(buf);
                    // If all max characters were read, the input is longer than any possible
                    // marker and is not a selection. For example, reading 13 of 13 means it goes
                    // to the parser.
                    if (num > "-- ".length() + " --".length() && num < max) {
                    	String s = new String(buf, 0, num);
                        if (s.startsWith("-- ") && s.endsWith(" --")) {
                            String selection = s.substring("-- ".length(), s.length()-" --".length());
                            for (java.util.Iterator i = selections.iterator(); i.hasNext();) {
                                if (selection.equals(i.next())) {
                                    return new Selection(selection);
                                }
                            }
                        }
                    }
                    // Restores whatever was read, except when read returned -1 at end of stream.
                    // Without this, the parser would miss the first characters of the expression.
                    if (num > 0) pr.unread(buf, 0, num);
                }
                // stream now refers to the PushbackReader whenever selections were given, so the
                // parser reads from the restored position.
                o = (new sexpr_parser()).parse(stream, context);
            } catch(ExpressionException e) {
                if (log.isEnabled(DEBUG)) log.debug().
                    append("Error occured when parsing stream '").
                    append(stream).append("': ").
                    append(e).flush();
                throw e;
            } catch (Exception e) {
                if (log.isEnabled(DEBUG)) log.debug().
                    append("Error occured when parsing stream '").
                    append(stream).append("': ").
                    append(e).flush();
                throw new ExpressionParsingException("error while parsing stream: " + stream, e);
            }
        }
        if (log.isEnabled(DEBUG)) log.debug().
            append("Parsing stream '").
            append(stream).append("' as: ").
            append(NodeImpl.stringOf(o, true)).flush();
        return o;
	}

	/**
	 * Turns type text such as "int[]" into a ClassDescriptor. The text is parsed as the start of a
	 * local variable declaration, and anything that does not produce a LocalVariable is rejected,
	 * including null input.
	 */
	public ClassDescriptor parseClass(String s, ExpressionContext context) throws ExpressionException
    {
        // A variable name unlikely to clash with user text. It is appended so that a bare type
        // reads as a declaration, and the error handlers below search messages for it.
        final String DUMMY = "_______________DUMMY___________DUMMY__________DUMMY";
        Object o = null;
        if (s != null) {
            try {
            	// The throwaway context has no variables and rejects any put. Its type hooks are
            	// forwarded to the context in scope, so type names expand the same way as in
            	// normal parsing.
            	o = (new expr_parser()).parse(new StringReader(s + " " + DUMMY), new ExpressionContext() {
					protected Iterator keys0()                              { return EmptyIterator.iterator;            }
					protected Class getType0(String key)                    { return null;                              }
					protected boolean isFinal0(String key)                  { return false;                             }
					protected Object get0(String key)                       { return null;                              }
					protected boolean containsKey0(String key)              { return false;                             }
					protected Object put0(String key, Object value)         { throw new IllegalStateException("not supported"); }
					
					public Iterator getCompressTypes() { return context.getCompressTypes(); }
			    	public boolean isFriendly(Class type) { return context.isFriendly(type); }
					public Class expandType(String id) { return context.expandType(id);     }
			    	public String compressType(Class type) { return context.compressType(type); }
			    	public Object getDefaultResult(Class type) { return context.getDefaultResult(type); }
					public boolean supports(Class type) { return context.supports(type); }
					public Object getEmptyResult() throws ExpressionException { return context.getEmptyResult(); }
				});
            } catch (ExpressionLexicalException e) {
                // An error message that mentions the appended name would expose it to the user, so
                // it is replaced with a generic message.
                if (e.getMessage().indexOf(DUMMY) != -1) e = new ExpressionLexicalException("invalid class descriptor");
                if (log.isEnabled(DEBUG)) log.debug().
                    append("Error occured when parsing class string '").
                    append(s).append("': ").
                    append(e).flush();
                throw e;
            } catch (ExpressionException e) {
                if (e.getMessage().indexOf(DUMMY) != -1) e = new ExpressionException("invalid class descriptor");
                if (log.isEnabled(DEBUG)) log.debug().
                    append("Error occured when parsing class string '").
                    append(s).append("': ").
                    append(e).flush();
                throw e;
            } catch (Exception e) {
                if (log.isEnabled(DEBUG)) log.debug().
                    append("Error occured when parsing class string '").
                    append(s).append("': ").
                    append(e).flush();
                throw new ExpressionParsingException("error while parsing class string: " + s, e);
            }
        }
        // Reached with null when s was null. Any result that is not a LocalVariable, such as an
        // expression followed by the extra name, is reported as not a class.
        if (!(o instanceof LocalVariable)) {
            ExpressionLexicalException e = new ExpressionLexicalException(
					"expression not representing a class: " + s);
            if (log.isEnabled(DEBUG)) log.debug().
                append("Error occured when parsing class string '").
                append(s).append("': ").
                append(e).flush();
            throw e;
        }
        ClassDescriptorImpl c = new ClassDescriptorImpl((LocalVariable)o);
        if (log.isEnabled(DEBUG)) log.debug().
            append("Parsing class string '").
            append(s).append("' as: ").
            append(c.getTypeName(context)).flush();
        return c;
    }

    public Class promote(Class c, boolean array) 
    	throws ExpressionLexicalException 
    {
    	return NodeImpl.promote(c, array);
    }

    public Object unwrap(Object o, Class type) 
		throws ExpressionEvaluationException 
    {
    	return NodeImpl.unwrap(o, type);
    }

    public Number increment(Number n) 
    { 
    	return NodeImpl.increment(n); 
    }
    
    public Number decrement(Number n) 
    { 
    	return NodeImpl.decrement(n); 
    }

    /**
     * A lexical exception from the compatibility test is logged and treated as incompatible, so
     * callers never see it.
     */
    public boolean isCompatible(Class c1, Class c2) 
    {
    	try {
	    	boolean b = NodeImpl.isCompatible(c1, c2);
	        if (log.isEnabled(DEBUG)) log.debug().
	            append(c1).append(" is").
	            append(b? " " : " not ").
	            append("compatible with ").
	            append(c2).flush();
    		return b;
    	} catch (ExpressionLexicalException e) {
            if (log.isEnabled(DEBUG)) log.debug().
                append("Error occured when testing compability between ").
                append(c1).append(" and ").
                append(c2).append(": ").
                append(e).flush();
    	    return false;
    	}
    }

    public Class convertableTo(Class c1, Class c2) 
        throws ExpressionLexicalException 
    {
    	return NodeImpl.convertableTo(c1, c2);
    }

    /**
     * Converts through NodeImpl. The optional info text only appears in the debug trace, in
     * parentheses after the target class; failures are logged and rethrown unchanged.
     */
    public Object convert(Object o, Class c, String info) 
    	throws ExpressionException 
    {
    	try {
	    	Object r = NodeImpl.convert(o, c, info);
	        if (log.isEnabled(DEBUG)){
                DebugBuffer debug = log.debug();
                debug.append("Converting '").
                    append(o).append("' to ").
                    append(c);
                if (info != null) {
                    debug.append("(").append(info).append(")");
                }
                debug.append(" as: ").append(NodeImpl.stringOf(r, true)).flush();
            }
        	return r;
    	} catch (ExpressionException e) {
            if (log.isEnabled(DEBUG)) log.debug().
                append("Error occured when converting '").
                append(o).append("' to ").
                append(c).append(": ").
                append(e).flush();
    	    throw e;
    	}
    }

    public String[] getEncodingInfo(Class c1, Class c2) 
    {
    	return NodeImpl.getEncodingInfo(c1, c2);
    }

    public String[] getDecodingInfo(Class c1, Class c2) 
    {
    	return NodeImpl.getDecodingInfo(c1, c2);
    }

    public Class[] getEncodingSourceTypes(Class c)
    {
    	return NodeImpl.getEncodingSourceTypes(c);
    }

    public Class[] getDecodingResultTypes(Class c)
    {
    	return NodeImpl.getDecodingResultTypes(c);
    }

    /**
     * Both editor overloads just open the expression dialog, with or without an evaluator.
     */
    public void openEditor(ExpressionPanel panel, ExpressionPanel.Evaluator evaluator)
    {
         ExpressionDialog.open(panel, evaluator);
    }

    public void openEditor(ExpressionPanel panel)
    {
        ExpressionDialog.open(panel);
    }

    /**
     * Adds the default locale first, then the locales named as keys in the language properties,
     * sorted by their string form. If reading the properties fails, only the default is added.
     */
    private static void getLocaleItems(java.util.List items)
    {
        final java.util.TreeSet locales = new java.util.TreeSet(
                new java.util.Comparator()
                {
                    public int compare(Object a, Object b)
                    {
                        return a.toString().compareTo(b.toString());
                    }
                }
        );
        // The default is added before the properties are read, so it is present even if every
        // later step fails.
        Locale sl = Locale.getDefault();
        items.add(sl);
        try
        {
            Enumeration e = com.cisco.config.Config.getProperties("LanguagePanel.properties").keys();
            while (e.hasMoreElements())
            {
                try {
                    // Keys that cannot be parsed as locales are skipped one at a time without
                    // stopping the loop.
                    locales.add(LocaleFormat.parseLocale((String)e.nextElement()));
                }
                catch (Exception e1)
                {}
            }
            // The set's comparator compares string forms, so this removes a configured entry equal
            // to the default and keeps the default from appearing twice.
            locales.remove(sl);
            for (java.util.Iterator i = locales.iterator(); i.hasNext();) {
                items.add(i.next());
            }
        }
        catch (Exception e1)
        {}
    }

    /**
     * Same pattern for time zones, ordered and de-duplicated by ID. TimeZone.getTimeZone returns
     * GMT for an unknown ID, so unrecognised keys collapse into one GMT entry rather than being
     * dropped.
     */
    private static void getTimeZoneItems(java.util.List items)
    {
        final java.util.TreeSet timezones = new java.util.TreeSet(
                new java.util.Comparator()
                {
                    public int compare(Object a, Object b)
                    {
                        return ((TimeZone)a).getID().compareTo(((TimeZone)b).getID());
                    }
                }
        );
        TimeZone stz = TimeZone.getDefault();
        items.add(stz);
        try
        {
            Enumeration e = com.cisco.config.Config.getProperties("TimeZonePanel.properties").keys();
            while (e.hasMoreElements())
            {
                try {
                    timezones.add(TimeZone.getTimeZone((String)e.nextElement()));
                }
                catch (Exception e1)
                {}
            }
            timezones.remove(stz);
            for (java.util.Iterator i = timezones.iterator(); i.hasNext();) {
                items.add(i.next());
            }
        }
        catch (Exception e1)
        {}
    }

    /**
     * Same pattern for currencies. Keys rejected by the Currency constructor are skipped, and the
     * default currency leads the list.
     */
    private static void getCurrencyItems(java.util.List items)
    {
        final java.util.TreeSet currencies = new java.util.TreeSet(
                new java.util.Comparator()
                {
                    public int compare(Object a, Object b)
                    {
                        return a.toString().compareTo(b.toString());
                    }
                }
        );
        Currency sc = Currency.getDefault();
        items.add(sc);
        try
        {
            Enumeration e = com.cisco.config.Config.getProperties("CurrencyPanel.properties").keys();
            while (e.hasMoreElements())
            {
                try {
                    currencies.add(new Currency((String)e.nextElement()));
                }
                catch (Exception e1)
                {}
            }
            currencies.remove(sc);
            for (java.util.Iterator i = currencies.iterator(); i.hasNext();) {
                items.add(i.next());
            }
        }
        catch (Exception e1)
        {}
    }

    /**
     * Lists classes in two groups: first the built-in type names expanded to classes in their
     * listed order, then classes named in the class properties, sorted by string form. The second
     * group is not de-duplicated against the first.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    private static void getClassItems(java.util.List items)
    {
        java.util.Iterator i = context.getCompressTypes();
        while (i.hasNext()) {
            items.add(context.expandType((String)i.next()));
        }
        final java.util.TreeSet classes = new java.util.TreeSet(
                new java.util.Comparator()
                {
                    public int compare(Object a, Object b)
                    {
                        return a.toString().compareTo(b.toString());
                    }
                }
        );
        try
        {
            Enumeration e = com.cisco.config.Config.getProperties("ClassPanel.properties").keys();
            while (e.hasMoreElements())
            {
                try {
                    // Loading a named class can fail in many ways. Each failure skips that name,
                    // except ThreadDeath, which is rethrown so that a stopped thread still ends.
                    classes.add(Class.forName((String)e.nextElement()));
                }
                catch (OutOfMemoryError e1)
                {}   
                catch (StackOverflowError e1)
                {}
                catch (ThreadDeath t)
                {
                	throw t;
                }
                catch (Throwable e1)
                {}
            }
            for (java.util.Iterator i1 = classes.iterator(); i1.hasNext();) {
                items.add(i1.next());
            }
        }
        catch (Exception e1)
        {}
    }

    /**
     * Lists user scripts sorted by string form. A null list is refused at once, while any failure
     * while listing or creating scripts leaves the list unchanged.
     */
    private static void getScriptItems(java.util.List items)
    {
        if (items == null) throw new NullPointerException("illegal null items");
        final java.util.TreeSet scripts = new java.util.TreeSet(
                new java.util.Comparator()
                {
                    public int compare(Object a, Object b)
                    {
                        return a.toString().compareTo(b.toString());
                    }
                }
        );
        try
        {
            String[] names = File.listPathnames(UserScript.class);
            for (int i = 0; i < names.length; i++) {
                // Paths under the templates folder are left out. The check is case-insensitive and
                // uses a backslash separator, so "Templates\\x" is skipped as well.
                if (!names[i].toLowerCase().startsWith("templates\\")) {
                    scripts.add(new UserScript(names[i]));
                }
            }
            for (java.util.Iterator i = scripts.iterator(); i.hasNext();) {
                items.add(i.next());
            }
        }
        catch (Exception e1)
        {}
    }

    /**
     * Builds the list of suggested constants for the target types, in this order: booleans,
     * locales, date, time, time zones, currencies, classes and scripts. Each group is added only
     * if its type passes isAssignableOrConvertable with the same b flag.
     */
    public Iterator getSystemItemsFor(Class[] classes, boolean b)
    {
       	java.util.List items = new java.util.LinkedList();
    	if (isAssignableOrConvertable(Boolean.class, classes, b)) {
    		items.add(Boolean.TRUE);
    		items.add(Boolean.FALSE);
    	}
    	if (isAssignableOrConvertable(Locale.class, classes, b)) {
    		getLocaleItems(items);
    	}
    	if (isAssignableOrConvertable(Date.class, classes, b)) {
            try {
                items.add(new DateConstant(Date.class, -1, -1));
            } catch (ExpressionLexicalException e) {}
    	}
     	if (isAssignableOrConvertable(Time.class, classes, b)) {
            try {
                items.add(new DateConstant(Time.class, -1, -1));
            } catch (ExpressionLexicalException e) {}
     	}
     	// Two time zone constants come first, then the default and the configured zones. A
     	// constant whose constructor throws is left out without affecting the others.
     	if (isAssignableOrConvertable(TimeZone.class, classes, b)) {
            try {
                items.add(new TimeZoneConstant((byte) 1, -1, -1));
            } catch (ExpressionLexicalException e) {}
            try {
                items.add(new TimeZoneConstant((byte) 2, -1, -1));
            } catch (ExpressionLexicalException e) {}
            getTimeZoneItems(items);
    	}
    	if (isAssignableOrConvertable(Currency.class, classes, b)) {
    		getCurrencyItems(items);
    	}
     	if (isAssignableOrConvertable(Class.class, classes, b)) {
    		getClassItems(items);
     	}
     	if (isAssignableOrConvertable(Script.class, classes, b)) {
     		getScriptItems(items);
     	}
  		return items.iterator();
    }

    /**
     * Returns the single shared static context described above.
     */
    public ExpressionContext getDefaultContext()
    {
		return context;
    }

    /**
     * Exact, case-sensitive match, so "If" or "CLASS" is not treated as a keyword.
     */
    public boolean isKeyword(String s)
    {
        for (int i = 0; i < KEYWORDS.length; i++)
        {
            if (KEYWORDS[i].equals(s)) return true;
        }
        return false;
    }

    public void checkIdentifier(String s) throws ExpressionLexicalException {
    	checkIdentifier(s, false);
    }
    
    /**
     * Checks in this order: shape, keywords, friendly types (only when friendly is false) and the
     * null literal, all case-sensitive; then boolean, day-of-week and gender literals after
     * lowercasing. The first failure throws ExpressionLexicalException.
     */
    public void checkIdentifier(String s, boolean friendly) throws ExpressionLexicalException
    {
        // Surrounding spaces are removed before checking, so " total " is checked as "total". The
        // caller's string itself is not changed.
        s = s.trim();
        if (s.length() > 0)
        {
            char c = s.charAt(0);
            // Only ASCII letters and underscore may start a name, and ASCII digits are also
            // allowed after it. For example, "_a1" passes, "1a" fails here and "a-b" fails in the
            // loop.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_')
            {
                for (int i = 1; i < s.length(); i++)
                {
                    c = s.charAt(i);
                    if  (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_'))
                    {
                        throw new ExpressionLexicalException(
                                "Identifier name must contain only letters, numbers or underscores: " + s
                        );
                    }
                }
            }
            else
            {
                throw new ExpressionLexicalException(
                        "Identifier name must begin with a letter or an underscore: " + s
                );
            }
        }
        else
        {
            throw new ExpressionLexicalException("Identifier name cannot be empty");
        }
        if (isKeyword(s)) throw new ExpressionLexicalException(
                "Identifier name cannot be a reserved keyword: " + s
        );
        // When friendly is true, names such as "Prompt" or "Script" are accepted.
        if (!friendly) {
            for (int i = 0; i < FRIENDLY_TYPES.length; i++)
            {
                if (FRIENDLY_TYPES[i].equals(s)) throw new ExpressionLexicalException(
                        "Identifier name cannot be a friendly data type: " + s
                );
            }
        }
        if (NULL_LITERAL.equals(s)) throw new ExpressionLexicalException(
                "Identifier name cannot be the null literal: " + s
        );
        // Lowercasing makes the literal checks case-insensitive. For example, "FALSE", "Sat" and
        // "Male" are all rejected.
        s = s.toLowerCase();
        for (int i = 0; i < BOOLEAN_LITERALS.length; i++)
        {
            if (BOOLEAN_LITERALS[i].equals(s)) throw new ExpressionLexicalException(
                    "Identifier name cannot be a boolean literal: " + s
            );
        }
        for (int i = 0; i < DAY_OF_WEEK_LITERALS.length; i++)
        {
            if (DAY_OF_WEEK_LITERALS[i].equals(s)) throw new ExpressionLexicalException(
                    "Identifier name cannot be a day of week literal: " + s
            );
        }
        for (int i = 0; i < GENDER_LITERALS.length; i++)
        {
            if (GENDER_LITERALS[i].equals(s)) throw new ExpressionLexicalException(
                    "Identifier name cannot be a gender literal: " + s
            );
        }
    }
    
    /**
     * Accepts any class as a parameter type, including null.
     */
    public boolean isParameter(Class c)
    {
        return true;
    }

    /**
     * Returns null for null input. Otherwise it hashes the UTF-8 bytes of the text with SHA and
     * turns the digest into a string with NodeImpl.encode; any failure is logged and wrapped in
     * ExpressionException.
     */
    public String encodePassword(String s) throws ExpressionException
    {
        if (s == null) return null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(s.getBytes("UTF-8"));
            // digest with an argument first adds those bytes, so the hash covers the input
            // followed by the bytes of "Password", not the input alone.
            return NodeImpl.encode(md.digest("Password".getBytes("UTF-8")));
        }
        catch (Exception e)
        {
            if (log.isEnabled(DEBUG)) log.debug("Unable to retreive digest hash for password", e);
            throw new ExpressionException("unable to encode password", e);
        }
    }
}
