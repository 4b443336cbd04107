package com.cisco.wf.calendar.service;

import com.cisco.database.Database;
import com.cisco.wf.calendar.beans.CCCalendarBean;
import com.google.common.base.Optional;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The contact-centre calendars of the repository (table CCCalendar, through the database manager).
 */
public class CCCalendarService {

    /** The calendar of this id, absent when there is none. */
    public Optional<CCCalendarBean> getCalendarFromDB(int arg0) {
        // Any failure, of the connection or the query, becomes an unchecked IllegalStateException
        // that names the id and keeps the cause.
        try (Connection con = Database.getConnection("CRS Config Datastore");
             PreparedStatement ps = con.prepareStatement("SELECT calendarID FROM CCCalendar WHERE calendarID = ?")) {
            ps.setInt(1, arg0);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the existence of a row is read, so the bean returned is always empty.
                return rs.next() ? Optional.of(new CCCalendarBean()) : Optional.<CCCalendarBean>absent();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read calendar " + arg0, e);
        }
    }
}
