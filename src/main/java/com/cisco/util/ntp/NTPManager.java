package com.cisco.util.ntp;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The NTP server of this node: the first "server" line of the NTP configuration file, named by
 * the system property com.cisco.ntp.conf (default /etc/ntp.conf).
 */
public final class NTPManager {
   private NTPManager() {
   }

   private static Path conf() {
      // The property is read on each call, so a change applies from the next call.
      return Paths.get(System.getProperty("com.cisco.ntp.conf", "/etc/ntp.conf"));
   }

   public static synchronized InetAddress getServer() throws NTPManagerException {
      try {
         for (String line : Files.readAllLines(conf(), StandardCharsets.UTF_8)) {
            String[] w = line.trim().split("\\s+");
            if (w.length > 1 && w[0].equals("server")) {
               // A host name is resolved here. UnknownHostException is an IOException, so it is
               // reported as a read failure.
               return InetAddress.getByName(w[1]);
            }
         }
         throw new NTPManagerException("no NTP server in " + conf());
      } catch (IOException e) {
         throw new NTPManagerException("unable to read " + conf(), e);
      }
   }

   /**
    * Makes the address the first server of the file, in place of the current first one.
    */
   public static synchronized void setServer(InetAddress address) throws NTPManagerException {
      Path p = conf();
      try {
         // A missing file starts empty and is written with only the new entry.
         List lines = Files.exists(p) ? new ArrayList(Files.readAllLines(p, StandardCharsets.UTF_8)) : new ArrayList();
         // The literal address is written, never a host name.
         String entry = "server " + address.getHostAddress();
         boolean done = false;
         for (int i = 0; i < lines.size() && !done; i++) {
            String[] w = ((String) lines.get(i)).trim().split("\\s+");
            if (w.length > 1 && w[0].equals("server")) {
               // The whole line is replaced, so options on the old first server line are dropped.
               lines.set(i, entry);
               done = true;
            }
         }
         if (!done) {
            lines.add(entry);
         }
         // The whole file is rewritten, and other lines are kept as read.
         Files.write(p, lines, StandardCharsets.UTF_8);
      } catch (IOException e) {
         throw new NTPManagerException("unable to write " + p, e);
      }
   }
}
