package com.cisco.wfframework.remote.engine;

import com.cisco.expression.ExpressionException;
import com.cisco.expression.TextExpression;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote debugger's handle on a workflow task being debugged.
 */
public interface RemoteWorkflowTask extends Remote
{
    void stop() throws RemoteException;

    boolean step() throws RemoteException;

    /**
     * Evaluates the expression in the debugged task and answers the result as text; an expression
     * that cannot be evaluated raises ExpressionException.
     */
    String evaluate(TextExpression expr) throws RemoteException, ExpressionException;
}
