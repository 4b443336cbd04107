/*
 * Gives each process method here a body that throws IllegalStateException naming the command, so a
 * subclass overrides only the commands it handles and any other command that reaches it fails
 * instead of being dropped. Commands reach these methods by double dispatch: a command's
 * process(CmdProcessor) passes itself to the one method for its type, as
 * ComponentDisableControllerOperationCmdImpl does with
 * processComponentDisableControllerOperationCmd. The class has no fields, so an instance needs no
 * setup and concurrent calls share nothing. No method here ever returns its boolean; the result
 * always comes from a subclass override.
 */
package com.cisco.cluster.impl.api.cmd;

/**
 * Default adapter class for the command processor. All the methods
 * raise exception to indicate that an implementation is expected.
 * 
 * @see CmdProcessor
 */
public class CmdProcessorAdapter implements CmdProcessor {

    /**
     * {@inheritDoc}
     */
    public boolean processClusterSnapshotCmd(ClusterSnapshotCmdImpl cmd) {
        // The message is built by string concatenation, which calls cmd.toString(); a null cmd
        // yields "Not implemented: process null" rather than a NullPointerException.
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processNodeSnapshotCmd(NodeSnapshotCmdImpl cmd) {
        // IllegalStateException is unchecked, so it leaves this method, and the command's process
        // call that led here, without any throws clause, and reaches whoever dispatched the
        // command.
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processNodeLeaveCmd(NodeLeaveCmdImpl cmd) {
        // A subclass that wants to accept and ignore this command must override the method and
        // return a value itself, since delegating to super only throws.
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processClusterContextPutEntryCmd(ClusterContextPutEntryCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processClusterContextRemoveEntryCmd(ClusterContextRemoveEntryCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processNodeRemoveControllerOperationCmd(NodeRemoveControllerOperationCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processNodeRestartControllerOperationCmd(NodeRestartControllerOperationCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processNodeDeactivateControllerOperationCmd(NodeDeactivateControllerOperationCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processComponentEnableControllerOperationCmd(ComponentEnableControllerOperationCmdImpl cmd) {
        // Worked case: a ComponentEnableControllerOperationCmdImpl for node 3 and type "X" renders
        // through its base toString("Enable"), giving "Not implemented: process
        // ComponentEnableControllerOperationCmdI nodeId=3 targetComponentType=X".
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processComponentDisableControllerOperationCmd(ComponentDisableControllerOperationCmdImpl cmd) {
        // Reached from ComponentDisableControllerOperationCmdImpl.process; its toString("Disable")
        // supplies the text after "process ", so the message names both the node id and the
        // component type.
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processComponentValidateRequestCmd(ComponentValidateRequestCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processComponentInvalidateRequestCmd(ComponentInvalidateRequestCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceStartControllerOperationCmd(ServiceStartControllerOperationCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceStopControllerOperationCmd(ServiceStopControllerOperationCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceRestartControllerOperationCmd(ServiceRestartControllerOperationCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceActivateControllerOperationCmd(ServiceActivateControllerOperationCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceDeactivateControllerOperationCmd(ServiceDeactivateControllerOperationCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceDumpThreadsControllerOperationCmd(ServiceDumpThreadsControllerOperationCmdImpl cmd) {
        // The service-level dump, VM-parameter and control-break handlers and the JavaService ones
        // further down are separate methods, so overriding one family leaves the other still
        // throwing.
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceDumpMemoryControllerOperationCmd(ServiceDumpMemoryControllerOperationCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceSetVmParamsControllerOperationCmd(ServiceSetVmParamsControllerOperationCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceSendControlBreakToJVMControllerOperationCmd(ServiceSendControlBreakToJVMControllerOperationCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processJavaServiceThreadDumpCmd(JavaServiceThreadDumpCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processJavaServiceMemoryDumpCmd(JavaServiceMemoryDumpCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processJavaServiceSetVmParamsCmd(JavaServiceSetVmParamsCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processJavaServiceSendControlBreakToJVMCmd(JavaServiceSendControlBreakToJVMCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceStateChangedCmd(ServiceStateChangedCmdImpl cmd) {
        // This object keeps no state, so the throw leaves nothing half-updated here; any partial
        // effect of the command belongs to the caller that dispatched it.
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processNodeIncrementalUpdateCmd(NodeIncrementalUpdateCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processComponentValidationUpdateCmd(ComponentValidationUpdateCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processConvergenceStartedCmd(ConvergenceStartedCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
     @Override
    public boolean processConvergenceCompletedCmd(ConvergenceCompletedCmdImpl cmd) {
        // With @Override, renaming or retyping the interface method turns this body into a compile
        // error instead of a stray overload that dispatch would never reach.
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

     /**
      * Unlike its neighbours this method has no javadoc, but it overrides the interface method the
      * same way and throws for any MasterConvergenceCmdImpl that reaches an adapter subclass which
      * did not override it.
      */
     @Override
     public boolean processMasterConvergenceCmd(MasterConvergenceCmdImpl cmd) {
         throw new IllegalStateException("Not implemented: process " + cmd);
     }

     /**
      * Overrides the interface method like the one above; master convergence started, master
      * convergence and master convergence completed are separate handlers, each needing its own
      * override.
      */
     @Override
     public boolean processMasterConvergenceStartedCmd(MasterConvergenceStartedCmdImpl cmd) {
         throw new IllegalStateException("Not implemented: process " + cmd);
     }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean processMasterConvergenceCompletedCmd(MasterConvergenceCompletedCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processResponseCmd(ResponseCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processSetPrimaryRequestCmd(SetPrimaryRequestCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processChangePrimaryCmd(ChangePrimaryCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processReElectMasterCmd(ReElectMasterCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processComponentEnableRequestCmd(ComponentEnableRequestCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processComponentDisableRequestCmd(ComponentDisableRequestCmdImpl cmd) {
        // Worked case: a ComponentDisableRequestCmdImpl from service "S" for node 2, type "X" and
        // sequence number 7 gives "Not implemented: process ComponentDisableRequestCmdImpl
        // targetNodeId=2 targetComponentType=X sourceServiceName=S seqN=7".
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceStartRequestCmd(ServiceStartRequestCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceStopRequestCmd(ServiceStopRequestCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceRestartRequestCmd(ServiceRestartRequestCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceActivateRequestCmd(ServiceActivateRequestCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceDeactivateRequestCmd(ServiceDeactivateRequestCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processCreateServiceRequestCmdImpl(CreateServiceRequestCmdImpl cmd) {
        // This method name ends in CmdImpl, as does processHealthTokenCmdImpl below, so an
        // override in a subclass must use that exact spelling to replace the throwing body.
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processHealthTokenCmdImpl(HealthTokenCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processComponentActivationTimeCmd(ComponentActivationTimeCmdImpl cmd) {
        // ComponentActivationTimeCmdImpl.process lands here; for node 1, type "X" and time 500 the
        // message reads "Not implemented: process ComponentActivationTimeCmd nodeId=1,
        // targetComponentType=X, activationTime=500".
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processAcquireStrictMutexRequestCmd(AcquireStrictMutexRequestCmdImpl cmd) {
        // The strict mutex acquire, release and ack handlers, and the relaxed acquire, release,
        // ack and drop handlers below, throw independently; a subclass must override every one of
        // them it can receive.
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processReleaseStrictMutexCmd(ReleaseStrictMutexCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processAckStrictMutexCmd(AckStrictMutexCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processAcquireRelaxedMutexRequestCmd(AcquireRelaxedMutexRequestCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processReleaseRelaxedMutexCmd(ReleaseRelaxedMutexCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processAckRelaxedMutexCmd(AckRelaxedMutexCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processDropRelaxedMutexCmd(DropRelaxedMutexCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processMasterElectionProposeCmd(MasterElectionProposeCmdImpl cmd) {
        // The election propose, ack and nack handlers are separate, so a processor taking part in
        // an election needs all three overridden, or the first unhandled reply throws.
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processMasterElectionAckCmd(MasterElectionAckCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processMasterElectionNAckCmd(MasterElectionNAckCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processServiceValidationCmd(ServiceValidationCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processNodeControllerAddToClusterRequestCmd(NodeControllerAddToClusterRequestCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processNodeAddedToClusterCmd(NodeAddedToClusterCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
    public boolean processNodeIdChangedCmd(NodeIdChangedCmdImpl cmd) {
        // The message string is built before the throw, so the command's toString runs here first;
        // if it throws, that exception replaces the IllegalStateException.
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
	 * {@inheritDoc}
	 */
    public boolean processNodeConfigurationChangedCmd(NodeConfigurationChangedCmdImpl cmd) {
        throw new IllegalStateException("Not implemented: process " + cmd);
    }

    /**
     * {@inheritDoc}
     */
     @Override
     public boolean processClusterControllerSetNTPAddressRequestCmd(ClusterControllerSetNTPAddressRequestCmdImpl cmd) {
         // Overrides the interface method; the exception text comes from the request command's own
         // toString, whatever form that class gives it.
         throw new IllegalStateException("Not implemented: process " + cmd);
     }

     /**
      * No javadoc, but it overrides the interface method and throws like the rest for any
      * NodeControllerInstallJtapiRequestCmdImpl reaching a processor that has not overridden it.
      */
     @Override
     public boolean processNodeControllerInstallJtapiRequestCmd(NodeControllerInstallJtapiRequestCmdImpl cmd) {
         throw new IllegalStateException("Not implemented: process " + cmd);
     }

    /**
     * {@inheritDoc}
     */
     @Override
     public boolean processNodeControllerPurgeDatabaseRequestCmd(NodeControllerPurgeDatabaseRequestCmdImpl cmd) {
         throw new IllegalStateException("Not implemented: process " + cmd);
     }

    /**
     * {@inheritDoc}
     */
     @Override
     public boolean processNodeUpdatePropertyCmd(NodeUpdatePropertyCmdImpl cmd) {
         throw new IllegalStateException("Not implemented: process " + cmd);
     }

     /**
      * The method name omits the NodeController prefix that its parameter type carries, so a
      * subclass must override processDownloadFIPSDependenciesRequestCmd exactly; a method named
      * after the class would be a new, undispatched method.
      */
     @Override
     public boolean processDownloadFIPSDependenciesRequestCmd(NodeControllerDownloadFIPSDependenciesRequestCmdImpl cmd) {
         throw new IllegalStateException("Not implemented: process " + cmd);
     }

     /**
     * {@inheritDoc}
     */
     @Override
     public boolean processServiceStateContributorRegisterOperationCmd(ServiceStateContributorRegisterOperationCmdImpl cmd) {
         // The register, set-state and unregister handlers for service state contributors are
         // separate; overriding register alone still leaves later set-state or unregister commands
         // throwing.
         throw new IllegalStateException("Not implemented: process " + cmd);
     }

     /**
     * {@inheritDoc}
     */
     @Override
     public boolean processServiceStateContributorSetStateOperationCmd(ServiceStateContributorSetStateOperationCmdImpl cmd) {
         throw new IllegalStateException("Not implemented: process " + cmd); 
     }

     /**
     * {@inheritDoc}
     */
     @Override
     public boolean processServiceStateContributorUnregisterOperationCmd(ServiceStateContributorUnregisterOperationCmdImpl cmd) {
         // Same throwing body as its siblings; the exception reaches whichever caller invoked the
         // command's process method with this adapter or a subclass.
         throw new IllegalStateException("Not implemented: process " + cmd); 
     }

     /**
     * {@inheritDoc}
     */
     @Override
     public boolean processNodeRemoveRequestCmd(NodeRemoveRequestCmdImpl cmd) {
         // Last handler in the adapter; a subclass that overrides none of these methods throws for
         // every command dispatched to it.
         throw new IllegalStateException("Not implemented: process " + cmd); 
     }
}
