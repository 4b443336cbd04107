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
     * Only init assigns this; until then every call is a no-op and isEnabled returns false.
     */
    private static LogService service = null;

    private static void setService(LogService newService) {
        service = newService;
    }

    static{
        try{
            // getProperty may return null if the property is unset, leaving LINE_SEPARATOR null.
            LINE_SEPARATOR = System.getProperty("line.separator");
        }
        catch(SecurityException se){
            LINE_SEPARATOR = "\n";
        }
    }

    /**
     * The int level goes straight to the base service with no mapping to Cisco levels.
     */
    public static boolean isEnabled(int level) {
        return service!=null?service.isEnabled(level):false;
    }

    public static void emerg(String message){
        // Levels are raw ints: 0 emerg, 1 alert, 2 fatal, 3 error, 4 warning, 5 notify, 6 info, 7
        // to 12 debug through debug5.
        if (service != null) service.write(0,message);
    }

    /**
     * Overloads with params pass a mnemonic and its arguments instead of a finished message.
     */
    public static void emerg(String mnemonic,Object[] params){
        if (service != null) service.write(0,mnemonic,params);
    }

    public static void alert(String message){
        if (service != null) service.write(1,message);
    }

    public static void alert(String mnemonic,Object[] params){
        if (service != null) service.write(1,mnemonic,params);
    }

    public static void fatal(String message){
        if (service != null) service.write(2,message);
    }

    public static void fatal(String mnemonic,Object[] params){
        if (service != null) service.write(2,mnemonic,params);
    }

    public static void error(String message){
        if (service != null) service.write(3,message);
    }

    public static void error(String mnemonic,Object[] params){
        if (service != null) service.write(3,mnemonic,params);
    }

    public static void error(Throwable t){
        // Throwables logged through error go out at level 3.
        if (service != null) service.write(3,t);
    }

    public static void error(String mnemonic,Throwable t){
        if (service != null) service.write(3,mnemonic,t);
    }

    public static void warning(String message){
        if (service != null) service.write(4,message);
    }

    public static void warning(String mnemonic,Object[] params){
        if (service != null) service.write(4,mnemonic,params);
    }

    public static void notify(String message){
        if (service != null) service.write(5,message);
    }

    public static void notify(String mnemonic,Object[] params){
        if (service != null) service.write(5,mnemonic,params);
    }

    public static void info(String message){
        if (service != null) service.write(6,message);
    }

    public static void info(String mnemonic,Object[] params){
        if (service != null) service.write(6,mnemonic,params);
    }

    /**
     * Log the specified message at <code>DEBUG</code> level.
     *
     * @param message
     */
    public static void debug(String message) {
        if(service != null) service.write(7,message);
    }

    /**
     * Log the specified message at <code>DEBUG</code> level.
     *
     * @param message
     */
    public static void debug(String message,Throwable t) {
        if(service != null) service.write(7,message,t);
    }

    /**
     * Log the specified message at <code>DEBUG1</code> level.
     *
     * @param message
     */
    public static void debug1(String message) {
        if(service != null) service.write(8,message);
    }

    public static void debug1(String message,Throwable t) {
        if(service != null) service.write(8,message,t);
    }

    /**
     * Log the specified message at <code>DEBUG2</code> level.
     * 
     * @param message
     */
    public static void debug2(String message) {
        if(service != null) service.write(9,message);
    }

    public static void debug2(String message,Throwable t) {
        if(service != null) service.write(9,message,t);
    }

    /**
     * Log the specified message at <code>DEBUG3</code> level.
     * 
     * @param message
     */
    public static void debug3(String message) {
        if(service != null) service.write(10,message);
    }

    public static void debug3(String message,Throwable t) {
        if(service != null) service.write(10,message,t);
    }

    /**
     * Log the specified message at <code>DEBUG4</code> level.
     * 
     * @param message
     */
    public static void debug4(String message) {
        if(service != null) service.write(11,message);
    }

    public static void debug4(String message,Throwable t) {
        if(service != null) service.write(11,message,t);
    }

    /**
     * Log the specified message at <code>DEBUG5</code> level.
     * 
     * @param message
     */
    public static void debug5(String message) {
        if(service != null) service.write(12,message);
    }

    public static void debug5(String message,Throwable t) {
        if(service != null) service.write(12,message,t);

    }

    public static void print(char c){
        // Unlike Log and Log1, print writes straight to standard output and bypasses the service.
        System.out.print(c);
    }

    public static void print(String s){
        System.out.print(s);
    }
    
    /**
     * Each call builds a new service and replaces the previous one.
     */
    public static void init(String component, Configuration config, String configName){
    	setService(new TwoWritersLogServiceImpl(component, config, configName));
    }

}
