/*
 * Coordinates a single shared container, ManagerManagerImpl, across the webapps that are deployed.
 * main handles a "start" request in three steps: it records the webapp as being initialized, runs
 * startPrimordialManagers synchronously to boot the container for the first webapp, then calls
 * startWebAppSupport on a new thread to start that webapp's managers and its startable class. A
 * "stop" request runs stopWebAppSupport, which stops only managers no other deployed webapp lists,
 * or shuts the container down when the last webapp leaves. The synchronized methods share the
 * deployed-webapp map, the name of the webapp being initialized and the log. The log stays null
 * until the container is booted, so earlier traces go to the container's debug list as TraceEntry
 * objects.
 */
package com.cisco.manager.impl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.config.WebappContext;
import com.cisco.uccx.webapp.util.TomcatMgrCommunicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The WebAppController class is responsible for start and stop of layers
 * during startup and shutdown of a webapp and maintains the status of the
 * deployed webapps.
 *
 */
public final class WebAppController implements Constants, LogLevels
{

    /**
     * Prefix of the per-webapp configuration key; the webapp name is appended after a dot, so
     * webapp "foo" reads "com.cisco.manager.managers.foo".
     */
    public static final String MANAGER_COMMON_CLASSES_KEY = "com.cisco.manager.managers";
    /**
     * main compares args[0] with these values using case-sensitive equals, so "Start" falls
     * through to the usage message.
     */
    public static final String WEBAPP_OP_START = "start";
    public static final String WEBAPP_OP_STOP  = "stop";

    /**
     * Eagerly built singleton; instance() and main both use this one object, so all state below is
     * shared.
     */
    private static final WebAppController controller = new WebAppController();

    /**
     * This Map holds the list of currently deployed webapps / deployable units.
     * key :: name of the webapp/deployable units
     * value:: webappcontext containing the managers , startable information.
     */
    private Map<String, WebappContext> webAppsDeployed = null;

    /**
     * Name of the webapp currently being initialized, if any.
     */
    private String contextBeingInitialized = null;

    /*
     * Log used once the common managers have been initialized
     */
    private Log log = null;

    private WebAppController()
    {
        // Keyed by webapp name; an entry is added only after the webapp's managers have started
        // without error.
        webAppsDeployed = new HashMap<String, WebappContext>(8);
    }

    public static WebAppController instance()
    {
         return controller;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(30);
        // Lists every deployed WebappContext, each on its own line, indented three spaces and
        // separated by the platform line separator.
        sb.append("Currently deployed webapps count :" + webAppsDeployed.size()).append(", Deployed webapps::");
        Iterator it = webAppsDeployed.values().iterator();
        while (it.hasNext())
        {
            WebappContext webapp = (WebappContext)it.next();

            sb.append(System.getProperty("line.separator")).append("   ").append(webapp);
        }

        return sb.toString();
    }

    /**
     * Has an effect only while the container reports that initialization is incomplete. With no
     * webapp deployed yet, it boots the container. With webapps already present, it returns
     * without doing anything. Once initialization is complete, every call is a no-op.
     */
    protected synchronized void startPrimordialManagers() throws ManagerException
    {
        ManagerManagerImpl container = ManagerManagerImpl.instance();
        List debugList = container.getInitDebugList();
        if (!container.isInitializationComplete())
        {
            if (webAppsDeployed.size() == 0)
            {
                debugList.add(new TraceEntry("DEBUG", "*** WebAppController::first webapp being deployed, initializing MgrMgrImpl"));
            }
            else
            {
                return;
            }

            // First init...........happens only for the first webapp that gets deployed.
            container.setWebAppSupport();

            // The six slots are filled in this order: "-property", the properties file name,
            // "-nokeepalive", "-noredirect", "-rootdir", and the root directory.
            String[] args = new String[6];
            int i = 0;
            args[i++] = "-property";
            args[i++] = "application.MADM.properties";
            args[i++] = "-nokeepalive";
            args[i++] = "-noredirect";
            args[i++] = "-rootdir";
            // The root directory is taken from the UCCX_HOME environment variable.
            String rootDir = System.getenv("UCCX_HOME");
            // System.getenv returns null when UCCX_HOME is unset, and that null is passed on
            // unchanged as the last argument.
            args[i++] = rootDir;

            // Common classes......need to be started only once
            try
            {
                // Boots the container on the calling thread. Any Throwable is added to the debug
                // list and rethrown wrapped in a ManagerException; in that case log stays null, so
                // later methods write no debug output.
                ManagerManagerImpl.main(args);
                debugList.add(new TraceEntry("DEBUG", "*** WebAppController::common managers initialization complete"));
                // once MgrMgr is initialized, use its log for further tracing.
                log = Log.getLog("MGR_MGR");
            }
            catch (Throwable t)
            {
                debugList.add(new TraceEntry("DEBUG", "*** WebAppController::exception while starting common plugin components"
                        + "Exception:" + t.getMessage()));
                throw new ManagerException("Failed to bring up MgrMgr", t);
            }
        }
    }

