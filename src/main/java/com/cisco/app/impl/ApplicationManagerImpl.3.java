package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationCfg;
import com.cisco.app.ApplicationConfig;
import com.cisco.app.ApplicationEvent;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationLicenseViolationException;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationNotFoundException;
import com.cisco.app.ApplicationTargetException;
import com.cisco.app.InvalidApplicationException;
import com.cisco.app.remote.RemoteApplicationTrigger;
import com.cisco.app.remote.rmi.RMIApplicationManagerImpl;
import com.cisco.channel.ChannelManager;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.ConvergenceAdapter;
import com.cisco.cluster.ConvergenceEvent;
import com.cisco.cluster.Service;
import com.cisco.config.ConfigAdapter;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.contact.ContactManager;
import com.cisco.executor.Executor;
import com.cisco.locale.AppLocale;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.services.Services;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.SoftHashMap;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFKeepAliveException;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public final class ApplicationManagerImpl
extends ApplicationManager
implements Constants, LogLevels, Mnemonics
{
                                        // reference to executor thread pool
  private Executor            executor;

                                        // reference to application manager
                                        // configuration properties
  private ConfigProperties    config;

                                        // reference to application locales
  private AppLocale           appLocales;

                                        // reference to the services manager
  Services                    services;

                                        // reference to the application bridge
  ApplicationBridge           bridge;

                                        // reference to the logging facility
  Log                         log = null;

                                        // hash table with all loaded applications
                                        // (Application addressable by name)
  private final Map           applications            = new SoftHashMap( 25 );

                                        // hash table with all loaded applications
                                        // (Application addressable by id)
  private final Map           apps_int                = new SoftHashMap( 25 );

                                        // number of disabled applications
  private int                 numDisabled             = 0;

                                        // number of application(s) in error
  private int                 numError                = 0;

                                        // some state indicators
  private boolean             shuttingDown            = false;

  private final Map           classes                 = new SoftHashMap( 12 );

                                        // active tasks
  final Map                   tasks                   = Collections.synchronizedMap(
                                                        new HashMap( 25 ) );

                                        // reference to the manager container
  ManagerContainer            container;

                                        // keep alive filters
  private Throwable           keepAliveError  = null;
  private Throwable           clusterError    = null;
  private Throwable           configError     = null;

                                        // local service reference
  private Service             localSvc        = null;

  /**
   * Per-application rendezvous object: disable() stores the failure in error and wakes every
   * thread waiting on the stub's monitor, so waiters must re-check error after waking.
   */
  static class Stub
  {
    public int                  active  =  0;
    public ApplicationException  error   = null;
  }

  protected void keepAlive()
  throws WFKeepAliveException
  {
    // Any error recorded by the configuration, cluster or convergence setup makes every later
    // keep-alive check fail; these fields are only ever set here, never cleared, so one failure at
    // start persists for the manager's lifetime.
    if( keepAliveError != null )
      throw new WFKeepAliveException(
                    "KeepAlive Exception in ApplicationManagerImpl", keepAliveError );
  }

  protected void start()
  throws ManagerException
  {
    try
    {
                                // register our configuration listener
      ApplicationConfig.addConfigListener( new ConfigAdapter()
      {
                                // run configuration task
        private void run( final ConfigEvent event, final Runnable run )
        {
          // The interruption is remembered rather than acted on so that scheduling is retried
          // until the executor accepts the task; the event is never dropped because of an
          // interrupt.
          boolean  interrupted = false;

          while( true )
          {
            try
            {
              executor.execute( ConfigEvent.idToString(
                                event.getID() ), run );
            }
            catch( InterruptedException interruptedEx )
            {
              if( log.isEnabled( DEBUG ))
                log.debug( "interrupted while attempting to schedule the processing " +
                           "of a config event", interruptedEx );
              interrupted = true;

              continue;
            }
            // Once the task is queued, the interrupt status swallowed by the retry loop is
            // restored on the calling thread so its owner still sees it.
            if( interrupted )
            {
              try
              {
                Thread.currentThread().interrupt();
              }
              catch( SecurityException se )
              {}
            }
            break;
          }
        }
                            // process configCreated event
        public void configCreated( final ConfigEvent event )
        {
          configRefresh( event );
        }
                            // process configModified event
        public void configModified( final ConfigEvent event )
        {
          configRefresh( event );
        }
                            // process configDeleted event
        public void configDeleted( final ConfigEvent event )
        {
          final String  name = ApplicationConfig.getName( event );

          if( name == null )
            throw new NullPointerException( "invalid null application name" );

          run( event, new Runnable()
          {
            public void run()
            {
              // Removal from both maps and the counter updates happen under the manager lock so
              // the name map, the id map and numError/numDisabled stay consistent with each other.
              synchronized( ApplicationManagerImpl.this )
              {
                Application  app =
                    (Application)applications.remove( name );

                if( app != null )
                {
                  int  id = app.getCfg().getId();

                  // An id of -1 means the application was never put in the id map, so there is
                  // nothing to remove there.
                  if( id != -1 )
                    apps_int.remove( new Integer( id ));

                  if( log.isEnabled( app, DEBUG ))
                    log.debug( app, "APP_UNLOADED", DEBUG, new Object[]{ app } );

                  log.log( "APP_UNLOADED", new Object[]{ app.getName() } );

                  // The counters are decremented along the same branches instance() incremented
                  // them: an invalid application counted toward numError, otherwise a disabled one
                  // toward numDisabled, never both.
                  if( !isValid( app ))
                  {
                    numError--;
                    resetState();
                  }
                  else if( !app.isEnabled() )
                  {
                    numDisabled--;
                    resetState();
                  }
                  // The unload event is posted for every removed application, whether or not it
                  // was counted as in error or disabled.
                  services.getEventQueue().postEvent(
                    new ApplicationEvent( app, 3 ));
                }
              }
            }
          });
        }
                            // process configRefresh event
        public void configRefresh( final ConfigEvent event )
        {
          final String  name = ApplicationConfig.getName( event );

          if( name == null )
            throw new NullPointerException( "invalid null application name" );

          run( event, new Runnable()
          {
            public void run()
            {
              try
              {
                synchronized( ApplicationManagerImpl.this )
                {
                  Application  app =
                    (Application)applications.get( name );

                  // A name that is not yet loaded is created rather than reloaded, so a refresh
                  // for a new configuration also loads it.
                  if( app == null )
                  {                     // instantiate missing application
                    app = getApplication( name );
                  }
                  else
                  {                     // reload application
                    reload( app );
                  }
                }
              }
              catch( ApplicationException e ) {}
            }
          });
        }
                            // process configRefreshAll event
        public void configRefreshAll( final ConfigEvent event )
        {
          run( event, new Runnable()
          {
            public void run()
            {
              synchronized( ApplicationManagerImpl.this )
              {
                Iterator  i = getApplications();

                while( i.hasNext() )
                {
                  Application  app = (Application)i.next();

                  // One application failing to reload does not stop the rest of the pass.
                  try
                  {
                    reload( app );
                  }
                  catch( ApplicationNotFoundException e ) {}
                  catch( WFException e ) {}
                }
              }
            }
          });
        }
      });
    }
    catch( ConfigException e )
    {
      configError = e;
                                // reset manager state
      resetState();
      log.log( "CFG_LISTENER_FAILURE", new Object[]{ e } );
    }
    try
    {
                                // register the RMI remote application manager
      RMIApplicationManagerImpl  rmiAppMgr =
          new RMIApplicationManagerImpl()
          {
  /**
   * re-load or load the named application configuration
   */
            public void reload( final String name )
            throws WFException, java.rmi.RemoteException
            {
              if( name == null )
                throw new NullPointerException( "invalid null application name" );

              Application  app;

              synchronized( ApplicationManagerImpl.this )
              {
                app = (Application)applications.get( name );

                if( app == null )
                {
                                        // instantiate missing application
                  app = ApplicationManagerImpl.this.getApplication( name );
                }
                else
                {
                                        // reload application
                  ApplicationManagerImpl.this.reload( app );
                }
              }
                                        // validate application
              ApplicationManagerImpl.this.validate( app );
            }
  /**
   * re-load all application configurations
   */
            public void reloadAll()
            throws WFException, java.rmi.RemoteException
            {
              WFException error = null;

              synchronized( ApplicationManagerImpl.this )
              {
                Iterator  i = getApplications();

                while( i.hasNext() )
                {
                  Application  app = (Application)i.next();

                  try
                  {
                    ApplicationManagerImpl.this.reload( app );
                    ApplicationManagerImpl.this.validate( app );
                  }
                  catch( ApplicationNotFoundException e ) {  }
                  catch( WFException e )
                  {
                                        // keep the first failure
                    if( error == null )
                      error = e;
                  }
                }
              }
              if( error != null )
                throw error;
            }
  /**
   * re-load the named script of all application configurations
   */
            public void reloadAll( final String name )
            throws WFException, java.rmi.RemoteException
            {
              if( name == null )
                throw new NullPointerException( "invalid null script name" );

              WFException error = null;

              synchronized( ApplicationManagerImpl.this )
              {
                Iterator  i = getApplications();

                while( i.hasNext() )
                {
                  Application  app = (Application)i.next();

                  try
                  {
                    bridge.reload( app, name );
                    ApplicationManagerImpl.this.validate( app );
                  }
                  catch( ApplicationNotFoundException e ) {  }
                  catch( WFException e )
                  {
                                        // keep the first failure
                    if( error == null )
                      error = e;
                  }
                }
              }
              if( error != null )
                throw error;
            }
  /**
   * unload the named application configuration
   */
            public void unload( final String name )
            throws java.rmi.RemoteException
            {
              if( name == null )
                throw new NullPointerException( "invalid null application name" );

              synchronized( ApplicationManagerImpl.this )
              {
                Application  app =  (Application)applications.remove( name );

                if( app != null )
                {
                  int  id = app.getCfg().getId();

                  if( id != -1 )
                    apps_int.remove( new Integer( id ));

                  if( log.isEnabled( app, DEBUG ))
                    log.debug( app, "APP_UNLOADED", DEBUG, new Object[]{ app } );

                  log.log( "APP_UNLOADED", new Object[]{ app.getName() } );

                  if( !isValid( app ))
                  {
                    numError--;
                    resetState();
                  }
                  else if( !app.isEnabled() )
                  {
                    numDisabled--;
                    resetState();
                  }
                  services.getEventQueue().postEvent(
                    new ApplicationEvent( app, 3 ));
                }
              }
            }
  /**
   * invoke this application
   */
            public void invoke(
              final String  name, final Map data )
            throws InterruptedException, WFException, java.rmi.RemoteException
            {
              invoke( name, data, 0, false );
            }
  /**
   * invoke this application
   */
            public void invoke(
              final String  name, final Map data, final boolean synch )
            throws InterruptedException, WFException, java.rmi.RemoteException
            {
              invoke( name, data, 0, synch );
            }
  /**
   * invoke this application
   */
            public void invoke(
              final String  name, final Map data, final long timeout )
            throws InterruptedException, WFException, java.rmi.RemoteException
            {
              invoke( name, data, timeout, false );
            }
  /**
   * invoke this application
   */
            public void invoke(
              final String  name, final Map data,
              final long timeout, final boolean synch )
            throws InterruptedException, WFException, java.rmi.RemoteException
            {
              try
              {
                Application.getApplication( name ).invoke( new RemoteApplicationTrigger(
                  RemoteServer.getClientHost(), appLocales.getApplicationDefaultLocale(),
                  data ), timeout, synch );
              }
              catch( ServerNotActiveException e ){}
            }
  /**
   * invoke default application entry point
   */
            public void invokeDefault( final String name, final Map data )
            throws InterruptedException, WFException, java.rmi.RemoteException
            {
              invokeDefault( name, data, false );
            }
  /**
   * invoke default application entry point
   */
            public void invokeDefault( final String name, final Map data, final boolean synch )
            throws InterruptedException, WFException, java.rmi.RemoteException
            {
              try
              {
                Application.getApplication( name ).invoke( new RemoteApplicationTrigger(
                  RemoteServer.getClientHost(), appLocales.getApplicationDefaultLocale(),
                  data ), synch );
              }
              catch( ServerNotActiveException e ){}
            }
          };
      // The local registry binding is required: its failure aborts start, while the cluster
      // publication below only records clusterError and lets start continue.
      services.getRegistry().rebind( "com.cisco.app.remote.rmi.RMIApplicationManager", rmiAppMgr );

      try
      {
                                // retrieve the local service instance
        localSvc = Cluster.getCluster().getLocalService();

                                // publish the remote application manager
                                // in the local service context
        localSvc.getContext().put(
          "com.cisco.app.remote.rmi.RMIApplicationManager", rmiAppMgr );
      }
      catch( Exception e )
      {
        clusterError = e;
                                // reset manager state
        resetState();
        log.log( "CLUSTER_RMI_REBIND_FAILED", new Object[]{ e } );
      }
    }
    catch( RemoteException e )
    {
      resetState( 3 );
      log.log( "RMI_REBIND_FAILED", new Object[]{ e } );
      throw new ManagerException( "remote initialization failed", e );
    }
    try
    {
                                // register cluster convergence listener
      Cluster.getCluster().getConvergence( localSvc.getName()
        ).addConvergenceListener( new ConvergenceAdapter()
        {
          public void convergenceCompleted( ConvergenceEvent event )
          {
            if( log.isEnabled( DEBUG ))
              log.debug( "Convergence completed: " + event );

            // On losing mastership after convergence, every active task on this node is asked to
            // fail over.
            if( !localSvc.isMaster() )
            {
              if( log.isEnabled( localSvc, DEBUG ))
                log.debug( localSvc, "Local service is in stand-by" );
                                // retrieve active task list
              Iterator  i = getTasks();
                                // ask task to failover
              while( i.hasNext() )
              {
                TaskImpl  task = (TaskImpl)i.next();

                task.failover();
              }
            }
          }
        });
    }
    catch( Exception e )
    {
      clusterError = e;
                                // reset manager state
      resetState();
      log.log( "CONVERGENCE_INIT_FAILED", new Object[]{ e } );
    }
                                // retrieve and set contact bridge
    Manager  myManager = container.getManager( ContactManager.class );

    // Both the contact and channel bridges are required; a missing manager puts the manager in
    // state 3 and aborts start.
    if( myManager == null )
    {
      resetState( 3 );

      throw new ManagerException( "Cannot start application manager due to contact manager = null"   );
    }

    ContactManager contactMgr = (ContactManager)myManager;

    setBridge( contactMgr.getContactBridge() );

                                // retrieve and set channel bridge
    myManager = container.getManager( ChannelManager.class );

    if( myManager == null )
    {
      resetState( 3 );


      throw new ManagerException( "Cannot start Application Manager due to channel manager = null"   );
    }
    ChannelManager channelMgr = (ChannelManager)myManager;

    setBridge( channelMgr.getChannelBridge()  );
  }

  protected void destroy()
  {
    // The flag is set before tasks are shut down so that state updates during shutdown see the
    // manager is going away.
    shuttingDown = true;
                                      // reset manager state
    resetState();
                                      // retrieve active task list
    Iterator  i = getTasks();
                                      // shutdown tasks
    while( i.hasNext() )
    {
      TaskImpl  task = (TaskImpl)i.next();

      task.shutdown();
    }
                                      // if no task left
    if( tasks.isEmpty() )
                                      // update manager state
      resetState( 5 );

    container = null;
    config = null;

    super.destroy();
  }

  private void disable(
    final Application  application, final WFException e )
  {
    if( log.isEnabled( application, DEBUG ))
      log.debug( application, "APP_DISABLED", DEBUG, new Object[]{ application, e } );

    log.log( "APP_DISABLED", new Object[]{ application.getName(), e.toString() } );

                                      // retrieve application stub
    Stub  stub = (Stub)bridge.getStub( application );

    // The error is published under the stub's monitor so waiters woken by notifyAll see it.
    synchronized( stub )
    {
      // Non-application failures are wrapped so waiters always receive an ApplicationException.
      if( e instanceof ApplicationException )
        stub.error = (ApplicationException)e;
      else
        stub.error = new ApplicationTargetException( e );

      stub.notifyAll();
    }
  }

  private synchronized Application instantiate(
    final ApplicationCfg  cfg )
  throws InvalidApplicationException
  {
    String  type  = cfg.getType();

    // Classes are cached per type once resolved; the license check and package search happen only
    // on a cache miss.
    Class  clazz = (Class)classes.get( type );

    Application  app       = null;
    Throwable    error     = null;
    String       ename     = null;

    if( clazz == null )
    {
      try
      {
        // A failed license checkout is rethrown as is, while any other failure reaching the
        // license is wrapped as an inability to decide.
        if( !Cluster.getCluster().getLicense().checkout( type, false ))
        {
          ApplicationLicenseViolationException  e = new ApplicationLicenseViolationException(
                    "un-licensed type '" + type + "' for application '" +
                      cfg.getName() + "'" );
          log.log( "INVALID_APP_TYPE", new Object[]{ cfg.getName(), type, e } );

          throw e;
        }
      }
      catch( InvalidApplicationException e )
      {
        throw e;
      }
      catch( Exception e )
      {
        InvalidApplicationException  failure = new InvalidApplicationException(
                    "unable to determine license rights for application '" +
                      cfg.getName() + "' of type '" + type + "'", e );
        log.log( "CLUSTER_LICENSE_ACCESS_FAILED", new Object[]{ failure } );

        throw failure;
      }

      String  classname = typeToPackageName( type );

      if( ( classname == null )||( classname.length() == 0 ))
      {
        log.log( "INVALID_APP_TYPE", new Object[]{ cfg.getName(), type } );

        throw new InvalidApplicationException(
                    "invalid type '" + type + "' for application '" +
                      cfg.getName() + "'" );
      }
      if( log.isEnabled( DEBUG ))
        log
          .debug()
          .append( "application type '" )
          .append( type )
          .append( "' defined in class '" )
          .append( classname )
          .append( "'" )
          .flush();

                                      // recover defined package prefixes
      String  prefixes = System.getProperty( "com.cisco.app.pkgs", "" );

      if( prefixes.length() > 0 )
        prefixes += "|";

      prefixes += config.getProperty( "com.cisco.app.pkgs", "" );

      if( prefixes.length() > 0 )
        prefixes += "|";
      prefixes += "com.cisco.app.impl|com.cisco.wf.subsystems.ged125";

      if( log.isEnabled( DEBUG ))
        log
          .debug()
          .append( "application packages '" )
          .append( prefixes )
          .append( "'" )
          .flush();
                                      // attempt instantiation of the
                                      // application class
      StringTokenizer  parser = new StringTokenizer( prefixes, "|" );

      // The class name is resolved relative to each prefix, e.g. prefix "a.b" and class "X" give
      // "a.b.X".
      classname = "." + classname;
      String  name;

      while( parser.hasMoreTokens() )
      {
        name = parser.nextToken().trim() + classname;

        if( log.isEnabled( DEBUG ))
          log
            .debug()
            .append( "instantiating application class '" )
            .append( name )
            .append( "'" )
            .flush();
        try
        {
          // The first prefix whose class loads and instantiates wins; only then is the class
          // cached for the type.
          clazz = Class.forName( name );
          app = (Application)clazz.newInstance();
          classes.put( type, clazz );
          break;
        }
        catch( ClassNotFoundException e )
        {
          log.debug( "UNABLE_CREATE_APP", DEBUG, new Object[]{ cfg.getName(), type, name, e } );
          // Only the last failed candidate is kept for the final error report.
          error = e;
          ename = name;
        }
        catch( ExceptionInInitializerError e )
        {
          log.debug( "UNABLE_CREATE_APP", DEBUG, new Object[]{ cfg.getName(), type, name, e } );
          // The cause inside the initializer error is reported rather than the wrapper.
          error = e.getException();
          ename = name;
        }
        catch( LinkageError e )
        {
          log.debug( "UNABLE_CREATE_APP", DEBUG, new Object[]{ cfg.getName(), type, name, e } );
          error = e;
          ename = name;
        }
        catch( Exception e )
        {
          log.debug( "UNABLE_CREATE_APP", DEBUG, new Object[]{ cfg.getName(), type, name, e } );
          error = e;
          ename = name;
        }
      }
    }
    else
    {
      if( log.isEnabled( DEBUG ))
        log
          .debug()
          .append( "instantiating application class '" )
          .append( type )
          .append( "'" )
          .flush();

      try
      {
        app = (Application)clazz.newInstance();
      }
      catch( ExceptionInInitializerError e )
      {
        error = e.getException();
        ename = clazz.getName();
        log.log( "UNABLE_CREATE_APP", new Object[]{ cfg.getName(), type, ename, e } );
      }
      catch( LinkageError e )
      {
        error = e;
        ename = clazz.getName();
        log.log( "UNABLE_CREATE_APP", new Object[]{ cfg.getName(), type, ename, e } );
      }
      catch( Exception e )
      {
        error = e;
        ename = clazz.getName();
        log.log( "UNABLE_CREATE_APP", new Object[]{ cfg.getName(), type, ename, e } );
      }
    }
    // Reaching here with no instance means every candidate failed or the cached class failed to
    // instantiate.
    if( app == null )
    {
      log.log( "UNABLE_CREATE_APP", new Object[]{ cfg.getName(), type, ename, error } );

      throw new InvalidApplicationException(
                  "unable to instantiate class '" + ename + "'", error );
    }
    boolean   disabled = false;

                                      // register the application stub
                                      // and configuration
    Stub  stub = new Stub();

    // The stub and configuration are attached before initCfg so that disable() can find the stub
    // if initialization fails.
    bridge.setStub( app, stub );

    bridge.setCfg( app, cfg );
                                      // initialize configuration
    try
    {
      bridge.initCfg( app );

      if( log.isEnabled( app, DEBUG ))
        log.debug( app, "APP_LOADED", DEBUG, new Object[]{ app } );
      log.log( "APP_LOADED", new Object[]{ app.getName() } );
    }
    catch( OutOfMemoryError e )
    {
      throw e;
    }
    catch( StackOverflowError e )
    {
      throw e;
    }
    catch( ThreadDeath t )
    {
      throw t;
    }
    catch( Throwable t )
    {
      InvalidApplicationException  failure = new InvalidApplicationException(
                                     "failed to initialize configuration", t );

      log.log( "UNABLE_INIT_APP", new Object[]{ app.getName(), type, t } );

      disable( app, ( t instanceof WFException )?
                    (WFException)t : failure );
      disabled = true;
    }
    // A disabled application is still registered by name and id, so it is counted under numError
    // and can be unloaded later.
    applications.put( cfg.getName(), app );

    int  id = cfg.getId();

    if( id != -1 )
      apps_int.put( new Integer( id ), app );

    // An application is counted at most once: in error if initialization failed, otherwise as
    // disabled if its configuration says so.
    if( disabled )
      numError++;
    else if( !cfg.isEnabled() )
      numDisabled++;

                                      // update manager state
    resetState();
                                      // post loaded application event
    services.getEventQueue().postEvent(
      new ApplicationEvent( new AppImpl( app, stub ), 1 ));

    return app;
  }

}
