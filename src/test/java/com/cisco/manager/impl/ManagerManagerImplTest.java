/*
 * Each test runs the engine's main over a temporary root and checks the managers it brings up. The
 * first test reads the shipped manager list from the test classpath and copies the engine folder
 * into the root. It then checks that the running managers match that list by class, order and
 * state, and that after shutdown every manager is SHUTDOWN, the list is empty and instance()
 * returns a new engine. The second test writes a list with an unloadable class and a duplicate,
 * and checks the init debug list for both mnemonics.
 */
package com.cisco.manager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cisco.cluster.impl.manager.CvdProcess;
import com.cisco.manager.Manager;

/**
 * The engine's start: the managers of the shipped list of the node's first process (the cluster
 * view daemon's) come up in order, trace into the process's own folder, and go down in reverse; a
 * class of the list that can't be loaded is reported and left out.
 */
public class ManagerManagerImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs after each test even when an assertion failed, so the engine's singleton never carries
     * a running engine into the next test. After the first test's own shutdown, this call acts on
     * the new instance.
     */
    @After
    public void stopEngine() {
        ManagerManagerImpl.instance().shutdown(false);
    }

    private static void start(File root, String properties) throws Exception {
        ManagerManagerImpl.main(new String[] { "-property", properties,
            "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
    }

    @Test
    public void startsTheShippedManagersAndStopsThemCleanly() throws Exception {
        Properties shipped = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("application.MCVD.properties")) {
            shipped.load(in);
        }
        // The list is trimmed first so that leading whitespace can't produce an empty first
        // element; split then treats any run of commas or whitespace as one separator, so "a, b c"
        // gives a, b and c.
        String[] listed = shipped.getProperty("com.cisco.manager.managers").trim().split("[,\\s]+");

        // Copies the engine folder, relative to the working directory, into the root so that the
        // shipped managers find their files.
        CvdProcess.copy(new File("engine").toPath(), tmp.getRoot().toPath());
        start(tmp.getRoot(), "application.MCVD.properties");
        ManagerManagerImpl engine = ManagerManagerImpl.instance();
        List managers = engine.getManagers();
        // The count and the per-index class check together require the managers to come up in
        // exactly the listed order.
        assertEquals(listed.length, managers.size());
        for (int i = 0; i < listed.length; i++) {
            Manager mgr = (Manager) managers.get(i);
            assertEquals(listed[i], mgr.getClass().getName());
            assertTrue(mgr.getName() + " " + Manager.State.toString(mgr.getState()),
                mgr.getState() == Manager.State.IN_SERVICE || mgr.getState() == Manager.State.PARTIAL_SERVICE);
        }
        assertTrue(engine.isInitializationComplete());
        // The process's own trace folder is named after the MCVD part of its property file's name.
        assertTrue(new File(tmp.getRoot(), "log/MCVD").isDirectory());
        assertTrue(engine.getState() == Manager.State.IN_SERVICE || engine.getState() == Manager.State.PARTIAL_SERVICE);

        // Shuts down here, rather than in the @After, so the states after shutdown can be checked.
        engine.shutdown(false);
        for (Iterator it = managers.iterator(); it.hasNext();) {
            Manager mgr = (Manager) it.next();
            assertEquals(mgr.getName(), Manager.State.SHUTDOWN, mgr.getState());
        }
        assertEquals(Manager.State.SHUTDOWN, engine.getState());
        assertTrue(engine.getManagers().isEmpty());
        // After shutdown, instance() hands out a different engine object, which is what the @After
        // then shuts down.
        assertFalse(ManagerManagerImpl.instance() == engine);
    }

    @Test
    public void reportsAClassThatCantBeLoadedAndStartsTheOthers() throws Exception {
        // The list names the log manager, a class that can't be loaded, and the log manager again.
        // So only one manager comes up, the bad class gives MGR_INIT_ERROR, and the repeat gives
        // MGR_ALREADY_INIT.
        try (FileWriter w = new FileWriter(new File(tmp.getRoot(), "application.MADM.properties"))) {
            w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl, com.example.NoSuchManager,"
                + " com.cisco.log.impl.LogManagerImpl\n");
        }
        start(tmp.getRoot(), "application.MADM.properties");
        ManagerManagerImpl engine = ManagerManagerImpl.instance();

        assertEquals(1, engine.getManagers().size());
        // The class that failed to load does not take the engine out of IN_SERVICE.
        assertEquals(Manager.State.IN_SERVICE, engine.getState());
        List keys = new ArrayList();
        for (Iterator it = engine.getInitDebugList().iterator(); it.hasNext();) {
            TraceEntry entry = (TraceEntry) it.next();
            keys.add(entry.getKey());
            if (Mnemonics.MGR_INIT_ERROR.equals(entry.getKey())) {
                // The cause of the init error entry must name the class that failed, so the report
                // points at the bad list entry.
                assertTrue(String.valueOf(entry.getCause()).contains("com.example.NoSuchManager"));
            }
        }
        assertTrue(keys.contains(Mnemonics.MGR_INIT_ERROR));
        assertTrue(keys.contains(Mnemonics.MGR_ALREADY_INIT));
    }
}
