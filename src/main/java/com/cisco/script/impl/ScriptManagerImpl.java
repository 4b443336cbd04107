/*
 * Implements the script manager: it turns script names into local files or repository documents,
 * loads and saves serialized workflows, and checks configuration variable values and installs them
 * into workflows and their tasks. Name lookup in resolve0 walks a list of locales and trims locale
 * suffixes through findScript or findScriptFromFileAPI, then wraps the match as a FileScript or
 * DocumentScript for resolve and getDocumentFor. Loading goes through loadInternal and, in the
 * engine process, preprocess; each save overload hands saveInternal a stream accessor that decides
 * where the bytes go. The lifecycle runs init, start and then postStart, and changes to the shared
 * flags and directories lead to a call to resetState, which derives the manager state from them.
 */
package com.cisco.script.impl;

import com.cisco.app.Application;
import com.cisco.app.WFAppTask;
import com.cisco.cluster.Cluster;
import com.cisco.config.Config;
import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;
import com.cisco.doc.Localizable;
import com.cisco.doc.util.CachedDocument;
import com.cisco.doc.util.StreamDocument;
import com.cisco.doc.util.URLExtendedDocument;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.file.FileException;
import com.cisco.file.FileNotFoundException;
import com.cisco.file.FileSupport;
import com.cisco.file.FileSystemView;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.Manager;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.net.LocalInetAddress;
import com.cisco.net.www.protocol.crtp.CRTPValve;
import com.cisco.script.DocumentScript;
import com.cisco.script.FileScript;
import com.cisco.script.InvalidScriptException;
import com.cisco.script.JTemplateChooser;
import com.cisco.script.NameScript;
import com.cisco.script.Script;
import com.cisco.script.ScriptConversionNeededException;
import com.cisco.script.ScriptEvent;
import com.cisco.script.ScriptException;
import com.cisco.script.ScriptIOException;
import com.cisco.script.ScriptIncompatibleTypeException;
import com.cisco.script.ScriptLicensingException;
import com.cisco.script.ScriptListener;
import com.cisco.script.ScriptManager;
import com.cisco.script.ScriptNotFoundException;
import com.cisco.script.ScriptPreprocessException;
import com.cisco.script.SystemScript;
import com.cisco.script.URLScript;
import com.cisco.script.UserScript;
import com.cisco.script.remote.rmi.RMIScriptManagerImpl;
import com.cisco.services.ServiceUnsupportedException;
import com.cisco.services.Services;
import com.cisco.services.WebServices;
import com.cisco.text.LocaleFormat;
import com.cisco.user.User;
import com.cisco.util.Properties;
import com.cisco.util.system.LoggerUtil;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFInvalidWorkflowException;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFStepLicensingException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfframework.engine.core.WFEngineWorkflowDebugTask;
import com.cisco.wfframework.obj.ObjectInputStreamLoader;
import com.cisco.wfframework.obj.WFObjectInputStream;
import com.cisco.wfframework.obj.WFWorkflow;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import sun.net.www.ParseUtil;

/**
 * The implementation of the <b>Script Manager </b>.
 */
public class ScriptManagerImpl extends ScriptManager implements Constants, LogLevels, Mnemonics {

	private static final String PROTOCOL_PREFIX_FILE = "file://";

	/**
	 * Accepts only directories, so scanTemplates builds template tabs from subfolders and ignores
	 * loose files that sit beside them.
	 */
	private static final FileFilter dirFilter = new FileFilter() {
		@Override
		public boolean accept(File path) {
			return path.isDirectory();
		}
	};

	/**
	 * The manager's logging facility.
	 **/
	static Log log = null;

	/**
	 * The manager servers local IP address
	 */
	static String localAddress = null;

	/**
	 * The manager servers local process ID
	 */
	private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

	/**
	 * The alias map
	 */
	private Properties aliases = null;

	/**
	 * The services held by the container.
	 **/
	private Services services = null;

	/**
	 * Running from an engine
	 **/
	private boolean isEngine = false;

	/**
	 * Running from an editor
	 **/
	private boolean isEditor = false;

	/**
	 * Servers port
	 */
	static int servletPort = 8080;

	/**
	 * Cleared when web services are unsupported in init or start; while it is false, resetState
	 * cannot report state 2 and falls back to state 6 once both script directories exist.
	 */
	private boolean isWebEnabled = true;

	/**
	 * The user script directory.
	 **/
	private File user = null;

	/**
	 * The system script directory.
	 **/
	private File system = null;

	/**
	 * Set to disable automatic state changes during initialization or shutdown.
	 **/
	private boolean constructing = true;

	/**
	 * Set if the file support is registered
	 **/
	private boolean registered = false;

	/**
	 * Flag used to indicate the instance is being synchronized.
	 **/
	private boolean synchronizing = false;

	/**
	 * The Manager container for this manager
	 **/
	private ManagerContainer container = null;

