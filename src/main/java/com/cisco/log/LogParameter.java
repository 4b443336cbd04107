/*
 * Describes one named, typed parameter of a log message and supplies shared instances for common
 * ones such as catalog, thread, application, task, script, contact, channel and group. A
 * LogDefinition holds an array of these and uses each getName as the left side of the name=value
 * pairs it formats. Its lookup by name calls at to get a copy that also records the parameter's
 * position, while the shared constants keep index -1. Instances never change apart from that
 * index, which only at sets, and only on its new copy.
 */
package com.cisco.log;

import java.io.Serializable;

/**
 * A named parameter of a log definition; messages show it as name=value.
 */
public class LogParameter implements Serializable {
   /**
    * Fixed so that the serialized form of a parameter keeps the same version identity while its
    * fields stay the same.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Each constant is one object shared by every definition that lists it. The first argument is
    * the name printed in messages, the second a display label, the third a type label, and the
    * fourth the description. The type is held as plain text and is not checked against the values
    * passed.
    */
   public static final LogParameter CATALOG_NAME = new LogParameter("Catalog", "Catalog name", "String", "The name of the log catalog");
   public static final LogParameter MNEMONIC = new LogParameter("Mnemonic", "Mnemonic", "String", "The mnemonic of the log message");
   public static final LogParameter FACILITY = new LogParameter("Facility", "Facility", "String", "The log facility");
   public static final LogParameter SUBFACILITY = new LogParameter("SubFacility", "Sub-facility", "String", "The log sub-facility");
   /**
    * Reason parameters for failures. For example, a definition whose first parameter is
    * EXCEPTION_REASON, given the argument "timeout", formats as its description followed by ":
    * Exception=timeout".
    */
   public static final LogParameter EXCEPTION_REASON = new LogParameter("Exception", "Exception", "String", "The exception that occurred");
   public static final LogParameter NESTED_EXCEPTION_REASON = new LogParameter("Nested_exception", "Nested exception", "String", "The nested exception that occurred");
   public static final LogParameter ERROR_REASON = new LogParameter("Reason", "Error reason", "String", "The reason of the error");
   public static final LogParameter INTERRUPTION_REASON = new LogParameter("Interruption", "Interruption reason", "String", "The reason of the interruption");
   /**
    * THREAD_PRIORITY is labelled Int and THREAD_NAME String. Since the label is not enforced,
    * passing the Integer 5 or the text "5" prints the same "Priority=5".
    */
   public static final LogParameter THREAD_NAME = new LogParameter("Thread", "Thread name", "String", "The name of the thread");
   public static final LogParameter THREAD_PRIORITY = new LogParameter("Priority", "Thread priority", "Int", "The priority of the thread");
   public static final LogParameter APP_NAME = new LogParameter("Application", "Application name", "String", "The name of the application");
   public static final LogParameter APP_TYPE = new LogParameter("Application_type", "Application type", "String", "The type of the application");
   public static final LogParameter APP_CLASS = new LogParameter("Application_class", "Application class", "String", "The class of the application");
   public static final LogParameter APP_TRIGGER = new LogParameter("Application_trigger", "Application trigger", "String", "The trigger of the application");
   /**
    * Task and subtask identifiers are labelled Long, while step identifiers below are labelled
    * Int. The *_ID and *_CLASS pairs let one message show both an identifier and the implementing
    * class.
    */
   public static final LogParameter TASK_ID = new LogParameter("Task_id", "Task id", "Long", "The task identifier");
   public static final LogParameter TASK_CLASS = new LogParameter("Task_class", "Task class", "String", "The class of the task");
   public static final LogParameter SUBTASK_ID = new LogParameter("Subtask_id", "Subtask id", "Long", "The subtask identifier");
   public static final LogParameter SUBTASK_CLASS = new LogParameter("Subtask_class", "Subtask class", "String", "The class of the subtask");
   public static final LogParameter SCRIPT_NAME = new LogParameter("Script", "Script name", "String", "The name of the script");
   public static final LogParameter SCRIPT_VAR_NAME = new LogParameter("Variable", "Script variable name", "String", "The name of the script variable");
   public static final LogParameter STEP_ID = new LogParameter("Step_id", "Step id", "Int", "The step identifier");
   public static final LogParameter STEP_CLASS = new LogParameter("Step_class", "Step class", "String", "The class of the step");
   public static final LogParameter STEP_DESCRIPTION = new LogParameter("Step_description", "Step description", "String", "The description of the step");
   /**
    * Contact, channel and group each come as a set of five: the object itself, its numeric id, an
    * implementation id labelled String, its type and its class.
    */
   public static final LogParameter CONTACT = new LogParameter("Contact", "Contact", "String", "The contact");
   public static final LogParameter CONTACT_ID = new LogParameter("Contact_id", "Contact id", "Int", "The contact identifier");
   public static final LogParameter CONTACT_IMPL_ID = new LogParameter("Contact_implementation_id", "Contact implementation id", "String", "The contact implementation identifier");
   public static final LogParameter CONTACT_TYPE = new LogParameter("Contact_type", "Contact type", "String", "The type of the contact");
   public static final LogParameter CONTACT_CLASS = new LogParameter("Contact_class", "Contact class", "String", "The class of the contact");
   public static final LogParameter CHANNEL = new LogParameter("Channel", "Channel", "String", "The channel");
   public static final LogParameter CHANNEL_ID = new LogParameter("Channel_id", "Channel id", "Int", "The channel identifier");
   public static final LogParameter CHANNEL_IMPL_ID = new LogParameter("Channel_implementation_id", "Channel implementation id", "String", "The channel implementation identifier");
   public static final LogParameter CHANNEL_TYPE = new LogParameter("Channel_type", "Channel type", "String", "The type of the channel");
   public static final LogParameter CHANNEL_CLASS = new LogParameter("Channel_class", "Channel class", "String", "The class of the channel");
   public static final LogParameter GROUP = new LogParameter("Group", "Group", "String", "The group");
   public static final LogParameter GROUP_ID = new LogParameter("Group_id", "Group id", "Int", "The group identifier");
   public static final LogParameter GROUP_IMPL_ID = new LogParameter("Group_implementation_id", "Group implementation id", "String", "The group implementation identifier");
   public static final LogParameter GROUP_TYPE = new LogParameter("Group_type", "Group type", "String", "The type of the group");
   public static final LogParameter GROUP_CLASS = new LogParameter("Group_class", "Group class", "String", "The class of the group");
   public static final LogParameter SESSION_ID = new LogParameter("Session_id", "Session id", "Long", "The session identifier");
   public static final LogParameter EVENT = new LogParameter("Event", "Event", "String", "The event");
   public static final LogParameter CURRENCY = new LogParameter("Currency", "Currency", "String", "The currency");

