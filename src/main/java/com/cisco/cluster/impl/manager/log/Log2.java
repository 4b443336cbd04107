/*
 * A static facade sits over a single LogService created by init. It passes the integer levels from
 * BaseLogLevels straight to write, with no conversion. Each level method, including the two error
 * overloads that take a throwable, is a no-op until init has run, and isEnabled returns false
 * until then. The print methods write directly to standard output, bypassing the service and any
 * level check.
 */
package com.cisco.cluster.impl.manager.log;

import com.cisco.cluster.impl.base.config.Configuration;
import com.cisco.cluster.impl.base.log.BaseLogLevels;
import com.cisco.cluster.impl.base.log.LogService;
import com.cisco.cluster.impl.base.log.TwoWritersLogServiceImpl;

public class Log2 implements BaseLogLevels {

	/**
	 * The "\n" default remains only if reading the system property throws SecurityException.
	 */
	public static String LINE_SEPARATOR = "\n";
	static {
		try {
			LINE_SEPARATOR = System.getProperty("line.separator");
		} catch (java.lang.SecurityException s) {
			;
		}
	}

	/**
	 * setService is private, so init is the only way to set this field; calling init again
	 * replaces it.
	 */
	private static LogService service = null;

	private static void setService(LogService newService) {
		service = newService;
	}

	public static boolean isEnabled(int level) {
		if (service != null) {
			// The integer level is passed unchanged; there is no mapping like Log.getLevel.
			return service.isEnabled(level);
		} else {
			return false;
		}
	}

	public static void emerg(String mnemonic) {
		if (service != null) {
			// Overloads of write are chosen by argument type: text alone, text with params, a
			// throwable alone, or text with a throwable.
			service.write(EMERG, mnemonic);
		}
	}

	public static void emerg(String mnemonic, Object[] params) {
		if (service != null) {
			service.write(EMERG, mnemonic, params);
		}
	}

	public static void alert(String mnemonic) {
		if (service != null) {
			service.write(ALERT, mnemonic);
		}
	}

	public static void alert(String mnemonic, Object[] params) {
		if (service != null) {
			service.write(ALERT, mnemonic, params);
		}
	}

	public static void fatal(String mnemonic) {
		if (service != null) {
			service.write(FATAL, mnemonic);
		}
	}

	public static void fatal(String mnemonic, Object[] params) {
		if (service != null) {
			service.write(FATAL, mnemonic, params);
		}
	}

	public static void error(String mnemonic) {
		if (service != null) {
			service.write(ERROR, mnemonic);
		}
	}

	public static void error(String mnemonic, Object[] params) {
		if (service != null) {
			service.write(ERROR, mnemonic, params);
		}
	}

	/**
	 * Writes the throwable at ERROR level.
	 */
	public static void error(Throwable throwable) {
		if (service != null) {
			// The throwable goes to write without any message text; unlike Log1.error(Throwable),
			// nothing extra is sent at DEBUG.
			service.write(ERROR, throwable);
		}
	}

	public static void error(String message, Throwable throwable) {
		if (service != null) {
			// The message and the throwable travel together in one write call at ERROR.
			service.write(ERROR, message, throwable);
		}
	}

	public static void warning(String mnemonic) {
		if (service != null) {
			service.write(WARNING, mnemonic);
		}
	}

	public static void warning(String mnemonic, Object[] params) {
		if (service != null) {
			service.write(WARNING, mnemonic, params);
		}
	}

	public static void notify(String mnemonic) {
		if (service != null) {
			service.write(NOTIFY, mnemonic);
		}
	}

	public static void notify(String mnemonic, Object[] params) {
		if (service != null) {
			service.write(NOTIFY, mnemonic, params);
		}
	}

	public static void info(String mnemonic) {
		if (service != null) {
			service.write(INFO, mnemonic);
		}
	}

	public static void info(String mnemonic, Object[] params) {
		if (service != null) {
			service.write(INFO, mnemonic, params);
		}
	}

	public static void debug(String message) {
		if (service != null) {
			// The debug1 to debug5 methods below do the same with DEBUG1 to DEBUG5.
			service.write(DEBUG, message);
		}
	}

	public static void debug(String message, Throwable throwable) {
		if (service != null) {
			service.write(DEBUG, message, throwable);
		}
	}

	public static void debug1(String message) {
		if (service != null) {
			service.write(DEBUG1, message);
		}
	}

	public static void debug1(String message, Throwable throwable) {
		if (service != null) {
			service.write(DEBUG1, message, throwable);
		}
	}

	public static void debug2(String message) {
		if (service != null) {
			service.write(DEBUG2, message);
		}
	}

	public static void debug2(String message, Throwable throwable) {
		if (service != null) {
			service.write(DEBUG2, message, throwable);
		}
	}

	public static void debug3(String message) {
		if (service != null) {
			service.write(DEBUG3, message);
		}
	}

	public static void debug3(String message, Throwable throwable) {
		if (service != null) {
			service.write(DEBUG3, message, throwable);
		}
	}

	public static void debug4(String message) {
		if (service != null) {
			service.write(DEBUG4, message);
		}
	}

	public static void debug4(String message, Throwable throwable) {
		if (service != null) {
			service.write(DEBUG4, message, throwable);
		}
	}

	public static void debug5(String message) {
		if (service != null) {
			service.write(DEBUG5, message);
		}
	}

	public static void debug5(String message, Throwable throwable) {
		if (service != null) {
			service.write(DEBUG5, message, throwable);
		}
	}

	public static void print(char message) {
		// Output goes to System.out even before init, with no newline added; append LINE_SEPARATOR
		// for line breaks.
		System.out.print(message);
	}

	public static void print(String message) {
		System.out.print(message);
	}
	
	public static void init(String compName, Configuration newConfig,
			String verColon) {
		// compName, newConfig and verColon are passed unchanged to the TwoWritersLogServiceImpl
		// constructor.
		setService(new TwoWritersLogServiceImpl(compName, newConfig, verColon));
	}

}
