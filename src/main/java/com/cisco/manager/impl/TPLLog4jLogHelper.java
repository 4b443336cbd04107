/*
 * Rewrites a facility's log4j properties file so its third-party logger levels match the trace
 * levels enabled on a Log. changeTraceLevelForLog4jFile finds the file through
 * getLog4jPropertyFile and loads it. It then puts every managed logger back to its default with
 * resetAllLoggersToDefault and raises selected loggers for each enabled level. Finally it writes
 * the whole property set back to the same file. The smart-license loggers are handled only when
 * the facility is "MCVD", through the context flag passed to the reset and through
 * setLogLevelsForSmartLicense.
 */
package com.cisco.manager.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * Helper that rewrites the logger levels in a facility's log4j properties file
 * according to the trace levels enabled on an SDL log.
 */
public class TPLLog4jLogHelper implements Constants, LogLevels, TPLMnemonics
{
    /**
     * Each key is a full log4j properties key of the form "log4j.logger.<logger name>", so one
     * setProperty call sets that logger's line in the file.
     */
    public static final String LOGGER_HIBERNATE_SQL = "log4j.logger.org.hibernate.sql";
    public static final String LOGGER_HIBERNATE_TRANSACTION = "log4j.logger.org.hibernate.transaction";
    public static final String LOGGER_SPRING_FRAMEWORK = "log4j.logger.org.springframework";

    public static final String LOGGER_ATOMIKOS = "log4j.logger.com.atomikos";
    public static final String LOGGER_PERSISTENCE = "log4j.logger.com.cisco.persistence.dao.impl";
    public static final String LOGGER_CAFFEINE = "log4j.logger.com.dynamicsoft.DsLibs";
    public static final String LOGGER_HAZELCAST = "log4j.logger.com.hazelcast";
    public static final String LOGGER_IDSCLIENT = "log4j.logger.com.cisco.ccbu.common.ids";
    
    //smart agent loggers
    public static final String LOGGER_SMART_AGENT_MANAGER="log4j.logger.com.cisco.ccbu.smartagentmanager";
    public static final String LOGGER_SMART_AGENT="log4j.logger.com.cisco.nesla";
    public static final String LOGGER_COMMON_LOG="log4j.logger.common_log";
    public static final String LOGGER_GCH_EVENT="log4j.logger.gch_event_msg_builder_log";
    public static final String LOGGER_SEND_CLIENT_MSG="log4j.logger.send_client_msg_log";
    public static final String LOGGER_TRUSTPOOL="log4j.logger.trustpool_log";
    public static final String LOGGER_EM="log4j.logger.em_log";
    
    //ciscossl logger
    public static final String LOGGER_CISCOJ="log4j.logger.com.cisco.ciscossl";

    /**
     * Values follow the log4j "LEVEL, appender" form: the level comes first, then the appender
     * name CUSTOM, which the logger is attached to.
     */
    public static final String LEVEL_ERROR_CUSTOM   = "ERROR, CUSTOM";
    public static final String LEVEL_INFO_CUSTOM    = "INFO, CUSTOM";    
    public static final String LEVEL_WARN_CUSTOM    = "WARN, CUSTOM";
    
    public static final String LEVEL_DEBUG_CUSTOM   = "DEBUG, CUSTOM";
    public static final String LEVEL_TRACE_CUSTOM   = "TRACE, CUSTOM";
    public static final String LEVEL_ALL_CUSTOM     = "ALL, CUSTOM";
    
  //smartlicense loggers   
    public static final String LEVEL_INFO_SMARTLICENSE    = "INFO, SMARTLICENSE";
    /**
     * SMARTLICENSE values attach the logger to the appender named SMARTLICENSE; they are written
     * only when the facility is "MCVD".
     */
    public static final String LEVEL_DEBUG_SMARTLICENSE    = "DEBUG, SMARTLICENSE";
    public static final String LEVEL_ERROR_SMARTLICENSE    = "ERROR, SMARTLICENSE";
    public static final String LEVEL_ALL_SMARTLICENSE     = "ALL, SMARTLICENSE"; 

    /**
     * Finds the appropriate log4j properties file for appender/file 
     * based on a specific SDL log object.
     * 
     * @param sdlLog    [IN]: the specific SDL log
     * @return the log4j properties file
     */
    public static File getLog4jPropertyFile(Log sdlLog)
    {
        // properties/%facility%.log4j.properties
        String facility = sdlLog.getFacility();
        // The name is built from the facility lower-cased with the default locale; for example,
        // facility "MCVD" gives <root>/properties/mcvd.log4j.properties.
        File log4jPropFile =  new File(Services.getServices().getRoot(), 
                "properties" + File.separator + facility.toLowerCase(Locale.getDefault()) + ".log4j.properties");
        
        // The file is returned whether or not it is readable; only the debug message differs, so
        // callers must check canRead themselves.
        if (log4jPropFile.canRead())
        {
            sdlLog.debug("Found log4j properties at " + log4jPropFile.getAbsolutePath());;
        }
        else
        {
            sdlLog.debug("***NO log4j properties file found at " + log4jPropFile.getAbsolutePath());
        }
        return log4jPropFile;
    }
  
