package com.cisco.util.system;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

/**
 * Diagnostics of this JVM: heap dump, class histogram and VM options.
 */
public final class JVMDiagnostic {
   private JVMDiagnostic() {
   }

   private static HotSpotDiagnosticMXBean bean() {
      return ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class);
   }

   public static void dumpHeap(String file, boolean live) throws IOException {
      // With live true, only reachable objects are dumped. The call fails with IOException when
      // the file already exists.
      bean().dumpHeap(file, live);
   }

   /**
    * Writes the class histogram of this JVM to the file; pid names the process, which must be
    * this one.
    */
   public static void dumpHistogram(int pid, String file) throws Exception {
      // The DiagnosticCommand MBean reaches only this JVM, hence the check.
      if (pid != ProcessHandle.current().pid()) {
         throw new IllegalArgumentException("not this process: " + pid);
      }
      // gcClassHistogram takes one String[] of options, and an empty one means the defaults. The
      // signature names that parameter type.
      String histo = (String) ManagementFactory.getPlatformMBeanServer().invoke(
         new ObjectName("com.sun.management:type=DiagnosticCommand"), "gcClassHistogram",
         new Object[] { new String[0] }, new String[] { String[].class.getName() });
      // An existing file is overwritten, and the stream is closed even when writing fails.
      FileOutputStream out = new FileOutputStream(file);
      try {
         out.write(histo.getBytes("UTF-8"));
      } finally {
         out.close();
      }
   }

   public static void setVMOption(String name, String value) {
      // Only manageable options can be set; others throw IllegalArgumentException.
      bean().setVMOption(name, value);
   }
}
