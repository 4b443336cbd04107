package com.cisco.contact;

/**
 * A loader of the contacts of a type, registered with the contact manager.
 */
public interface ContactLoader {
}
