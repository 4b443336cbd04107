package com.cisco.cluster.impl.cvd;

import java.util.ArrayList;
import java.util.List;

/**
 * this class is implemented as a "composite" to make it easy to treat
 * a set of CVDMasterImpl objects the same at the caller.
 *
 */
public class CVDMasterCompositeImpl implements CVDMaster
{
    /**
     * Calls are passed on to the masters in the order they were added. No deduplication is done,
     * so a master added twice is notified twice.
     */
    private final List masters = new ArrayList(7);
    
    public void add(CVDMasterImpl master)
    {
        if(master == null)
        {
            throw new NullPointerException("illegal null master");
        }
        
        this.masters.add(master);
    }
    
    public void localStateChanged(int newState) 
    {
        int size = masters.size();
        for(int i=0;i<size;i++)
        {
            CVDMasterImpl master = (CVDMasterImpl)masters.get(i);
            master.localStateChanged(newState);
        }
    }

    public void testMasterChange() 
    {
        int size = masters.size();
        for(int i=0;i<size;i++)
        {
            CVDMasterImpl master = (CVDMasterImpl)masters.get(i);
            master.testMasterChange();
        }
    }
}
