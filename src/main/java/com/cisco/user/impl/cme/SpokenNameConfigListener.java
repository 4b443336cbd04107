/*
 * Turns spoken-name config events into user notifications: each of the create, modify and delete
 * callbacks casts the event's config to SpokenNameConfig and asks the CME user manager singleton
 * to notify its listeners with a UserEvent for that user ID, using code 2 in every case. A failure
 * inside the notification call is logged as NOTIFICATION_ERR with the user ID. A failure before
 * it, such as a cast error, is logged as READ_CONFIG_ERR, and no exception leaves a callback.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.ConfigAdapter;
import com.cisco.config.ConfigEvent;
import com.cisco.log.Log;
import com.cisco.user.UserEvent;

/**
 *  SpokenNameConfigListener class is to listen to spokenname configuration objects and take appropriate
 *  actions.
 */
public class SpokenNameConfigListener extends ConfigAdapter implements Mnemonics {
    private Log log = null;
    /**
     * Constructs a default config listener.
     *
     */
    public SpokenNameConfigListener() {
        // The manager's log reference is copied once here and shared by every callback.
        log = CMEUserManagerImpl.getInstance().log;
    }

    //
    // INTERFACE
    //

    /**
     * Listener that recieves notification on config creation
     * @param event the config event
     */
    public void configCreated( ConfigEvent event) {
        SpokenNameConfig spokennameconfig = null;
        try {
            // If the cast or getConfig fails, notification is skipped and control falls to the
            // outer READ_CONFIG_ERR handler, so the inner handler only ever sees a config that was
            // read successfully.
            spokennameconfig = (SpokenNameConfig)event.getConfig();
            try {
                CMEUserManagerImpl.getInstance().notifyListeners( this, new UserEvent(spokennameconfig.getUserId(), 2));
            } catch (Exception e) {
                log.log("NOTIFICATION_ERR", new Object[]{spokennameconfig.getUserId(), "SpokenName " + ConfigEvent.idToString( event.getID()), e});
                return;
            }
        } catch (Exception ex) {
            log.log( "READ_CONFIG_ERR", new Object[]{"SpokenName", ConfigEvent.idToString( event.getID()), ex});
        }
    }

    /**
     * Listener that recieves notification on config changes
     * @param event the config event
     */
    public void configModified( ConfigEvent event) {
        SpokenNameConfig spokennameconfig = null;
        try {
            spokennameconfig = (SpokenNameConfig)event.getConfig();
            try {
                // Uses the same event code 2 as the create and delete callbacks.
                CMEUserManagerImpl.getInstance().notifyListeners( this, new UserEvent(spokennameconfig.getUserId(), 2));
            } catch (Exception e) {
                log.log("NOTIFICATION_ERR", new Object[]{spokennameconfig.getUserId(), "SpokenName " + ConfigEvent.idToString( event.getID()), e});
                return;
            }
        } catch (Exception ex) {
            log.log( "READ_CONFIG_ERR", new Object[]{"SpokenName ", ConfigEvent.idToString( event.getID()), ex});
        }
    }

    /**
     * Listener that recieves notification on config delete
     * @param event the config event
     */
    public void configDeleted( ConfigEvent event) {
        SpokenNameConfig spokennameconfig = null;
        try {
            // Deletion also reads the full config from the event, whereas UserConfigListener takes
            // the user ID from the record header instead.
            spokennameconfig = (SpokenNameConfig)event.getConfig();
            try {
                CMEUserManagerImpl.getInstance().notifyListeners( this, new UserEvent(spokennameconfig.getUserId(), 2));
            } catch (Exception e) {
                log.log("NOTIFICATION_ERR", new Object[]{spokennameconfig.getUserId(), "SpokenName " + ConfigEvent.idToString( event.getID()), e});
                return;
            }
        } catch (Exception ex) {
            log.log( "READ_CONFIG_ERR", new Object[]{"SpokenName ", ConfigEvent.idToString( event.getID()), ex});
        }
    }

}
