/*
 * Activates or deactivates the Cisco Cloud Connect Container Manager and Docker Engine services
 * through a ServmCommunicator. The two services are handled one after the other, so a failure on
 * the first does not stop the second. When a direct call throws, retryOperation builds a
 * ResilienceStrategy, a logging listener and a fresh ResilientExecutionContext, then submits a
 * ServiceMgmtTask that repeats the same call under that strategy. The single INSTANCE holds the
 * communicator used for direct calls, while each task creates its own. Outcomes are only logged to
 * the NODE_MGR log, and no error reaches the caller.
 */
package com.cisco.cloudconnect;

import com.cisco.log.Log;
import com.cisco.uccx.util.servm.comm.ServmCommunicator;
import com.cisco.util.ResilienceStrategy;
import com.cisco.util.ResilientExecutionContext;
import com.cisco.util.ResilientJobExecutionListener;
import com.cisco.util.system.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * An enum with one constant gives one shared manager, which callers reach as
 * CloudConnectServiceManager.INSTANCE.
 */
public enum CloudConnectServiceManager {

    INSTANCE;

    private static Log log = Log.getLog("NODE_MGR");

    /**
     * Used only by the two public methods; each ServiceMgmtTask builds its own communicator
     * instead of sharing this one.
     */
    ServmCommunicator servmComm = new ServmCommunicator();

    /**
     * Decides the activation flag that ServiceMgmtTask passes to doServiceActivation: true for
     * ACTIVATION and false for DEACTIVATION.
     */
    public enum ServiceOperation {
        ACTIVATION,
        DEACTIVATION
    }

    /**
     * Read by shouldRetry, where attempt numbers up to and including 3 are retried.
     */
    private final int MAX_RETRY = 3;
    /**
     * Returned by initialDelayInSeconds, while the next constant is returned by
     * nextRetryDelayInSeconds; that method ignores its argument, so the delay stays at 300 seconds
     * instead of growing.
     */
    private final int INITIAL_DELAY_IN_SECS = 300;
    private final int INCREMENTAL_DELAY_IN_SECS = 300;

    /**
     * Activate Cisco Cloud connect services.
     */
    public void activateCloudConnectServices() {
        log.debug("Activating cloud connect services..");

        // Each service has its own try block, so a failed container manager call still lets the
        // Docker Engine call run; the failure goes to retryOperation instead of being thrown.
        try {
            servmComm.doServiceActivation("Cisco Cloud Connect Container Manager", true , true);
        } catch (Exception e) {
            log.debug("Exception when trying to activate contm service" , e);
            retryOperation("Cisco Cloud Connect Container Manager" , ServiceOperation.ACTIVATION);
        }
        try {
            servmComm.doServiceActivation("Docker Engine", true , true);
        } catch (Exception e) {
            log.debug("Exception when trying to activate docker engine service" , e);
            retryOperation("Docker Engine" , ServiceOperation.ACTIVATION);
        }
    }

    /**
     * Deactivate Cisco Cloud connect services.
     */
    public void deactivateCloudConnectServices() {
        log.debug("Deactivating cloud connect services..");

        // Deactivation uses the same call as activation with the first boolean set to false, and
        // the same one-service-at-a-time handling.
        try {
            servmComm.doServiceActivation("Cisco Cloud Connect Container Manager", false , true);
        } catch (Exception e) {
            log.debug("Exception when trying to deactivate contm service" , e);
            retryOperation("Cisco Cloud Connect Container Manager" , ServiceOperation.DEACTIVATION);
        }

        try {
            servmComm.doServiceActivation("Docker Engine", false , true);
        } catch (Exception e) {
            log.debug("Exception when trying to deactivate docker engine service" , e);
            retryOperation("Docker Engine" , ServiceOperation.DEACTIVATION);
        }
    }

    /**
     * The Callable task for retry of service management
     */
    private static class ServiceMgmtTask implements Callable<Boolean> {

        private String serviceName;
        private ServiceOperation operation;
        ServmCommunicator servmComm = new ServmCommunicator();

        public ServiceMgmtTask(String serviceName , ServiceOperation operation) {
            this.serviceName = serviceName;
            this.operation = operation;
        }

