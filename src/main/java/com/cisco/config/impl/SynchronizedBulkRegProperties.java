/*
 * Supplies the remote properties and the per-key choice of value for a bulk registry property set.
 * Each constructor stores the merge lists and optional special key, then calls
 * performSynchronization from the superclass. resolve checks the special key first, then the
 * remote list, then the local list, and otherwise defers to the superclass; getRemoteProperties
 * fetches the remote side through PropertiesConfig by this object's name.
 */
package com.cisco.config.impl;

import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.config.PropertiesConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Constants;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;
import com.cisco.util.RegistryProperties;
import com.cisco.util.SyncBulkRegistryProperties;

import java.io.IOException;
import java.util.Vector;

/**
 * Class SynchronizedBulkRegProperties
 */
class SynchronizedBulkRegProperties extends SyncBulkRegistryProperties implements LogLevels,
                                                                               com.cisco.manager.impl.Mnemonics,
                                                                               Constants {

    /**
     * Key names whose remote value wins in resolve; matched with Vector.contains, so the
     * comparison is case-sensitive.
     */
    private Vector mergeRemoteFields = null;
    /**
     * Key names whose local value wins; checked only after the remote list, so a key in both lists
     * takes the remote value.
     */
    private Vector mergeLocalFields = null;
    /**
     * Key whose two values are combined token by token instead of one being picked; matched
     * ignoring case, and null disables it.
     */
    private String specialKey = null;
    /**
     * Static, so one log is shared by every instance; each helper below creates it if it is still
     * null.
     */
    protected static Log log = null;

    //---------------------------------------------
    SynchronizedBulkRegProperties(String key, int syncType, Vector remoteFields, Vector localFields) 
	throws IOException, MonitoringNotSupportedException, IllegalArgumentException {
        super(key, syncType);
        this.mergeRemoteFields = remoteFields;
        this.mergeLocalFields = localFields;
        this.specialKey = null;
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        // Called last, once the merge lists and special key are stored, so any use of them during
        // synchronization sees the values passed in.
        performSynchronization();
    }

    //---------------------------------------------
    SynchronizedBulkRegProperties(RegistryProperties key, int syncType, Vector remoteFields, Vector localFields)
	throws IOException, MonitoringNotSupportedException, IllegalArgumentException {
        super(key, syncType);
        this.mergeRemoteFields = remoteFields;
        this.mergeLocalFields = localFields;
        // Same as the string-key constructor but takes a RegistryProperties key; the special key
        // stays null so the ordered merge is not used.
        this.specialKey = null;
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        performSynchronization();
    }

    //---------------------------------------------
    SynchronizedBulkRegProperties(String key, int syncType, Vector remoteFields, Vector localFields, String specialKey) 
	throws IOException, MonitoringNotSupportedException, IllegalArgumentException {
        super(key, syncType);
        this.mergeRemoteFields = remoteFields;
        this.mergeLocalFields = localFields;
        // Non-null here enables the ordered merge in resolve for this one key.
        this.specialKey = specialKey;
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        performSynchronization();
    }

    //---------------------------------------------
    SynchronizedBulkRegProperties(RegistryProperties key, int syncType, Vector remoteFields, Vector localFields,
                                     String specialKey) throws IOException, MonitoringNotSupportedException, IllegalArgumentException {
        super(key, syncType);
        this.mergeRemoteFields = remoteFields;
        this.mergeLocalFields = localFields;
        this.specialKey = specialKey;
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        performSynchronization();
    }


//---------------------------------------------
    protected synchronized Properties getRemoteProperties() throws IOException {
		Properties cpfProperties = null;
        try {
			PropertiesConfig cpf = PropertiesConfig.getPropertiesConfig(getName());
            cpfProperties = cpf.getProperties();
        }
        catch (ConfigNotFoundException ex) {
            // A missing configuration is logged only at debug level and yields null.
            if (log.isEnabled(DEBUG)) {
                log.debug(DEBUG, "getRemoteProperties() ", ex);
            }
        }
        catch (Exception e) {
            // Any other failure is logged with the CONFIG_MGR_GET_REMOTEPROP_ERROR mnemonic, and
            // null is returned as well.
            log("CONFIG_MGR_GET_REMOTEPROP_ERROR", new Object[] { getName(), e });
        }
        return cpfProperties;
    }
    //---------------------------------------------
    // The special key gets an ordered merge of both values, listed fields take
    // the remote or local value, everything else is resolved by the superclass.
    protected synchronized String resolve(String localValue, String remoteValue,
                                             String key, Properties remoteProperties) {
        String finalValue = null;
        // The special key is tested before the lists, so it wins even if it is also listed in one
        // of them.
        if ((this.specialKey != null) && key.equalsIgnoreCase(specialKey)) {
            return getOrderedMergeProperty(remoteValue, localValue);
        }
        else if (mergeRemoteFields.contains(key)) {
            finalValue =  remoteValue;
        }
        else if (mergeLocalFields.contains(key)) {
            finalValue =  localValue;
        }
        else {
            finalValue = super.resolve(localValue, remoteValue, key, remoteProperties);
        }
		
        return finalValue;
    }

    //---------------------------------------------
    private String getOrderedMergeProperty(String remoteValue, String localValue) {
        // Combines two space-separated lists: remote tokens first in their order, then each local
        // token not already present; a null or empty side returns the other side unchanged.
        try {
            if (null == remoteValue || remoteValue.equals("")) {
                return localValue;
            }
            else if (null == localValue || localValue.equals("")) {
                return remoteValue;
            }

            // Example: remote "a b", local "b c". The remote loop yields "a" then "b"; the local
            // loop skips "b" and adds "c"; the result is "a b c " with a trailing space. Repeated
            // remote tokens are kept, repeated local ones are not.
            Vector remoteData = new Vector();
            String remoteValuePart = null;
            do {
                remoteValue = remoteValue.trim();
                remoteValuePart = parseParts(remoteValue);
                // parseParts returns the trimmed token, whose length matches the start of the
                // already trimmed string, so the remainder begins at the separating space and is
                // trimmed on the next pass.
                remoteValue = remoteValue.substring(remoteValuePart.length());
                remoteData.add(remoteData.size(), remoteValuePart);
            } while ((null != remoteValue) && !remoteValue.equals("") && (null != remoteValuePart));

            String localValuePart = null;
            do {
                localValue = localValue.trim();
                localValuePart = parseParts(localValue);
                localValue = localValue.substring(localValuePart.length());
                if (!remoteData.contains(localValuePart)) {
                    remoteData.add(remoteData.size(), localValuePart);
                }
            } while ((null != localValue) && !localValue.equals("") && (null != localValuePart));

            // Each token is followed by one space, so a merged result ends with a space, unlike
            // the early returns above.
            String finalValue = "";
            for (int i = 0; i < remoteData.size(); i++) {
                finalValue = finalValue + ((String) remoteData.elementAt(i)) + " ";
            }
            return finalValue;
        }
        catch (Exception e) {
            // Any exception is logged and turns into an empty string.
            log("getOrderedMergeProperty() has exception", e);
            return new String("");
        }
    }

    //---------------------------------------------
    private String parseParts(String propertyValue) {
        String propertyValuePart = "";
        // Only a single space counts as a separator; for "x y" endPos is 1, so "x " is cut and
        // trimmed to "x", while "x" alone is returned whole.
        int endPos = propertyValue.indexOf(" ");
        if (endPos == -1) {
            propertyValuePart = propertyValue;
        }
        else {
            propertyValuePart = propertyValue.substring(0, endPos+1);
        }
        return propertyValuePart.trim();
    }
    //---------------------------------------------
    protected boolean isDebug()  {
        // Lazily creates the shared log, because the static field starts null and is otherwise set
        // only in the constructors after super returns.
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        return log.isEnabled(DEBUG);
    }
    //---------------------------------------------
    protected boolean isXDebug() {
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        return log.isEnabled(XDEBUG);
    }
    //---------------------------------------------
    protected void debug(String message, Throwable t) {
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        log.debug(message, t);
    }
    //---------------------------------------------
    protected void debug(Object src, String message, Throwable t) {
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        log.debug(src, message, t);
    }
    //---------------------------------------------
    protected void debug(StringBuffer message, Throwable t) {
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        log.debug(message, t);
    }
    //---------------------------------------------
    protected void debug(Object src, StringBuffer message, Throwable t) {
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        log.debug(src, message, t);
    }
    //---------------------------------------------
    protected void log(String s, Throwable t) {
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        // Wraps the caller's text and throwable as parameters of the CONFIG_MGR_GENERAL_ERROR
        // mnemonic rather than logging them directly.
        log.log("CONFIG_MGR_GENERAL_ERROR", new Object[] { s, t });
    }
    //---------------------------------------------
    protected void log(String mnemonic) {
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        log.log(mnemonic);
    }
    //---------------------------------------------
    protected void log(String mnemonic, Object[] parms) {
        if (log == null) {
            log = Log.getLog("CFG_MGR");
        }
        log.log(mnemonic, parms);
    }
}