    /**
     * Records the name as being initialized before anything else, so stopCurrentWebApp and
     * stopAllWebApps can target a webapp that is only half started. A name already in the map
     * returns at once.
     */
    protected synchronized void startWebAppSupport(String webAppName, String[] args) throws ManagerException
    {
        ManagerManagerImpl container = ManagerManagerImpl.instance();
        contextBeingInitialized = webAppName;

        WebappContext webappContext = webAppsDeployed.get(webAppName);
        if (webappContext != null)
        {
            if (log != null && log.isEnabled(DEBUG))
                log.debug("*** WebAppController::webapp " + webAppName + " already started");
            return;
        }

        /*
         * The webapp manager class list is read from the property
         * "com.cisco.manager.managers.<webapp name>".
         */

        if (log != null && log.isEnabled(DEBUG))
            log.debug("*** WebAppController::initializing webapp specific managers, webapp=" + webAppName);

        String startableClass = null;
        String[] startableArgs = null;
        // Example: args {"a.Start", "x", "y"} gives startable class "a.Start" and startable args
        // {"x", "y"}.
        if (args != null && args.length > 0)
        {
            // args[0] is the startable class...the rest are the args to the startable class.
            startableClass = args[0];
            // Everything after args[0] is passed to the startable class; a one-element args yields
            // an empty array. A null or empty args names no startable class.
            startableArgs = new String[args.length -1];
            for (int i = 0; i< args.length -1; i++)
            {
                startableArgs[i] = args[i+1];
            }
        }

        try
        {
            // Null when the webapp has no manager property configured; that null is passed both to
            // WebappContext and to initWebApp.
            List mgrsClassList = getManagersClassList(webAppName);
            WebappContext webapp = new WebappContext(webAppName, mgrsClassList, startableClass);

            container.initWebApp(mgrsClassList, startableClass, startableArgs);
            // The entry is stored, and the in-progress name cleared, only after initWebApp
            // returns; a failed webapp is never recorded as deployed.
            webAppsDeployed.put(webAppName, webapp);
            contextBeingInitialized = null;
            if (log != null && log.isEnabled(DEBUG))
            {
                log.debug("*** WebAppController::webapp initialization complete, webapp=" + webAppName);
                log.debug("*** WebAppController::" + toString());
            }
        }
        catch (ManagerException me)
        {
            if (log != null && log.isEnabled(DEBUG))
                log.debug("*** WebAppController::Exception while initializing webapp, webapp=" + webAppName, me);
            // The exception is not rethrown. contextBeingInitialized still holds this webapp's
            // name, so stopCurrentWebApp sends the stop request for it.
            stopCurrentWebApp();
        }
    }

