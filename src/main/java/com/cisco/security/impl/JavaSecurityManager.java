package com.cisco.security.impl;

import com.cisco.app.ApplicationTask;
import com.cisco.app.WFAppTask;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.io.FilePermission;
import java.io.PrintStream;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Security manager that logs permission violations together with the
 * context of the workflow step that caused them.
 */
public final  class JavaSecurityManager extends SecurityManager implements Mnemonics,
		LogLevels 
{
	
	/**
	 * Implementation of ThreadLocal for detecting recursion.
	 *
	 */
    static class JSMThreadLocal extends ThreadLocal {
        
		/**
		 * The get method increments the recursive count and returns the 
		 * integer value. This method is called from <code>checkPermission</code>
		 * method to detect whether it has been called more than once for the same
		 * thread operation. The <code>decrementCount()</code> will be called in the finally
		 * block to decrement the count back. 
		 */
		public Object get() {
            // The stored value is this thread's nesting depth in checkPermission: -1 when idle, 0
            // in the outermost check, 1 or more in a nested one. Each get raises it by one, so
            // every get must be paired with one decrementCount.
            AtomicInteger value = (AtomicInteger) (super.get());
            value.addAndGet(1);
            set(value);
            return value;
        }

        /**
         * By default the recursive value will be set to -1.
         */
        protected Object initialValue() {
            // Starting at -1 makes the first get return 0, so only a check entered while another
            // is still running on the same thread reads 1 or more.
            return new AtomicInteger(-1);
        }

        /**
         * Decrements the recursion count.
         *
         */
        void decrementCount() {
            // The guard stops the depth from going below -1 if decrementCount is called more often
            // than get.
            AtomicInteger value = (AtomicInteger) (super.get());
            if (value.get() >= 0) {
                value.decrementAndGet();
                set(value);
            }

        }
    }

    /**
     * Stays null when the constructor could not obtain the log; out is then set to System.out and
     * used in its place.
     */
    private Log log = null;

    /**
     * Set only in the constructor's catch block; the fallback branches print here when log is
     * null.
     */
    private PrintStream out = null;

    private static final String LINE_SEP = System
            .getProperty("line.separator");

    private static final Character START_BRACKET = '{';

    private static final Character END_BRACKET = '}';

    private static final Character COMMA_SEPARATOR = ',';

    /**
     * A read FilePermission whose name contains this text, or has no name, is logged as an invalid
     * location instead of a violation.
     */
    private static final String INVALID_STRING = ":/"; 
    
    private static final String READ_PERMISSION = "read";
    private static final RuntimePermission MODIFY_THREAD_PERMISSION = 
                             new RuntimePermission("modifyThread");
    private static final RuntimePermission MODIFY_THREADGROUP_PERMISSION = 
                             new RuntimePermission("modifyThreadGroup");

    /**
     * One instance for the whole class, but each thread sees its own depth.
     */
    private static JSMThreadLocal recursionCount = new JSMThreadLocal();

    /**
     * Creates an instance of JavaSecurityManager and logs that it is in
     * service. If the log cannot be initialized, messages go to System.out.
     */
    public JavaSecurityManager() 
    {

        try 
        {
            // Any exception here, including a null returned by getLog, falls back to printing on
            // System.out.
            log = Log.getLog("SECURITY_MGR");
            log.log("MGR_IN_SERVICE");
        } 
        catch (Exception e) 
        {
            out = System.out;
            out.println("Exception in Log init in Security Manager : "
                    + e.getMessage());
            out.println("The Security Manager is in service");
        }
    }

    /**
     * Logs the SecurityViolation as FATAL with the permission names and the
     * Context Definition properly serialized.
     * 
     * @param perm
     *            security permission that has been denied
     * @param e
     *            the security exception
     */
    private void violationLog(Permission perm, SecurityException e) 
    {

        ApplicationTask atask = ApplicationTask.currentTask();
        String appname = null;
        String scriptname = null;
        String stepname = null;
        long stepid = 0;
        String stepdescription = null;
        String expression = null;

        // application
        if (atask != null) 
        {
            appname = atask.getApplication().getName();
            // Only a WFWorkflowTask adds script, step and context details; for other tasks these
            // stay null and stepid stays 0.
            WFAppTask wfatask = (WFAppTask) (atask.getTask());

            // workflow task
            if (wfatask instanceof WFWorkflowTask) 
            {
                // Script
                scriptname = ((WFWorkflowTask) wfatask).getWorkflowName();

                // Current step
                WFStep wfstep = ((WFWorkflowTask) wfatask).getCurrentStep();

                // step name
                stepname = wfstep.getClass().getName();

                // step description
                stepdescription = wfstep.getStepDescription();

                // step identifier
                stepid = wfstep.getID();

                // context definition
                WFContextDefinition icontext = wfstep
                        .getContextDefinitionPrivate();
                int size = 0;
                if (null != icontext)
                    size = icontext.getSize();

                // With a null or empty context, expression stays null.
                if (size > 0) 
                {
                    // For two entries the text is "{", then a line separator and
                    // "{name,type,value}" for each entry, then a line separator and "}", e.g.
                    // "{\n{a,String,x}\n{b,Integer,1}\n}".
                    StringBuffer expr = new StringBuffer(20);

                    expr.append(START_BRACKET);

                    for (int i = 0; (i < size); i++
                        ) 
                    {
                        expr.append(LINE_SEP + START_BRACKET
                                + icontext.getName(i) + COMMA_SEPARATOR
                                + icontext.getTypeName(i) + COMMA_SEPARATOR
                                + icontext.getValue(i) + END_BRACKET);
                    }

                    expr.append(LINE_SEP + END_BRACKET);

                    expression = expr.toString();
                }

            }
        }

        if (log != null) 
        {
            // The argument order must match the parameter list of SECURITY_VIOLATION in
            // LogCatalog: name, actions, application, script, step id, step class, description,
            // expression, exception.
            log
                    .log(SECURITY_VIOLATION, new Object[] { perm.getName(),
                            perm.getActions(), appname, scriptname,
                            Long.valueOf(stepid), stepname, stepdescription,
                            expression, e });
        } 
        else 
        {
            // Reached only when log is null, in which case the constructor has set out.
            out.println("Security violation ");
            out.print(" { The permission that was violated : " + perm.getName());
            out.print(" The permission action that was violated : "
                    + perm.getActions());
            out.print(" Application name : " + appname);
            out.print(" Script name : " + scriptname);
            out.print(" Identifier of the step : " + stepid);
            out.print(" Classname of the step : " + stepname);
            out.print(" Description of the step : " + stepdescription);
            out.print(" The expression where the violation occured : "
                    + expression);
            out.print(" The reason for the failure : " + e);
            out.println(" }");
        }
    }

    /**
     * The default checks modifyThread only for threads in the system thread group; here every
     * non-null thread is checked.
     */
    public void checkAccess(Thread t) {
        if (t == null) {
            throw new NullPointerException("thread can't be null");
        }
        checkPermission(MODIFY_THREAD_PERMISSION);
    }

    /**
     * The default checks modifyThreadGroup only for the system thread group; here every non-null
     * group is checked.
     */
    public void  checkAccess(ThreadGroup g) {
        if (g == null) {
            throw new NullPointerException("thread group can't be null");
        }
        checkPermission(MODIFY_THREADGROUP_PERMISSION);
    }
    /**
     * This method will be called by the security layer to take the decision
     * whether the permission request has to be granted or not. If the check
     * fails the violation is logged and the SecurityException is rethrown,
     * except for a denied read FilePermission whose location is null or
     * contains ":/", which is only logged as an invalid location.
     * 
     * @param perm
     *            permission that has to be checked
     */
    public void checkPermission(Permission perm) 
    {

        try 
        {
           // Raises this thread's depth; the finally block lowers it on every exit, including the
           // early return below.
           AtomicInteger recCount = (AtomicInteger) (recursionCount.get());
            	// A check started while this thread is already inside one, for example by the
            	// logging in the catch blocks, returns without calling super. The permission is
            	// then granted and the recursion stops here.
            	if (recCount.get() >= 1)
            	{
                	// Created only to carry the stack trace of the nested call into the debug
                	// output.
                	Throwable dummy = new Exception();
                	if (null != log) 
                	{
                    	log.debug(DEBUG, "Recursive Information detected: " + perm.getName() + ":" + perm.getActions(), dummy);
                	} 
                	else 
                	{
                    	System.out.println("Recursive Information detected: " + perm.getName() + ":" + perm.getActions());
                    	dummy.printStackTrace();
                	}

                	return;
            	}

            	// Only the outermost check, at depth 0, reaches the real permission check.
            	super.checkPermission(perm);
        } 
        catch (SecurityException ex) 
        {
            // A denied read of an invalid (non-file) location is only
            // logged, not treated as a violation.
            if ((perm instanceof FilePermission) &&
                (READ_PERMISSION.equalsIgnoreCase(perm.getActions())))
            {
                // Only the action string "read", in any case, matches. A combined action such as
                // "read,write" is still reported as a violation.
                String location = perm.getName();
                if (IsInvalidLocation(location))
                {
                    if (log != null) 
                    {
                        log.log(INVALID_LOCATION, new Object[] {location});
                    } 
                    else 
                    {
                        out.println("The file location that is invalid in SecurityManager: " + location);
                    }
                    // Returning instead of rethrowing lets the read go ahead.
                    return;
                }
    	    }
            
            // SecurityException extends RuntimeException, so its catch must come first; otherwise
            // denials would be logged as runtime errors.
            violationLog(perm, ex);
            
            // rethrow the exception
            throw ex;
        } 
        catch (RuntimeException ex) 
        {
                      // Any other unchecked exception from the check is logged with the permission
                      // and rethrown unchanged.
                      if (null != log) 
                      {
                          log.log(RUNTIME_ERROR, new Object[] { perm.getName(), perm.getActions(), ex });
                      } 
                      else 
                      {
                          System.out.println("Runtime Exception : " + perm.getName() + ":" + perm.getActions() + " exception :" + ex);
                      }
                      // rethrow the exception
                      throw ex;
        } 
        catch (StackOverflowError ex) 
        {
                      // This catch must stay before the Error catch; the compiler rejects a
                      // subclass caught after its superclass.
                      if (null != log) 
                      {
                          log.log(RUNTIME_ERROR, new Object[] { perm.getName(), perm.getActions(), ex });
                      } 
                      else 
                      {
                          System.out.println("StackOverflowError : " + perm.getName() + ":" + perm.getActions() + " exception :" + ex);
                      }
                      // rethrow the error
                      throw ex;
        } 
        catch (Error ex) 
        {
                      if (null != log) 
                      {
                          log.log(RUNTIME_ERROR, new Object[] { perm.getName(), perm.getActions(), ex });
                      } 
                      else 
                      {
                          System.out.println("Error : " + perm.getName() + ":" + perm.getActions() + " exception :" + ex);
                      }
                      // rethrow the exception
                      throw ex;
        } 
        finally 
        {
                // undo the increment made by recursionCount.get() for this thread
                recursionCount.decrementCount();
        }
    }

    /**
     * This method will be called by the security layer to take the decision
     * whether the permission request has to be granted or not. If the check
     * fails the violation is logged and the SecurityException is rethrown,
     * except for a denied read FilePermission whose location is null or
     * contains ":/", which is only logged as an invalid location.
     * 
     * @param perm
     *            permission that has to be checked
     * @param context
     *            security context to check against
     */
    public void checkPermission(Permission perm, Object context) 
    {

        try 
        {
                        
            	// Same depth guard and handling as checkPermission(Permission); the context is
            	// passed to super unchanged.
            	AtomicInteger recCount = (AtomicInteger) (recursionCount.get());
            	if (recCount.get() >= 1)
            	{
                	Throwable dummy = new Exception();
                	if (null != log) 
                	{
                    	log.debug(DEBUG, "Recursive Information detected: " + perm.getName() + ":" + perm.getActions(), dummy);
                	}
                	else 
                	{
                    	System.out.println("Recursive Information detected: " + perm.getName() + ":" + perm.getActions());
                    	dummy.printStackTrace();
                	}
                	return;
            	}
            
            super.checkPermission(perm,context);
        } 
        catch (SecurityException ex)
        {
            // A denied read of an invalid (non-file) location is only
            // logged, not treated as a violation.
            if ((perm instanceof FilePermission) &&
                (READ_PERMISSION.equalsIgnoreCase(perm.getActions())))
            {
                String location = perm.getName();
                if (IsInvalidLocation(location))
                {
                    if (log != null) 
                    {
                        log.log(INVALID_LOCATION, new Object[] {location});
                    } 
                    else 
                    {
                        out.println("The file location that is invalid in SecurityManager: " + location);
                    }
                    return;
                }
    	    }
            
            violationLog(perm, ex);
            // rethrow the exception
            throw ex;
        } 
        catch (RuntimeException ex) 
        {
                     if (null != log) 
                     {
                         log.log(RUNTIME_ERROR, new Object[] { perm.getName(), perm.getActions(), ex });
                     } 
                     else 
                     {
                         System.out.println("Runtime Exception : " + perm.getName() + ":" + perm.getActions() + " exception :" + ex);
                     }
                     // rethrow the exception
                     throw ex;
        } 
        catch (StackOverflowError ex) 
        {
                     if (null != log) 
                     {
                         log.log(RUNTIME_ERROR, new Object[] { perm.getName(), perm.getActions(), ex });
                     }
                     else 
                     {
                         System.out.println("StackOverflowError : " + perm.getName() + ":" + perm.getActions() + " exception :" + ex);
                     }
                     // rethrow the error
                     throw ex;
        } 
        catch (Error ex) 
        {
                     if (null != log) 
                     {
                         log.log(RUNTIME_ERROR, new Object[] { perm.getName(), perm.getActions(), ex });
                     }
                     else 
                     {
                         System.out.println("Error : " + perm.getName() + ":" + perm.getActions() + " exception :" + ex);
                     }
                     // rethrow the exception
                     throw ex;
        } 
        finally 
        {
            // undo the increment made by recursionCount.get() for this thread
            recursionCount.decrementCount();
        }
    }

    /**
     * Determines whether the parameter location is invalid, i.e. null or
     * containing ":/", which marks a non-file path.
     * 
     * @param location String to be checked as invalid
     * 
     * @return boolean indicating whether the location is invalid
     */
    private boolean IsInvalidLocation(String location)
    {
    	// The null test comes first, so contains is never called on null.
    	return location == null || location.contains(INVALID_STRING);
    }
}
