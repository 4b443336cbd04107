package com.cisco.cluster.impl.cvd.log;

import com.cisco.cluster.impl.base.config.Configuration;
import com.cisco.cluster.impl.base.log.BaseLogLevels;
import com.cisco.cluster.impl.base.log.LogService;
import com.cisco.cluster.impl.base.log.TwoWritersLogServiceImpl;
import com.cisco.log.Level;
import com.cisco.log.LogLevels;

/**
 * Provides static logging methods that forward to a base log service and/or
 * a Cisco log, whichever has been initialized.
 */
public final class Log implements BaseLogLevels {

    /**
     * The line separator. Initialized statically for efficiency.
     */
    public static String LINE_SEPARATOR = "\n";

    /**
     * Either service, both or neither may be set; each logging call writes to every one that is
     * set.
     */
    private static LogService baseService = null;
	private static com.cisco.log.Log ciscoService = null;

    private static void setService(LogService newService) {
        baseService = newService;

    }
    
    private static void setService(com.cisco.log.Log newService) {
        ciscoService = newService;

    }
    
    static {
        try {
            // getProperty may return null if the property is unset, which would leave
            // LINE_SEPARATOR null.
            LINE_SEPARATOR = System.getProperty("line.separator");
        } catch (SecurityException se) {
            LINE_SEPARATOR = "\n";
        }
    }