    /**
     * Does nothing for a webapp that is not in the map, so repeated stop requests are harmless.
     */
    protected synchronized void stopWebAppSupport(String webAppName) throws ManagerException
    {
        ManagerManagerImpl container = ManagerManagerImpl.instance();

        WebappContext webapp = webAppsDeployed.get(webAppName);

        if (webapp == null)
        {
            if (log != null && log.isEnabled(DEBUG))
                log.debug("*** WebAppController:stopWebAppSupport::webapp " + webAppName + " is not initialized, or already destroyed");
            return;
        }
        else if (webAppsDeployed.size() == 1)
        {
            if (log != null && log.isEnabled(DEBUG))
                log.debug("*** WebAppController::last webapp, shutting down MgrMgr, webapp=" + webAppName);
            // For the last webapp the whole container is shut down instead of stopping its
            // managers one by one.
            container.shutdown(false);
            webAppsDeployed.remove(webAppName);
            if (log != null && log.isEnabled(DEBUG))
                log.debug("*** WebAppController::MgrMgr shutdown complete, webapp=" + webAppName);
        }
        else
        {
            if (log != null && log.isEnabled(DEBUG))
                log.debug("*** WebAppController::shutting down webapp specific managers, webapp=" + webAppName);
            List<String> mgrsClassList = webapp.getManagersClassList();
            if (null != mgrsClassList) {
                // Iterates over an array snapshot so that removing entries from mgrsClassList does
                // not disturb the loop. Example: stopping A with [M1, M2] while B lists [M2]
                // leaves [M1] to be stopped.
                String[] mgrClasses = mgrsClassList.toArray(new String[mgrsClassList.size()]);
                for (int i=0;i < mgrClasses.length; i++) {
                    WebappContext temp;
                    // for each manager class, check if it is referenced in another webapp context. If it is,
                    // remove the manager from the list managers need to be stopped.
                    Iterator it = webAppsDeployed.values().iterator();
                    while (it.hasNext()) {
                        temp = (WebappContext)it.next();
                        // if we are not checking against the current context, and
                        // the same manager class is referenced in this context
                        if (!temp.equals(webapp) &&
                            (null != temp.getManagersClassList() &&
                             temp.getManagersClassList().contains(mgrClasses[i]))) {
                            mgrsClassList.remove(mgrClasses[i]);
                            // Finding one other webapp that lists the manager is enough to keep
                            // that manager running.
                            break;
                        }
                    }
                }
            }
            // Stop the startable class if there is one defined
            String startableClass = webapp.getStartableClass();

            // Stops only the managers not listed by another deployed webapp, plus the startable
            // class recorded at start, then removes the map entry.
            container.stopWebApp(mgrsClassList, startableClass);
            webAppsDeployed.remove(webAppName);
            if (log != null && log.isEnabled(DEBUG))
            {
                log.debug("*** WebAppController::webapp shutdown complete, webapp=" + webAppName);
                log.debug("*** WebAppController::" + toString());
            }
        }
    }

    /**
     * Sends a stop request for the webapp being initialized and then for each deployed webapp. It
     * does not change the map itself.
     */
    protected synchronized void stopAllWebApps()
    {
        TomcatMgrCommunicator tomcatMgrCommunicator = TomcatMgrCommunicator.getInstance();
        WebappContext webapp = null;
        String contextPath = null;
        try
        {
            // Also stop the webapp that is still being initialized, if any.
            if(contextBeingInitialized != null)
            {
                if (log != null && log.isEnabled(DEBUG))
                    log.debug("*** WebAppController::sending stop command to Tomcat Manager on webapp:" + contextBeingInitialized);

                tomcatMgrCommunicator.sendHttpReq2TomcatMgr(2, contextBeingInitialized, true);
            }
            for (Iterator it=webAppsDeployed.values().iterator(); it.hasNext();)
            {
                webapp = (WebappContext)it.next();
                contextPath = webapp.getContextPath();
                if (log != null && log.isEnabled(DEBUG))
                    log.debug("*** WebAppController::sending stop command to Tomcat Manager on webapp:" + contextPath);

                tomcatMgrCommunicator.sendHttpReq2TomcatMgr(2, contextPath, true);
            }
        }
        catch (IOException ie)
        {
            // An IOException on any request ends the whole method, so the webapps after it in the
            // loop get no request.
            if (log != null && log.isEnabled(DEBUG))
                log.debug("*** WebAppController::exception while sending stop request to Tomcat Manager", ie);
        }

    }

    /**
     * Synchronized setter that main calls before startPrimordialManagers, so a boot failure can be
     * undone by stopCurrentWebApp.
     */
    private synchronized void setContextBeingInitialized(String webappName)
    {
         contextBeingInitialized = webappName;
    }


