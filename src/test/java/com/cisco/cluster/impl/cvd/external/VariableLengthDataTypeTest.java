package com.cisco.cluster.impl.cvd.external;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class VariableLengthDataTypeTest {

    /**
     * A long string field of 40000 bytes, which tag 2 allows, reads back whole.
     */
    @Test
    public void longStringPayloadReadsBackWhole() {
        // 40000 exceeds Short.MAX_VALUE (32767), so the length lies beyond the signed 16-bit
        // range.
        byte[] payload = new byte[40000];
        Arrays.fill(payload, (byte) 'a');
        VariableLengthDataType data = new VariableLengthDataType((short) 2, payload);
        // new String uses the default charset; 'a' bytes decode to the same text in the usual
        // charsets.
        assertEquals(new String(payload), data.getPayloadAsString());
    }
}
