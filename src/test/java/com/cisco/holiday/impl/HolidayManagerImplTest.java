/*
 * Before each test, serializes two business calendars into the holiday folders of a temporary
 * root: a user calendar with one holiday and Monday open hours, and a system calendar with one
 * holiday. It also writes a finished cluster profile and starts the standard managers plus the
 * expression and holiday managers. The tests resolve those calendars through HolidayManager
 * directly and through CAL and SCAL expressions, and expect a missing or unreadable calendar to be
 * refused. They also check that a calendar given a contact context is found in the folder for the
 * contact's country. FrenchContacts installs itself as the contact manager for that last test and
 * must be closed afterwards.
 */
package com.cisco.holiday.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.app.Application;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Group;
import com.cisco.cluster.impl.manager.CvdProcess;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactContext;
import com.cisco.contact.ContactControlGroup;
import com.cisco.contact.ContactManager;
import com.cisco.contact.ContactStub;
import com.cisco.expression.ExpressionTargetException;
import com.cisco.expression.SimpleExpressionContext;
import com.cisco.expression.TextExpression;
import com.cisco.holiday.BusinessCalendar;
import com.cisco.holiday.BusinessCalendarNotFoundException;
import com.cisco.holiday.HolidayManager;
import com.cisco.holiday.SystemBusinessCalendar;
import com.cisco.holiday.UserBusinessCalendar;
import com.cisco.manager.impl.ManagerManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The holiday manager, started by the engine, gives the business calendars of its holiday
 * folders, and expressions ask them for holidays and open hours.
 */
