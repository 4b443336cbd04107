package com.cisco.user.impl.cme;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * HashValueGenerator object.
 * 
 */
public class HashValueGenerator {

    private MessageDigest md = null;

    // this cannot be invoked
    public HashValueGenerator() {
        // A digest algorithm is required, so the no-argument form always fails.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructor with algorithm to be used
     * 
     * @param algorithm name of the digest algorithm
     */
    public HashValueGenerator(String algorithm) {

        if (algorithm == null) {
            throw new IllegalArgumentException("Algorithem is null");
        }
        try {
            // A NoSuchAlgorithmException is rethrown as IllegalArgumentException, so the
            // constructor throws only unchecked exceptions.
            md = MessageDigest.getInstance(algorithm);
        }
        catch (NoSuchAlgorithmException ex) {
            throw new IllegalArgumentException("unsupported algorithm:"
                + algorithm + "  " + ex.getMessage());
        }

    }

    /**
     * pass the value to be hashed
     * 
     * @param ip string to be hashed
     */
    public byte[] encrypt(String ip) {

        if (ip == null) {
            throw new IllegalArgumentException(
                "Invalid null string to be encoded");
        }

        // getBytes uses the platform default charset, so the same non-ASCII input can hash
        // differently on other platforms. The one digest instance is shared across calls, so
        // concurrent callers must synchronize.
        byte[] hashedCode = md.digest(ip.getBytes());
        md.reset();
        return hashedCode;

    }

    // encoding a string of bytes to hex string
    private static String hexEnc(byte[] input) {
        StringBuffer result = new StringBuffer(200);
        char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                         'a', 'b', 'c', 'd', 'e', 'f'};

        for (int idx = 0; idx < input.length; idx++) {
            byte b = input[idx];
            // The mask stops sign extension of a negative byte; 0xAB gives index 10 then 11, so
            // "ab".
            result.append(digits[(b & 0xf0) >> 4]);
            result.append(digits[b & 0xf]);
        }

        return result.toString();
    }

    // test main
    public static void main(String[] args) {

        HashValueGenerator gen = new HashValueGenerator("SHA-1");
        // Takes the first argument as input and fails if none is given.
        System.out.println("Input is " + args[0]);
        byte[] encoded = gen.encrypt(args[0]);
        System.out.println("string form of hash:" + new String(encoded));
        System.out.println("result is:" + hexEnc(encoded));
        System.out.println("test done");
        System.exit(0);
    }

}
