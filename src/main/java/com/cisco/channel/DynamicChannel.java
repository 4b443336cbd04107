package com.cisco.channel;

/**
 * A channel created on demand by its dynamic group.
 */
public interface DynamicChannel {
}
