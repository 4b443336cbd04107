package com.cisco.user.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.audio.WavAudioInputStream;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.user.SpokenNameCapability;
import com.cisco.user.User;
import com.cisco.user.UserIterator;
import com.cisco.user.UserNotFoundException;

import java.io.FileWriter;
import java.nio.file.Files;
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

    /** Starts the engine with the file user manager, over the users given and Ann's password. */
    private void startEngine(String users) throws Exception {
        UserFiles.write(users, "ann.password=secret\n");
        try (FileWriter w = new FileWriter(tmp.newFile("application.MADM.properties"))) {
            w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl,"
                + "com.cisco.executor.impl.ExecutorManagerImpl,com.cisco.user.impl.FileUserManagerImpl\n"
                + "com.cisco.manager.rmi.port=0\n");
        }
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
            "-nokeepalive", "-noredirect", "-rootdir", tmp.getRoot().getAbsolutePath() });
    }

    @Test
    public void listsFindsAndAuthenticatesUsers() throws Exception {
        startEngine("ann.firstname=Ann\nbob.firstname=Bob\n");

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

    @Test
    public void storesASpokenNameByteForByteAndReadsItBack() throws Exception {
        startEngine("ann.firstname=Ann\n");
        byte[] audio = new byte[256];
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) i;
        }
        java.io.File recording = tmp.newFile("ann.wav");
        Files.write(recording.toPath(), audio);

        java.io.File stored = new java.io.File(UserFiles.DIR, "ann_SpokenName.wav");
        try {
            SpokenNameCapability cap = (SpokenNameCapability)
                User.getUserById("ann").getCapability(SpokenNameCapability.class);
            cap.setName(4, new FileDocumentImpl(recording, "audio/x-wav"));
            cap.commit();
            assertArrayEquals(audio, Files.readAllBytes(stored.toPath()));
            cap = (SpokenNameCapability) User.getUserById("ann").getCapability(SpokenNameCapability.class);
            try (WavAudioInputStream in = new WavAudioInputStream(cap.getName().getInputStream())) {
                assertArrayEquals(audio, in.readAllBytes());
            }
        } finally {
            stored.delete();
        }
    }
}
