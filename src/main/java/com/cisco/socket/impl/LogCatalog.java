/*
 * Declares the log parameters and log definitions the socket manager reports with, for a
 * ListLogCatalog base built per facility. Three extra parameters describe a socket's class and its
 * two endpoints. getContents builds twenty definitions, each made of a mnemonic, a severity
 * constant, a short title, a recommended action, a longer description and, except for the manager
 * life-cycle entries, the parameters a log record carries. Fourteen of the mnemonics come from the
 * Mnemonics constants, so the two lists must change together, while the six manager states are
 * plain string literals. The class is abstract, so callers must supply a concrete subclass.
 */
package com.cisco.socket.impl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;
import com.cisco.manager.impl.Constants;
import com.cisco.socket.Allocator;
import com.cisco.socket.PooledAllocator;

import java.util.Locale;

/**
 * A catalog of all log definitions used in this package.
 */
public abstract class LogCatalog extends ListLogCatalog implements Constants, Mnemonics {
  
  /**
   * Names the class of a socket in a log record under the key socket.class, with declared type
   * String. It is listed in every definition that describes one socket: creation, disposal,
   * allocation, release and both successful request outcomes. In each of these it comes right
   * after SOCKET_NAME and before the two address parameters, so those records share one layout.
   */
  public static final LogParameter SOCKET_CLASS =  new LogParameter("socket.class",
                                                                    "Socket class",
                                                                    "String",
                                                                    "Class of the socket");

  /**
   * Local endpoint of a socket, declared String-typed under the key local.addr. It never appears
   * alone: each of the six definitions that list it also has SOCKET_CLASS before it and
   * REMOTE_ADDR after it, so a record shows class, local end and remote end in that order.
   * Definitions for a request that produced no socket (failed, timed out, blocked or discarded)
   * carry neither address.
   */
  public static final LogParameter LOCAL_ADDR = new LogParameter("local.addr",
                                                                 "Local socket address",
                                                                 "String",
                                                                 "Local address of the socket");
  
  /**
   * Remote endpoint of the socket, the counterpart of LOCAL_ADDR and always the last of the socket
   * fields. In REQUEST_DONE and REQUEST_BLOCKED_DONE it is followed by Allocator.TIME, the only
   * field those records add after the socket description. Listing it in one socket definition but
   * not the others would break the shared layout those definitions keep.
   */
  public static final LogParameter REMOTE_ADDR = new LogParameter("remote.addr",
                                                                  "Remote socket address",
                                                                  "String",
                                                                  "Remote address of the socket");
  
  /*******************************************************************************************
   *                                               N O T E
   *        mnemonics declared in {@link Mnemonics} must match the mnemonic set here below.
   ******************************************************************************************/
  // cannot modify this list without modifying Mnemonics
  
