/*
 * Walks a Vector of users in insertion order, using a cursor index. populate does nothing in this
 * class, so the list stays empty unless usersInIterator is filled directly.
 */
package com.cisco.user.impl;

import com.cisco.user.UserException;
import com.cisco.user.UserIterator;

import java.util.NoSuchElementException;
import java.util.Vector;

public class FileUserIterator implements UserIterator {

    protected Vector usersInIterator;
    /**
     * Index of the next element to return; it equals the size once the iterator is exhausted.
     */
    protected int curIndex;

    public FileUserIterator() {
    	usersInIterator = new Vector(10);
    	curIndex = 0;
    }

    public void populate() throws UserException, NumberFormatException {}
        	
    public boolean hasNext() throws UserException {
    	return (curIndex < usersInIterator.size());
    }

    public Object next() throws NoSuchElementException {
		// Once the cursor reaches the size, this throws instead of returning null. Otherwise it
		// returns the element and advances the cursor by one.
		if (curIndex >= usersInIterator.size()) {
		    throw new NoSuchElementException("UserIterator.next() - Past the end of Iterator");
		}
		return usersInIterator.elementAt(curIndex++);
    }
}
