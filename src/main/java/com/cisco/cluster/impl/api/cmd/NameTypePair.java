/*
 * Pairs a name string with a type string as a serializable value with read-only getters.
 * Serialization writes a version integer and then both strings. Reading switches on that integer,
 * and for an unknown version it prints a message to standard error and uses the version 1 layout.
 */
package com.cisco.cluster.impl.api.cmd;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NameTypePair implements Serializable {

    static final long serialVersionUID = -6796854417952146527L;

    private static final int CURRENT_SERIAL_VERSION = 1;

    /**
     * NameTypePair is serializable and extends Object, so deserialization runs neither this
     * initializer nor the constructor; readObject sets the field from the stream.
     */
    private int serialVersion = CURRENT_SERIAL_VERSION;

    private String name;
    private String type;

    /**
     * Creates NameTypePair(name, type).
     * 
     * @param name
     * @param type
     */
    public NameTypePair(String name, String type) {
        super();
        this.name = name;
        // Neither string is checked, so null values are allowed and come back as null after a
        // serialization round trip.
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "name=" + name + ", type=" + type;
    }

    public int getSerialVersion() {
        return serialVersion;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // serialVersion
        out.writeInt(serialVersion);

        out.writeObject(name);
        out.writeObject(type);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // serialVersion
        serialVersion = ois.readInt();

        switch (serialVersion) {
            case 1:
                readObjectVersion1(ois);
                break;
            default:
                System.err.println("NameTypePair - Unknown serial version "
                        + serialVersion + ", expected " + CURRENT_SERIAL_VERSION);
                readObjectVersion1(ois);
                break;
        }
    }

    private void readObjectVersion1(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        name = (String) ois.readObject();
        type = (String) ois.readObject();
    }
}
