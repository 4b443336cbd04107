package com.cisco.user;

import java.util.NoSuchElementException;

/**
 * Iterates over users ({@link User} objects) read from the user directory.
 */
public interface UserIterator {

    /**
     * Unlike java.util.Iterator, hasNext can fail with a UserException; next cannot.
     */
    boolean hasNext() throws UserException;

    Object next() throws NoSuchElementException;
}