	/**
	 * Load the corresponding workflow returning it
	 * 
	 * @param script
	 *            the script
	 * @param in
	 *            the input stream
	 * @param convert
	 *            whether to convert
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	@SuppressWarnings("unchecked")
	private WFWorkflow loadInternal(Script script, InputStream in, boolean convert) throws ScriptException {
		// The display name is captured before deserializing so the loaded workflow is renamed
		// after the script it came from, replacing whatever name the stream stored.
		final String name = script.getDisplayName();
		final WFWorkflow wf;

		try {
			InputStream is = in;

			if (!(is instanceof BufferedInputStream) || !(is instanceof ByteArrayInputStream)) {
				is = new BufferedInputStream(in, 1024);
			}
			// The convert flag picks the reader: WFObjectInputStream when set,
			// ObjectInputStreamLoader otherwise; both resolve classes through the container's
			// class loader, so step classes known to the container can be found while
			// deserializing.
			wf = WFWorkflow.load(script, convert ? new WFObjectInputStream(1, is, container.getClassLoader())
					: new ObjectInputStreamLoader(is, container.getClassLoader()));
			wf.setName(name);
			if (log.isEnabled(DEBUG)) {
				log.debug("Script loaded: " + name);
			}
		}
		catch (WFConversionNeededException e) {
			// Each failure kind is logged and mapped to its own ScriptException subclass, so
			// callers can tell a stream that needs conversion from a missing script or an I/O
			// error.
			log.log("UNABLE_LOAD_SCRIPT", new Object[] { name, e });
			throw new ScriptConversionNeededException(e.getMessage(), e);
		}
		catch (FileNotFoundException e) {
			log.log("UNABLE_LOAD_SCRIPT", new Object[] { name, e });
			throw new ScriptNotFoundException("Failed to load script: " + name, e);
		}
		catch (IOException e) {
			log.log("UNABLE_LOAD_SCRIPT", new Object[] { name, e });
			throw new ScriptIOException("Failed to load script: " + name, e);
		}
		catch (OutOfMemoryError ee) {
			// OutOfMemoryError, StackOverflowError and ThreadDeath are rethrown unchanged so the
			// catch-all Throwable handler below never wraps them as a ScriptException.
			throw ee;
		}
		catch (StackOverflowError ee) {
			throw ee;
		}
		catch (ThreadDeath t) {
			throw t;
		}
		catch (Throwable t) {
			log.log("UNABLE_LOAD_SCRIPT", new Object[] { name, t });
			throw new ScriptException("Failed to load script: " + name, t);
		}
		finally {
			try {
				// The caller's stream is closed in every outcome, success or failure, so a stream
				// passed to load must not be used again afterwards; an error while closing is
				// swallowed so it cannot replace the real load result or exception.
				in.close();
			} // try
			catch (java.io.IOException e) {
				// nothing to do
			}
		}

		return wf;
	}

	/**
	 * Save the corresponding workflow.
	 * 
	 * @param script
	 *            the script
	 * @param wf
	 *            the workflow
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	private void saveInternal(Script script, com.cisco.wfapi.WFWorkflow wf, final WFWorkflow.OutputStreamAccessor wosa)
			throws ScriptException {
		// Only the framework WFWorkflow class can be serialized, so any other implementation of
		// the API type is rejected before the accessor is asked for a stream.
		if (!(wf instanceof WFWorkflow)) {
			throw new InvalidScriptException("unexpected script type: " + wf.getClass().getName());
		}
		try {
			final WFWorkflow workflow = (WFWorkflow) wf;

			// save pulls its output stream from wosa, so the caller decides the destination: a URL
			// connection, a local file, or an in-memory buffer that uploads on close; the name is
			// reset to the display name only after a successful save.
			WFWorkflow.save(workflow, script, wosa);
			workflow.setName(script.getDisplayName());
			return;
		}
		catch (java.io.FileNotFoundException e) {
			throw new ScriptNotFoundException(e.getMessage(), e);
		}
		catch (IOException e) {
			throw new ScriptIOException(e.getMessage(), e);
		}
		catch (SecurityException e) {
			// SecurityException is let through unwrapped so permission failures reach the caller
			// as they are, instead of turning into the generic ScriptException below.
			throw e;
		}
		catch (Exception e) {
			throw new ScriptException(e.getMessage(), e);
		}
	}

	/**
	 * Find the matching local file script.
	 * 
	 * @param isSystem
	 *            the system script directory or user script directory indicator
	 * @param dir
	 *            the script directory
	 * @param localeName
	 *            the locale name
	 * @return the matching file
	 **/
	private File findScript(boolean isSystem, File dir, String baseName, StringBuffer localeName, boolean includeBase) {
		// The search tries dir/<locale>/<baseName>, then for system scripts an aliased locale
		// folder, then drops the last "_" part of the locale and repeats; localeName is shortened
		// in step, so on return it names the locale level that matched. Example with "en_US" and
		// "a.aef": en_US/a.aef, then en/a.aef, then default/a.aef only if includeBase is set, then
		// null.
		String localeStr = localeName.toString();

		// An empty locale stands for the root locale, whose folder is "default"; includeBase is
		// cleared so the loop stops after that single folder instead of trying "default" a second
		// time.
		if (localeStr.length() == 0) {
			localeStr = "default";
			includeBase = false;
		}
		log.debug(XDEBUG, "ScriptManagerImpl.findScript: baseName is " + baseName);
		// A separator is forced between the locale folder and the name; for example "a.aef"
		// becomes "/a.aef" so the pathname reads "en/a.aef" rather than "ena.aef".
		if (!baseName.startsWith(File.separator)) {
			baseName = File.separatorChar + baseName;
		}
		for (;;) {
			String pathname = localeStr + baseName;
			log.debug(XDEBUG, "ScriptManagerImpl.findScript: pathName constructed is " + pathname);

			File file = new File(dir, pathname);

			// For a readable user script, while file support is registered, the repository's local
			// copy takes precedence: a null local file means the entry was removed, so this locale
			// counts as a miss; an unreadable renamed copy leaves the plain file in use.
			if (file.canRead()) {
				if (isSystem == false) { // user script
					if (registered) {
						try {
							log.debug(XDEBUG, "Creating File object for " + File.separatorChar + pathname);
							com.cisco.file.File fwfile = new com.cisco.file.File(UserScript.class,
									File.separatorChar + pathname);
							File ffile = fwfile.getLocalFile();

							if (ffile == null) {
								if (log.isEnabled(XDEBUG)) {
									log.debug(XDEBUG, "UserScript file '" + file + "' was removed from repository");
								}
								file = null;
							} else if (ffile.canRead()) {
								if (log.isEnabled(XDEBUG)) {
									log.debug(XDEBUG,
											"UserScript file '" + file + "' was temporary renamed to '" + ffile + '\'');
								}
								file = ffile;
							} else {
								if (log.isEnabled(XDEBUG)) {
									log.debug(XDEBUG, "UserScript file '" + file
											+ "' was temporary renamed to '" + ffile + "' but is unreadable");
								}
							}
						}
						catch (OutOfMemoryError e) {
							throw e;
						}
						catch (StackOverflowError e) {
							throw e;
						}
						catch (ThreadDeath t) {
							throw t;
						}
						catch (IllegalStateException e) {
							// An IllegalStateException from the file support is taken to mean the
							// registration is no longer usable: registered is cleared and
							// resetState recomputes the state, which can then no longer be 2.
							// Other throwables are only logged and the plain file is kept.
							registered = false;
							log.log("SCRIPT_FILE_SUPPORT_FAILURE", new Object[] { e });
							resetState();
						}
						catch (Throwable t) {
							log.log("SCRIPT_FILE_SUPPORT_FAILURE", new Object[] { t });
						}
					}
				}
				if (file != null) {
					return file;
				}
			}

			// System scripts may have an alias from LanguageAliases.properties that maps the
			// current locale to another folder name; the alias is tried before the locale is
			// trimmed, and on a hit localeName still holds the original locale.
			if (isSystem) { // system script
				String alias = aliases.getProperty(localeStr);

				if (alias != null) {
					pathname = alias + baseName;
					file = new File(dir, pathname);
					if (file.canRead()) {
						return file;
					}
				}
			}

			// Trimming step: "en_US" becomes "en"; with no "_" left the search ends, unless
			// includeBase allows one last try in "default", in which case localeName is emptied.
			int i = localeStr.lastIndexOf('_');

			if (i == -1) {
				if (includeBase == false) {
					return null;
				}
				i = 0;
				includeBase = false;
				localeStr = "default";
			} // no more '_'
			else {
				localeStr = localeStr.substring(0, i);
			}
			localeName.setLength(i);
		} // for (search remaining locales)
	}

	/**
	 * Find the matching user script defined using file API.
	 * 
	 * @param localeName
	 *            the locale name
	 * @return the matching file
	 **/
	private com.cisco.file.File findScriptFromFileAPI(String baseName, StringBuffer localeName, boolean includeBase) {
		// Repeats the locale walk of findScript, but each candidate is checked as a repository
		// entry under the UserScript registration instead of on the local disk, and the repository
		// File itself is returned.
		String localeStr = localeName.toString();

		if (localeStr.length() == 0) {
			localeStr = "default";
			includeBase = false;
		}
		// Slashes are normalized first because the repository path is built with the platform
		// separator; a name such as "sub\\a.aef" on a '/' platform would otherwise not match.
		baseName = replaceSlashes(baseName);
		if (!baseName.startsWith(File.separator)) {
			baseName = File.separator + baseName;
		}
		for (;;) {
			String pathname = localeStr + baseName;
			com.cisco.file.File file = new com.cisco.file.File(UserScript.class, File.separator + pathname);

			try {
				// Only an entry that exists and is a file counts as a hit, so a folder with the
				// script's name does not stop the search.
				if (file.isFile() && file.exists()) {
					return file;
				}
			}
			catch (ThreadDeath t) {
				throw t;
			}
			catch (IllegalStateException e) {
				// Same handling as in findScript: a lost registration clears registered and
				// recomputes the state, while other failures are logged and the search moves on to
				// the next locale level.
				registered = false;
				log.log("SCRIPT_FILE_SUPPORT_FAILURE", new Object[] { e });
				resetState();
			}
			catch (Throwable t) {
				log.log("SCRIPT_FILE_SUPPORT_FAILURE", new Object[] { t });
			}

			int i = localeStr.lastIndexOf('_');

			if (i == -1) {
				if (includeBase == false) {
					return null;
				}
				i = 0;
				includeBase = false;
				localeStr = "default";
			} // no more '_'
			else {
				localeStr = localeStr.substring(0, i);
			}
			localeName.setLength(i);
		} // for (search remaining locales)
	}

