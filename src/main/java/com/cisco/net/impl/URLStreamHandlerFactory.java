package com.cisco.net.impl;

import com.cisco.manager.impl.Constants;
import com.cisco.util.ConfigProperties;

import java.net.URLStreamHandler;
import java.util.StringTokenizer;

/*************************************************************
 **
 ** A URLStreamHandlerFactory is a factory for
 ** URLStreamHandler instances.
 **
 *************************************************************/


public class URLStreamHandlerFactory
    implements java.net.URLStreamHandlerFactory, Constants
{


 ////////////////////////////////////////////////////////////////////
 //
 // Variables
 //
 ////////////////////////////////////////////////////////////////////


 /** Configuration parameters */
 private final ConfigProperties config;


 /** Loader used for the handler classes */
 private final ClassLoader loader;


 ////////////////////////////////////////////////////////////////////
 //
 // Constructors
 //
 ////////////////////////////////////////////////////////////////////


 private URLStreamHandlerFactory() {
    // Both a configuration and a loader are required, so this form always fails.
    throw new IllegalStateException( "invalid constructor" );
 }//URLStreamHandlerFactory


 /**
  * Contructor - takes the configuation parameters and a class loader.
  *              Do not copy these. Just hold a reference to them.
  */
 public URLStreamHandlerFactory( ConfigProperties config,
                                 ClassLoader loader ) {
   if( config == null )  throw new NullPointerException( "invalid null config" );
   if( loader == null )  throw new NullPointerException( "invalid null classloader" );
   this.config = config;
   this.loader = loader;
 }//URLStreamHandlerFactory


 ////////////////////////////////////////////////////////////////////
 //
 // URLStreamHandlerFactory Methods
 //
 ////////////////////////////////////////////////////////////////////


 /**
  * This one method is actually required by the interface.
  */
 public URLStreamHandler createURLStreamHandler(
    String protocol
 ) {

  // Setup

  String prefixes = config.getProperty( "com.cisco.net.protocol.handler.pkgs" );
  // getProperty must return a non-null value here, because a null would fail on equals.
  if( ! prefixes.equals( "" ) ) {
    prefixes += "|";
  }//end if
  prefixes += "com.cisco.net.www.protocol";

  // Parse the prefixes from the configuation
  StringTokenizer st = new StringTokenizer( prefixes, "|" );
  while( st.hasMoreTokens() ) {

    // Trim the prefix
    String prefix = st.nextToken().trim();

    // Now, try to load a class using the prefix and protocol name
    try {

       // For protocol "crtp" and prefix "a.b", the class looked up is a.b.crtp.Handler.
       Class c = loader.loadClass( prefix + "." + protocol + ".Handler" );

       URLStreamHandler handler = (URLStreamHandler) c.newInstance();
       return handler;

    } //end try

    catch(OutOfMemoryError e) {}
    catch(StackOverflowError e) {}
    catch(ThreadDeath e) { throw e; }
    catch( Throwable t ) {}

  }//end while

  // No valid handler exists
  return null;

 }//createURLStreamHandler


}//URLStreamHandlerFactory
