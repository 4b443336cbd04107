/*
 * Declares typed lookups of configuration values by key, each of which can throw
 * ConfigurationException. Overloads take the key alone, a string prefix plus the key, or a class
 * plus the key, and return the value as a string, boolean, int or long.
 */
package com.cisco.cluster.impl.base.config;

public interface Configuration {
    String getStringValue(String key) throws ConfigurationException;

    boolean getBooleanValue(String key) throws ConfigurationException;

    int getIntValue(String key) throws ConfigurationException;

    long getLongValue(String key) throws ConfigurationException;

    String getStringValue(String keyPrefix, String key) throws ConfigurationException;

    boolean getBooleanValue(String keyPrefix, String key) throws ConfigurationException;

    int getIntValue(String keyPrefix, String key) throws ConfigurationException;

    long getLongValue(String keyPrefix, String key) throws ConfigurationException;

    String getStringValue(Class clazz, String key) throws ConfigurationException;

    boolean getBooleanValue(Class clazz, String key) throws ConfigurationException;

    int getIntValue(Class clazz, String key) throws ConfigurationException;

    long getLongValue(Class clazz, String key) throws ConfigurationException;

    String toString();
}