public class HolidayManagerImplTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   @Before
   public void start() throws Exception {
      File root = tmp.getRoot();
      BusinessCalendar company = new BusinessCalendar();
      company.addHoliday(new GregorianCalendar(2026, Calendar.DECEMBER, 25).getTime());
      // Open hours are given as minutes from midnight, 540 to 1020; the isOpen checks below test
      // 10:00 AM (inside) and 6:00 PM (outside).
      company.setOpenHours(Calendar.MONDAY, 9 * 60, 17 * 60);
      // User calendars go under Holidays/User and system calendars under Holidays/System, each in
      // a folder named default; CAL and SCAL later resolve names there.
      write(new File(root, "Holidays/User/default/company.cal"), company);
      BusinessCalendar national = new BusinessCalendar();
      national.addHoliday(new GregorianCalendar(2027, Calendar.JANUARY, 1).getTime());
      write(new File(root, "Holidays/System/default/national.cal"), national);
      File data = new File(root, "ClusterData");
      data.mkdirs();
      try (FileWriter w = new FileWriter(new File(data, "profile.ini"))) {
         // Completed=true marks the profile as finished, as the config manager requires.
         w.write("clusterProfile=test\nipAddress=127.0.0.1\nCompleted=true\n");
      }
      // the config manager rests on the database (PostgreSQL on 127.0.0.1) and bootstrap managers
      CvdProcess.startRepository(root, CvdProcess.MANAGERS
         + ",com.cisco.expression.impl.ExpressionManagerImpl,com.cisco.holiday.impl.HolidayManagerImpl");
   }

   @After
   public void stop() {
      ManagerManagerImpl.instance().shutdown(false);
   }

   /**
    * Creates any missing parent folders, then writes the calendar with Java serialization, the
    * form resolve reads back; a file of other bytes is what makes the corrupted-calendar case.
    */
   public static void write(File file, BusinessCalendar calendar) throws Exception {
      file.getParentFile().mkdirs();
      try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
         out.writeObject(calendar);
      }
   }

   /**
    * Uses an empty context, so CAL and SCAL names must be resolved by the running holiday manager
    * and not by context variables.
    */
   public static Object eval(String text) throws Exception {
      return new TextExpression(text).evaluate(new SimpleExpressionContext());
   }

   @Test
   public void givesTheCalendarsThatExpressionsAsk() throws Exception {
      HolidayManager mgr = HolidayManager.getManager();
      // Only the default folders hold calendars at this point, so both Locale.US here and the null
      // locale below resolve there.
      BusinessCalendar user = mgr.resolve(new UserBusinessCalendar("company.cal"), Locale.US);
      // A time in the afternoon of the holiday still counts as the holiday.
      assertTrue(user.isHoliday(new GregorianCalendar(2026, Calendar.DECEMBER, 25, 15, 0).getTime()));
      BusinessCalendar system = mgr.resolve(new SystemBusinessCalendar("national.cal"), (Locale) null);
      assertTrue(system.isHoliday(new GregorianCalendar(2027, Calendar.JANUARY, 1).getTime()));

      assertEquals(Boolean.TRUE, eval("CAL[company.cal].isHoliday(D[12/25/2026])"));
      assertEquals(Boolean.FALSE, eval("CAL[company.cal].isHoliday(D[12/24/2026])"));
      assertEquals(Boolean.TRUE, eval("CAL[company.cal].isOpen(D[12/21/2026, 10:00 AM])"));
      assertEquals(Boolean.FALSE, eval("CAL[company.cal].isOpen(D[12/21/2026, 6:00 PM])"));
      // SCAL names a calendar from the system folder, where CAL uses the user folder.
      assertEquals(Boolean.TRUE, eval("SCAL[national.cal].isHoliday(D[1/1/2027])"));
   }

   @Test
   public void aMissingOrCorruptedCalendarIsRefused() throws Exception {
      try {
         eval("CAL[none.cal].isHoliday(D[1/1/2027])");
         fail("missing calendar");
      } catch (ExpressionTargetException e) {
         // The missing calendar comes out of the expression as ExpressionTargetException with
         // BusinessCalendarNotFoundException as its detail; any other detail is printed as the
         // assertion message.
         assertTrue(String.valueOf(e.detail), e.detail instanceof BusinessCalendarNotFoundException);
      }
      File bad = new File(tmp.getRoot(), "Holidays/User/default/bad.cal");
      // Plain text in place of a serialized calendar makes resolve throw HolidayIOException.
      try (FileWriter w = new FileWriter(bad)) {
         w.write("not a calendar");
      }
      try {
         HolidayManager.getManager().resolve(new UserBusinessCalendar("bad.cal"), Locale.US);
         fail("corrupted calendar");
      } catch (com.cisco.holiday.HolidayIOException e) {
      }
   }

   /** Stands in for the contact manager: its contacts' context asks for France. */
   static class FrenchContacts extends ContactManager implements InvocationHandler {
      /**
       * Serves both proxies: getLocales answers France, and every other call returns a new
       * ContactContext proxy on this same handler, so chained calls still end at getLocales.
       */
      public Object invoke(Object proxy, Method m, Object[] args) {
         return m.getName().equals("getLocales") ? new Locale[] { Locale.FRANCE }
            : Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ContactContext.class }, this);
      }

      ContactStub stub() {
         // Both defineStub overloads return this proxy, so calls on any stub also go through
         // invoke.
         return (ContactStub) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ContactStub.class }, this);
      }

      FrenchContacts() {
         // Registers this instance as the contact manager; close() calls destroy() to take it down
         // again.
         setManager(this);
      }

      void close() {
         destroy();
      }

      public ContactBridge getContactBridge() {
         return null;
      }

      public ContactStub defineStub(Contact contact, String type, Object implId, Application app, long time) {
         return stub();
      }

      public ContactStub defineStub(Contact contact, String type, Object implId, ApplicationTask task, long time) {
         return stub();
      }

      public Contact createContact(ContactControlGroup group, Group[] groups, long timeout) {
         return null;
      }
   }

   @Test
   public void aCalendarWithAContactIsFoundForTheCountryOfTheContact() throws Exception {
      BusinessCalendar french = new BusinessCalendar();
      french.addHoliday(new GregorianCalendar(2026, Calendar.JULY, 14).getTime());
      // Same file name as the default user calendar but in a folder named FR, holding a holiday
      // the default one lacks.
      write(new File(tmp.getRoot(), "Holidays/User/FR/company.cal"), french);
      // Created before the Contact so that it is the contact manager in place while the contact
      // and calendar are set up; closed in finally so a failed assertion does not leave it
      // registered.
      FrenchContacts contacts = new FrenchContacts();
      try {
         UserBusinessCalendar calendar = new UserBusinessCalendar("company.cal");
         calendar.setContext(new Contact("CALL", null, (Application) null) {
         });
         // The holiday exists only in the FR calendar, so true shows that the contact's France
         // locale chose the FR folder.
         assertTrue(calendar.isHoliday(new GregorianCalendar(2026, Calendar.JULY, 14).getTime()));
      } finally {
         contacts.close();
      }
   }
}
