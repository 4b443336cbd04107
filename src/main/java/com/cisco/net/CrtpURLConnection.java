package com.cisco.net;

import com.cisco.app.ApplicationContext;

import java.net.URL;
import java.net.URLConnection;

/**
 * A connection to a crtp: URL, which names a repository object (prompt, grammar, document or
 * script) resolved in the context of the requesting application.
 */
public abstract class CrtpURLConnection extends URLConnection {
   /** The status of the last connect, as in HTTP (200, 404...), -1 when not connected. */
   protected int responseCode = -1;

   /** The message of the status, or null. */
   protected String responseMessage = null;

   protected CrtpURLConnection(URL url) {
      super(url);
   }

   /**
    * The application in whose context the URL is resolved; setRequestContext supplies it and this
    * returns it.
    */
   public abstract ApplicationContext getRequestContext();

   public abstract void setRequestContext(ApplicationContext context);

   /**
    * The repository object the URL names.
    */
   public abstract Object getNameObject();
}
