/*
 * Supplies the built-in default values for system properties as a table of key and value rows,
 * which it hands to the ListProperties superclass through getContents. The rows cover tracing,
 * logging, session, contact and application timing, cluster and RMI ports, event-queue and
 * performance settings, and Tomcat and bootstrap file locations.
 */
package com.cisco.manager.impl;

import com.cisco.dialog.RTPProperties;
import com.cisco.util.ListProperties;
import com.cisco.util.QueuedExecutor;

import org.apache.xerces.parsers.SAXParser;

/**
 * Default values for System properties
 *
 */
public class DefaultProperties extends ListProperties implements Constants {

	/**
	 * No setup is needed because all defaults live in the static CONTENTS table.
	 */
	public DefaultProperties() {
	}

	private static final long serialVersionUID = 9023415L;

    /**
     * Each row is {key, value}, and each value keeps the type written in the row. Node id, ports,
     * keepAlivePeriod and the RMI retry count are Integers, many timeouts and periods are Longs,
     * and the rest are Strings, so readers must not assume every default is a String. Path values
     * use backslash separators: "conf\\server.xml" is the text conf\server.xml, and the jasper
     * classpath is split by ';'. The codec default is built at class load by joining
     * RTPProperties.Payload.toString(4) and toString(2) with a comma.
     */
    private static final Object[][] CONTENTS = {
	//JAVA System properties
	{"java.runtime.trace.instructions", "false"},
	{"java.runtime.trace.method.calls", "false"},
	{"trace.console", "false"},
	
	//Cisco system properties
	//APPLICATIONS/SERVICES
	{"com.cisco.app.pkgs", ""},
	{"com.cisco.net.protocol.handler.pkgs", ""},
	//INBOUND/OUTBOUND ADAPTERS
	{"com.cisco.app.pkgs", ""},
	{"com.cisco.net.protocol.handler.pkgs", ""},
	//Prompt view
	{"com.cisco.prompt.tts.provider", ""},

       {"com.cisco.prompt.tts.fallback", "true"},

	{"com.cisco.cluster.node.id", 0},
	{"com.cisco.log.facility", "UNK"},
	{"com.cisco.log.writer", "com.cisco.log.impl.AlarmTraceLogWriterFactory"},
	{"com.cisco.log.xml.parser", SAXParser.class.getName()}, //Using Xerces2 as default XML parser
	{"com.cisco.log.executor", QueuedExecutor.class.getName()},
	{"com.cisco.log.trace.thread", "false"},
	{"com.cisco.log.trace.source", "false"},
	{"com.cisco.app.master", "true"}, 	
	{"com.cisco.session.id.block", "-1"},
	{"com.cisco.session.timeout", 1800000L},
	{"com.cisco.session.deadlock.timeout", 90000L},
	{"com.cisco.session.deadlock.period", 600000L},
	{"com.cisco.session.deadlock.count", "10"}, //sessions
	{"com.cisco.app.deadlock.timeout", 300000L},
	{"com.cisco.app.deadlock.period", 600000L},
	{"com.cisco.app.deadlock.count", "-1"},
	{"com.cisco.contact.timeout", 5000L},
	{"com.cisco.contact.deadlock.timeout", 20000L},
	{"com.cisco.contact.deadlock.duration", 600000L},
	{"com.cisco.contact.deadlock.period", 600000L},
	{"com.cisco.contact.deadlock.count", "10"},
	{"com.cisco.dialog.codec", RTPProperties.Payload.toString(4)+','+RTPProperties.Payload.toString(2)},
	{"com.cisco.manager.managers", ""},
	{"mgrmgrstate", ""},
	{"com.cisco.manager.rmi.port", 1099},
	{"com.cisco.cluster.heartbeat.port", 6701},
	{"com.cisco.cluster.masterlistener.port", 3001},
	{"com.cisco.manager.rmiregistry", "no_registry"},   

	//Event-Queue properties
	{"com.cisco.event.EventQueueNumThreads", "24"},
	{"com.cisco.event.InQueueThreshold", "1000"},
	{"com.cisco.event.ToDispatchThreshold", "20"},
	
	//Performance Properties
	{"com.cisco.perf.PerfEnable", "false"},
	{"com.cisco.perf.PerfJavaMemoryInterval", "60"},


    {"com.cisco.manager.keepAlivePeriod", 60000},

    {"com.cisco.ldap.retry.count", "30"},
    
    {"java.beans.Beans.DesignTime", "false"},

	{"com.cisco.tomcat.enable", "false"},
	
	{"com.cisco.database.flag","false"},
	
	//UCCX Support for tomcat. Specifies the config to be used
	{"com.cisco.manager.tomcat.configfile", "conf\\server.xml"},
	
	{ "com.cisco.manager.bootstrap.file", "ClusterData\\profile.ini" },
	
	//UCCX Support for tomcat. Specifies the CLASSPATH to be used
	{ "com.cisco.manager.tomcat.jasper.classpath", "lib\\jasper.jar;java\\current\\lib\\rt.jar;lib\\servlet_2_2.jar" },
	
	//UCCX Support for tomcat home directory

	{"com.cisco.manager.tomcat.home", "tomcat"},

	{"com.cisco.manager.rmi.retry.count", 6},
	{"com.cisco.manager.rmi.retry.period", 30000L},
	
	{"com.cisco.config.dba.initWaitPeriod", 60000L},
	//Indicates if the jmx events needs to be notified regarding config change
       {"com.cisco.config.notify.flag","false"},
    };

		/**
		 * Returns the same static array on every call rather than a copy, so a change a caller
		 * makes to it is seen by every instance.
		 */
		protected Object[][] getContents() {
			return CONTENTS;
		}
}
