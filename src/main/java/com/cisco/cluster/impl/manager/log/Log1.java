/*
 * A second static facade talks only to an external log, set through the public setService, and
 * keeps its own copy of the 0–12 level constants. The methods from emerg through info call the
 * service's log with the text first and the level second. The debug methods call its debug with
 * the level first. Every method does nothing while no service is set, and isEnabled returns false.
 * isEnabled converts the integer level through getLevel before asking. The two print methods
 * discard their input.
 */
package com.cisco.cluster.impl.manager.log;

import com.cisco.log.Level;

public class Log1 {
    /**
     * The "\n" default is kept only if reading the system property throws SecurityException.
     */
    public static String LINE_SEPARATOR =  "\n";
    static {
	try {
	    LINE_SEPARATOR = System.getProperty("line.separator");
	} catch (java.lang.SecurityException s) { ; }
    }

    /**
     * Lower numbers are more severe, from EMERG 0 to DEBUG5 12; getLevel's switch depends on these
     * exact values.
     */
    public static final int EMERG = 0;
    public static final int ALERT = 1;
    public static final int FATAL = 2;
    public static final int ERROR = 3;
    public static final int WARNING = 4;
    public static final int NOTIFY = 5;
    public static final int INFO = 6;
    public static final int DEBUG = 7;
    public static final int DEBUG1 = 8;
    public static final int DEBUG2 = 9;
    public static final int DEBUG3 = 10;
    public static final int DEBUG4 = 11;
    public static final int DEBUG5 = 12;

    /**
     * The setter is public, so any caller can replace this field; setting null turns every method
     * into a no-op and makes isEnabled false.
     */
    private static com.cisco.log.Log service = null;

    public static void setService(com.cisco.log.Log newService) {
        service = newService;
    }

    public static com.cisco.log.Log getService() {
        return service;
    }

    public static boolean isEnabled(int level) {
	if (service != null) {
            // For example, isEnabled(DEBUG2), which is 9, asks the service about XDEBUG2, and a
            // value outside 0–12 asks about XDEBUG5.
            return service.isEnabled(getLevel(level));
	} else {
	    return false;
	}
    }

    public static void emerg(String mnemonic) {
	if (service != null) {
            // The argument order for log is text then level, the reverse of the debug calls
            // further down.
            service.log(mnemonic, com.cisco.log.LogLevels.EMERGENCY);
	}
    }  

    public static void emerg(String mnemonic, Object[] params) {
	if (service != null) {
            // The params array is handed on unchanged with the text and level.
            service.log(mnemonic, com.cisco.log.LogLevels.EMERGENCY, params);
	}
    }

    public static void alert(String mnemonic) {
	if (service != null) {
            service.log(mnemonic, com.cisco.log.LogLevels.ALERT);
	}
    }

    public static void alert(String mnemonic, Object[] params) {
	if (service != null) {
            service.log(mnemonic, com.cisco.log.LogLevels.ALERT, params);
	}
    }

    public static void fatal(String mnemonic) {
	if (service != null) {
            service.log(mnemonic, com.cisco.log.LogLevels.FATAL);
	}
    } 

    public static void fatal(String mnemonic, Object[] params) {
	if (service != null) {
            service.log(mnemonic, com.cisco.log.LogLevels.FATAL, params);
	}
    }

    public static void error(String mnemonic) {
	if (service != null) {
            service.log(mnemonic, com.cisco.log.LogLevels.ERROR);
	}
    }

    public static void error(String mnemonic, Object[] params) {
	if (service != null) {
            service.log(mnemonic, com.cisco.log.LogLevels.ERROR, params);
	}
    }

    /**
     * The throwable is logged at ERROR; its stack trace also goes out at DEBUG.
     */
    public static void error(Throwable throwable) {
	if (service != null) {
            // String.valueOf turns a null throwable into "null", so the call still logs instead of
            // failing.
            service.log(String.valueOf(throwable), com.cisco.log.LogLevels.ERROR);
            // The stack trace is sent at DEBUG whenever a service is set; whether it appears
            // depends on the service's own level check.
            service.debug(com.cisco.log.LogLevels.DEBUG, String.valueOf(throwable), throwable);
	}
    }

    public static void warning(String mnemonic) {
	if (service != null) {
            service.log(mnemonic, com.cisco.log.LogLevels.WARNING);
	}
    }

    public static void warning(String mnemonic, Object[] params) {
	if (service != null) {
            service.log(mnemonic, com.cisco.log.LogLevels.WARNING, params);
	}
    }

