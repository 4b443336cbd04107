/*
 * Serves grammars by name. Regex text is compiled into pattern objects. A named user or system
 * grammar is found on disk under the repository root for its kind, chosen by the context's locales
 * and by file extensions ordered for the wanted recognizer type. init must run before start: it
 * sets the shared log, local address, servlet port and the two repository roots, then registers
 * this instance as the manager. resolve runs find, then load by extension, then walks into
 * compound grammars by the name grammar's indexes. getDocument runs find and wraps the file, its
 * text or its properties as a document with a content type.
 */
package com.cisco.grammar.impl;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;
import com.cisco.doc.util.LocaleFileFinder;
import com.cisco.grammar.Compoundable;
import com.cisco.grammar.DigitGrammar;
import com.cisco.grammar.GSLFileGrammar;
import com.cisco.grammar.GSLTextGrammar;
import com.cisco.grammar.Grammar;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.GrammarManager;
import com.cisco.grammar.NameGrammar;
import com.cisco.grammar.Recognizable;
import com.cisco.grammar.RegexPattern;
import com.cisco.grammar.SRGSDomGrammar;
import com.cisco.grammar.SRGSFileGrammar;
import com.cisco.grammar.SRGSTextGrammar;
import com.cisco.grammar.SRGSURLGrammar;
import com.cisco.grammar.SystemGrammar;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.PatternSyntaxException;

/**
 * Implements the {@link GrammarManager}: compiles regex grammars, and finds the files of the user
 * and system grammars under the grammar repositories for the locales of a context, loads them
 * (regex, digit, SRGS and GSL grammars) and serves them by URL.
 */
public final class GrammarManagerImpl extends GrammarManager implements Constants, LogLevels, Mnemonics
{
    /**
     * Assigned in init; directory, find, load and the other logging methods here rely on init
     * having run first.
     */
    static Log log = null;

    /** The local address and servlet port the grammar URLs are built with. */
    static String localAddress = "127.0.0.1";
    /**
     * Stays 8080 when the web services report port -1, when they are unsupported, or when the
     * default log facility is not the one init tests for.
     */
    static int servletPort = 8080;

    /**
     * Set by init, used by start to reach the web services, and cleared by destroy.
     */
    private ManagerContainer container;

    /** The root directories of the user and system grammars. */
    private File user = null;
    /**
     * Either root is null when its configured path exists but is not a directory; start puts the
     * manager in service if at least one root is non-null.
     */
    private File system = null;

    protected void init(ManagerContainer container) throws ManagerException
    {
        this.container = container;
        try {
            log = Log.getLog(TRACE_GRAMMAR_MGR_SUB_FACILITY_NAME);
            setState(State.INITIALIZING);
            log.log("MGR_INITIALIZING");
            localAddress = LocalInetAddress.getLocalHost().getHostAddress();
            // The port lookup here, and the URL registration in start, happen only under this
            // default log facility; otherwise the default port is kept.
            if ("MIVR".equals(Log.getDefaultFacility())) {
                try {
                    int port = Services.getServices().getWebServices().getPort();
                    // A port of -1 means the web services have none, so the default is kept.
                    servletPort = (port == -1) ? 8080 : port;
                } catch (ServiceUnsupportedException e) {
                    log.log(WEBSERVICES_ERROR, new Object[] { e });
                }
            }
            // A bad directory does not fail init: directory logs it and returns null.
            user = directory(CONFIG_GRAMMAR_USERDIR, INVALID_USER_DIR);
            system = directory(CONFIG_GRAMMAR_SYSDIR, INVALID_SYSTEM_DIR);
            // Registration happens only after every step above has succeeded; any exception
            // instead sets OUT_OF_SERVICE and is rethrown as a ManagerException.
            setManager(this);
        } catch (Exception e) {
            setState(State.OUT_OF_SERVICE);
            throw new ManagerException("Cannot initiate " + getName(), e);
        }
    }

