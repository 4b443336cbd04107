/*
 * Formats a received datagram for logging as a single string: the sender's IP address, the data
 * length, then each byte in two-digit hex with 16 bytes per line.
 */
package com.cisco.cluster.impl.base.util;

import java.net.DatagramPacket;
import java.net.InetAddress;

public class Dump {

    /**
     * Keeps "\n" if reading the system property throws a SecurityException.
     */
    public static String LINE_SEPARATOR = "\n";
    static {
        try {
            LINE_SEPARATOR = System.getProperty("line.separator");
        } catch (SecurityException ex) {}
    }

    public static String hexDump(DatagramPacket packet) {
        if (packet == null) {
            return "packet == null";
        }

        StringBuffer sb = new StringBuffer("ip=");
        InetAddress ip = packet.getAddress();
        if (ip == null) {
            sb.append("null");
        }
        else {
            sb.append(ip.getHostAddress());
        }
        // Only the first getLength() bytes are printed, and they are read from index 0 of the
        // array that getData() returns.
        int len = packet.getLength();
        sb.append(", DataLen=" + len);
        byte[] buff = packet.getData();
        if (len != 0) {
            for (int i = 0; i < len; i++) {
                // A line break comes before bytes 0, 16, 32 and so on, so the hex always starts on
                // a new line after the header.
                if (i % 16 == 0) {
                    sb.append(LINE_SEPARATOR);
                }
                int tmp = (int) buff[i];
                // Masking turns a negative byte into its unsigned value, for example -1 becomes
                // 255, which prints as "ff".
                tmp &= 0xFF;//turn sign off
                // Values 0 to 15 would print as a single digit, so a zero is added first, for
                // example 10 becomes "0a".
                if (tmp <= 0x0f) {
                    //add leading zero
                    sb.append('0');
                }
                sb.append(Integer.toHexString(tmp));
                //separate next
                sb.append(' ');
            }
        }
        return sb.toString();
    }

}
