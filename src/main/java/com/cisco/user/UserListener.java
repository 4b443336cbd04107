package com.cisco.user;

/**
 * Listens to the {@link UserEvent}s of the user manager.
 */
public interface UserListener extends com.cisco.event.EventListener {
}
