package com.cisco.cluster.impl.cvd;

import static org.junit.Assert.assertEquals;

import com.cisco.cluster.impl.manager.CvdProcess;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.manager.impl.WebAppController;
import com.cisco.uccx.rest.client.ReportingServer;

import java.io.File;
import java.io.FileWriter;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilPermissionSyncMainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Ids of the teams a test creates, for stopEngine to delete; entries a test doesn't set stay
     * 0.
     */
    private final int[] teams = new int[2];

    @After
    public void stopEngine() throws Exception {
        // The exit-catching manager from exitStatus is removed, so it does not outlive the test.
        System.setSecurityManager(null);
        ManagerManagerImpl.instance().shutdown(false);
        try (Connection con = repository();
             PreparedStatement team = con.prepareStatement("DELETE FROM Team WHERE teamID = ?");
             PreparedStatement agents = con.prepareStatement("DELETE FROM Resource WHERE assignedTeamID = ?")) {
            for (int id : teams) {
                team.setInt(1, id);
                team.executeUpdate();
                agents.setInt(1, id);
                agents.executeUpdate();
            }
        }
    }

    /**
     * The repository is reached directly over JDBC, not through the engine, so cleanup still works
     * after shutdown.
     */
    private static Connection repository() throws Exception {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/uccx", "uccx", "uccx");
    }

    /** Adds a team with its agents and other supervisors; returns its id. */
    private static int team(Connection con, String name, String primary, String[] agents,
        String... supervisors) throws Exception {
        int id;
        try (PreparedStatement ps = con.prepareStatement("INSERT INTO Team (teamName, primarySupervisorID)"
            + " VALUES (?, ?) RETURNING teamID")) {
            ps.setString(1, name);
            ps.setString(2, primary);
            try (ResultSet rs = ps.executeQuery()) {
                // RETURNING hands back the generated id as a one-row result, which is why
                // executeQuery is used.
                rs.next();
                id = rs.getInt(1);
            }
        }
        for (String agent : agents) {
            member(con, "INSERT INTO Resource (resourceLoginID, assignedTeamID) VALUES (?, ?)", agent, id);
        }
        for (String supervisor : supervisors) {
            member(con, "INSERT INTO TeamSupervisor (resourceLoginID, teamID) VALUES (?, ?)", supervisor, id);
        }
        return id;
    }

    /** Runs the insert of a team member: its login, then the team's id. */
    private static void member(Connection con, String insert, String login, int team) throws Exception {
        try (PreparedStatement ps = con.prepareStatement(insert)) {
            ps.setString(1, login);
            ps.setInt(2, team);
            ps.executeUpdate();
        }
    }

    /** The statuses that the mains exit with, in the thread that exits. */
    private static final BlockingQueue<Integer> EXITS = new LinkedBlockingQueue<Integer>();

    /**
     * Runs UtilPermissionSync's main with one argument, else WebAppController's with the
     * arguments (the tool's main then runs in a thread of its own); returns the exit status.
     */
    private static int exitStatus(String... args) throws Exception {
        // checkPermission does nothing, so everything else stays allowed; checkExit records the
        // status and throws, so System.exit does not end the JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                // The status is queued before the throw, because with WebAppController the exit
                // comes from the tool's own thread, not this one.
                EXITS.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            if (args.length == 1) {
                // An exit in this thread surfaces as the SecurityException caught below.
                UtilPermissionSync.main(args);
            }
            else {
                WebAppController.main(args);
            }
        }
        catch (SecurityException exit) {
        }
        // Waits up to 120 s for the exit; null means main never called System.exit.
        Integer status = EXITS.poll(120, TimeUnit.SECONDS);
        if (status == null) {
            throw new AssertionError("main did not exit");
        }
        return status;
    }

    /**
     * Only "all" syncs the permissions; it fails (status 1) when the repository can't give the
     * teams, any other argument does nothing (status 0).
     */
    @Test
    public void mainSyncsOnlyForAllAndReportsAFailedSync() throws Exception {
        File root = tmp.getRoot();
        // Only the log manager is started, so the repository can't give the teams and "all" ends
        // with status 1 below.
        try (FileWriter w = new FileWriter(new File(root, "application.MADM.properties"))) {
            w.write("com.cisco.manager.managers=com.cisco.log.impl.LogManagerImpl\n"
                + "com.cisco.manager.rmi.port=0\n");
        }
        ManagerManagerImpl.main(new String[] { "-property", "application.MADM.properties",
            "-nokeepalive", "-noredirect", "-rootdir", root.getAbsolutePath() });
        // "reports" is not "all": nothing is synced and the status is 0.
        assertEquals(0, exitStatus("reports"));
        assertEquals(1, exitStatus("all"));
    }

    /**
     * "all", run as the README gives it (WebAppController start utilpermissionsync on the tools'
     * root, UCCX_HOME) with the repository, gives each team's members its collection (taking the
     * Default one from those of other teams) and sets the value lists' and folders' permissions
     * of the groups that the shipped settings name on the reporting server.
     */
    @Test
    public void allGrantsTheTeamsCollectionsAndTheSettingsPermissions() throws Exception {
        // new File(null) throws NullPointerException, so UCCX_HOME must be set; the tools are
        // copied there so WebAppController finds utilpermissionsync.
        CvdProcess.copy(new File("tools").toPath(), new File(System.getenv("UCCX_HOME")).toPath());
        try (Connection con = repository()) {
            teams[0] = team(con, "Default", "NONE", new String[] { "carl" });
            // The login "Ann" is granted as "ann" (see below); dora is the primary supervisor and
            // bob another supervisor.
            teams[1] = team(con, "Sales", "dora", new String[] { "Ann" }, "bob");
        }
        ReportingServer cuic = ReportingServer.at("127.0.0.1");
        // ann holds the Default collection beforehand; because she is in Sales, the run must take
        // it from her.
        cuic.grantCollection("Default", Arrays.asList("ann"), Collections.<String>emptyList());

        assertEquals(0, exitStatus("start", "utilpermissionsync", UtilPermissionSync.class.getName(), "all"));
        assertEquals(Arrays.asList("carl"), cuic.getCollectionGrants("Default", false));
        assertEquals(Arrays.asList("ann", "bob", "dora"), cuic.getCollectionGrants("Sales", false));
        // With true, only the supervisors bob and dora are listed, not the agent ann.
        assertEquals(Arrays.asList("bob", "dora"), cuic.getCollectionGrants("Sales", true));
        assertEquals("execute", cuic.getPermission("AllUsers.ReportingUsers", "collection", "Sales"));
        assertEquals("execute", cuic.getPermission("AllUsers.ReportingUsers", "valuelist", "Queues"));
        assertEquals("none", cuic.getPermission("AllUsers", "valuelist", "Queues"));
        assertEquals("execute", cuic.getPermission("AllUsers.Supervisors", "valuelist", "Teams"));
        assertEquals("none", cuic.getPermission("AllUsers.Supervisors", "category", "Historical"));
    }
}
