/*
 * Wraps writers from the trace-log factory so that alarms go through a per-facility alarm manager,
 * while trace, enable and disable calls pass straight to the base writer. getWriter first gets the
 * base writer. The first time a facility is seen, it creates a manager whose debug and error
 * traces come from that writer, then builds an AlarmLogWriter holding one alarm per severity for
 * the subfacility. Managers are cached in a map that getWriter and destroy share. If anything goes
 * wrong during this build, the caller gets the plain writer and the factory's reported state
 * changes.
 */
package com.cisco.log.impl;

import com.cisco.alarm.Alarm;
import com.cisco.alarm.AlarmManager;
import com.cisco.log.Log;
import com.cisco.log.LogDefinition;
import com.cisco.services.alarm.ParameterList;
import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.Trace;
import com.cisco.services.tracing.UnconditionalTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AlarmTraceLogWriterFactory extends TraceLogWriterFactory {
   /**
    * Alarm managers keyed by facility name, with an initial capacity of 8; only the synchronized
    * getWriter and destroy touch the map.
    */
   private final Map              managers = new HashMap(8);
   /**
    * Set when any getWriter build throws; nothing in this class resets it, so getState keeps
    * returning 3 from then on.
    */
   private boolean                failure = false;
   
   public AlarmTraceLogWriterFactory() {
      super();
   }
   
   public int getState() {
      return failure ? 3 : super.getState();
   }
   
   public synchronized void destroy() {
      // Each cached manager is closed and then removed through the iterator, so the map changes
      // safely during iteration; writers already handed out keep their manager, but its sends are
      // dropped after close.
      for (Iterator i = managers.values().iterator(); i.hasNext(); ) {
         ((AlarmManagerImpl)i.next()).close();
         i.remove();
      }
      super.destroy();
   }
      
   public synchronized LogWriter getWriter(String facility, String subfacility) {
      // The base writer is fetched first because it is both the fallback on failure and the target
      // of every trace call.
      LogWriter                  writer = super.getWriter(facility, subfacility);
      AlarmManagerImpl           manager = (AlarmManagerImpl)managers.get(facility);
      
      try {
         // Only the first call for a facility builds a manager, and later subfacilities reuse it,
         // so its debug and error traces stay bound to the writer from that first call.
         if (manager == null) {
            ConditionalTrace        debug;
            UnconditionalTrace      error;
            
            // A TraceLogWriter's own trace manager gets an ALARM_MGR sub-facility, and the debug
            // (level 7) and error (level 3) traces are taken from it.
            if (writer instanceof TraceLogWriter) {
               TraceLogWriter twriter = (TraceLogWriter)writer;
               twriter.traceManager.addSubFacility("ALARM_MGR");
               debug = twriter.traceManager.getConditionalTrace("ALARM_MGR", 7);
               error = twriter.traceManager.getUnconditionalTrace("ALARM_MGR", 3);
            } else {
               // Any other writer gets adapters that forward to it; the local is final so the
               // anonymous classes can capture it.
               final LogWriter      writer2 = writer;
               
               // The debug adapter can be switched off and writes at level 7 only while enabled;
               // Object overloads go through String.valueOf, so a null object prints as "null".
               debug = new ConditionalTrace() {
                  String                     mnemonic = "UNK";
                  boolean                    enabled = true; 
                  public void enable() {enabled=true;}
                  public void disable() {enabled=false;}
                  public boolean isEnabled() {return enabled;}
                  public void println(String mnemonic, String message) {if (enabled) writer2.trace(mnemonic, 7, message);}
                  public void println(String message) {println(mnemonic, message);}
                  public void println(Object object) {println(mnemonic, object);}
                  public void println(String mnemonic, Object object) {println(mnemonic, String.valueOf(object));}
                  public String getName() {return "DEBUGGING";}
                  public void setDefaultMnemonic(String mnemonic) {this.mnemonic=mnemonic;}
                  public int getType() {return 7;}
                  public String getSubFacility() {return "ALARM_MGR";}
               };
               // The error adapter is always enabled and writes every message at level 3.
               error = new UnconditionalTrace() {
                  String                     mnemonic = "UNK";
                  public boolean isEnabled() {return true;}
                  public void println(String mnemonic, String message) {writer2.trace(mnemonic, 3, message);}
                  public void println(String message) {println(mnemonic, message);}
                  public void println(Object object) {println(mnemonic, object);}
                  public void println(String mnemonic, Object object) {println(mnemonic, String.valueOf(object));}
                  public String getName() {return "ERROR";}
                  public void setDefaultMnemonic(String mnemonic) {this.mnemonic=mnemonic;}
                  public int getType() {return 3;}
                  public String getSubFacility() {return "ALARM_MGR";}
               };
            }
                        
            debug.setDefaultMnemonic("UNK");
            error.setDefaultMnemonic("UNK");
            // The manager is cached before setLog runs, so if Log.getLog throws, the catch below
            // flags failure but later calls for this facility still find and reuse this manager.
            manager = new AlarmManagerImpl(facility, debug, error);
            managers.put(facility, manager);
            manager.setLog(Log.getLog(facility, "ALARM_MGR"));   
         }
         // Printed on every call; for example, facility "SEC" and subfacility "AUTH" print
         // "Catalog Name : SEC_AUTH".
         String catalog = facility + '_' + subfacility;
         System.out.println("Catalog Name : " + catalog);
         // The local service name from the factory configuration is passed to each of the nine
         // alarms the new writer creates.
         String serviceName = super.config.getProperty("com.cisco.cluster.localService.name");
         return new AlarmLogWriter(writer, manager, subfacility,serviceName);
      } catch (OutOfMemoryError e) {
         throw e;
      } catch (StackOverflowError e) {
         throw e;
      } catch (ThreadDeath t) {
         throw t;
      } catch (Throwable t) {
         // Other failures go to the inherited logger, or to standard output when there is none;
         // the caller still gets the unwrapped writer, so tracing keeps working without alarms.
         if (logger != null)
            logger.failure(facility, subfacility, t);
         else
            t.printStackTrace(System.out);
         failure = true;
         return writer;
      }
   }
   
   /**
    * Routes alarms to alarms pre-built per severity on the shared facility manager, and passes
    * traces and level switches to the wrapped writer.
    */
   private static class AlarmLogWriter implements LogWriter {
      private final LogWriter          writer;
      private final AlarmManagerImpl   manager;
      private final Alarm              debug;
      private final Alarm              info;
      private final Alarm              notification;
      private final Alarm              warning;
      private final Alarm              error;
      private final Alarm              fatal;
      private final Alarm              alerts;
      private final Alarm              emergency;
      private final Alarm              dfltLevel;
      
      /**
       * All nine alarms are created eagerly, for levels 7 down to 0 plus -1 for the level-less
       * default, so each writer makes nine createAlarm calls on the shared manager.
       */
      private AlarmLogWriter(LogWriter writer, AlarmManagerImpl manager, String subfacility, String serviceName) {
         super();
         this.writer = writer;
         this.manager = manager;
         this.debug = manager.createAlarm(subfacility, 7, serviceName);
         this.info = manager.createAlarm(subfacility, 6, serviceName);
         this.notification = manager.createAlarm(subfacility, 5, serviceName);
         this.warning = manager.createAlarm(subfacility, 4, serviceName);
         this.error = manager.createAlarm(subfacility, 3, serviceName);
         this.fatal = manager.createAlarm(subfacility, 2, serviceName);
         this.alerts = manager.createAlarm(subfacility, 1, serviceName);
         this.emergency = manager.createAlarm(subfacility, 0, serviceName);
         this.dfltLevel = manager.createAlarm(subfacility, -1, serviceName);
      }
      
      public boolean redirectsGenericAlarms() {
         return false;   
      }
      
      public final void enable(int level) {
         writer.enable(level);
      }
      
      public final void disable(int level) {
         writer.disable(level);
      }
      
      /**
       * Alarms sent without a level use the alarm created with level -1.
       */
      public void alarm(LogDefinition def, String mnemonic, Object[] parms) {
         manager.send(dfltLevel, def, mnemonic, parms);
      }
      
      public void alarm(LogDefinition def, String mnemonic, int level, Object[] parms) {
         // Levels 0 to 6 pick the matching alarm, and anything else goes to the debug alarm; for
         // example, level 7, 9 or -1 all go to debug, never to dfltLevel.
         switch (level) {
            case 0:
               manager.send(emergency, def, mnemonic, parms);
               break;
            case 1:
               manager.send(alerts, def, mnemonic, parms);
               break;
            case 2:
               manager.send(fatal, def, mnemonic, parms);
               break;
            case 3:
               manager.send(error, def, mnemonic, parms);
               break;
            case 4:
               manager.send(warning, def, mnemonic, parms);
               break;
            case 5:
               manager.send(notification, def, mnemonic, parms);
               break;
            case 6:
               manager.send(info, def, mnemonic, parms);
               break;
            default:
               manager.send(debug, def, mnemonic, parms);
               break;
         }
      }
      
      public void trace(int level, String message) {
         writer.trace(level, message);
      }
      
      public void trace(String mnemonic, int level, String message) {
         writer.trace(mnemonic, level, message);
      }
   }
   
   /**
    * One instance is shared by every writer of a facility; it adds a close flag and turns argument
    * arrays into escaped, named parameter lists.
    */
   private static class AlarmManagerImpl extends com.cisco.alarm.AlarmManager {
      private Log                         log = null;
      private boolean                     closed = false;
      
      private AlarmManagerImpl(String name, Trace debug, UnconditionalTrace error) {
         super(name, debug, error);
      }
      /**
       * A null array yields an empty list. Null entries are skipped but keep their index, so {a,
       * null, c} gives entries only for positions 0 and 2. Each name is the definition's parameter
       * i, or "Param_i" when that lookup throws IndexOutOfBoundsException.
       */
      private ParameterList parms2list(LogDefinition def, Object[] parms) {
         ParameterList                    list = new ParameterList();
         
         if (parms != null) {
            for (int i=0 ; i<parms.length ; i++) {
               Object parm = parms[i];
               if (parm != null) {
                  String                name;
                  
                  try {
                     name = def.getParameter(i).getName();
                  } catch (IndexOutOfBoundsException e) {
                     name = "Param_" + i;
                  }
                  list.addParameter(name, encodeSpecialChars(String.valueOf(parm)));
               }
            }
         }
         return list;
      }    
      /*
       * This method replaces special characters with encoded values.
       * All the characters and their encoded values are given below;
       *  Character   Encoded Character
       *     "          &quot;
       *     &          &amp;
       *     '          &#039;
       *     <          &lt;
       *     >          &gt;
       */
      private String encodeSpecialChars(String str) {
         // Null and empty input come back unchanged without building a buffer.
         if(null == str || "".equals(str))return str;
     	   StringBuffer sb = new StringBuffer();
         char[] chars = str.toCharArray();
         // A single pass with no check for existing entities, so already-escaped text is escaped
         // again: "&lt;" becomes "&amp;lt;".
         for(int i = 0; i < chars.length;i++){
            switch(chars[i]){
    		        case '"':
    		           sb.append("&quot;");
    				   break;
    			    case '&':
    				   sb.append("&amp;");
    				   break;
                  case '\'':
                     sb.append("&#039;");
                     break;
                  case '<':
                     sb.append("&lt;");
                     break;
             	   case '>':
            		  sb.append("&gt;");
            		  break;
             	   default:
            		  sb.append(chars[i]);
    		        }

         }
         return sb.toString();
      }
      
      private void setLog(Log log) {
         this.log = log;
      }
      
      /**
       * Synchronized on the manager, so sends from all writers of one facility run one at a time;
       * once closed, alarms are silently dropped.
       */
      private synchronized void send(Alarm alarm, LogDefinition def, String mnemonic, Object[] parms) {
         if (!closed) {
            alarm.send(mnemonic, parms2list(def, parms));
         }
      }
      
      /**
       * Only sets the flag that send checks; nothing here clears it again.
       */
      private void close() {
         if (!closed) {
            closed = true;
         }
      }
   }
}
