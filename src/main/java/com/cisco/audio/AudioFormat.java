package com.cisco.audio;

import java.io.Serializable;

/**
 * The format of audio data: encoding, sample rate, sample size and channels. The default is the
 * telephony format, G.711 mu-law at 8 kHz, 8 bits, mono.
 */
public class AudioFormat implements Serializable
{
    /**
     * Fixed so serialized formats stay readable while the fields are unchanged.
     */
    static final long serialVersionUID = 1L;

    /** Linear PCM, signed samples (WAV format tag 1). */
    public static final int PCM_SIGNED = 1;
    /** G.711 A-law (WAV format tag 6). */
    public static final int ALAW = 6;
    /** G.711 mu-law (WAV format tag 7). */
    public static final int ULAW = 7;

    private final int encoding;
    private final float sampleRate;
    private final int sampleSizeInBits;
    private final int channels;

    /**
     * Default telephony format: 8000 samples/s at 8 bits mono is 8000 bytes per second.
     */
    public AudioFormat()
    {
        this(ULAW, 8000f, 8, 1);
    }

    public AudioFormat(int encoding, float sampleRate, int sampleSizeInBits, int channels)
    {
        this.encoding = encoding;
        this.sampleRate = sampleRate;
        this.sampleSizeInBits = sampleSizeInBits;
        this.channels = channels;
    }

    public int getEncoding()
    {
        return encoding;
    }

    public float getSampleRate()
    {
        return sampleRate;
    }

    public int getSampleSizeInBits()
    {
        return sampleSizeInBits;
    }

    public int getChannels()
    {
        return channels;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof AudioFormat)) {
            return false;
        }
        AudioFormat f = (AudioFormat) obj;
        return encoding == f.encoding && sampleRate == f.sampleRate
            && sampleSizeInBits == f.sampleSizeInBits && channels == f.channels;
    }

    public int hashCode()
    {
        // The rate is truncated to an int; bits and channels are shifted clear of encoding and
        // rate. Example: the default gives 7 ^ 8000 ^ (8 << 16) ^ (1 << 24) = 17309511.
        return encoding ^ (int) sampleRate ^ (sampleSizeInBits << 16) ^ (channels << 24);
    }

    public String toString()
    {
        return "AudioFormat[encoding=" + encoding + ",rate=" + sampleRate + ",bits="
            + sampleSizeInBits + ",channels=" + channels + "]";
    }
}
