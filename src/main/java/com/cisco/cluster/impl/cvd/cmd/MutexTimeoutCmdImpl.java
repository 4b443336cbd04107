/*
 * Command reporting that a mutex timed out. It pairs the mutex controller with the affected mutex
 * info so that processMutexTimeoutCmd receives both.
 */
package com.cisco.cluster.impl.cvd.cmd;

import com.cisco.cluster.impl.api.cmd.CmdImpl;
import com.cisco.cluster.impl.api.cmd.CmdProcessor;
import com.cisco.cluster.impl.cvd.mutex.MutexControllerImpl;
import com.cisco.cluster.impl.cvd.mutex.MutexInfo;

/**
 * Notifing a timeout mutex.
 */
public class MutexTimeoutCmdImpl extends CmdImpl {
    private final MutexControllerImpl controller;
    private final MutexInfo mutexInfo;
    public MutexTimeoutCmdImpl(MutexControllerImpl controller, MutexInfo mutexInfo) {
        // Neither argument is checked here, but toString calls controller.getName(), so toString
        // needs a controller to have been given.
        this.controller = controller;
        this.mutexInfo = mutexInfo;
    }

    public final MutexControllerImpl getMutexControllerImpl() {
        return controller;
    }

    public final MutexInfo getMutexInfo() {
        return mutexInfo;
    }

    public boolean process(CmdProcessor p) {
        return ((CVDCmdProcessor)p).processMutexTimeoutCmd(this);
    }

    public String toString() {
        return "MutexTimeoutCmd for " + controller.getName() + ", " + mutexInfo;
    }
}
