package com.cisco.config;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * Iterates the records a repository returns for a query, reading them as needed.
 */
public interface ConfigIterator {

    /**
     * May read the next record from the repository, hence the checked exceptions.
     */
    boolean hasNext() throws ConfigException, IOException, ClassNotFoundException;

    Object next() throws NoSuchElementException;
}
