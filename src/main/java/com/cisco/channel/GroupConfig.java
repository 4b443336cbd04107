package com.cisco.channel;

/**
 * The configuration record of a channel group, as the repository stores it.
 */
public class GroupConfig {
}
