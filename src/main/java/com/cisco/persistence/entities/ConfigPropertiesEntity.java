/*
 * Holds a class name, property name and property value; because it has no setters, the
 * three-argument constructor is the only place this class fills them.
 */
package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * A row of ConfigProperties: a named property stored beside the configurations of a class.
 */
public class ConfigPropertiesEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String className;

    private String propertyName;

    private String propertyValue;

    /**
     * Leaves all three fields null, and nothing in the class can fill them afterwards.
     */
    public ConfigPropertiesEntity() {
    }

    public ConfigPropertiesEntity(String className, String propertyName, String propertyValue) {
        this.className = className;
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    public String getClassName() {
        return className;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }
}
