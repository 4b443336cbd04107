/*
 * Declares leveled logging: text, parameter lists or throwables are written at an int level, and
 * isEnabled tests a level beforehand.
 */
package com.cisco.cluster.impl.base.log;

public interface LogService {
    public void write(int level, String msg);

    public void write(int level, String msg, Object[] params);

    public void write(int level, Throwable t);

    public void write(int level, String message, Throwable t);

    public boolean isEnabled(int level);
}
