package com.cisco.alarm;

import com.cisco.alarmutil.GenericAlarms;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * Process-wide singleton that wraps GenericAlarms and registers catalogs and syslog, SNMP and
 * Alert Manager monitors.
 */
public final class AlarmSender implements AlarmConstants
{	
       
    /**
     * Returns an instance of a 
     * AlarmSender class in the system
     *
     * @return an instance of AlarmSender class in the system
     */
    public static synchronized AlarmSender getInstance(String catalog, String serviceName) throws Exception
    {
    	// These statics are overwritten on every call. appID changes even when the instance
    	// already exists and was built with another service name.
    	alarmCatalog = catalog;
        
        if(null != serviceName){
            appID = serviceName;
        }else{
            appID = DEFAULT_SERVICE_NAME;
        }
        
        if (_thisInstance != null) 
        {
        	// Only a catalog that differs from the last one added is registered. Switching from A
        	// to B and back to A adds A a second time.
        	if(null != addedCatalog && !addedCatalog.equals(alarmCatalog))
        	{
        		System.out.println("Alarm Sender : Adding Catalog " + alarmCatalog);
        		_thisInstance.addCatalog(alarmCatalog);
        		addedCatalog = alarmCatalog;
        	}
          	return _thisInstance;
        }else{
            try
            { 
             	// This is set before construction because the constructor registers alarmCatalog
             	// itself.
             	addedCatalog = alarmCatalog; 
    			_thisInstance = new AlarmSender();
            }
            catch(Exception e)
            {
            	throw e;
            }       
	     
            return _thisInstance;
        }
    }
    
    private AlarmSender () throws Exception
    {
        try{
			_alarms = GenericAlarms.getInstance( appID, alarmCatalog);
			// The configurator calls back into this object on property changes; it is given this
			// before construction has finished.
			con     = AlarmConfigurator.getConfigurator(this);
            
        }catch(NoClassDefFoundError e){
        	throw new Exception(e.toString());
        }catch (UnsatisfiedLinkError e){
        	throw new Exception(e.toString());
        }
        catch (Exception e){
        	throw new Exception(e.toString());
        }
	
		// The -1 starting value forces one attempt. A failed attempt leaves the flag non-zero, so
		// a later construction would try again.
		if(alertMonAdded != 0)
    	{	
    		System.out.println("Adding monitor Alert Manager to IP = " + getLocalHost());
	        alertMonAdded = addMonitors(ALERT_MANAGER, getLocalHost());

    		if(alertMonAdded == 0)
    			System.out.println("Alert Monitor Added Successfully with status : " + alertMonAdded);
    	}

	    if(trapMonAdded != 0)
    	{
        	System.out.println("Adding monitor SNMP Traps to IP = " + getLocalHost());
	        trapMonAdded = addMonitors(SNMP_TRAPS, getLocalHost());            
        
			if(trapMonAdded == 0)
    			System.out.println("SNMP Monitor Added Successfully with status : " + trapMonAdded);
    		

        }			
		
    	// add the first catalog 
    	addCatalog(alarmCatalog);
		//update the AlarmProperties from the Properties file
    	updateAlarmProperties();
    }
    
    /**
     * Adds the new Catalog in the Alarm Service configuration
     * 
     * @param catalog - name of the catalog topic
     *
     */
		
    public void addCatalog( String catalog ) {

		// -1 stays in place when there is no GenericAlarms instance or the call throws.
		int addSuccess = -1;
    	try
    	{
    		if( null != _alarms ){
    		addSuccess = _alarms.addCatalog( catalog );
				if(addSuccess == 0)
					System.out.println("Added Catalog : "+ catalog + " successfully");
			}
    	}catch (Exception e){
    		System.out.println("Excetion while adding Catalog : " + e.getMessage());
    	}
    }
	/**
     * Sends the alarm with the name and values specified
	 *
	 * @param alarmName  - the Name of the Alarm to be raised
	 * @param alarmParams - Hashtable of the values to be sent with the Alarm
	 * @param catalogID - the catalog of the Alarm
	 *
	 */

