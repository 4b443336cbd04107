/*
 * Log4j appender that forwards each logging event to the "LIB_TPL" Log. append maps the log4j
 * level to a Log level, checks that level is enabled, and builds a text of logger name, level and
 * message. Debug-type levels go through log.debug with the event's throwable; error-type levels go
 * through log.log with mnemonic "TPL_ERROR" and the text and throwable as parameters. No layout is
 * used and close has nothing to release.
 */
package com.cisco.log.impl;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;
import com.cisco.log.LogLevel;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.TPLMnemonics;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * <code>TPLLog4jLogAppender</code> is an appender used by the TPL to log
 * messages from the TPL to the Log service framework.
 */
public class TPLLog4jLogAppender extends AppenderSkeleton implements LogLevels,
		com.cisco.database.log.Mnemonics, TPLMnemonics {

	private final Log log = Log.getLog("LIB_TPL");

	public void append(LoggingEvent event) {
		// INFO and WARN are checked against INFO and WARNING but written at DEBUG; ALL maps to
		// XDEBUG5, OFF to EMERGENCY, and any unlisted level value to XDEBUG.
		switch (event.getLevel().toInt()) {
		case Level.INFO_INT:
			if (log.isEnabled(INFO))
				logDebug(event, DEBUG);
			break;
		case Level.DEBUG_INT:
			if (log.isEnabled(DEBUG))
				logDebug(event, DEBUG);
			break;
		case Level.ALL_INT:
			if (log.isEnabled(XDEBUG5))
				logDebug(event, XDEBUG5);
			break;
		case Level.ERROR_INT:
			if (log.isEnabled(ERROR))
				logError(event, ERROR);
			break;
		case Level.WARN_INT:
			if (log.isEnabled(WARNING))
				logDebug(event, DEBUG);  // LEFT intentionally as DEBUGs
			break;
		case Level.FATAL_INT:
			if (log.isEnabled(FATAL))
				logError(event, FATAL);
			break;
		case Level.OFF_INT:
			if (log.isEnabled(EMERGENCY))
				logError(event, EMERGENCY);
			break;
		default:
			if (log.isEnabled(XDEBUG))
				logDebug(event, XDEBUG);
			break;
		}
	}

	public void close() {
	}

	/**
	 * The message text is assembled in logDebug and logError, so no layout is needed.
	 */
	public boolean requiresLayout() {
		return false;
	}

	private void logDebug(LoggingEvent event, DebugLevel level) {
		Throwable throwable = null;
		ThrowableInformation throwableInfo = event.getThrowableInformation();
		// Stays null when the event carries no throwable.
		if (throwableInfo != null)
			throwable = throwableInfo.getThrowable();
		// Text has the form "source=<logger>, level=<level>, message=<message>".
		log.debug(level, "source=" + event.getLoggerName() + ", level="
				+ event.getLevel().toString() + ", message="
				+ event.getMessage().toString(), throwable);
	}

	private void logError(LoggingEvent event, LogLevel level) {
		Throwable throwable = null;
		ThrowableInformation throwableInfo = event.getThrowableInformation();
		if (throwableInfo != null)
			throwable = throwableInfo.getThrowable();
		// The throwable, possibly null, travels as the second substitution parameter after the
		// formatted text.
		log.log("TPL_ERROR", level, new Object[] { "source="
				+ event.getLoggerName() + ", level="
				+ event.getLevel().toString() + ", message="
				+ event.getMessage(), throwable });
	}
}
