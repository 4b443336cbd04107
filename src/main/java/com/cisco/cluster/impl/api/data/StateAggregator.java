/*
 * Folds child state codes 0 to 6 into one parent state: init clears the counts, addChildState
 * tallies each child, and getAggregatedState decides.
 */
package com.cisco.cluster.impl.api.data;

import java.io.Serializable;

public class StateAggregator implements Serializable,Cloneable {
	
	/**
	 * Transient, so deserialization leaves every count at zero rather than carrying the sender's
	 * tallies.
	 */
	private transient int unknownCnt = 0;
	private transient int initializingCnt = 0;
	private transient int inServiceCnt = 0;
	private transient int outOfServiceCnt = 0;
	private transient int shuttingDownCnt = 0;
	private transient int shutdownCnt = 0;
	private transient int partialServiceCnt = 0;
	
	public void init() {
		unknownCnt = 0;
		initializingCnt = 0;
		inServiceCnt = 0;
		outOfServiceCnt = 0;
		shuttingDownCnt = 0;
		shutdownCnt = 0;
		partialServiceCnt = 0;
	}
	
	/**
	 * Codes outside 0 to 6 fall into the empty default and are never counted.
	 */
	public void addChildState(int state) {
		switch(state) {
		
			case 0: // unknown
				unknownCnt++;
				break;
			case 1: // initializing
				initializingCnt++;
				break;
			case 2: // in service
				inServiceCnt++;
				break;
			case 3: // out of service
				outOfServiceCnt++;
				break;
			case 4: // shutting down
				shuttingDownCnt++;
				break;
			case 5: // shut down
				shutdownCnt++;
				break;
			case 6: // partially in service
				partialServiceCnt++;
				break;	
			default:
		}
	}
	
	public int getAggregatedState() {
		
		int total = unknownCnt + initializingCnt + inServiceCnt + outOfServiceCnt + 
					shuttingDownCnt + shutdownCnt + partialServiceCnt;
		
		// An empty aggregator has total and unknownCnt both zero, so it reports 0.
		if(total == unknownCnt)
			return 0;
		
		if(total == inServiceCnt)
			return 2;
		
		if(total == outOfServiceCnt)
			return 3;
		
		if(total == shutdownCnt)
			return 5;
		
		// Three children shut down plus one shutting down gives total 4, equal to this sum, so the
		// result is 4.
		if(total == (shutdownCnt + shuttingDownCnt))
			return 4;
			
		if(total == initializingCnt)
			return 1;
		
		// mixed child states
		return 6;
	}

}
