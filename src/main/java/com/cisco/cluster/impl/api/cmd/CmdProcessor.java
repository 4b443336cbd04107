/*
 * Double-dispatch target for commands. Each command's process(CmdProcessor) shown here calls
 * exactly one of these methods, passing itself, and returns that method's boolean unchanged. The
 * implementation therefore receives the concrete command type without instanceof checks. A class
 * implementing this interface must provide every method, so adding one here requires a change in
 * each implementation.
 */
package com.cisco.cluster.impl.api.cmd;

/**
 * Visitor like interface for processing Cmd implementations. 
 * Each Cmd implementation contains a process() method which calls
 * one of the processXYZ() functions in CmdProcessor which will do the actual
 * work. When adding a new Cmd implementation, this interface needs to be
 * updated to add the matching processXYZ() method.
 * 
 */
public interface CmdProcessor
{
    /**
     * Reached from ClusterSnapshotCmdImpl.process. The argument exposes the snapshot bytes through
     * getBuffer and the subscriber through getRemoteSubscriber.
     */
    public boolean processClusterSnapshotCmd(ClusterSnapshotCmdImpl cmd);
    public boolean processNodeSnapshotCmd(NodeSnapshotCmdImpl cmd);
    public boolean processNodeLeaveCmd(NodeLeaveCmdImpl cmd);

    /**
     * Reached from ClusterContextPutEntryCmdImpl.process. The key, target service id and container
     * are available through the command's getters.
     */
    public boolean processClusterContextPutEntryCmd(ClusterContextPutEntryCmdImpl cmd);
    /**
     * Reached from ClusterContextRemoveEntryCmdImpl.process. Only the key and target fields
     * identify the entry, since the command carries no value.
     */
    public boolean processClusterContextRemoveEntryCmd(ClusterContextRemoveEntryCmdImpl cmd);

    /**
     * Each handler is chosen by the command's own process method, not by overloading. Every method
     * name is distinct, so a command calling the wrong one would still compile if the parameter
     * type matched.
     */
    public boolean processNodeRemoveControllerOperationCmd(NodeRemoveControllerOperationCmdImpl cmd);
    public boolean processNodeRestartControllerOperationCmd(NodeRestartControllerOperationCmdImpl cmd);
    public boolean processNodeDeactivateControllerOperationCmd(NodeDeactivateControllerOperationCmdImpl cmd);
    public boolean processComponentEnableControllerOperationCmd(ComponentEnableControllerOperationCmdImpl cmd);
    public boolean processComponentDisableControllerOperationCmd(ComponentDisableControllerOperationCmdImpl cmd);
    public boolean processComponentValidateRequestCmd(ComponentValidateRequestCmdImpl cmd);
    public boolean processComponentInvalidateRequestCmd(ComponentInvalidateRequestCmdImpl cmd);

    public boolean processServiceStartControllerOperationCmd(ServiceStartControllerOperationCmdImpl cmd);
    public boolean processServiceStopControllerOperationCmd(ServiceStopControllerOperationCmdImpl cmd);
    public boolean processServiceRestartControllerOperationCmd(ServiceRestartControllerOperationCmdImpl cmd);
    public boolean processServiceActivateControllerOperationCmd(ServiceActivateControllerOperationCmdImpl cmd);
    public boolean processServiceDeactivateControllerOperationCmd(ServiceDeactivateControllerOperationCmdImpl cmd);

    public boolean processServiceDumpThreadsControllerOperationCmd(ServiceDumpThreadsControllerOperationCmdImpl cmd);

    public boolean processServiceDumpMemoryControllerOperationCmd(ServiceDumpMemoryControllerOperationCmdImpl cmd);

    public boolean processServiceSetVmParamsControllerOperationCmd(ServiceSetVmParamsControllerOperationCmdImpl cmd);

    public boolean processServiceSendControlBreakToJVMControllerOperationCmd(ServiceSendControlBreakToJVMControllerOperationCmdImpl cmd);

    public boolean processJavaServiceThreadDumpCmd(JavaServiceThreadDumpCmdImpl cmd);

    public boolean processJavaServiceMemoryDumpCmd(JavaServiceMemoryDumpCmdImpl cmd);

    public boolean processJavaServiceSetVmParamsCmd(JavaServiceSetVmParamsCmdImpl cmd);

    public boolean processJavaServiceSendControlBreakToJVMCmd(JavaServiceSendControlBreakToJVMCmdImpl cmd);

    public boolean processServiceStateChangedCmd(ServiceStateChangedCmdImpl cmd);

    public boolean processNodeIncrementalUpdateCmd(NodeIncrementalUpdateCmdImpl cmd);
    public boolean processComponentValidationUpdateCmd(ComponentValidationUpdateCmdImpl cmd);
    
    public boolean processConvergenceStartedCmd(ConvergenceStartedCmdImpl cmd);
    public boolean processConvergenceCompletedCmd(ConvergenceCompletedCmdImpl cmd);
    public boolean processMasterConvergenceCmd(MasterConvergenceCmdImpl cmd);
    public boolean processMasterConvergenceStartedCmd(MasterConvergenceStartedCmdImpl cmd);
    public boolean processMasterConvergenceCompletedCmd(MasterConvergenceCompletedCmdImpl cmd);

