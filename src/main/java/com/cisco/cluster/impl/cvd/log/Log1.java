/*
 * Static logging facade that forwards to one com.cisco.log.Log held in a shared static field, set
 * through setService and read back through getService. Until a service is set every logging method
 * does nothing and isEnabled returns false. The severity methods emerg through info call the
 * service's log method with a matching LogLevels value, while debug through debug5 call its debug
 * method instead. The int constants 0 to 12 run from most to least severe, and getLevel turns them
 * into LogLevels values so isEnabled can take the same ints.
 */
package com.cisco.cluster.impl.cvd.log;

import com.cisco.log.Level;
import com.cisco.log.LogLevels;

public class Log1 {

    /** Logging level : highest */    
    public static final int EMERG = 0;
    /** Logging level */    
    public static final int ALERT = 1;
    /** Logging level */    
    public static final int FATAL = 2;
    /** Logging level */    
    public static final int ERROR = 3;
    /** Logging level */    
    public static final int WARNING = 4;
    /** Logging level */    
    public static final int NOTIFY = 5;
    /** Logging level */    
    public static final int INFO = 6;
    /** Logging level */    
    public static final int DEBUG = 7;
    /** Logging level */    
    public static final int DEBUG1 = 8;
    /** Logging level */    
    public static final int DEBUG2 = 9;
    /** Logging level */    
    public static final int DEBUG3 = 10;
    /** Logging level */    
    public static final int DEBUG4 = 11;
    /** Logging level */    
    public static final int DEBUG5 = 12;

    /**
     * The line separator. Initialized statically for efficiency.
     */
    public static String  LINE_SEPARATOR = "\n";

    /**
     * Shared by every caller in the process; all methods read it afresh on each call, so a
     * replacement takes effect on the next message.
     */
    private static com.cisco.log.Log service = null;

    /**
     * Passing null turns logging off again, since every method checks for null before forwarding.
     */
    public static void setService(com.cisco.log.Log newService) {
        service = newService;
    }

    public static com.cisco.log.Log getService(){
        return service;
    }

    static{
        // A SecurityException from the property lookup leaves a plain newline as the separator.
        try{
            LINE_SEPARATOR = System.getProperty("line.separator");
        }
        catch(SecurityException se){
            LINE_SEPARATOR = "\n";
        }
    }
    /**
     * @param level
     * @return true if logging is enabled at the specified level
     */
    public static boolean isEnabled(int level) {
        // The int level is translated through getLevel before asking the service, so for example
        // isEnabled(9) asks about XDEBUG2, and an unknown value such as 20 asks about XDEBUG5.
        return service!=null?service.isEnabled(getLevel(level)):false;
    }

    public static void emerg(String message){
        if (service != null) service.log(message,LogLevels.EMERGENCY);
    }

    /**
     * The params array goes to the service unchanged alongside the message; the same pattern holds
     * for every severity overload below.
     */
    public static void emerg(String message,Object[] params){
        if (service != null) service.log(message,LogLevels.EMERGENCY,params);
    }

    public static void alert(String message){
        if (service != null) service.log(message,LogLevels.ALERT);
    }

    public static void alert(String message,Object[] params){
        if (service != null) service.log(message,LogLevels.ALERT,params);
    }

    public static void fatal(String message){
        if (service != null) service.log(message,LogLevels.FATAL);
    }

    public static void fatal(String message,Object[] params){
        if (service != null) service.log(message,LogLevels.FATAL,params);
    }

    public static void error(String message){
        if (service != null) service.log(message,LogLevels.ERROR);
    }

    public static void error(String message,Object[] params){
        if (service != null) service.log(message,LogLevels.ERROR,params);
    }

    /**
     * String.valueOf gives the text "null" for a null throwable, so both calls still receive a
     * message.
     */
    public static void error(Throwable t){
        // The throwable is logged at ERROR; its stack trace also goes out at DEBUG.
        if (service != null) service.log(String.valueOf(t),LogLevels.ERROR);
        if (service != null) service.debug(LogLevels.DEBUG, String.valueOf(t), t);
    }

