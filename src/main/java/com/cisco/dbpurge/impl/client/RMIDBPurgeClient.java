/*
 * Runs the remote database purge once from the command line. It reads the RMI port from a
 * properties file and falls back to port 6999 when the key is missing. It then looks up the purge
 * manager over RMI on localhost and calls doPurge. A failure in the lookup or the call is printed
 * and rethrown as RMIInvocationFailedException.
 */
package com.cisco.dbpurge.impl.client;

import com.cisco.dbpurge.remote.RemoteDBPurgeManager;
import com.cisco.manager.impl.Constants;

import java.io.FileInputStream;
import java.rmi.Naming;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class RMIDBPurgeClient implements Constants {

    private static final long serialVersionUID = 1L;

    public static void main(String[] args) throws RMIInvocationFailedException {
         try {
            Properties props = new Properties();
            FileInputStream fis = null;
	    try {
                // A failed open or load is only printed, and props may stay empty, so the key
                // check below then picks the default port.
                fis = new FileInputStream("/opt/cisco/uccx/properties/application.MCVD.properties");
                props.load(fis);
            } catch(Exception e) {
                System.out.println("Could not load Properties File...Purge Failed... " + e.getMessage());
            } finally {
                // Closing runs whether or not loading succeeded; the null check covers an open
                // that threw.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch(Exception e) {
                    System.out.println("Could not close File Input Stream ..." + e.getMessage());
                }
            }
            String portNumber = "";
            if (props.containsKey("com.cisco.manager.rmi.port")) {
                portNumber = props.getProperty("com.cisco.manager.rmi.port");
            }
            else {
                System.out.println("RMI port could not be read from the application.MCVD.properties");
                // This default is also reached when the file itself could not be read.
                portNumber = "6999";
            }
            String serviceName = "rmi://localhost:" + portNumber + '/' + "com.cisco.dbpurge.remote.rmi.RMIDBPurgeManager";
            System.out.println("RMIDBPurgeClient::serviceName = " + serviceName);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd HH:mm:ss.SSS z");
            System.out.println(dateFormat.format(new Date()));
            RemoteDBPurgeManager dbPurgeMgr = (RemoteDBPurgeManager)Naming.lookup(serviceName);
            dbPurgeMgr.doPurge();
         } catch(Exception e) {
             System.out.println("RMI Call could not be made.. Purge Failed..." + e.getMessage());
             // The cause's message is printed above, but the thrown exception carries only this
             // fixed text.
             throw new RMIInvocationFailedException("RMI Call could not be made.. Purge Failed.");
        }
    }
}