	/**
	 * Create the script for the given file and locale.
	 * 
	 * @param file
	 *            the value file
	 * @param script
	 *            the name script
	 * @param locale
	 *            the value locale
	 * @return the script object for the given file
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	private static Script createScript(File file, NameScript script, Locale locale) throws ScriptException {
		// Only the presence of a dot is checked here, so any extension yields a FileScript; a name
		// with no dot is logged as unsupported and raised as ScriptNotFoundException.
		String name = file.getName().trim();
		int i = name.lastIndexOf('.');

		if (i == -1) // no extension
		{
			ScriptNotFoundException e = new ScriptNotFoundException("no script file extension: " + file);

			log.log("UNSUPPORTED_SCRIPT", new Object[] { file, "null", locale, e });
			throw e;
		}
		return new FileScript(file);

	}

	/**
	 * Create the script for the given file and locale.
	 * 
	 * @param file
	 *            the value file
	 * @param script
	 *            the name script
	 * @param locale
	 *            the value locale
	 * @return the script object for the given file
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	private static Script createScript(com.cisco.file.File file, NameScript script, Locale locale)
			throws ScriptException {
		try {
			// The repository entry is downloaded into a document and wrapped; a missing entry
			// becomes ScriptNotFoundException and any other file error becomes a plain
			// ScriptException, each logged first.
			return new DocumentScript(file.download());
		}
		catch (FileNotFoundException e) {
			log.log("UNSUPPORTED_SCRIPT", new Object[] { file, "null", locale, e });
			throw new ScriptNotFoundException(e.getMessage(), e);
		}
		catch (FileException e) {
			log.log("UNSUPPORTED_SCRIPT", new Object[] { file, "null", locale, e });
			throw new ScriptException(e.getMessage(), e);
		}
	}

	/**
	 * Resolve a name script returning the information required to build the
	 * actual script.
	 * 
	 * @param script
	 *            the name script to resolve
	 * @return the resolved script info.
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	private ScriptInfo resolve0(NameScript script) throws ScriptException {
		// The search list always ends with the root locale, whose folder is "default"; for a user
		// script with a domain, that domain's locale is put in front, so for domain "fr" the list
		// is [fr, root].
		Locale[] locales = { new Locale("", "") };

		String name = script.getName();

		log.debug(DEBUG, "ScriptManagerImpl.resolve0() called for script :: " + name);
		final String oname = name;
		final boolean isSystem = script instanceof SystemScript;

		log.debug(DEBUG, "ScriptManagerImpl.resolve0() system script = " + isSystem);
		log.debug(DEBUG, "ScriptManagerImpl.resolve0() script instance of " + script.getClass().getName());

		final File dir = isSystem ? system : user;
		final StringBuffer localeName = new StringBuffer(5);

		Locale locale = null;
		File lookup = null;

		if (isSystem == false) // user script
		{
			String domain = ((UserScript) script).getDomain();

			if (domain != null) {
				Locale[] ls = new Locale[locales.length + 1];

				System.arraycopy(locales, 0, ls, 1, locales.length);
				locales = ls;
				locales[0] = new Locale(domain);
			}
		}

		// Decode the script name
		try {
			// URL escapes in the name are decoded, for example "My%20Script" becomes "My Script";
			// a malformed escape raises IllegalArgumentException, which is logged and rethrown as
			// ScriptNotFoundException naming the undecoded name.
			name = ParseUtil.decode(name);
		}
		catch (IllegalArgumentException e) {
			ScriptNotFoundException e1 = new ScriptNotFoundException("invalid name: " + oname, e);
			log.log("UNSUPPORTED_SCRIPT",
					new Object[] { name, script.getClass().getName(), "".equals(locales[0]) ? "default" : locales[0],
							e1 });
			throw e1;
		}

		// Correct slash order
		name = replaceSlashes(name);
		log.debug(DEBUG, "ScriptManagerImpl.resolve0() slash replaced " + name);

		// The directory stays null when setUser or setSystem could not install a valid directory,
		// so every lookup of that script kind fails here.
		if (dir == null) {
			ScriptNotFoundException e = new ScriptNotFoundException(script.getClass().getName());

			log.log(isSystem ? "INVALID_SYSTEM_DIR" : "INVALID_USER_DIR", new Object[] { dir, e });
			throw e;
		}
		// Only the last locale passes includeBase as true. With [fr, root], the first pass tries
		// fr and stops, and the root pass starts from an empty locale, which goes straight to
		// "default", so the default folder is searched once, at the end.
		int last = locales.length - 1;
		File nfile = new File(name);

		// The dot test looks only at the last path segment, so a dot in a folder name does not
		// count; a name with an extension is looked up as given, otherwise each SCRIPT_EXTS suffix
		// is appended in turn.
		if (nfile.getName().indexOf('.') != -1) {
			for (int i = 0; i <= last; i++) {
				locale = locales[i];
				localeName.setLength(0);
				if (!"".equals(locale.toString())) {
					localeName.append(locale.toString());
				}

				// In the editor process, user scripts come from the repository and resolve to a
				// DocumentScript; in other processes, and for every system script, they come from
				// the local directory and resolve to a FileScript. ScriptInfo records which of the
				// two sources was used.
				if (!isSystem && isEditor) {
					com.cisco.file.File fwlookup = findScriptFromFileAPI(name, localeName, i == last);

					if (fwlookup != null) {
						return new ScriptInfo(createScript(fwlookup, script,
								LocaleFormat.parseLocale(localeName.toString())), null, fwlookup, name, false,
								localeName.toString(), locales);
					}
				} else {
					lookup = findScript(isSystem, dir, name, localeName, i == last);

					if (lookup != null) {
						return new ScriptInfo(
								createScript(lookup, script, LocaleFormat.parseLocale(localeName.toString())), lookup,
								null, name, isSystem, localeName.toString(), locales);
					}
				}
			}
		} else {
			for (int i = 0; i <= last; i++) {
				// The locale loop is the outer loop and the extension loop the inner one, so a
				// match in a more specific locale with any extension wins over any match in the
				// default folder.
				for (int e = 0; e < SCRIPT_EXTS.length; e++) {
					String n = name + SCRIPT_EXTS[e];

					locale = locales[i];
					localeName.setLength(0);
					if (!"".equals(locale.toString())) {
						localeName.append(locale.toString());
					}

					if (!isSystem && isEditor) {
						com.cisco.file.File fwlookup = findScriptFromFileAPI(n, localeName, i == last);

						if (fwlookup != null) {
							return new ScriptInfo(createScript(fwlookup, script,
									LocaleFormat.parseLocale(localeName.toString())), null, fwlookup, n, false,
									localeName.toString(), locales);
						}
					} else {
						lookup = findScript(isSystem, dir, n, localeName, i == last);

						if (lookup != null) {
							return new ScriptInfo(createScript(lookup, script,
									LocaleFormat.parseLocale(localeName.toString())), lookup, null, n, isSystem,
									localeName.toString(), locales);
						}
					}
				}
			}
		}

		String baseName = name;

		if (!baseName.startsWith(File.separator)) {
			baseName = File.separatorChar + baseName;
		}

		// Reached only after every locale and extension has missed; the message joins the script
		// directory, the first locale and the name, and the failure is logged as an undefined name
		// script before it is thrown.
		ScriptNotFoundException e = new ScriptNotFoundException(
				(isSystem ? "system script '" : "user script '") + dir.getAbsolutePath() + File.separatorChar
						+ ("".equals(locales[0]) ? "default" : locales[0]) + baseName + File.separator);

		log.log("UNDEFINED_NAME_SCRIPT",
				new Object[] { oname, script.getClass().getName(), "".equals(locales[0]) ? "default" : locales[0], e });
		throw e;

	}

	/**
	 * Get the bytes for the given workflow.
	 * 
	 * @param wf
	 *            the workflow
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	public byte[] getBytesFor(com.cisco.wfapi.WFWorkflow wf) throws ScriptException {
		// Serializes into an in-memory buffer that starts at 20 KB instead of writing to a
		// script's own destination, so the caller gets the exact bytes a save would produce.
		if (!(wf instanceof WFWorkflow)) {
			throw new InvalidScriptException("unexpected script type: " + wf.getClass().getName());
		}
		final WFWorkflow workflow = (WFWorkflow) wf;
		java.io.ByteArrayOutputStream baos = null;

		String name = workflow.getName();
		String fname = workflow.getFileName();

		try {
			baos = new java.io.ByteArrayOutputStream(20 * 1024);

			final java.io.ByteArrayOutputStream abaos = baos;

			WFWorkflow.save(workflow, fname, new WFWorkflow.OutputStreamAccessor() {
				public java.io.OutputStream getOutputStream() throws IOException {
					return abaos;
				}
			});

			// close the stream.
			baos.close();

			// Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray still
			// returns the complete serialized workflow.
			return baos.toByteArray();
		}
		catch (java.io.FileNotFoundException e) {
			throw new ScriptNotFoundException(e.getMessage(), e);
		}
		catch (IOException e) {
			throw new ScriptIOException(e.getMessage(), e);
		}
		catch (SecurityException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ScriptException(e.getMessage(), e);
		}
		finally {
			// Name and file name are put back in finally, so after the call the workflow carries
			// the same values as before, whether the save succeeded or failed.
			workflow.setName(name);
			workflow.setFileName(fname);
		}
	}

	/**
	 * Cause the workflow to perform its pre-processing.
	 * 
	 * @param script
	 *            the workflow script to re-process
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	private void preprocess(WFWorkflow script) throws ScriptException {
		// Translates preprocessing failures: an invalid workflow becomes InvalidScriptException, a
		// licensing failure ScriptLicensingException, and both a preprocess failure and any other
		// throwable ScriptPreprocessException; each is logged with the workflow name, and VM
		// errors pass through unchanged.
		try {
			script.preprocess();
		}
		catch (OutOfMemoryError e) {
			throw e;
		}
		catch (StackOverflowError e) {
			throw e;
		}
		catch (ThreadDeath t) {
			throw t;
		}
		catch (WFInvalidWorkflowException e) {
			log.log("INVALID_SCRIPT", new Object[] { script.getName(), e });
			throw new InvalidScriptException(e.getMessage(), e);
		}
		catch (WFStepLicensingException e) {
			log.log("INVALID_LICENSES", new Object[] { script.getName(), e });
			throw new ScriptLicensingException(e.getMessage(), e);
		}
		catch (WFPreprocessException e) {
			log.log("INVALID_SCRIPT", new Object[] { script.getName(), e });
			throw new ScriptPreprocessException(e.getMessage(), e);
		}
		catch (Throwable t) {
			log.log("INVALID_SCRIPT", new Object[] { script.getName(), t });
			throw new ScriptPreprocessException("invalid script: " + script.getName(), t);
		}
	}

	/**
	 * Set the user script directory.
	 * 
	 * @param user
	 *            the user directory
	 **/
	private void setUser(String user) {
		// A null name only logs, leaving the user directory as it was (null at first), so
		// resetState then reports state 3. Otherwise the path is resolved against the services
		// root and created if missing, but the field is set only if the result really is a
		// directory.
		if (user == null) {
			Exception e = new NullPointerException("invalid null user script directory");

			log.log("INVALID_USER_DIR", new Object[] { user, e });
		} // user is null
		else {
			File file = new File(services.getRoot(), user);

			if (!file.exists()) {
				file.mkdirs();
			}
			if (file.isDirectory() == false) {
				Exception e = new IllegalArgumentException("not a user script directory: " + user);

				log.log("INVALID_USER_DIR", new Object[] { user, e });
			} // not a directory
			else {
				this.user = file;
				if (log.isEnabled(DEBUG)) {
					log.debug(DEBUG, "User script directory '" + file + '\'');
				}
			}

			// The "default" subfolder is the root-locale folder that findScript ends on; it is
			// created here, and a non-directory in its place is only logged.
			file = new File(file, "default");
			if (!file.exists()) {
				file.mkdirs();
			}
			if (file.isDirectory() == false) {
				Exception e = new IllegalArgumentException("not a user script directory: " + file);

				log.log("INVALID_USER_DIR", new Object[] { file, e });
			} // not a directory
		} // user not null
		resetState();
	}

