/*
 * Builds the channel manager's message catalog as an array of log definitions. Each entry pairs a
 * key with a severity, a short title, an operator action and a longer description. Every entry
 * except the six manager lifecycle ones and NO_GROUPS_PROVIDED also lists the parameters a log
 * call for it must supply. Keys come from the Mnemonics constants, except the manager lifecycle
 * keys, which are written as string literals. The two invalid-id descriptions embed the limits
 * from Constants, so changing a limit changes the logged text.
 */
package com.cisco.channel.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

/**
 * Implementing Mnemonics lets getContents name the key constants without qualification. Severity
 * names such as INFO, ERROR and FATAL also resolve through the supertypes. Being abstract, the
 * class is only used through subclasses, and each subclass chooses its facility through the
 * constructor.
 */
public abstract class LogCatalog extends ListLogCatalog implements Mnemonics {

    /**
     * The facility is the only value a caller chooses. The catalog name CHANNEL_MGR and the US
     * locale are fixed, so every instance carries the English text written below under the same
     * catalog name.
     */
    public LogCatalog(String facility) {
        super(facility, "CHANNEL_MGR", Locale.US);
    }

    /**
     * Builds a new array, with new definition and parameter objects, on every call, so no caller
     * shares or can alter another caller's copy. The cost is that repeated calls repeat all of
     * that allocation.
     */
    protected LogDefinition[] getContents() {

        // Parameter arrays mix shared LogParameter constants with inline ones built from four
        // strings: a key, a label, a type name and a description. The channel and group
        // state-change entries both use the keys old.state and new.state, each with its own
        // description. ASYNC_RELEASE_EXCEPTION adds permit and async parameters ahead of the
        // exception reason. The invalid-id descriptions are concatenated at build time; for groups
        // this gives "Valid range 0 to 65535". Severities run from DEBUG for state changes up to
        // FATAL for the manager going out of service.
        return new LogDefinition[] {

            // ********************** Manager Level Messages *********************** //

            // The manager is initializing / starting
            new LogDefinition(
                "MGR_INITIALIZING",
                INFO,
                "Channel Manager initializing",
                "No actions needed",
                "The Channel Manager is initializing"
            ),

            // The manager has completed its initialization
            new LogDefinition(
                "MGR_IN_SERVICE",
                INFO,
                "Channel Manager in service",
                "No actions needed",
                "The Channel Manager is in service"
            ),

            // The manager is in partial service
            new LogDefinition(
                "MGR_PARTIAL_SERVICE",
                ALERT,
                "Channel Manager in partial service",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "The Channel Manager is in partial service"
            ),

            // The manager is out of service
            new LogDefinition(
                "MGR_OUT_OF_SERVICE",
                FATAL,
                "Channel Manager in out of service",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "The Channel Manager is out of service; channel management will not be available"
            ),

            // The manager is shutting down
            new LogDefinition(
                "MGR_SHUTTING_DOWN",
                NOTIFY,
                "Channel Manager shutting down",
                "No actions needed",
                "The Channel Manager is in the process of shutting down"
            ),

            // The manager shutdown has completed
            new LogDefinition(
                "MGR_SHUTDOWN",
                NOTIFY,
                "Channel Manager in shutdown",
                "No actions needed",
                "The Channel Manager has completed its shutdown"
            ),

            // ********************** Group Level Messages ***********************//

            // Channel creation error
            new LogDefinition(
                CHANNEL_CREATION_ERROR,
                ERROR,
                "Channel creation error",
                "If problem persist contact Cisco Technical Assistance Center",
                "Error occured while attempting to create a dynamic channel",
                new LogParameter[] {
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    LogParameter.EXCEPTION_REASON
                }
            ),

            new LogDefinition(
                GROUP_CREATED,
                INFO,
                "Group created successfully",
                "No actions needed",
                "A Group was successfully created",
                new LogParameter[] {
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID
                }
            ),

            new LogDefinition(
                GROUP_CREATION_ERROR,
                ERROR,
                "Group creation error",
                "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                "A Group with the given id already exists",
                new LogParameter[] {
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID
                }
            ),

            new LogDefinition(
                INVALID_GROUP_ID,
                ERROR,
                "Invalid Group ID",
                "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                "The Group ID specified is invalid. Valid range 0 to " + Constants.MAX_GROUPID_RANGE,
                new LogParameter[] {
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID
                }
            ),

            new LogDefinition(
                NO_GROUPID_AVAILABLE,
                ERROR,
                "No Unique Group ID is available",
                "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center",
                "The number of groups has reached the maximum limit and a unique id is not available",
                new LogParameter[] {
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID
                }
            ),

            new LogDefinition(
                NO_GROUPS_PROVIDED,
                INFO,
                "No Groups provided in getIdleChannels",
                "No actions needed",
                "All groups provided in getIdleChannels() are null"
            ),

            // ********************** Channel Messages ***********************//

            // Channel has changed state.
            new LogDefinition(
                CHANNEL_STATE_CHANGE,
                DEBUG,
                "Channel has changed state",
                "No actions needed",
                "The specified channel has changed state",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    new LogParameter(
                        "old.state",
                        "Old state",
                        "String",
                        "Old state of the channel"
                    ),
                    new LogParameter(
                        "new.state",
                        "New state",
                        "String",
                        "New state of the channel"
                    )
                }
            ),

            // ************************ Group Messages ***********************//

            // Group has changed state.
            new LogDefinition(
                GROUP_STATE_CHANGE,
                DEBUG,
                "Group has changed state",
                "No actions needed",
                "The specified group has changed state",
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    new LogParameter(
                        "old.state",
                        "Old state",
                        "String",
                        "Old state of the group"
                    ),
                    new LogParameter(
                        "new.state",
                        "New state",
                        "String",
                        "New state of the group"
                    )
                }
            ),

