package com.cisco.security;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A reader that feeds every character it reads (as UTF-8) to a message digest, so that what
 * was read can be checked against a digest afterwards.
 */
public class DigestReader extends FilterReader
{
    private final MessageDigest digest;

    public DigestReader(Reader in, MessageDigest digest)
    {
        super(in);
        this.digest = digest;
    }

    public MessageDigest getMessageDigest()
    {
        return digest;
    }

    public int read() throws IOException
    {
        int c = super.read();
        // At end of stream, read returns -1 and nothing is digested.
        if (c >= 0)
            digest.update(String.valueOf((char) c).getBytes(StandardCharsets.UTF_8));
        return c;
    }

    public int read(char[] buf, int off, int len) throws IOException
    {
        int n = super.read(buf, off, len);
        // At end of stream n is -1. Only the n characters actually read are digested.
        if (n > 0)
            digest.update(new String(buf, off, n).getBytes(StandardCharsets.UTF_8));
        return n;
    }

    /**
     * Skips by reading, so skipped characters still reach the digest. Returns fewer than n at end
     * of stream.
     */
    public long skip(long n) throws IOException
    {
        long skipped = 0;
        while (skipped < n && read() >= 0)
            skipped++;
        return skipped;
    }

    /**
     * No mark support, since a reset would feed the same characters to the digest twice.
     */
    public boolean markSupported()
    {
        return false;
    }
}
