/*
 * Static logging facade over one LogService, created by init as a TwoWritersLogServiceImpl from a
 * component name, a Configuration and a config name. Every logging call passes its BaseLogLevels
 * int straight to the service's write method with no translation, and does nothing while no
 * service exists, so messages sent before init are dropped. Overloads take a plain message, a
 * mnemonic with a params array, or a throwable, all forwarded unchanged. The print methods alone
 * bypass the service and write to standard output.
 */
package com.cisco.cluster.impl.cvd.log;

import com.cisco.cluster.impl.base.config.Configuration;
import com.cisco.cluster.impl.base.log.BaseLogLevels;
import com.cisco.cluster.impl.base.log.LogService;
import com.cisco.cluster.impl.base.log.TwoWritersLogServiceImpl;

/**
 * Provides static logging methods that forward to a base log service.
 */
public class Log2 implements BaseLogLevels {

    /**
     * The line separator. Initialized statically for efficiency.
     */
    public static String  LINE_SEPARATOR = "\n";

    /**
     * Only assigned through init via setService, so it stays null, and every call stays a no-op,
     * until init has run.
     */
    private static LogService service = null;

    private static void setService(LogService newService) {
        service = newService;
    }

    static{
        try{
            LINE_SEPARATOR = System.getProperty("line.separator");
        }
        catch(SecurityException se){
            LINE_SEPARATOR = "\n";
        }
    }

    /**
     * The int level goes to the service unchanged, unlike Log1 which first maps it to a LogLevels
     * value; without a service the answer is false.
     */
    public static boolean isEnabled(int level) {
        return service!=null?service.isEnabled(level):false;
    }

    public static void emerg(String message){
        if (service != null) service.write(EMERG,message);
    }

    /**
     * The mnemonic and its params array are forwarded as they are to the three-argument write, the
     * same shape every severity below repeats.
     */
    public static void emerg(String mnemonic,Object[] params){
        if (service != null) service.write(EMERG,mnemonic,params);
    }

    public static void alert(String message){
        if (service != null) service.write(ALERT,message);
    }

    public static void alert(String mnemonic,Object[] params){
        if (service != null) service.write(ALERT,mnemonic,params);
    }

    public static void fatal(String message){
        if (service != null) service.write(FATAL,message);
    }

    public static void fatal(String mnemonic,Object[] params){
        if (service != null) service.write(FATAL,mnemonic,params);
    }

    public static void error(String message){
        if (service != null) service.write(ERROR,message);
    }

    public static void error(String mnemonic,Object[] params){
        if (service != null) service.write(ERROR,mnemonic,params);
    }

    public static void error(Throwable t){
        // Throwables logged through error go out at ERROR.
        if (service != null) service.write(ERROR,t);
    }

    /**
     * Writes the mnemonic together with the throwable, both at ERROR, in one write call.
     */
    public static void error(String mnemonic,Throwable t){
        if (service != null) service.write(ERROR,mnemonic,t);
    }

    public static void warning(String message){
        if (service != null) service.write(WARNING,message);
    }

    public static void warning(String mnemonic,Object[] params){
        if (service != null) service.write(WARNING,mnemonic,params);
    }

    public static void notify(String message){
        if (service != null) service.write(NOTIFY,message);
    }

    public static void notify(String mnemonic,Object[] params){
        if (service != null) service.write(NOTIFY,mnemonic,params);
    }

    public static void info(String message){
        if (service != null) service.write(INFO,message);
    }

    public static void info(String mnemonic,Object[] params){
        if (service != null) service.write(INFO,mnemonic,params);
    }

    /**
     * Log the specified message at <code>DEBUG</code> level.
     *
     * @param message
     */
    public static void debug(String message) {
        // The debug family uses the same write call as the severity methods, differing only in the
        // level constant, from DEBUG down to DEBUG5.
        if(service != null) service.write(DEBUG,message);
    }

    /**
     * Log the specified message at <code>DEBUG</code> level.
     *
     * @param message
     */
    public static void debug(String message,Throwable t) {
        if(service != null) service.write(DEBUG,message,t);
    }

    /**
     * Log the specified message at <code>DEBUG1</code> level.
     *
     * @param message
     */
    public static void debug1(String message) {
        if(service != null) service.write(DEBUG1,message);
    }

    public static void debug1(String message,Throwable t) {
        if(service != null) service.write(DEBUG1,message,t);
    }

    /**
     * Log the specified message at <code>DEBUG2</code> level.
     * 
     * @param message
     */
    public static void debug2(String message) {
        if(service != null) service.write(DEBUG2,message);
    }

    public static void debug2(String message,Throwable t) {
        if(service != null) service.write(DEBUG2,message,t);
    }

    /**
     * Log the specified message at <code>DEBUG3</code> level.
     * 
     * @param message
     */
    public static void debug3(String message) {
        if(service != null) service.write(DEBUG3,message);
    }

    public static void debug3(String message,Throwable t) {
        if(service != null) service.write(DEBUG3,message,t);
    }

    /**
     * Log the specified message at <code>DEBUG4</code> level.
     * 
     * @param message
     */
    public static void debug4(String message) {
        if(service != null) service.write(DEBUG4,message);
    }

    public static void debug4(String message,Throwable t) {
        if(service != null) service.write(DEBUG4,message,t);
    }

    /**
     * Log the specified message at <code>DEBUG5</code> level.
     * 
     * @param message
     */
    public static void debug5(String message) {
        if(service != null) service.write(DEBUG5,message);
    }

    public static void debug5(String message,Throwable t) {
        if(service != null) service.write(DEBUG5,message,t);

    }

    /**
     * Goes straight to System.out even before init, and is never affected by the service or its
     * enabled levels.
     */
    public static void print(char c){
        System.out.print(c);
    }

    /**
     * Like the char form, the text is printed with no newline added.
     */
    public static void print(String s){
        System.out.print(s);
    }
    
    /**
     * Each call builds a new service and replaces any earlier one, so all later messages go to the
     * newest.
     */
    public static void init(String component, Configuration config, String configName){
    	setService(new TwoWritersLogServiceImpl(component, config, configName));
    }

}
