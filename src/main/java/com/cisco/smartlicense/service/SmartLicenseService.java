/*
 * Runs Smart Agent lifecycle tasks on one daemon worker thread, while the calling thread blocks on
 * the task's Future until a response comes back. submitTask rejects work while a latch is still
 * open, and refuses most task types when license reservation is enabled. Otherwise it queues a
 * Callable that opens a CountDownLatch, starts the SmartAgentManager action and waits on the latch
 * up to the timeout. updateTask is called separately with the agent's outcome. It counts the latch
 * down on SUCCESS, or cancels the stored Future on FAILURE. The futures map and cdLatch are the
 * state shared between these paths, and submitTask's finally block resets both.
 */
package com.cisco.smartlicense.service;

import com.cisco.ccbu.smartagentmanager.SmartAgentManager;
import com.cisco.ccbu.smartagentmanager.SmartAgentManagerException;
import com.cisco.log.Log;
import com.cisco.nesla.agent.Entitlement;
import com.cisco.smartlicense.bean.SmartLicenseResponse;
import com.cisco.smartlicense.util.Constants;
import com.cisco.smartlicense.util.Constants.ResultType;
import com.cisco.smartlicense.util.Constants.TaskAttribute;
import com.cisco.smartlicense.util.Constants.TaskType;
import com.cisco.smartlicense.util.SmartLicenseUtil;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs Smart Agent lifecycle tasks one at a time and waits for their results
 */
public enum SmartLicenseService {
    /**
     * The single enum constant means one executor, one futures map and one latch are shared by
     * every caller.
     */
    INSTANCE;
    /**
     * Holds the Future of the task in flight, keyed by type, so updateTask can cancel it. Entries
     * are added after submission and removed in submitTask's finally block.
     */
    private HashMap<TaskType, Future<SmartLicenseResponse>> futures;
    final Log log;
    private ExecutorService executorService;
    /**
     * Null while no task is waiting. The Callable sets it to a latch sized to the number of
     * SUCCESS updates it must see, and updateTask counts it down.
     */
    private CountDownLatch cdLatch = null;
    
