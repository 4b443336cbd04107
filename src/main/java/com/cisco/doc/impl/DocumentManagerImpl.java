/*
 * Resolves user and system document names to readable files by walking a chain of locale
 * fallbacks. On the engine process it also deploys web applications from the user documents'
 * webapps folder into the embedded Tomcat. init sets up the logger, the web port and the
 * repository root directories, then publishes this instance. start registers the document URL
 * valves, runs the first webapps pass on a background thread and registers the file-support
 * handlers for three repositories. Directory observers then call initWebapps again for whichever
 * folder changed. Every step feeds shared flags (constructing, synchronizing, registered and the
 * web flags) into resetState, which derives the manager state and stops taking changes once
 * shutdown has begun.
 */
package com.cisco.doc.impl;

import com.cisco.app.ApplicationContext;
import com.cisco.app.SimpleApplicationContext;
import com.cisco.cluster.Element;
import com.cisco.config.Config;
import com.cisco.config.impl.cettool.FileUtil;
import com.cisco.doc.Document;
import com.cisco.doc.DocumentManager;
import com.cisco.doc.DriverJar;
import com.cisco.doc.NameDocument;
import com.cisco.doc.SystemDocument;
import com.cisco.doc.UserDocument;
import com.cisco.doc.UserProfile;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.file.FileSupport;
import com.cisco.io.FileObserver;
import com.cisco.io.ObservableFile;
import com.cisco.locale.AppLocale;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.Constants;
import com.cisco.net.LocalInetAddress;
import com.cisco.net.www.protocol.crtp.CRTPValve;
import com.cisco.services.ServiceUnsupportedException;
import com.cisco.services.Services;
import com.cisco.services.WebServices;
import com.cisco.text.LocaleFormat;
import com.cisco.timezone.ClusterTimeZone;
import com.cisco.util.ConfigProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileFilter;

import org.apache.catalina.Container;
import org.apache.catalina.Context;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.startup.Bootstrap;
import org.apache.catalina.startup.Catalina;
import org.apache.catalina.startup.ContextConfig;

import sun.net.www.ParseUtil;

/*
 * <p>Implements the {@link DocumentManager}.</p>
 */

