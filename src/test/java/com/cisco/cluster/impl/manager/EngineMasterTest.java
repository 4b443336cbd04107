package com.cisco.cluster.impl.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Service;
import com.cisco.holiday.BusinessCalendar;
import com.cisco.holiday.impl.HolidayManagerImplTest;
import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The engine process (application.MIVR.properties, its shipped managers) beside the node's cluster
 * view daemon, on one root.
 */
public class EngineMasterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Once the engine's managers are up, its Engine service is elected master of the cluster and
     * its expressions ask the business calendars of the root's holiday files; with no licence
     * installed, the node manager's licence check then deactivates the Engine and it loses the
     * mastership.
     */
    @Test
    public void engineJoinsTheCVDAndIsElectedMaster() throws Exception {
        // Starts before the engine's managers, on the same root. Its start copies engine/ into
        // that root.
        CvdProcess cvd = CvdProcess.start(tmp.getRoot());
        BusinessCalendar national = new BusinessCalendar();
        national.addHoliday(new GregorianCalendar(2027, Calendar.JANUARY, 1).getTime());
        // Written after the CVD starts, because copying engine/ into the root would overwrite a
        // file of the same name written earlier.
        HolidayManagerImplTest.write(new File(tmp.getRoot(), "Holidays/System/default/national.cal"), national);
        try {
            ManagerManagerImpl.main(new String[] { "-property", "application.MIVR.properties",
                "-nokeepalive", "-noredirect", "-rootdir", tmp.getRoot().getAbsolutePath() });
            Service engine = Cluster.getCluster().getLocalNode().getService("Cisco Unified CCX Engine");
            long end = System.currentTimeMillis() + 60000L;
            // Polls for up to 60 s. The assertion below reports the failure.
            while (!engine.isMaster() && System.currentTimeMillis() < end) {
                Thread.sleep(200L);
            }
            assertTrue(engine.isMaster());
            assertEquals(engine, Cluster.getCluster().getMaster("Cisco Unified CCX Engine").getService());
            // 1 Jan 2027 was added as a holiday and 2 Jan was not, so both answers come from the
            // written calendar.
            assertEquals(Boolean.TRUE, HolidayManagerImplTest.eval("SCAL[national.cal].isHoliday(D[1/1/2027])"));
            assertEquals(Boolean.FALSE, HolidayManagerImplTest.eval("SCAL[national.cal].isHoliday(D[1/2/2027])"));
            // each process of the node traces into its own folder of the one root
            assertTrue(new File(tmp.getRoot(), "log/MIVR").isDirectory());
            assertTrue(new File(tmp.getRoot(), "log/MCVD").isDirectory());
            end = System.currentTimeMillis() + 60000L;
            // A second wait, for the licence check to take the mastership away.
            while (engine.isMaster() && System.currentTimeMillis() < end) {
                Thread.sleep(200L);
            }
            assertFalse(engine.isMaster());
        }
        finally {
            // Runs even when an assertion fails, so neither the managers of this JVM nor the child
            // JVM outlive the test.
            ManagerManagerImpl.instance().shutdown(false);
            cvd.stop();
        }
    }
}
