/*
 * Finds and loads holiday calendars that are stored as serialized BusinessCalendar objects in a
 * system directory and a user directory, and reports the manager's lifecycle state as it goes.
 * init sets up the log, the country aliases and both directories. start registers a file-support
 * handler so user calendar files are served through a repository whose local root is the user
 * directory, and destroy moves the manager to its final state. The public resolve overloads build
 * an ordered locale list, the private resolve tries each locale's country through findCalendar,
 * and createCalendar deserializes the file found. The two directories and the constructing,
 * registered and synchronizing flags decide which state resetState computes, and every state
 * change is logged once.
 */
package com.cisco.holiday.impl;

import com.cisco.app.ApplicationContext;
import com.cisco.config.Config;
import com.cisco.file.FileSupport;
import com.cisco.holiday.BusinessCalendar;
import com.cisco.holiday.BusinessCalendarNotFoundException;
import com.cisco.holiday.CorruptedBusinessCalendarException;
import com.cisco.holiday.HolidayException;
import com.cisco.holiday.HolidayIOException;
import com.cisco.holiday.HolidayManager;
import com.cisco.holiday.NameBusinessCalendar;
import com.cisco.holiday.SystemBusinessCalendar;
import com.cisco.holiday.UserBusinessCalendar;
import com.cisco.locale.AppLocale;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.net.LocalInetAddress;
import com.cisco.services.Services;
import com.cisco.text.LocaleFormat;
import com.cisco.util.ConfigProperties;
import com.cisco.util.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

import sun.net.www.ParseUtil;

