package com.cisco.wf.media;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Tells the codec of an audio file and converts G.711 A-law files to mu-law.
 */
public final class CodecUtility
{
    /** WAV format code of linear PCM. */
    public static final int PCM = 1;
    /** WAV format code of G.711 A-law. */
    public static final int ALAW = 6;
    /** WAV format code of G.711 mu-law. */
    public static final int ULAW = 7;

    private CodecUtility()
    {
    }

    /** The WAV format code of the audio in the stream (1, 6 or 7), or -1 for another. */
    public static int checkAudioFormatForInputStream(InputStream in)
        throws IOException, UnsupportedAudioFileException
    {
        // AudioSystem needs mark and reset to probe the file type, which the buffer supplies. The
        // stream is read past the header and is not closed.
        AudioInputStream ais = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
        javax.sound.sampled.AudioFormat.Encoding e = ais.getFormat().getEncoding();
        if (javax.sound.sampled.AudioFormat.Encoding.ALAW.equals(e))
            return ALAW;
        if (javax.sound.sampled.AudioFormat.Encoding.ULAW.equals(e))
            return ULAW;
        // Only signed PCM maps to 1, so unsigned PCM, such as many 8-bit WAV files, returns -1.
        if (javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED.equals(e))
            return PCM;
        return -1;
    }

    /** The A-law WAV audio of the stream as a mu-law WAV file. */
    public static byte[] convertAlawInputStreamToUlawBytes(InputStream in)
        throws IOException, UnsupportedAudioFileException
    {
        AudioInputStream alaw = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
        javax.sound.sampled.AudioFormat af = alaw.getFormat();
        // The A-law audio is first decoded to signed linear PCM, which is then encoded to mu-law.
        AudioInputStream pcm = AudioSystem.getAudioInputStream(
            javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED, alaw);
        // Mu-law stores one byte per sample. The frame size therefore equals the channel count and
        // the frame rate the sample rate: mono 8000 Hz gives frames of 1 byte at 8000 frames per
        // second. The endian flag has no effect at 8 bits.
        AudioInputStream ulaw = AudioSystem.getAudioInputStream(
            new javax.sound.sampled.AudioFormat(javax.sound.sampled.AudioFormat.Encoding.ULAW,
                af.getSampleRate(), 8, af.getChannels(), af.getChannels(), af.getSampleRate(), false),
            pcm);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Written as a complete WAV file with its header, held wholly in memory.
        AudioSystem.write(ulaw, AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }
}
