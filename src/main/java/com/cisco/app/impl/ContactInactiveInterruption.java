package com.cisco.app.impl;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;

import java.lang.ref.WeakReference;

/**
 * Application interruption instance for a {@link com.cisco.contact.ContactInactiveException}.
 * The contact is only weakly referenced.
 *
 */
class ContactInactiveInterruption extends ExceptionInterruption
{
    /**
     * Weak so the interruption does not keep the contact alive; once collected, equals and matches
     * return false.
     */
    private final WeakReference contact;
    /**
     * Kept strongly so the message can still show the ID after the contact is collected; -1 means
     * no contact.
     */
    private final int contactId;

    /**
     * Create an application interruption with the specified contact object and
     * associated <code>ContactInactiveException</code> that triggered the interruption.
     * Either argument may be <code>null</code>.
     *
     * @param contact the contact to be terminated
     * @param e the cause of the interruption
     */
    public ContactInactiveInterruption(final Contact contact, final com.cisco.contact.ContactInactiveException e)
    {
        super("Contact terminated remotely");

        // note that it is ok to link a null argument
        linkFrom(e);

        this.contact    = new WeakReference(contact);
        // Either argument may be null; a null contact gives the -1 sentinel checked in getMessage.
        this.contactId  = (contact != null ? contact.getId() : -1);
    }

    /**
     * Create a contact inactive application exception
     *
     * @return the application exception for the contact
     */
    ApplicationException getException()
    {
        // Builds a new exception on each call, from whatever contact is still reachable, possibly
        // null.
        ApplicationException e = new ContactInactiveException(this.getContact());
        // Links each created exception back to this interruption.
        this.linkTo(e);
        return e;
    }

    /**
     * Get the exception trace object, which is this interruption itself.
     *
     * @return this interruption
     */
    Throwable getExceptionTraceObject()
    {
        return this;
    }

    /**
     * A contact interruption matches another contact interruption for the same contact.
     *
     * @param interruption an application interruption
     * @return <code>true</code> if the given interruption is equal to this interruption
     * @see ApplicationInterruption#matches(ApplicationInterruption)
     */
    public boolean matches(final ApplicationInterruption interruption)
    {
        return this.equals(interruption);
    }

    /**
     * Get internal weak reference contact
     */
    public final Contact getContact()
    {
        WeakReference ref = this.contact;
        return (ref != null ? (Contact)ref.get() : null);
    }

    /**
     * Contact interruption instances are equal if they refer to the same contact
     * instance, which must still be reachable.
     */
    public boolean equals(final Object o)
    {
        if (o instanceof ContactInactiveInterruption)
        {
            Contact c = this.getContact();
            // Identity comparison; a collected or null contact never equals anything, not even
            // this same interruption.
            return c == null ? false : c == ((ContactInactiveInterruption)o).getContact();
        }
        return false;
    }

    /**
     * Get interruption detailed message
     *
     * @return a useful detailed interruption message. If available it will prefix the message with the appropriate contact id
     */
    public String getMessage()
    {
        StringBuffer buf = new StringBuffer();

        // Example: contactId 42 yields "Contact id: 42, Contact terminated remotely".
        if (this.contactId != -1)
        {
            buf.append("Contact id: ").append(this.contactId).append(", ");
        }

        buf.append(super.getMessage());
        return buf.toString();
    }
}
