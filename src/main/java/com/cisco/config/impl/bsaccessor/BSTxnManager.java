/*
 * Runs a two-phase write of bootstrap configuration across cluster members through a Hazelcast
 * client. For one operation it takes a cluster lock named after the export record's class and asks
 * each chosen member to build a participant object with the XML writer. It then sends each member
 * a prepare task that calls write on that participant, and afterwards a commit task that calls
 * close(true). Any failure sends a rollback task that calls close(false) to all known
 * participants. When the members' release versions differ, only the local host takes part.
 */
package com.cisco.config.impl.bsaccessor;

import com.cisco.cluster.impl.manager.HazelcastClientManager;
import com.cisco.config.Config;
import com.cisco.config.ConfigBridge;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigRecord;
import com.cisco.config.impl.ClusterProfileInfo;
import com.cisco.config.impl.Mnemonics;
import com.cisco.config.impl.xmlaccessor.XMLConfigObject;
import com.cisco.config.impl.xmlaccessor.XMLConfigWriter;
import com.cisco.crs.cluster.config.ClusterDependentConfig;
import com.cisco.log.DebugLevel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IExecutorService;
import com.hazelcast.core.Member;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;

public class BSTxnManager implements LogLevels, Mnemonics {
    private static final BSTxnManager instance = new BSTxnManager();
    
    private static final Log log = Log.getLog("CFG_MGR");
    
    /**
     * Seconds the caller waits on each remote task's Future before get throws TimeoutException,
     * which fails the whole operation.
     */
    private static final int REMOTE_TASK_EXECUTION_TIMEOUT = 30;
    
    /**
     * Operation names passed to GetTxnParticipantTask, which compares them with equals to pick the
     * writer method to call.
     */
    public static final String OP_CREATE = "create";
    
    public static final String OP_DELETE = "delete";
    
    public static final String OP_REPLACE = "replace";
    
    public static final String OP_STORE = "store";
    
    /**
     * Set by BSAccessor.init. GetTxnParticipantTask reads it from the singleton in whichever JVM
     * runs the task, so it must have been set in that JVM as well.
     */
    private ConfigBridge configBridge;

    public static BSTxnManager getInstance() {
        return instance;
    }
    
    private BSTxnManager() { 
        
    }
    
    public void setConfigBridge(ConfigBridge configBridge) {
        this.configBridge = configBridge;
    }
    
