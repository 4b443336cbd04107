package com.cisco.alarm;

import com.cisco.manager.impl.ConfigProperties;
import com.cisco.manager.impl.DefaultProperties;
import com.cisco.util.FileProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ObservableProperties;
import com.cisco.util.PropertiesObserver;

import java.io.IOException;

/**
 * Process-wide singleton that reads AlarmService.properties under UCCX_HOME and tells its
 * AlarmSender whenever the file changes.
 */
public final class AlarmConfigurator  implements AlarmConstants
{
    /**
     * Returns an instance of a 
     * Configurator class in the system
     *
     * @return an instance of Configurator class in the system
     */
    public static synchronized AlarmConfigurator getConfigurator(AlarmSender sender)
    {
        // Only the sender given on the first call is kept. Later calls get the existing instance
        // and their sender argument is ignored.
        if (_config == null){
            _config = new AlarmConfigurator(flePath, sender);
        }
        return _config;
    }
	
	/**
     * Returns all Alarming properties
     * in the system
     * 
     * @return all properties of the system
     */
    public ConfigProperties getProperties()
    {
        return alarmProperties;
    }
	
	    /**
     * Returns a syslog server
     * in the system
     * 
     * <P>Returns the default syslog server if the configured
     * value is empty.
     * 
     * @return the syslog server name  used by the {
     * @link AlarmConfigurator} as defined in the property file
     */
    public String getSyslogServer()
    {
        // A blank or whitespace-only server value falls back to localhost, just as a missing one
        // does.
        String tmp = alarmProperties.getProperty(REMOTE_SYSLOG_SERVER,"localhost");
	if("".equals(tmp.trim())) {
            return "localhost";
        }else {
            return tmp;
        }
    }
    
    /**
     * Returns the local syslog Filter level
     * 
     * <P>It reports an error and returns the default message severity
     * if the configured value is not a number.
     * 
     * @return the trace info used by the {
     * @link AlarmConfigurator} as defined in the property file
     */
    public int getLocalSyslogFilter()
    {
        int value = DEFAULT_SYSLOG_FILTER;

        try {
            // A non-numeric value leaves the default of 6 in place. The parsed value is not
            // checked against the 0..7 range.
            value = Integer.parseInt(alarmProperties.getProperty(LOCAL_SYSLOG_SEVERITY, String.valueOf(value)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        return value;
    }
    
    /**
     * Returns the remote syslog Filter level
     * 
     * <P>It reports an error and returns the default message severity
     * if the configured value is not a number.
     * 
     * @return the trace level used by the {@link AlarmConfigurator}
     * 
     */
    public int getRemoteSyslogFilter()
    {
        int value = DEFAULT_SYSLOG_FILTER;
        try {
            value =  Integer.parseInt(alarmProperties.getProperty(REMOTE_SYSLOG_SEVERITY, String.valueOf(value)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        return value;
    }
    
    
    /**
     * Returns whether the local syslog traces
     * are enabled or not
     * 
     * <P>
     * 
     * @return false, if local syslog is "disabled" or the value is invalid;  otherwise
     * <code>true</code> is returned
     * 
     */
    public boolean isLocalSyslogEnabled()
    {
        boolean enable = false;
        try {
            // Local syslog defaults to enabled (1) when the property is absent. Any non-zero
            // number enables it, and a non-number disables it.
            enable = Integer.parseInt(alarmProperties.getProperty(LOCAL_SYSLOG_ENABLE,String.valueOf(1))) != 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return enable;
    }
    
    /**
     * Returns whether the remote syslog traces
     * are enabled or not
     * 
     * <P>
     * 
     * @return false, if syslog is "disabled";  otherwise
     * <code>true</code> is returned
     * 
     */
    public boolean isRemoteSyslogEnabled()
    {
        boolean enable = false;
        try {
            // Remote syslog defaults to disabled (0). Any non-zero number enables it.
            enable = Integer.parseInt(alarmProperties.getProperty(REMOTE_SYSLOG_ENABLE,String.valueOf(0))) != 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        return enable;
    }
	
       
    // singleton
    private AlarmConfigurator(String file, AlarmSender Sender)
    {
	    // The sender is assigned before anything that can throw, so it is set even when reading
	    // the file fails.
	    try{
            alarmSender = Sender;
            // If this throws, construction fails and no half-built instance is cached.
            alarmProperties = new ConfigProperties(new FileProperties(file),
            new DefaultProperties());
            alarmPropertiesObserver = new AlarmConfigObserver(alarmProperties);
        }
        catch(IOException e){
            e.printStackTrace(System.out);
            if (alarmProperties == null) {
                throw new IllegalStateException("Unable to read alarm properties from " + file, e);
            }
        }
        catch(MonitoringNotSupportedException m){
            m.printStackTrace();
        }
    }

    private AlarmSender   alarmSender = null;
    
    private static AlarmConfigurator _config  = null;
  
    private ConfigProperties         alarmProperties = null;
    private PropertiesObserver       alarmPropertiesObserver = null;
    
    private static final String propFile     = AlarmConstants.SYSLOG_PROPERTY_FILE_NAME;
    private static final String propertyDir  = "properties";
    private static final String uccxHome     = System.getenv(AlarmConstants.UCCX_HOME);  
    private static final String fileSeperator = System.getProperty("file.separator");
    /**
     * If UCCX_HOME is not set in the environment, the path starts with the text "null".
     */
    private static final String flePath     = uccxHome + fileSeperator + propertyDir + fileSeperator + propFile;

    // inner class
    private class AlarmConfigObserver implements PropertiesObserver{
		
        private ConfigProperties    props           = null;
		
        public AlarmConfigObserver (ConfigProperties props) throws IOException, MonitoringNotSupportedException{
            this.props = props;
            init();
        }
		
        public synchronized void stop(){
            props.removeObserver(this);
        }
		
        private void init() throws IOException, MonitoringNotSupportedException {
            try{
                // Registration failures from the observable are rethrown as IOException, so the
                // constructor's catch handles them.
                props.addObserver(this);
            }
            catch (IllegalArgumentException e){
                throw new IOException(e.getMessage());
            }
        }
		
        /**
         * Updates the alarm service according
         * to the properties seen
         *
         * @param config - the properties seen
         */
        @Override
		public synchronized void update(ObservableProperties config) {
	        try{
				// Every change to the file re-pushes all syslog monitor settings through the
				// sender.
				alarmSender.updateAlarmProperties();
			}
			catch (Exception e) {e.printStackTrace();}
        }
		
        /**
         * If observing the alarm properties failed,
         * drop the observer.
         */
        @Override
		public synchronized void failure(ObservableProperties config) {
			// Only the reference is dropped; this observer does not unregister itself here.
			alarmPropertiesObserver = null;
        }
    }
}