    /**
     * Resolves name against the services root and creates it with any missing parents. If the path
     * still is not a directory, as when a plain file already has that name, it logs the mnemonic
     * and returns null.
     */
    private File directory(String name, String mnemonic)
    {
        File file = new File(Services.getServices().getRoot(), name);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!file.isDirectory()) {
            log.log(mnemonic, new Object[] { name,
                new IllegalArgumentException("not a grammar directory: " + file) });
            return null;
        }
        return file;
    }

    protected void start() throws ManagerException
    {
        if ("MIVR".equals(Log.getDefaultFacility())) {
            // One valve is registered under both URL prefixes and added to the web services for
            // each; a missing web service is only logged.
            CRTPValve valve = new CRTPValve();
            valve.register("/Grammars/");
            valve.register("/SGrammars/");
            try {
                WebServices web = container.getService().getWebServices();
                web.add("/Grammars/", valve);
                web.add("/SGrammars/", valve);
            } catch (ServiceUnsupportedException e) {
                log.log(WEBSERVICES_ERROR, new Object[] { e });
            }
        }
        // Out of service only when both roots failed; one usable repository is enough.
        if (user == null && system == null) {
            setState(State.OUT_OF_SERVICE);
            log.log("MGR_OUT_OF_SERVICE");
        } else {
            setState(State.IN_SERVICE);
            log.log("MGR_IN_SERVICE");
        }
    }

    protected void destroy()
    {
        setState(State.SHUTTING_DOWN);
        log.log("MGR_SHUTTING_DOWN");
        setState(State.SHUTDOWN);
        log.log("MGR_SHUTDOWN");
        container = null;
        super.destroy();
    }

    public String getName()
    {
        return GRAMMAR_MANAGER_NAME;
    }

    public RegexPattern compile(String regex) throws GrammarException
    {
        try {
            // The manager is handed to the pattern; a regex syntax error is logged and becomes a
            // GrammarException.
            return new RegexPatternImpl(regex, this);
        } catch (PatternSyntaxException e) {
            log.log(UNABLE_PARSE_GRAMMAR, new Object[] { regex, e });
            throw new GrammarException("invalid regex grammar: " + regex, e);
        }
    }

    //
    // Name grammars
    //

    /** @return the extensions to look for, those of the class wanted first */
    private static String[] extensions(Class type)
    {
        // A null type, as getDocument passes, or a type that matches none of the tests falls back
        // to GRAMMAR_EXTS. The tests use isAssignableFrom, so subclasses of the listed classes get
        // the same list.
        if (type != null) {
            if (RegexPattern.class.isAssignableFrom(type)) {
                return GRAMMAR_REGEX_EXTS;
            }
            if (DigitGrammar.class.isAssignableFrom(type)) {
                return GRAMMAR_DIGIT_EXTS;
            }
            if (SRGSFileGrammar.class.isAssignableFrom(type) || SRGSTextGrammar.class.isAssignableFrom(type)
                || SRGSURLGrammar.class.isAssignableFrom(type) || SRGSDomGrammar.class.isAssignableFrom(type)) {
                return GRAMMAR_GRXML_EXTS;
            }
            if (GSLFileGrammar.class.isAssignableFrom(type) || GSLTextGrammar.class.isAssignableFrom(type)) {
                return GRAMMAR_GSL_EXTS;
            }
        }
        return GRAMMAR_EXTS;
    }

    /** Finds the grammar file of a name grammar for the locales of the context. */
    private GrammarInfo find(NameGrammar grammar, Class type, GrammarContext context) throws GrammarException
    {
        // The concrete class picks the root: a SystemGrammar searches the system directory, any
        // other name grammar the user one.
        boolean isSystem = grammar instanceof SystemGrammar;
        Locale[] locales = context.getLocales();
        // LocaleFileFinder fills this with the name of the locale the file was found under, which
        // is kept in the GrammarInfo.
        StringBuffer localeName = new StringBuffer();
        File lookup = LocaleFileFinder.find(isSystem ? system : user, grammar.getName(), locales,
            DEFAULT_GRAMMAR_DIR, extensions(type), localeName);
        if (lookup != null) {
            // An empty index array is stored as null, so resolve can skip the compound walk with a
            // single null test.
            int[] indexes = grammar.getIndexes();
            return new GrammarInfo(grammar, type, lookup, grammar.getName(), isSystem,
                localeName.toString(), locales, indexes.length > 0 ? indexes : null);
        }
        GrammarException e = new GrammarException((isSystem ? "system" : "user") + " grammar not found: "
            + grammar.getName());
        // Logs the context's first locale, or null when it has none.
        log.log(UNDEFINED_NAME_GRAMMAR, new Object[] { grammar.getName(), isSystem ? "system" : "user",
            locales.length > 0 ? locales[0] : null, e });
        throw e;
    }

    private static String read(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try {
            // The whole file is decoded as UTF-8, and the stream is closed in finally even when
            // reading fails.
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /** Loads the grammar of a file according to its extension. */
    private Recognizable load(GrammarInfo info) throws GrammarException
    {
        File file = info.lookup;
        // Lowercased so that the extension tests ignore case, e.g. NAME.GRXML. The first suffix
        // that matches wins, in the order regex, digit, SRGS, GSL.
        String fname = file.getName().toLowerCase();
        try {
            if (fname.endsWith(GRAMMAR_REGEX_EXT)) {
                // The text is trimmed before compiling, so a trailing newline in the file does not
                // become part of the pattern.
                return compile(read(file).trim());
            }
            if (fname.endsWith(GRAMMAR_DIGIT_EXT)) {
                return DigitGrammar.load(file);
            }
            if (fname.endsWith(GRAMMAR_GRXML_EXT)) {
                return new SRGSFileGrammar("tag", file);
            }
            if (fname.endsWith(GRAMMAR_GSL_EXT)) {
                return new GSLFileGrammar("tag", file);
            }
        } catch (IOException e) {
            log.log(UNABLE_LOAD_GRAMMAR, new Object[] { info.name, e });
            throw new GrammarException("unable to load grammar: " + file, e);
        }
        // Reached when the file name ends with none of the four suffixes.
        GrammarException e = new GrammarException("unsupported grammar: " + file);
        log.log(UNSUPPORTED_GRAMMAR, new Object[] { info.name, fname, e });
        throw e;
    }

    public Grammar resolve(NameGrammar grammar, Class recognizerType, GrammarContext context)
        throws GrammarException
    {
        GrammarInfo info = find(grammar, recognizerType, context);
        Recognizable r = load(info);
        int[] indexes = info.indexes;
        // Each index picks a sub-grammar of the current one. With indexes {2, 0} the loop takes
        // get(2) of the loaded grammar, then get(0) of that result. A non-compound grammar at any
        // step ends resolution with a GrammarException.
        for (int i = 0; indexes != null && i < indexes.length; i++) {
            if (!(r instanceof Compoundable)) {
                throw new GrammarException("not a compound grammar: " + grammar);
            }
            r = ((Compoundable) r).get(indexes[i]);
        }
        // The last grammar reached converts itself for the recognizer type and context.
        return r.resolve(recognizerType, context);
    }

    public Document getDocument(NameGrammar grammar, GrammarContext context, String accept)
        throws DocumentIOException
    {
        GrammarInfo info;
        try {
            // A null type searches every grammar extension; a lookup failure is rethrown as a
            // DocumentIOException with the same message.
            info = find(grammar, null, context);
        } catch (GrammarException e) {
            throw new DocumentIOException(e.getMessage(), e);
        }
        String fname = info.lookup.getName().toLowerCase();
        try {
            // Digit grammars are served as their parsed properties and regex grammars as their
            // text, both as text/plain with the file's modification time.
            if (fname.endsWith(GRAMMAR_DIGIT_EXT)) {
                Properties p = new Properties();
                InputStream in = new FileInputStream(info.lookup);
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
                info.realProps = p;
                info.contentType = "text/plain";
                return new URLPropsDocumentImpl(info, info.lookup.lastModified());
            }
            if (fname.endsWith(GRAMMAR_REGEX_EXT)) {
                info.realText = read(info.lookup);
                info.contentType = "text/plain";
                return new URLTextDocumentImpl(info, info.lookup.lastModified());
            }
        } catch (IOException e) {
            log.log(UNABLE_LOAD_GRAMMAR, new Object[] { info.name, e });
            throw new DocumentIOException("unable to load grammar: " + info.lookup, e);
        }
        // Any other file is served as it is: SRGS XML as application/srgs+xml, everything else as
        // text/plain.
        info.realFile = info.lookup;
        info.contentType = fname.endsWith(GRAMMAR_GRXML_EXT) ? "application/srgs+xml" : "text/plain";
        return new URLFileDocumentImpl(info);
    }
}