    /**
     * Does nothing when no webapp is being initialized; a failed request is only traced at debug
     * level.
     */
    protected void stopCurrentWebApp()
    {
        if (contextBeingInitialized != null)
        {
            TomcatMgrCommunicator tomcatMgrCommunicator = TomcatMgrCommunicator.getInstance();
            try
            {
                if (log != null && log.isEnabled(DEBUG))
                    log.debug("*** WebAppController::sending stop command to Tomcat Manager on webapp:" + contextBeingInitialized);

                tomcatMgrCommunicator.sendHttpReq2TomcatMgr(2, contextBeingInitialized, true);
            }
            catch (IOException ie)
            {
                if (log != null && log.isEnabled(DEBUG))
                    log.debug("*** WebAppController::exception while sending stop request to Tomcat Manager", ie);
            }
        }
    }

    /**
     * Splits the configured value on commas, spaces, tabs, form feeds and the line separator. For
     * example, "a.B, c.D\te.F" gives [a.B, c.D, e.F]. A value made only of delimiters gives an
     * empty list.
     */
    private List<String> getManagersClassList(String webAppName) throws ManagerException
    {
        ManagerManagerImpl container = ManagerManagerImpl.instance();
        String managerKeys   =  null;
        List<String> mgrsClassList = null;

        /*
         * Reads the manager class list from the property
         * "com.cisco.manager.managers.<webapp name>"; returns null if it is not defined.
         */
        String webappMgrsKey = MANAGER_COMMON_CLASSES_KEY + "." + webAppName;
        managerKeys =  container.getConfig().getProperty(webappMgrsKey);

        if (null != managerKeys)
        {
            StringTokenizer token = new StringTokenizer(managerKeys, ", \t\f" + System.getProperty("line.separator"));
            mgrsClassList =  new ArrayList<String>(token.countTokens());
            while (token.hasMoreTokens())
            {
                String className = token.nextToken();
                mgrsClassList.add(className);
            }
        }

        // Null rather than an empty list when the property is absent.
        return mgrsClassList;
    }

    public static void main(String[] args)
    {
        // At least an operation and a webapp name are required; otherwise the usage message is
        // printed and the JVM exits with status 1.
        if (args.length < 2)
        {
        	 System.out.println("Usage : java WebAppController <start/stop> <webappname> <args>");
             System.exit(1);
        }
        if (WEBAPP_OP_START.equals(args[0]))
        {
            // 1st arg is the operation type .. start or stop
            // 2nd real arg is the contextName.
            final String[] startableArgs = new String[args.length -2];
            // Drops the operation and the name: {"start", "app", "a.Start", "x"} passes
            // {"a.Start", "x"}, and startWebAppSupport then treats "a.Start" as the startable
            // class.
            for (int i = 0; i< startableArgs.length; i++)
            {
                startableArgs[i] = args[i+2];
            }
            try
            {
                // Set before the boot so the catch below can stop this webapp if the container
                // fails to come up.
                controller.setContextBeingInitialized(args[1]);
                controller.startPrimordialManagers();
                // Webapp startup runs on its own thread, so main returns once the container is
                // booted.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                           controller.startWebAppSupport(args[1], startableArgs);
                        } catch (ManagerException me) {
                          	System.out.println("Exception while starting webapp:" + args[1] + " Exception:" + me.getMessage());
                        }
                    }
                }).start();
            }
            catch (ManagerException me)
            {
                // Boot failure: the stop request goes to the webapp name recorded just before the
                // boot.
                controller.stopCurrentWebApp();
              	System.out.println("Exception while starting webapp:" + args[1] + " Exception:" + me.getMessage());
            }
        }
        else if (WEBAPP_OP_STOP.equals(args[0]))
        {
            // Stopping also runs on a new thread; its ManagerException is only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                       controller.stopWebAppSupport(args[1]);
                    } catch (ManagerException me) {
                      	System.out.println("Exception while stopping webapp:" + args[1] + " Exception:" + me.getMessage());
                    }
                }
            }).start();
        }
        else
        {
        	// Any operation other than exactly "start" or "stop" prints the usage message and
        	// exits with status 1.
        	System.out.println("Usage : java WebAppController <start/stop> <webappname> <args>");
            System.exit(1);
        }
    }
}
