/*
 * Adapts one channel to the Async permit protocol on behalf of its group. Acquiring or unacquiring
 * returns the bare channel, or, when a collector is supplied, whatever the collector returns for
 * the group async and channel pair. Release, permit naming, getName and toString all forward to
 * the group async.
 */
package com.cisco.channel.impl;

import com.cisco.channel.Channel;
import com.cisco.lang.sync.Async;
import com.cisco.lang.sync.AttemptTimeoutException;
import com.cisco.lang.sync.PermitCollection;

class ChannelAsync extends Async {

    private final GroupStubImpl.AbstractAsyncImpl group;
    private final Channel channel;

    ChannelAsync(GroupStubImpl group, Channel channel) {

        this.group = group.getAsync();
        this.channel = channel;
    }

    protected Object acquire(Requester requester, PermitCollection.Collector collector)
        throws InterruptedException {

        if (collector != null)
            return collector.add(group, channel);
        else return channel;
    }

    /**
     * Same as acquire: either the collector's result or the bare channel, so both paths hand back
     * the same permit shape.
     */
    protected Object unacquire(Requester requester, PermitCollection.Collector collector)
        throws AttemptTimeoutException {

        if (collector != null)
            return collector.add(group, channel);
        else return channel;
    }

    protected String getPermitName(Object permit) {
        return group.getPermitName(permit);
    }
    public void release(Object permit) {
        group.release(permit);
    }
    public String getName() { return group.getName(); }
    public String toString() { return group.toString(); }
}
