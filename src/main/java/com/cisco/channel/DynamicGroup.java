package com.cisco.channel;

/**
 * A group that creates its channels on demand (Group.createChannel).
 */
public interface DynamicGroup {
}
