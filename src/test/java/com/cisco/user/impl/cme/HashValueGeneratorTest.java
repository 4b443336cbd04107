package com.cisco.user.impl.cme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * HashValueGenerator's main prints the SHA-1 hash of its argument (it exits the JVM, so it runs
 * in its own).
 */
public class HashValueGeneratorTest {

    @Test
    public void mainPrintsTheHashOfItsArgument() throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
            + File.separator + "java", "-cp", System.getProperty("java.class.path"),
            HashValueGenerator.class.getName(), "abc").redirectErrorStream(true).start();
        String out = IOUtils.toString(p.getInputStream(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        assertTrue(out, out.contains("result is:a9993e364706816aba3e25717850c26c9cd0d89d"));
    }
}
