package com.cisco.app.impl;

import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationManager;
import com.cisco.channel.ChannelBridge;
import com.cisco.cluster.Service;
import com.cisco.contact.ContactBridge;
import com.cisco.executor.Executor;
import com.cisco.locale.AppLocale;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.impl.Constants;
import com.cisco.services.Services;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.SoftHashMap;
import com.cisco.wfapi.subsystem.WFInvoker;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ApplicationManagerImpl extends ApplicationManager
   implements Constants, LogLevels, Mnemonics
   {
   //*********************************************************************
   // *** Constants ***
   //*********************************************************************
   private static final long YIELD_TIME = 50;
   private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();
   
   //*********************************************************************
   // *** Attributes ***
   //*********************************************************************
   private Executor executor;
   private ConfigProperties config;
   private AppLocale appLocales;
   Services services;

   //*********************************************************************
   // *** Package Attributes ***
   //*********************************************************************
   ApplicationBridge bridge;

   private static String typeToPackageName(String type)
      {
      int       len   = type.length();
      char[]    nm    = new char[len];
      char[]    nnm   = new char[len];
      int       last  = -1, i, j;

      /*
       *    Dashes are dropped, '/' and ' ' become package separators, other
       * non-alphanumeric characters become '_', a segment starting with a
       * digit gets a leading '_', and the last segment is capitalized, so
       * "class-name.work-manager/default" becomes "classname.workmanager.Default".
       */
      type.getChars(0, len, nm, 0);
      // i walks the input and j the output; j can trail i when dashes are dropped, or run one
      // ahead when a '_' is inserted.
      for (i = 0, j = 0 ; i < len; i++, j++)
         if (nm[i] == '.')
            {
            // Remember where the latest separator was written so the next character can tell it
            // starts a new segment.
            last  = j;
            nnm[j] = nm[i];
            }
         else if (nm[i] == '-')
            {
            // The loop's j++ cancels this, so a dash takes no output slot.
            j--;
            }
         else if ((nm[i] == '/') || (nm[i] == ' '))
            {
            nnm[j] = '.';
            last  = j;
            }
         else if (('A' <= nm[i] && nm[i] <= 'Z')
         ||'a' <= nm[i] && nm[i] <= 'z'
         || '0' <= nm[i] && nm[i] <= '9')
            {
            // A digit right after a separator, or first in the string, would start an invalid Java
            // identifier, so a '_' is put before it.
            if ((j == (last+1)) && ((0x30 <= nm[i]) && (nm[i] <= 0x39)))
               {
               // Each inserted '_' grows the buffer by exactly one slot, so several digit-led
               // segments still fit.
               char[]   nnnm = new char[nnm.length+1];

               System.arraycopy(nnm, 0, nnnm, 0, j);
               nnm   = nnnm;
               nnm[j++] = '_';
               nnm[j] = nm[i];
               }
            else
               {
               nnm[j] = nm[i];
               }
            }
         else
            nnm[j] = '_';
      // When the last segment is not empty, last moves onto its first character, e.g. "a/b" gives
      // last=2.
      if (last+1 != j)
         last++;
      else
         {
         // trailing separator: drop it and capitalize the segment before it
         j--;
         // Scan back to the character just after the previous '.', so that segment's first letter
         // is the one capitalized.
         for (last = j-1; last >= 0; last--)
            if (nnm[last] == '.')
               {
               last++;
               break;
               }
         }
      nnm[last] = Character.toUpperCase(nnm[last]);
         // Everything before the last segment is lowercased, and the last segment keeps its case
         // apart from its upper-cased first letter, e.g. "A/b" becomes "a.B".
         return(String.valueOf(nnm, 0, last).toLowerCase()+String.valueOf(nnm, last, j-last));
      }

    
   //*********************************************************************
   // *** Attributes ***
   //*********************************************************************
   private ContactBridge contactBridge = null;
   private ChannelBridge channelBridge = null;
   Log log = null;
   private long contactTimeout = 0;

   private final Map applications = new SoftHashMap(25);
   private final Map apps_int = new SoftHashMap(25);
   private int numDisabled = 0;
   private int numError = 0;
   private final Object stateLock = new Object();
   private int state;
   private boolean shuttingDown = false;

   private final Map classes = new SoftHashMap(12);
   /**
    * Wrapped as synchronized because it can be reached from more than one thread; threads below is
    * a plain HashMap with no wrapper.
    */
   private final Set taskInitializers = Collections.synchronizedSet(new HashSet(25));
   final Map tasks = Collections.synchronizedMap(new HashMap(25));
   final Map threads = new HashMap(25);

   private long deadlockTimeout = 300000;
   private long deadlockPeriod = 600000;
   /**
    * -1 differs from any count the detector can reach, so it cannot match a real count.
    */
   private int deadlockCount = -1;
   private int deadlockNum = 0;
   private com.cisco.executor.Thread deadlockDetector;
   private final Object deadlockLock = new Object();

   private WFInvoker invoker;
   ManagerContainer container;
   private Throwable keepAliveError = null;
   private Throwable clusterError = null;
   private Throwable configError = null;
   private Service localSvc = null;
}
