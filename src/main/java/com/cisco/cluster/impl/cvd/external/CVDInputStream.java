/*
 * Decodes CVD wire primitives, with every multi-byte value read big-endian and unsigned types
 * widened into a larger Java type so they stay non-negative. Time and zone fields are scaled from
 * seconds to milliseconds. readVariableDataLengthType chains the readers: a tag byte, then a one-
 * or two-byte length picked by the tag, then that many raw bytes.
 */
package com.cisco.cluster.impl.cvd.external;

import com.cisco.cli.util.CLIUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class CVDInputStream extends DataInputStream implements CVDMessageConstants {

    public CVDInputStream (InputStream in) {
        super(in);
    }

    public synchronized byte readCHAR() throws IOException {
        return super.readByte();
    }

    public synchronized short readUCHAR() throws IOException {
        int ch = super.read();
        if (ch < 0)
            throw new EOFException();
        return (short) ch;
    }

    public synchronized short readSHORT() throws IOException {
        return super.readShort();
    }

    public synchronized int readUSHORT() throws IOException {
        int ch1 = super.read();
        int ch2 = super.read();

        // read() returns -1 at end of stream, so OR-ing both values is negative if either byte is
        // missing; bytes 0x01 0x02 give 258.
        if ((ch1 | ch2) < 0)
            throw new EOFException();
        return (ch1 << 8) + (ch2 << 0);
    }

    public synchronized int readINT() throws IOException {
        return super.readInt();
    }

    public synchronized int readUINT() throws IOException {
        return CLIUtil.readUINT(in);
    }

    public synchronized long readUINT_L() throws IOException {
        return CLIUtil.readUINT_L(in);
    }

    public synchronized boolean readBOOL() throws IOException {
        return (readINT() != 0);
    }

    public synchronized Date readTIME() throws IOException {
        // Widening to long before multiplying keeps values above 2,147,483 seconds from
        // overflowing int.
        return new Date((long)readUINT() * 1000L);
    }

    public synchronized TimeZone readTZ() throws IOException {
        return new SimpleTimeZone(readINT() * 1000, "CVD");
    }

    public synchronized String readSTRING(short length) throws IOException {
        int len = length;
        char str[] = new char[len];
        for (int i = 0; i < len; i++) {
            // Each byte maps straight to the char of the same value 0-255, matching writeSTRING.
            str[i] = (char)readUCHAR();
        }
        return new String(str);
    }

    public synchronized byte[] readUNSPEC(int length) throws IOException {
        int len = length;
        byte b[] = new byte[len];
        for(int i = 0; i < len; i++) {
            b[i] = readByte();
        }
        return b;
    }

    public synchronized VariableLengthDataType readVariableDataLengthType() throws IOException {
        int len = -1;
        short tag = readUCHAR();
        if (tag == STRING_TAG) {
            len = readUCHAR();
        } else if (tag == LONG_STRING_TAG) {
            len = readUSHORT();
        }

        // A tag other than STRING_TAG or LONG_STRING_TAG leaves len at -1 and is rejected; for
        // example 01 03 61 62 63 yields tag 1 with a 3-byte payload.
        if (tag < 0 || len < 0) {
            throw new IllegalArgumentException("Failed to read valid variable length data type: tag is " + tag + ", length is " + len);
        }
        return new VariableLengthDataType(tag, readUNSPEC(len));
    }
}
