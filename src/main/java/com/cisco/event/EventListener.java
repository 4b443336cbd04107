package com.cisco.event;

/**
 * Base of the listeners of engine events.
 */
public interface EventListener extends java.util.EventListener {
}
