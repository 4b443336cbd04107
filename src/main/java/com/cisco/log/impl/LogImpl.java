/*
 * Implements a per-catalog logger that turns mnemonic-based log and debug calls into alarms and
 * trace lines on a LogWriter. Each constructor finds a resource bundle and catalog through a
 * caller's class loader. It then loads this log's TRACELEVEL settings from LogProperties through
 * set() and prepares the exception stream. A log call turns its parameters into strings on the
 * caller thread, then hands a Runnable to the Executor. That Runnable looks the mnemonic up in
 * this catalog or the generic log's catalog, raises an alarm for levels below 7, and writes the
 * formatted message and any stack traces. Per-level enable flags sit in one boolean array indexed
 * 0 to 12, and registered observers are told when those flags change.
 */
package com.cisco.log.impl;

import EDU.oswego.cs.dl.util.concurrent.DirectExecutor;
import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.cisco.app.Application;
import com.cisco.app.ApplicationContext;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.Group;
import com.cisco.cluster.Component;
import com.cisco.cluster.Feature;
import com.cisco.cluster.Service;
import com.cisco.contact.Contact;
import com.cisco.io.File;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.DebugLevel;
import com.cisco.log.Level;
import com.cisco.log.Log;
import com.cisco.log.LogBridge;
import com.cisco.log.LogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevel;
import com.cisco.log.LogObserver;
import com.cisco.log.MonitoringNotSupportedException;
import com.cisco.session.Session;
import com.cisco.util.ResourceBundle;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.catalina.LifecycleException;

/**
 * Writes go to the LogWriter from a Runnable run by the Executor, so callers never format or write
 * output themselves. Each Runnable holds this instance's exceptionStream monitor, so the message
 * and stack traces of one call are written as a unit. When a definition comes from the generic
 * log, that log's stream monitor is taken second, always in that order.
 */
public final class LogImpl extends Log implements Mnemonics
{
    /**
     * Supplies the process-wide traceSrc and traceThread flags, which are ORed with this
     * instance's own flags in expandMsg.
     */
    private final LogManagerImpl mgr;
    /**
     * Resolves LogDefinitions for a catalog and mnemonic, and links this catalog to the generic
     * log's catalog.
     */
    private final LogBridge bridge;
    /**
     * Not final because setCatalog may replace it, unless it holds the LogCatalogImpl built when
     * no bundle could be loaded.
     */
    private LogCatalog catalog;
    /**
     * Formats the message text for a mnemonic; a MissingResourceException from format makes the
     * callers fall back to the definition's own formatMessage.
     */
    private final ResourceBundle bundle;
    /**
     * Runs every deferred log Runnable. With a DirectExecutor the work runs on the calling thread.
     */
    private final Executor executor;
    private final LogWriter writer;
    private LogProperties config;
    private final String facility;
    private final String subfacility;
    private final String name;
    /**
     * Key used to read the trace levels from LogProperties, e.g. facility "APP" and subfacility
     * "MGR" give "TRACELEVEL.APP.MGR".
     */
    private final String configName;
    /**
     * Generic fallback log whose catalog, bundle and writer are used when this catalog lacks a
     * mnemonic; may be null, and then undefined mnemonics get a synthetic definition.
     */
    private final LogImpl genLog;

    /**
     * Writes the stack trace of t and then follows getCause() for as long as the current throwable
     * is a LifecycleException. For LifecycleException A caused by LifecycleException B caused by
     * IOException C, it prints A, B and then C, and stops because C is not a LifecycleException. A
     * null cause ends the walk early.
     */
    private static final void printStackTrace(Throwable t, PrintWriter writer)
    {
        t.printStackTrace(writer);
        while ( t instanceof LifecycleException )
        {
            t = t.getCause();
            if ( t == null )
            {
                break;
            }
            else
            {
                writer.print("\n\tnested stack trace is: \n\t");
                t.printStackTrace(writer);
            }
        }
    }

    /**
     * Blocks creation without a catalog, writer and executor; every usable instance goes through
     * one of the public constructors.
     */
    private LogImpl()
    {
        throw new IllegalStateException("invalid constructor called");
    }

    /**
     * Builds a log around a catalog supplied by the caller. If the bundle loads and its hierarchy
     * holds a LogCatalog, that one wins; otherwise the supplied catalog is used. Facility and
     * subfacility always come from the supplied catalog, not from the one chosen.
     */
    public LogImpl(LogCatalog catalog, String name, Executor executor, LogWriter writer, LogImpl genLog,
        LogProperties config, LogManagerImpl mgr, Log log, LogBridge bridge)
    {
        // Must be set before any message is formatted, because addDebugInfo reads the class stack
        // through it.
        customSecurityManager = new CustomSecurityManager();
        this.mgr = mgr;
        this.bridge = bridge;
        this.executor = executor;
        LogCatalog cat = null;
        // Runs before any failure report below, which can call isEnabled(7) and so index the
        // enable array.
        checkEnableArraySize();
        Object bundle;
        try
        {
            // The loader comes from the first class on the stack after Log's frames, so a catalog
            // packaged with the calling code can be found.
            bundle = ResourceBundle.getBundle(name, new Locale[] { Locale.getDefault() }, getLoader(name));
            if ((cat = getCatalogFrom((ResourceBundle) bundle)) == null)
            {
                cat = catalog;
            }
        }
        catch ( MissingResourceException e )
        {
            // While no shared static log exists yet, the failure is written straight to this
            // writer at level 3, with a stack trace only if level 7 is already on.
            if ( log == null )
            {
                writer.trace("UNABLE_LOAD_CATALOG", 3,
                    expandMsg("Unable to load log catalog: Catalog=" + name + ",Exception=" + e, 
                        Thread.currentThread(), null, true));
                if ( isEnabled(7) )
                {
                    traceException(e, "UNABLE_LOAD_CATALOG", 3, Thread.currentThread(), null);
                }
            }
            else
            {
                log.log("UNABLE_LOAD_CATALOG", new Object[] { name, e });
            }
            cat = catalog;
            // With no bundle, the supplied catalog also serves as the bundle, so later format
            // calls go to the catalog.
            bundle = catalog;
        }
        this.catalog = cat;
        this.bundle = (ResourceBundle) bundle;
        this.writer = writer;
        this.genLog = genLog;
        this.config = config;
        facility = catalog.getFacility();
        subfacility = catalog.getSubFacility();
        this.name = name;
        configName = "TRACELEVEL." + facility + '.' + subfacility;
        if ( genLog != null )
        {
            // Links this catalog with the generic one so that the bridge knows the fallback for
            // lookups.
            bridge.setGenericCatalog(catalog, genLog.getCatalog());
        }
        // The static log is shared by all instances, so each new instance replaces the diagnostic
        // log used by every LogImpl, including in getLoader and toString.
        LogImpl.log = log;
        if ( log != null )
        {
            log.log("CATALOG_LOADED", new Object[] { name });
        }
        // Order matters: initConfig runs while init is still false, so set() applies every level
        // and tells the writer even when the value matches the default. Only after that is init
        // set true.
        initConfig();
        // Creates the exception stream now, because the log Runnables synchronize on
        // exceptionStream and need a non-null field.
        exceptionWriter();
        init = true;
        populateClassNamesToExclude();
    }