	/**
	 * Set the system script directory.
	 * 
	 * @param system
	 *            the system script directory
	 **/
	private void setSystem(String system) {
		if (system == null) {
			Exception e = new NullPointerException("invalid null system script directory");

			log.log("INVALID_SYSTEM_DIR", new Object[] { system, e });
		} // system is null
		else {
			// Same steps as setUser: resolve against the services root, create the folder if
			// missing, keep it only if it is a directory, then make sure its "default" subfolder
			// exists.
			File file = new File(services.getRoot(), system);

			if (!file.exists()) {
				file.mkdirs();
			}
			if (file.isDirectory() == false) {
				Exception e = new IllegalArgumentException("not a system script directory: " + system);

				log.log("INVALID_SYSTEM_DIR", new Object[] { system, e });
			} // not a directory
			else {
				this.system = file;
				if (log.isEnabled(DEBUG)) {
					log.debug(DEBUG, "System script directory '" + file + '\'');
				}
			}

			file = new File(file, "default");
			if (!file.exists()) {
				file.mkdirs();
			}
			if (file.isDirectory() == false) {
				Exception e = new IllegalArgumentException("not a system script directory: " + file);

				log.log("INVALID_SYSTEM_DIR", new Object[] { file, e });
			} // not a directory
		} // system not null
		// Recomputes the state so that a directory that has just become available or failed is
		// reflected at once, for example moving from 3 to 6.
		resetState();
	}

	/**
	 * Initialize this manager.
	 **/
	@edu.umd.cs.findbugs.annotations.SuppressWarnings
	protected void init(ManagerContainer container) throws ManagerException {
		// The order matters. The log must exist before the first resetState, because the state
		// switch logs through it; while constructing is true, resetState yields state 1. services
		// must be set before setUser and setSystem, which resolve against its root. Any exception
		// leaves the manager in state 3 and fails with ManagerException.
		this.container = container;

		try {
			log = Log.getLog("SCRIPT_MGR");
			resetState();
			localAddress = LocalInetAddress.getLocalHost().getHostAddress();
			// The process role is read from the default log facility name; at most one of isEngine
			// and isEditor can be true, and when both are false the manager runs with neither
			// engine nor editor behavior.
			isEngine = "MIVR".equals(Log.getDefaultFacility());
			isEditor = "MEDT".equals(Log.getDefaultFacility());
			if (isEngine) {
				try {
					int tempValue = Services.getServices().getWebServices().getPort();

					// A port of -1 falls back to 8080; an unsupported web service only clears
					// isWebEnabled, so init goes on and the state can later be at best 6.
					servletPort = (tempValue == -1) ? 8080 : tempValue;
				}
				catch (ServiceUnsupportedException e) {
					isWebEnabled = false;
					log.log("WEBSERVICES_ERROR", new Object[] { e });
				}
			}
			aliases = Config.getProperties("LanguageAliases.properties");
			services = this.container.getService();
			setUser(CONFIG_SCRIPT_USERDIR);
			setSystem(CONFIG_SCRIPT_SYSDIR);
			initConfig();
			ScriptManager.setManager(this);
			resetState();
		}
		catch (Exception e) {
			resetState(3);
			throw new ManagerException("Unable to init() in " + getName(), e);
		}
	}

	/**
	 * Start this manager.
	 **/
	protected void start() throws ManagerException {
		// Engine only: registers the two script paths on a CRTPValve and on the web services, then
		// binds an RMI object whose refresh calls post ScriptEvents (code 2 with the name for one
		// script, code 1 for all) to the event queue that addScriptListener uses.
		try {
			// Register the RMI Script Manager
			if (isEngine) {
				CRTPValve valve = new CRTPValve();

				valve.register("/Scripts/");
				valve.register("/SScripts/");

				try {
					WebServices web = container.getService().getWebServices();

					web.add("/Scripts/", valve);
					web.add("/SScripts/", valve);
				}
				catch (ServiceUnsupportedException e) {
					isWebEnabled = false;
					log.log("WEBSERVICES_ERROR", new Object[] { e });
				}

				RMIScriptManagerImpl rmiScriptMgr = new RMIScriptManagerImpl() {
					public void refreshScript(String name) throws RemoteException {
						if (name == null) {
							throw new NullPointerException("invalid null script name");
						}
						services.getEventQueue()
								.postEvent(new ScriptEvent(ScriptManager.class, 2, name));
					}

					public void refreshAllScripts() throws RemoteException {
						services.getEventQueue().postEvent(new ScriptEvent(ScriptManager.class, 1));
					}
				};

				// The same RMI object is bound in the registry and put into the local cluster
				// service context under one name; a RemoteException from either step fails start
				// with ManagerException.
				services.getRegistry().rebind("com.cisco.script.rmi.RMIScriptManager", rmiScriptMgr);
				Cluster.getCluster().getLocalService().getContext().put("com.cisco.script.rmi.RMIScriptManager",
						rmiScriptMgr);
			}
		}
		catch (RemoteException e) {
			log.log("RMI_REBIND_FAILED", new Object[] { e });
			throw new ManagerException("remote initialization failed", e);
		}
		finally {
			// constructing is cleared in finally so the manager leaves state 1 even when RMI
			// binding fails; because registered is still false at this point, the recomputed state
			// is 6, or 3 if a directory is missing.
			constructing = false;
			resetState();
		}

		try {
			// Registers how repository entries for UserScript map to files, objects, names and
			// icons; registered becomes true only after registration succeeds, and a failure is
			// only logged, which leaves the manager at most in state 6.
			com.cisco.file.File.register(UserScript.class, new FileSupport() {
				private ImageIcon reposIcon = null;

				private ImageIcon langIcon = null;

				private ImageIcon dirIcon = null;

				private ImageIcon icon = null;

				/**
				 * Verify the given token for this registration.
				 * 
				 * @param file
				 *            the token
				 **/
				public void verify(com.cisco.file.File file) {
					// The root is always accepted. A file whose name has an extension must use one
					// of SCRIPT_EXTS, while a name without a dot passes that check. Every other
					// entry must sit in the "default" domain, or an IllegalArgumentException is
					// thrown.
					if (file.isRoot()) {
						return;
					}

					if (file.isFile()) {
						String name = file.getFile();
						int i = name.lastIndexOf('.');

						if (i != -1) {
							String ext = name.substring(i);
							boolean found = false;

							for (int e = 0; e < SCRIPT_EXTS.length; e++) {
								if (SCRIPT_EXTS[e].equals(ext)) {
									found = true;
									break;
								}
							}

							if (found == false) {
								throw new IllegalArgumentException(
										"unknown extension '" + ext + "' for script file: " + file);
							}
						}
					}

					String domain = file.getDomain();

					if (!"default".equals(domain)) {
						throw new IllegalArgumentException("unsupported domain: " + domain);
					}
				}

				/**
				 * Construct the corresponding registration callback object.
				 * 
				 * @param file
				 *            the token
				 **/
				public Object createObject(com.cisco.file.File file) {
					// Builds the script name from the directory and file parts without a leading
					// separator; for example directory "/sub/" with file "a.aef" gives
					// "sub/a.aef", and the entry's domain is kept on the UserScript.
					String name = file.getDirectory() + file.getFile();

					if (name.startsWith(File.separator)) {
						name = name.substring(1);
					}
					return new UserScript(file.getDomain(), name);
				}

				// Local files map only to FileScript and only for the ".aef" extension, which is
				// narrower than verify's check against all of SCRIPT_EXTS.
				public Object createObject(File file) {
					String name = file.getName().trim();
					int i = name.lastIndexOf('.');

					if (i == -1) // no file extension
					{
						throw new IllegalArgumentException("unknown script: " + file);
					}
					String ext = name.substring(i);

					if (ext.equals(".aef")) {
						return new FileScript(file);
					}
					throw new IllegalArgumentException("unknown extension '" + ext + "' for script file: " + file);
				}

				/**
				 * Return the local filesystem location where the corresponding
				 * files are stored.
				 **/
				public File getLocalRoot() {
					// Local copies are kept under the user script directory, the same directory
					// findScript reads user scripts from, and findScript looks up those copies
					// through getLocalFile.
					return user;
				}

				/**
				 * Whether to clean the local filesystem root.
				 **/
				public boolean cleanLocalRoot() {
					return true;
				}

				/**
				 * Get the name of the corresponding archive root.
				 **/
				public String getArchiveRootName() {
					return "Scripts/";
				}

				/**
				 * Convert the given workflow.
				 * 
				 * @param name
				 *            the name
				 * @param content
				 *            the content
				 **/
				public byte[] convert(String name, byte[] content) throws IOException {
					// Content passes through unchanged; no conversion is applied to repository
					// uploads.
					return content;
				}

				/**
				 * Get the name of the indexed new directory.
				 * 
				 * @param attempt
				 *            the new directory index
				 **/
				public String getNewDirectoryName(int attempt) {
					// The first attempt has no number and later ones add the attempt index, for
					// example 1 gives "New Folder" and 3 gives "New Folder 3".
					return attempt == 1 ? "New Folder" : "New Folder " + attempt;
				}

				/**
				 * Get the name of the indexed new domain.
				 * 
				 * @param attempt
				 *            the new domain index
				 **/
				public String getNewDomainName(int attempt) {
					// Domains cannot be created, which matches verify accepting only the "default"
					// domain.
					throw new IllegalArgumentException("new domains are not supported");
				}

				/**
				 * Get the system displayable name of the given file.
				 * 
				 * @param file
				 *            the file
				 **/
				public String getSystemDisplayName(com.cisco.file.File file) {
					if (file.isRoot()) {
						return "Script Repository";
					}
					if (file.isDomain()) {
						String domain = file.getName();

						// The "default" domain is shown under the display string of the empty
						// locale name rather than under the literal word "default".
						if (domain.equals("default")) {
							domain = "";
						}
						return LocaleFormat.getDisplayString(domain);
					}
					return file.getName();
				}

				/**
				 * Returns the system type description of the file passed in.
				 * 
				 * @param file
				 *            the file
				 **/
				public String getSystemTypeDescription(com.cisco.file.File file) {
					if (file.isRoot()) {
						return "Repository";
					}
					if (file.isDomain()) {
						return file.getName();
					}
					if (file.isDirectory()) {
						return "Script Folder";
					} else {
						String name = file.getFile();

						// Only files ending in ".aef" get a type description; any other file, and
						// any other entry not handled above, gets null.
						if (name.endsWith(".aef")) {
							return "Unified CCX Script File";
						}
					}
					return null;
				}

				/**
				 * Obtain the system icon corresponding to the given file.
				 * 
				 * @param file
				 *            the file
				 **/
				public Icon getSystemIcon(com.cisco.file.File file) {
					if (file.isRoot()) {
						// Each icon is loaded from a class resource once and cached in its field;
						// if the resource is missing the field stays null, null is returned, and
						// the lookup is retried on the next call.
						if (reposIcon == null) {
							URL url = getClass().getResource("wf_repos_16.gif");

							if (url != null) {
								reposIcon = new ImageIcon(url);
							}
						}
						return reposIcon;
					}
					if (file.isDomain()) {
						if (langIcon == null) {
							URL url = getClass().getResource("wf_lang_16.gif");

							if (url != null) {
								langIcon = new ImageIcon(url);
							}
						}
						return langIcon;
					}
					if (file.isDirectory()) {
						if (dirIcon == null) {
							URL url = getClass().getResource("wf_dir_16.gif");

							if (url != null) {
								dirIcon = new ImageIcon(url);
							}
						}
						return dirIcon;
					}
					if (icon == null) {
						URL url = getClass().getResource("workflow.gif");

						if (url != null) {
							icon = new ImageIcon(url);
						}
					}
					return icon;
				}

				/**
				 * Get the system supported filters.
				 **/
				public javax.swing.filechooser.FileFilter[] getFilters() {
					// A new single-entry filter array is built on every call, offering ".aef"
					// files only.
					return new javax.swing.filechooser.FileFilter[] {
							new com.cisco.swing.FileFilter(".aef", "Unified CCX Script Files (*.aef)") };
				}

				/**
				 * Set the files synchronized or not.
				 * 
				 * @param done
				 *            synchronized or not
				 **/
				public void setSynchronized(boolean done) {
					// synchronizing is true while a synchronization is under way, and during that
					// time resetState reports state 6 instead of 2; the state is recomputed at
					// both edges.
					synchronizing = !done;
					resetState();
				}
			});
			registered = true;
			resetState();
		}
		catch (OutOfMemoryError e) {
			throw e;
		}
		catch (StackOverflowError e) {
			throw e;
		}
		catch (ThreadDeath t) {
			throw t;
		}
		catch (Throwable t) {
			log.log("SCRIPT_FILE_SUPPORT_FAILURE", new Object[] { t });
		}
	}

