/*
 * Accepts a contact, plays the stored treatment to it on its dialog channel and then terminates
 * the contact. Each call to createTask builds a new anonymous task that captures the trigger, and
 * all the work happens when that task's execute runs. The trigger must be a
 * ContactApplicationTrigger. A missing control or dialog channel is an error only while the
 * contact is still active; for an inactive contact the task returns without doing anything. A
 * ContactInactiveException raised during these steps ends the task quietly, while an interrupted
 * play is rethrown as ApplicationInterruptedException.
 */
package com.cisco.app.impl;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruptedException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactInactiveException;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.PlayPromptDialog;
import com.cisco.prompt.Playable;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;

/**
 * Treatment <code>Application</code>.
 * <p>Simple concrete <code>Application</code> that accepts a contact, plays
 * a <code>Playable</code> treatment to it without allowing interruption and
 * then terminates the contact.</p>
 * <p>Use of it is as simple as implementing a <code>Playable</code> object
 * and creating the <code>Application</code> object with it.</p>
 * 
 * @see com.cisco.prompt.Playable
 */
public class TreatmentApplication
    extends ApplicationImpl
{

    /**
     * Prompt played to every contact, shared by all tasks this application creates; set once by
     * the public constructor.
     */
    private final Playable treatment;


    //-------------
    // constructor
    //-------------

    protected TreatmentApplication ()
    {

        // Any subclass that chains to this constructor fails here, so only the Playable
        // constructor yields a usable instance.
        throw new IllegalStateException ("invalid constructor");

    }

    public TreatmentApplication (Playable treatment)
    {

        this.treatment = treatment;

    }


    //-------------------------
    // abstract method overrides
    //-------------------------

    protected long getContactTimeout ()
    {
        return 0L;
    }

    @Override
    protected void initCfg () throws ApplicationException {}

    /**
     * Nothing is checked or played at creation time; the returned task reads the captured trigger
     * only when execute runs.
     */
    protected WFTask createTask (ApplicationTrigger trigger)
        throws WFException

    {

        return new WFAbstractAppTask()
        {
            @Override
            public void execute () throws WFRuntimeException
            {
                // The trigger type is checked at execute time. A wrong type is logged with the
                // application name, the trigger's class and the expected class, then fails the
                // task with a WFRuntimeException.
                if (!(trigger instanceof ContactApplicationTrigger))
                    {
                    Exception e =
                        new IllegalArgumentException ("invalid trigger: " + trigger);
                    ApplicationImpl.log.log (
                        "INVALID_TRIGGER_TYPE",
                        new Object [] {TreatmentApplication.this.getName (), trigger.getClass (),
                                       ContactApplicationTrigger.class, e});
                    throw new WFRuntimeException ("must be triggered by a contact", e);
                    }

                final Contact contact =
                    ((ContactApplicationTrigger)trigger).getContact ();
                ContactControlChannel control =
                    (ContactControlChannel)contact.getChannel (
                        ContactControlChannel.class);

                PlayPromptDialog play;

                try
                    {
                    // With no control channel, an active contact is an error, while an inactive
                    // one has gone away, so the task just returns.
                    if (control == null)
                        {
                        if (contact.isActive ())
                            {
                            Exception e =
                                new NullPointerException ("invalid null contact " +
                                                          "control channel");
                            ApplicationImpl.log.log (
                                "MISSING_CHANNEL",
                                new Object [] {ContactControlChannel.class,
                                               contact.getId (), contact.getImplId (),
                                               contact.getContactClass (),
                                               contact.getType (), e});
                            throw new WFRuntimeException ("contact has no dialog " +
                                                          "channel", e);
                            }

                        return;
                        }

                    // The contact is accepted before the dialog channel is looked up, so when that
                    // channel is missing on an inactive contact the task returns after accepting
                    // it and without terminating it.
                    control.accept ();

                    DialogChannel dialog =
                        (DialogChannel)contact.getChannel (DialogChannel.class);
                    if (dialog == null)
                        {
                        if (contact.isActive ())
                            {
                            Exception e =
                                new NullPointerException ("invalid null dialog " +
                                                          "channel");
                            ApplicationImpl.log.log (
                                "MISSING_CHANNEL",
                                new Object [] {DialogChannel.class,
                                               contact.getId (), contact.getImplId (),
                                               contact.getContactClass (),
                                               contact.getType (), e});
                            throw new WFRuntimeException ("contact has no dialog " +
                                                          "channel", e);
                            }

                        return;
                        }

                    // The context is marked handled before the prompt is set and played, so it
                    // stays marked even if playing fails afterwards.
                    play = (PlayPromptDialog)
                        dialog.create (PlayPromptDialog.class);
                    contact.getContext().setHandled ();
                    play.setPrompt (treatment);
                    // Synchronous play makes invoke block until the prompt finishes, which keeps
                    // terminate from running before the treatment is over.
                    play.setSynchronous (true);
                    // A non-interruptible play keeps caller input from cutting the treatment
                    // short.
                    play.setInterruptible (false);
                    play.invoke ();

                    // Reached only when invoke returns normally; an interrupt or an inactive
                    // contact skips the terminate.
                    control.terminate ();
                    }
                catch (InterruptedException e)
                    {
                    // The InterruptedException is kept as the cause.
                    throw new ApplicationInterruptedException ("play dialog object interrupted", e);
                    }
                catch (ContactInactiveException e)
                    {
                    // contact went away; nothing left to do
                    }
            }

        };

    }

    protected WFTask createDefaultTask (ApplicationTrigger trigger)
        throws WFException

    {
        // No default task is offered for this application.
        return null;
    }

}
