package com.cisco.cluster.impl.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class QueueMainTest {

    /**
     * The queue's own unit test: one producer, two consumers; every number 0..99 is consumed once.
     */
    @Test
    public void mainConsumesEveryItemOnce() {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Queue.UnitTest.main(new String[0]);
        }
        finally {
            System.setOut(old);
        }
        String out = buf.toString();
        assertTrue(out, out.contains("Producer completed"));
        assertEquals(out, 2, out.split("Consumer completed", -1).length - 1);
        List<Integer> got = new ArrayList<Integer>();
        for (String s : out.replaceAll("[^0-9 ]", " ").trim().split(" +")) {
            got.add(Integer.valueOf(s));
        }
        Collections.sort(got);
        assertEquals(Queue.UnitTest.CNT, got.size());
        for (int i = 0; i < got.size(); i++) {
            assertEquals(Integer.valueOf(i), got.get(i));
        }
    }

    /**
     * Growing a full queue keeps the order, also when the items wrap around the buffer end, and
     * addFirst puts an item ahead of the others.
     */
    @Test
    public void expandKeepsOrderAcrossWrap() {
        Queue q = new Queue(2);
        q.put("a");
        q.put("b");
        assertEquals("a", q.get(0));
        q.put("c");          // wraps to slot 0
        q.put("d");          // full: expand while wrapped
        q.addFirst("z");
        assertEquals(4, q.getSize());
        assertEquals("z", q.get(0));
        assertEquals("b", q.get(0));
        assertEquals("c", q.get(0));
        assertEquals("d", q.get(0));
        assertEquals(null, q.get(0));
    }

    /**
     * A stream set to the middle of an array reads the len bytes from offset, then ends, and
     * reset() goes back to offset.
     */
    @Test
    public void reusableStreamReadsFromOffsetToOffsetPlusLen() {
        ReusableByteArrayInputStream in = new ReusableByteArrayInputStream();
        in.setBuff(new byte[] { 1, 2, 3, 4, 5 }, 2, 2);
        assertEquals(3, in.read());
        assertEquals(4, in.read());
        assertEquals(-1, in.read());
        in.reset();
        assertEquals(3, in.read());
    }
}