    public static void notify(String mnemonic) {
	if (service != null) {
            service.log(mnemonic, com.cisco.log.LogLevels.NOTIFY);
	}
    }

    public static void notify(String mnemonic, Object[] params) {
	if (service != null) {
            service.log(mnemonic, com.cisco.log.LogLevels.NOTIFY, params);
	}
    }

    public static void info(String mnemonic) {
	if (service != null) {
            service.log(mnemonic, com.cisco.log.LogLevels.INFO);
	}
    }

    public static void info(String mnemonic, Object[] params) {
	if (service != null) {
            service.log(mnemonic, com.cisco.log.LogLevels.INFO, params);
	}
    }

    public static void debug(String message) {
	if (service != null) {
            // Unlike emerg through info, the debug methods use service.debug, with the level as
            // the first argument.
            service.debug(com.cisco.log.LogLevels.DEBUG, message);
	}
    }

    public static void debug(String message, Throwable throwable) {
	if (service != null) {
            service.debug(com.cisco.log.LogLevels.DEBUG, message, throwable);
	}
    }

    public static void debug1(String message) {
	if (service != null) {
            // DEBUG1 maps to XDEBUG, which has no numeral, while debug2 through debug5 use XDEBUG2
            // through XDEBUG5.
            service.debug(com.cisco.log.LogLevels.XDEBUG, message);
	}
    }

    public static void debug1(String message, Throwable throwable) {
	if (service != null) {
            service.debug(com.cisco.log.LogLevels.XDEBUG, message, throwable);
	}
    }

    public static void debug2(String message) {
	if (service != null) {
            service.debug(com.cisco.log.LogLevels.XDEBUG2, message);
	}
    }

    public static void debug2(String message, Throwable throwable) {
	if (service != null) {
            service.debug(com.cisco.log.LogLevels.XDEBUG2, message, throwable);
	}
    }

    public static void debug3(String message) {
	if (service != null) {
            service.debug(com.cisco.log.LogLevels.XDEBUG3, message);
	}
    }

    public static void debug3(String message, Throwable throwable) {
	if (service != null) {
            service.debug(com.cisco.log.LogLevels.XDEBUG3, message, throwable);
	}
    }

    public static void debug4(String message) {
	if (service != null) {
            service.debug(com.cisco.log.LogLevels.XDEBUG4, message);
	}
    }

    public static void debug4(String message, Throwable throwable) {
	if (service != null) {
            service.debug(com.cisco.log.LogLevels.XDEBUG4, message, throwable);
	}
    }

    public static void debug5(String message) {
	if (service != null) {
            service.debug(com.cisco.log.LogLevels.XDEBUG5, message);
	}
    }

    public static void debug5(String message, Throwable throwable) {
	if (service != null) {
            service.debug(com.cisco.log.LogLevels.XDEBUG5, message, throwable);
	}
    }

    // no output
    public static void print(char message) {
    }

    // no output
    public static void print(String message) {
    }

    /**
     * To trace an example: severity 10 matches DEBUG3 and returns XDEBUG3, while 13 or -1 reach
     * the default.
     */
    public static Level getLevel(int severity) {
	switch (severity) {
	case EMERG:
	    return com.cisco.log.LogLevels.EMERGENCY;
	case ALERT:
	    return com.cisco.log.LogLevels.ALERT;
	case FATAL:
	    return com.cisco.log.LogLevels.FATAL;
	case ERROR:
	    return com.cisco.log.LogLevels.ERROR;
	case WARNING:
	    return com.cisco.log.LogLevels.WARNING;
	case NOTIFY:
	    return com.cisco.log.LogLevels.NOTIFY;
	case INFO:
	    return com.cisco.log.LogLevels.INFO;
	case DEBUG:
	    return com.cisco.log.LogLevels.DEBUG;
	case DEBUG1:
	    return com.cisco.log.LogLevels.XDEBUG;
	case DEBUG2:
	    return com.cisco.log.LogLevels.XDEBUG2;
	case DEBUG3:
	    return com.cisco.log.LogLevels.XDEBUG3;
	case DEBUG4:
	    return com.cisco.log.LogLevels.XDEBUG4;
	case DEBUG5:
	    return com.cisco.log.LogLevels.XDEBUG5;
	default :
	    // An unknown severity is treated as the most verbose level rather than rejected.
	    return com.cisco.log.LogLevels.XDEBUG5;
	}
    }
}
