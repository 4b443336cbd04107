package com.cisco.database.impl;

import com.cisco.database.Database;
import com.cisco.database.DatabaseManager;
import com.cisco.log.Log;
import com.cisco.persistence.dao.AbstractEntityDAO;
import com.cisco.persistence.dao.DAOFactory;

import org.springframework.context.ApplicationContext;

/**
  * Factory to create the appropriate DAO on the basis of the status of Database.
  * Without HA the "Simple" variant of the requested DAO is returned.
  *
  */


public class DAOFactoryImpl implements DAOFactory
{
     private ApplicationContext ctx  = null;
     private Log log = DatabaseManagerImpl.instance().getLog();

     /**
     * Constructor takes the Spring Application Context as argument.
     *
     * @param ctx
     */

     public DAOFactoryImpl(ApplicationContext ctx)
     {
         log.debug("Created DAOFactoryImpl");
         this.ctx = ctx;
     }

     /**
       * Returns the DAO bean for the given name.
       * Based on the HA setting and the database states, it decides which of the Dao to return.
       * @param name  the bean name of the DAO
       *
       * @return the DAO
       */

     public AbstractEntityDAO getDAO(String name)
     {
        // Blocks for up to about 150 seconds when the database manager is not yet in state 2 or 6,
        // and still goes on to look up the bean afterwards.
        waitUntilInitialized();
        // ConfigSyncDAO is always returned under its own name, whatever the HA setting or database
        // states.
        if(!name.equals("ConfigSyncDAO"))
        {
            if(!EntityDataSource.isHAenabled())
            {
                // Without HA every DAO name gets the "Simple" prefix, e.g. "DialingListDAO"
                // becomes "SimpleDialingListDAO", so a bean with that name must exist in the
                // context.
                name = "Simple" + name;
            }
            else if ((name.equals("DialingListDAO") || name.equals("CampaignDataDAO")) &&
                    EntityDataSource.isHAenabled())
            {
                // With HA on, only DialingListDAO and CampaignDataDAO can switch to the Simple
                // variant, and only when the subscriber is down and the publisher is up.
                boolean isDBPublisherDown = DatabaseManagerImpl.instance().isDBPublisherDown();
                boolean isDBSubscriberDown = DatabaseManagerImpl.instance().isDBSubscriberDown();
                log.debug("HA with subscriber down, returing SimpleDialingListDAO");
                // if the subscriber is down but the publisher is up
                if (isDBSubscriberDown && !isDBPublisherDown)
                    name = "Simple" + name;
            }
        }
        log.debug("Returning DAO :: "+name);
        // The context lookup fails if no bean has the resulting name; the cast requires the bean
        // to be an AbstractEntityDAO.
        AbstractEntityDAO dao = (AbstractEntityDAO)ctx.getBean(name);
        return dao;
     }

     /**
       * Forwards the publisher state query to the database manager.
       *
       * @return boolean
       */

     public boolean getIsDBPublisherDown()
     {
         return DatabaseManagerImpl.instance().isDBPublisherDown();
     }

     /**
       * Forwards the subscriber state query to the database manager.
       *
       * @return boolean
       */

     public boolean getIsDBSubscriberDown()
     {
         return DatabaseManagerImpl.instance().isDBSubscriberDown();
     }

     /**
       * Forwards the query whether the local DB is the publisher to the database manager.
       *
       * @return boolean
       */

     public boolean isLocalDBPublisher()
     {
         return DatabaseManagerImpl.instance().isLocalDBPublisher();
     }


     // Waits up to five times 30 seconds for the manager to be in service (2) or partial service (6)
     private void waitUntilInitialized ()
     {
         DatabaseManager mgr = Database.getManager();
         if (mgr.getState() == 2 ||
             mgr.getState() == 6)
         {
             return;
         }
         // Checks again after each 30 second sleep, five times at most; an interrupt is only
         // logged and does not end the waiting.
         for (int i=0;i<5;i++) {
             log.debug("Database manager not initialized waiting for 30 seconds, Try :: "+i);
             try {
                 Thread.sleep(30000);
             } catch (InterruptedException ex) {
                 log.debug("DAOFactoryImpl.wailUntilInitialized() interrupted");
             }
             if (mgr.getState() == 2 ||
                 mgr.getState() == 6)
             {
                 return;
             }
         }
         // Reached only after all retries fail; the state is just logged and the caller carries on
         // anyway.
         int state = mgr.getState();
         String msg;
         switch(state) {
         case 0:
             msg ="UNKNOWN";
             break;
         case 1:
             msg ="INITIALIZING";
             break;
         case 2:
             msg ="IN_SERVICE";
             break;
         case 3:
             msg ="OUT_OF_SERVICE";
             break;
         case 4:
             msg ="SHUTTING_DOWN";
             break;
         case 5:
             msg ="SHUTDOWN";
             break;
         case 6:
             msg ="PARTIAL_SERVICE";
             break;
         case 7:
             msg ="DISABLED";
             break;
         case 8:
             msg ="REMOVED";
             break;
         default:
             msg ="UNINITIALIZED_"+state;
             break;
         }
         log.debug("Database Manager is not initialized, it is :: "+msg);
     }

}