	/**
	 * Create the Default User script directory if needed. This is done only
	 * from the Engine.
	 */
	protected void postStart() throws ManagerException {
		// Engine only: creates the repository's "default" user folder as the system user if it is
		// missing; any failure is logged at debug level only and does not fail startup.
		log.debug(DEBUG, "SCRIPT_MGR postStart: Start");
		if (isEngine) {
			log.debug(DEBUG, "SCRIPT_MGR postStart: Engine process");

			try {
				String defaultDir = "default";
				com.cisco.file.File defaultFile = new com.cisco.file.File(UserScript.class,
						File.separator + defaultDir + File.separator);

				if (!defaultFile.exists()) {
					log.debug(DEBUG, "SCRIPT_MGR postStart: Default User script directory doesnot exist");

					User user = User.getSystemUser();
					com.cisco.file.File.Controller controllerdef = defaultFile.getController(user);

					controllerdef.mkdirs();
					log.debug(DEBUG, "SCRIPT_MGR postStart: Default User script directory created successfully");
				}
			}
			catch (Exception e) {
				log.debug(DEBUG, "SCRIPT_MGR postStart: Exception in creation of Default User script directory :" + e);
			}
		}
	}

	/**
	 * Initialize configuration values.
	 **/
	protected void initConfig() {
	}

	/**
	 * Reset the internal state.
	 **/
	protected void resetState() {
		// The state is derived in priority order: constructing gives 1, a missing user or system
		// directory gives 3, registered with no synchronization running and web enabled gives 2,
		// and anything else gives 6. For example, a failed file support registration after start
		// gives 6.
		final int old = getState();

		int newState = old;

		if (constructing) {
			newState = 1;
		}
		else if ((user == null) || (system == null)) {
			newState = 3;
		}
		else if (registered && !synchronizing && isWebEnabled) {
			newState = 2;
		}
		else {
			newState = 6;
		}
		resetState(newState);
	}

	/**
	 * Perform destruction of this instance.
	 **/
	protected void destroy() {
		// After this, addScriptListener, removeScriptListener and the other methods that reach
		// services would fail, so destroy must come last.
		container = null;
		services = null;
		super.destroy();
	}

	/**
	 * Reset the manager state for the manager.
	 * 
	 * @param newState
	 *            manager state
	 **/
	private synchronized void resetState(int newState) {
		// Synchronized so that transitions from different threads apply one at a time and the
		// shutdown guard below sees a consistent old state.
		final int old = getState();

		// shutting down may only move to shutdown; shutdown is final
		if (((old == 4) && (newState != 5)) || (old == 5)) {
			return;
		}

		// Only a real change is logged and passed to setState, so repeated resetState calls with
		// an unchanged state have no effect.
		if (old != newState) {
			if (log != null && log.isEnabled(DEBUG)) {
				log.debug().append("Script Manager: ").append(Manager.State.toString(old)).append(" -> ")
						.append(Manager.State.toString(newState)).flush();
			}

			switch (newState) {
			case 1:
				// The module start and stop entries carry the manager name joined to the process
				// id, for example "Script Manager-1234".
				log.log("ModuleStart", new Object[] { getName() + '-' + procId });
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
				log.log("ModuleStop", new Object[] { getName() + '-' + procId });
				break;

			case 6:
				log.log("MGR_PARTIAL_SERVICE");
				break;
			}

			super.setState(newState);
		}
	}

	/**
	 * Get the manager's name.
	 * 
	 * @return the manager's name
	 **/
	public final String getName() {
		return "Script Manager";
	}

