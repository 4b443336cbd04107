/*
 * Parses a little-endian RIFF/WAVE header in the constructor, walking chunks until the data chunk
 * and keeping the format read from the fmt chunk. After that the underlying stream sits at the
 * first sample, and the read and available overrides cap everything at the data chunk's size,
 * answering -1 once it is used up. Any IOException while reading the header is rethrown as
 * WrongAudioFormatException.
 */
package com.cisco.audio;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a WAV (RIFF/WAVE) stream: the header is read and checked when the stream is created, and
 * the stream then gives the audio samples of the data chunk only.
 */
public class WavAudioInputStream extends FilterInputStream
{
    private final AudioFormat format;
    private long remaining;

    public WavAudioInputStream(InputStream in) throws WrongAudioFormatException
    {
        super(in);
        try {
            DataInputStream din = new DataInputStream(in);
            byte[] id = new byte[4];
            din.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                throw new WrongAudioFormatException("not a RIFF stream");
            }
            // The RIFF size field is read and ignored; the walk relies on each chunk's own size
            // instead.
            readInt(din);
            din.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                throw new WrongAudioFormatException("not a WAVE stream");
            }
            AudioFormat fmt = null;
            while (true) {
                din.readFully(id);
                String chunk = new String(id, "US-ASCII");
                // Masked to an unsigned 32-bit length so a large size stays positive, e.g.
                // 0xFFFFFFFF gives 4294967295 instead of -1.
                long size = readInt(din) & 0xffffffffL;
                if (chunk.equals("fmt ")) {
                    int tag = readShort(din);
                    int channels = readShort(din);
                    int rate = readInt(din);
                    // Byte rate and block align are read past; the format keeps only tag,
                    // channels, rate and bits.
                    readInt(din);
                    readShort(din);
                    int bits = readShort(din);
                    // The fields read take 16 bytes; any extra bytes and the pad byte of an odd
                    // size are skipped, e.g. size 18 skips 2, size 17 skips 2 and size 16 skips
                    // none.
                    skip(din, size - 16 + (size & 1));
                    fmt = new AudioFormat(tag, rate, bits, channels);
                } else if (chunk.equals("data")) {
                    // A data chunk that comes before any fmt chunk is refused, since its format
                    // would be unknown.
                    if (fmt == null) {
                        throw new WrongAudioFormatException("missing WAVE format chunk");
                    }
                    this.remaining = size;
                    break;
                } else {
                    // Other chunks are skipped whole, plus one pad byte when the size is odd.
                    skip(din, size + (size & 1));
                }
            }
            this.format = fmt;
        } catch (IOException e) {
            throw new WrongAudioFormatException("unable to read WAVE header", e);
        }
    }

    public AudioFormat getFormat()
    {
        return format;
    }

    public int read() throws IOException
    {
        if (remaining <= 0) {
            return -1;
        }
        int b = super.read();
        if (b != -1) {
            remaining--;
        }
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        if (remaining <= 0) {
            return -1;
        }
        // The request is cut to the bytes left in the data chunk, so bytes after it in the stream
        // are never returned.
        int n = super.read(b, off, (int) Math.min(len, remaining));
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }

    public int available() throws IOException
    {
        return (int) Math.min(super.available(), remaining);
    }

    private static int readInt(DataInputStream in) throws IOException
    {
        // DataInputStream reads big-endian, so the bytes are reversed to get WAV's little-endian
        // fields.
        return Integer.reverseBytes(in.readInt());
    }

    private static int readShort(DataInputStream in) throws IOException
    {
        // Masked to 0..65535, so 0xFFFF reads as 65535 rather than -1.
        return Short.reverseBytes(in.readShort()) & 0xffff;
    }

    private static void skip(DataInputStream in, long n) throws IOException
    {
        while (n > 0) {
            // skipBytes may skip fewer bytes than asked, so the loop repeats; a call that skips
            // nothing is taken as the end of the stream.
            int s = in.skipBytes((int) Math.min(n, Integer.MAX_VALUE));
            if (s <= 0) {
                throw new IOException("unexpected end of WAVE stream");
            }
            n -= s;
        }
    }
}
