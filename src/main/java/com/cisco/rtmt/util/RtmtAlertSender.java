package com.cisco.rtmt.util;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * This is a singleton that is used to raise RTMT alerts.
 * This class is used to batch the related
 * alerts and raise them based on a threshold.
 */
public class RtmtAlertSender {
    /**
     * Holds the list of alerts that are not raised
     */
    private Cache<String, AlertWrapper> alertHolder;
    
    /**
     * threshold list where key is the mnemonic
     * and value is the threshold
     */
    private Map<String, Integer> alertThresholdHolder = new HashMap<String, Integer>();
    
    /**
     * One worker thread runs every task in submission order, so the cache and threshold map are
     * only touched from this thread by the alert tasks.
     */
    private ExecutorService exec = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "RtmtAlertSenderThread");
            // Daemon so a pending alert never keeps the JVM alive.
            t.setDaemon(true);
            return t;
        }
    });
    
    /**
     * Eagerly built singleton; the constructor is private, so this is the only instance.
     */
    private static RtmtAlertSender instance = new RtmtAlertSender();
    
    /**
     * Used when no threshold was set for a mnemonic; 10 calls within the expiry window raise the
     * alert.
     */
    public static final int DEFAULT_THRESHOLD = 10;
    
    private Log alertSenderLog;
    
    /**
     * Alerts that are not raised are expired in 24hrs 
     * if it doesn't reach threshold 
     */
    private static final int DEFAULT_EXPIRY_IN_HOURS = 24;
    
    private RtmtAlertSender() {
        // Entries expire 24 hours after the last put, counted from the first unraised call, since
        // increments do not rewrite the entry.
        alertHolder = CacheBuilder.newBuilder().expireAfterWrite(DEFAULT_EXPIRY_IN_HOURS, TimeUnit.HOURS).build();
        alertSenderLog =  Log.getLog("APP_MGR");
    }
    
    public static RtmtAlertSender getInstance() {
        return instance;
    }
    
    /**
     * Takes effect for calls made after it; the map is read on the executor thread without
     * synchronization.
     */
    public void setThreshold(String mnemonic, int threshold) {
        alertThresholdHolder.put(mnemonic, threshold);
    }
    
    public void setThreshold(int threshold, String ...mnemonics) {
        for (String mnemonic: mnemonics) {
            alertThresholdHolder.put(mnemonic, threshold);
        }
    }
    
    /**
     * 
     * @param log The log object which will be used to raise an RTMT alert.
     * @param mnemonic The mnemonic for the alert.
     * @param params
     */
    public void raiseRtmtAlert(final Log log, final String mnemonic, 
                final Object ...params) {
        // Queued behind any threshold tasks already submitted, so alerts are logged in call order.
        exec.submit(new Runnable() {
            @Override
            public void run() {
                alertSenderLog.debug("Raising an RTMT alert for mnemonic: " + mnemonic);
                log.log(mnemonic, params);
            }
        });
    }
    
    /**
     * Raise an RTMT alert as soon as the threshold is 
     * crossed.
     * 
     * @param log
     * @param mnemonic
     * @param params
     */
    public void raiseRtmtAlertOnThreshold(final Log log, final String mnemonic, final Object ...params) {
        exec.submit(new Runnable() {
            @Override
            public void run() {
                // A missing entry means either the first call or an earlier alert was raised and
                // invalidated, so counting restarts at 1.
                AlertWrapper alert = alertHolder.getIfPresent(mnemonic);
                if (alert != null) {
                    alert.incrementTimesRaised();
                    Integer thresholdVal = alertThresholdHolder.get(mnemonic);
                    // Example: with threshold 3, the first call stores count 1, the second makes
                    // 2, the third makes 3 and raises.
                    int threshold = thresholdVal !=  null ? thresholdVal.intValue() :  DEFAULT_THRESHOLD;
                    if (alert.getTimesRaised() >= threshold) {
                        alertSenderLog.debug(MessageFormat.format(
                                "Raising an RTMT alert for mnemonic: {0} as the threshold {1} is crossed ", 
                                mnemonic, threshold));
                        // The params of the call that crosses the threshold are logged; those of
                        // earlier calls are dropped.
                        log.log(mnemonic, params);    

                        // Invalidating resets the count, so the next raise needs another full
                        // threshold of calls.
                        alertHolder.invalidate(mnemonic);
                    } else { // The threshold is not reached
                        alertSenderLog.debug(LogLevels.XDEBUG, MessageFormat.format(
                                "Not Raising an RTMT alert for mnemonic: {0} as the " +
                                        "threshold {1} is NOT crossed ", 
                                        mnemonic, threshold));                    
                    }
                } else {
                    // Alert is not held yet, add it to map
                    Integer thresholdVal = alertThresholdHolder.get(mnemonic);
                    // if threshold is 1 or less; raise it now
                    if (thresholdVal != null && thresholdVal <= 1) {
                        alertSenderLog.debug(MessageFormat.format(
                                "Raising an RTMT alert for mnemonic: {0} as the threshold is set to 0 ", 
                                mnemonic));
                        log.log(mnemonic, params);
                    } else {
                        alertSenderLog.debug(LogLevels.XDEBUG, MessageFormat.format(
                            "Adding alert with mnemonic: {0} to the list as threshold is not reached ", 
                             mnemonic));                          
                        // The first call is counted here as timesRaised 1.
                        alertHolder.put(mnemonic, new AlertWrapper(log, mnemonic));
                    }
                }
            }
        });
    }
    
    /**
     * Forgets the alert, so no more aggregation happens
     * for the particular mnemonic
     * @param mnemonic
     */
    public void clearRtmtAlert(final String mnemonic) {
        // Runs after any threshold task already queued for the same mnemonic, so counts those
        // tasks add are cleared too.
        exec.submit(new Runnable() {
            @Override
            public void run() {
                alertHolder.invalidate(mnemonic);
            }
        });
    }
    
    @Override
    protected void finalize()  {
        // Lets queued tasks finish but accepts no new ones.
        exec.shutdown();
    }
    
    /**
     * Serves as a holder class to keep track of 
     * how many times the alert is raised 
     */
    private static class AlertWrapper {
        private Log log;
        private String mnemonic;
        /**
         * Starts at 1 because the entry is created by the first call.
         */
        private int timesRaised = 1;
        
        public void incrementTimesRaised() {
            timesRaised++;
        }
        public AlertWrapper(Log log, String mnemonic) {
            this.log = log;
            this.mnemonic = mnemonic;
        }
        public Log getLog() {
            return log;
        }
        public String getMnemonic() {
            return mnemonic;
        }
        public int getTimesRaised() {
            return timesRaised;
        }
    }
}
