/*
 * Contract pairing hexToBytes, which turns a String into bytes, with decrypt, which turns a byte
 * array into a String and may throw any Exception.
 */
package com.cisco.database.impl;

public interface Decryptor
{
    String decrypt(final byte[] key) throws Exception;
    byte[]  hexToBytes(final String hexstring);
}