   /**
    * This name is what messages print and what LogDefinition.getParameter(String) compares with
    * equals. If a definition lists two parameters with the same name, lookup by name always
    * returns the first.
    */
   private final String name;
   private final String displayName;
   private final String type;
   private final String description;
   /**
    * -1 marks a parameter not taken from a definition. The field is not final so that at can set
    * it on its copy. Because it is not transient, the index stays with the object when serialized.
    */
   private int index = -1;

   public LogParameter(String name, String displayName, String type, String description) {
      this.name = name;
      this.displayName = displayName;
      this.type = type;
      this.description = description;
   }

   /** This parameter as the index-th of a definition. */
   LogParameter at(int index) {
      // Builds a new object instead of setting the index on this one, because the receiver may be
      // a shared constant whose index would then be wrong for every other definition using it. For
      // example, in a definition listing CATALOG_NAME then MNEMONIC, looking up "Mnemonic" returns
      // a copy with index 1 while MNEMONIC.getIndex() stays -1.
      LogParameter p = new LogParameter(name, displayName, type, description);
      p.index = index;
      return p;
   }

   /** The position of the parameter in the definition it was taken from, -1 when none. */
   public int getIndex() {
      // Each copy's index is set once in at and never changed afterwards, so holding on to a
      // returned parameter is stable.
      return index;
   }

   public String getName() {
      return name;
   }

   public String getDisplayName() {
      return displayName;
   }

   public String getType() {
      return type;
   }

   public String getDescription() {
      return description;
   }

   /**
    * Returns the name, so concatenating a parameter into text shows the same word that formatted
    * messages print before the '='.
    */
   public String toString() {
      return name;
   }
}
