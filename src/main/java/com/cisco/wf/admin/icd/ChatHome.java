package com.cisco.wf.admin.icd;

import com.cisco.database.Database;
import com.cisco.wf.admin.icd.entity.ChatWidgetBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The chat widgets of the repository (table ChatWidget, through the database manager).
 */
public class ChatHome {

    /**
     * Created once, when the class loads.
     */
    private static final ChatHome INSTANCE = new ChatHome();

    public static ChatHome getInstance() {
        return INSTANCE;
    }

    /** The widget of this id, or null when there is none. */
    public ChatWidgetBean getChatWidgetByID(int arg0) {
        // The result set, statement and connection are closed in reverse order, even on failure.
        try (Connection con = Database.getConnection("CRS Config Datastore");
             PreparedStatement ps = con.prepareStatement("SELECT widgetID FROM ChatWidget WHERE widgetID = ?")) {
            ps.setInt(1, arg0);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the id's existence is read. The returned bean is new and has no values
                // copied into it.
                return rs.next() ? new ChatWidgetBean() : null;
            }
        } catch (Exception e) {
            // Any failure, the database's included, becomes an unchecked exception naming the id.
            throw new IllegalStateException("Cannot read chat widget " + arg0, e);
        }
    }
}