    /**
     * Order is lock, get, prepare on every member, commit on every member, then unlock in finally.
     * Every error is rethrown as a ConfigException after rollback, with ExecutionException and
     * other exceptions wrapped.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    public void performTxBsCfgOperation(String method, ConfigRecord baseRecord, ConfigExportRecord cer)
    throws ConfigException {
        
        // cer must be non-null, since its config class is read for this message before the lock is
        // taken.
        logDebug("BSTxnManager.performTxConfigOperation(): operation=" + method + ", cerClass="
            + cer.getConfigImplClass());
        
        HazelcastInstance hazelcastClient = getHazelcastClient();
        // The lock is taken before the try block and held until the finally block. Concurrent
        // operations on records of the same class therefore run one at a time across all clients
        // of this cluster.
        Lock lock = acquireClusterLock(cer, hazelcastClient);
        logDebug("BSTxnManager.performTxConfigOperation(): acquired lock " + lock);
        
        // This stays null if the get phase throws, and doRollback then sends nothing.
        Map<Member, XMLConfigObject> txParticipants = null;
        // Prepare must succeed on every member before any commit is sent. If prepare fails on one
        // member, later members are left unprepared, yet rollback still goes to every participant
        // in the map.
        try {
            //Get phase
            txParticipants = getBootstrapTxParticipants(hazelcastClient, method, baseRecord, cer);
            
            //Prepare phase
            executeTxnTaskOnAllParticipants(ConfigPrepareTask.class, txParticipants, hazelcastClient);
            
            logDebug("BSTxnManager.performTxConfigOperation(): prepare complete on all participants");
            
            //Commit phase
            executeTxnTaskOnAllParticipants(ConfigCommitTask.class, txParticipants, hazelcastClient);
            logDebug("BSTxnManager.performTxConfigOperation(): commit complete on all participants");
           
        } catch(ConfigException cfEx) {            
            // Rollback runs before the rethrow. If rollback itself fails, its ConfigException
            // leaves this method in place of the original error.
            logDebug("BSTxnManager.performTxConfigOperation(): operation failed", cfEx);
            doRollback(txParticipants, hazelcastClient);                        
            throw cfEx;
        } catch(ExecutionException execEx) {
            logDebug("BSTxnManager.performTxConfigOperation(): operation failed", execEx);
            doRollback(txParticipants, hazelcastClient);            
            throw new ConfigException("Failed to perform transactional boostrap config operation", execEx);
        } catch(Exception ex) {
            // This catches the TimeoutException, InterruptedException and UnknownHostException
            // thrown by the phases, plus local runtime errors such as a failed task instantiation.
            logDebug("BSTxnManager.performTxConfigOperation(): operation failed", ex);
            doRollback(txParticipants, hazelcastClient);
            throw new ConfigException("Failed to perform transactional boostrap config operation", ex);
        } finally {
            logDebug("BSTxnManager.performTxConfigOperation():" + " releasing the lock " + lock.toString());
            // This runs after any rollback, so the lock covers recovery as well as the normal
            // path.
            lock.unlock();
        }
    }
    
    /**
     * The lock name is the runtime class name of the export record, not its config class. Every
     * record object of the same Java class shares one lock.
     */
    private static Lock acquireClusterLock(ConfigExportRecord cer,
            HazelcastInstance hazelcastClient) {
        Lock lock = hazelcastClient.getLock(cer.getClass().getName());
        lock.lock();
        return lock;
    }

    /**
     * A null map means no participants were gathered, so nothing is rolled back.
     */
    private void doRollback(Map<Member, XMLConfigObject> txParticipants, HazelcastInstance hazelcastClient)
    throws ConfigException {        
        if(txParticipants != null) {
            try {
                // Rollback uses the same sequential loop, so it stops at the first member that
                // fails or exceeds the timeout, and the remaining members are not rolled back.
                executeTxnTaskOnAllParticipants(ConfigRollbackTask.class, txParticipants, hazelcastClient);
            } catch(Exception e) {
                throw new ConfigException("Failed to rollback bootstrap transaction", e);
            }

            logDebug("BSTxnManager.performTxConfigOperation(): rollback complete on all participants");

        }        
    }    
    