    private Log() {
        super();
        // Static utility class; the throw stops reflective instantiation as well.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * @param level
     * @return true if logging is enabled at the specified level
     */
    public static boolean isEnabled(int level) {

        // When both services are set, only the base service decides; the Cisco level is consulted
        // only without a base service.
        if (baseService != null) { return baseService.isEnabled(level); }
        if (ciscoService != null) {return ciscoService.isEnabled(getLevel(level)); }
        return false;
    }

    /**
     * Log the specified message at <code>DEBUG</code> level.
     * 
     * @param message
     */
	public static void debug(String message) {
		if (baseService != null) {
			baseService.write(DEBUG, message);
		}

		if (ciscoService != null) {
			// Each method maps to the Cisco level that getLevel gives for the same int, e.g. 8 to
			// XDEBUG.
			ciscoService.debug(LogLevels.DEBUG, message);
		}
	}

    /**
     * Log the specified message at <code>DEBUG</code> level.
     * 
     * @param message
     * @param t
     */
	public static void debug(String message, Throwable t) {
		if (baseService != null) {
			baseService.write(DEBUG, message, t);
		}

		if (ciscoService != null) {
			ciscoService.debug(LogLevels.DEBUG, message, t);
		}
	}

    /**
     * Log the specified message at <code>DEBUG1</code> level.
     * 
     * @param message
     */
	public static void debug1(String message) {
		if (baseService != null) {
			baseService.write(DEBUG1, message);
		}

		if (ciscoService != null) {
			ciscoService.debug(LogLevels.XDEBUG, message);
		}
	}

    /**
     * Log the specified message at <code>DEBUG1</code> level.
     * 
     * @param message
     * @param t
     */
	public static void debug1(String message, Throwable t) {
		if (baseService != null) {
			baseService.write(DEBUG1, message, t);
		}

		if (ciscoService != null) {
			ciscoService.debug(LogLevels.XDEBUG, message, t);
		}
	}

    /**
     * Log the specified message at <code>DEBUG2</code> level.
     * 
     * @param message
     */
	public static void debug2(String message) {
		if (baseService != null) {
			baseService.write(DEBUG2, message);
		}

		if (ciscoService != null) {
			ciscoService.debug(LogLevels.XDEBUG2, message);
		}

	}

    /**
     * Log the specified message at <code>DEBUG2</code> level.
     * 
     * @param message
     * @param t
     */
	public static void debug2(String message, Throwable t) {
		if (baseService != null) {
			baseService.write(DEBUG2, message, t);
		}

		if (ciscoService != null) {
			ciscoService.debug(LogLevels.XDEBUG2, message, t);
		}
	}

    /**
     * Log the specified message at <code>DEBUG3</code> level.
     * 
     * @param message
     */
	public static void debug3(String message) {
		if (baseService != null) {
			baseService.write(DEBUG3, message);
		}

		if (ciscoService != null) {
			ciscoService.debug(LogLevels.XDEBUG3, message);
		}
	}

    /**
     * Log the specified message at <code>DEBUG3</code> level.
     * 
     * @param message
     * @param t
     */
	public static void debug3(String message, Throwable t) {
		if (baseService != null) {
			baseService.write(DEBUG3, message, t);
		}

		if (ciscoService != null) {
			ciscoService.debug(LogLevels.XDEBUG3, message, t);
		}
	}

    /**
     * Log the specified message at <code>DEBUG4</code> level.
     * 
     * @param message
     */
	public static void debug4(String message) {
		if (baseService != null) {
			baseService.write(DEBUG4, message);
		}

		if (ciscoService != null) {
			ciscoService.debug(LogLevels.XDEBUG4, message);
		}
	}

    /**
     * Log the specified message at <code>DEBUG4</code> level.
     * 
     * @param message
     * @param t
     */
	public static void debug4(String message, Throwable t) {
		if (baseService != null) {
			baseService.write(DEBUG4, message, t);
		}

		if (ciscoService != null) {
			ciscoService.debug(LogLevels.XDEBUG4, message, t);
		}
	}

    /**
     * Log the specified message at <code>DEBUG5</code> level.
     * 
     * @param message
     */
	public static void debug5(String message) {
		if (baseService != null) {
			baseService.write(DEBUG5, message);
		}

		if (ciscoService != null) {
			ciscoService.debug(LogLevels.XDEBUG5, message);
		}
	}

    /**
     * Log the specified message at <code>DEBUG5</code> level.
     * 
     * @param message
     * @param t
     */
	public static void debug5(String message, Throwable t) {
		if (baseService != null) {
			baseService.write(DEBUG5, message, t);
		}

		if (ciscoService != null) {
			ciscoService.debug(LogLevels.XDEBUG5, message, t);
		}
	}

    /**
     * Does nothing.
     * 
     * @param c
     */
	public static void print(char c) {
	}

    /**
     * Does nothing.
     * 
     * @param s
     */
	public static void print(String s) {
	}

	/**
	 * Installs a base service; a later call replaces it, and any Cisco service stays in place.
	 */
	public static void init(String component, Configuration config, String configName) {
		setService(new TwoWritersLogServiceImpl(component, config, configName));
	}

	/**
	 * Installs a Cisco service alongside any base service instead of replacing it.
	 */
	public static void init(com.cisco.log.Log service) {
		setService(service);
	}
	
    /**
     * Returns only the Cisco service, or null when none was set.
     */
    public static com.cisco.log.Log getLog(){
        return ciscoService;
    }
    
	/**
	 * Maps base levels 0 to 12 onto Cisco levels; any other value, including negatives, falls to
	 * XDEBUG5.
	 */
	public static Level getLevel(int baseLevel){
    	switch(baseLevel){
    	case EMERG:
    		return LogLevels.EMERGENCY;
    	case ALERT:
    		return LogLevels.ALERT;
    	case FATAL:
    		return LogLevels.FATAL;
    	case ERROR:
    		return LogLevels.ERROR;
    	case WARNING:
    		return LogLevels.WARNING;
    	case NOTIFY:
    		return LogLevels.NOTIFY;
    	case INFO:
    		return LogLevels.INFO;
    	case DEBUG:
    		return LogLevels.DEBUG;
    	case DEBUG1:
    		return LogLevels.XDEBUG;
    	case DEBUG2:
    		return LogLevels.XDEBUG2;
    	case DEBUG3:
    		return LogLevels.XDEBUG3;
    	case DEBUG4:
    		return LogLevels.XDEBUG4;
    	case DEBUG5:
    		return LogLevels.XDEBUG5;
    	default:
    		return LogLevels.XDEBUG5;
    	}  		
    }
}
