package com.cisco.manager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;

import com.cisco.manager.Manager;

/**
 * WebAppController start|stop: the primordial managers come up once (from the properties under
 * UCCX_HOME, which the build sets to target/uccx), then each web app's own managers; stop takes
 * a web app's managers down, and the last web app the whole engine.
 */
public class WebAppControllerTest {

    static final String PRIMORDIAL = "com.cisco.log.impl.LogManagerImpl";
    static final String WEBAPP_MANAGER = "com.cisco.executor.impl.ExecutorManagerImpl";

    @After
    public void stopEngine() {
        ManagerManagerImpl.instance().shutdown(false);
    }

    @Test
    public void startsPrimordialThenWebAppManagersAndStopsThem() throws Exception {
        // UCCX_HOME must be set. getenv gives null otherwise, and new File(null) throws
        // NullPointerException.
        File root = new File(System.getenv("UCCX_HOME"));
        root.mkdirs();
        try (FileWriter w = new FileWriter(new File(root, "application.MADM.properties"))) {
            w.write("com.cisco.manager.managers=" + PRIMORDIAL + "\n"
                + "com.cisco.manager.managers.appone=" + WEBAPP_MANAGER + "\n"
                + "com.cisco.manager.managers.apptwo=\n");
        }
        WebAppController controller = WebAppController.instance();
        controller.startPrimordialManagers();
        ManagerManagerImpl engine = ManagerManagerImpl.instance();
        assertTrue(engine.isInitializationComplete());
        // Only the primordial manager is up; no web app's managers start until startWebAppSupport.
        assertEquals(1, engine.getManagers().size());

        controller.startWebAppSupport("appone", null);
        // main passes the arguments after the web app's name: none names no startable class
        controller.startWebAppSupport("apptwo", new String[0]);
        Manager webappManager = engine.getManager(Class.forName(WEBAPP_MANAGER));
        assertNotNull(webappManager);
        assertEquals(Manager.State.IN_SERVICE, webappManager.getState());
        // a second start of the primordial managers does nothing
        controller.startPrimordialManagers();
        // The primordial manager plus appone's one; apptwo added none.
        assertEquals(2, engine.getManagers().size());

        controller.stopWebAppSupport("appone");
        assertNull(engine.getManager(Class.forName(WEBAPP_MANAGER)));
        assertEquals(Manager.State.SHUTDOWN, webappManager.getState());
        // apptwo is still started, so the engine stays up.
        assertTrue(engine.isInitializationComplete());

        controller.stopWebAppSupport("apptwo");
        // Stopping the last started web app takes the whole engine down.
        assertEquals(Manager.State.SHUTDOWN, engine.getState());
    }
}
