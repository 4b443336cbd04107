package com.cisco.cluster.util;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.ClusterContext;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.remote.rmi.RMIRemoteLicenseRefresh;
import com.cisco.log.Log;
import com.cisco.platform.install.ihardware.Hardware;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;

public class SystemUtil
{
    /**
     * Get the status to see if the system is in a load environment or not
     * 
     * @return true if it is in a load environment, false if not
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "DMI_HARDCODED_ABSOLUTE_FILENAME", justification = "introduced only for load file checkin")
    public static boolean isLoadEnvironment()
    {
        File loadFile = new File( "/opt/cisco/uccx/load.txt" ) ;
        
        // Only the presence of the marker file matters; its contents are never read.
        return loadFile.exists() ;
    }

    /**
     * Get the status to see if the system is in a low memory setup or not
     *
     * @return true if it is in a low memory setup, false if not
     *
     */
    public static boolean isMemInsufficientForCloudServices()
        throws NumberFormatException, IOException
    {
        Hardware hardware = new Hardware();
        // The attribute is parsed as an integer and a non-numeric value throws
        // NumberFormatException to the caller; the threshold below is in the same unit as this
        // attribute.
        int memorysize = Integer.parseInt( hardware.getHardwareAttribute( "MEMSize" ));
        return (memorysize < 14336 );
    }

    /**
     * Refreshes licenses on every service of every node in the cluster. Failures are only logged,
     * so a caller never learns whether any refresh happened.
     */
    public static void refreshLicense()
    {
       Log log = Log.getLog("LIB_LICENSE");

       log.debug( "refreshLicense()" );

       Cluster clusterHandle = Cluster.getCluster();
       
       Iterator nodeIterator = clusterHandle.getNodes() ;
       while( nodeIterator.hasNext() )
       {
           // The try is per node, so an exception from one node's services skips the rest of that
           // node but the loop goes on to the next node.
           try
           {

              Node node = (Node) nodeIterator.next() ;
            
              //refresh remote objects
              int nodeId = node.getId() ;
              log.debug( "refreshLicense(), refreshing licenses for node with id " + nodeId );
            
              //for all services running on that node
              for( Iterator serviceIterator = node.getServices() ; serviceIterator.hasNext(); )
              {
                  Service svc = (Service) serviceIterator.next() ;
                  log.debug( "refreshLicense(), refreshing licenses for service: " + svc.getName() );
                  refreshLicense( svc );
              }
           }
           catch( Exception e )
           {
               log.debug( "refreshLicense(), exception when refreshing licenses", e );
           }
           
       }
    }

    /**
     * Each missing link (service, context, remote object) ends the refresh for this service
     * quietly with a debug log only.
     */
    private static void refreshLicense( Service service )
    {
       Log log = Log.getLog("LIB_LICENSE");

       if( service == null )
       {
           log.debug( "refreshLicense(), the service is null" );
           return;
       }

       ClusterContext serviceContext = service.getContext();
       if( serviceContext == null )
       {
          log.debug( "refreshLicense(), the service context is null" );
          return;
       }

       RMIRemoteLicenseRefresh remoteLic =
          (RMIRemoteLicenseRefresh) serviceContext.get( "com.cisco.cluster.remote.rmi.RMIRemoteLicenseRefresh" );
       if( remoteLic == null )
       {
          log.debug( "refreshLicense(), the remote license object is null" );
          return;
       }

       try
       {
          log.debug( "refreshLicense(), calling refresh on the remote license object." );
          remoteLic.refresh();
       }
       catch( RemoteException re )
       {
          log.debug( "refreshLicense(), RemoteException when refreshing remote license object", re );
       }
       catch( Exception e )
       {
          log.debug( "refreshLicense(), Exception when refreshing remote license object", e );
       }
    }

    /**
     * To check if an in-service engine allowed based on the license.
     * 
     * @return true if the local node is the publisher or the WARM_STANDBY
     *         license can be checked out. Otherwise false.
     */
    public static boolean isEngineLicensed()
    {
        Cluster cluster = Cluster.getCluster();

        // The publisher node is always allowed without checking out a license.
        if( cluster.getLocalNode().isVosPublisherNode() )
        {
            return true;
        }
        return cluster.getLicense().checkout( "WARM_STANDBY" );
    }
    
    /**
     * To decide UCCX is running in HA setup or not.
     *      
     * @return true if node count is more than one.
     */
    public static boolean isHaSetup() {
        
        Cluster cluster = Cluster.getCluster();
        
        // A single-node cluster, or a count of zero, is not treated as HA.
        if( cluster.getNodeCount()>1 ) {
            return true;
        }
        return false;
    }
}