	/**
	 * Preprocess the given context variable definitions of the context
	 * definition of the given script.
	 * 
	 * @param vars
	 *            the variables to preprocess
	 * @param workflow
	 *            the workflow
	 * @param app
	 *            the application or null
	 **/
	public WFExpressionVariable[] preprocess(WFNameValueTuple[] vars, com.cisco.wfapi.WFWorkflow workflow,
			Application app) throws ScriptException {
		// Returns one WFExpressionVariable per input tuple, in the same order; a tuple naming a
		// variable the context definition does not declare is only logged and leaves null at its
		// index. An undeclared-only input therefore returns an array of nulls, while a missing
		// context definition throws.
		if (!(workflow instanceof WFWorkflow)) {
			throw new InvalidScriptException("unexpected script type: " + workflow.getClass().getName());
		}
		String wfname = workflow.getName();
		String appname = null;
		WFWorkflow wf = (WFWorkflow) workflow;

		// The error-message name prefers the script's display name over the workflow's own name
		// when the workflow has a script.
		if (wf != null) {
			Script script = wf.getScript();

			if (script != null) {
				wfname = script.getDisplayName();
			}
		}
		if (app != null) {
			appname = app.getName();
		}
		WFContextDefinition c = workflow.getContextDefinition();

		if (c != null) {
			WFExpressionVariable[] evars = new WFExpressionVariable[vars.length];

			for (int i = 0; i < vars.length; i++) {
				WFNameValueTuple nvp = vars[i];
				String varName = nvp.getName();
				Object varValue = nvp.getValue();
				// A negative index means the name is not declared in the context definition; per
				// the checks below, bit 1 of the attribute marks a config variable, and a declared
				// variable without it is rejected.
				int j = c.indexOf(varName);

				if (j >= 0) {
					int att = c.getAttribute(j);

					if ((att & 1) == 1) {
						WFExpressionVariable evar = null;
						Class clazz = c.getType(j);

						if (varValue instanceof TextExpression) {
							TextExpression varExpr = (TextExpression) varValue;

							try {
								Class type = varExpr.getResultType();

								// A text expression with no result type skips the type check and
								// is left to evar.preprocess against the definition; an existing
								// WFExpressionVariable tuple is reused instead of being wrapped
								// again.
								if (type == null) {
									if (log.isEnabled(XDEBUG)) {
										log.debug(XDEBUG, "Preprocessing variable '" + varName + "' with: null");
									}
									if (nvp instanceof WFExpressionVariable) {
										evar = (WFExpressionVariable) nvp;
									} else {
										evar = new WFExpressionVariable(varName, att, clazz, varExpr);
									}
									try {
										evar.preprocess(c);
									}
									catch (WFPreprocessException e) {
										throw new ScriptPreprocessException(e.getMessage(), e);
									}
								}
								// compatibility check
								else {
									if (clazz == null) {
										log.log("INCOMPATIBLE_CFG_VAR_TYPES",
												new Object[] { appname, wfname, varName, clazz, type });
										throw new ScriptIncompatibleTypeException(
												"incompatible types: null and '" + type.getName() + "' for variable '"
														+ varName + '\'');
									}
									// An expression whose result type cannot be an instance of the
									// declared type is rejected before any variable is built, as
									// is a declared type of null.
									if (varExpr.isInstanceOf(clazz) == false) {
										log.log("INCOMPATIBLE_CFG_VAR_TYPES",
												new Object[] { appname, wfname, varName, clazz, type });
										throw new ScriptIncompatibleTypeException(
												"incompatible types: '" + clazz.getName() + "' and '"
														+ type.getName() + "' for variable '" + varName + '\'');
									}
									if (log.isEnabled(XDEBUG)) {
										log.debug(XDEBUG,
												"Preprocessing variable '" + varName + "' with expression: " + varExpr);
									}
									if (nvp instanceof WFExpressionVariable) {
										evar = (WFExpressionVariable) nvp;
									} else {
										try {
											evar = new WFExpressionVariable(varName, att, clazz, varExpr);
										}
										catch (IllegalArgumentException e) {
											log.log("INVALID_FINAL_CFG_VAR", new Object[] { appname, wfname, varName,
													clazz, type, e });
											throw new InvalidScriptException(
													"unable to preprocess variable: " + varName, e);
										}
										catch (Exception e) {
											log.log("INCOMPATIBLE_CFG_VAR_TYPES",
													new Object[] { appname, wfname, varName, clazz, type, e });
											throw new ScriptIncompatibleTypeException(
													"incompatible types: '" + clazz.getName() + "' and '"
															+ type.getName() + "' for variable '" + varName + '\'',
													e);
										}
									}
									try {
										evar.preprocess(c);
									}
									catch (WFPreprocessException e) {
										throw new ScriptPreprocessException(e.getMessage(), e);
									}
								}
							}
							catch (IllegalStateException e) {
								throw new InvalidScriptException("unable to preprocess variable: " + varName, e);
							}
						}
						// type validation
						else {
							// A null plain value skips the type check; the tuple is converted with
							// its attribute, and a ClassNotFoundException while converting counts
							// as a type mismatch.
							if (varValue == null) {
								if (log.isEnabled(XDEBUG)) {
									log.debug(XDEBUG, "Preprocessing variable '" + varName + "' with: null");
								}
								if (nvp instanceof WFExpressionVariable) {
									evar = (WFExpressionVariable) nvp;
								} else {
									try {
										evar = new WFExpressionVariable(nvp, att);
									}
									catch (ClassNotFoundException e) {
										log.log("INCOMPATIBLE_CFG_VAR_TYPES",
												new Object[] { appname, wfname, varName, clazz, null, e });
										throw new ScriptIncompatibleTypeException(
												"unable to preprocess variable: " + varName, e);
									}
								}
								try {
									evar.preprocess(c);
								}
								catch (WFPreprocessException e) {
									throw new ScriptPreprocessException(e.getMessage(), e);
								}
							}
							// type validation
							else {
								if (clazz == null) {
									log.log("INCOMPATIBLE_CFG_VAR_TYPES",
											new Object[] { appname, wfname, varName, clazz, varValue.getClass() });
									throw new ScriptIncompatibleTypeException(
											"incompatible types: null and '" + varValue.getClass().getName()
													+ "' for variable '" + varName + '\'');
								}
								// A non-null plain value must be an instance of the declared type;
								// for example, a String value for a variable declared as Integer
								// is rejected. Values in debug output go through LoggerUtil.mask.
								if (clazz.isInstance(varValue) == false) {
									log.log("INCOMPATIBLE_CFG_VAR_TYPES",
											new Object[] { appname, wfname, varName, clazz, varValue.getClass() });
									throw new ScriptIncompatibleTypeException("incompatible types: '"
											+ clazz.getName() + "' and '" + varValue.getClass().getName()
											+ "' for variable '" + varName + '\'');
								}
								if (log.isEnabled(XDEBUG)) {
									log.debug(XDEBUG, "Preprocessing variable '" + varName + "' with: "
											+ LoggerUtil.mask(varValue));
								}
								if (nvp instanceof WFExpressionVariable) {
									evar = (WFExpressionVariable) nvp;
								} else {
									try {
										evar = new WFExpressionVariable(nvp, att);
									}
									catch (Exception e) {
										log.log("INCOMPATIBLE_CFG_VAR_TYPES", new Object[] { appname, wfname, varName,
												clazz, varValue.getClass(), e });
										throw new ScriptIncompatibleTypeException(
												"incompatible types: '" + clazz.getName() + "' and '"
														+ varValue.getClass().getName() + "' for variable '" + varName
														+ '\'',
												e);
									}
								}
								try {
									evar.preprocess(c);
								}
								catch (WFPreprocessException e) {
									throw new ScriptPreprocessException(e.getMessage(), e);
								}
							}
						}
						// Only a variable that passed every check lands in the result, at the same
						// index as its tuple.
						evars[i] = evar;
					} // config variable
					else {
						log.log("NOT_A_CFG_VAR", new Object[] { appname, wfname, varName });
						throw new InvalidScriptException("not a config variable: '" + varName);
					}
				} // check if variable is defined in context
				else {
					log.log("CFG_VAR_NOT_DEFINED", new Object[] { appname, wfname, varName });
				}
			}

			// all checks passed.
			return evars;
		}
		log.log("NO_SCRIPT_CTX", new Object[] { appname, wfname });
		throw new ScriptException("no context definition defined");
	}

