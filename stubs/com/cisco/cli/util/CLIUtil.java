package com.cisco.cli.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the platform CLI's wire helper (unsigned ints and string tags of the CLI
 * protocol), with the members the cluster's external session calls.
 */
public final class CLIUtil {

    private CLIUtil() {
    }

    /**
     * The tag of a string of the given size: 1 when its length fits one byte, 2 otherwise.
     */
    public static short getStringType(int size) {
        return (short) (size <= 255 ? 1 : 2);
    }

    /** Reads four bytes, high byte first. */
    public static int readUINT(InputStream in) throws IOException {
        return (int) readUINT_L(in);
    }

    /** Reads four bytes, high byte first, as an unsigned value. */
    public static long readUINT_L(InputStream in) throws IOException {
        long v = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            v = (v << 8) | b;
        }
        return v;
    }
}
