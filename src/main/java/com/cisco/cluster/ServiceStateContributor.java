package com.cisco.cluster;

/**
 * Contributes a state to the state of a service, until it unregisters.
 */
public interface ServiceStateContributor {

    Service getService();

    void contributeState(int state);

    int getLastContributedState();

    void unregister();
}