  protected LogDefinition[] getContents() {
    // Builds a new array on every call instead of returning a cached one. Severities follow the
    // outcome: allocator and socket life-cycle entries are DEBUG, the initial request is XDEBUG3,
    // and successful or discarded requests are XDEBUG2. Failures, timeouts, blocked requests and
    // missing resources are WARNING, and the manager states use INFO, ALERT, FATAL and NOTIFY.
    // Request records all start with facility, subfacility, allocator id, mnemonic and thread
    // name. After that, REQUEST_FAILED adds time and exception reason, REQUEST_TIMEOUT and
    // REQUEST_DISCARDED add only time, and REQUEST_BLOCKED adds time plus the handler.
    return new LogDefinition[]{
      // manager life cycle,
      new LogDefinition("MGR_INITIALIZING",
			INFO,
			"Socket Manager initializing",
			"No actions needed",
			"The Socket Manager is initializing"),
			new LogDefinition("MGR_IN_SERVICE",
					  INFO,
					  "Socket Manager in service",
					  "No actions needed",
					  "The Socket Manager is in service"),
					  new LogDefinition("MGR_PARTIAL_SERVICE",
							    ALERT,
							    "Socket Manager in partial service",
							    "Restart server and if problem persist contact Cisco technical assistance center",
							    "The Socket Manager is in partial service"),
              new LogDefinition("MGR_OUT_OF_SERVICE",
                                FATAL,
                                "Socket Manager in out of service",
                                "Restart server and if problem persist contact Cisco technical assistance center",
                                "The Socket Manager is out of service; allocators won't be available"),
              new LogDefinition("MGR_SHUTTING_DOWN",
                                NOTIFY,
                                "Socket Manager shutting down",
                                "No actions needed",
                                "The Socket Manager is in the process of shutting down"),
              new LogDefinition("MGR_SHUTDOWN",
                                NOTIFY,
                                "Socket Manager in shutdown",
                                "No actions needed",
                                "The Socket Manager has completed its shutdown"),
      // allocator life cycle
      new LogDefinition(ALLOCATOR_CREATED,
                        DEBUG,
                        "Socket allocator created",
                        "No actions needed",
                        "The specified socket allocator was just created",
                        new LogParameter[]{LogParameter.FACILITY,
                                           LogParameter.SUBFACILITY,
                                           Allocator.ALLOCATOR_ID,
                                           Allocator.ALLOCATOR_TYPE,
                                           Allocator.ALLOCATOR_CLASS}),
      new LogDefinition(ALLOCATOR_DISPOSED,
                        DEBUG,
                        "Socket allocator disposed",
                        "No actions needed",
                        "The specified socket allocator was just disposed",
                        new LogParameter[]{LogParameter.FACILITY,
                                           LogParameter.SUBFACILITY,
                                           Allocator.ALLOCATOR_ID,
                                           Allocator.ALLOCATOR_TYPE,
                                           Allocator.ALLOCATOR_CLASS}),
      // socket life cycle
      new LogDefinition(SOCKET_CREATED,
                        DEBUG,
                        "Socket created",
                        "No actions needed",
                        "The specified socket was created",
                        new LogParameter[]{Allocator.SOCKET_NAME,
                                           SOCKET_CLASS,
                                           LOCAL_ADDR,
                                           REMOTE_ADDR}),
      new LogDefinition(SOCKET_DISPOSED,
                        DEBUG,
                        "Socket disposed",
                        "No actions needed",
                        "The specified socket was disposed",
                        new LogParameter[]{Allocator.SOCKET_NAME,
                                           SOCKET_CLASS,
                                           LOCAL_ADDR,
                                           REMOTE_ADDR}),
      // socket allocation 
      new LogDefinition(SOCKET_ALLOCATED,
			DEBUG,
			"Socket allocated",
			"No actions needed",
			"The specified socket was allocated",
			new LogParameter[]{LogParameter.FACILITY,
					   LogParameter.SUBFACILITY,
					   Allocator.ALLOCATOR_ID,
					   Allocator.SOCKET_NAME,
					   SOCKET_CLASS,
					   LOCAL_ADDR,
					   REMOTE_ADDR}),
			new LogDefinition(SOCKET_RELEASED,
					  DEBUG,
					  "Socket released",
					  "No actions needed",
					  "The specified socket was released",
					  new LogParameter[]{LogParameter.FACILITY,
						   LogParameter.SUBFACILITY,
						   Allocator.ALLOCATOR_ID,
						   Allocator.SOCKET_NAME,
						   SOCKET_CLASS,
						   LOCAL_ADDR,
						   REMOTE_ADDR}),
      // invoke a socket
      new LogDefinition(REQUEST_SOCKET,
                        XDEBUG3,
                        "Requesting a socket",
                        "No actions needed",
                        "Requesting to get a socket",
                        new LogParameter[]{LogParameter.FACILITY,
                                           LogParameter.SUBFACILITY,
                                           Allocator.ALLOCATOR_ID,
                                           LogParameter.MNEMONIC,
                                           LogParameter.THREAD_NAME}),
      new LogDefinition(REQUEST_FAILED,
                        WARNING,
                        "Requesting a socket failed",
                        "No actions needed",
                        "Request to get a socket failed",
                        new LogParameter[]{LogParameter.FACILITY,
                                           LogParameter.SUBFACILITY,
                                           Allocator.ALLOCATOR_ID,
                                           LogParameter.MNEMONIC,
                                           LogParameter.THREAD_NAME,
                                           Allocator.TIME,
                                           LogParameter.EXCEPTION_REASON}),
      new LogDefinition(REQUEST_TIMEOUT,
                        WARNING,
                        "Requesting a socket timed out",
                        "No actions needed",
                        "Request to get a socket timed out",
                        new LogParameter[]{LogParameter.FACILITY,
                                           LogParameter.SUBFACILITY,
                                           Allocator.ALLOCATOR_ID,
                                           LogParameter.MNEMONIC,
                                           LogParameter.THREAD_NAME,
                                           Allocator.TIME}),
      new LogDefinition(REQUEST_DONE,
                        XDEBUG2,
                        "Requesting a socket sucessfull",
                        "No actions needed",
                        "The request for a socket was completed",
                        new LogParameter[]{LogParameter.FACILITY,
                                           LogParameter.SUBFACILITY,
                                           Allocator.ALLOCATOR_ID,
                                           LogParameter.MNEMONIC,
                                           LogParameter.THREAD_NAME,
                                           Allocator.SOCKET_NAME,
                                           SOCKET_CLASS,
                                           LOCAL_ADDR,
                                           REMOTE_ADDR,
                                           Allocator.TIME}),
      new LogDefinition(REQUEST_BLOCKED_DONE,
                        XDEBUG2,
                        "Requesting a socket blocked sucessfull",
                        "No actions needed",
                        "The request for a socket was completed within a blocked allocation handler",
                        new LogParameter[]{LogParameter.FACILITY,
                                           LogParameter.SUBFACILITY,
                                           Allocator.ALLOCATOR_ID,
                                           LogParameter.MNEMONIC,
                                           LogParameter.THREAD_NAME,
                                           Allocator.SOCKET_NAME,
                                           SOCKET_CLASS,
                                           LOCAL_ADDR,
                                           REMOTE_ADDR,
                                           Allocator.TIME}),
      new LogDefinition(REQUEST_BLOCKED,
                        WARNING,
                        "Invoking blocked allocation handler",
                        "No actions needed",
                        "The specified blocked allocation handler is being invoked for the specified socket request as the allocator queue could not accept it",
                        new LogParameter[]{LogParameter.FACILITY,
                                           LogParameter.SUBFACILITY,
                                           Allocator.ALLOCATOR_ID,
                                           LogParameter.MNEMONIC,
                                           LogParameter.THREAD_NAME,
                                           Allocator.TIME,
                                           PooledAllocator.HANDLER}),
      new LogDefinition(REQUEST_DISCARDED,
                        XDEBUG2,
                        "Requesting a socket discarded",
                        "No actions needed",
                        "The specified request for a socket is being discarded",
                        new LogParameter[]{LogParameter.FACILITY,
                                           LogParameter.SUBFACILITY,
                                           Allocator.ALLOCATOR_ID,
                                           LogParameter.MNEMONIC,
                                           LogParameter.THREAD_NAME,
                                           Allocator.TIME}),
      // system log
      new LogDefinition(MISSING_RESOURCE,
                        WARNING,
                        "Missing socket resources",
                        "If problem persist contact Cisco Technical Assistance Center",
                        "The socket manager is unable to locate internal socket resources",
                        new LogParameter[]{LogParameter.FACILITY,
                                           LogParameter.SUBFACILITY,
                                           Allocator.ALLOCATOR_ID,
                                           LogParameter.EXCEPTION_REASON})
    };
  }

  /** Creates an instance of this log catalog with SOCKET_MGR subfacility. */
  public LogCatalog(String facility) {
    // Takes the facility from the caller but fixes the subfacility to SOCKET_MGR and the locale to
    // Locale.US. Every instance therefore carries the same English texts and differs only in
    // facility. As the only constructor, it is the one any concrete subclass must call.
    super(facility, "SOCKET_MGR", Locale.US);
  }
}