            // ************************ Misc Messages ************************//

            // Incorrect state object was created by channel implementation during createState()
            new LogDefinition(
                CREATED_INCORRECT_STATE,
                ERROR,
                "Channel impl created an incorrect state",
                "If problem persist contact Cisco Technical Assistance Center",
                "The channel implementation created an incorrect state object",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    new LogParameter(
                        "expected.state",
                        "Expected state",
                        "String",
                        "Expected state to be returned by the channel implementation"
                    ),
                    new LogParameter(
                        "incorrect.state",
                        "Incorrect state",
                        "String",
                        "State returned by channel implementation"
                    )
                }
            ),

            // Unhandled exception in createState()
            new LogDefinition(
                CREATESTATE_EXCEPTION,
                ERROR,
                "Unhandled exception while creating a state",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "The channel implementation has thrown an exception in the createState() method",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    LogParameter.EXCEPTION_REASON
                }
            ),

            // Unhandled exception in Async.release()
            new LogDefinition(
                ASYNC_RELEASE_EXCEPTION,
                ERROR,
                "Unhandled exception while releasing a permit",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "The channel implementation has thrown an exception in the Async.release() method",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    new LogParameter(
                        "permit",
                        "Permit",
                        "String",
                        "The permit being release"
                    ),
                    new LogParameter(
                        "async",
                        "Semaphore",
                        "String",
                        "The semaphore to which the permit is being released"
                    ),
                    LogParameter.EXCEPTION_REASON
                }
            ),

            // Unhandled exception in abort()
            new LogDefinition(
                ABORT_EXCEPTION,
                ERROR,
                "Unhandled exception while aborting a channel",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "The channel implementation has thrown an exception in the abort() method",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    LogParameter.EXCEPTION_REASON
                }
            ),

            // Unhandled exception in init()
            new LogDefinition(
                INIT_EXCEPTION,
                ERROR,
                "Unhandled exception while initializing a channel",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "The channel implementation has thrown an exception in the init() method",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    LogParameter.EXCEPTION_REASON
                }
            ),

            // Attempt to operate on a disposed channel
            new LogDefinition(
                INVALID_OP_DISPOSED_CHANNEL,
                INFO,
                "Trying to operate on a disposed channel",
                "No actions needed",
                "The operation acts on a channel that is disposed",
                new LogParameter[] {
                    LogParameter.CHANNEL,
                    LogParameter.CHANNEL_CLASS,
                    LogParameter.CHANNEL_TYPE,
                    LogParameter.CHANNEL_ID,
                    LogParameter.CHANNEL_IMPL_ID,
                    new LogParameter(
                        "invalid.operation",
                        "Invalid operation",
                        "String",
                        "The operation being performed on the disposed channel"
                    )
                }
            ),

            // Attempt to operate a disposed Group
            new LogDefinition(
                INVALID_OP_DISPOSED_GROUP,
                INFO,
                "Trying to operate on a disposed group",
                "No actions needed",
                "The operation acts on a group that is disposed",
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    new LogParameter(
                        "invalid.operation",
                        "Invalid operation",
                        "String",
                        "The operation being performed on the disposed group"
                    )
                }
            ),

            // Cannot add a channel that belongs to another group
            new LogDefinition(
                ADD_CHANNEL_WITH_PRVGROUP_FAILED,
                ERROR,
                "Unable to add channel belonging to another group",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Cannot add a channel that belongs to another group",
                new LogParameter[] {
                   LogParameter.GROUP,
                   LogParameter.GROUP_CLASS,
                   LogParameter.GROUP_TYPE,
                   LogParameter.GROUP_ID,
                   LogParameter.GROUP_IMPL_ID,
                   LogParameter.CHANNEL,
                    new LogParameter(
                        "previous group id",
                        "Previous Group id",
                        "Int",
                        "Identifier of the previous group"
                    )
                }
            ),

            // Cannot add a channel that is already disposed
            new LogDefinition(
                ADD_CHANNEL_WITH_DISPOSEDSTATE_FAILED,
                ERROR,
                "Unable to add a disposed channel",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Cannot add a channel that is already disposed",
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    LogParameter.CHANNEL
                }
            ),

            // Cannot add a channel to a group whose channel class does not match
            new LogDefinition(
                ADD_CHANNEL_WITH_DIFFCLASS_FAILED,
                ERROR,
                "Unable to add a channel of different class",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Cannot add a channel to a group with different channel class",
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    LogParameter.CHANNEL_CLASS
                }
            ),

            // Cannot add a channel to a groups whose type does not match
            new LogDefinition(
                ADD_CHANNEL_WITH_DIFFTYPE_FAILED,
                ERROR,
                "Unable to add a channel of different type",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Cannot add a channel to a group with different type",
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    LogParameter.CHANNEL_TYPE
                }
            ),

            // Cannot add a channel to a groups with invalid id
            new LogDefinition(
                ADD_CHANNEL_WITH_INVALIDID_FAILED,
                ERROR,
                "Unable to add a channel with invalid id",
                "Restart server and if problem persist contact Cisco technical assistance center",
                "Cannot add a channel to a group with invalid id. Valid range 0 to " + Constants.MAX_CHANNELID_RANGE,
                new LogParameter[] {
                    LogParameter.GROUP,
                    LogParameter.GROUP_CLASS,
                    LogParameter.GROUP_TYPE,
                    LogParameter.GROUP_ID,
                    LogParameter.GROUP_IMPL_ID,
                    LogParameter.CHANNEL_ID
                }
            )
        };
    }
}
