package com.cisco.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.cluster.impl.manager.CvdProcess;
import com.cisco.config.axl.CCMExecuteSQLQuerySOAPAdmin;
import com.cisco.config.axl.CCMUserAuthenticationSOAPAdmin;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.user.NameCapability;
import com.cisco.user.User;
import com.cisco.user.UserIterator;
import com.cisco.user.UserNotFoundException;

import java.io.FileWriter;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CCM user manager, started by the engine, reads its users through AXL (here its stand-in,
 * given CUCM's answers).
 */
public class CCMUserManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopEngine() {
        ManagerManagerImpl.instance().shutdown(false);
        CCMExecuteSQLQuerySOAPAdmin.getHandle().clear();
        CCMUserAuthenticationSOAPAdmin.getHandle().clear();
    }

    @Test
    public void listsFindsAndAuthenticatesUsers() throws Exception {
        CCMExecuteSQLQuerySOAPAdmin axl = CCMExecuteSQLQuerySOAPAdmin.getHandle();
        axl.setAnswer("SELECT FIRST \\d+ eu\\.userid, eu\\.pkid FROM enduser",
            new String[][] { { "userid", "pkid" }, { "ann", "p1" }, { "bob", "p2" } });
        axl.setAnswer("eu\\.userid = 'ann'", new String[][] { { "pkid", "firstname", "lastname" },
            { "p1", "Ann", "Lee" } });
        CCMUserAuthenticationSOAPAdmin.getHandle().setCredentials("ann", "secret", "1234");
        // The user manager names its cluster from the cluster's configuration: the config
        // manager (over the database) answers it.
        java.io.File root = tmp.getRoot();
        new java.io.File(root, "properties").mkdirs();
        new java.io.File(root, "ClusterData").mkdirs();
        try (FileWriter w = new FileWriter(new java.io.File(root, "ClusterData/profile.ini"))) {
            w.write("clusterProfile=test\nipAddress=127.0.0.1\nCompleted=true\n");
        }
        CvdProcess.startRepository(root, CvdProcess.MANAGERS + ",com.cisco.user.impl.CCMUserManagerImpl",
            "com.cisco.log.facility=MCVD");

        Set ids = new TreeSet();
        for (UserIterator it = User.getUsers(); it.hasNext();) {
            ids.add(((User) it.next()).getId());
        }
        assertEquals("[ann, bob]", ids.toString());
        User ann = User.getUserById("ann");
        assertEquals("Lee", ((NameCapability) ann.getCapability(NameCapability.class)).getLastName());
        assertEquals("ann", ((CCMUserManagerImpl) ManagerManagerImpl.instance().getManager(CCMUserManagerImpl.class))
            .getUserById("ann", false).getId());
        try {
            User.getUserById("carl");
            fail("an unknown user was found");
        } catch (UserNotFoundException e) {
            // expected
        }

        try {
            ann.authenticate("wrong", true);
            fail("a wrong password was taken");
        } catch (SecurityException e) {
            assertFalse(ann.isAuthenticated());
        }
        ann.authenticate("1234", false);
        assertTrue(ann.isAuthenticated());
    }
}
