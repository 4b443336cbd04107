package com.cisco.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The address of this node: the one named by the system property com.cisco.net.local.address
 * when set, else the local host's.
 */
public final class LocalInetAddress {
   private LocalInetAddress() {
   }

   public static InetAddress getLocalHost() throws UnknownHostException {
      String a = System.getProperty("com.cisco.net.local.address");
      // An empty property counts as unset. A name that cannot be resolved throws
      // UnknownHostException instead of falling back.
      return a != null && a.length() > 0 ? InetAddress.getByName(a) : InetAddress.getLocalHost();
   }
}
