package com.cisco.grammar;

import java.util.Iterator;

/**
 * The result of matching an input against a regex grammar: the groups and the slots filled.
 */
public interface RegexResult
{
    public RegexPattern getPattern();

    public boolean isPartial();

    public int groupCount();

    /** @return the whole input matched */
    public String group();

    public String group(int group);

    /**
     * These are the names of the filled slots; look each one up with getSlot.
     */
    public Iterator slotNames();

    /** @return the value of a slot, or null if not filled */
    public String getSlot(String name);
}
