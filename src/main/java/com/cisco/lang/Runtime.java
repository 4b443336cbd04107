package com.cisco.lang;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Process-level services: the process id, the classes on the call stack and thread dumps.
 */
public final class Runtime {
   private Runtime() {
   }

   public static int getCurrentProcessId() {
      // The pid is a long; the cast keeps only its low 32 bits.
      return (int) ProcessHandle.current().pid();
   }

   /**
    * The classes on the calling thread's stack, from the caller of this method outwards.
    */
   public static Class[] getClassContext() {
      // skip(1) drops this method's own frame, so element 0 is its caller. RETAIN_CLASS_REFERENCE
      // is needed, or getDeclaringClass throws UnsupportedOperationException.
      List frames = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
         .walk(s -> s.skip(1).map(StackWalker.StackFrame::getDeclaringClass).collect(Collectors.toList()));
      return (Class[]) frames.toArray(new Class[frames.size()]);
   }

   /**
    * Prints the stack of every thread to standard output under the given reason; 0 on success.
    */
   public static int dumpThreads(String reason) {
      try {
         // Asking for locked monitors and synchronizers throws UnsupportedOperationException where
         // the VM cannot give them; that, like any runtime failure here, gives -1.
         ThreadInfo[] infos = ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);
         StringBuffer buf = new StringBuffer("Thread dump: " + reason + System.lineSeparator());
         for (int i = 0; i < infos.length; i++) {
            buf.append(infos[i]);
         }
         System.out.print(buf);
         System.out.flush();
         return 0;
      } catch (RuntimeException e) {
         return -1;
      }
   }

   /**
    * The thread dump a console break gives; 0 on success.
    */
   public static int sendControlBreakToJVM() {
      return dumpThreads("control break");
   }
}