	/**
	 * Create the task associated with the given workflow.
	 * 
	 * @param script
	 *            the workflow
	 * @return the workflow task
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	public WFWorkflowTask createTask(com.cisco.wfapi.WFWorkflow script) throws ScriptException {
		if (!(script instanceof WFWorkflow)) {
			throw new InvalidScriptException("unexpected script type: " + script.getClass().getName());
		}
		return new WFEngineWorkflowDebugTask((WFWorkflow) script);
	}

	/**
	 * Initialize the given variables of the specified workflow.
	 * 
	 * @param vars
	 *            the variables
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	public void init(WFExpressionVariable[] vars, WFWorkflowTask task) throws ScriptException {
		// Applies variables, typically the array from preprocess, to the task's runtime context.
		// Null entries, which preprocess leaves for undeclared names, are skipped. The type check
		// compares the variable's declared type with isAssignableFrom instead of checking the
		// value instance.
		String wfname = task.getWorkflowName();
		String appname = null;

		// The workflow and application names are used only in log and error messages; the display
		// name wins when the task exposes its workflow's script.
		if (task instanceof com.cisco.wfframework.obj.WFWorkflowTask) {
			com.cisco.wfframework.obj.WFWorkflowTask wftask = (com.cisco.wfframework.obj.WFWorkflowTask) task;
			WFWorkflow wf = wftask.getWorkflow();

			if (wf != null) {
				Script script = wf.getScript();

				if (script != null) {
					wfname = script.getDisplayName();
				}
			}
		}
		if (task instanceof WFAppTask) {
			WFAppTask apptask = (WFAppTask) task;
			Application app = apptask.getApplication();

			if (app != null) {
				appname = app.getName();
			}
		}
		WFContext c = task.getContext();

		if (c != null) {
			for (int i = 0; i < vars.length; i++) {
				WFExpressionVariable nvp = vars[i];

				if (nvp != null) {
					String varName = nvp.getName();
					Object varValue = nvp.getValue();
					int j = c.indexOf(varName);

					if (j >= 0) {
						if ((c.getAttribute(j) & 1) == 1) {
							Class clazz = c.getType(j);
							Class varClass = nvp.getType();

							if (varValue == null) {
								if (log.isEnabled(XDEBUG)) {
									log.debug(XDEBUG, "Initializing variable '" + varName + "' with: null");
								}
								try {
									// An IllegalStateException from the context init is reported
									// as an invalid final config variable; any other failure is
									// reported as an incompatible type, each with the variable
									// name.
									c.init(j, nvp);
								}
								catch (IllegalStateException e) {
									log.log("INVALID_FINAL_CFG_VAR",
											new Object[] { appname, wfname, varName, clazz, varClass, e });
									throw new InvalidScriptException("unable to initialize variable: " + varName, e);
								}
								catch (Exception e) {
									log.log("INCOMPATIBLE_CFG_VAR_TYPES",
											new Object[] { appname, wfname, varName, clazz, varClass, e });
									throw new ScriptIncompatibleTypeException(
											"unable to initialize variable: " + varName, e);
								}
							}
							// type validation
							else {
								if (clazz == null) {
									log.log("INCOMPATIBLE_CFG_VAR_TYPES",
											new Object[] { appname, wfname, varName, clazz, varClass });
									throw new ScriptIncompatibleTypeException(
											"incompatible types: null and '" + varClass.getName() + "' for variable '"
													+ varName + '\'');
								}
								// The context's declared type must be the variable's type or a
								// supertype of it; for example, a declared Object accepts a String
								// variable, but a declared String rejects an Object variable.
								if (clazz.isAssignableFrom(varClass) == false) {
									log.log("INCOMPATIBLE_CFG_VAR_TYPES",
											new Object[] { appname, wfname, varName, clazz, varClass });
									throw new ScriptIncompatibleTypeException(
											"incompatible types: '" + clazz.getName() + "' and '" + varClass.getName()
													+ "' for variable '" + varName + '\'');
								}
								try {
									if (log.isEnabled(XDEBUG)) {
										log.debug(XDEBUG, "Initializing variable '" + varName + "' with: "
												+ LoggerUtil.mask(varValue));
									}
									c.init(j, nvp);
								}
								catch (IllegalStateException e) {
									log.log("INVALID_FINAL_CFG_VAR",
											new Object[] { appname, wfname, varName, clazz, varClass, e });
									throw new InvalidScriptException("unable to initialize variable: " + varName, e);
								}
								catch (Exception e) {
									log.log("INCOMPATIBLE_CFG_VAR_TYPES",
											new Object[] { appname, wfname, varName, clazz, varClass, e });
									throw new ScriptIncompatibleTypeException(
											"incompatible types: '" + clazz.getName() + "' and '" + varClass.getName()
													+ "' for variable '" + varName + '\'',
											e);
								}
							}
						} // config variable
						else {
							log.log("NOT_A_CFG_VAR", new Object[] { appname, wfname, varName });
							throw new InvalidScriptException("not a config variable: '" + varName);
						}
					} // check if variable is defined in context
					else {
						log.log("CFG_VAR_NOT_DEFINED", new Object[] { appname, wfname, varName });
					}
				}
			}
		} // c != null
		else {
			log.log("NO_SCRIPT_CTX", new Object[] { appname, wfname });
			throw new ScriptException("no context defined");
		}
	}

	/**
	 * Replace forward/backward slashes for the current File.separator
	 * 
	 * @param str
	 *            string to fix
	 **/
	public static String replaceSlashes(String str) {
		// Converts the foreign slash to the platform separator: on '/' systems "a\\b.aef" becomes
		// "a/b.aef", and on '\\' systems "a/b.aef" becomes "a\\b.aef".
		if (File.separatorChar == '/') {
			str = str.replace('\\', File.separatorChar);
		} else {
			str = str.replace('/', File.separatorChar);
		}
		return str;
	}

	/**
	 * Get the script corresponding to the given name.
	 * 
	 * @param name
	 *            the script name
	 * @return the corresponding script
	 **/
	public Script getScript(String name) {
		log.debug("DEBUG", "ScriptManagerImpl.getScript() called for script :: " + name);
		String lname = name.toLowerCase();
		Object o = null;

		if (lname.startsWith(PROTOCOL_PREFIX_FILE)) // file name
		{
			o = new FileScript(new File(name.substring(PROTOCOL_PREFIX_FILE.length())));
			log.debug("ScriptManagerImpl.getScript() created a FileScript()");
		} else {
			try {
				o = new URLScript(new URL(name));
				log.debug("ScriptManagerImpl.getScript() created a URLScript()");
			}
			catch (MalformedURLException e) {
				try {
					// Relative names are normalized to start with a separator, so "sub/a.aef"
					// becomes "/sub/a.aef" and the repository path checked is
					// "/default/sub/a.aef".
					name = replaceSlashes(name);
					if (!name.startsWith(File.separator)) {
						name = File.separator + name;
					}
					log.debug("DEBUG", "ScriptManagerImpl.getScript() creating file :: " + File.separatorChar
							+ "default" + name);
					com.cisco.file.File file = new com.cisco.file.File(UserScript.class,
							File.separatorChar + "default" + name);

					log.debug("DEBUG",
							"ScriptManagerImpl.getScript() created file :: " + File.separatorChar + "default" + name);
					if (file.isFile() && file.exists()) {
						log.debug("DEBUG", "file exists");
						o = new UserScript(name);
					} else // search system script
					{
						log.debug("ScriptManagerImpl.getScript() trying system script for default" + name);
						// System scripts are checked in the system directory's default folder,
						// then in its "vru" subfolder; a hit in the latter gives a SystemScript
						// named with the "vru" prefix, for example "vru/a.aef".
						File jfile = new File(system, "default" + name);

						if (jfile.canRead()) {
							o = new SystemScript(name);
						} else {
							jfile = new File(system, "default" + File.separatorChar + "vru" + name);
							if (jfile.canRead()) {
								o = new SystemScript("vru" + name);
							}
						}
					}
				}
				catch (IllegalArgumentException ee) {
					log.debug("DEBUG", "Exception in getScript() ", ee);
				}
			}
		}
		// The UserScript fallback does not check that the script exists; a missing script surfaces
		// later, when resolve0 searches for it.
		if (o == null) {
			o = new UserScript(name);
		}

		if (log.isEnabled(DEBUG)) {
			log.debug("Script loaded: " + name + " is: " + o + " as :: " + o.getClass().getName());
		}
		return (Script) o;
	}

	/**
	 * Add a script listener to the list that's notified each time a change to
	 * the script occurs.
	 * 
	 * @param l
	 *            the listener
	 */
	public final void addScriptListener(ScriptListener l) {
		// Listeners are attached to the services event queue for ScriptEvent, which is the same
		// queue the RMI refresh methods registered in start post to.
		services.getEventQueue().addEventListener(l, ScriptEvent.class);
	}

	/**
	 * Remove a script listener from the list that's notified each time a change
	 * to the script occurs.
	 * 
	 * @param l
	 *            the listener
	 */
	public final boolean removeScriptListener(ScriptListener l) {
		// The boolean result comes directly from the event queue's removeEventListener call.
		return services.getEventQueue().removeEventListener(l, ScriptEvent.class);
	}

	/**
	 * Load the corresponding workflow returning it.
	 * 
	 * @param script
	 *            the script
	 * @param in
	 *            the input stream
	 * @param convert
	 *            whether to convert
	 **/
	public com.cisco.wfapi.WFWorkflow load(Script script, InputStream in, boolean convert) throws ScriptException {
		// In the engine, a system script whose summary shows a saved count above 1 is rejected as
		// modified (for example, a count of 2 fails), and the workflow is then preprocessed; other
		// processes return the workflow without preprocessing.
		WFWorkflow wf = loadInternal(script, in, convert);

		if (isEngine) {
			if ((script instanceof SystemScript) && (wf.getSummaryInfo().getSavedCount() > 1)) {
				ScriptLicensingException e = new ScriptLicensingException("system script '" + script
						+ "' illegally modified");
				log.log("INVALID_SCRIPT", new Object[] { script, e });
				throw e;
			}
			preprocess(wf);
		}
		return wf;
	}

	/**
	 * Load the corresponding workflow returning it.
	 * 
	 * @param script
	 *            the script
	 * @param in
	 *            the input stream
	 **/
	@SuppressWarnings("unchecked")
	public com.cisco.wfapi.WFWorkflow load(Script script, InputStream in, com.cisco.wfapi.WFWorkflow parent)
			throws ScriptException {
		// Child workflows are cached on the parent keyed by script, so a repeated load returns the
		// same instance and does not read the stream; the child is linked to the parent before
		// caching.
		if (!(parent instanceof WFWorkflow)) {
			throw new InvalidScriptException("unexpected script type: " + parent.getClass().getName());
		}
		final WFWorkflow wparent = (WFWorkflow) parent;
		final Map cache = wparent.getCache();
		WFWorkflow wf = (cache != null) ? (WFWorkflow) cache.get(script) : null;

		if (wf == null) {
			wf = loadInternal(script, in, false);
			wf.setParent(wparent);
			if (cache != null) {
				cache.put(script, wf);
			}
			if (isEngine) {
				try {
					preprocess(wf);
				}
				catch (ScriptException e) {
					// A child that fails preprocessing is taken back out of the cache, so the next
					// load reads it again instead of returning the broken instance.
					if (cache != null) {
						cache.remove(script);
					}
					throw e;
				}
			}
		}
		return wf;
	}

