package com.cisco.executor.impl;

import com.cisco.util.ListResourceBundle;

/**
 * The thread priorities of the executors, looked up by ExecutorManagerImpl.getPriority under
 * "&lt;subfacility&gt;_&lt;id&gt;" or "&lt;subfacility&gt;_&lt;id prefix&gt;_*"; an executor
 * not listed runs at the normal priority 5, and priority 10 takes the high priority pool.
 * Facilities may add their own table as ExecutorPriorities_&lt;facility&gt;.
 */
public class ExecutorPriorities extends ListResourceBundle {
	protected Object[][] getContents() {
		// Left empty, so only the facility tables can change a priority.
		return new Object[][] {
		};
	}
}
