package com.cisco.crs.jtapi;

import com.cisco.app.ApplicationTriggerConfig;

/**
 * The stored configuration of a JTAPI (call manager route point) trigger: an application
 * trigger keyed by its directory number.
 */
public class JTAPITriggerConfig extends ApplicationTriggerConfig {

    private static final long serialVersionUID = 1L;

    public JTAPITriggerConfig() {
        super();
    }

    public JTAPITriggerConfig(String directoryNumber, String application, boolean enabled,
            int sessions, int idleTimeout, String locale) {
        // The trigger type is always "JTAPI". The directory number is passed as the first
        // argument, the trigger's key.
        super(directoryNumber, "JTAPI", application, enabled, sessions, idleTimeout, locale);
    }
}