    /**
     * Brings the facility's log4j file in line with the Log's current trace levels in a fixed
     * order: load, reset to defaults, raise per level, store. Every failure is only traced at
     * debug level and never reaches the caller.
     */
    public static void changeTraceLevelForLog4jFile(Log _sdlLog)
    {
        File log4jConfigFile = getLog4jPropertyFile(_sdlLog);
        
        try
        {
            // When the file cannot be read, the method leaves the file unchanged and returns
            // without any trace of its own.
            if (!log4jConfigFile.canRead())
            {
                return;
            }
            
            // Case-sensitive match on the facility name; this one flag decides whether the
            // smart-license loggers are reset and raised.
            boolean cvdContext = "MCVD".equals(_sdlLog.getFacility());

            Properties log4jProps = new Properties();
            
            // The input stream is closed by try-with-resources before the output stream below
            // reopens the same file for writing.
            try (FileInputStream inputStream = new FileInputStream(log4jConfigFile))
            {
                log4jProps.load(inputStream);
            }
            
            // The reset runs first so a level that was raised by an earlier call drops back once
            // its trace level is turned off. Every managed key is written, even keys that were
            // absent from the file.
            resetAllLoggersToDefault(log4jProps, cvdContext);
            
            if (cvdContext)
            {
                // This runs after the reset so the raised smart-license levels are not overwritten
                // by the defaults.
                setLogLevelsForSmartLicense(log4jProps, _sdlLog);
            }
            
            // Each level is tested on its own, and a later block overwrites a key set by an
            // earlier one. With DEBUG and XDEBUG both enabled, the IDS client logger first becomes
            // "INFO, CUSTOM" and ends up "DEBUG, CUSTOM".
            if (_sdlLog.isEnabled(DEBUG))
            {
                _sdlLog.debug("********"+"changeTraceLevelForLog4jFile: DEBUG"+"********");

                // IDS logging
                log4jProps.setProperty(LOGGER_IDSCLIENT, LEVEL_INFO_CUSTOM);                
            }
            
            if (_sdlLog.isEnabled(XDEBUG))
            {
                _sdlLog.debug(XDEBUG, "********"+"changeTraceLevelForLog4jFile: XDEBUG"+"********");

                // IDS logging
                log4jProps.setProperty(LOGGER_IDSCLIENT, LEVEL_DEBUG_CUSTOM);                
                
              //ciscossl logging
                log4jProps.setProperty(LOGGER_CISCOJ, LEVEL_DEBUG_CUSTOM);
              
            }
            
            // XDEBUG2 through XDEBUG5 each raise a separate group of library loggers to DEBUG; the
            // keys do not overlap, so their order does not matter.
            if (_sdlLog.isEnabled(XDEBUG2))
            {
                _sdlLog.debug("********"+"changeTraceLevelForLog4jFile: XDEBUG2"+"********");

                log4jProps.setProperty(LOGGER_HAZELCAST, LEVEL_DEBUG_CUSTOM);
                log4jProps.setProperty(LOGGER_PERSISTENCE, LEVEL_DEBUG_CUSTOM);
                log4jProps.setProperty(LOGGER_CAFFEINE, LEVEL_DEBUG_CUSTOM);
            }
            
            if (_sdlLog.isEnabled(XDEBUG3))
            {
                _sdlLog.debug("********"+"changeTraceLevelForLog4jFile: XDEBUG3"+"********");

                log4jProps.setProperty(LOGGER_HIBERNATE_SQL, LEVEL_DEBUG_CUSTOM);
                log4jProps.setProperty(LOGGER_HIBERNATE_TRANSACTION, LEVEL_DEBUG_CUSTOM);
            }
            
            if (_sdlLog.isEnabled(XDEBUG4))
            {
                _sdlLog.debug("********"+"changeTraceLevelForLog4jFile: XDEBUG4"+"********");

                log4jProps.setProperty(LOGGER_SPRING_FRAMEWORK, LEVEL_DEBUG_CUSTOM);
            }

            if (_sdlLog.isEnabled(XDEBUG5))
            {
                _sdlLog.debug("********"+"changeTraceLevelForLog4jFile: XDEBUG5"+"********");

                log4jProps.setProperty(LOGGER_ATOMIKOS, LEVEL_DEBUG_CUSTOM);
            }
            
            // Properties.store rewrites the whole file. Comments and key order from the original
            // are not kept, and a timestamp comment line is written; the null argument adds no
            // other header.
            try (FileOutputStream outputStream = new FileOutputStream(log4jConfigFile))
            {
                log4jProps.store(outputStream, null);
            }
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException can come from either stream, for example when the file cannot
            // be opened for writing. Its catch must come before the IOException catch because it
            // is a subclass.
            _sdlLog.debug("log4j configuration file not found: " +log4jConfigFile.getAbsolutePath(), e);
        }
        catch (IOException e)
        {
            _sdlLog.debug("Error loading/storing log4j configuration file: " +log4jConfigFile.getAbsolutePath(), e);
        }
        
    } // changeTraceLevelForLog4jFile
    
