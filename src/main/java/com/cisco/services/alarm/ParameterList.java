/*
 * Holds an alarm's named string parameters in a LinkedHashMap, so getParameterNames returns names
 * in first-insertion order.
 */
package com.cisco.services.alarm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named parameters of an alarm, in the order they were added.
 */
public class ParameterList {

    private final Map parameters = new LinkedHashMap();

    public ParameterList() {
    }

    public ParameterList(String name, String value) {
        addParameter(name, value);
    }

    public void addParameter(String name, String value) {
        // Adding a name again replaces its value but keeps its first position.
        parameters.put(name, value);
    }

    public String[] getParameterNames() {
        return (String[]) parameters.keySet().toArray(new String[parameters.size()]);
    }

    public String getParameterValue(String name) {
        // Returns null for a name that was never added.
        return (String) parameters.get(name);
    }

    public String toString() {
        return parameters.toString();
    }
}
