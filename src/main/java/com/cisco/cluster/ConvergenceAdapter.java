package com.cisco.cluster;

/**
 * A ConvergenceListener that ignores every event; subclasses override the methods they need.
 */
public abstract class ConvergenceAdapter implements ConvergenceListener {

    /**
     * Each method is empty, so events a subclass does not override are dropped.
     */
    public void convergenceStarted(ConvergenceEvent event) {
    }

    public void convergenceCompleted(ConvergenceEvent event) {
    }

    public void convergenceRemoved(ConvergenceEvent event) {
    }
}
