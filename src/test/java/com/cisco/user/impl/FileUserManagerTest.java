package com.cisco.user.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.manager.impl.ManagerManagerImpl;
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
 * The file user manager, started by the engine, reads its users from the users' properties.
 */
public class FileUserManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopEngine() {
        ManagerManagerImpl.instance().shutdown(false);
    }

    @Test
    public void listsFindsAndAuthenticatesUsers() throws Exception {
        UserFiles.write("ann.firstname=Ann\nbob.firstname=Bob\n", "ann.password=secret\n");
        try (FileWriter w = new FileWriter(tmp.newFile("application.MADM.properties"))) {
            w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl,"
                + "com.cisco.executor.impl.ExecutorManagerImpl,com.cisco.user.impl.FileUserManagerImpl\n"
                + "com.cisco.manager.rmi.port=0\n");
        }
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
            "-nokeepalive", "-noredirect", "-rootdir", tmp.getRoot().getAbsolutePath() });

        Set ids = new TreeSet();
        for (UserIterator it = User.getUsers(); it.hasNext();) {
            ids.add(((User) it.next()).getId());
        }
        assertEquals("[ann, bob]", ids.toString());
        User ann = User.getUserById("ann");
        assertEquals("ann", ann.getId());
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
        ann.authenticate("secret", true);
        assertTrue(ann.isAuthenticated());
    }
}
