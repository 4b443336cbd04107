package com.cisco.config;

import java.io.IOException;

/**
 * The persistence side of a configuration object: the manager's implementation writes it to
 * and reads it from its repository.
 */
public interface ConfigStub {

    ConfigSchema getSchema();

    void setSchema(ConfigSchema schema);

    /** Tells whether the repository holds a newer version than the one read. */
    boolean hasChanged();

    /** The record the object was read from or last written as; null for a new object. */
    ConfigRecord getBaseRecord();

    void create() throws IOException, ConfigException;

    /**
     * Unlike create and replace, this returns a Config and can also throw ClassNotFoundException,
     * so callers must handle a class that cannot be loaded.
     */
    Config store() throws IOException, ClassNotFoundException, ConfigException;

    void replace() throws IOException, ConfigException;

    void delete() throws ConfigException;

    void refresh() throws ConfigException;
}
