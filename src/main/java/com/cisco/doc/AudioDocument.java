package com.cisco.doc;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;

import java.io.IOException;

/**
 * A document that is written as audio: initialized with a format, appended to, then closed.
 */
public interface AudioDocument extends Document
{
    public void initialize(AudioFormat format) throws WrongAudioFormatException, IOException;

    /**
     * Appends data[offset] up to data[offset + length - 1].
     */
    public void append(byte[] data, int offset, int length) throws IOException;

    public void close() throws IOException;
}
