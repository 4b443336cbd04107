package com.cisco.wfapi;

/**
 * The variables a workflow declares: name, type, attributes and initial value, by index.
 */
public interface WFContextDefinition
{
    /** Attribute bit of a variable that may be set from outside (a parameter). */
    int PARAMETER = 1;

    int getSize();

    int indexOf(String name);

    String getName(int index);

    Class getType(int index);

    String getTypeName(int index);

    /**
     * A bit set: a variable is a parameter when (getAttribute(i) & PARAMETER) != 0.
     */
    int getAttribute(int index);

    Object getValue(int index);

    /** The value of the named variable, or null when there is none. */
    Object getValue(String name);
}