    public static void warning(String message){
        if (service != null) service.log(message,LogLevels.WARNING);
    }

    public static void warning(String message,Object[] params){
        if (service != null) service.log(message,LogLevels.WARNING,params);
    }

    public static void notify(String message){
        if (service != null) service.log(message,LogLevels.NOTIFY);
    }

    public static void notify(String message,Object[] params){
        if (service != null) service.log(message,LogLevels.NOTIFY,params);
    }

    public static void info(String message){
        if (service != null) service.log(message,LogLevels.INFO);
    }

    public static void info(String message,Object[] params){
        if (service != null) service.log(message,LogLevels.INFO,params);
    }

    /**
     * Unlike the severity methods, the debug family goes through the service's debug method with
     * the level as first argument rather than through log.
     */
    public static void debug(String message) {
        if (service != null) service.debug(LogLevels.DEBUG, message);
    }

    public static void debug(String message,Throwable t) {
        if (service != null) service.debug(LogLevels.DEBUG, message, t);
    }

    /**
     * The numbered names are offset from the LogLevels names: debug1 uses XDEBUG, debug2 uses
     * XDEBUG2, and so on up to debug5 with XDEBUG5.
     */
    public static void debug1(String message) {
        if (service != null) service.debug(LogLevels.XDEBUG, message);
    }

    public static void debug1(String message,Throwable t) {
        if (service != null) service.debug(LogLevels.XDEBUG, message, t);
    }

    public static void debug2(String message) {
        if (service != null) service.debug(LogLevels.XDEBUG2, message);
    }

    public static void debug2(String message,Throwable t) {
        if (service != null) service.debug(LogLevels.XDEBUG2, message, t);
    }

    public static void debug3(String message) {
        if (service != null) service.debug(LogLevels.XDEBUG3, message);
    }

    public static void debug3(String message,Throwable t) {
        if (service != null) service.debug(LogLevels.XDEBUG3, message, t);
    }

    public static void debug4(String message) {
        if (service != null) service.debug(LogLevels.XDEBUG4, message);
    }

    public static void debug4(String message,Throwable t) {
        if (service != null) service.debug(LogLevels.XDEBUG4, message, t);
    }

    public static void debug5(String message) {
        if (service != null) service.debug(LogLevels.XDEBUG5, message);
    }

    public static void debug5(String message,Throwable t) {
        if (service != null) service.debug(LogLevels.XDEBUG5, message, t);
    }

    /**
     * Both print overloads discard their argument and never reach the service.
     */
    public static void print(char c){
    }

    public static void print(String s){
    }

    /**
     * Maps one of the int constants to its LogLevels value; the cases cover 0 through 12, so 4
     * (WARNING) gives LogLevels.WARNING and 8 (DEBUG1) gives XDEBUG.
     */
    public static Level getLevel(int baseLevel){
        switch(baseLevel){
            case EMERG:
                return LogLevels.EMERGENCY;
            case ALERT:
                return LogLevels.ALERT;
            case FATAL:
                return LogLevels.FATAL;
            case ERROR:
                return LogLevels.ERROR;
            case WARNING:
                return LogLevels.WARNING;
            case NOTIFY:
                return LogLevels.NOTIFY;
            case INFO:
                return LogLevels.INFO;
            case DEBUG:
                return LogLevels.DEBUG;
            case DEBUG1:
                return LogLevels.XDEBUG;
            case DEBUG2:
                return LogLevels.XDEBUG2;
            case DEBUG3:
                return LogLevels.XDEBUG3;
            case DEBUG4:
                return LogLevels.XDEBUG4;
            case DEBUG5:
                return LogLevels.XDEBUG5;
            // Any value outside 0 to 12, negative or too large, falls back to the least severe
            // level, XDEBUG5.
            default:
                return LogLevels.XDEBUG5;
        }
    }
}