    public void send(String alarmName, Hashtable alarmParams, String catalogID) {
		// A null name is dropped silently. Other failures are printed and never reach the caller.
		if(alarmName == null)
			return;
		
		try	{
			_alarms.sendAlarm(alarmName, alarmParams, catalogID);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
     * Add monitor to the Alarm Service configuration
     *
     * @param  monitorName - name of the monitor topic
     * @param remoteHostName - remote host name to be added as the Monitor for the Topic
     *
     */

	public int addMonitors( String monitorName, String remoteHostName)
    {
		// An exception leaves flag at 0, which callers read as success.
		int flag = 0;
		System.out.println("Calling AddMonitor");
        try{
        	flag = _alarms.AddMonitors( monitorName, appID, appID, remoteHostName);
        }catch (Exception e) {
        	e.printStackTrace();
        }
       	return flag;
    }

	public int updateMonitor( String monitorName, String hostName, int severity, int status)
	{
		int flag = 0;
        try{
        	flag = _alarms.UpdateMonitor(monitorName, hostName, severity, status);
        }catch (Exception e){
        	e.printStackTrace();
        }
		return flag;
	}
	
    //gets the localhost address and returns it
	public String getLocalHost()
	{
		// Returns an empty string when the local host cannot be resolved.
		String nodeName = "";
		try{
			nodeName = InetAddress.getLocalHost().getHostAddress();
		}
        catch (UnknownHostException e) {
           e.printStackTrace();
        }
        
        return nodeName;
	}

	//updates the AlarmProperties 
	public void updateAlarmProperties()  
	{
		int state = -1;
		String nodeName = getLocalHost();
		String monitor = LOCAL_SYSLOG;  
		// The local monitor is always updated. It is sent status 0 at the default filter when
		// disabled, and status 1 at the configured filter when enabled.
		int severity = DEFAULT_SYSLOG_FILTER;
		int status = 0;
		state = -1;
		

		if(con.isLocalSyslogEnabled())
		{
			severity = con.getLocalSyslogFilter();
			System.out.println("Local Syslog Enabled. Filter : " + severity);
			status = 1;
		}

		state = updateMonitor( monitor, nodeName, severity, status);
		if(state == 0)
		{
			System.out.println(" Local Syslog Monitor Updated successfully ");
		}

		monitor = SYSLOG;
		if(con.isRemoteSyslogEnabled())
		{
			severity = con.getRemoteSyslogFilter();
			status = 1;
			nodeName = con.getSyslogServer();

			// The remote monitor is added at most once, on the first enabled update that succeeds.
			// A later change of server is only sent through updateMonitor.
			if(remoteMonAdded != 0)
			{
				remoteMonAdded = addMonitors(monitor,nodeName);
	        	if(remoteMonAdded == 0)
       				System.out.println("Remote Monitor Added Successfully with status : " + remoteMonAdded);
			}

			System.out.println(" Remote Syslog Property Enabled for Node : " + nodeName + " Filter: " + severity);
		}else{
		 	System.out.println(" Remote Syslog is Disabled");
			// The disabled state is pushed with an empty host, so the monitor still receives an
			// update.
			severity = DEFAULT_SYSLOG_FILTER;
			status = 0;
			nodeName = "";
		}
		
		state = updateMonitor(monitor, nodeName, severity, status);
		
		if(state == 0)
		{
			System.out.println(" Remote Syslog Monitor updated successfully");
		}
			
	}

    private GenericAlarms _alarms = null;
    
    private static AlarmSender          	    _thisInstance = null;

    private static String                       appID                 = null;
    public static String                        alarmCatalog          = null;
    /**
     * Static, yet assigned from the constructor; every use depends on getInstance having
     * succeeded.
     */
    private static AlarmConfigurator         con                   = null;
    private static int remoteMonAdded = -1;
	private static int alertMonAdded = -1;
	private static int trapMonAdded = -1;
	private static String addedCatalog = null;
    
}
