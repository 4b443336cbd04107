/*
 * Each test starts the engine's database manager in a fresh temporary root and changes the tables
 * through direct SQL on the same datastore the caches read, so a cache's answer can be compared
 * with the table as it changes. Rows with ids 7001 and 7002 are cleared both before and after the
 * test.
 */
package com.cisco.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cisco.database.Database;
import com.cisco.database.impl.DatabaseManagerImplTest;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.wf.admin.icd.entity.ChatWidgetBean;
import com.cisco.wf.calendar.beans.CCCalendarBean;
import com.google.common.base.Optional;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The calendar and chat widget caches, loading through the database manager started by the
 * engine (PostgreSQL on 127.0.0.1, tables of database/calendar-chat-schema.sql), keep what they
 * loaded until it is invalidated.
 */
public class CacheFactoryTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Before
   public void start() throws Exception {
      // This has to run before any SQL, since sql() takes its connection from the datastore this
      // manager provides.
      DatabaseManagerImplTest.start(tmp.getRoot(), DatabaseManagerImplTest.URL);
      // Clearing first as well as afterwards keeps rows left by an aborted earlier run from making
      // a lookup present.
      sql("DELETE FROM CCCalendar WHERE calendarID IN (7001, 7002)");
      sql("DELETE FROM ChatWidget WHERE widgetID IN (7001, 7002)");
   }

   @After
   public void stop() throws Exception {
      sql("DELETE FROM CCCalendar WHERE calendarID IN (7001, 7002)");
      sql("DELETE FROM ChatWidget WHERE widgetID IN (7001, 7002)");
      // Shutdown comes last because the cleanup SQL above still needs the running database
      // manager.
      ManagerManagerImpl.instance().shutdown(false);
   }

   private static void sql(String statement) throws Exception {
      // Try-with-resources closes both the connection and the statement, even when the update
      // fails.
      try (Connection con = Database.getConnection("CRS Config Datastore");
           PreparedStatement ps = con.prepareStatement(statement)) {
         ps.executeUpdate();
      }
   }

   @Test
   public void keepWhatTheyLoadedUntilInvalidated() throws Exception {
      sql("INSERT INTO CCCalendar (calendarID, name) VALUES (7001, 'holidays')");
      sql("INSERT INTO ChatWidget (widgetID, name) VALUES (7001, 'support')");

      CCCalendarCache calendars = CacheFactory.getCCCalendarCache();
      Optional<CCCalendarBean> cal = calendars.get("7001");
      assertTrue(cal.isPresent());
      assertFalse(calendars.get("7002").isPresent());
      // kept, though gone from the repository, until invalidated
      sql("DELETE FROM CCCalendar WHERE calendarID = 7001");
      // assertSame shows the lookup returned the cached Optional object instead of reading the
      // table, where the row is now gone.
      assertSame(cal, calendars.get("7001"));
      calendars.invalidate("7001");
      // After invalidate the cache reads the table again, and row 7001 is gone, so the lookup is
      // absent.
      assertFalse(calendars.get("7001").isPresent());

      ChatWidgetCache widgets = CacheFactory.getChatWidgetCache();
      Optional<ChatWidgetBean> widget = widgets.get("7001");
      assertTrue(widget.isPresent());
      // A second factory call yields a cache holding the same entry, so the cached contents are
      // shared across factory calls.
      assertSame(widget, CacheFactory.getChatWidgetCache().get("7001"));
      // a missing widget stays absent until invalidated
      assertFalse(widgets.get("7002").isPresent());
      sql("INSERT INTO ChatWidget (widgetID, name) VALUES (7002, 'sales')");
      // The absent result for 7002 was cached as well, so the newly inserted row stays invisible.
      assertFalse(widgets.get("7002").isPresent());
      // The widget cache invalidates a collection of keys, where the calendar cache took a single
      // key.
      widgets.invalidate(Collections.singleton("7002"));
      assertTrue(widgets.get("7002").isPresent());
   }
}