public final class DocumentManagerImpl extends DocumentManager
        implements Constants, LogLevels, Mnemonics {

    /**
     * Shared logger, assigned in init before the first resetState call; the static helpers below
     * also write to it, so they rely on init having run.
     */
    private static Log log = null;

    /**
     * Process id appended to the manager name in the ModuleStart and ModuleStop log entries.
     */
    private static Integer procId = com.cisco.lang.Runtime.getCurrentProcessId();

    /**
     * Host address of the local machine, filled in by init; being static and package-visible,
     * other classes in this package can read it.
     */
    static String localAddress;

    /**
     * Expand the specified <code>srcF</code> (.war) file into the specified
     * <code>dir</code> destination file.
     */
    private static void expandWar(File srcF, File dir)
            throws IOException{

        // Both streams are declared outside the try so the finally block can close whichever were
        // opened, including when opening the zip stream fails.
        FileInputStream fis = null;
        ZipInputStream zis = null;

        try {
            fis = new FileInputStream(srcF);
            zis = new ZipInputStream(fis);

            // Canonical destination plus a trailing separator; each entry must resolve under this
            // prefix. For example, dir /opt/w gives "/opt/w/", and an entry "../x" resolves to
            // "/opt/x", which fails the test. The separator also keeps a sibling such as "/opt/wx"
            // from matching.
            String destRoot = dir.getCanonicalPath() + File.separator;

            ZipEntry ze = null;
            while ( (ze = zis.getNextEntry()) != null) {
                try {
                    File f = new File(dir, ze.getName());
                    // skip entries that would be written outside of the destination directory
                    if (!f.getCanonicalPath().startsWith(destRoot)) {
                        if (log.isEnabled(DEBUG)) {
                            log.debug("skipping entry outside of "+dir+": "+ze.getName());
                        }
                        continue;
                    }
                    // Parent folders are created first because a zip need not hold a separate
                    // directory entry for every folder that contains a file.
                    File dirF = new File(f.getParent());
                    dirF.mkdirs();

                    // Directory entries only create the folder; file entries are copied in 1 KB
                    // chunks.
                    if (ze.isDirectory()) {
                        f.mkdirs();
                    } else {
                        /* file */
                        FileOutputStream fos  = null;
                        byte[]           buffer = new byte[1024];
                        int              length = 0;

                        try {
                            fos = new FileOutputStream(f);

                            // ZipInputStream.read returns -1 at the end of the current entry, so
                            // this loop copies exactly one entry's bytes.
                            while ( (length = zis.read(buffer)) >= 0) {
                                fos.write(buffer, 0, length);
                            }

                            // Closing and nulling the stream on success means the finally block
                            // closes it only on the error path, where a second close failure is
                            // ignored.
                            fos.close();
                            fos = null;

                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {}
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    // A FileNotFoundException for one entry, such as an unwritable target, is
                    // logged and the loop moves on to the next entry; any other IOException ends
                    // the expansion and propagates to initWebapps.
                    if (log.isEnabled(DEBUG)) {
                        log.debug("unable to expand: "+ze.getName(), e);
                    }
                }
            }
        } finally {
            // Closing the zip stream also closes the file stream beneath it; the separate close
            // still runs when the zip stream was never created.
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {}
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * Manager container handed to init; config and web services are read from it, and destroy
     * clears it.
     */
    private ManagerContainer container;
    private ConfigProperties config;

    /**
     * Language alias table loaded in init; findDocument consults it for system documents when a
     * locale folder holds no match.
     */
    private Properties aliases;

    /**
     * Source of the application default locale used by createContext.
     */
    private AppLocale appLocales;
    /**
     * Cluster time zone source created in init and queried by getTimeZone.
     */
    private ClusterTimeZone clusterTZ = null;

    /** The root directory of user documents. */
    private File user = null;

    /** The root directory of system documents. */
    private File system = null;

    /** The root directory of EDBS driver jars */
    private File edbsJars = null;

    /** The root directory of user profile directory */
    private File UserProf = null;

    /** Constructing flag. */
    private boolean constructing = true;

    /** synchronizing flag. */
    private boolean synchronizing = false;

    /** registation flag. */
    private boolean registered = false;

    /** engine flag. */
    private boolean isEngine = false;

    /** servlet port. defaults to 8080. */
    static int servletPort = 8080;

    /** flag to indicate if the web services are available */
    private boolean isWebEnabled = true;

    /** Whether the webapps have been initialized. Used for engine only */
    private boolean areWebappsInitialized = false;

    /** Flag to indicate if the reinitialization of webapps
     *  has failed. Used only for engine */
    private boolean isWebappsFailed = false;

    /**
     * The Map of Contexts for each context managed in Tomcat,
     * keyed by the relative context path.
     */
    private final Map contexts = new HashMap(12);

    /**
     * Called once by the manager container, and the order matters. The logger is obtained before
     * the first resetState. The engine flag and web port are settled before any state is computed.
     * The user, driver jar, profile and system roots are set before setManager publishes this
     * instance. Any exception forces state 3, logged as out of service, and is rethrown wrapped in
     * a ManagerException.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    protected void init(ManagerContainer container)
    throws ManagerException {
        this.container = container;
        try {
            // The logger must exist before resetState, which writes a debug line on every call.
            log = Log.getLog("DOC_MGR");
            // constructing is still true, so this first call moves the state to 1, logged as
            // initializing together with the ModuleStart entry.
            resetState();
            localAddress = LocalInetAddress.getLocalHost().getHostAddress();

   		    // Only the process whose default log facility is "MIVR" acts as the engine that serves
   		    // documents over the web and deploys webapps.
   		    isEngine = "MIVR".equals(Log.getDefaultFacility());

            if (isEngine) {
                try {
                    int tempValue =
                        Services.getServices().getWebServices().getPort();
                    // A port of -1 falls back to 8080. A ServiceUnsupportedException instead
                    // clears isWebEnabled, which keeps resetState from ever reaching state 2.
                    servletPort = (tempValue==-1)?8080:tempValue;
                } catch(ServiceUnsupportedException e) {
                    isWebEnabled = false;
                    log.log("WEBSERVICES_ERROR",new Object[]{e});
                }
            }

            config = ((DocumentManagerImpl) this).container.getConfig();
            aliases = com.cisco.config.Config.getProperties("LanguageAliases.properties");

            // Setup application locales for this document manager.
            appLocales = new AppLocale();

            clusterTZ = new ClusterTimeZone();
            // Each directory setter logs a problem and leaves its field null when the path is not
            // a directory. When the user and system roots are both null, resetState reports state
            // 3.
            setUser(CONFIG_DOC_USERDIR);
            setEDBSDriverJar();
            setUserProfile();
            setSystem(CONFIG_DOC_SYSDIR);

            // initConfig has an empty body here; it runs only after all roots are known.
            initConfig();

            // set the reference to the static instance
            setManager(this);

            // constructing is still true, so the state stays 1 until start clears the flag.
            resetState();
        } catch (Exception e) {
            // The explicit state bypasses the flag-based computation, so the manager is out of
            // service before the failure is reported.
            resetState(3);
            throw new ManagerException("Cannot initiate " + getName(), e);
        }
    }

    /**
     * This registers a File observer on the given file. This File observer
     * notifies all the webapps to do a cascaded update on the tomcat webapps
     * directory.
     */
    private void addFileObserver(File file) {
        if (log.isEnabled(DEBUG)) {
            log.debug("registering directory observer for: "+file);
        }
        try {
            // ObservableFile calls WebappsDirObserver.update with the file that changed. If
            // monitoring is not supported, isWebappsFailed is set, so the manager reports partial
            // service instead of in service.
            ObservableFile fileObserver = new ObservableFile(file);
            fileObserver.addObserver(new WebappsDirObserver());
        } catch (MonitoringNotSupportedException e) {
            isWebappsFailed = true;
            log.log("WEBAPPS_MONITOR_FAILURE",new Object[]{e});
        }
    }

    /**
     * This class handles updates to the Webapps directory in user documents
     * directory
     */
    private class WebappsDirObserver implements FileObserver {
        /**
         * Runs on a change notification. Passing reinit true and the reporting file makes
         * initWebapps handle only the webapps folder or its ROOT folder, whichever matches the
         * file's path. Web services are looked up again on every call rather than cached.
         */
        public void update (ObservableFile file){
            log.debug("Got update in DOC_MGR for file : "+file);
            // Reinitialize only for the directory that reported the change.
            DocumentManagerImpl.this.initWebapps(
                Services.getServices().getWebServices().getCatalina(),
                Services.getServices().getWebServices().getContainer(),
                true, file);
        }

        /**
         * A monitoring failure reported here is only logged; unlike the failure in
         * addFileObserver, it does not set isWebappsFailed.
         */
        public void failure (ObservableFile file){
            log.log("WEBAPPS_MONITOR_FAILURE");
        }
    }

    /** Remove any old files from the directory. */
    private static void cleanOldFilesAndDirectories(File directory,
                                String[] files) {

        // A null listing, as returned for a missing or unreadable directory, leaves nothing to
        // delete.
        if (files == null) {
            return;
        }
        // Names are relative to directory, and each one is deleted through the com.cisco.io.File
        // wrapper with delete(true), the same call initWebapps uses on expanded webapp folders.
        for (String fileName : files) {
            // initWebapps nulls the ROOT slot of its listing before passing it here, so null names
            // are skipped rather than resolved.
            if (fileName == null) {
                continue;
            }
            // never remove the realtime, livedata and engineconfig wars
            if (fileName.equals("realtime.war")
                || fileName.equals("livedata.war")
                || fileName.equals("engineconfig.war")
                ) {
                continue;
            }
            if (log.isEnabled(DEBUG)) {
                log.debug("Deleting file : "+fileName+" from directory :"+directory);
            }

            new com.cisco.io.File(directory, fileName).delete(true);
        }
    }

    /** copyFiles<br>
      * Copy files from source to destination.
      * @param src - Source Directory
      * @param dest - Destination directory.
      */
    private static void copyFiles(File src,File dest) {
        // The only caller reaches this after finding ROOT among the webapps entries, so src is an
        // existing directory when listed.
        String[] fileNames = src.list();
        File srcFile = null;
        for (int index=0;index<fileNames.length;index++) {
            srcFile = new File(src,fileNames[index]);
            // Only plain files are copied; subdirectories of the source folder are not carried
            // over.
            if (srcFile.isFile()) {
                // Copy the files from the source to destination
                if (log.isEnabled(DEBUG)) {
                    log.debug("copy file : "+srcFile);
                }
                try {
                    // fastChannelCopy is given the destination directory path. A failed copy is
                    // logged at debug level, and the remaining files are still tried.
                    FileUtil.fastChannelCopy(srcFile.getPath(),dest.getPath());
                } catch (IOException e) {
                    log.debug("unable to copy source file : "+fileNames[index],e);
                }

            }
        }
    }

    /** initWebapps<br>
     * Scans the webapps directory of the user documents to find the
     * applications to be loaded into tomcat. Every war file found there is
     * expanded into the tomcat webapps directory, the files of the ROOT
     * folder are copied into the tomcat ROOT folder, and a Tomcat context is
     * created for each changed application. Contexts that are no longer
     * backed by an application are removed together with their directory.
     * <p>
     * On the initial call (<code>reinit</code> false) directory observers are
     * registered; later calls only handle the directory reported in
     * <code>file</code>.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("unchecked")
    protected synchronized void initWebapps(Catalina catalina, Container container,
                boolean reinit, File file) {
        if (log.isEnabled(DEBUG)) {
            log.debug("DocumentManagerImpl.initWebapps("+catalina+"," +
                    ""+container+","+reinit+","+file+")");
        }
        try {
            // Target folder under the Tomcat home that receives expanded wars and the copied ROOT
            // files; webappsDir below is the source folder inside the user document root.
            com.cisco.io.File warExpDir =
                                new com.cisco.io.File(
                                    Bootstrap.getCatalinaHome() +
                                    CONFIG_WEBAPPS_FDIR);
            File webappsDir = new File(user,CONFIG_WEBAPPS_DIR);

            File webappsROOTDir = new File(webappsDir,"ROOT");
            File tomcatROOTDir = new File(warExpDir,"ROOT");

            // These flags select which half of the work runs: webappfileChanged handles the wars
            // in webappsDir, and rootChanged refreshes the Tomcat ROOT folder from the source ROOT
            // folder.
            boolean rootChanged=false;
            boolean webappfileChanged=false;

            String[] webapps = webappsDir.list();
            // A missing webapps folder lists as null and is counted as zero entries.
            int webappsize = webapps==null?0:webapps.length;
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Number of files in webapps :"+webappsize);
            }
            String[] rootwebapps = webappsROOTDir.list();
            int rootwebappsize = rootwebapps==null?0:rootwebapps.length;
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Number of files in root webapps :"+rootwebappsize);
            }

            //This is true when you start up the engine
            if (!reinit) {
                // On startup both halves run, and observers are registered on both folders so that
                // later edits trigger a reinit pass.
                rootChanged=true;
                webappfileChanged=true;
                addFileObserver(webappsDir);
                addFileObserver(webappsROOTDir);
            }
            else {
                // On reinit, the changed folder is identified by exact path comparison. For
                // example, a file equal to webappsDir/ROOT sets only rootChanged. Any other path
                // leaves both flags false, and the method returns early.
                webappfileChanged=file.getPath().equals(webappsDir.getPath());
                rootChanged=file.getPath().equals(webappsROOTDir.getPath());
            }

            if (!rootChanged && !webappfileChanged) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("No changes required in tomcat_webapps directory: ");
                }
                return;
            }

            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "rootChanged :"+rootChanged+
                                "webappfileChanged :"+ webappfileChanged);
            }
            // What is currently deployed under the Tomcat webapps folder. ROOT is removed from
            // this list so that the startup cleanup never deletes the ROOT folder itself.
            String[] existingWarDirs = warExpDir.list();
            if (existingWarDirs == null) {
                existingWarDirs = new String[0];
            }
            log.debug("Number of existing war directories : "+
                    existingWarDirs.length);
            // Only the ROOT slot is cleared and the loop stops there; the array keeps a null hole,
            // which cleanOldFilesAndDirectories skips.
            for (int j=0; j<existingWarDirs.length; j++) {
                if ("ROOT".equals(existingWarDirs[j])) {
                    existingWarDirs[j] = null;
                    break;
                }
            }

            // Startup-only cleanup. An empty source ROOT folder empties the Tomcat ROOT folder.
            // When webapps holds nothing, or only ROOT, every other deployed folder is deleted and
            // no contexts are created.
            if (!reinit) {
                //If root folder has no files then delete all files in tomcat webapp
                if ( rootwebappsize == 0 ) {
                    String[] rootfiles = tomcatROOTDir.list();
                    cleanOldFilesAndDirectories(tomcatROOTDir,rootfiles);
                }
                // Example: a webapps folder holding only ROOT gives webappsize 1 with ROOT
                // present, so the method returns after the cleanup; a folder holding ROOT and
                // app.war continues.
                if ( (webappsize == 0) || (webappsize == 1 && webappsROOTDir.exists()) ) {
                    //Remove any old files from this directory
                    log.log("NO_WEBAPPS");
                    cleanOldFilesAndDirectories(warExpDir,existingWarDirs);
                    return;
                }
            }

            //Create a copy of the existing context paths; the ones still
            //left after processing the webapps are removed from the web
            //server.
            List oldContexts = new LinkedList(contexts.keySet());
            // oldContexts starts as every tracked path. Each path that still has a source entry is
            // crossed off, and whatever remains after the loop is removed.
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Number of existing contexts :"+
                                contexts.size());
            }
            // changeContext decides, for each entry, whether a new Tomcat context is built, and it
            // is reset at the start of every entry.
            boolean changeContext = false;
            for (int i=0; i < webapps.length; i++) {
                // Iterate all the entries under the user_document
                // webapps
                String webapp = webapps[i];
                // docbase starts as the entry itself and is switched to the expansion folder for
                // wars. A plain folder other than ROOT keeps changeContext false, so it gets no
                // context, but its path is still crossed off oldContexts.
                com.cisco.io.File webappFile = new com.cisco.io.File(webappsDir, webapp);
                changeContext = false;
                com.cisco.io.File docbase = webappFile;
                if (webapp.endsWith(".war") ) {
                    if (log.isEnabled(DEBUG)) {
                        log.debug("processing war: "+ webapp);
                    }
                    // Strips the ".war" suffix: "app.war" gives "app", which is expanded into
                    // warExpDir/app and served at "/app".
                    String warname = webapp.substring(0, webapp.length() - 4);

                    // re-expand the war into the tomcat webapps directory
                    // if it was modified since the last expansion
                    if (webappfileChanged) {
                        docbase = new com.cisco.io.File(warExpDir, warname);
                        if (log.isEnabled(DEBUG)) {
                            log.debug("docbase("+docbase+"): "+docbase.lastModified());
                            log.debug("webapp("+webapp+"): "+webappFile.lastModified());
                        }
                        // After each expansion the folder's timestamp is set to the war's, so
                        // equal timestamps mean the war is unchanged and both re-expansion and
                        // context rebuild are skipped. Any difference triggers a fresh expansion.
                        if (docbase.lastModified() != webappFile.lastModified()) {
                            changeContext = true;
                            try {
                                if (log.isEnabled(DEBUG)) {
                                    log.debug("removing old war expanded directory: "+
                                                    docbase);
                                }
                                // Delete and recreate the directory
                                docbase.delete(true);
                                docbase.mkdirs();
                                // Expand the file to this directory location
                                if (log.isEnabled(DEBUG)) {
                                    log.debug("expanding war: "+ webapp);
                                }
                                // changeContext is already true at this point, so a context is
                                // still created for this path when expansion throws.
                                expandWar(webappFile, docbase);
                                // record last modified date
                                docbase.setLastModified(webappFile.lastModified());

                            } catch (OutOfMemoryError e) {
                                // Fatal VM errors are rethrown so that the catch-all below does
                                // not log and swallow them.
                                throw e;
                            } catch (StackOverflowError e) {
                                throw e;
                            } catch (ThreadDeath t) {
                                throw t;
                            } catch (Throwable t) {
                                // Any other failure marks the webapps as failed, which resetState
                                // reports as partial service.
                                isWebappsFailed = true;
                                // provide the webapp name too
                                log.log("WAR_EXPAND_FAILURE", new Object[]{
                                  CONFIG_WEBAPPS_FDIR + webapp, "default", t });
                            }
                        } else if (log.isEnabled(DEBUG)) {
                            log.debug("no need to re-expand war: "+ webapp);
                        }
                    }
                    // From here on, webapp holds the context name without the suffix.
                    webapp = warname;
                } else if (webapp.equals("ROOT")) {
                    //This is the ROOT Directory
                    changeContext = true;
                    // The ROOT context is rebuilt on every pass, but its files are refreshed only
                    // when the ROOT folder changed: the old Tomcat ROOT contents are deleted and
                    // the source files copied in.
                    if (rootChanged) {
                        String[] existingROOTNames = tomcatROOTDir.list();
                        cleanOldFilesAndDirectories(tomcatROOTDir,existingROOTNames);

                        //Copy files from webappsROOTDir to
                        //tomcatROOTDir
                        copyFiles(webappsROOTDir,tomcatROOTDir);
                    }
                }

                // either ROOT or expanded war name
                String path = "/" + webapp;
                // Tomcat names the root context with an empty path, so "/ROOT" becomes "".
                if (path.equals("/ROOT")) {
                    // special handling needed for this root context
                    path = "";
                }

                // Unchanged wars keep their existing context, which is left in the contexts map
                // untouched.
                if (changeContext) {
                    createContextForTomcat(catalina, path, container, webapp, docbase);
                }
                // remove this name from old contexts, any leftover is an orphan
                oldContexts.remove(path);
                if (log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, "After removing existing context for webapp :"+
                                    webapp);
                }
            }

            // remove old context and it's corresponding directory for all left over orphans
            for (Iterator i = oldContexts.iterator(); i.hasNext(); ) {
                // Each leftover path belongs to a context created earlier whose source entry is
                // gone.
                String path = (String)i.next();
                // Inverts the path mapping used above: "" maps back to ROOT, and "/app" maps to
                // "app".
                String webapp = path.equals("") ? "ROOT" : path.substring(1);
                // A vanished war has its expanded folder deleted before its context is removed.
                // For ROOT, the folder itself stays and only its contents are cleared.
                if (!"ROOT".equals(webapp)) {
                    com.cisco.io.File docbase = new com.cisco.io.File(warExpDir, webapp);
                    if (docbase.exists()) {
                        if (log.isEnabled(DEBUG)) {
                            log.debug("deleting existing old webapp directory: "+
                                            docbase);
                        }
                        docbase.delete(true);
                    }
                    removeContextFromTomcat(path, container, webapp);
                } else {
                    if (log.isEnabled(DEBUG)) {
                        log.debug("cleaning up old files in root folder");
                    }
                    cleanOldFilesAndDirectories(tomcatROOTDir, tomcatROOTDir.list());
                    removeContextFromTomcat(path, container, webapp);
                }
            }

        } finally {
            // Indicates that the webapps has been initialized. This has to
            // be done for the engine only.
            if (!reinit) {
                // Set only after the startup pass, including when that pass threw, so resetState
                // stops holding the engine in state 1 because of the webapps. A reinit pass leaves
                // the flag alone.
                areWebappsInitialized = true;
            }
            resetState();
        }
	return;
    }

    private void removeContextFromTomcat(String path, Container container, String webapp) {
	// The path is taken out of the map first, so it is forgotten even if removing it from Tomcat
	// fails; a path with no tracked context is ignored.
	Context ctx = (Context)contexts.remove(path);
	if (ctx != null) {
		try {
			if (log.isEnabled(DEBUG)) {
				log.debug("removing un-needed context: "+
						ctx+" "+path);
			}
			// Remove the context from the container, then stop it
			container.removeChild(ctx);
			ctx.stop();
		} catch (Exception e) {
			// provide the webapp name too
			log.log("WEBAPP_REMOVE_FAILURE",
								new Object[]{ CONFIG_WEBAPPS_FDIR + webapp, "default", e });
		}
	}
    }

    /**
     * Deploys docbase at path. Any existing child of the container at that path is removed first,
     * whether tracked or not. A new StandardContext with a ContextConfig listener is then added,
     * recorded in contexts, and given ten seconds to come up. Any failure, including an interrupt
     * during the wait, sets isWebappsFailed and logs the webapp name.
     */
    private void createContextForTomcat(Catalina catalina, String path, Container container, String webapp, File docbase) {
        //Remove a context that has currently been used in tomcat if
        //it has been changed.
	Container xcntnr = container.findChild(path);
	if (xcntnr!=null) {
		if (log.isEnabled(DEBUG)) {
			log.debug("Removing path :"
					+path+" from Tomcat context");
		}
		container.removeChild(xcntnr);
        }

	// The old map entry is dropped here and replaced by the put below only if the new context is
	// added successfully, so a failed deployment leaves the path untracked.
	Context ctx = (Context) contexts.remove(path);
	try {
		if (log.isEnabled(DEBUG)) {
			log.debug("adding Tomcat context for path: "+path);
		}

		ctx = (Context) new StandardContext();
		ctx.setName(path);
		ctx.setPath(path);
		// An absolute document base keeps Tomcat from resolving it against its own application
		// base.
		ctx.setDocBase(docbase.getAbsolutePath());

		// ContextConfig is the Tomcat lifecycle listener that configures the context from its
		// deployment descriptor when it starts.
		ContextConfig ctxCfg = new ContextConfig();
		ctx.addLifecycleListener(ctxCfg);

		container.addChild((Container)ctx);

		// The context is recorded only after addChild returns, so the map holds only contexts the
		// container accepted.
		contexts.put(path,ctx);

		if (log.isEnabled(DEBUG)) {
			log.debug("automatic init Tomcat context: "+ctx+" "+path);
		}

		// The context loads and starts asynchronously once added,
		// so wait for it to come up.
		Thread.sleep(10000);

	} catch (Exception e) {
		isWebappsFailed = true;
		// provide the webapp name too
		log.log("WEBAPP_INIT_FAILURE",
						new Object[]{ CONFIG_WEBAPPS_FDIR + webapp, "default", e });
	}
    }

    /**
     * register user document directory with the web service, and then configure local
     * web applications.
     *
     * @throws ManagerException for any failures.
     */
    protected void start() throws ManagerException {
        // Engine only. It registers the document URL valves and runs the first webapps pass on a
        // separate thread, so start returns without waiting for deployment.
        if (isEngine) {
            // One valve instance is registered for both prefixes and added to the web services
            // under each of them.
            CRTPValve valve = new CRTPValve();
            valve.register("/Documents/");
            valve.register("/SDocuments/");
            try {
                final WebServices web = ((DocumentManagerImpl) this).container.getService().getWebServices();
                web.add("/Documents/", valve);
                web.add("/SDocuments/", valve);
                com.cisco.executor.Thread t = new com.cisco.executor.Thread("INIT","WEBAPPS"
									   ,log) {
                    public void run() {
                        // reinit false with a null file selects the startup pass, which deploys
                        // everything and registers the directory observers.
                        initWebapps(web.getCatalina(),web.getContainer(), false, null);
                        areWebappsInitialized = true;
                    }
                };
                t.start();
            } catch (ServiceUnsupportedException e) {
                isWebEnabled = false;
                log.log("WEBSERVICES_ERROR",new Object[]{e});
            }
        }

        try {
            // Handler for the user document repository, rooted at user and archived under
            // "Documents/".
            com.cisco.file.File.register(UserDocument.class, new FileSupport() {
                private ImageIcon reposIcon = null;
                private ImageIcon langIcon  = null;
                private ImageIcon dirIcon   = null;
                private ImageIcon icon      = null;

                // The root and freshly created "New Language" folders pass. Any other domain
                // except "default" must parse to a locale with a language, or
                // IllegalArgumentException rejects it.
                public void verify(com.cisco.file.File file) {
                    if (file.isRoot()) {
                        return;
                    }
                    String name = file.getDomain();
                    // Be careful not to forbid the creation of new languages within the
                    // Application Document Repository
                    if (name.startsWith("New Language")) {
                        return;
                    }
                    if (!"default".equals(name)) {
                        Locale locale = LocaleFormat.parseLocale(name);
                        if (locale.getLanguage().length() == 0) {
                            throw new IllegalArgumentException("missing language '" + name +
                                "' for document file: " + file);
                        }
                    }
                }
                // The repository name is directory plus file name, with one leading backslash
                // stripped before UserDocument.create.
                public Object createObject(com.cisco.file.File file) {
                    String name = file.getDirectory() + file.getFile();
                    if (name.startsWith("\\")) {
                        name = name.substring(1);
                    }
        	    return UserDocument.create(name);
        	}
        	// Plain local files are wrapped directly, without the name handling of the overload
        	// above.
        	public Object createObject(File file) {
        	    return new FileDocumentImpl(file);
        	}
                public File getLocalRoot() {
                    return user;
                }
                public boolean cleanLocalRoot() {
                    return true;
                }
                // Each handler archives under its own prefix: "Documents/", "Profiles/" or
                // "JdbcDrivers/".
                public String getArchiveRootName() {
                    return "Documents/";
                }
                // Content passes through unchanged for every name.
                public byte[] convert(String name, byte[] content)
                throws IOException {
                    return content;
                }
                // Attempt 1 gives "New Folder" and attempt 3 gives "New Folder 3". The language
                // variant produces the "New Language" names that verify lets through.
                public String getNewDirectoryName(int attempt) {
                    return attempt == 1 ? "New Folder" : "New Folder " + attempt;
                }
                public String getNewDomainName(int attempt) {
                    return attempt == 1 ? "New Language" : "New Language " + attempt;
                }
                // The "default" domain is displayed through LocaleFormat with an empty locale
                // string; other domains use their locale display string, and plain entries use
                // their file name.
                public String getSystemDisplayName(com.cisco.file.File file) {
                    if (file.isRoot()) {
                        return "Document Repository";
                    } else if (file.isDomain()) {
                        String domain = file.getName();
                        if (domain.equals("default")) {
                            domain = "";
                        }
                        return LocaleFormat.getDisplayString(domain);
                    } else {
                        return file.getName();
                    }
                }
                public String getSystemTypeDescription(com.cisco.file.File file) {
                    if (file.isRoot()) {
                        return "Repository";
                    } else if (file.isDomain()) {
                        return "Language";
                    } else if (file.isDirectory()) {
                        // Special folders are recognised by comparing their directory path with
                        // the custom classpath and webapps folder constants.
                        if (file.getDirectory().equals(Constants.CONFIG_CUSTOM_CLASSPATH_FDIR)) {
                            return "Custom Classpath Folder";
                        }
                        if (file.getDirectory().equals(Constants.CONFIG_WEBAPPS_FDIR)) {
                            return "Web Application Folder";
                        }
                        return "Document Folder";
                    } else {
                        return null;
                    }
                }
                // Icons are loaded lazily from resources beside this class and cached per handler.
                // A missing resource leaves the field null, so null is returned and the lookup is
                // retried on the next call.
                public Icon getSystemIcon(com.cisco.file.File file) {
                    if (file.isRoot()) {
                        if (reposIcon == null) {
                            URL url = getClass().getResource("doc_repos_16.gif");
                            if (url != null) {
                                reposIcon = new ImageIcon(url);
                            }
                        }
                        return reposIcon;
                    } else if (file.isDomain()) {
                        if (langIcon == null) {
                            URL url = getClass().getResource("doc_lang_16.gif");
                            if (url != null) {
                                langIcon = new ImageIcon(url);
                            }
                        }
                        return langIcon;
                    } else if (file.isDirectory()) {
                        if (dirIcon == null) {
                            URL url = getClass().getResource("doc_dir_16.gif");
                            if (url != null) {
                                dirIcon = new ImageIcon(url);
                            }
                        }
                        return dirIcon;
                    } else {
                        if (icon == null) {
                            URL url = getClass().getResource("doc_16.gif");
                            if (url != null) {
                                icon = new ImageIcon(url);
                            }
                        }
                        return icon;
                    }
                }
                public FileFilter [] getFilters() {
                    return null;
                }
                // All three handlers write the same synchronizing flag: done false marks a
                // synchronization in progress, reported as partial service, and done true clears
                // it.
                public void setSynchronized(boolean done) {
                    synchronizing = !done;
                    resetState();
                }
            });
            // Handler for user profiles, rooted at UserProf and archived under "Profiles/"; verify
            // accepts every file.
            com.cisco.file.File.register(UserProfile.class, new FileSupport() {
                private ImageIcon reposIcon = null;
                private ImageIcon langIcon  = null;
                private ImageIcon dirIcon   = null;
                private ImageIcon icon      = null;

                public void verify(com.cisco.file.File file) {
                }
                public Object createObject(com.cisco.file.File file) {
                    String name = file.getDirectory() + file.getFile();
                    if (name.startsWith("\\")) {
                        name = name.substring(1);
                    }
                    // Unlike the user document handler, a leading forward slash is stripped too,
                    // after the backslash check; for example, "\/a" becomes "a".
                    if (name.startsWith("/")) {
                        name = name.substring(1);
                      }

                    // Profile entries are created as UserDocument objects, like user documents.
                    return UserDocument.create(name);
                }
                public Object createObject(File file) {
                    return new FileDocumentImpl(file);
                }
                public File getLocalRoot() {
                    return UserProf;
                }
                public boolean cleanLocalRoot() {
                    return true;
                }
                public String getArchiveRootName() {
                    return "Profiles/";
                }
                public byte[] convert(String name, byte[] content)
                throws IOException {
                    return content;
                }
                public String getNewDirectoryName(int attempt) {
                    return attempt == 1 ? "New Folder" : "New Folder " + attempt;
                }
                public String getNewDomainName(int attempt) {
                    return attempt == 1 ? "New Language" : "New Language " + attempt;
                }
                public String getSystemDisplayName(com.cisco.file.File file) {
                    if (file.isRoot()) {
                        return "User Profile";
                    } else {
                        return file.getName();
                    }
                }
                public String getSystemTypeDescription(com.cisco.file.File file) {
                    if (file.isRoot()) {
                        return "Repository";
                    } else if (file.isDirectory()) {
                        return "User Profile";
                    } else {
                        return null;
                    }
                }
                public Icon getSystemIcon(com.cisco.file.File file) {
                    return icon;
                }
                public FileFilter [] getFilters() {
                    return null;
                }
                public void setSynchronized(boolean done) {
                    synchronizing = !done;
                    resetState();
                }
            });
            // Handler for driver jars, rooted at edbsJars and archived under "JdbcDrivers/";
            // verify accepts every file.
            com.cisco.file.File.register(DriverJar.class, new FileSupport() {
                private ImageIcon reposIcon = null;
                private ImageIcon langIcon  = null;
                private ImageIcon dirIcon   = null;
                private ImageIcon icon      = null;

                public void verify(com.cisco.file.File file) {
                }
                public Object createObject(com.cisco.file.File file) {
                    String name = file.getDirectory() + file.getFile();
                    if (name.startsWith("\\")) {
                        name = name.substring(1);
                    }
                    return UserDocument.create(name);
                }
                public Object createObject(File file) {
                    return new FileDocumentImpl(file);
                }
                public File getLocalRoot() {
                    return edbsJars;
                }
                public boolean cleanLocalRoot() {
                    return true;
                }
                public String getArchiveRootName() {
                    return "JdbcDrivers/";
                }
                public byte[] convert(String name, byte[] content)
                throws IOException {
                    return content;
                }
                public String getNewDirectoryName(int attempt) {
                    return attempt == 1 ? "New Folder" : "New Folder " + attempt;
                }
                public String getNewDomainName(int attempt) {
                    return attempt == 1 ? "New Language" : "New Language " + attempt;
                }
                public String getSystemDisplayName(com.cisco.file.File file) {
                    if (file.isRoot()) {
                        return "JdbcDrivers Repository";
                    } else {
                        return file.getName();
                    }
                }
                public String getSystemTypeDescription(com.cisco.file.File file) {
                    if (file.isRoot()) {
                        return "Repository";
                    } else if (file.isDirectory()) {
                        return "JdbcDrivers Folder";
                    } else {
                        return null;
                    }
                }
                public Icon getSystemIcon(com.cisco.file.File file) {
                    if (file.isRoot()) {
                        if (reposIcon == null) {
                            URL url = getClass().getResource("doc_repos_16.gif");
                            if (url != null) {
                                reposIcon = new ImageIcon(url);
                            }
                        }
                        return reposIcon;
                    } else if (file.isDomain()) {
                        if (langIcon == null) {
                            URL url = getClass().getResource("doc_lang_16.gif");
                            if (url != null) {
                                langIcon = new ImageIcon(url);
                            }
                        }
                        return langIcon;
                    } else if (file.isDirectory()) {
                        if (dirIcon == null) {
                            URL url = getClass().getResource("doc_dir_16.gif");
                            if (url != null) {
                                dirIcon = new ImageIcon(url);
                            }
                        }
                        return dirIcon;
                    } else {
                        if (icon == null) {
                            URL url = getClass().getResource("doc_16.gif");
                            if (url != null) {
                                icon = new ImageIcon(url);
                            }
                        }
                        return icon;
                    }
                }
                public FileFilter [] getFilters() {
                    return null;
                }
                public void setSynchronized(boolean done) {
                    synchronizing = !done;
                    resetState();
                }
            });
            // Set only after all three registrations succeed. The extra user document checks in
            // findDocument run only while this is true.
            registered = true;
        } catch (OutOfMemoryError e) {
            throw e;
    	} catch (StackOverflowError e) {
    	    throw e;
    	} catch (ThreadDeath t) {
    	    throw t;
    	} catch (Throwable t) {
    	    // Any non-fatal failure is logged and leaves registered false, which resetState treats
    	    // as partial service.
    	    log.log("DOC_FILE_SUPPORT_FAILURE",new Object[] { t });
        } finally {
            // constructing is cleared however registration ended, so from here the state can leave
            // 1; the engine still waits for areWebappsInitialized.
            constructing = false;
            resetState();
        }
    }

    protected void destroy() {
        // Forces state 5, logged as shutdown. From then on resetState(int) ignores every later
        // transition, so flag-driven recomputations from observers or handlers cannot change it.
        resetState(5);
        container = null;
        config = null;
        super.destroy();
    }

    protected void initConfig() {

    }

	/**
	 * True when the file's canonical path equals dir or lies below it. Canonical paths resolve
	 * ".." and symbolic links first, and the separator suffix keeps "/docs2/a" from counting as
	 * inside "/docs". Any IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Looks up baseName under dir for the locale in localeName, dropping the last "_" segment on
	 * each miss and, when includeBase is set, trying "default" once at the end. For example,
	 * "en_US" tries en_US, en and then default. localeName is shortened in step, leaving the
	 * matched locale, empty for default. Returns null when nothing readable passes the checks.
	 */
	private File findDocument(boolean isSystem,
		File dir, String baseName, StringBuffer localeName,
		boolean includeBase) {

		// An empty locale goes straight to the "default" folder and turns off the final default
		// step, because that folder is already being tried.
		String localeStr = localeName.toString();
		if (localeStr.length() == 0) {
			localeStr = "default";
			includeBase = false;
		}
		// make sure the right path separator is used
		if (!baseName.startsWith(File.separator)) {
			// Ensures a leading separator so that localeStr + baseName forms a path such as
			// "en_US/x.vxml" on systems that use '/'.
			baseName = File.separatorChar + baseName;
			}

		while (true) {
			// attempt to find a translation of the document
			// voicexml.dtd is looked up from the root of the system directory
			String pathname = localeStr + baseName;
			// A system document name containing voicexml.dtd is looked up without a locale prefix,
			// directly from the root of dir.
			if (isSystem && baseName.indexOf("voicexml.dtd") != -1 ) {
				pathname = baseName;
			}
			File file = new File(dir, pathname);
			// canRead is false for missing files, so an absent translation falls through to the
			// alias and shorter-locale steps.
			if (file.canRead()) {
				// Containment is checked on canonical paths before anything is returned, refusing
				// names whose ".." segments or links lead out of dir.
				if (!isInsideDirectory(dir, file)) {
					Exception unauthAccessEx = new Exception ("Invalid request: " + file);
					log.log("UNAUTHORISED_ACCESS", new Object[]{unauthAccessEx});
					return null;
				}
				if ((!isSystem) && registered) {
					// Reject names that use relative path segments such as
					// ".." to reach files outside the requested locale folder
					try {
						String strCanonicalPath = file.getCanonicalPath();
						// The canonical path must contain the literal locale and name, with
						// exactly dir's canonical path before them. For dir /d, "en/a.vxml" gives
						// "/d/en/a.vxml", index 3 and prefix "/d", so it passes. "en/x/../a.vxml"
						// loses its literal text, so the index is -1 and the request is refused.
						int   indexOfSrcDir = strCanonicalPath.indexOf(localeStr + baseName);
						if ( log.isEnabled(XDEBUG) ){
							log.debug(XDEBUG, "Requested file's canonical path: "+strCanonicalPath);
							log.debug(XDEBUG, "localeStr + baseName: "+localeStr + baseName);
							log.debug(XDEBUG, "indexOfSrcDir: "+indexOfSrcDir);
							log.debug(XDEBUG, "Base directory's canonical path from which to find a document: "+dir.getCanonicalPath());
						}
						if (indexOfSrcDir < 0) {
							Exception unauthAccessEx = new Exception ("Invalid request, may be a hacking attack: " +
							strCanonicalPath);
							log.log("UNAUTHORISED_ACCESS", new Object[]{unauthAccessEx});
							return null;
						}

						// indexOfSrcDir-1 drops the separator that sits between dir and the locale
						// folder.
						String strCanonicalPathTillLocale = strCanonicalPath.substring(0, indexOfSrcDir-1);

						if ( log.isEnabled(XDEBUG) ){
							log.debug(XDEBUG, "strCanonicalPath.substring(0,indexOfSrcDir-1): "+strCanonicalPathTillLocale);
						}

				        if (!strCanonicalPath.substring(0, indexOfSrcDir-1)
				                .equals(dir.getCanonicalPath()))
				        {
				            Exception unauthAccessEx = new Exception ("Invalid request, may be a hacking attack: " +
				            strCanonicalPathTillLocale);
				            log.log("UNAUTHORISED_ACCESS", new Object[]{unauthAccessEx});
				            return null;
				        }
					} catch (Exception e) {
						// Any exception during these checks, including failed canonicalisation,
						// refuses the document.
						log.log("DOC_FILE_SUPPORT_FAILURE",new Object[] { e });
						return null;
				    }

					try {
						// Asks the repository for its current local copy. Null means the document
						// was removed, so this candidate is dropped and the search continues. A
						// readable copy replaces the on-disk file, and an unreadable one leaves
						// the original in place.
						com.cisco.file.File fwfile = new com.cisco.file.File(UserDocument.class, '\\' + pathname);
						File ffile = fwfile.getLocalFile();
						if (ffile == null){
							if ( log.isEnabled(XDEBUG) ){
								log.debug(XDEBUG, "UserDocument file '"+file+"' was removed from repository");
							}
							file = null;
						}else {
							if (ffile.canRead()) {
								if ( log.isEnabled(XDEBUG) ){
									log.debug(XDEBUG, "UserDocument file '"+file+"' was temporary renamed to '"+ffile+"'");
								}
								file = ffile;
							} else {
								if ( log.isEnabled(XDEBUG) ){
							    	log.debug(XDEBUG, "UserDocument file '"+file+"' was temporary renamed to '"+ffile+"' but is unreadable");
								}
							}
						}
					} catch (OutOfMemoryError e) {
						throw e;
					} catch (StackOverflowError e) {
						throw e;
					} catch (ThreadDeath t) {
						throw t;
					} catch (IllegalStateException e) {
					    // An IllegalStateException clears registered, so later lookups skip this
					    // block and resetState reports partial service; the file already found is
					    // still returned.
					    registered = false;
						log.log("DOC_FILE_SUPPORT_FAILURE",new Object[] { e });
						resetState();
					} catch (Throwable t) {
						// Any other failure is only logged, and the on-disk file is returned.
						log.log("DOC_FILE_SUPPORT_FAILURE",new Object[] { t });
					}
				}
				if (file != null) {
					return file;
				}
			}

			// attempt to find alias for locale
			if (isSystem) {
				// For system documents only, a locale may have an alias folder, which is tried for
				// the same name and must also lie inside dir.
				String alias = aliases.getProperty(localeStr);
				if (alias != null) {
					pathname = alias + baseName;
					file = new File(dir, pathname);
					if (file.canRead() && isInsideDirectory(dir, file)) {
						return file;
						}
				}
			}

			// attempt to find new less specific locale
			int i = localeStr.lastIndexOf('_');
			// With no underscore left, the search either switches once to "default" when
			// includeBase is set or gives up. For example, "en_US" goes to "en", then "default",
			// then null.
			if (i == -1) {
				if (includeBase) {
					i = 0;
					includeBase = false;
					localeStr = "default";
				} else {
					return null;
					}
			} else {
				localeStr = localeStr.substring(0, i);
			}
			// Keeps localeName in step with localeStr: "en_US" is cut to "en" with i 2, and the
			// switch to default empties it with i 0.
			localeName.setLength(i);
       	}
    }

    /**
     * Set the user document directory.
     *
     * @param user The user document directory.
     */
    private void setUser(String user) {
        // A null name is only logged, not thrown, and leaves the user root null.
        if (user == null) {
            Exception e = new NullPointerException("invalid null user document "
                + "directory");
            log.log("INVALID_USER_DIR", new Object[]{user,e});
        } else {
            // The path is taken relative to the services root and created if missing; if it still
            // is not a directory, the problem is logged and the field stays unchanged.
            File file = new File(Services.getServices().getRoot(), user);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!file.isDirectory()) {
                Exception e = new IllegalArgumentException("not a user document "
                    + "directory: " + user);
                log.log("INVALID_USER_DIR", new Object[]{user,e});
            } else {
                this.user = file;
                if (log.isEnabled(DEBUG)) {
		   log.debug(DEBUG,"User document directory '"+file+"'");
		}
            }
        }
        // Every setter recomputes the state, so a missing root shows up immediately.
        resetState();
    }

    /**
     * Points the profile root at USER_PROFILE under the services root without creating it or
     * checking that it is a directory.
     */
    private void setUserProfile() {

    	File file = new File(Services.getServices().getRoot(), USER_PROFILE);
        UserProf = file;
 	if (log.isEnabled(DEBUG)) {
 		log.debug(DEBUG,"User Profile directory:"+file+"'");
 	}
        resetState();

    }

    /**
     * Creates the driver jar folder under the services root if missing, with the same directory
     * check as setUser. A failure leaves edbsJars null, which resetState does not look at.
     */
    private void setEDBSDriverJar () {
	 File file = new File(Services.getServices().getRoot(), CONFIG_EDBS_DRIVERJAR);
	 if (!file.exists()) {
	    if(log.isEnabled(DEBUG)) {
		log.debug(DEBUG,"EDBS Directory :"+file+" doesnot exist creating it");
	    }
	    file.mkdirs();
	 }
   	 if (!file.isDirectory()) {
      		Exception e = new IllegalArgumentException("not an edbs driver jar"
		                               + " directory: " + CONFIG_EDBS_DRIVERJAR);
      		log.log("INVALID_EDBS_DRIVERJAR_DIR", new Object[]{CONFIG_EDBS_DRIVERJAR,e});
   	} else {
      		edbsJars= file;
        	if (log.isEnabled(DEBUG)) {
			log.debug(DEBUG,"EDBS driver jar directory '"+file+"'");
		}
   	}
   	resetState();
    }
    /**
     * Set the system document directory.
     *
     * @param system The system document directory.
     */
    private void setSystem(String system) {
        if (system == null) {
            Exception e = new NullPointerException("invalid null system document "
                + "directory");
            log.log("INVALID_SYSTEM_DIR", new Object[]{system,e});
        } else {
            // Same rules as setUser: created if missing, and left null with a logged problem if it
            // is not a directory.
            File file = new File(Services.getServices().getRoot(), system);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!file.isDirectory()) {
                Exception e = new IllegalArgumentException("not a system document "
                    + "directory: " + system);
                log.log("INVALID_SYSTEM_DIR", new Object[]{system,e});
            } else {
                this.system = file;
                if (log.isEnabled(DEBUG)) {
		   log.debug(DEBUG,"System document directory '"+file+"'");
		}
            }
        }
        resetState();
    }

    /**
     * Derives the state from the flags in priority order. Constructing, or an engine whose webapps
     * are not yet initialized, gives 1. Both roots missing gives 3. Unregistered, synchronizing,
     * one root missing, web disabled or webapps failed gives 6. Otherwise the state is 2. Being
     * synchronized, calls from the webapps thread, observers and handlers are applied one at a
     * time.
     */
    protected synchronized void resetState() {
        int old = getState();
        int newState = old;
        // This debug call is unguarded, which is why init obtains the logger before its first
        // resetState.
        log.debug(DEBUG,
            "DocumentManagerImpl.resetState curState=" + old + ", constructing="+constructing+
            ", synchronizing="+synchronizing+", registered="+registered+
            ", areWebappsInitialized="+areWebappsInitialized+", isWebEnabled="+isWebEnabled+
            ", isWebappsFailed="+isWebappsFailed);
        if (constructing || (isEngine && !areWebappsInitialized)) {
            newState = 1;
        } else if (user == null && system == null) {
            newState = 3;
        } else if (!registered || synchronizing
            || user == null || system == null
            || !isWebEnabled || isWebappsFailed) {
            newState = 6;
        } else {
            newState = 2;
        }
        resetState(newState);
    }

    /**
     * Applies a state subject to three guards: from 5 nothing changes, from 4 only 5 is accepted,
     * and an unchanged state is ignored. As a result, each transition's log messages are written
     * once.
     */
    private synchronized void resetState(int newState) {
        int old = getState();
        if (old == 4 && newState != 5
        || old == 5) {
            // too late
            return;
        }
        if (old == newState) {
            // no change in state
            return;
        }

        // log state transitions
        if (log != null) {
            if (log.isEnabled(DEBUG)) {
                log.debug()
                    .append("Document Manager: ")
                    .append(Element.State.toString(old))
                    .append(" -> ")
                    .append(Element.State.toString(newState))
                    .flush();
            }
        }

        switch (newState) {
            // Entering state 1 also writes ModuleStart with the manager name and process id, such
            // as "Document Manager-1234".
            case 1: {
                log.log("ModuleStart", new Object[]{  getName()+'-'+procId });
                log.log("MGR_INITIALIZING");
                break;
            }
            case 3: {
                log.log("MGR_OUT_OF_SERVICE");
                break;
            }
            case 2: {
                log.log("MGR_IN_SERVICE");
                break;
            }
            case 6: {
                log.log("MGR_PARTIAL_SERVICE");
                break;
            }
            case 4: {
                log.log("MGR_SHUTTING_DOWN");
                break;
            }
            // Entering state 5 writes ModuleStop, the counterpart of the ModuleStart entry.
            case 5: {
                log.log("MGR_SHUTDOWN");
                log.log("ModuleStop", new Object[]{ getName()+'-'+procId });
                break;
            }
        }
        // The base class records the new state only after the transition has been logged.
        super.setState(newState);
    }

    /**
     * Used in the ModuleStart and ModuleStop entries and in init's failure message.
     */
    public final String getName() {
        return "Document Manager";
    }

    //
    // Public methods
    //

    /**
     * System document factories.
     */
    public boolean supportsNameDocument(Class clazz) {
        // Only the two file URL document classes are supported; every other class gives false.
        return (clazz.equals(UserFileURLDocument.class)||
                clazz.equals(SystemFileURLDocument.class))?true:false;
    }

    /**
     * Create a user document.
     *
     * @param name        The name of the document.
     * @param contentType The content type of the document.
     * @param locale      The locale of the document.
     *
     * @return A user document is returned. If the document does not
     * exist, the implementation may choose to create the resource
     * on demand.
     */
    public UserDocument createUserDocument(String name,
            String contentType, Locale locale) {
        return new UserFileURLDocument(name, contentType, locale, this);
    }

    /**
     * Create a system document.
     *
     * @param name        The name of the document.
     * @param contentType The content type of the document.
     * @param locale      The locale of the document.
     *
     * @return A system document is returned. If the document does not
     * exist, the implementation may choose to create the resource
     * on demand.
     */
    public SystemDocument createSystemDocument(String name,
            String contentType, Locale locale) {
        return new SystemFileURLDocument(name, contentType, locale, this);
    }

    /**
     * Resolve document name.
     *
     * @param doc     The base document.
     * @param context The application context for resolution. The
     *                resolution may depend on application locale,
     *                time zone, or other properties. If the document
     *                cannot be resolved for a given application
     *                context, the <strong>default document</strong>
     *                should be returned.
     *
     * @return Returns the resolved document.
     *
     * @exception java.io.IOException Thrown if the indicated document
     * cannot be resolved.
     */
    public Document resolve(NameDocument doc,
                            ApplicationContext context)
        throws IOException {

        // init
        Locale [] locales = context.getLocales();
        String name = doc.getName();
        String oname=name;
        // System documents are searched under the system root, and every other name document under
        // the user root.
        boolean isSystem = doc instanceof SystemDocument;
        File dir = isSystem ? system : user;

        StringBuffer localeName = new StringBuffer();
        Locale locale = null;

        // try to decode the URL first
        File lookup = null;
        try {
            // Percent-escapes are decoded first. A name the decoder rejects is reported as not
            // found, using the original name in the exception.
            name = ParseUtil.decode(name);
        } catch (IllegalArgumentException e) {
            com.cisco.io.FileNotFoundException e1 = new com.cisco.io.FileNotFoundException("invalid name: "+oname, e);
            log.log(isSystem ? "UNDEFINED_SYSTEM_DOC" : "UNDEFINED_USER_DOC",
                new Object []{name,"".equals(String.valueOf(locales[0]))?"default":locales[0], e1});
            throw e1;
        }

        // make sure the right path separator is used
        // but for system document, the name should be uri, (name e.g. /views/CookiePDXFoundLast.vxml)
        if (File.separatorChar == '/') {
            // Both separator styles are accepted; on systems that use '/', "\views\a.vxml" becomes
            // "/views/a.vxml".
            name = name.replace('\\', File.separatorChar);
        } else {
            name = name.replace('/', File.separatorChar) ;
        }

        // check for user/system document root
        if (dir == null) {
            // A null root means the matching setter failed in init, so no lookup is attempted.
            IOException e =
                new FileNotFoundException("no repository configured for "
                    + (isSystem ? "system" : "user")
                    + " document: " + ("".equals(String.valueOf(locales[0]))?"default":locales[0])
                    + File.separatorChar + name);
            log.log(isSystem ? "INVALID_SYSTEM_DIR" : "INVALID_USER_DIR",  new Object[]{dir,e} );
            throw e;
        }

        // search for matching locales
        int last = locales.length - 1;
        File file = new File(name);

        // Locales are tried in the context's order, and only the last may fall back to "default".
        // For example, [fr_CA, en_US] tries fr_CA, fr, en_US, en and then default.
        for (int i = 0; i <= last; ++i) {
            locale = locales[i];
            localeName.setLength(0);
            if (!((String) locale.toString()).equals("")) {
				localeName.append(locale.toString());
            }
            lookup =
                findDocument(isSystem, dir, name, localeName, i == last);
            // localeName now holds the locale that actually matched, possibly shortened or empty
            // for default, and is passed to the resulting document.
            if (lookup != null) {
                return new URLFileDocumentImpl(lookup, name, isSystem,
                                               localeName.toString(),
                                               locales, doc.getContentType());
            }
        }

        // no document found
        String baseName = name;
        if (!baseName.startsWith(File.separator)) {
            baseName = File.separatorChar + baseName;
        }
        if (File.separatorChar == '/') {
            // The reported path uses backslashes on every platform, so messages look the same
            // whatever separator the system uses.
            baseName = baseName.replace('/', '\\');
        }
        IOException e =
           new FileNotFoundException((isSystem
                            ? "system document '"
                            : "user document '")
                            + (dir.getAbsolutePath()
                            + '\\'
                            + ("".equals(String.valueOf(locales[0]))?"default":locales[0])
                            + baseName)
                            + '\'');
        log.log(isSystem ? "UNDEFINED_SYSTEM_DOC" : "UNDEFINED_USER_DOC",
                 new Object []{oname, "".equals(String.valueOf(locale))?"default":locale, e});
        throw e;
    }

    /**
     * Create a default application context.
     *
     * @return Returns a new default application context.
     */
    public ApplicationContext createContext() {
        // Without an application default locale, the context gets an empty locale, which
        // findDocument maps straight to the "default" folder.
        Locale defaultLocale = (Locale) appLocales.getApplicationDefaultLocale();
        if (defaultLocale == null)
            return new SimpleApplicationContext(new Locale("", ""));
        else
            return new SimpleApplicationContext(defaultLocale);
    }

    /**
     * Provides the primary time zone for call processing.
     *
     * @return a java.util.TimeZone object that represents the primary time zone.
     */
    public TimeZone getTimeZone(){
        // The primary zone comes from the ClusterTimeZone created in init, so this must not be
        // called before init.
        return clusterTZ.getPrimaryTimezone();
    }

}
