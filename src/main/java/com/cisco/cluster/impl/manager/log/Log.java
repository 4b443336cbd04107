/*
 * A static logging facade forwards debug messages to whichever back ends are installed: a
 * LogService built by init(compName, config, verColon), and an external log passed to init(log).
 * The two are independent, and each init replaces only its own back end, so both can be active at
 * once. isEnabled prefers the LogService when it is set; the debug methods write to every
 * installed back end. Before any init, nothing is written and isEnabled returns false. getLevel
 * turns the integer levels from BaseLogLevels into the external log's Level objects.
 */
package com.cisco.cluster.impl.manager.log;

import com.cisco.cluster.impl.base.config.Configuration;
import com.cisco.cluster.impl.base.log.BaseLogLevels;
import com.cisco.cluster.impl.base.log.LogService;
import com.cisco.cluster.impl.base.log.TwoWritersLogServiceImpl;
import com.cisco.log.Level;
import com.cisco.log.LogLevels;

public class Log implements BaseLogLevels {
    /**
     * The "\n" default stays only when a security manager refuses access to the system property.
     */
    public static String LINE_SEPARATOR =  "\n";
    static {
        try {
            LINE_SEPARATOR = System.getProperty("line.separator");
        } catch (SecurityException s) {}
    }

    /**
     * This field is set only through the private setService overloads called by init.
     */
    private static LogService logService = null;
    private static com.cisco.log.Log ciscoLog = null;
    
    private static void setService(LogService newService) {
        logService = newService;
    }

    private static void setService(com.cisco.log.Log newService) {
        ciscoLog = newService;
    }

    /**
     * When logService is set, its answer alone is used, even if the external log is installed too.
     */
    public static boolean isEnabled(int level) {
        if (logService != null) {
            return logService.isEnabled(level);
        } else if (ciscoLog != null) {
            // The external log is asked with the level converted by getLevel, e.g. DEBUG becomes
            // LogLevels.DEBUG.
            return ciscoLog.isEnabled(getLevel(level));
        } else {
            return false;
        }
    }

    public static void debug(String message) {
        if (logService != null) {
            // There is no isEnabled check here; callers such as JMXCounterPrintingThread test the
            // level first.
            logService.write(DEBUG, message);
        }
        if (ciscoLog != null) {
            // This runs even when logService also wrote, so with both installed each message
            // appears in both logs.
            ciscoLog.debug(LogLevels.DEBUG, message);
        }
    }

    public static void debug(String message, 
                                       Throwable throwable) {
        if (logService != null) {
            logService.write(DEBUG, message, throwable);
        }
        if (ciscoLog != null) {
            ciscoLog.debug(LogLevels.DEBUG, message, throwable);
        }
    }

    /**
     * On the external log, DEBUG1 maps to XDEBUG, and DEBUG2 through DEBUG5 map to XDEBUG2 through
     * XDEBUG5, the same pairing as getLevel.
     */
    public static void debug1(String message) {
        if (logService != null) {
            logService.write(DEBUG1, message);
        }
        if (ciscoLog != null) {
            ciscoLog.debug(LogLevels.XDEBUG, message);
        }
    }

    public static void debug1(String message, 
                                       Throwable throwable) {
        if (logService != null) {
            logService.write(DEBUG1, message, throwable);
        }
        if (ciscoLog != null) {
            ciscoLog.debug(LogLevels.XDEBUG, message, throwable);
        }
    }

	public static void debug2(String message) {
		if (logService != null) {
			logService.write(DEBUG2, message);
		}
		if (ciscoLog != null) {
			ciscoLog.debug(LogLevels.XDEBUG2, message);
		}
	}

	public static void debug2(String message, Throwable throwable) {
		if (logService != null) {
			logService.write(DEBUG2, message, throwable);
		}
		if (ciscoLog != null) {
			ciscoLog.debug(LogLevels.XDEBUG2, message, throwable);
		}
	}

	public static void debug3(String message) {
		if (logService != null) {
			logService.write(DEBUG3, message);
		}
		if (ciscoLog != null) {
			ciscoLog.debug(LogLevels.XDEBUG3, message);
		}
	}

	public static void debug3(String message, Throwable throwable) {
		if (logService != null) {
			logService.write(DEBUG3, message, throwable);
		}
		if (ciscoLog != null) {
			ciscoLog.debug(LogLevels.XDEBUG3, message, throwable);
		}
	}

	public static void debug4(String message) {
		if (logService != null) {
			logService.write(DEBUG4, message);
		}
		if (ciscoLog != null) {
			ciscoLog.debug(LogLevels.XDEBUG4, message);
		}
	}

	public static void debug4(String message, Throwable throwable) {
		if (logService != null) {
			logService.write(DEBUG4, message, throwable);
		}
		if (ciscoLog != null) {
			ciscoLog.debug(LogLevels.XDEBUG4, message, throwable);
		}
	}

	public static void debug5(String message) {
		if (logService != null) {
			logService.write(DEBUG5, message);
		}
		if (ciscoLog != null) {
			ciscoLog.debug(LogLevels.XDEBUG5, message);
		}
	}

	public static void debug5(String message, Throwable throwable) {
		if (logService != null) {
			logService.write(DEBUG5, message, throwable);
		}
		if (ciscoLog != null) {
			ciscoLog.debug(LogLevels.XDEBUG5, message, throwable);
		}
	}

    /**
     * The case labels are constants inherited from BaseLogLevels. Any value not listed, such as a
     * negative number, falls through to the most verbose level, XDEBUG5, the same result as
     * DEBUG5.
     */
    public static Level getLevel(int severity) {
        switch (severity) {
        case Log.EMERG:
            return com.cisco.log.LogLevels.EMERGENCY;
        case Log.ALERT:
            return com.cisco.log.LogLevels.ALERT;
        case Log.FATAL:
            return com.cisco.log.LogLevels.FATAL;
        case Log.ERROR:
            return com.cisco.log.LogLevels.ERROR;
        case Log.WARNING:
            return com.cisco.log.LogLevels.WARNING;
        case Log.NOTIFY:
            return com.cisco.log.LogLevels.NOTIFY;
        case Log.INFO:
            return com.cisco.log.LogLevels.INFO;
        case Log.DEBUG:
            return com.cisco.log.LogLevels.DEBUG;
        case Log.DEBUG1:
            return com.cisco.log.LogLevels.XDEBUG;
        case Log.DEBUG2:
            return com.cisco.log.LogLevels.XDEBUG2;
        case Log.DEBUG3:
            return com.cisco.log.LogLevels.XDEBUG3;
        case Log.DEBUG4:
            return com.cisco.log.LogLevels.XDEBUG4;
        case Log.DEBUG5:			
            return com.cisco.log.LogLevels.XDEBUG5;
        default :
            return com.cisco.log.LogLevels.XDEBUG5;
        }
    }


	public static void init(String compName, Configuration newConfig,
			String verColon) {
		// Each call builds a new TwoWritersLogServiceImpl and replaces any earlier LogService; the
		// external log is left as it is.
		setService(new TwoWritersLogServiceImpl(compName, newConfig, verColon));
	}

	public static void init(com.cisco.log.Log log) {
		// The compiler picks the setService overload that takes the external log type from the
		// argument's type.
		setService(log);
	}

	public static com.cisco.log.Log getLog() {
		// This returns null until init(log) has run; the LogService itself is never exposed.
		return ciscoLog;
	}
}
