package com.cisco.app.impl;

import com.cisco.app.ApplicationInterruption;

/**
 * Interruption used when a manual request to stop the debugged application is made.
 */
class AppTaskStopInterruption extends ApplicationInterruption
{
    /**
     * Create an application interruption with the specified stop message
     */
    public AppTaskStopInterruption()
    {
        // Fixed message; every stop request carries the same text.
        super("Manual request to stop the debugged application was successful.");
    }

    /**
     * A stop interruption matches an interruption equal to it.
     *
     * @param interruption an application interruption
     * @return <code>true</code> if the given interruption is equal to this interruption
     * @see ApplicationInterruption#matches(ApplicationInterruption)
     */
    public boolean matches(final ApplicationInterruption interruption)
    {
        // Relies on equals inherited from the superclass, so matching depends on how
        // ApplicationInterruption defines equality.
        return this.equals(interruption);
    }
}
