package com.cisco.socket.impl;

import com.cisco.util.ListResourceBundle;

/**
 * The socket settings of the allocators, looked up by SocketManagerImpl.getPriority under
 * "&lt;subfacility&gt;_&lt;id&gt;" or "&lt;subfacility&gt;_&lt;id prefix&gt;_*"; none is set
 * here. Facilities may add their own table as Sockets_&lt;facility&gt;.
 */
public class Sockets extends ListResourceBundle {
	protected Object[][] getContents() {
		// Empty: every lookup misses this table unless a facility table sets the key.
		return new Object[][] {
		};
	}
}
