package com.cisco.wfapi;

import java.util.Enumeration;

/**
 * The values of a running workflow's variables, by index.
 */
public interface WFContext
{
    /**
     * indexOf maps one of these names to the index that the other methods take.
     */
    Enumeration getNames();

    int indexOf(String name);

    Class getType(int index);

    int getAttribute(int index);

    Object getValue(int index);

    void setValue(int index, Object value);

    /** Sets the variable at index to the value of var (a configured parameter). */
    void init(int index, WFNameValueTuple var);
}