	/**
	 * Save the corresponding workflow.
	 * 
	 * @param script
	 *            the script
	 * @param wf
	 *            the workflow
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	public void save(DocumentScript script, com.cisco.wfapi.WFWorkflow wf) throws ScriptException {
		// Only URLExtendedDocument is handled: a new one carries the serialized bytes with the
		// original URL, locale and timeout, is resolved through any Localizable layers, and has
		// its input stream opened and closed. getBytesFor runs first, so a serialization error
		// appears before the document is touched.
		Document doc = script.getDocument();

		if (doc instanceof URLExtendedDocument) {
			URLExtendedDocument urld = (URLExtendedDocument) doc;
			Object o = new URLExtendedDocument(urld.getURL(),
					new StreamDocument(new java.io.ByteArrayInputStream(getBytesFor(wf))), urld.getLocale(),
					urld.getTimeout());

			try {
				while (o instanceof Localizable) {
					o = ((Localizable) o).resolve();
				}

				InputStream is = ((Document) o).getInputStream();

				try {
					is.close();
				}
				catch (IOException e) {
				}
			}
			catch (java.io.FileNotFoundException e) {
				throw new ScriptNotFoundException(e.getMessage(), e);
			}
			catch (IOException e) {
				throw new ScriptIOException(e.getMessage(), e);
			}
		} else {
			throw new ScriptException("save unsupported for document scripts of type: " + doc);
		}
	}

	/**
	 * Save the corresponding workflow.
	 * 
	 * @param script
	 *            the script
	 * @param wf
	 *            the workflow
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	public void save(URLScript script, com.cisco.wfapi.WFWorkflow wf) throws ScriptException {
		java.io.OutputStream os = null;

		try {
			// setDoOutput must come before getOutputStream; the stream is closed before connect,
			// and for HTTP, reading the response stream makes the request complete. A protocol
			// without output support raises UnknownServiceException, which is reported as an
			// unsupported save.
			URLConnection connection = script.getURL().openConnection();

			connection.setDoOutput(true);
			os = connection.getOutputStream();

			final java.io.OutputStream fos = os;

			saveInternal(script, wf, new WFWorkflow.OutputStreamAccessor() {
				public java.io.OutputStream getOutputStream() throws IOException {
					return fos;
				}
			});
			os.close();
			// os is cleared after a successful close so the finally block closes it only if an
			// earlier step failed.
			os = null;
			connection.connect();
			if (connection instanceof java.net.HttpURLConnection) {
				connection.getInputStream().close();
			}
		}
		catch (UnknownServiceException e1) {
			throw new ScriptException("save unsupported for URL scripts of type: " + script.getURL(), e1);
		}
		catch (IOException e1) {
			throw new ScriptIOException(e1.getMessage(), e1);
		}
		finally {
			if (os != null) {
				try {
					os.close();
				}
				catch (IOException e1) {
				}
			}
		}
	}

	/**
	 * Save the corresponding workflow.
	 * 
	 * @param script
	 *            the script
	 * @param wf
	 *            the workflow
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	public void save(final FileScript script, com.cisco.wfapi.WFWorkflow wf) throws ScriptException {
		// The file stream is opened only when save asks for it through the accessor;
		// FileOutputStream creates the file or overwrites its contents.
		saveInternal(script, wf, new WFWorkflow.OutputStreamAccessor() {
			public java.io.OutputStream getOutputStream() throws IOException {
				return new FileOutputStream(script.getFile());
			}
		});
	}

	/**
	 * Save the corresponding workflow.
	 * 
	 * @param script
	 *            the script
	 * @param wf
	 *            the workflow
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	public void save(UserScript script, String domain, com.cisco.wfapi.WFWorkflow wf, User user)
			throws ScriptException {
		// A null domain falls back to "default" and a null user to the services default user; the
		// target entry is the script name under that domain's repository root, and an invalid name
		// is reported as ScriptNotFoundException.
		if (domain == null) {
			domain = "default";
		}
		if (user == null) {
			user = services.getDefaultUser();
		}

		com.cisco.file.File file;
		final com.cisco.file.File.Controller controller;

		try {
			file = new com.cisco.file.File(
					new com.cisco.file.File(UserScript.class, domain, "", ""),
					script.getName());
			controller = file.getController(user);
		}
		catch (IllegalArgumentException e) {
			throw new ScriptNotFoundException(e.getMessage(), e);
		}
		log.debug(DEBUG, "Script Name is " + script.getName());

		final com.cisco.file.File ffile = file;

		// the content is uploaded to the repository when the stream is closed
		saveInternal(script, wf, new WFWorkflow.OutputStreamAccessor() {
			public java.io.OutputStream getOutputStream() throws IOException {
				return new java.io.ByteArrayOutputStream(20 * 1024) {
					private boolean isClosed = false;

					public synchronized void close() throws IOException {
						// The upload runs on the first close only, guarded by isClosed, so closing
						// twice uploads once; an upload failure is raised from close as an
						// IOException, which saveInternal turns into ScriptIOException, and
						// isClosed stays false so a later close tries again.
						if (isClosed == false) {
							super.close();
							try {
								controller.upload(new CachedDocument(toByteArray(), "application/octet-stream",
										ffile.getName()), true);
							}
							catch (FileException e) {
								throw new com.cisco.io.IOException(e.getMessage(), e);
							}
							isClosed = true;
						}
					}
				};
			}
		});
	}

	/**
	 * Get the document corresponding to the given name script.
	 * 
	 * @param script
	 *            the name script
	 * @throws ScriptException
	 *             if any errors occured
	 **/
	public Document getDocumentFor(NameScript script) throws ScriptException, DocumentIOException {
		// Resolves the name, tags the result with the script content type, and wraps it according
		// to the script kind: a FileScript becomes a file-backed document and a DocumentScript a
		// document-backed one; any other resolved kind fails.
		ScriptInfo info = resolve0(script);

		info.setContentType("application/x-cisco-crs-script");
		if (info.script instanceof FileScript) {
			info.realFile = ((FileScript) info.script).getFile();
			return new URLFileDocumentImpl(info);
		} else if (info.script instanceof DocumentScript) {
			info.realDoc = ((DocumentScript) info.script).getDocument();
			return new URLDocDocumentImpl(info);
		} else {
			throw new ScriptException("unkwown resolved script type: " + info.script.getClass().getName());
		}
	}

	/**
	 * Resolve a name script returning the unique corresponding script.
	 * 
	 * @param script
	 *            the name script
	 * @return the resolved script
	 **/
	public Script resolve(NameScript script) throws ScriptException {
		// Returns only the script and discards the resolved locale and file details that resolve0
		// collected.
		return resolve0(script).script;
	}

	/**
	 * Scan the template folders returning an array of tab infos representing
	 * the file system.
	 * 
	 * @param fsv
	 *            the file system view
	 * @return the tab info array
	 **/
	public JTemplateChooser.Info[] scanTemplates(FileSystemView fsv) {
		// A TreeMap keyed by tab name keeps the tabs sorted by name; tabs come first from the
		// local home Scripts/Templates subfolders, then repository default/Templates subfolders
		// are merged into tabs of the same name, and tabs that end up empty are dropped.
		Map tabinfos = new TreeMap();
		File dir = new File(fsv.getHomeDirectory(), "Scripts" + File.separatorChar + "Templates");
		File[] dirs = dir.listFiles(dirFilter);

		// if file.exists()
		if (dirs != null) {
			for (int i = 0; i < dirs.length; i++) {
				JTemplateChooser.Info ti = new JTemplateChooser.Info(dirs[i]);

				tabinfos.put(ti.getName(), ti);
			}
		}

		dir = fsv.createFile(new com.cisco.file.File(UserScript.class, "default", File.separator + "Templates",
				""));
		dirs = dir.listFiles(dirFilter);
		if (dirs != null) {
			for (int i = 0; i < dirs.length; i++) {
				String name = dirs[i].getName();
				JTemplateChooser.Info ti = (JTemplateChooser.Info) tabinfos.get(name);

				if (ti == null) {
					ti = new JTemplateChooser.Info(name);
					tabinfos.put(name, ti);
				}
				ti.add(dirs[i]);
			}
		}

		for (Iterator i = tabinfos.values().iterator(); i.hasNext();) {
			JTemplateChooser.Info ti = (JTemplateChooser.Info) i.next();

			if (ti.isEmpty()) {
				i.remove();
			}
		}

		return (JTemplateChooser.Info[]) tabinfos.values().toArray(new JTemplateChooser.Info[tabinfos.size()]);
	}

	/**
	 * Get the blank template file.
	 * 
	 * @param fsv
	 *            the file system view
	 * @return the blank template file
	 **/
	public File[] getBlankTemplates(FileSystemView fsv) {
		// Two candidates are returned in a fixed order: the repository copy of the blank script
		// first, then the copy under the local home templates folder.
		return new File[] {
				fsv.createFile(new com.cisco.file.File(UserScript.class, "default",
						File.separator + "Templates" + File.separator + "General", "Blank Script.aef")),
				new File(fsv.getHomeDirectory(),
						"Scripts" + File.separatorChar + "Templates" + File.separatorChar + "General"
								+ File.separatorChar + "Blank Script.aef") };
	}
}