    /**
     * Builds a log from facility and subfacility names alone. If the bundle has no LogCatalog in
     * its hierarchy, a LogCatalogImpl2 wraps the bundle. If the bundle cannot be loaded at all, a
     * plain LogCatalogImpl stands in for both catalog and bundle, and setCatalog will later refuse
     * to replace it.
     */
    public LogImpl(String facility, String subfacility, String name, Executor executor, LogWriter writer,
        LogImpl genLog, LogProperties config, LogManagerImpl mgr, Log log, LogBridge bridge)
    {
        customSecurityManager = new CustomSecurityManager();
        this.mgr = mgr;
        this.bridge = bridge;
        this.facility = facility;
        this.subfacility = subfacility;
        this.name = name;
        configName = "TRACELEVEL." + facility + '.' + subfacility;
        this.executor = executor;
        checkEnableArraySize();
        Object bundle;
        LogCatalog cat;
        try
        {
            bundle = ResourceBundle.getBundle(name, new Locale[] { Locale.getDefault() }, getLoader(name));
            if ((cat = getCatalogFrom((ResourceBundle) bundle)) == null)
            {
                cat = new LogCatalogImpl2(facility, subfacility, (ResourceBundle) bundle);
            }
        }
        catch ( MissingResourceException e )
        {
            if ( log == null )
            {
                writer.trace("UNABLE_LOAD_CATALOG", 3,
                    expandMsg("Unable to load log catalog: Catalog=" + name + ",Exception=" + e, 
                        Thread.currentThread(), null, true));
                if ( isEnabled(7) )
                {
                    traceException(e, "UNABLE_LOAD_CATALOG", 3, Thread.currentThread(), null);
                }
            }
            else
            {
                log.log("UNABLE_LOAD_CATALOG", new Object[] { name, e });
            }
            // Built from the names only; its type is what setCatalog checks to keep it in place.
            cat = new LogCatalogImpl(facility, subfacility);
            bundle = cat;
        }
        catalog = cat;
        this.bundle = (ResourceBundle) bundle;
        this.writer = writer;
        this.genLog = genLog;
        this.config = config;
        if ( genLog != null )
        {
            bridge.setGenericCatalog(catalog, genLog.getCatalog());
        }
        LogImpl.log = log;
        if ( log != null )
        {
            log.log("CATALOG_LOADED", new Object[] { name });
        }
        initConfig();
        exceptionWriter();
        init = true;
        populateClassNamesToExclude();
    }

    /**
     * Together with the folder name, gives the path user.home/properties/CiscoLog.properties read
     * by populateClassNamesToExclude.
     */
    private static final String CISCO_LOG_PROPERTIES_FILENAME = "CiscoLog.properties";
    private static final String PROPERTIES_FOLDERNAME = "properties";
    private static final String USER_HOME_PROP = "user.home";
    private static final String CLASS_EXCLUDE_KEY = "ClassExcludeList";
    private static final String SPLIT_CHAR = ",";
    /**
     * Prefixes of class names skipped when picking the calling class for a debug prefix, so frames
     * of the logging, IO and executor code are never reported as the caller.
     */
    private final List<String> LOG_CLASS_EXCLUDE_FALLBACK_DEFAULT_LIST = Arrays.asList(new String[] { "EDU.oswego.cs.dl.util.concurrent.DirectExecutor",
        "com.cisco.util.DirectExecutor", "java.", "sun.", "com.cisco.log.", "com.cisco.io.", "com.cisco.uccxservice.log.",
        "com.cisco.cluster.impl.cvd.log."});
    private List<String> logClassExcludeList = LOG_CLASS_EXCLUDE_FALLBACK_DEFAULT_LIST;

