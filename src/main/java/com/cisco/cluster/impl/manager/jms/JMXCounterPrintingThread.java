/*
 * A background thread periodically asks JMXUtil to dump broker topic counters to the debug log.
 * The constructor reads the interval from configuration and keeps a three-minute default when the
 * file or key is absent. run repeats dump-then-sleep until the thread's interrupt flag is set.
 * stopWorking ends the loop by interrupting.
 */
package com.cisco.cluster.impl.manager.jms;

import com.cisco.cluster.impl.manager.log.Log;
import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.util.Properties;

public class JMXCounterPrintingThread extends Thread {
    /**
     * The default of 180000 ms (3 × 60 × 1000) is kept when the property file or key is missing.
     */
    private long statsDumpInterval = 3 * 60 * 1000; //milliseconds
    /**
     * This is read once, when the instance is created, so later changes to the debug level do not
     * affect this thread.
     */
    boolean debugEnabled = Log.isEnabled(Log.DEBUG);
	private static final String PROP = "application.MCVD.properties";
	private static final String KEY = "com.cisco.jmx.timeout";
    
    public JMXCounterPrintingThread() {
        super("JMX_COUNTER_PRINTER");
        try {
            Properties props = Config.getProperties(PROP);
            String timeoutValue = props.getProperty(KEY);

            if (timeoutValue != null) {
                // The key's value is taken as milliseconds. Only ConfigNotFoundException is
                // caught, so a non-numeric value makes this throw NumberFormatException out of the
                // constructor.
                statsDumpInterval = new Long(timeoutValue).longValue();
                if (debugEnabled)
                    Log.debug("Value of JMXCounterPrintingThread.statsDumpInterval = " + statsDumpInterval);
            } else
                if (debugEnabled)
                    Log.debug("Value of statsDumpInterval is null in " + PROP + ". Value of JMXCounterPrintingThread.statsDumpInterval = " + statsDumpInterval);

        } catch (ConfigNotFoundException configNotFound) {

            if (debugEnabled)
                Log.debug("File " + PROP + " not found. Value of JMXCounterPrintingThread.statsDumpInterval = " + statsDumpInterval);
        }
        
    }

    public void stopWorking() {
        // If run is sleeping, sleep throws and its handler sets the flag again, so the while check
        // stops the loop after the current pass.
        interrupt();
        if (debugEnabled)
            Log.debug("Stop JMXCounterPrintingThread");
    }

    @Override
    public void run() {
       
        while (!isInterrupted()) {
            try {
                
             // Counters are dumped only when debug logging was on at construction; otherwise each
             // pass only sleeps.
             if(debugEnabled)   
              JMXUtil.printJMXCounters();
               
            } catch (Exception e) {
                
              // A failed dump is logged and swallowed so the loop keeps going; JMXUtil drops its
              // cached connection on I/O errors, so the next pass reconnects.
              if(debugEnabled)  
               Log.debug("JMXCounterPrintingThread exception:",e); 
            }
            try {
                // The sleep comes after the dump, so the first dump runs as soon as the thread
                // starts.
                sleep(statsDumpInterval);
            } catch (InterruptedException e) {
              if(debugEnabled)  
                Log.debug("JMXCounterPrintingThread interrupted during sleep:",e);
              // sleep() clears the flag; restore it so the loop ends
              interrupt();
            }
            
        }
        
    }
    
   
}