    private SmartLicenseService() {
        this.futures = new HashMap<TaskType, Future<SmartLicenseResponse>>();
        this.log = Log.getLog("LIB_LICENSE");
        // With a single thread, a second Callable could only start after the first returns. Daemon
        // threads do not keep the JVM alive at shutdown.
        this.executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "SmartLicenseLifecycleExecutorThread");
                t.setDaemon(true);
                return t;
            }
        });
    }
    
    /**
     * Lifecycle tasks are executed via this public API
     * 
     * @param taskType
     *            lifecycle task
     * @param timeoutInMillis
     *            time to wait for the task to complete
     * @param taskAttributes
     *            attributes of the lifecycle task
     * @return response of lifecycle task
     */
    public SmartLicenseResponse submitTask(final TaskType taskType, final long timeoutInMillis,
            final Map<TaskAttribute, Object> taskAttributes) {
        log.debug("Starting the task:" + taskType);
        SmartLicenseResponse response = null;
        try {
            // A latch with a count above zero means an earlier task is still waiting for updates.
            // For example, a REGISTER that has seen one of its two SUCCESS updates still has count
            // 1, so the new task gets TASK_REJECTION_ERROR_MSG.
            if (cdLatch != null && cdLatch.getCount() > 0) {
                log.debug("Another task is in progress. Hence, rejecting this task");
                // Handled by the RejectedExecutionException catch below
                throw new RejectedExecutionException("Another task is in progress. Hence, rejecting this task");
            }
            // While reservation is enabled, only SEND_ENTITLEMENTS and
            // CLEAR_LAST_SENT_ENTITLEMENT_INFO_LIST go on to the executor. Every other type
            // returns ERROR with an explanatory message straight away, and the finally block still
            // runs.
            if ((SmartLicenseUtil.isLicenseReservationEnabled())
                    && (!(TaskType.SEND_ENTITLEMENTS.equals(taskType)
                            || TaskType.CLEAR_LAST_SENT_ENTITLEMENT_INFO_LIST.equals(taskType)))) {
                log.debug(String.format("PLR is enabled. Hence, %s is not allowed", taskType));
                return new SmartLicenseResponse(Constants.ResultType.ERROR,
                        Optional.of(String.format("PLR is enabled. Hence, %s is not allowed", taskType)));
            }
            Future<SmartLicenseResponse> future = executorService.submit(new Callable<SmartLicenseResponse>() {
                @Override
                public SmartLicenseResponse call() {
                    ResultType resultType;
                    try {
                        switch (taskType) {
                            case REGISTER:
                                // Registration must receive two SUCCESS updates through updateTask
                                // before the await below returns true.
                                cdLatch = new CountDownLatch(Constants.REGISTER_LATCH_COUNT); // 2
                                SmartAgentManager.getInstance().registerProduct(
                                        (String) taskAttributes.get(TaskAttribute.TOKEN),
                                        (Boolean) taskAttributes.get(TaskAttribute.FORCE_REGISTER));
                                break;
                            case RENEW_AUTH:
                                cdLatch = new CountDownLatch(Constants.RENEW_AUTH_LATCH_COUNT); // 1
                                SmartAgentManager.getInstance().renewAuthorization();
                                break;
                            case RENEW_REGISTRATION:
                                cdLatch = new CountDownLatch(Constants.RENEW_REG_LATCH_COUNT); // 1
                                SmartAgentManager.getInstance().renewIdCert();
                                break;
                            case DEREGISTER:
                                cdLatch = new CountDownLatch(Constants.DEREGISTER_LATCH_COUNT); // 1
                                SmartAgentManager.getInstance().deRegisterProduct();
                                break;
                            case SEND_ENTITLEMENTS:
                                @SuppressWarnings("unchecked")
                                List<Entitlement> entitlements = (List<Entitlement>) taskAttributes
                                        .get(TaskAttribute.ENTITLEMENTS);
                                // Needs one SUCCESS update per entitlement, so three entitlements
                                // need three updates. An empty list gives a count of zero, so the
                                // await returns true at once and the result is SUCCESS. A missing
                                // list throws here and ends as ERROR.
                                cdLatch = new CountDownLatch(entitlements.size());
                                SmartAgentManager.getInstance().sendEntitlements(entitlements);
                                break;
                            case CLEAR_LAST_SENT_ENTITLEMENT_INFO_LIST:
                                cdLatch = new CountDownLatch(Constants.CLEAR_ENTTITLEMENT_INFO_LIST_LATCH_COUNT); // 1
                                // The clearing runs inline, but the latch still has a count of 1.
                                // Unless updateTask reports SUCCESS for this type, the await ends
                                // in TIMEOUT.
                                SmartLicenseUtil.clearLastSentEntitlementInfoList();
                                break;
                            default:
                                log.debug("Unexpected TaskType received, taskType:" + taskType);
                                return new SmartLicenseResponse(ResultType.ERROR);
                        }
                        // Returns false once timeoutInMillis passes with the count above zero. A
                        // cancel(true) from updateTask interrupts this wait instead, and the
                        // resulting exception is caught below.
                        boolean isDone = cdLatch.await(timeoutInMillis, TimeUnit.MILLISECONDS);
                        if (isDone) {
                            // A fully counted-down REGISTER is reported as FAILURE if the manager
                            // still says the product is not registered.
                            if (TaskType.REGISTER.equals(taskType) && (!SmartAgentManager.getInstance().isRegistered())) {
                                resultType = ResultType.FAILURE;
                            } else {
                                resultType = ResultType.SUCCESS;
                            }
                        } else {
                            resultType = ResultType.TIMEOUT;
                        }
                    } catch (Exception e) {
                        // Covers manager exceptions, failed casts of the task attributes and
                        // interruption by cancel. Once the Future has been cancelled, submitTask
                        // never sees this value.
                        log.debug("Exception occured while performing the task:" + taskType, e);
                        resultType = ResultType.ERROR;
                    }
                    return new SmartLicenseResponse(resultType);
                }
            });
            // The map entry appears only after submission. An updateTask arriving before this line
            // finds no Future and is ignored.
            futures.put(taskType, future);
            // Blocks without its own time limit. The timeout is enforced inside the Callable, so
            // this returns roughly when the await ends.
            response = future.get();
        } catch (RejectedExecutionException ree) {
            response = new SmartLicenseResponse(ResultType.ERROR,
                    Optional.of(Constants.TASK_REJECTION_ERROR_MSG));
        } catch (CancellationException ce) {
            log.debug("CancellationException occured while performing the task:" + taskType, ce);
            // Cancellation only comes from an updateTask FAILURE. For registration, the failure
            // reason is read back from the agent's state.
            if (TaskType.REGISTER.equals(taskType)) {
                Optional<String> message = getRegistrationFailureReason();
                response = new SmartLicenseResponse(ResultType.FAILURE, message);
            } else {
                response = new SmartLicenseResponse(ResultType.FAILURE);
            }
        } catch (InterruptedException | ExecutionException e) {
            log.debug("Exception occured while performing the task:" + taskType, e);
            response = new SmartLicenseResponse(ResultType.ERROR);
        } finally {
            // Resetting the latch and the map entry lets the next submitTask pass the in-progress
            // check, and makes late updates for this type count as inactive.
            cdLatch = null;
            removeTask(taskType);
        }
        log.debug(String.format("Response received for the task: %s is %s:", taskType, response.toString()));
        return response;
    }
    
    /**
     * Update the status of task in the countdown latch
     * 
     * @param taskType
     *            lifecyle task
     * @param resultType
     *            success/failure
     */
    public void updateTask(TaskType taskType,
            com.cisco.ccbu.smartagentmanager.utils.Constants.ResultType resultType) {
        log.debug(String.format("Updating task %s. Result is %s", taskType, resultType));
        // Updates for a type with no running Future, or while no latch exists, are only logged.
        if (isTaskActive(taskType)) {
            if (com.cisco.ccbu.smartagentmanager.utils.Constants.ResultType.SUCCESS.equals(resultType)) {
                // Each SUCCESS removes one from the count. For REGISTER, the second SUCCESS lets
                // the worker's await return true.
                cdLatch.countDown();
            } else if (com.cisco.ccbu.smartagentmanager.utils.Constants.ResultType.FAILURE.equals(resultType)) {
                // Interrupts the worker's await and makes future.get in submitTask throw
                // CancellationException, which is mapped to FAILURE. Result values other than
                // SUCCESS and FAILURE change nothing.
                futures.get(taskType).cancel(true);
            }
        } else {
            log.debug("Ignoring the update request for inactive task: " + taskType);
        }
    }
    
    /**
     * Checks whether the task is submitted, not yet done and waiting on the latch
     * 
     * @param taskType
     *            lifecycle task
     * @return true if the task is active
     */
    private boolean isTaskActive(TaskType taskType) {
        // All three must hold: a Future stored for this type, that Future not finished, and a
        // latch present.
        return ((futures.get(taskType) != null) && (!futures.get(taskType).isDone()) && (cdLatch != null));
    }
    
    /**
     * When the task is complete, remove it from the map
     * 
     * @param taskType
     *            lifecycle task
     */
    private void removeTask(TaskType taskType) {
        futures.remove(taskType);
    }
    
    /**
     * 
     * @return optional registration failure reason
     */
    private Optional<String> getRegistrationFailureReason() {
        // The registration failure reason is preferred over the authorization one. The result
        // stays absent when neither flag is set or when reading the agent info throws.
        Optional<String> message = Optional.absent();
        try {
            if (SmartAgentManager.getInstance().getAgentInfo().isRegistrationFailed()) {
                message = Optional.of(
                        SmartLicenseUtil.formatFailureMessage(
                                SmartAgentManager.getInstance().getAgentInfo().getRegistrationFailedReason()));
            } else if (SmartAgentManager.getInstance().getAgentInfo().isAuthorizationFailed()) {
                message = Optional.of(SmartLicenseUtil.formatFailureMessage(SmartAgentManager.getInstance().getAgentInfo()
                        .getAuthorizationFailedReason()));
            } else {
                log.debug("Unknown error !! Registration failed notification received but registration and authorization actions have not failed !! ");
            }
        } catch (SmartAgentManagerException e) {
            log.debug("Exception occured while fetching the registration failure reason:", e);
        }
        return message;
    }
}
