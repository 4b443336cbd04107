package com.cisco.user.impl.cme;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WavAudioInputStream;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.config.Config;
import com.cisco.config.ConfigCustomizerPanel;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigMergeException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigSchema;
import com.cisco.config.ConfigSchemaNotFoundException;
import com.cisco.config.Customizable;
import com.cisco.dialog.RTPProperties;
import com.cisco.doc.AudioDocument;
import com.cisco.doc.Document;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.IntegerExpressionVetoer;
import com.cisco.wf.media.AudioDocumentImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JComponent;

/**
 * Maintains spoken names for the participants.
 * @see com.cisco.config.Config
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
({"UPM_UNCALLED_PRIVATE_METHOD"})
public class SpokenNameConfig extends Config implements Customizable {

    //
    // PRIVATE
    //

    static final long serialVersionUID = 4423344902533409L;

    private static final String CONTENT_TYPE = "audio/x-wav";

    // serial format
    private static final int CURRENT_SERIAL_VERSION = 1;

    // export format
    private static final int CURRENT_EXPORT_VERSION = 1;

    private static final int CHUNK_SIZE = 16000;

    public static final String USER_ID_COL = "resourceLoginID";

    public static final String SN_PAYLOAD_COL = "payload";

    private static final int USER_ID_INDEX = 0;
    private static final int SN_PAYLOAD_INDEX = 1;

    private String id = null;

    private Document doc = null;

    private int payloadType = 0;

    private AudioFormat format = null;

    public static final ConfigSchema SCHEMA =
        new ConfigSchema( SpokenNameConfig.class, 1,
            new ConfigSchema.Column[] {
                new ConfigSchema.Column( USER_ID_COL, String.class),
                new ConfigSchema.Column( SN_PAYLOAD_COL, Integer.class) },
                new int[] { USER_ID_INDEX, SN_PAYLOAD_INDEX },
                CURRENT_EXPORT_VERSION);

    static {
        register( SCHEMA);
    }

    /**
     * Gets a configuration object for a spoken name document
     * @param userID the userID
     * @param payloadType the payloadtype
     */
    public static SpokenNameConfig getSpokenNameConfig( String userID, int payloadType)
    throws ConfigException, IOException, ClassNotFoundException, ConfigNotFoundException {
        // The user ID and payload type together form the lookup key, matching the two key columns
        // in the schema.
        return (SpokenNameConfig)get( SpokenNameConfig.class, userID, new Integer( payloadType));
    }

    /**
     * Deletes a configuration object for a spoken name document
     * @param userID the userID
     * @param payloadType the payloadtype
     */
    public static void deleteSpokenNameConfig( String userID, int payloadType)
        throws ConfigException {
        delete( SpokenNameConfig.class, userID, new Integer( payloadType));
    }

    /**
     * Adds a config listener to this config type.
     * @param l the listener
     */
    public static void addConfigListener( ConfigListener l) throws ConfigException {
        // If the schema is not registered yet, it is registered, but the listener is not added on
        // that call.
        try {
            addConfigListener( SpokenNameConfig.class, l);
        } catch (ConfigSchemaNotFoundException ex) {
            // schema not yet registered
            register( SCHEMA);
        }
    }

    /**
     * Adds a config listener to this config type.
     * @param l the listener
     */
    public static void addConfigListener( String userID, ConfigListener l) throws ConfigException {
        // As above, a missing schema is registered and this listener is dropped; the caller has to
        // add it again.
        try {
            addConfigListener( SpokenNameConfig.class, userID, l);
        } catch (ConfigSchemaNotFoundException ex) {
            // schema not yet registered
            register( SCHEMA);
        }
    }

    //
    // CONSTRUCTOR
    //

    /** @undocumented */
    protected SpokenNameConfig() {
        // Only the argument constructors are valid; this one always throws.
        throw new IllegalStateException( "invalid constructor");
    }

    /**
     * Constructs a user spoken name config.
     * @param userID the name of the user's whose spoken name is to be stored
     * @param payloadType the payloadtype of the spoken name document
     */
    public SpokenNameConfig( String userID, int payloadType) {
        this( userID, payloadType, null);
    }

    /**
     * Constructs a user spoken name config.
     * @param userID the name of the user's whose spoken name is to be stored
     * @param payloadType the payloadtype of the spoken name document
     * @param doc spoken name document
     */
    public SpokenNameConfig( String userID, int payloadType, Document doc) {

        // The schema is passed to the superclass first, so the argument checks below run after the
        // base config is built.
        super( SCHEMA);

        if (userID == null) throw new NullPointerException( "invalid null user id");
        // Payload types outside 1..81 are rejected before the audio format lookup runs; the
        // customizer's vetoer allows the same range.
        if (payloadType < 1 || payloadType > 81) {
            throw new IllegalArgumentException( "invalid payload codec");
        }

        this.id = userID;
        this.payloadType = payloadType;
        this.doc = doc;

        try {
            // The format is resolved now so a payload type with no audio mapping fails at
            // construction, not later during legacy import.
            format = RTPProperties.Payload.toAudioFormat( payloadType);
        } catch (WrongAudioFormatException e1) {
            throw new com.cisco.lang.IllegalArgumentException("Error in finding the audioformat for PayloadType: " + payloadType, e1);
        }
    }

    //
    // PUBLIC
    //

    /**
     * Returns the userID of this config.
     * @return the userID
     */
    public String getUserId() { return id; }

    /**
     * Returns the payloadtype of this config.
     * @return the payloadtype
     */
    public int getPayloadType() { return payloadType; }

    /**
     * Returns the value of the "spokenName" property of this
     * config object.
     * @return the value of the "spokenName" property
     */
    public Document getSpokenName() { return doc; }

    /**
     * Sets the value of the "spokenName" property of this config
     * object.
     * @param doc the new value of the "spokenName" property
     */
    public void setSpokenName( Document doc) {
        if (doc == null) throw new NullPointerException( "invalid null spoken name");
        this.doc = doc;
    }

    /**
     * Returns a string representing the state of this config.
     * @return a string representing the state
     */
    public String paramString() {
        return super.paramString() +
            ",userID=" + id +
            ",payload=" + payloadType;
    }

    /**
     * Returns a string representing this object.
     * @return a string representing this object
     */
    public String toString() {
        return "SpokenNameConfig[" + paramString() + ']';
    }

    /**
     * Merging is not needed for this config type, so nothing is done.
     * @param source the source config
     * @param base the base config
     * @param destination the destination config
     */
    public void mergeObject( Config source, Config base, Config destination)
    throws ConfigMergeException {
        // do nothing
    }

    public static void refreshAll() throws ConfigException {
        refreshAll( SpokenNameConfig.class);
    }

    /**
     * Obtains a customizer for this config.
     * @return a customizer for this config
     */
    public JComponent getCustomizer() {
        return new ConfigCustomizerPanel() {
            // Each panel starts from the current values; the payload panel limits input to 1..81,
            // the same range the constructor checks.
            private final ExpressionPanel userID = ConfigCustomizerPanel.newExpressionPanel( "User ID", String.class, false, getUserId());
            private final ExpressionPanel payloadType = ConfigCustomizerPanel.newExpressionPanel( "Payload", Integer.class, false, new Integer( SpokenNameConfig.this.payloadType), new IntegerExpressionVetoer( 1, 81, true));
            private final ExpressionPanel spokenNameDoc = ConfigCustomizerPanel.newExpressionPanel( "Spoken Name Document", Document.class, false, getSpokenName());

            {
                add( new JComponent[] { userID, payloadType, spokenNameDoc });
            }

            public boolean canClose() {
                if (!parseAll()) return false;
                Object id = userID.evaluate();
                Object pl = payloadType.evaluate();
                Object sn = spokenNameDoc.evaluate();
                // The fields change only after all three panels parse and evaluate, so a failed
                // edit leaves the config unchanged.
                if (id == ExpressionPanel.ERROR || pl == ExpressionPanel.ERROR || sn == ExpressionPanel.ERROR) return false;
                SpokenNameConfig.this.id = (String)id;
                // The format is not worked out again here, so it keeps the value derived from the
                // earlier payload type.
                SpokenNameConfig.this.payloadType = ((Integer)pl).intValue();
                SpokenNameConfig.this.doc = (Document)sn;
                return true;
            }
        };
    }

    /**
     * Imports information from the record provided, updating content accordingly.
     * @param record the config record
     */
    public void importObject( ConfigImportRecord record)
    throws IOException, ClassNotFoundException {

        // Only the record's schema version is compared; any other version throws, so setSchema
        // after it runs only if the incompatible-version handler ever returns.
        int v = record.getSchema().getVersion();
        if (v == SCHEMA.getVersion()) {
            importObjectCurrentVersion( record);
        } else {
            importObjectIncompatibleVersion( v, record);
            super.setSchema( SCHEMA);
        }
    }

    /**
     * Exports information to the record provided.
     * @param record the config record
     */
    public void exportObject( ConfigExportRecord record) throws IOException {
        // The export record holds only the two key columns; the spoken name document is not part
        // of the record and travels only through the legacy stream format.
        record.writeObject( USER_ID_INDEX, id);
        record.writeInt( SN_PAYLOAD_INDEX, payloadType);
    }

    /**
     * Imports information from the record provided, updating content accordingly.
     * @param record the config record
     */
    private void importObjectCurrentVersion( ConfigImportRecord record)
    throws IOException, ClassNotFoundException {
        // The document is not restored here, and neither is the format, so a record import leaves
        // both as they were.
        id = (String)record.readObject( USER_ID_INDEX);
        payloadType = record.readInt( SN_PAYLOAD_INDEX);
    }

    /**
     * Imports information from the record provided, updating content accordingly.
     * @param version the schema version
     * @param record the config record
     */
    private void importObjectIncompatibleVersion( int version, ConfigImportRecord record)
    throws IOException, ClassNotFoundException {
        throw new IOException( "unsupported schema version: " + version);
    }

    //
    // LEGACY I/O SUPPORT
    //

    /**
     * Imports information from the stream input, updating content accordingly.
     * @param in the object stream input
     */
    public void importObject( ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == CURRENT_EXPORT_VERSION) {
            importObjectCurrentVersion( in);
        } else {
            importObjectIncompatibleVersion( v, in);
        }
    }

    /**
     * Exports information to the stream output.
     * @param out the object stream output
     */
    public void exportObject( ObjectOutputStream out) throws IOException {
        out.writeInt( CURRENT_EXPORT_VERSION);
        exportObjectCurrentVersion( out);
    }

    /**
     * Imports information from the stream input, updating content accordingly.
     * @param in the object stream input
     */
    private void importObjectCurrentVersion( ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        AudioDocument audiDoc=null;
        byte[] buffer = null;
        try {
            // The format is worked out again from the payload type that has just been read,
            // because the audio document is initialized from it.
            format = RTPProperties.Payload.toAudioFormat( payloadType);
        } catch (WrongAudioFormatException e1) {
            throw new com.cisco.io.IOException("Error in finding the audioformat for PayloadType: " + payloadType, e1);
        }

        try{
            audiDoc =  new AudioDocumentImpl();
            audiDoc.initialize(format);
            buffer = new byte[CHUNK_SIZE];
            int count = 0;
            // Every remaining byte of the stream is taken as audio, so the audio must be the last
            // thing written after the version int; a read of 0 or -1 ends the loop.
            while ((count = in.read( buffer)) > 0) {
                audiDoc.append( buffer, 0, count);
            }
        } catch(IOException e){
            throw e;
        } catch(WrongAudioFormatException e){
            throw new com.cisco.io.IOException("WrongAudioFormat", e);
        }
        finally{

            // Close failures are swallowed so they cannot hide an exception from the read loop.
            if(audiDoc!=null){
                try{ audiDoc.close(); }catch(Exception e) {}
            }
            // This runs in finally, so doc is set even when the read fails partway, and may hold a
            // partly filled document.
            doc = audiDoc;
            buffer = null;
        }
    }

    /**
     * Exports information to the stream output.
     * @param out the object stream output
     */
    private void exportObjectCurrentVersion( ObjectOutputStream out) throws IOException {
        // A null doc writes no audio bytes, so a config with no spoken name is written through the
        // legacy format with empty audio.
        if (doc == null) return;
        InputStream inputStream = doc.getInputStream();
        // WAV content is wrapped so the bytes written come from the WavAudioInputStream rather
        // than straight from the file; the import side reads bytes back with the format derived
        // from the payload type.
        if (CONTENT_TYPE.equals( doc.getContentType())) {
            try {
                inputStream = new WavAudioInputStream( inputStream);
            } catch (WrongAudioFormatException ex) {
                throw new com.cisco.io.IOException( "invalid spoken name codec", ex);
            }
        }
        byte[] buffer = new byte[CHUNK_SIZE];
        try{
            int count = 0;
            // Read errors are swallowed, so the output may hold truncated audio with no error
            // reported.
            while ((count = inputStream.read( buffer)) > 0) {
                out.write( buffer, 0, count);
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            buffer = null;
            if(inputStream != null){
                try{inputStream.close();}catch(IOException e){}
            }
        }

    }

    /**
     * Imports information from the stream input, updating content accordingly.
     * @param version the serial version
     * @param in the object stream input
     */
    private void importObjectIncompatibleVersion( int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        throw new IOException( "unsupported version format: " + version);
    }

    /**
     * Deserializes this object.
     * @param in the input stream
     * @serialData configurations may be serialized internally
     */
    private void readObject( ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The serial version is read first, then the export version and audio through
        // importObject; this order must match writeObject.
        int v = in.readInt();
        if (v == CURRENT_SERIAL_VERSION) {
            readObjectCurrentVersion( in);
        } else {
            readObjectIncompatibleVersion( v, in);
        }

        importObject( in);
    }

    /**
     * Serializes this object.
     * @param out the output stream
     * @serialData configurations may be serialized internally
     */
    private void writeObject( ObjectOutputStream out) throws IOException {
        // The layout is the serial version int, the user ID and payload type for the current
        // version, then the export version int and the raw audio bytes to end of stream.
        out.writeInt( CURRENT_SERIAL_VERSION);
        writeObjectCurrentVersion( out);
        exportObject( out);
    }

    /**
     * Deserializes this object.
     * @param in the input stream
     * @serialData configurations may be serialized internally
     */
    private void readObjectCurrentVersion( ObjectInputStream in) throws IOException, ClassNotFoundException {
        id = (String)in.readObject();
        payloadType = in.readInt();
    }

    /**
     * Serializes this object.
     * @param out the output stream
     * @serialData configurations may be serialized internally
     */
    private void writeObjectCurrentVersion( ObjectOutputStream out) throws IOException {
        out.writeObject( id);
        out.writeInt( payloadType);
    }

    /**
     * Deserializes this object.
     * @param version the serial version
     * @param in the input stream
     * @serialData configurations may be serialized internally
     */
    private void readObjectIncompatibleVersion( int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException( "unsupported version format: " + version);
    }
}
