package com.cisco.wf.subsystems.jtapi;

import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;

/**
 * A telephone call handled through the JTAPI subsystem, as a contact of an application task.
 */
public class CallImpl extends Contact
{
    /**
     * The contact type that every call passes to Contact.
     */
    public static final String TYPE = "Cisco JTAPI Call";

    public CallImpl(Object implId, ApplicationTask task)
    {
        super(TYPE, implId, task);
    }
}
