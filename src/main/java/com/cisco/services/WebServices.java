package com.cisco.services;

import org.apache.catalina.Container;
import org.apache.catalina.Valve;
import org.apache.catalina.startup.Catalina;

import com.cisco.manager.impl.ManagerValve;

/**
 * The engine's web container: its port, its host and the manager valve that routes requests by
 * path prefix.
 */
public interface WebServices {

    /** The HTTP port, or -1 when unknown. */
    int getPort();

    /**
     * The Catalina instance running the web container.
     */
    Catalina getCatalina();

    /** The host that web applications are added to. */
    Container getContainer();

    /**
     * The valve that add registers prefixes with.
     */
    ManagerValve getManagerValve();

    /** Routes the requests whose servlet path begins with the prefix to the valve. */
    boolean add(String prefix, Valve valve);
}
