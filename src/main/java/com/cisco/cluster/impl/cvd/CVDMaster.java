/*
 * Master-election hooks: react to a local state change or re-test mastership.
 */
package com.cisco.cluster.impl.cvd;

public interface CVDMaster 
{
    void localStateChanged(int newState);
    
    void testMasterChange();
}
