/*
 * Turns user config events into user notifications with one event code per kind: 1 for create, 2
 * for modify and 3 for delete, each sent through the CME user manager singleton's notifyListeners
 * with this listener as the source. Create and modify take the user ID from the UserConfig carried
 * by the event, while delete takes it from the first column of the ConfigRecordHeader that is the
 * event source. Errors are logged, not thrown: NOTIFICATION_ERR when notifying fails and
 * READ_CONFIG_ERR when reading the event fails.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.ConfigAdapter;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.UserEvent;

/**
 *  UserConfigListener class is to listen to the user configuration objects and take appropriate
 *  actions.
 */
public class UserConfigListener extends ConfigAdapter implements Mnemonics, LogLevels {
    private Log log = null;

    /**
     * Constructs a default config listener.
     *
     */
    public UserConfigListener() {
        // Shares the manager's log; the trace lines below are written only at the XDEBUG level.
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
        UserConfig userconfig = null;
        try {
            userconfig = (UserConfig)event.getConfig();
            // The isEnabled guard avoids building the trace string when XDEBUG is off.
            if (log.isEnabled(XDEBUG)) log.debug(XDEBUG,"Userconfiglistener-create for "+userconfig.getId());
            try {
                CMEUserManagerImpl.getInstance().notifyListeners( this, new UserEvent(userconfig.getId(), 1));
                if (log.isEnabled(XDEBUG)) log.debug(XDEBUG,"Userconfiglistener-create notified listeners for "+userconfig.getId());
            } catch (Exception e) {
                log.log("NOTIFICATION_ERR", new Object[]{userconfig.getId(), "User " + ConfigEvent.idToString( event.getID()), e});
                return;
            }
        } catch (Exception ex) {
            log.log( "READ_CONFIG_ERR", new Object[]{"User", ConfigEvent.idToString( event.getID()), ex});
        }
    }

    /**
     * Listener that recieves notification on config changes
     * @param event the config event
     */
    public void configModified( ConfigEvent event) {
        UserConfig userconfig = null;
        try {
            userconfig = (UserConfig)event.getConfig();
            if (log.isEnabled(XDEBUG)) log.debug(XDEBUG,"Userconfiglistener-Modify for "+userconfig.getId());
            try {
                // Code 2 marks a modification, the same code SpokenNameConfigListener sends for
                // all of its events.
                CMEUserManagerImpl.getInstance().notifyListeners( this, new UserEvent(userconfig.getId(), 2));
                if (log.isEnabled(XDEBUG)) log.debug(XDEBUG,"Userconfiglistener-Modify notified listeners for "+userconfig.getId());
            } catch (Exception e) {
                log.log("NOTIFICATION_ERR", new Object[]{userconfig.getId(), "User " + ConfigEvent.idToString( event.getID()), e});
                return;
            }
        } catch (Exception ex) {
            log.log( "READ_CONFIG_ERR", new Object[]{"User", ConfigEvent.idToString( event.getID()), ex});
        }
    }

    /**
     * Listener that recieves notification on config delete
     * @param event the config event
     */
    public void configDeleted( ConfigEvent event) {
        ConfigRecordHeader userconfig = null;
        try {
            // For deletion the user ID is read from index 0 of the record header that is the event
            // source; if the source is not a ConfigRecordHeader, the cast fails and only
            // READ_CONFIG_ERR is logged.
            userconfig = (ConfigRecordHeader)event.getSource();
            String userid = (String)userconfig.getObject(0);
            if (log.isEnabled(XDEBUG)) log.debug(XDEBUG,"Userconfiglistener-delete for "+userid);
            try {
                // Code 3 is used only by this deletion path.
                CMEUserManagerImpl.getInstance().notifyListeners( this, new UserEvent(userid, 3));
                if (log.isEnabled(XDEBUG)) log.debug(XDEBUG,"Userconfiglistener-delete notified listeners for "+userid);
            } catch (Exception e) {
                log.log("NOTIFICATION_ERR", new Object[]{userid, "User " + ConfigEvent.idToString( event.getID()), e});
                return;
            }
        } catch (Exception ex) {
            log.log( "READ_CONFIG_ERR", new Object[]{"User", ConfigEvent.idToString( event.getID()), ex});
        }
    }

}