    /**
     * Whatever boolean a handler returns becomes the return value of the calling command's
     * process.
     */
    public boolean processResponseCmd(ResponseCmdImpl cmd);
    
    public boolean processSetPrimaryRequestCmd(SetPrimaryRequestCmdImpl cmd);
    public boolean processChangePrimaryCmd(ChangePrimaryCmdImpl cmd);
    
    public boolean processReElectMasterCmd(ReElectMasterCmdImpl cmd);
    
    public boolean processComponentEnableRequestCmd(ComponentEnableRequestCmdImpl cmd);
    public boolean processComponentDisableRequestCmd(ComponentDisableRequestCmdImpl cmd);
    
    /**
     * This name and the next end in "Impl", unlike the others, so searching by the "process...Cmd"
     * pattern alone misses them.
     */
    public boolean processCreateServiceRequestCmdImpl(CreateServiceRequestCmdImpl cmd);
    
    public boolean processHealthTokenCmdImpl(HealthTokenCmdImpl cmd);

    public boolean processComponentActivationTimeCmd(ComponentActivationTimeCmdImpl cmd);
    
    public boolean processAcquireStrictMutexRequestCmd(AcquireStrictMutexRequestCmdImpl cmd);
    public boolean processReleaseStrictMutexCmd(ReleaseStrictMutexCmdImpl cmd);
    public boolean processAckStrictMutexCmd(AckStrictMutexCmdImpl cmd);

    public boolean processAcquireRelaxedMutexRequestCmd(AcquireRelaxedMutexRequestCmdImpl cmd);
    public boolean processReleaseRelaxedMutexCmd(ReleaseRelaxedMutexCmdImpl cmd);
    public boolean processAckRelaxedMutexCmd(AckRelaxedMutexCmdImpl cmd);
    public boolean processDropRelaxedMutexCmd(DropRelaxedMutexCmdImpl cmd);
    
    public boolean processMasterElectionProposeCmd(MasterElectionProposeCmdImpl cmd);
    public boolean processMasterElectionAckCmd(MasterElectionAckCmdImpl cmd);
    public boolean processMasterElectionNAckCmd(MasterElectionNAckCmdImpl cmd);
    public boolean processServiceValidationCmd(ServiceValidationCmdImpl cmd);
    
    public boolean processNodeControllerAddToClusterRequestCmd(NodeControllerAddToClusterRequestCmdImpl cmd);
    public boolean processNodeAddedToClusterCmd(NodeAddedToClusterCmdImpl cmd);
    public boolean processNodeIdChangedCmd(NodeIdChangedCmdImpl cmd);
    public boolean processNodeConfigurationChangedCmd(NodeConfigurationChangedCmdImpl cmd);

    /**
     * Reached from ClusterControllerSetNTPAddressRequestCmdImpl.process. An implementation can
     * read isFirstPass and call setFirstPass to tell the two passes apart on the same object.
     */
    public boolean processClusterControllerSetNTPAddressRequestCmd(ClusterControllerSetNTPAddressRequestCmdImpl cmd);
    /**
     * This method's name does not mirror its parameter type's name. When tracing which command
     * reaches it, search by NodeControllerDownloadFIPSDependenciesRequestCmdImpl.
     */
    public boolean processDownloadFIPSDependenciesRequestCmd(NodeControllerDownloadFIPSDependenciesRequestCmdImpl cmd);
    public boolean processNodeControllerInstallJtapiRequestCmd(NodeControllerInstallJtapiRequestCmdImpl cmd);
    public boolean processNodeControllerPurgeDatabaseRequestCmd(NodeControllerPurgeDatabaseRequestCmdImpl cmd);

    public boolean processNodeUpdatePropertyCmd(NodeUpdatePropertyCmdImpl cmd);
    
    public boolean processServiceStateContributorRegisterOperationCmd(ServiceStateContributorRegisterOperationCmdImpl cmd);
    public boolean processServiceStateContributorUnregisterOperationCmd(ServiceStateContributorUnregisterOperationCmdImpl cmd);
    public boolean processServiceStateContributorSetStateOperationCmd(ServiceStateContributorSetStateOperationCmdImpl cmd);
    
    public boolean processServiceStartRequestCmd(ServiceStartRequestCmdImpl cmd);
    public boolean processServiceStopRequestCmd(ServiceStopRequestCmdImpl cmd);
    public boolean processServiceRestartRequestCmd(ServiceRestartRequestCmdImpl cmd);
    public boolean processServiceActivateRequestCmd(ServiceActivateRequestCmdImpl cmd);
    public boolean processServiceDeactivateRequestCmd(ServiceDeactivateRequestCmdImpl cmd);
    
    /**
     * A new command type needs a matching method added to this interface, and its process must
     * call that method so dispatch reaches it.
     */
    public boolean processNodeRemoveRequestCmd(NodeRemoveRequestCmdImpl cmd);
}
