package com.cisco.wfframework.engine.core;

/**
 * Creates the engine's subsystems (services) of the given names and types, for the cluster.
 */
public interface ServiceCreator
{
    /** A service to create: its name and type. */
    class NameTypePair implements java.io.Serializable
    {
        private final String name;
        private final String type;

        public NameTypePair(String name, String type)
        {
            this.name = name;
            this.type = type;
        }

        public String getName()
        {
            return name;
        }

        public String getType()
        {
            return type;
        }
    }

    /**
     * Creates the listed services. Any exception is passed on to the caller, which must deal with
     * services already created.
     */
    void create(NameTypePair[] services) throws Exception;
}
