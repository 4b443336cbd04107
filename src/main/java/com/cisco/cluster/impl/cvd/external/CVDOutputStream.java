/*
 * Encodes CVD wire primitives as the mirror of CVDInputStream. Multi-byte values go out
 * big-endian, unsigned types are cut to their low bytes, times and zones are scaled to seconds,
 * and strings are written one byte per char. writeVariableDataLengthType chains these into a tag,
 * a tag-chosen length and a payload, the layout readVariableDataLengthType expects.
 */
package com.cisco.cluster.impl.cvd.external;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.util.Date;
import java.util.TimeZone;

public class CVDOutputStream extends DataOutputStream implements CVDMessageConstants {
    /**
     * Starts at PROTOCOL_VERSION; only setVersion changes it.
     */
    private int version = PROTOCOL_VERSION;

    public CVDOutputStream (OutputStream out) {
        super(out);
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public final int getVersion() {
        return this.version;
    }

    public synchronized void writeCHAR(byte c) throws IOException {
        super.writeByte(c);
    }

    public synchronized void writeUCHAR(short uc) throws IOException {
        // write(int) keeps only the low 8 bits, so 256 is sent as 0.
        super.write(uc);
    }

    public synchronized void writeSHORT(short s) throws IOException {
        super.writeShort(s);
    }

    public synchronized void writeUSHORT(int us) throws IOException {
        // High byte first: 258 goes out as 0x01 0x02, and bits above 16 are dropped.
        super.write((us >>> 8) & 0xFF);
        super.write((us >>> 0) & 0xFF);
    }

    public synchronized void writeINT(int i) throws IOException {
        super.writeInt(i);
    }

    public synchronized void writeUINT(int ui) throws IOException {
        // Sign extension to long leaves the low four bytes unchanged, so -1 is sent as FF FF FF
        // FF, which readUINT_L-style readers see as 4294967295.
        writeUINT_L(ui);
    }

    public synchronized void writeUINT_L(long ui) throws IOException {
        super.write((int)(ui >>> 24) & 0xFF);
        super.write((int)(ui >>> 16) & 0xFF);
        super.write((int)(ui >>> 8) & 0xFF);
        super.write((int)(ui >>> 0) & 0xFF);
    }

    public synchronized void writeBOOL(boolean b) throws IOException {
        writeINT(((b) ? 1 : 0));
    }

    public synchronized void writeTIME(Date t) throws IOException {
        // Integer division truncates the milliseconds, so readTIME gets the time rounded down to a
        // whole second.
        writeUINT((int)(t.getTime() / 1000l));
    }

    public synchronized void writeTZ(TimeZone tz) throws IOException {
        // Only the raw offset is sent, without daylight saving; +5:30 is 19800000 ms, written as
        // 19800.
        writeINT(tz.getRawOffset() / 1000);
    }

    public synchronized void writeSTRING(String s) throws IOException {
        // No length prefix is written here; readSTRING takes the count as an argument instead.
        int len = s.length();
        char c;
        for (int i = 0; i < len; i++) {
            c = s.charAt(i);
            /*
            * Single-byte encoding - only characters 0-255 are allowed
            */
            if (c < 0 || c > 255)
                throw new ProtocolException("invalid ASCII character: " + String.valueOf(new char[]{c}));
            // A rejected char stops the loop after the earlier chars have already been written.
            writeUCHAR((short)c);
        }
    }

    public synchronized void writeUNSPEC(byte[] u) throws IOException {
        int len = u.length;
        for (int i = 0; i < len; i++) {
            writeByte(u[i]);
        }
    }

    public synchronized void writeIP(InetAddress addr) throws IOException {
        if(addr == null) {
            // Null is encoded as four zero bytes; otherwise the address bytes are written, 4 for
            // IPv4 or 16 for IPv6.
            super.writeInt(0);
        } else {
            super.write(addr.getAddress());
        }
    }

    public synchronized void writeVariableDataLengthType(VariableLengthDataType data)
            throws IOException {
        if (data == null) {
            throw new IllegalArgumentException("VariableLengthDataType data waiting to be written is null");
        }
        short tagType = data.getTag();

        writeUCHAR(tagType);

        // The reader sizes its payload read from this length, so it must equal the payload's byte
        // count; a tag other than these two gets no length and is rejected on read.
        if (tagType == STRING_TAG) {
            writeUCHAR(data.getLength());
        } else if (tagType == LONG_STRING_TAG) {
            writeUSHORT(data.getLength());
        }
        writeUNSPEC(data.getPayload());
    }
}