    /**
     * Raises the smart-license loggers. When XDEBUG and XDEBUG3 are both enabled, the XDEBUG3
     * block runs second, so the two agent loggers end at "ALL, SMARTLICENSE" rather than DEBUG.
     */
    private static void setLogLevelsForSmartLicense(Properties log4jProps, Log sdlLog)
    {
        if (sdlLog.isEnabled(XDEBUG))
        {
            //enable smart agent loggers to debug level
            log4jProps.setProperty(LOGGER_SMART_AGENT_MANAGER, LEVEL_DEBUG_SMARTLICENSE);
            log4jProps.setProperty(LOGGER_SMART_AGENT, LEVEL_DEBUG_SMARTLICENSE);
        }
        if (sdlLog.isEnabled(XDEBUG3))
        {
            //enable smart agent loggers to all levels
            log4jProps.setProperty(LOGGER_SMART_AGENT_MANAGER, LEVEL_ALL_SMARTLICENSE);
            log4jProps.setProperty(LOGGER_SMART_AGENT, LEVEL_ALL_SMARTLICENSE);
            //enable the remaining smart license loggers to all levels
            log4jProps.setProperty(LOGGER_COMMON_LOG, LEVEL_ALL_SMARTLICENSE);
            log4jProps.setProperty(LOGGER_GCH_EVENT, LEVEL_ALL_SMARTLICENSE);
            log4jProps.setProperty(LOGGER_SEND_CLIENT_MSG, LEVEL_ALL_SMARTLICENSE);
            log4jProps.setProperty(LOGGER_TRUSTPOOL, LEVEL_ALL_SMARTLICENSE);
            log4jProps.setProperty(LOGGER_EM, LEVEL_ALL_SMARTLICENSE);
        }
    }
    
    /**
     * Default levels are ERROR for most loggers, WARN for Atomikos and INFO for the ciscossl
     * logger. In the "MCVD" context the two agent loggers get INFO and the other smart-license
     * loggers get ERROR.
     */
    private static void resetAllLoggersToDefault(Properties log4jProps, boolean cvdContext)
    {
        log4jProps.setProperty(LOGGER_HIBERNATE_SQL, LEVEL_ERROR_CUSTOM);
        log4jProps.setProperty(LOGGER_HIBERNATE_TRANSACTION, LEVEL_ERROR_CUSTOM);
        log4jProps.setProperty(LOGGER_SPRING_FRAMEWORK, LEVEL_ERROR_CUSTOM);
        log4jProps.setProperty(LOGGER_ATOMIKOS, LEVEL_WARN_CUSTOM);

        log4jProps.setProperty(LOGGER_HAZELCAST, LEVEL_ERROR_CUSTOM);

        log4jProps.setProperty(LOGGER_PERSISTENCE, LEVEL_ERROR_CUSTOM);
        log4jProps.setProperty(LOGGER_CAFFEINE, LEVEL_ERROR_CUSTOM);
        
        // IDS logging
        log4jProps.setProperty(LOGGER_IDSCLIENT, LEVEL_ERROR_CUSTOM);

        log4jProps.setProperty(LOGGER_CISCOJ, LEVEL_INFO_CUSTOM);
        
        if (cvdContext)
        {
            log4jProps.setProperty(LOGGER_SMART_AGENT_MANAGER, LEVEL_INFO_SMARTLICENSE);
            log4jProps.setProperty(LOGGER_SMART_AGENT, LEVEL_INFO_SMARTLICENSE);
            log4jProps.setProperty(LOGGER_COMMON_LOG, LEVEL_ERROR_SMARTLICENSE);
            log4jProps.setProperty(LOGGER_GCH_EVENT, LEVEL_ERROR_SMARTLICENSE);
            log4jProps.setProperty(LOGGER_SEND_CLIENT_MSG, LEVEL_ERROR_SMARTLICENSE);
            log4jProps.setProperty(LOGGER_TRUSTPOOL, LEVEL_ERROR_SMARTLICENSE);
            log4jProps.setProperty(LOGGER_EM, LEVEL_ERROR_SMARTLICENSE);
        }
    }
    

}
