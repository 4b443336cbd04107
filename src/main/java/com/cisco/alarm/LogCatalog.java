/*
 * Abstract message catalog tied to the "ALARM_MGR" name and US locale, with subclasses choosing
 * the facility.
 */
package com.cisco.alarm;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.manager.impl.Constants;

import java.util.Locale;

public abstract class LogCatalog extends ListLogCatalog
                                 implements Constants, Mnemonics
{
    public LogCatalog(String facility)
    {
        super(facility, "ALARM_MGR", Locale.US);
    }

    protected LogDefinition[] getContents()
    {
        // Empty, so a subclass defines no messages unless it overrides this.
        return new LogDefinition[0];
    }
}
