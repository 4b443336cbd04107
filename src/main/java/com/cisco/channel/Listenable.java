package com.cisco.channel;

/**
 * A channel whose state changes are posted as channel events.
 */
public interface Listenable {
}
