package com.cisco.wf.admin.icd;

import com.cisco.database.DBException;
import com.cisco.database.Database;
import com.cisco.wf.admin.iaq.TeamData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The teams of a profile in the repository (tables Team and TeamSupervisor, with their agents
 * from Resource), through the database manager.
 */
public class TeamHome {

    /**
     * Every query of this object is limited to this profile.
     */
    private final int profileID;

    public TeamHome(int profileID) {
        this.profileID = profileID;
    }

    private int defaultTeamID;

    public int getDefaultTeamID() {
        return defaultTeamID;
    }

    /**
     * The active teams of the profile, each with the login ids of its agents, of its other
     * supervisors and of its primary supervisor. The flags, as the permission sync passes them,
     * are not read: every team comes with all its members.
     */
    public List<TeamData> readAll(boolean arg0, boolean arg1, boolean arg2)
        throws SQLException, DBException {
        // Empty, not null, when the profile has no active team.
        List<TeamData> teams = new ArrayList<TeamData>();
        // One connection serves the team query and the member queries of each team;
        // try-with-resources closes it even when a query fails.
        try (Connection con = Database.getConnection("CRS Config Datastore");
             PreparedStatement ps = con.prepareStatement("SELECT teamID, teamName, primarySupervisorID"
                 + " FROM Team WHERE active = TRUE AND profileID = ? ORDER BY teamID")) {
            ps.setInt(1, profileID);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    int teamID = rs.getInt(1);
                    // TeamData gets, in order: the name, the active agents assigned to the team
                    // (by resourceID), the TeamSupervisor login ids (sorted) and the primary
                    // supervisor id.
                    teams.add(new TeamData(rs.getString(2),
                        loginIDs(con, "SELECT resourceLoginID FROM Resource WHERE active = TRUE"
                            + " AND assignedTeamID = ? ORDER BY resourceID", teamID),
                        loginIDs(con, "SELECT resourceLoginID FROM TeamSupervisor WHERE teamID = ?"
                            + " ORDER BY resourceLoginID", teamID),
                        rs.getString(3)));
                }
            }
        }
        return teams;
    }

    /**
     * Binds teamID to the single placeholder of sql and returns the first column of each row, in
     * row order.
     */
    private static String[] loginIDs(Connection con, String sql, int teamID) throws SQLException {
        List<String> ids = new ArrayList<String>();
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setInt(1, teamID);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getString(1));
                }
            }
        }
        // An empty array, never null, when no row matches.
        return ids.toArray(new String[ids.size()]);
    }
}
