/*
 * Defines the log entries for the system event queue, under a facility given by the caller and the
 * catalog name LIB_EVENT in US English. getContents returns eight LogDefinitions, one for each
 * mnemonic from EventMnemonics. Each pairs a severity constant with its text fields and the
 * parameters that entry carries. The four shared parameter constants let the dispatch-timing
 * entries report queue time, dispatch time and listener details under the same keys.
 */
package com.cisco.manager.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Event catalog
 *
 * @see com.cisco.log.LogCatalog
 */
public class EventLogCatalog extends ListLogCatalog implements Constants, EventMnemonics {
    /**
     * QUEUE_TIME is used by DISPATCHING_EVENT, DISPATCHED_EVENT, TOO_LONG_IN_QUEUE and
     * TOO_LONG_TO_DISPATCH. The other three constants are used only by DISPATCHED_EVENT and
     * TOO_LONG_TO_DISPATCH.
     */
    private static final LogParameter QUEUE_TIME    = new LogParameter("queue.time", "Queue Time", "Long", "The time the event spent on the event queue");
    private static final LogParameter DISPATCH_TIME = new LogParameter("dispatch.time", "Dispatch Time", "Long", "The time the event spent being dispatched");
    private static final LogParameter LISTENER_CLASS    = new LogParameter("listener.class", "Listener Class", "String", "The class name of the event listener");
    private static final LogParameter LISTENER  = new LogParameter("listener", "Listener", "String", "The string representation of the event listener");

    /**
     * The caller supplies the facility, while the catalog name LIB_EVENT and the US locale are
     * fixed.
     */
    public EventLogCatalog(String facility) {
        super(facility, "LIB_EVENT", Locale.US);
    }

    @Override
    protected LogDefinition[] getContents() {
        // Builds a new array on each call. Entries take either a single LogParameter or an array
        // of them. DISPATCH_FAILURE declares its own inline parameter with key "listener" and
        // label "Event listener" rather than reusing the shared LISTENER constant.
        return new LogDefinition[] {
            new LogDefinition(EVENT_INIT_FAILURE,
                WARNING,
                "Unable to initialize the system event queue logger",
                "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                "The logger could not be registered with the system event queue; the "+
                    " traces for the event queue will not be available",
                    LogParameter.EXCEPTION_REASON
            ),
            new LogDefinition(DISPATCH_FAILURE,
                ERROR,
                "A failure occured while dispatching an event",
                "If problem persist contact Cisco Technical Assistance Center",
                "An uncaught error occured while dispatching an event",
                new LogParameter[] {
                    LogParameter.EVENT,
                    new LogParameter("source", "Event source", "String", "The source object of the event being dispatched"),
                    new LogParameter("listener", "Event listener", "String", "The event listener that caused the error"),
                    LogParameter.EXCEPTION_REASON
                }
            ),
            new LogDefinition(POSTING_EVENT,
                XDEBUG4,
                "",
                "No actions needed",
                "An event is being posted to the system event queue",
                LogParameter.EVENT
            ),

            new LogDefinition(POSTED_EVENT,
                XDEBUG5,
                "",
                "No actions needed",
                "An event was posted to the system event queue",
                LogParameter.EVENT
            ),

            new LogDefinition(DISPATCHING_EVENT,
                XDEBUG2,
                "",
                "No actions needed",
                "An event is being dispatched by the system event queue",
                new LogParameter[] {
                    LogParameter.EVENT,
                    QUEUE_TIME
                }
            ),

            new LogDefinition(DISPATCHED_EVENT,
                DEBUG,
                "",
                "No actions needed",
                "An event was dispatched by the system event queue",
                new LogParameter[] {
                    LogParameter.EVENT,
                    QUEUE_TIME,
                    DISPATCH_TIME,
                    LISTENER_CLASS,
                    LISTENER
                }
            ),
            new LogDefinition(TOO_LONG_IN_QUEUE,
                NOTIFY,
                "Event queue time exceeded",
                "No actions needed",
                "The specified event stayed in queue for too long",
                new LogParameter[] {
                    LogParameter.EVENT,
                    QUEUE_TIME
                }
            ),
            new LogDefinition(TOO_LONG_TO_DISPATCH,
                XDEBUG3,
                "Event dispatch time exceeded",
                "No actions needed",
                "The specified listener took to long to process the event",
                new LogParameter[] {
                    LogParameter.EVENT,
                    QUEUE_TIME,
                    DISPATCH_TIME,
                    LISTENER_CLASS,
                    LISTENER
                }
            )
        };

    }
}
