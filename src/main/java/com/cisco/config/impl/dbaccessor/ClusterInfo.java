/*
 * Counts the config datastore nodes in the cluster. Normally it walks the running cluster's
 * components registered as "CRS Config Datastore" and counts only the enabled ones. If
 * Cluster.getCluster throws IllegalStateException, a fallback applies only when the default log
 * facility is "MCET": it counts DB component configs with that name, whether enabled or not. Any
 * other facility gets a ConfigException instead.
 */
package com.cisco.config.impl.dbaccessor;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.config.DBComponentConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.impl.Mnemonics;

import java.io.IOException;
import java.util.Iterator;

/**
 * Cluster related information.
 */
public final class ClusterInfo implements LogLevels, Mnemonics, Constants {
  /**
   * Only static members are used, so no instances are created.
   */
  private ClusterInfo() {
  }
  /**
   * get the number of CDS nodes in the cluster
   */

  public static int getCdsNodesCount() throws
    ConfigException, IOException, ClassNotFoundException, ConfigNotFoundException {
    int cdsCount = 0;

    Log log = DBAccessor.log;
    
    Cluster cluster = null;
    try {
      cluster = Cluster.getCluster();
    }
     catch (java.lang.IllegalStateException e) {
			if("MCET".equals(Log.getDefaultFacility())) {
                        if (log.isEnabled(XDEBUG)) {
                           log.debug(XDEBUG, "DBA-getCdsNodesCount() no cluster manager running. Read from the cluster info",
                           e);
                        }

                        // Get the count of CDS nodes from the DB component configs
                        Config[] config =
                           DBComponentConfig.getAllDBComponentConfig();

                        // Counts configs by name alone; e.g. two configs named "CRS Config
                        // Datastore" among five give 2.
                        for (int i = 0; i < config.length; i++) {
                           if ("CRS Config Datastore".equals(((
                              DBComponentConfig) config[i]).getName()))
                              cdsCount++;
                        }
			 if (log.isEnabled(XDEBUG))
                           log.debug(XDEBUG, "DBA-getCdsNodesCount() CDS Components Cnt =" + cdsCount);
					return cdsCount;
                      }

                       // Outside the MCET facility, a missing cluster manager is reported as a
                       // ConfigException, logged at DEBUG before it is thrown.
                       ConfigException ce = new ConfigException("Unable to read CDS count as ClusterManager is down");
                       if (log.isEnabled(DEBUG))
                          log.debug(DEBUG, "DBA-getCdsNodesCount() Unable to read CDS count as ClusterManager is down", ce);
                        throw ce;
    }
		
    Iterator iterator = cluster.getComponents("CRS Config Datastore");

    // Only enabled components count; e.g. three registered datastores with one disabled give 2.
    while (iterator.hasNext()) {
      Component compo = (Component) iterator.next();
      if(compo.isEnabled())
       cdsCount++;
    }
    if (log.isEnabled(XDEBUG))
       log.debug(XDEBUG, "getCdsNodesCount() CDS Cnt=" + cdsCount);

    return cdsCount;
  }
}