    private void executeTxnTaskOnAllParticipants(
            Class<? extends ConfigTransactionTask> taskType,
            Map<Member, XMLConfigObject> txParticipants, HazelcastInstance hazelcastClient) throws InterruptedException, ExecutionException,
            ConfigException, TimeoutException {
        
        // Members are handled one at a time, and each is awaited before the next is sent, so one
        // phase may take up to 30 seconds per member. HashMap iteration gives no fixed member
        // order.
        for(Map.Entry<Member, XMLConfigObject> participantEntry: txParticipants.entrySet()) {
            Member txParticipantMember = participantEntry.getKey();
            XMLConfigObject txParticipant = participantEntry.getValue();
            logDebug("BSTxnManager.performTxConfigOperation(): executing " + taskType.getSimpleName() + " on member " + txParticipantMember);
            ConfigTransactionTask task;
            try {
                // Task classes are created by reflection, so each needs an accessible no-argument
                // constructor; otherwise an IllegalStateException is thrown.
                task = taskType.newInstance();
                task.setTxParticipant(txParticipant);
            } catch (InstantiationException e) {
                throw new IllegalStateException("Failed to create instance of bootstrap transaction task", e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Failed to create instance of bootstrap transaction task", e);
            }
            
            IExecutorService executorService = hazelcastClient.getExecutorService(
                    "default");
            // Each task carries the participant that the same member returned in the get phase, so
            // every member works on its own object.
            Future<Void> future = executorService.submitToMember(task, txParticipantMember);
            // A ConfigException thrown on the member arrives here as an ExecutionException. The
            // Void result itself is ignored.
            future.get(REMOTE_TASK_EXECUTION_TIMEOUT, TimeUnit.SECONDS);
        }                
    }

    private Map<Member, XMLConfigObject> getBootstrapTxParticipants(HazelcastInstance hazelcastClient, String method,
            ConfigRecord baseRecord, ConfigExportRecord cer) throws InterruptedException, ExecutionException, UnknownHostException, TimeoutException {

        Set<Member> members = new HashSet<Member>();
        // When versions differ, only members whose address equals this host's address are kept.
        // With members on hosts A and B, running on A means only A's member takes part.
        boolean clusterVersionConsistent = isClusterVersionConsistent();
        if(!clusterVersionConsistent) {
            logDebug("BSTxnManager.getBootstrapTxParticipants(): Cluster version is not consistent. Returning local participant only");
        }
        
        // The local address is compared as text with each member's host address, so it matches
        // only if InetAddress returns the same address that the member reports.
        String localIp = InetAddress.getLocalHost().getHostAddress();
        
        for(Member member: hazelcastClient.getCluster().getMembers()) {
            if(clusterVersionConsistent) {
                members.add(member);
            } else {
                if(member.getInetSocketAddress().getAddress().getHostAddress().equals(localIp)) {
                    //add only local participant
                    members.add(member);
                }
            }
        }
        
        Map<Member, XMLConfigObject> txParticipants = new HashMap<Member, XMLConfigObject>(members.size());

        // Participants are built on one member at a time; a failure or timeout on any member
        // aborts the get phase with the exception.
        for(Member member: members) {
            logDebug("BSTxnManager.getBootstrapTxParticipants(): getting TxParticipant on member " + member.toString());
            IExecutorService executorService = hazelcastClient.getExecutorService(
            "default");
            Future<XMLConfigObject> future = executorService.submitToMember(new GetTxnParticipantTask(method, baseRecord, cer),
                    member);
            XMLConfigObject txParticipant = future.get(REMOTE_TASK_EXECUTION_TIMEOUT, TimeUnit.SECONDS);
            txParticipants.put(member, txParticipant);
        }

        return txParticipants;        
    }

    ConfigBridge getConfigBridge() {
        return configBridge;
    }

    /**
     * Connects through the first address of the cluster profile. Any failure, including an empty
     * address array, becomes an IllegalStateException, which performTxBsCfgOperation calls before
     * its try block.
     */
    private HazelcastInstance getHazelcastClient() {
        try {
            HazelcastInstance hazelcastClient = HazelcastClientManager.getHazelcastClient(
                    ClusterProfileInfo.getClusterProfileInfo().getIpAddresses()[0]);
            return hazelcastClient;
        } catch(Exception e) {
            throw new IllegalStateException("Cannot connect to local hazelcast member", e);
        }
    }
    
    /**
     * Each node's release is compared with the first non-null release seen. Releases x, x, y give
     * false when y is reached. An empty config list or any exception counts as consistent, so all
     * members take part.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("REC_CATCH_EXCEPTION")
    private static boolean isClusterVersionConsistent() {
        boolean isClusterVersionConsistent = true;
        String clusterVersion = null;
        try {
            Config[] configs = ClusterDependentConfig.getAllClusterDependentConfig();
            for (Config config : configs) {
                String nodeVersion = ((ClusterDependentConfig) (Object) config).getRelease();
                if (clusterVersion == null) {
                    clusterVersion = nodeVersion;
                } else {
                    if (clusterVersion.equals(nodeVersion)) {
                        continue;
                    } else {
                        isClusterVersionConsistent = false;
                        break;
                    }
                }
            }
        } catch(Exception ex) {
            logDebug("Unable to retreive cluster version info from ClusterDependentConfig", ex);
            isClusterVersionConsistent = true;
        }
        return isClusterVersionConsistent;
    }

    /**
     * Base class for the phase tasks. The caller sets the participant before submitting, and the
     * task is serialized together with it to the member.
     */
    static abstract class ConfigTransactionTask implements Callable<Void>, Serializable {
        private static final long serialVersionUID = -3728805229201513093L;
        
        /**
         * Null only if the member's get phase returned null; each phase task then throws
         * IllegalStateException on that member.
         */
        protected XMLConfigObject txParticipant;
        
        public abstract Void call() throws ConfigException;

        public void setTxParticipant(XMLConfigObject txParticipant) {
            this.txParticipant = txParticipant;
        }
    }
    
    /**
     * Runs on the target member and returns the participant built by the writer. baseRecord is
     * passed on only for store and delete, and an unknown operation name yields null.
     */
    private static class GetTxnParticipantTask implements Callable<XMLConfigObject>, Serializable { 
        private static final long serialVersionUID = -6979897290777357156L;
        
        private final ConfigRecord baseRecord;
        private final ConfigExportRecord cer;
        private final String method;

        public GetTxnParticipantTask(String method,
                ConfigRecord baseRecord, ConfigExportRecord cer) {
            this.method = method;
            this.baseRecord = baseRecord;
            this.cer = cer;
        }
        
        public XMLConfigObject call() throws ConfigException, IOException {
            
            XMLConfigWriter writer = XMLConfigWriter.getInstance();
            // getInstance here returns the singleton of the JVM running the task, not the
            // caller's.
            ConfigBridge configBridge = getInstance().getConfigBridge();
            
            XMLConfigObject txParticipant = null;
            if (OP_CREATE.equals(method))
                txParticipant = writer.create(configBridge, cer);
            else if (OP_REPLACE.equals(method))
                txParticipant = writer.replace(configBridge, cer);
            else if (OP_STORE.equals(method))
                txParticipant = writer.store(configBridge, baseRecord, cer);
            else if (OP_DELETE.equals(method))
                txParticipant = writer.delete(configBridge, baseRecord, cer);
            
            return txParticipant;
        }
    }
    
    static class ConfigCommitTask extends ConfigTransactionTask {
        private static final long serialVersionUID = -7037161026150484280L;

        /**
         * Commit closes the participant with true; rollback differs only by closing with false.
         */
        public Void call() throws ConfigException {
            if(txParticipant != null) {
                txParticipant.close(true);
            } else {
                throw new IllegalStateException("txParticipant is null");
            }
            return null;
        }
    }
    
    static class ConfigRollbackTask extends ConfigTransactionTask {        
        private static final long serialVersionUID = 5848873675835799269L;

        public Void call() throws ConfigException {
            if(txParticipant != null) {
                txParticipant.close(false);
            } else {
                throw new IllegalStateException("txParticipant is null");
            }
            return null;
        }
    }
    
    static class ConfigPrepareTask extends ConfigTransactionTask {                

        private static final long serialVersionUID = 7218071990750875586L;

        /**
         * The prepare step only calls write; closing is left to commit or rollback.
         */
        public Void call() throws ConfigException {
            if(txParticipant != null) {
                txParticipant.write();
            } else {
                throw new IllegalStateException("txParticipant is null");
            }
            return null;
        }
        
    }

    /**
     * Checks the level first so that disabled debug output costs only this check; the two
     * overloads below log at DEBUG.
     */
    private static void logDebug(DebugLevel level, String mesg,
            Throwable t) {
        if (log.isEnabled(level)) {
            log.debug(level, mesg, t);
        }
    }

    private static void logDebug(String mesg) {
        logDebug(DEBUG, mesg, null);
    }

    private static void logDebug(String mesg, Throwable t) {
        logDebug(DEBUG, mesg, t);
    }
}
