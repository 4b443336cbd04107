/*
 * Collects audio bytes in memory and, on close, writes them to a temporary file as a RIFF/WAV
 * stream. The constructor reserves the file for the parent document. initialize fixes the format
 * and starts a fresh buffer, append adds samples to it, and close writes the header and then the
 * data. Calls must come in that order: append before initialize fails, and close before initialize
 * writes nothing. The three are synchronized on the instance, so they never interleave on the
 * shared buffer.
 */
package com.cisco.wf.media;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.doc.AudioDocument;
import com.cisco.doc.util.FileDocumentImpl;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An audio document built in memory (initialize, then append the samples) and written at close
 * as a WAV file in the temporary folder.
 */
public class AudioDocumentImpl extends FileDocumentImpl implements AudioDocument
{
    /**
     * Set by initialize; close reads the channels, sample size, rate and encoding from it.
     */
    private AudioFormat format;
    /**
     * Null before initialize and after close; append and close use it as the open flag.
     */
    private ByteArrayOutputStream data;

    public AudioDocumentImpl()
    {
        super(createTempFile(), "audio/wav");
    }

    /** Its callers take no IOException: a temporary file that can't be made is unchecked. */
    private static File createTempFile()
    {
        try {
            File f = File.createTempFile("audio", ".wav");
            // The file is removed on normal JVM exit, so documents do not pile up across runs.
            f.deleteOnExit();
            return f;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public synchronized void initialize(AudioFormat format) throws WrongAudioFormatException, IOException
    {
        if (format == null)
            throw new WrongAudioFormatException("invalid null audio format");
        this.format = format;
        // A second initialize discards any bytes already appended.
        this.data = new ByteArrayOutputStream();
    }

    public synchronized void append(byte[] bytes, int offset, int length) throws IOException
    {
        if (data == null)
            throw new IOException("audio document not initialized");
        data.write(bytes, offset, length);
    }

    /** Writes the WAV file: RIFF header, fmt chunk of the format, data chunk. */
    public synchronized void close() throws IOException
    {
        if (data == null)
            return;
        byte[] samples = data.toByteArray();
        // Clearing the buffer first makes a second close return at once and makes later appends
        // fail.
        data = null;
        int channels = Math.max(1, format.getChannels());
        int bits = format.getSampleSizeInBits();
        int rate = (int) format.getSampleRate();
        // Bytes per frame, with the sample size rounded up to whole bytes: 2 channels of 12 bits
        // give 2 * 2 = 4.
        int blockAlign = channels * ((bits + 7) / 8);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getFile())))
        {
            out.writeBytes("RIFF");
            // WAV fields are little-endian while DataOutputStream writes big-endian, hence
            // reverseBytes; 36 counts the header bytes after this field, so the value is the file
            // length minus 8.
            out.writeInt(Integer.reverseBytes(36 + samples.length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) format.getEncoding()));
            out.writeShort(Short.reverseBytes((short) channels));
            out.writeInt(Integer.reverseBytes(rate));
            // Byte rate: 8000 Hz with a block of 4 gives 32000 bytes per second.
            out.writeInt(Integer.reverseBytes(rate * blockAlign));
            out.writeShort(Short.reverseBytes((short) blockAlign));
            out.writeShort(Short.reverseBytes((short) bits));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples.length));
            out.write(samples);
        }
    }
}
