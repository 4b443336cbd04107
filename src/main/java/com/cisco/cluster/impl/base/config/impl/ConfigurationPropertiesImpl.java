/*
 * Reads configuration from Java properties files and answers the Configuration lookups from them.
 * A constructor loads one file, or loads a defaults file first and then a main file whose entries
 * shadow the defaults through the Properties default chain. A load failure aborts construction
 * with ConfigurationException. Every prefixed or class-qualified lookup builds a dotted key and
 * delegates to the single-key methods, which fetch the trimmed string and convert it to boolean,
 * int or long.
 */
package com.cisco.cluster.impl.base.config.impl;

import com.cisco.cluster.impl.base.config.Configuration;
import com.cisco.cluster.impl.base.config.ConfigurationException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigurationPropertiesImpl implements Configuration {
    /**
     * Assigned only after loading succeeds; getStringValue rejects every lookup while it is null.
     */
    protected Properties properties = null;

    /**
     * Always throws, so a subclass must call one of the file-loading constructors.
     */
    protected ConfigurationPropertiesImpl() {
        throw new IllegalStateException("invalid constructor");
    }

    public ConfigurationPropertiesImpl(String fileName) throws ConfigurationException {
        Properties prop = new Properties();
        load(prop, fileName);
        properties = prop;
    }

    public ConfigurationPropertiesImpl(String fileName, String defaultFileName) throws ConfigurationException {
        Properties defaultProperties = new Properties();
        load(defaultProperties, defaultFileName);
        // Keys missing from the main file fall back to the defaults file; for example, if only the
        // defaults define timeout=5, getStringValue("timeout") returns "5".
        Properties prop = new Properties(defaultProperties);
        load(prop, fileName);
        properties = prop;
    }

    /**
     * Opens the file by path, loads its entries into prop and closes the stream in every case; a
     * missing or unreadable file becomes a ConfigurationException naming the file.
     */
    private void load(Properties prop, String fileName) throws ConfigurationException {
        FileInputStream in = null;
        try {
            // open config file and load it
            in = new FileInputStream(fileName);
            prop.load(in);
        } catch (IOException ioe) {
            throw new ConfigurationException("config file " + fileName + " not loaded", ioe);
        } finally {
            if (in != null) {
                try {
                    // A failure while closing is swallowed so it cannot replace the load result or
                    // its exception.
                    in.close();
                } catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * Checks run in order: uninitialized state, then a null key (NullPointerException), then a
     * missing key (ConfigurationException); a found value is returned without leading or trailing
     * whitespace.
     */
    public String getStringValue(String key) throws ConfigurationException {
        if (properties == null) {
            throw new ConfigurationException("Configurator not initialized");
        }
        if (key == null) {
            throw new NullPointerException("illegal null key");
        }
        String value = properties.getProperty(key);
        if (value == null) {
            throw new ConfigurationException("key " + key + " not found");
        }
        return value.trim();
    }

    public boolean getBooleanValue(String key) throws ConfigurationException {
        // Any text other than "true" in any letter case, such as "yes" or "1", yields false rather
        // than an error.
        return Boolean.valueOf(getStringValue(key)).booleanValue();
    }

    public int getIntValue(String key) throws ConfigurationException {
        try {
            // Unparsable text, such as "12a" or a number beyond int range, is rewrapped as a
            // ConfigurationException naming the key.
            return Integer.valueOf(getStringValue(key).trim()).intValue();
        } catch (NumberFormatException nfe) {
            throw new ConfigurationException("NumberFormatException for key=" + key, nfe);
        }
    }

    public long getLongValue(String key) throws ConfigurationException {
        try {
            return Long.valueOf(getStringValue(key).trim()).longValue();
        } catch (NumberFormatException nfe) {
            throw new ConfigurationException("NumberFormatException for key=" + key, nfe);
        }
    }

    public String getStringValue(String keyPrefix, String key) throws ConfigurationException {
        return getStringValue(getKey(keyPrefix, key));
    }

    public boolean getBooleanValue(String keyPrefix, String key) throws ConfigurationException {
        return getBooleanValue(getKey(keyPrefix, key));
    }

    public int getIntValue(String keyPrefix, String key) throws ConfigurationException {
        return getIntValue(getKey(keyPrefix, key));
    }

    public long getLongValue(String keyPrefix, String key) throws ConfigurationException {
        return getLongValue(getKey(keyPrefix, key));
    }

    public String getStringValue(Class clazz, String key) throws ConfigurationException {
        return getStringValue(getKey(clazz, key));
    }

    public boolean getBooleanValue(Class clazz, String key) throws ConfigurationException {
        return getBooleanValue(getKey(clazz, key));
    }

    public int getIntValue(Class clazz, String key) throws ConfigurationException {
        return getIntValue(getKey(clazz, key));
    }

    public long getLongValue(Class clazz, String key) throws ConfigurationException {
        return getLongValue(getKey(clazz, key));
    }

    private String getKey(String keyPrefix, String key) {
        if (key == null) {
            throw new NullPointerException("illegal null key");
        }
        // A null prefix leaves the key unqualified; prefix "log" with key "fileLevel" gives
        // "log.fileLevel".
        return ((keyPrefix != null)? (keyPrefix + '.' + key) : key);
    }

    private String getKey(Class clazz, String key) {
        if (key == null) {
            throw new NullPointerException("illegal null key");
        }
        // Uses the fully qualified class name, so class com.x.Foo with key "port" gives
        // "com.x.Foo.port".
        return ((clazz != null)? (clazz.getName() + '.' + key) : key);
    }

    public String toString() {
        return (properties != null)? properties.toString() : "null";
    }
}
