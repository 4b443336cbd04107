package com.cisco.manager;

import com.cisco.services.Services;
import com.cisco.util.ConfigProperties;

/**
 * What a manager sees of the manager manager that created it.
 */
public interface ManagerContainer {

    /** The engine's settings, read from the properties file under the root folder. */
    ConfigProperties getConfig();

    /** The manager of the given API class (or implementation class), or null. */
    Manager getManager(Class clazz);

    /**
     * The services of the engine that created the manager.
     */
    Services getService();

    /**
     * The class loader the container loads manager classes with.
     */
    ClassLoader getClassLoader();

    /** Whether a failed RMI registry lookup is retried. */
    boolean isRegistryRetry();
}
