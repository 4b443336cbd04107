/*
 * Adapts the logging framework's writer interface to a tracing service and an alarm service.
 * getWriter builds a new anonymous writer on each call, with its own tracing service for the
 * facility and an alarm service tied to that tracing's error trace. Trace calls and level enabling
 * go to the tracing service; alarm calls first turn their positional parameter arrays into named
 * string parameters. setLogger, setConfig and destroy do nothing.
 */
package com.cisco.log.impl;

import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.services.alarm.ParameterList;
import com.cisco.util.ConfigProperties;
import com.cisco.wfframework.system.WFAlarmService;
import com.cisco.wfframework.system.WFTracingService;

import java.util.HashMap;
import java.util.Map;

public class
    WFLogWriterFactory
implements LogWriterFactory, LogLevels
{
    private Map cache = new HashMap();

    public int
    getState()
    {
        return 2;
    }

    public void
    setLogger(Logger logger) {}

    public void
    setConfig(LogProperties sys, ConfigProperties config) {}

    public void
    setCache(Map cache)
    {
        this.cache = cache;
    }

    public void
    destroy() {}

    public LogWriter
    getWriter(String facility, String subfacility)
    {
        // Each call creates fresh tracing and alarm services, so two writers for the same facility
        // and subfacility do not share them.
        return new LogWriter()
        {
            private final WFTracingService tracing = new WFTracingService(facility);
            private final WFAlarmService alarm;
            {
                tracing.setupSubFacilities(subfacility);
                alarm = new WFAlarmService(facility, subfacility, null, 
                                           tracing.getErrorTrace());
            }

            // Names each non-null parameter from the definition's parameter at the same index,
            // falling back to "Param_" plus the index when the definition has fewer; a null array
            // yields an empty list.
            private ParameterList
            parms2list(LogDefinition def, Object[] parms)
            {
                ParameterList list = new ParameterList();

                if(parms != null)
                    for(int i = 0; i < parms.length; ++i)
                    {
                        Object parm = parms[i];

                        // Null entries are skipped but still use up an index, so later names stay
                        // aligned: {"a", null, 5} with one defined parameter "host" gives host="a"
                        // and Param_2="5".
                        if(parm != null)
                        {
                            String name;

                            try
                            {
                                name = def.getParameter(i).getName();
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                name = "Param_"+i;
                            }

                            list.addParameter(name, String.valueOf(parm));
                        }
                    }

                return list;
            }

            public boolean
            redirectsGenericAlarms()
            {
                return true;
            }

            public final void
            enable(int level)
            {
                tracing.enable(level);
            }

            public final void
            disable(int level)
            {
                tracing.disable(level);
            }

            public void
            alarm(LogDefinition def, String mnemonic, Object[] parms)
            {
                alarm.sendAlarm(mnemonic, parms2list(def, parms));
            }

            public void
            alarm(LogDefinition def, String mnemonic, int level, Object[] parms)
            {
                alarm.sendAlarm(level, mnemonic, parms2list(def, parms));
            }

            public void
            trace(int level, String message)
            {
                tracing.Trace(level, message);
            }

            public void
            trace(String mnemonic, int level, String message)
            {
                tracing.Trace(level, mnemonic, message);
            }
        };
    }
}