        @Override
        public Boolean call() throws Exception {
            switch (operation) {
                case ACTIVATION:
                    servmComm.doServiceActivation(serviceName , true , true);
                    break;
                case DEACTIVATION:
                    servmComm.doServiceActivation(serviceName , false , true);
                    break;
            }
            // Reaching this line means doServiceActivation did not throw; a thrown exception
            // leaves call unchanged and goes to the execution context.
            return true;
        }

    }

    /**
     * Retry operation
     * @param serviceName
     * @param operation
     */
    private void retryOperation(String serviceName , ServiceOperation operation) {
        // Only ExecutionException from the context calls is caught and logged; the result of the
        // retried job is reported only through the listener's log lines.
        try {
            log.debug(String.format("Retrying operation %s for %s" , operation.name() , serviceName));
            ResilienceStrategy resilienceStrategy = getResilienceStrategy();
            ResilientJobExecutionListener<Boolean> executionListener = getListener(serviceName , operation);
            ResilientExecutionContext retryContext = getExecutionContext();
            retryContext.cancelJob(true , 0);
            // A new context is made on each call, and the job name is built per service, for
            // example SERVICE_OPERATION_RETRY_Docker Engine.
            retryContext.submitJob("SERVICE_OPERATION_RETRY_" + serviceName ,
                    new ServiceMgmtTask(serviceName , operation) , resilienceStrategy , executionListener);
        } catch (ExecutionException ee) {
            log.debug(String.format("Exception when retrying operation %s for %s" , operation.name() , serviceName) , ee);
        }
    }

    /**
     * Get Resilient Execution context
     * @return ResilientExecutionContext
     */
    private ResilientExecutionContext getExecutionContext() {
        // Sends both the library's error messages and its debug messages to the NODE_MGR log at
        // debug level.
        return ResilientExecutionContext.withLogger(new Logger() {

            @Override
            public void log(String message , Throwable t) {
                log.debug(message , t);
            }

            @Override
            public void debug(String message) {
                log.debug(message);
            }
        });

    }

    /**
     * Get Resilience strategy , retry if not exhausted
     * @return ResilienceStrategy
     */
    private ResilienceStrategy getResilienceStrategy() {
        return new ResilienceStrategy() {

            @Override
            public boolean shouldRetry(int attemptNumber) {
                // With MAX_RETRY at 3, attemptNumber 3 gives true and 4 gives false, which stops
                // the retries.
                return attemptNumber <= MAX_RETRY;
            }

            @Override
            public ResilienceStrategy.Resubmit onResubmit() {
                return ResilienceStrategy.Resubmit.REINIT;
            }

            @Override
            public int nextRetryDelayInSeconds(int currentDelay) {
                return INCREMENTAL_DELAY_IN_SECS;
            }

            @Override
            public int initialDelayInSeconds() {
                return INITIAL_DELAY_IN_SECS;
            }

            @Override
            public int additionalInitialDelayInSecondsForResubmit() {
                // No extra wait is added when a job is resubmitted.
                return 0;
            }

        };
    }

    /**
     * Resilience JobExecutionListener for logging
     * @param serviceName
     * @param operation
     * @return Resilience JobExecutionListener
     */
    private ResilientJobExecutionListener<Boolean> getListener(String serviceName , ServiceOperation operation) {
        // The listener only logs; it captures serviceName and operation, so each line names the
        // service and the action being retried.
        return new ResilientJobExecutionListener<Boolean>() {

            @Override
            public void jobExecutionStarted(int attemptCount) {
                log.debug(String.format("Attempt : %d. Job execution started for %s of cloud service %s" , attemptCount , operation , serviceName));
            }

            @Override
            public void jobExecutionFailed(int attemptCount , Throwable th) {
                log.debug(String.format("Attempt : %d. Job execution failed for %s of cloud service %s" , attemptCount , operation , serviceName) , th);
            }

            @Override
            public void jobExecutionCompleted(boolean isSuccess , Boolean jobResultOrNull , int attemptCount) {
                log.debug(String.format("Job execution completed for %s of cloud service %s. Is success? %s. Attempt number : %d" , operation , serviceName , isSuccess , attemptCount));
            }

        };
    }

}
