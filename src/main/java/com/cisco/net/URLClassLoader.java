/*
 * A standard URL class loader carrying an id fixed at construction, shown by toString as
 * "URLClassLoader[id]".
 */
package com.cisco.net;

import java.net.URL;

/**
 * A URL class loader known by an id.
 */
public class URLClassLoader extends java.net.URLClassLoader {
   private final String id;

   public URLClassLoader(String id, URL[] urls) {
      // With no parent argument, the system class loader is the delegation parent.
      super(urls);
      this.id = id;
   }

   public URLClassLoader(String id, URL[] urls, ClassLoader parent) {
      super(urls, parent);
      this.id = id;
   }

   public String getId() {
      return id;
   }

   public String toString() {
      return "URLClassLoader[" + id + "]";
   }
}