public final class HolidayManagerImpl extends HolidayManager
implements Constants, LogLevels, Mnemonics {

  /**
   * Process id appended to the manager name in the ModuleStart and ModuleStop log entries.
   */
  private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();
  private ManagerContainer container;
  private ConfigProperties config;
  /**
   * Country aliases loaded from CountryAliases.properties; findCalendar consults them only for
   * system calendars, as an alternate folder name for a country.
   */
  private Properties aliases;
  /**
   * Supplies the application default locale that resolve(calendar, Locale) appends after, or
   * substitutes for, the caller's locale.
   */
  private AppLocale appLocales;
  /**
   * Deserializes one calendar file and maps every failure to a holiday exception after logging it
   * with the file and country. A ClassCastException or a missing class yields
   * CorruptedBusinessCalendarException, FileNotFoundException yields
   * BusinessCalendarNotFoundException, and any other IOException yields HolidayIOException.
   * FileNotFoundException must be caught before IOException because it is a subclass of it. The
   * isSystem flag only picks the log key.
   */
  private static BusinessCalendar createCalendar(
      File file, String country, boolean isSystem) throws HolidayIOException {

    ObjectInputStream ois = null;
    try {
      ois = new ObjectInputStream(new FileInputStream(file));
      return (BusinessCalendar) ois.readObject();
    } catch (ClassCastException e) {
      log.log(isSystem ? "UNABLE_LOAD_SYSTEM_CALENDAR" : "UNABLE_LOAD_USER_CALENDAR",
          new Object[] { file, country, e });
      // The serialized object is not a BusinessCalendar: treat the file as
      // corrupted.
      throw new CorruptedBusinessCalendarException("corruption in holiday file: " + file, e);

    } catch (NoClassDefFoundError e) {
      log.log(isSystem ? "UNABLE_LOAD_SYSTEM_CALENDAR" : "UNABLE_LOAD_USER_CALENDAR",
          new Object[] { file, country, e });
      // The serialized calendar refers to a class that cannot be loaded.
      throw new CorruptedBusinessCalendarException("missing class in holiday file: " + file, e);
    } catch (ClassNotFoundException e) {
      log.log(isSystem ? "UNABLE_LOAD_SYSTEM_CALENDAR" : "UNABLE_LOAD_USER_CALENDAR",
          new Object[] { file, country, e });
      // The serialized calendar refers to a class that cannot be loaded.
      throw new CorruptedBusinessCalendarException("missing class in holiday file: " + file, e);
    } catch (FileNotFoundException e) {
      log.log(isSystem ? "UNABLE_LOAD_SYSTEM_CALENDAR" : "UNABLE_LOAD_USER_CALENDAR",
          new Object[] { file, country, e });
      // The calendar file could not be opened.
      throw new BusinessCalendarNotFoundException("holiday file not found: " + file, e);
    } catch (IOException e) {
      log.log(isSystem ? "UNABLE_LOAD_SYSTEM_CALENDAR" : "UNABLE_LOAD_USER_CALENDAR",
          new Object[] { file, country, e });
      // Any other read failure is wrapped as a HolidayException.
      throw new HolidayIOException("IO error while reading holiday file: " + file, e);
    } finally {
      // The stream is closed on both success and failure, and an error while closing is ignored so
      // it cannot hide the result or the original exception.
      if (ois != null) {
        try {
          ois.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }
  }

  /**
   * Stays null until init runs, so resetState(int) checks it before debug logging.
   */
  private static Log log = null;
  /**
   * Host address of the local machine, filled in by init.
   */
  static String localAddress;
  static int servletPort = 8080;
  /**
   * Root folders for user and system calendars. Each stays null when its configured path is null
   * or is not a directory, and resetState then reports state 3 (out of service).
   */
  private File user = null;
  private File system = null;
  /**
   * True until start finishes; while it is set, resetState always computes state 1 (initializing).
   */
  private boolean constructing = true;
  /**
   * Set once the repository handler is registered. findCalendar clears it if the repository throws
   * IllegalStateException, which drops the state to 6 (partial service).
   */
  private boolean registered = false;
  /**
   * True while the repository reports that synchronization is in progress, which keeps the state
   * at 6.
   */
  private boolean synchronizing = false;
  /**
   * Looks up a readable calendar file for the country, falling back to
   * parent countries, aliases and finally the default country.
   */
  private File findCalendar(boolean isSystem, File dir, String baseName, StringBuffer countryName,
      boolean includeBase) {
    // An empty country starts directly in the default folder, and includeBase is cleared so that
    // folder is not tried a second time as the final fallback.
    String countryStr = countryName.toString();
    if (countryStr.length() == 0) {
      countryStr = "default";
      includeBase = false;
    }

    // Each candidate path is built as country + separator + name, so the separator is added here
    // if the name lacks one.
    if (!baseName.startsWith(File.separator)) {
      baseName = File.separatorChar + baseName;
    }
    // Walks from the most specific country to its parents: with countryStr "US_NY" and name
    // "\hol.cal", it tries "US_NY\hol.cal", then the alias of "US_NY" for system calendars, then
    // "US\hol.cal" and the alias of "US". If includeBase is set it then tries "default\hol.cal",
    // and returns null once no underscore is left.
    for (;;) {
      String pathname = countryStr + baseName;
      File file = new File(dir, pathname);
      if (file.canRead()) {

        // A readable user file is checked against the repository once the handler is registered,
        // because the repository may have deleted the file or renamed it for a while.
        if (!isSystem && registered) {
          try {
            com.cisco.file.File fwfile = new com.cisco.file.File(UserBusinessCalendar.class,
                '\\' + pathname);
            File ffile = fwfile.getLocalFile();
            // A null local file means the repository no longer has this calendar, so file is
            // cleared and the search goes on to aliases and parent countries.
            if (ffile == null) {
              // file was deleted in repository
              if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "UserBusinessCalendar file '" + file
                    + "' was removed from repository");
              }
              file = null;
            } else if (ffile.canRead()) {
              // file was temporary renamed to readable name
              if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "UserBusinessCalendar file '" + file
                    + "' was temporary renamed to '" + ffile + "'");
              }
              file = ffile;
            } else {
              // file was temporary renamed to unreadable name
              if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "UserBusinessCalendar file '" + file
                    + "' was temporary renamed to '" + ffile + "' but is unreadable");
              }
            }
          } catch (OutOfMemoryError e) {
            // Fatal VM errors are rethrown rather than logged as repository failures.
            throw e;
          } catch (StackOverflowError e) {
            throw e;
          } catch (ThreadDeath t) {
            throw t;
          } catch (IllegalStateException e) {
            // An IllegalStateException marks the repository as unusable: the handler is treated as
            // unregistered and the state drops to partial service. The file found on disk is still
            // returned.
            registered = false;
            log.log("HOLIDAY_FILE_SUPPORT_FAILURE", new Object[] { e });
            resetState();
          } catch (Throwable t) {
            // Any other repository failure is only logged, and the file found on disk is used.
            log.log("HOLIDAY_FILE_SUPPORT_FAILURE", new Object[] { t });
          }
        }
        if (file != null) {
          return file;
        }
      }

      // Aliases apply only to the system directory, and they are tried after the country's own
      // folder.
      if (isSystem) {
        String alias = aliases.getProperty(countryStr);
        if (alias != null) {
          pathname = alias + baseName;
          file = new File(dir, pathname);
          if (file.canRead()) {
            return file;
          }
        }
      }

      // Strips the last "_suffix" to reach the parent country. With no underscore left, the
      // default folder is tried once, and only when includeBase allows it.
      int i = countryStr.lastIndexOf('_');
      if (i == -1) {
        if (!includeBase) {
          return null;
        }
        i = 0;
        includeBase = false;
        countryStr = "default";
      } else {
        countryStr = countryStr.substring(0, i);
      }
      // Keeps countryName in step with the folder being tried, so the caller gets the country that
      // matched; it becomes empty for the default folder. After an alias match it still holds the
      // unaliased country.
      countryName.setLength(i);
    }
  }

  /**
   * initialize the manager
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings
  protected void init(ManagerContainer container) throws ManagerException {
    // Any exception in these steps puts the manager in state 3 and is rethrown as a
    // ManagerException.
    this.container = container;
    try {
      log = Log.getLog("HOLIDAY_MGR");
      // Called while constructing is still true, so the state becomes 1 (initializing) and the
      // ModuleStart entry is logged. log has to be assigned on the line above first.
      resetState();
      localAddress = LocalInetAddress.getLocalHost().getHostAddress();
      servletPort = 8080;
      config = this.container.getConfig();
      aliases = Config.getProperties("CountryAliases.properties");
      appLocales = new AppLocale();
      // Invalid directories are only logged here, not thrown; they leave the field null and show
      // up later as state 3.
      setUser(CONFIG_HOLIDAY_USERDIR);
      setSystem(CONFIG_HOLIDAY_SYSDIR);
      initConfig();
      // Publishes this instance as the manager returned through HolidayManager.
      HolidayManager.setManager(this);
      resetState();
    } catch (Exception s) {
      resetState(3);
      throw new ManagerException("Cannot initialize " + this.getName(), s);
    }
  }

  /**
   * @see com.cisco.manager.Manager#start()
   */
  protected void start() throws ManagerException {
    try {
      // Registers the repository handler for user calendars. If registration throws, registered
      // stays false and the manager runs in partial service.
      com.cisco.file.File.register(UserBusinessCalendar.class, new FileSupport() {

        // Rejects repository entries that are not holiday files. A file needs an extension listed
        // in CALENDAR_EXTS, and its country folder must be "default", a placeholder name, or a
        // country-only locale.
        public void verify(com.cisco.file.File file) {
          if (file.isRoot()) {
            return;
          }

          if (file.isFile()) {
            String name = file.getFile();
            int i = name.lastIndexOf('.');
            if (i == -1) {
              throw new IllegalArgumentException("no holiday file extension: " + file);
            }
            String ext = name.substring(i);
            boolean found = false;
            for (int e = 0; e < Constants.CALENDAR_EXTS.length; e++) {
              if (Constants.CALENDAR_EXTS[e].equals(ext)) {
                found = true;
                break;
              }
            }
            if (!found) {
              throw new IllegalArgumentException("unknown extension '" + ext
                  + "' for holiday file: " + file);
            }
          }

          // Placeholder names from getNewDomainName, such as "New Country 2", are accepted so the
          // user can rename them later.
          String domain = file.getDomain();
          if (domain.startsWith("New Country")) {
            return;
          }
          // The domain is parsed with a leading underscore, so a valid country yields a locale
          // with no language part. Any language part means the name is not a bare country.
          if (!"default".equals(domain)) {
            Locale locale = LocaleFormat.parseLocale('_' + domain);
            if (locale.getLanguage().length() != 0) {
              throw new IllegalArgumentException("invalid country '" + domain
                  + "' for holiday file: " + file);
            }
          }
        }

        // Builds a UserBusinessCalendar from the repository path, with one leading backslash
        // removed.
        public Object createObject(com.cisco.file.File file) {
          String name = file.getDirectory() + file.getFile();
          if (name.startsWith("\\")) {
            name = name.substring(1);
          }
          return new UserBusinessCalendar(name);
        }

        // Only repository files are supported; plain local files are refused.
        public Object createObject(File file) {
          throw new IllegalArgumentException("unsupported holiday file: " + file);
        }

        // The repository mirrors its files into the user holiday directory, which is where
        // findCalendar reads them.
        public File getLocalRoot() {
          return user;
        }

        public boolean cleanLocalRoot() {
          return true;
        }

        public String getArchiveRootName() {
          return "Documents/";
        }

        public byte[] convert(String name, byte[] b) throws IOException {
          return b;
        }

        // The first new folder is "New Folder" and later ones carry a number, e.g. seq 3 gives
        // "New Folder 3"; getNewDomainName below follows the same rule.
        public String getNewDirectoryName(int seq) {
          return seq == 1 ? "New Folder" : "New Folder " + seq;
        }

        public String getNewDomainName(int seq) {
          return seq == 1 ? "New Country" : "New Country " + seq;
        }

        // The "default" country folder is shown with the display string of an empty country code.
        public String getSystemDisplayName(com.cisco.file.File file) {
          if (file.isRoot()) {
            return "Holiday Repository";
          }
          if (file.isDomain()) {
            String domain = file.getName();
            if (domain.equals("default")) {
              domain = "";
            }
            return LocaleFormat.getCountryDisplayString(domain);
          }
          return file.getName();
        }

        public String getSystemTypeDescription(com.cisco.file.File file) {
          if (file.isRoot()) {
            return "Repository";
          }
          if (file.isDomain()) {
            return "Country";
          }
          if (file.isDirectory()) {
            return "Holiday Folder";
          }

          String name = file.getFile();
          if (name.endsWith(".cal")) {
            return "CRS Holiday File";
          }

          return null;
        }

        public Icon getSystemIcon(com.cisco.file.File f) {
          return null;
        }

        public FileFilter[] getFilters() {
          return new FileFilter[] { new com.cisco.swing.FileFilter(".cal", "CRS Holiday Files (*.cal)"), };
        }

        // The repository calls this with false when synchronization starts and with true when it
        // ends; the state is recomputed each time.
        public void setSynchronized(boolean done) {
          synchronizing = !done;
          resetState();
        }
      });
      // Reached only if register returned normally.
      registered = true;
    } catch (OutOfMemoryError e) {
      throw e;
    } catch (StackOverflowError e) {
      throw e;
    } catch (ThreadDeath t) {
      throw t;
    } catch (Throwable t) {
      log.log("HOLIDAY_FILE_SUPPORT_FAILURE", new Object[] { t });
    } finally {
      // Runs even if registration failed, so the manager always leaves state 1. The new state is 2
      // (in service), 6 (partial service) or 3 (out of service).
      constructing = false;
      resetState();
    }
  }

  protected void destroy() {
    // State 5 is final: resetState(int) ignores every later request.
    resetState(5);
    container = null;
    super.destroy();
  }

  protected void initConfig() {
  }

  /**
   * valides and sets the user area
   */
  private void setUser(String CONFIG_HOLIDAY_USERDIR_P) {
    // A null path is logged and the directory is left unset instead of throwing, so init can go
    // on.
    if (CONFIG_HOLIDAY_USERDIR_P == null) {
      Exception e = new NullPointerException("invalid null user holiday directory");
      log.log("INVALID_USER_DIR", new Object[] { CONFIG_HOLIDAY_USERDIR_P, e });
    } else {
      // The path is resolved against the services root, and the folder is created if it is
      // missing.
      File file = new File(Services.getServices().getRoot(), CONFIG_HOLIDAY_USERDIR_P);
      if (!file.exists()) {
        file.mkdirs();
      }
      // mkdirs may fail, or the path may already be a plain file; either case is logged and leaves
      // user null.
      if (!file.isDirectory()) {
        Exception e = new IllegalArgumentException("not a user holiday directory: "
            + CONFIG_HOLIDAY_USERDIR_P);
        log.log("INVALID_USER_DIR", new Object[] { CONFIG_HOLIDAY_USERDIR_P, e });
      } else {
        this.user = file;
        if (log.isEnabled(DEBUG)) {
          log.debug(DEBUG, "User holiday directory '" + file + "'");
        }
      }
    }
    resetState();
  }

  /**
   * valides and sets the system area
   */
  private void setSystem(String CONFIG_HOLIDAY_SYSDIR_P) {
    if (CONFIG_HOLIDAY_SYSDIR_P == null) {
      Exception e = new NullPointerException("invalid null system holiday directory");
      log.log("INVALID_SYSTEM_DIR", new Object[] { CONFIG_HOLIDAY_SYSDIR_P, e });
    } else {
      // The path is resolved against the services root and the folder is created if missing, the
      // same way as for the user directory.
      File file = new File(Services.getServices().getRoot(), CONFIG_HOLIDAY_SYSDIR_P);
      if (!file.exists()) {
        file.mkdirs();
      }
      if (!file.isDirectory()) {
        Exception e = new IllegalArgumentException("not a system holiday directory: "
            + CONFIG_HOLIDAY_SYSDIR_P);
        log.log("INVALID_SYSTEM_DIR", new Object[] { CONFIG_HOLIDAY_SYSDIR_P, e });
      } else {
        this.system = file;
        if (log.isEnabled(DEBUG)) {
          log.debug(DEBUG, "System holiday directory '" + file + "'");
        }
      }
    }
    resetState();
  }

  /**
   * Works out the state from the current fields: 1 while constructing, 3 if either directory is
   * missing, 6 if the handler is unregistered or syncing, and 2 otherwise.
   */
  protected void resetState() {
    int old = getState();
    int newState = old;
    if (constructing) {
      newState = 1;
    } else if (user != null && system != null) {
      if (!registered || synchronizing) {
        newState = 6;
      } else {
        newState = 2;
      }
    } else {
      newState = 3;
    }
    resetState(newState);
  }

  /**
   * Synchronized so concurrent callers, such as repository callbacks and lifecycle methods, apply
   * and log state changes one at a time.
   */
  private synchronized void resetState(int newState) {
    int old = getState();
    // Once in state 4 (shutting down), only the move to 5 is accepted, and state 5 accepts
    // nothing.
    if (old == 4 && newState != 5) {
      return;
    }
    if (old == 5) {
      return;
    }
    // Repeated requests for the same state do nothing, so each log entry appears only once per
    // change.
    if (old != newState) {
      if (log != null && log.isEnabled(DEBUG)) {
        log.debug().append("Holiday Manager: ").append(Manager.State.toString(old)).append(" -> ").append(
            Manager.State.toString(newState)).flush();
      }
      switch (newState) {
        case 1:
          log.log("ModuleStart", new Object[] { this.getName() + '-' + procId });
          log.log("MGR_INITIALIZING");
          break;
        case 2:
          log.log("MGR_IN_SERVICE");
          break;
        case 3:
          log.log("MGR_OUT_OF_SERVICE");
          break;
        case 4:
          log.log("MGR_SHUTTING_DOWN");
          break;
        case 5:
          log.log("MGR_SHUTDOWN");
          log.log("ModuleStop", new Object[] { this.getName() + '-' + procId });
          break;
        case 6:
          log.log("MGR_PARTIAL_SERVICE");
          break;
      }
      super.setState(newState);
    }
  }

  /**
   * Attempt to resolve a {@link BusinessCalendar} for the <code>name</code> and <code>locale[s]</code>.
   *
   * @param calendar the business calendar being resolved.
   * @param locales the ordered list of the application's locale to try.
   * @return The resolved business calendar.
   * @throws HolidayException
   */
  private BusinessCalendar resolve(NameBusinessCalendar calendar, Locale[] locales)
      throws HolidayException {
    String name = calendar.getName();
    String oname = name;
    // The calendar's class decides which root folder is searched, and whether aliases apply.
    boolean isSystem = calendar instanceof SystemBusinessCalendar;
    File dir = isSystem ? system : user;

    StringBuffer countryName = new StringBuffer();

    String country = null;
    File lookup = null;

    // Try to decode the name[space/path].
    try {
      // Decodes escape sequences in the calendar name; a malformed name is reported as a calendar
      // that was not found.
      name = ParseUtil.decode(name);
    } catch (IllegalArgumentException e) {
      BusinessCalendarNotFoundException e1 = new BusinessCalendarNotFoundException(
          "invalid name: " + oname, e);
      log.log(isSystem ? "UNDEFINED_SYSTEM_CALENDAR" : "UNDEFINED_USER_CALENDAR", new Object[] {
          name, calendar.getClass().getName(), LocaleFormat.getCountryFrom(locales[0]), e1 });
      throw e1;
    }

    // replace path separators with current platform's file separator
    if (File.separatorChar == '/') {
      // Either slash style in the name is converted to the platform separator before any path is
      // built.
      name = name.replace('\\', File.separatorChar);
    } else {
      name = name.replace('/', File.separatorChar);
    }

    // The directory is missing because its configuration was invalid, so calendars of this kind
    // cannot be resolved at all.
    if (dir == null) {
      BusinessCalendarNotFoundException e = new BusinessCalendarNotFoundException(calendar
          .getClass().getName()
          + " not supported");
      log.log(isSystem ? "INVALID_SYSTEM_DIR" : "INVALID_USER_DIR",
          new Object[] { dir, e });
      throw e;
    }

    // try the country of each locale in turn; only the last one falls back
    // to the default country
    int last = locales.length - 1;
    new File(name);
    // locales must hold at least one entry, since locales[0] is used in the messages. Only the
    // last locale may fall back to the default folder, so an earlier locale never matches
    // "default" before a later locale's own country has been tried.
    for (int i = 0; i <= last; i++) {
      country = LocaleFormat.getCountryFrom(locales[i]);

      // The buffer is reused for each locale and rewritten by findCalendar as it walks up to
      // parent countries.
      countryName.setLength(0);
      if (!country.equals("")) {
        countryName.append(country);
      }
      lookup = findCalendar(isSystem, dir, name, countryName, i == last);
      if (lookup != null) {
        // The country that matched, possibly a parent or an empty string for the default folder,
        // is passed on for log messages.
        return createCalendar(lookup, countryName.toString(), isSystem);
      }
    }

    // The not-found message always shows the path with backslashes and the first locale's country,
    // e.g. "...\US\hol.cal", whatever folders were searched.
    String baseName = name;
    if (!baseName.startsWith(File.separator)) {
      baseName = File.separatorChar + baseName;
    }
    if (File.separatorChar == '/') {
      baseName = baseName.replace('/', '\\');
    }
    BusinessCalendarNotFoundException e = new BusinessCalendarNotFoundException((isSystem ? "system holiday '"
        : "user holiday '")
        + dir.getAbsolutePath()
        + '\\'
        + LocaleFormat.getCountryFrom(locales[0]) + baseName + '\'');
    // The log entry carries the country of the last locale tried.
    log.log(isSystem ? "UNDEFINED_SYSTEM_CALENDAR" : "UNDEFINED_USER_CALENDAR", new Object[] { oname, country, e });
    throw e;
  }

  /**
   * Get the name of this Manager
   *
   * @return The name of this Manager
   */
  public final String getName() {
    return "Holiday Manager";
  }

  /**
   * Attempt to resolve a {@link BusinessCalendar} for the <code>name</code> and the locales of the
   * application context.
   *
   * @param calendar the business calendar being resolved.
   * @param context the application context to mine.
   * @return The resolved business calendar.
   * @throws HolidayException
   */
  public BusinessCalendar resolve(NameBusinessCalendar calendar, ApplicationContext context)
      throws HolidayException {
    // The context's locales are tried in their given order; only the last one may fall back to the
    // default folder.
    return resolve(calendar, context.getLocales());
  }

  /**
   * Attempt to resolve a {@link BusinessCalendar} for the <code>name</code> and <code>locale</code>, falling back
   * to the application's default locale.
   *
   * @param calendar the business calendar being resolved.
   * @param locale application's desired locale
   * @return The resolved business calendar.
   * @throws HolidayException
   */
  public BusinessCalendar resolve(NameBusinessCalendar calendar, Locale locale)
      throws HolidayException {

    Locale defaultLocale = appLocales.getApplicationDefaultLocale();

    // A null locale uses the application default, or an empty locale whose empty country sends
    // findCalendar straight to the default folder.
    if (locale == null) {
      if (defaultLocale == null) {
        return resolve(calendar, new Locale[] { new Locale("", "") });
      }
      return resolve(calendar, new Locale[] { defaultLocale });
    }
    if (defaultLocale == null) {
      return resolve(calendar, new Locale[] { locale });
    }
    // The caller's locale is tried first and the application default second, and only that second
    // one may use the default folder.
    return resolve(calendar, new Locale[] { locale, defaultLocale });
  }

}