    /**
     * Loads the comma-separated ClassExcludeList property, replacing the default prefixes
     * entirely. A missing file, a missing key, a read error or a SecurityException all leave the
     * default list. Entries are split only on commas and not trimmed, so "java.,sun." gives two
     * prefixes, while "java., sun." makes the second one start with a space.
     */
    private void populateClassNamesToExclude()
    {
        FileInputStream fis = null;
        try
        {
            Properties props = new Properties();
            fis = new FileInputStream(System.getProperty(USER_HOME_PROP) + File.separator 
                + PROPERTIES_FOLDERNAME + File.separator + CISCO_LOG_PROPERTIES_FILENAME);
            props.load(fis);
            String excludeList = props.getProperty(CLASS_EXCLUDE_KEY);
            logClassExcludeList = excludeList != null ? Arrays.asList(excludeList.split(SPLIT_CHAR))
                : LOG_CLASS_EXCLUDE_FALLBACK_DEFAULT_LIST;
        }
        catch ( FileNotFoundException e )
        {
            //Setting logClassExcludeList to default if file is not found
            logClassExcludeList = LOG_CLASS_EXCLUDE_FALLBACK_DEFAULT_LIST;
        }
        catch ( IOException e )
        {
            logClassExcludeList = LOG_CLASS_EXCLUDE_FALLBACK_DEFAULT_LIST;
        }
        catch ( SecurityException e )
        {
            logClassExcludeList = LOG_CLASS_EXCLUDE_FALLBACK_DEFAULT_LIST;
        }
        finally
        {
            // The stream is closed on every path, including after a failed load; a failure while
            // closing is only printed.
            if ( null != fis )
            {
                try
                {
                    fis.close();
                }
                catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * Return the message to be logged. With debug info the format of the message will be :
     * [thread_name] class_name message 
     * prefixed by source and thread tags when those are enabled.
     */  
    String expandMsg(String msg, Thread thread, Object src, boolean shouldAddDebugInfo)
    {
        // Built innermost first: debug info, then the source tag, then the thread tag outermost.
        // With both flags on, thread "T1", a Service named "S" and text "x", the result is
        // "THREAD:T1:SERVICE:S: [T1] pkg.Caller x".
        msg = shouldAddDebugInfo ? addDebugInfo(msg, thread) : msg;

        // Either the instance flag or the manager flag turns source tags on; a null src adds
        // nothing.
        if ( (traceSrc || mgr.traceSrc) && src != null )
        {
            // The first matching type in this order wins, so an object that is several of these
            // types gets only the earliest prefix. Anything unmatched is prefixed with its own
            // toString.
            if ( src instanceof ApplicationTask )
            {
                ApplicationTask t = (ApplicationTask) src;
                Application a = t.getApplication();
                // A task with no application still prints, with "null" in place of the name and
                // config id.
                msg = "ATASK:0x" + Long.toHexString(t.getId()) + "_" + (a != null ? a.getName() : "null") + "_"
                    + (a != null ? a.getCfg().getId() : "null") + ":" + msg;
            }
            else if ( src instanceof WFWorkflowTask )
            {
                WFWorkflowTask t = (WFWorkflowTask) src;
                msg = "TASK:0x" + Long.toHexString(t.getID()) + "_" + t.getWorkflowName() + ":" + msg;
            }
            else if ( src instanceof WFTask )
            {
                WFTask t = (WFTask) src;
                msg = "TASK:0x" + Long.toHexString(t.getID()) + "_" + t.getClass().getName() + ":" + msg;
            }
            else if ( src instanceof Contact )
            {
                Contact c = (Contact) src;
                msg = "CONTACT:0x" + Integer.toHexString(c.getId()) + "_" + c.getImplId() + "_" + c.getType() + ":"
                    + msg;
            }
            else if ( src instanceof WFWorkflow )
            {
                WFWorkflow w = (WFWorkflow) src;
                msg = "SCRIPT:" + w.getName() + ":" + msg;
            }
            else if ( src instanceof Application )
            {
                Application a = (Application) src;
                msg = "APP:" + a.getName() + "_" + a.getCfg().getId() + ":" + msg;
            }
            else if ( src instanceof Channel )
            {
                Channel c = (Channel) src;
                msg = "CHANNEL:" + c.getId() + "_" + c.getImplId() + "_" + c.getType() + ":" + msg;
            }
            else if ( src instanceof Group )
            {
                Group g = (Group) src;
                msg = "GROUP:" + g.getId() + "_" + g.getImplId() + "_" + g.getType() + ":" + msg;
            }
            else if ( src instanceof Component )
            {
                Component c = (Component) src;
                msg = "COMP:" + c.getType() + ":" + msg;
            }
            else if ( src instanceof Service )
            {
                Service s = (Service) src;
                msg = "SERVICE:" + s.getName() + ":" + msg;
            }
            else if ( src instanceof Feature )
            {
                Feature f = (Feature) src;
                msg = "FEATURE:" + f.getName() + ":" + msg;
            }
            else if ( src instanceof Session )
            {
                Session s = (Session) src;
                msg = "SESSION:0x" + Long.toHexString(s.getId()) + ":" + msg;
            }
            else if ( src instanceof ApplicationContext )
            {
                ApplicationContext a = (ApplicationContext) src;
                msg = "CTX:0x" + Integer.toHexString(a.getId()) + "_" + a.getImplId() + ":" + msg;
            }
            else if ( src instanceof Thread )
            {
                Thread t = (Thread) src;
                msg = "THREAD:" + t.getName() + ":" + msg;
            }
            else
            {
                msg = src + ":" + msg;
            }
        }
        // The thread tag repeats the thread name already put in by addDebugInfo whenever the debug
        // info was added.
        if ( (traceThread || mgr.traceThread) && thread != null )
        {
            msg = "THREAD:" + thread.getName() + ":" + msg;
        }
        return msg;
    }

    /**
     * Prefixes the message with the thread name and the first calling class
     * that is not in the exclude list.
     */
    private String addDebugInfo(String msg, Thread thread)
    {
        // Walks the call stack from the first entry outward and stops at the first class with a
        // non-null canonical name that starts with none of the exclude prefixes. Anonymous and
        // local classes have no canonical name and are skipped. For a stack of
        // com.cisco.log.impl.LogImpl then pkg.Caller, LogImpl matches the "com.cisco.log." prefix
        // and pkg.Caller is chosen.
        Class[] classes = customSecurityManager.getClasses();
        String canonicalClassName = null;
        boolean classFound = false;
        if ( null != classes )
        {
            for ( Class clazz : classes )
            {
                canonicalClassName = clazz.getCanonicalName();
                if ( null != canonicalClassName )
                {
                    classFound = true;
                    for ( String excludePattern : logClassExcludeList )
                    {
                        // A prefix match needs indexOf to be exactly 0; a prefix that occurs later
                        // in the name does not exclude the class.
                        if ( canonicalClassName.indexOf(excludePattern) == 0 )
                        {
                            classFound = false;
                            break;
                        }
                    }
                    if ( classFound )
                    {
                        break;
                    }
                }
            }

        }
        // When every class was excluded, canonicalClassName may still hold the last name tried, so
        // the flag and not the variable decides whether a class is printed.
        if ( classFound )
        {
            // Relies on thread being non-null; every caller passes the current thread or the
            // thread captured when the call was made.
            msg = " [" + thread.getName() + "] " + canonicalClassName + " " + msg;
        }
        else
        {
            msg = " [" + thread.getName() + "] " + msg;
        }

        return msg;
    }

    /**
     * Scans the class context for the first Log.class entry, then returns the loader of the first
     * later entry that is not Log.class. If no such entry exists, or the stack walk throws
     * anything but ThreadDeath, OutOfMemoryError or StackOverflowError, it returns the system
     * class loader.
     */
    private static final ClassLoader getLoader(String name)
    {
        try
        {
            Class[] stack = com.cisco.lang.Runtime.getClassContext();
            boolean reachLog = false;
            Class c = null;
            for ( int i = 0; i < stack.length; i++ )
            {
                if ( !reachLog )
                {
                    if ( stack[i] == Log.class )
                    {
                        reachLog = true;
                    }
                }
                else
                {
                    if ( stack[i] != Log.class )
                    {
                        c = stack[i];
                        break;
                    }
                }
            }
            if ( c != null )
            {
                ClassLoader l = c.getClassLoader();
                // The static log may still be null while the first instance is being built, so the
                // debug line is optional.
                if ( log != null && log.isEnabled(DEBUG) )
                {
                    log.debug("Loading Catalog '" + name + "' using Class '" + c.getName() + "' ClassLoader '"
                        + l + "'");
                }
                return l;
            }            
        }
        catch ( ThreadDeath t )
        {
            throw t;
        }
        catch ( OutOfMemoryError t )
        {
            throw t;
        }
        catch ( StackOverflowError t )
        {
            throw t;
        }
        catch ( Throwable t )
        {
        }
        ClassLoader l = ClassLoader.getSystemClassLoader();
        if ( log != null && log.isEnabled(DEBUG) )
        {
            log.debug("Loading Catalog '" + name + "' using System Classloader '" + l + "'");
        }
        return l;
    }

    /**
     * Returns the first LogCatalog met while walking the bundle's hierarchy, or null when none is
     * a LogCatalog.
     */
    private static LogCatalog getCatalogFrom(ResourceBundle bundle)
    {
        Enumeration e = bundle.getHierarchy();
        while ( e.hasMoreElements() )
        {
            Object o = e.nextElement();
            if ( o instanceof LogCatalog )
            {
                return (LogCatalog) o;
            }
        }
        return null;
    }

    /**
     * Makes sure indexes 0 to 12 exist, copying old flags and filling new slots with false. With
     * the 13-element initializer the array is already long enough and is left as is.
     */
    private void checkEnableArraySize()
    {
        if ( 12 >= enable.length )
        {
            boolean[] e = new boolean[13];
            System.arraycopy(enable, 0, e, 0, enable.length);
            for ( int i = enable.length; i <= 12; i++ )
            {
                e[i] = false;
            }
            enable = e;
        }
    }

    /**
     * Diagnostic log shared by every instance, used to report catalog loading, interrupts,
     * toString failures and level changes; null until a constructor receives one.
     */
    private static Log log = null;
    /**
     * Shares one LogOutputStream at DEBUG level with debugWriter; it is only assigned inside
     * debugWriter(Object, DebugLevel).
     */
    private PrintStream debugStream = null;
    private IndentingPrintWriter debugWriter = null;
    /**
     * Built lazily around exceptionStream; autoflush is on, so println reaches the stream at once.
     */
    private PrintWriter exceptionWriter = null;
    /**
     * Its thread, source and level are set per call before stack traces are printed and reset
     * afterwards. Its monitor also serializes all output of this log.
     */
    private LogWriterOutputStream exceptionStream = null;
    /**
     * One flag per level index 0 to 12; levels 0 to 6 start on and the debug levels 7 to 12 start
     * off.
     */
    private boolean[] enable = { true, true, true, true, true, true, true, false, false, false, false, false, false };
    /**
     * False while the constructor runs, which forces set() to apply every level from the
     * configuration.
     */
    private boolean init = false;
    /**
     * Guards observers, changes and changed. The observers themselves are called outside it.
     */
    private final Object lock = new Object();
    private HashSet observers = null;
    /**
     * Bumped on each flag change. It starts one ahead of changed, so hasChanged reports true until
     * observers have first been notified.
     */
    private int changes = 1;
    /**
     * Value of changes at the last completed notification.
     */
    private int changed = 0;
    /**
     * Turned off for good by setMonitoringFailure; after that no observer can be added or
     * notified.
     */
    private boolean monitoring = true;
    private boolean traceThread = false;
    private boolean traceSrc = false;

    private CustomSecurityManager customSecurityManager = null;

    /**
     * Creates the stream and writer once with a check inside a synchronized block. The stream is
     * tagged "EXCEPTION" at level 7 and writes to this log's writer.
     */
    private PrintWriter exceptionWriter()
    {
        if ( exceptionWriter == null )
        {
            synchronized ( this )
            {
                if ( exceptionWriter == null )
                {
                    exceptionStream = new LogWriterOutputStream(this, writer, "EXCEPTION", 7);
                    exceptionWriter = new PrintWriter(new OutputStreamWriter(exceptionStream), true);
                }
            }
        }
        return exceptionWriter;
    }

    /**
     * Hands the Runnable to the executor. If the hand-off is interrupted, it reports the
     * interrupt, clears the interrupt flag and tries once more. If that retry is interrupted too
     * and the executor is a DirectExecutor, the Runnable runs directly so that the message is not
     * lost. The finally block sets the interrupt status again, so the caller still sees that it
     * was interrupted.
     */
    private void execute(String mnemonic, Runnable run)
    {
        try
        {
            executor.execute(run);
        }
        catch ( InterruptedException e )
        {
            // With no shared log, the interrupt is reported straight to this writer at level 3.
            if ( log == null )
            {
                writer.trace("INTERRUPT", 4,
                    expandMsg("Log generation interrupted: Mnemonic=" + mnemonic + ",Exception=" + e, 
                        Thread.currentThread(), null, true));
                if ( isEnabled(7) )
                {
                    traceException(e, "INTERRUPT", 4, Thread.currentThread(), null);
                }
            }
            else
            {
                Thread.interrupted();
                log.log("INTERRUPT", new Object[] { name, mnemonic, e });
            }
            try
            {
                // The flag must be clear before the retry, or an interruptible executor would fail
                // again at once.
                Thread.interrupted();
                executor.execute(run);
            }
            catch ( InterruptedException ee )
            {
                if ( executor instanceof DirectExecutor )
                {
                    run.run();
                }
            }
            finally
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Replaces the properties and reapplies every level from them, so observers are notified when
     * the last debug level is set.
     */
    public void setConfig(LogProperties config)
    {
        this.config = config;
        initConfig();
    }

    /**
     * Turns monitoring off once and detaches the observer set under the lock, then calls failure()
     * on each observer outside the lock. Errors from an observer are ignored except ThreadDeath,
     * OutOfMemoryError and StackOverflowError. Later calls do nothing, because monitoring is
     * already false.
     */
    public void setMonitoringFailure()
    {
        if ( log != null && log.isEnabled(XDEBUG5) )
        {
            log.debug(XDEBUG5, "LogImpl." + name + ".setMonitoringFailure()");
        }
        if ( monitoring )
        {
            monitoring = false;
            if ( observers != null && !observers.isEmpty() )
            {
                HashSet set;
                synchronized ( lock )
                {
                    set = observers;
                    observers = null;
                }
                Iterator i = set.iterator();
                while ( i.hasNext() )
                {
                    try
                    {
                        ((LogObserver) i.next()).failure(this);
                    }
                    catch ( ThreadDeath t )
                    {
                        throw t;
                    }
                    catch ( OutOfMemoryError t )
                    {
                        throw t;
                    }
                    catch ( StackOverflowError t )
                    {
                        throw t;
                    }
                    catch ( Throwable t )
                    {
                    }
                }
            }
        }
    }

    /**
     * Sets the flag for level index 0 to 12 and tells the writer. Debug levels 7 to 12 share
     * writer level 7, which stays on while any of them is on. For example, turning off 9 while 11
     * is on disables 7 and then enables it again.
     */
    private void set(int level, boolean flag, boolean notify)
    {
        Level l = LEVELS[level];
        boolean isDebugLevel = l instanceof DebugLevel;
        if ( log != null && log.isEnabled(XDEBUG5) )
        {
            log.debug(XDEBUG5, "LogImpl." + name + ".set(" + l + "," + flag + "(was " + enable[level] + ")," 
                + notify + ")");
        }
        // During construction every level is applied even when unchanged; afterwards an equal
        // value skips the writer and the counter but can still notify observers.
        if ( flag != enable[level] || !init )
        {
            enable[level] = flag;
            if ( isDebugLevel )
            {
                // From here level means the writer level, so all debug levels map to 7.
                level = 7;
            }
            synchronized ( lock )
            {
                ++changes;
                if ( log != null && log.isEnabled(XDEBUG5) )
                {
                    log.debug(XDEBUG5, "LogImpl." + name + ".set() - changes=" + changes);
                }
            }
            // Enabled first so that the ON or OFF trace line itself is written before a disable
            // takes effect.
            writer.enable(level);
            if ( flag )
            {
                writer.trace("ON", level, "Enabling " + l + " messages");
            }
            else
            {
                writer.trace("OFF", level, "Disabling " + l + " messages");
                // Disabling a debug level leaves writer level 7 to the loop below, which checks
                // the other debug levels.
                if ( !isDebugLevel )
                {
                    writer.disable(level);
                }
            }
            if ( isDebugLevel )
            {
                writer.disable(7);
                for ( int dl = 7; dl <= 12; dl++ )
                {
                    if ( enable[dl] )
                    {
                        writer.enable(7);
                        break;
                    }
                }
            }
        }
        // Observers are notified only when the counter has moved since the last completed
        // notification. The set is cloned under the lock, so observers added or removed during the
        // calls do not disturb the iteration.
        if ( notify && monitoring && observers != null && !observers.isEmpty() )
        {
            HashSet set = null;
            int changes;
            synchronized ( lock )
            {
                changes = this.changes;
                if ( changes != changed )
                {
                    set = (HashSet) observers.clone();
                }
            }
            if ( set != null )
            {
                Iterator i = set.iterator();
                while ( i.hasNext() )
                {
                    try
                    {
                        ((LogObserver) i.next()).update(this);
                    }
                    catch ( ThreadDeath t )
                    {
                        throw t;
                    }
                    catch ( OutOfMemoryError t )
                    {
                        throw t;
                    }
                    catch ( StackOverflowError t )
                    {
                        throw t;
                    }
                    catch ( Throwable t )
                    {
                    }
                }
                synchronized ( lock )
                {
                    // Marks the change as seen only if no other set() moved the counter while
                    // observers were being called; otherwise hasChanged stays true for the newer
                    // change.
                    if ( this.changes == changes )
                    {
                        changed = changes;
                        if ( log != null && log.isEnabled(XDEBUG5) )
                        {
                            log.debug(XDEBUG5, "LogImpl." + name + ".set() - changed=" + changed);
                        }
                    }
                }
            }
        }
        else if ( log != null && log.isEnabled(XDEBUG5) )
        {
            log.debug(XDEBUG5, "LogImpl." + name + ".set() - notify=" + notify 
                + " - monitoring=" + monitoring
                + " - observers.isEmpty=" + (observers == null || observers.isEmpty()));
        }
    }

    /**
     * Reads levels 4 to 12 from the properties under configName; levels 0 to 3 keep their current
     * flags. Every call passes notify false except the last, so observers get at most one update
     * per reload.
     */
    public void initConfig()
    {
        if ( log != null && log.isEnabled(XDEBUG5) )
        {
            log.debug(XDEBUG5, "LogImpl." + name + ".initConfig()");
        }
        set(4, config.getLogProperty(configName, WARNING), false);
        set(5, config.getLogProperty(configName, NOTIFY), false);
        set(6, config.getLogProperty(configName, INFO), false);
        for ( int dl = 7; dl < 12; dl++ )
        {
            set(dl, config.getLogProperty(configName, LEVELS[dl]), false);
        }
        set(12, config.getLogProperty(configName, LEVELS[12]), true);
    }

    /**
     * Turns on one level by index and notifies observers if the flags changed.
     */
    public void enable(int level)
    {
        set(level, true, true);
    }

    /**
     * Turns on levels 4, 5 and 6 and debug level 7; debug levels 8 to 12 keep their current flags.
     * Only the last call notifies.
     */
    public void enableAll()
    {
        set(4, true, false);
        set(5, true, false);
        set(6, true, false);
        set(7, true, true);
    }

    /**
     * Turns on the alarm levels 4 to 6, notifying observers once at the end.
     */
    public void enableAlarms()
    {
        set(4, true, false);
        set(5, true, false);
        set(6, true, true);
    }

    /**
     * Turns off one level by index and notifies observers if the flags changed.
     */
    public void disable(int level)
    {
        set(level, false, true);
    }

    /**
     * Turns off levels 4 to 12, with a single notification on the last call.
     */
    public void disableAll()
    {
        set(4, false, false);
        set(5, false, false);
        set(6, false, false);
        for ( int dl = 7; dl < 12; dl++ )
        {
            set(dl, false, false);
        }
        set(12, false, true);
    }

    /**
     * Turns off the alarm levels 4 to 6, notifying observers once at the end.
     */
    public void disableAlarms()
    {
        set(4, false, false);
        set(5, false, false);
        set(6, false, true);
    }

    @Override
    public final String getFacility()
    {
        return facility;
    }

    @Override
    public final String getSubFacility()
    {
        return subfacility;
    }

    @Override
    public final LogCatalog getCatalog()
    {
        return catalog;
    }

    /**
     * A catalog of type LogCatalogImpl, built when no bundle was found, is never replaced. Any
     * other catalog is swapped and linked again to the generic catalog.
     */
    public final void setCatalog(LogCatalog catalog)
    {
        if ( !(this.catalog instanceof LogCatalogImpl) )
        {
            this.catalog = catalog;
            if ( genLog != null )
            {
                bridge.setGenericCatalog(catalog, genLog.getCatalog());
            }
        }
    }

    /**
     * Turns the parameters into strings on the calling thread, before the work is deferred, so the
     * text reflects the objects at call time. A null array gives null and a null entry stays null.
     * A toString that throws yields "?????" and is reported as TO_STRING_FAILURE. If even that
     * report fails, a second report without the log name is tried. Once reported, an original
     * OutOfMemoryError or StackOverflowError is thrown again.
     */
    private String[] toString(final String mnemonic, Object[] parms)
    {
        String[] sparms = null;
        if ( parms != null )
        {
            sparms = new String[parms.length];
            for ( int i = 0; i < parms.length; i++ )
            {
                Object parm = parms[i];
                if ( parm != null )
                {
                    try
                    {
                        sparms[i] = parm.toString();
                    }
                    catch ( ThreadDeath t )
                    {
                        throw t;
                    }
                    catch ( Throwable t )
                    {
                        sparms[i] = "?????";
                        // With no shared log there is nowhere to report, so the failure counts as
                        // already logged and both reports are skipped.
                        boolean logged = log == null;
                        try
                        {
                            if ( !logged )
                            {
                                log.log("TO_STRING_FAILURE", new Object[] { name, mnemonic, Integer.valueOf(i), t });
                                logged = true;
                            }
                        }
                        catch ( ThreadDeath tt )
                        {
                            throw tt;
                        }
                        catch ( OutOfMemoryError e )
                        {
                            throw e;
                        }
                        catch ( StackOverflowError e )
                        {
                            throw e;
                        }
                        catch ( Throwable e )
                        {
                        }
                        finally
                        {
                            try
                            {
                                if ( !logged )
                                {
                                    log.log("TO_STRING_FAILURE", new Object[] { mnemonic, Integer.valueOf(i), null });
                                }
                            }
                            catch ( ThreadDeath tt )
                            {
                                throw tt;
                            }
                            catch ( OutOfMemoryError e )
                            {
                                throw e;
                            }
                            catch ( StackOverflowError e )
                            {
                                throw e;
                            }
                            catch ( Throwable e )
                            {
                            }
                            finally
                            {
                                if ( t instanceof OutOfMemoryError )
                                {
                                    throw (OutOfMemoryError) t;
                                }
                                else if ( t instanceof StackOverflowError )
                                {
                                    throw (StackOverflowError) t;
                                }
                            }
                        }
                    }
                }
            }
        }
        return sparms;
    }

    /**
     * Pads the parameters with nulls up to the definition's size so that formatting never indexes
     * past the array. Two parameters with size 4 give a new 4-element array whose last two entries
     * are null. Null with size 3 gives three nulls. When size is 0 or there are enough parameters,
     * the original array, which may be null, comes back.
     */
    private Object[] normalize(Object[] parms, LogDefinition definition)
    {
        int length = parms == null ? 0 : parms.length;
        int size = definition.size();
        if ( length < size && size != 0 )
        {
            Object[] p = new Object[size];
            if ( parms != null )
            {
                System.arraycopy(parms, 0, p, 0, length);
            }
            return p;
        }
        else
        {
            return parms;
        }
    }

    /**
     * Prints the stack trace of every Throwable in the array, tagged with the given thread, source
     * and level. The stream settings are reset in finally even if printing fails. Synchronizing on
     * exceptionStream keeps traces from separate calls from mixing.
     */
    private void traceExceptions(Object[] parms, String mnemonic, int level, Thread thread, Object src)
    {
        if ( parms != null )
        {
            PrintWriter writer = exceptionWriter();
            synchronized ( exceptionStream )
            {
                try
                {
                    exceptionStream.setThread(thread);
                    exceptionStream.setSrc(src);
                    exceptionStream.setLevel(level);
                    for ( int i = 0; i < parms.length; i++ )
                    {
                        if ( parms[i] instanceof Throwable )
                        {
                            printStackTrace((Throwable) parms[i], writer);
                            writer.flush();
                        }
                    }
                }
                finally
                {
                    writer.flush();
                    exceptionStream.resetLevel();
                    exceptionStream.resetSrc();
                    exceptionStream.resetThread();
                }
            }
        }
    }

    /**
     * Same as the array form, but every element must be a Throwable, since each one is cast
     * without a check.
     */
    private void traceExceptions(List t, String mnemonic, int level, Thread thread, Object src)
    {
        if ( t != null )
        {
            PrintWriter writer = exceptionWriter();
            synchronized ( exceptionStream )
            {
                try
                {
                    exceptionStream.setThread(thread);
                    exceptionStream.setSrc(src);
                    exceptionStream.setLevel(level);
                    Iterator i = t.iterator();
                    while ( i.hasNext() )
                    {
                        printStackTrace((Throwable) i.next(), writer);
                        writer.flush();
                    }
                }
                finally
                {
                    writer.flush();
                    exceptionStream.resetLevel();
                    exceptionStream.resetSrc();
                    exceptionStream.resetThread();
                }
            }
        }
    }

    /**
     * Prints one throwable with the given tags; a null throwable writes nothing.
     */
    private void traceException(Throwable t, String mnemonic, int level, Thread thread, Object src)
    {
        if ( t != null )
        {
            PrintWriter writer = exceptionWriter();
            synchronized ( exceptionStream )
            {
                try
                {
                    exceptionStream.setThread(thread);
                    exceptionStream.setSrc(src);
                    exceptionStream.setLevel(level);
                    printStackTrace(t, writer);
                }
                finally
                {
                    writer.flush();
                    exceptionStream.resetLevel();
                    exceptionStream.resetSrc();
                    exceptionStream.resetThread();
                }
            }
        }
    }

    @Override
    public final boolean isEnabled(Level level)
    {
        return isEnabled(level.intValue());
    }

    @Override
    public final boolean isEnabled(Object src, DebugLevel level)
    {
        return isEnabled(level.intValue());
    }

    /**
     * Reads the flag directly; an index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public final boolean isEnabled(int level)
    {
        return enable[level];
    }

    /**
     * Per-instance switch; source tags also appear when the manager's flag is on.
     */
    public final void enableSourceObjects(boolean enable)
    {
        traceSrc = enable;
    }

    @Override
    public final void enableThreadNames(boolean enable)
    {
        traceThread = enable;
    }

    /**
     * Resolves the mnemonic in this catalog, then in the generic log's catalog, and otherwise
     * makes a synthetic definition and writes it at level 3. An explicit level overrides the
     * definition's level. Levels below 7 raise an alarm before the enable check, so alarms go out
     * even when tracing of that level is off.
     */
    @Override
    public void log(final String mnemonic, final LogLevel level, Object[] parms)
    {
        final Thread thread = Thread.currentThread();
        // Strings go to formatting, while the original parms array is kept for traceExceptions,
        // which needs the Throwable objects themselves.
        final String[] sparms = toString(mnemonic, parms);
        execute(mnemonic, new Runnable()
        {
            @Override
            public void run()
            {
                synchronized ( exceptionStream )
                {
                    LogDefinition def = null;
                    boolean undefined = false;
                    boolean generic = false;
                    Object[] p = sparms;
                    try
                    {
                        def = bridge.getDefinitionNoFallback(catalog, mnemonic);
                        p = normalize(p, def);
                    }
                    catch ( MissingResourceException e )
                    {
                        if ( genLog != null )
                        {
                            try
                            {
                                def = bridge.getDefinitionNoFallback(genLog.catalog, mnemonic);
                                p = genLog.normalize(p, def);
                                generic = true;
                            }
                            catch ( MissingResourceException e1 )
                            {
                            }
                        }
                        if ( !generic )
                        {
                            def = new LogDefinitionImpl(mnemonic);
                            undefined = true;
                            writer.trace(mnemonic, 3, expandMsg(def.formatMessage(p), thread, null, true));
                        }
                    }
                    int l;
                    if ( level == null )
                    {
                        l = def.getLevel().intValue();
                        if ( l < 7 )
                        {
                            // Alarms for generic definitions go through this writer only if it
                            // redirects generic alarms; otherwise the generic log's writer raises
                            // them under that log's stream lock.
                            if ( !generic || (generic && writer.redirectsGenericAlarms()) )
                            {
                                writer.alarm(def, mnemonic, p);
                            }
                            else
                            {
                                synchronized ( genLog.exceptionStream )
                                {
                                    genLog.writer.alarm(def, mnemonic, p);
                                }
                            }
                        }
                    }
                    else
                    {
                        l = level.intValue();
                        if ( l < 7 )
                        {
                            if ( !generic || (generic && writer.redirectsGenericAlarms()) )
                            {
                                writer.alarm(def, mnemonic, l, p);
                            }
                            else
                            {
                                synchronized ( genLog.exceptionStream )
                                {
                                    genLog.writer.alarm(def, mnemonic, l, p);
                                }
                            }
                        }
                    }
                    if ( !isEnabled(l) )
                    {
                        return;
                    }
                    String msg = null;

                    // Formatting uses the bundle that owns the definition. If formatting fails,
                    // the definition's own formatMessage text is written at level 3, unless the
                    // same text was already written when the definition was synthesized.
                    if ( !generic )
                    {
                        try
                        {
                            msg = bundle.format(mnemonic, p);
                        }
                        catch ( MissingResourceException e )
                        {
                            if ( !undefined )
                            {
                                writer.trace(mnemonic, 3, expandMsg(def.formatMessage(p), thread, null, true));
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            msg = genLog.bundle.format(mnemonic, p);
                        }
                        catch ( MissingResourceException e )
                        {
                            writer.trace(mnemonic, 3, expandMsg(def.formatMessage(p), thread, null, true));
                            synchronized ( genLog.exceptionStream )
                            {
                                genLog.writer.trace(mnemonic, 3, expandMsg(def.formatMessage(p), thread, null, true));
                            }
                        }
                    }
                    if ( msg != null )
                    {
                        writer.trace(mnemonic, l, expandMsg(msg, thread, null, true));
                    }
                    traceExceptions(parms, mnemonic, l, thread, null);

                    // A generic message is traced to both writers, so it also appears in the
                    // generic log's output.
                    if ( generic )
                    {
                        synchronized ( genLog.exceptionStream )
                        {
                            if ( msg != null )
                            {
                                genLog.writer.trace(mnemonic, l, expandMsg(msg, thread, null, true));
                            }
                            genLog.traceExceptions(parms, mnemonic, l, thread, null);
                        }
                    }
                }
            }
        });

    }

    /**
     * Follows the same lookup as log() but never raises an alarm. A definition level below 7 is
     * raised to 7, and every line is written at writer level 7 whatever debug level was checked.
     * The source object goes into the prefixes.
     */
    @Override
    public void debug(final Object src, final String mnemonic, final DebugLevel level, Object[] parms)
    {
        final Thread thread = Thread.currentThread();
        final String[] sparms = toString(mnemonic, parms);
        execute(mnemonic, new Runnable()
        {
            @Override
            public void run()
            {
                synchronized ( exceptionStream )
                {
                    LogDefinition def = null;
                    boolean undefined = false;
                    boolean generic = false;
                    Object[] p = sparms;
                    try
                    {
                        def = bridge.getDefinitionNoFallback(catalog, mnemonic);
                        p = normalize(p, def);
                    }
                    catch ( MissingResourceException e )
                    {
                        if ( genLog != null )
                        {
                            try
                            {
                                def = bridge.getDefinitionNoFallback(genLog.catalog, mnemonic);
                                p = genLog.normalize(p, def);
                                generic = true;
                            }
                            catch ( MissingResourceException e1 )
                            {
                            }
                        }
                        if ( !generic )
                        {
                            def = new LogDefinitionImpl(mnemonic);
                            undefined = true;
                            writer.trace(mnemonic, 7, expandMsg(def.formatMessage(p), thread, src, true));
                        }
                    }
                    int l;
                    if ( level == null )
                    {
                        l = def.getLevel().intValue();
                        if ( l < 7 )
                        {
                            l = 7;
                        }
                    }
                    else
                    {
                        l = level.intValue();
                    }
                    if ( !isEnabled(l) )
                    {
                        return;
                    }
                    String msg = null;
                    if ( !generic )
                    {
                        try
                        {
                            msg = bundle.format(mnemonic, p);
                        }
                        catch ( MissingResourceException e )
                        {
                            if ( !undefined )
                            {
                                writer.trace(mnemonic, 7, expandMsg(def.formatMessage(p), thread, src, true));
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            msg = genLog.bundle.format(mnemonic, p);
                        }
                        catch ( MissingResourceException e )
                        {
                            writer.trace(mnemonic, 7, expandMsg(def.formatMessage(p), thread, src, true));
                            synchronized ( genLog.exceptionStream )
                            {
                                genLog.writer.trace(mnemonic, 7, expandMsg(def.formatMessage(p), thread, src, true));
                            }
                        }
                    }
                    if ( msg != null )
                    {
                        writer.trace(mnemonic, 7, expandMsg(msg, thread, src, true));
                    }
                    traceExceptions(parms, mnemonic, 7, thread, src);

                    if ( generic )
                    {
                        synchronized ( genLog.exceptionStream )
                        {
                            if ( msg != null )
                            {
                                genLog.writer.trace(mnemonic, 7, expandMsg(msg, thread, src, true));
                            }
                            genLog.traceExceptions(parms, mnemonic, 7, thread, src);
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes free text at writer level 7 when the debug level, or 7 if it is null, is enabled. A
     * throwable adds its toString to the line and then its full stack trace.
     */
    @Override
    public void debug(final Object src, final DebugLevel level, final String message, final Throwable t)
    {
        final Thread thread = Thread.currentThread();
        execute("UNK", new Runnable()
        {
            @Override
            public void run()
            {
                synchronized ( exceptionStream )
                {
                    int l;
                    if ( level == null )
                    {
                        l = 7;
                    }
                    else
                    {
                        l = level.intValue();
                    }
                    if ( !isEnabled(l) )
                    {
                        return;
                    }
                    if ( t == null )
                    {
                        writer.trace(7, expandMsg(message, thread, src, true));
                    }
                    else
                    {
                        writer.trace(7, expandMsg(message + ": Exception=" + t, thread, src, true));
                        traceException(t, "UNK", 7, thread, src);
                    }
                }
            }
        });
    }

    /**
     * Like the single-throwable form, but the trace line never shows the exceptions; each list
     * element, which must be a Throwable, gets its own stack trace.
     */
    protected void debug(final Object src, final DebugLevel level, final String message, final List t)
    {
        final Thread thread = Thread.currentThread();
        execute("UNK", new Runnable()
        {
            @Override
            public void run()
            {
                synchronized ( exceptionStream )
                {
                    int l;
                    if ( level == null )
                    {
                        l = 7;
                    }
                    else
                    {
                        l = level.intValue();
                    }
                    if ( !isEnabled(l) )
                    {
                        return;
                    }
                    writer.trace(7, expandMsg(message, thread, src, true));
                    if ( t != null )
                    {
                        traceExceptions(t, "UNK", 7, thread, src);
                    }
                }
            }
        });
    }

    /**
     * Returns the print stream that shares its LogOutputStream with debugWriter; the arguments are
     * not used.
     */
    public final PrintStream debugStream(Object src, DebugLevel level)
    {
        if ( debugStream == null )
        {
            debugWriter();
        }
        return debugStream;
    }

    /**
     * Creates, once, a LogOutputStream at DEBUG and wraps it both as a PrintStream and as an
     * autoflushing writer indented by eight spaces. Both share one underlying stream, so their
     * output interleaves there.
     */
    public IndentingPrintWriter debugWriter(Object src, DebugLevel level)
    {
        if ( debugWriter == null )
        {
            synchronized ( this )
            {
                if ( debugWriter == null )
                {
                    OutputStream os = new LogOutputStream(this, DEBUG);
                    debugStream = new PrintStream(os, false);
                    debugWriter = new IndentingPrintWriter(new PrintWriter(new OutputStreamWriter(os), true),
                        "        ");
                }
            }
        }
        return debugWriter;
    }

    /**
     * True while some level change has not yet been fully delivered to observers; see the changes
     * and changed counters.
     */
    public final boolean hasChanged()
    {
        return changed != changes;
    }

    public final boolean supportsMonitoring()
    {
        return monitoring;
    }

    /**
     * A null observer is ignored. Adding one after setMonitoringFailure throws
     * MonitoringNotSupportedException. The set is created on first use, and adding the same
     * observer twice keeps one entry.
     */
    @Override
    public void addObserver(LogObserver observer) throws MonitoringNotSupportedException
    {
        if ( log != null && log.isEnabled(XDEBUG5) )
        {
            log.debug(XDEBUG5, "LogImpl." + name + ".addObserver()");
        }
        if ( observer != null )
        {
            if ( !monitoring )
            {
                throw (new MonitoringNotSupportedException());
            }
            synchronized ( lock )
            {
                if ( observers == null )
                {
                    observers = new HashSet();
                }
                observers.add(observer);
            }
        }
    }

    public void removeObserver(LogObserver observer)
    {
        synchronized ( lock )
        {
            if ( observer != null && observers != null )
            {
                observers.remove(observer);
            }
        }
    }

    public void clearObservers()
    {
        synchronized ( lock )
        {
            if ( observers != null )
            {
                observers.clear();
            }
        }
    }

    /**
     * Writes a message at writer level 7 if the given level index is enabled. A level below 7 is
     * first reported at level 3 as invalid, with a stack trace if level 7 is on. The exception is
     * created on the calling thread, so its trace shows the caller rather than the executor
     * thread.
     */
    public void Trace(final int level, final String message)
    {
        final Exception e = new IllegalArgumentException("invalid level");
        final Thread thread = Thread.currentThread();
        execute("UNK", new Runnable()
        {
            @Override
            public void run()
            {
                synchronized ( exceptionStream )
                {
                    if ( level < 7 )
                    {
                        writer.trace(3,
                            expandMsg("Invalid non-debug message: Level=" + level + ", Exception=" + e, 
                                thread, null, true));
                        if ( isEnabled(7) )
                        {
                            traceException(e, "UNK", 3, thread, null);
                        }
                    }
                    if ( isEnabled(level) )
                    {
                        writer.trace(7, expandMsg(message, thread, null, true));
                    }
                }
            }
        });
    }
}
