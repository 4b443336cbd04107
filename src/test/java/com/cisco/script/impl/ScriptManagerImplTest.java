/*
 * Brings up the workflow engine and script manager once over a temporary root. Workflows are saved
 * into Scripts/system/default with WFWorkflow.save and loaded back through SystemScript by file
 * name. The tests also check how broken, empty and absent files are refused, and call the
 * manager's remote interface found in the services registry. In the last test, the manager saves a
 * workflow to an HTTP URL script served by a loopback server, and the posted bytes are loaded
 * back. The scripts folder and engine are shared by all tests in the class.
 */
package com.cisco.script.impl;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.app.impl.AppEngine;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.script.ScriptException;
import com.cisco.script.ScriptManager;
import com.cisco.script.ScriptPreprocessException;
import com.cisco.script.SystemScript;
import com.cisco.script.URLScript;
import com.cisco.script.rmi.RMIScriptManager;
import com.cisco.services.Services;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFWorkflowTask;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The script manager, as the engine's start brings it up, loads the scripts of its repository
 * (Scripts/system under the root folder), checks them, and answers over RMI.
 */
public class ScriptManagerImplTest {

    /**
     * The default system scripts folder, set in startEngine and used by save() and by the
     * broken-file test.
     */
    private static File scripts;

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startEngine() throws Exception {
        File root = tmp.getRoot();
        // SystemScript names used below resolve inside this default folder, as the loads of files
        // saved here show.
        scripts = new File(root, "Scripts" + File.separator + "system" + File.separator + "default");
        scripts.mkdirs();
        // The second argument lists the managers to start, comma separated: the workflow engine
        // first, then the script manager.
        AppEngine.start(root, "com.cisco.wfapi.impl.WFEngineImpl,com.cisco.script.impl.ScriptManagerImpl");
    }

    @AfterClass
    public static void stopEngine() {
        // Shuts down the managers started in startEngine, once after every test has run.
        ManagerManagerImpl.instance().shutdown(false);
    }

    /** Ends the flow. */
    static class End extends WFStep {
        /**
         * Returns -1. The tests check only that this step type comes back as a loaded workflow's
         * start step.
         */
        protected int executeImpl(WFWorkflowTask task) {
            return -1;
        }
    }

    private static void save(com.cisco.wfframework.obj.WFWorkflow wf, String name) throws Exception {
        // Writes the workflow under name in the default folder, where SystemScript(name) looks for
        // it.
        com.cisco.wfframework.obj.WFWorkflow.save(wf, new File(scripts, name).getPath());
    }

    @Test
    public void loadsAndChecksARepositoryScript() throws Exception {
        com.cisco.wfframework.obj.WFWorkflow wf = new com.cisco.wfframework.obj.WFWorkflow("good");
        wf.addStep(new End());
        save(wf, "good.aef");

        // The loaded name must end with the file name. The start step must be the End step added
        // above, showing the steps survive save and load.
        WFWorkflow loaded = new SystemScript("good.aef").load();
        assertTrue(loaded.getName(), loaded.getName().endsWith("good.aef"));
        assertTrue(((com.cisco.wfframework.obj.WFWorkflow) loaded).getStartStep() instanceof End);
    }

    @Test
    public void refusesBrokenScripts() throws Exception {
        // Bytes that hold no workflow fail at load with ScriptException.
        Files.write(new File(scripts, "garbage.aef").toPath(), "not a script".getBytes(StandardCharsets.UTF_8));
        try {
            new SystemScript("garbage.aef").load();
            fail("a file that holds no workflow was loaded");
        } catch (ScriptException e) {
            // expected
        }
        // A workflow with no steps loads from disk but fails the check. It is caught as
        // ScriptPreprocessException, a narrower type than the other two cases.
        save(new com.cisco.wfframework.obj.WFWorkflow("empty"), "empty.aef");
        try {
            new SystemScript("empty.aef").load();
            fail("a workflow without steps passed the check");
        } catch (ScriptPreprocessException e) {
            // expected
        }
        // A name with no file in the folder also ends in ScriptException.
        try {
            new SystemScript("missing.aef").load();
            fail("a script that is not in the repository was loaded");
        } catch (ScriptException e) {
            // expected
        }
    }

    @Test
    public void remoteFaceAnswers() throws Exception {
        // The manager's remote face is looked up in the services registry under its interface's
        // full name.
        RMIScriptManager rmi = (RMIScriptManager) Services.getServices().getRegistry()
            .lookup("com.cisco.script.rmi.RMIScriptManager");
        // Both refresh calls must return without throwing. The single-script refresh names
        // good.aef.
        rmi.refreshAllScripts();
        rmi.refreshScript("good.aef");
        try {
            rmi.refreshScript(null);
            fail("a null script name was taken");
        } catch (NullPointerException e) {
            // expected: thrown by the manager and carried back over RMI
        }
    }

    @Test
    public void aWorkflowSavedToAnHttpScriptReachesTheServer() throws Exception {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Port 0 lets the system choose a free port, which is read back with getAddress when the
        // script URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler copies the whole request body into received, then answers 204 with no body
        // (length -1).
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(received);
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        URLScript script;
        ScriptManager mgr = (ScriptManager) ManagerManagerImpl.instance().getManager(ScriptManager.class);
        try {
            com.cisco.wfframework.obj.WFWorkflow wf = new com.cisco.wfframework.obj.WFWorkflow("sent");
            wf.addStep(new End());
            script = new URLScript(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/sent.aef"));
            // save must send the workflow to the URL in a request body that the handler keeps. The
            // server stops in finally even when save throws.
            mgr.save(script, wf);
        } finally {
            server.stop(0);
        }
        // Loads from the captured bytes rather than the URL, since the server is already stopped.
        // A start step of type End shows the body was a complete workflow.
        WFWorkflow sent = mgr.load(script, new ByteArrayInputStream(received.toByteArray()), false);
        assertTrue(((com.cisco.wfframework.obj.WFWorkflow) sent).getStartStep() instanceof End);
    }
}
