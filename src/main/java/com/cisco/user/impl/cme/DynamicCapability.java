package com.cisco.user.impl.cme;

import com.cisco.user.UserException;

/**
 * Capability that can be added to a user at runtime.
 * 
 */

interface DynamicCapability extends StandardCapability {

    /**
     * Called with the stub so the capability can attach itself to that user.
     */
    void add(CMEUserStubImpl stub) throws UserException;
}
