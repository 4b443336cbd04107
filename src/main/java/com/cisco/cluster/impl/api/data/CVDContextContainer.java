package com.cisco.cluster.impl.api.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import sun.rmi.server.MarshalInputStream;
import sun.rmi.server.MarshalOutputStream;

/**
 *  This class encapsulates the context that 3rd parties may set in 
 *  the base cluster. They may potentially be serializable (marshalable)
 *  since the base cluster may be used across java machines.
 * 
 *    
 */
public class CVDContextContainer implements Serializable {

    static final long serialVersionUID = -5119585478092479339L;

    private static final int CURRENT_SERIAL_VERSION = 1;
    
    private int serialVersion = CURRENT_SERIAL_VERSION;
    
    /**
     * marshalled buffer of 3rd part object
     */
    private byte[] buffer;
    
    /**
     * original 3rd party object
     */
    private transient Object value;
    
    /**
     *  constructs a CVDContextContainer from the specified object
     *  
     * @param value the object to encapsulate into the container 
     */
    public CVDContextContainer(Object value) {
        // Only value is set; buffer stays null until canSerialize runs. If this container is
        // serialized first, a null buffer is written and the far side gets null from getValue.
        this.value = value;
    }

    /**
     * Determines if the value could be serialized and all the classes in its 
     * hierarchy annotated and marshalable
     * 
     * @return true if the value is serializable.
     * @throws IOException If the serialization fails
     */
     public boolean canSerialize() throws IOException {
         // A null value counts as serializable; buffer is left unset, so a deserialized copy
         // returns null.
         if (value == null) {
             return true;
         }
         // A non-Serializable value gives false without throwing and leaves buffer unchanged.
         if (!(value instanceof Serializable)) {
             return false;
         }

         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         // Bytes written with the RMI MarshalOutputStream must be read back with the matching
         // MarshalInputStream, as getValue does.
         MarshalOutputStream mos = new MarshalOutputStream(baos);
         mos.writeObject(value);
         mos.flush();
         // This call is what fills buffer, so the stream carries the value as it was at this call;
         // later changes to that object are not captured.
         buffer = baos.toByteArray();

         return true;
     }

    /**
     *  returns the contained object
     *  
     * @return returns the contained object
     * @throws Exception If the unserialization fails
     */
     public Object getValue() throws Exception {
         // value is transient, so it is set on the original side but null on a deserialized copy.
         // There it is rebuilt from buffer once and then cached.
         if (value != null) {
             return value;
         }
         if (buffer == null) {
             return null;
         }

         ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
         MarshalInputStream mis = new MarshalInputStream(bais);
         value = mis.readObject();

         return value;
     }

     @Override
     public String toString() {
         return "CVDContextContainer: value=" + value 
                 + (buffer != null ? ", buffer length " + buffer.length : "");
     }

     /**
     * @return serialVersion
     */
    public int getSerialVersion() {
        return serialVersion;
    }

    /**
     * Serialization code.
     * 
     * Save fields in the specified order and as a monolithic set of data.
     * 
     * @param out
     *            The object output stream to use to save the data.
     * 
     * @throws IOException
     *             Thrown if writing fails for any reason
     */
    private void writeObject(ObjectOutputStream out) 
        throws IOException {

        // Save fields in specified order and in one shot for backward
        // compatibility.
        out.writeInt(serialVersion);
        // Only the version and buffer are written; value is transient and never crosses the stream
        // directly.
        out.writeObject(buffer);
    } // writeObject

    /**
     * Unmarshal streamed fields from the object input stream and recreate
     * object in memory. Read the stream in a particular order and re-create as
     * a monolithic set of data for backward compatibile programs.
     * 
     * @param ois
     *            The object input stream to use to read the data.
     * 
     * @throws IOException
     *             Thrown if read of file fails for any reason
     * @throws ClassNotFoundException
     *             Thrown if class is not found for the file
     */
    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {

        // Read the serialization version to determine format to load from the
        // stream.
        this.serialVersion = ois.readInt();

        // Switch on version and set fields from the stream.
        switch (this.serialVersion) {
        case 1:
            readObjectVersion1(ois);
            break;
        default:
            System.err.println(new StringBuilder().append(
                    "CVDContextContainer - Unknown serial version ").append(
                    this.serialVersion).append(", expected ").append(
                    CURRENT_SERIAL_VERSION).toString());
            readObjectVersion1(ois);
            break;
        } // switch ver
        // here is where any versions above current should be updated for
        // migration to a new version.
    } // readObject

    /**
     * Unmarshal streamed fields from the Object input stream and recreate
     * object in memory.
     * 
     * @param ois
     *            The object input stream to use to read the data.
     * 
     * @throws IOException
     *             Thrown if read of file fails for any reason
     * @throws ClassNotFoundException
     *             Thrown if class is not found for the file
     */
    private void readObjectVersion1(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {

        // Read fields in same order and type as they were written out to match
        // backward compatibility.
        this.buffer = (byte[])ois.readObject();
    }

}
