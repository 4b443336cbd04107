/*
 * Pipes a string through ReaderInputStream and decodes the bytes as UTF-8; the round trip must
 * give back the same string.
 */
package com.cisco.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The characters of a reader come out as their UTF-8 bytes.
 */
public class ReaderInputStreamTest {

    @Test
    public void aCharacterOutsideTheBasicPlaneAcrossAReadBoundaryIsKept() throws Exception {
        StringBuilder b = new StringBuilder();
        // 1023 letters put the high half of the surrogate pair at index 1023, the last place of a
        // 1024-character read, if the stream reads that many at once.
        for (int i = 0; i < 1023; i++) {
            b.append('a');
        }
        String text = b.append("\uD83D\uDE00 end").toString();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new ReaderInputStream(new StringReader(text))) {
            in.transferTo(out);
        }
        assertEquals(text, new String(out.toByteArray(), StandardCharsets.UTF_8));
    }
}
