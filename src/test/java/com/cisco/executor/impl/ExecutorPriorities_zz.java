package com.cisco.executor.impl;

import com.cisco.util.ListResourceBundle;

/**
 * The priority table of the test facility "zz".
 */
public class ExecutorPriorities_zz extends ListResourceBundle {
	/**
	 * Keys are the algorithm and a name joined by "_". A trailing * matches any rest. "x" is not a
	 * number.
	 */
	protected Object[][] getContents() {
		return new Object[][] {
			{ "ALGO_A_B_C", "10" },
			{ "ALGO_X_*", "7" },
			{ "ALGO_BAD_*", "x" },
		};
	}
}
