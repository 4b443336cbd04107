/*
 * Serves prompt files, prompt generators and TTS providers for the prompt service. `init` reads
 * the config, installs the crtp: URL handler, picks the servlet port and resolves the user and
 * system prompt roots, then registers this manager. `start` mounts the CRTP valve and decides
 * between in service and out of service. `getDocument` finds a prompt file for the context's
 * locales and wraps it by extension. `getGenerator` and `getTTSPromptProvider` create instances on
 * first use and cache them in maps guarded by this object's lock, which `destroy` clears.
 */
package com.cisco.prompt.impl;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;
import com.cisco.doc.util.LocaleFileFinder;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.ManagerContainer;
import com.cisco.manager.ManagerException;
import com.cisco.net.LocalInetAddress;
import com.cisco.net.impl.URLStreamHandlerFactory;
import com.cisco.net.www.protocol.crtp.CRTPValve;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.NamePrompt;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptManager;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.TTSPromptProvider;
import com.cisco.prompt.UndefinedPromptException;
import com.cisco.services.ServiceUnsupportedException;
import com.cisco.services.Services;
import com.cisco.services.WebServices;
import com.cisco.util.ConfigProperties;
import com.cisco.util.ResourceBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

import org.apache.catalina.webresources.TomcatURLStreamHandlerFactory;

/**
 * Implements the {@link PromptManager}: finds the files of the user and system prompts under the
 * prompt repositories for the locales of a context, serves them by URL, picks the prompt
 * generators of the {@link PromptGenerators} bundle and creates the configured TTS prompt
 * providers.
 */
public final class PromptManagerImpl extends PromptManager implements LogLevels, Mnemonics
{
    /**
     * Set in `init` before anything else runs there; every other method logs through it, so they
     * rely on `init` having run first.
     */
    static Log log = null;

    /** The local address and servlet port the prompt URLs are built with. */
    static String localAddress = "127.0.0.1";
    /**
     * Replaced in `init` by the web services port when the default facility is "MIVR"; a reported
     * port of -1 keeps 8080.
     */
    static int servletPort = 8080;

    /** The prompt generators bundle. */
    static final String GENERATORS = PromptGenerators.class.getName();

    /**
     * Kept from `init` so that `start` can reach the web services; `destroy` drops it.
     */
    private ManagerContainer container;
    /**
     * Read by the TTS lookups and handed to the URL stream handler factory, so it must be set
     * before `installHandlers` runs.
     */
    private ConfigProperties config;

    /** The root directories of the user and system prompts. */
    private File user = null;
    /**
     * Null when `directory` rejected the path; `getDocument` then has no root for that kind of
     * prompt.
     */
    private File system = null;

    /** generator class name to generator */
    private final Map generators = new HashMap();

    /** TTS provider name to provider; the system one under the key "" */
    private final Map providers = new HashMap();

    /**
     * Any exception in the body leaves the manager OUT_OF_SERVICE and is rethrown wrapped, so
     * `setManager` is reached only when every step succeeded.
     */
    protected void init(ManagerContainer container) throws ManagerException
    {
        this.container = container;
        try {
            log = Log.getLog(TRACE_PROMPT_MGR_SUB_FACILITY_NAME);
            setState(State.INITIALIZING);
            log.log("MGR_INITIALIZING");
            config = container.getConfig();
            // If the local host lookup throws, the whole `init` fails.
            localAddress = LocalInetAddress.getLocalHost().getHostAddress();
            installHandlers();
            if ("MIVR".equals(Log.getDefaultFacility())) {
                try {
                    int port = Services.getServices().getWebServices().getPort();
                    servletPort = (port == -1) ? 8080 : port;
                } catch (ServiceUnsupportedException e) {
                    // The port is left unchanged and `init` goes on.
                    log.log(WEBSERVICES_ERROR, new Object[] { e });
                }
            }
            // A bad directory is logged and yields null instead of failing `init`; `start` decides
            // service state from both roots.
            user = directory(CONFIG_PROMPT_USERDIR, INVALID_USER_DIR);
            system = directory(CONFIG_PROMPT_SYSDIR, INVALID_SYSTEM_DIR);
            setManager(this);
        } catch (Exception e) {
            setState(State.OUT_OF_SERVICE);
            throw new ManagerException("Cannot initiate " + getName(), e);
        }
    }

    /** Installs the crtp: URL handler through the URL stream handler factory when none is. */
    private void installHandlers()
    {
        // Parsing a crtp: URL fails with MalformedURLException when no handler knows the protocol,
        // so success means one is already installed and nothing is added.
        try {
            new URL("crtp:/SPrompts/");
        } catch (MalformedURLException e) {
            // The web container needs its own factory in place, which takes ours as a user
            // factory.
            try {
                // An Error raised here is logged and not rethrown, so `init` continues without the
                // handler.
                TomcatURLStreamHandlerFactory.getInstance().addUserFactory(
                    new URLStreamHandlerFactory(config, getClass().getClassLoader()));
            } catch (Error err) {
                log.log(WEBSERVICES_ERROR, new Object[] { err });
            }
        }
    }

    private File directory(String name, String mnemonic)
    {
        // The path is the given name resolved under the services root.
        File file = new File(Services.getServices().getRoot(), name);
        // The result of `mkdirs` is not checked; the `isDirectory` test below catches both a
        // failed creation and a plain file in the way.
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!file.isDirectory()) {
            log.log(mnemonic, new Object[] { name,
                new IllegalArgumentException("not a prompt directory: " + file) });
            return null;
        }
        if (log.isEnabled(DEBUG)) {
            log.debug(DEBUG, "Prompt directory '" + file + "'");
        }
        return file;
    }

    protected void start() throws ManagerException
    {
        if ("MIVR".equals(Log.getDefaultFacility())) {
            // One valve registered for both paths serves user prompts under /Prompts/ and system
            // prompts under /SPrompts/.
            CRTPValve valve = new CRTPValve();
            valve.register("/Prompts/");
            valve.register("/SPrompts/");
            try {
                WebServices web = container.getService().getWebServices();
                web.add("/Prompts/", valve);
                web.add("/SPrompts/", valve);
            } catch (ServiceUnsupportedException e) {
                log.log(WEBSERVICES_ERROR, new Object[] { e });
            }
        }
        // Passing null resolves the configured system provider, which creates and caches it now.
        TTSPromptProvider p = getTTSPromptProvider(null);
        log.log(p != null ? SYSTEM_TTS_PROVIDER : NO_SYSTEM_TTS_PROVIDER,
            new Object[] { config.getProperty(CONFIG_TTS_PROVIDER, "") });
        // One usable prompt root is enough to go in service.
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
        // Uses the same lock as the generator and TTS lookups, so clearing cannot interleave with
        // a lookup; later calls create fresh instances.
        synchronized (this) {
            generators.clear();
            providers.clear();
        }
        setState(State.SHUTDOWN);
        log.log("MGR_SHUTDOWN");
        container = null;
        super.destroy();
    }

    public String getName()
    {
        return PROMPT_MANAGER_NAME;
    }

    //
    // Name prompts
    //

    public Document getDocument(NamePrompt prompt, PromptContext context, String accept)
        throws DocumentIOException
    {
        // A `SystemPrompt` is looked up under the system root, any other name prompt under the
        // user root.
        boolean isSystem = prompt instanceof SystemPrompt;
        Locale[] locales = context.getLocales();
        // The finder writes the locale it matched into this buffer; that locale is then recorded
        // in the prompt info.
        StringBuffer localeName = new StringBuffer();
        File lookup = LocaleFileFinder.find(isSystem ? system : user, prompt.getName(), locales,
            DEFAULT_PROMPT_DIR, PROMPT_EXTS, localeName);
        if (lookup != null) {
            PromptInfo info = new PromptInfo(prompt, lookup, prompt.getName(), isSystem,
                localeName.toString(), locales);
            info.setAccept(accept);
            return document(info);
        }
        DocumentIOException e = new DocumentIOException((isSystem ? "system" : "user")
            + " prompt not found: " + prompt.getName());
        // Logs the first locale of the context, or null when the context has none.
        log.log(UNDEFINED_NAME_PROMPT, new Object[] { prompt.getName(), isSystem ? "system" : "user",
            locales.length > 0 ? locales[0] : null, e });
        throw e;
    }

    /** Creates the document of a prompt file: audio as a file, SSML and text as text. */
    private Document document(PromptInfo info) throws DocumentIOException
    {
        // The name is lowercased before the extension tests below.
        String fname = info.lookup.getName().toLowerCase();
        if (fname.endsWith(PROMPT_SSML_EXT) || fname.endsWith(PROMPT_TTS_EXT)) {
            try {
                // SSML and TTS prompts are read whole as UTF-8 text.
                info.realText = read(info.lookup);
            } catch (IOException e) {
                throw new DocumentIOException("unable to read prompt: " + info.lookup, e);
            }
            info.setContentType(fname.endsWith(PROMPT_SSML_EXT) ? "application/ssml+xml" : "text/plain");
            return new URLTextDocumentImpl(info, info.lookup.lastModified());
        }
        if (fname.endsWith(PROMPT_TPL_EXT)) {
            DocumentIOException e = new DocumentIOException("unsupported template prompt: " + info.name);
            log.log(UNSUPPORTED_PROMPT, new Object[] { info.name, "template", info.locale, e });
            throw e;
        }
        // Any other extension is served as the file itself; `guessContentTypeFromName` returns
        // null for a name it does not know.
        info.realFile = info.lookup;
        info.setContentType(fname.endsWith(PROMPT_WAV_EXT) ? "audio/wav"
            : java.net.URLConnection.guessContentTypeFromName(fname));
        return new URLFileDocumentImpl(info);
    }

    private static String read(File file) throws IOException
    {
        // The stream is closed in the finally block even when reading fails.
        InputStream in = new FileInputStream(file);
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }

    //
    // Generators
    //

    /**
     * Builds the keys of a generator, most specific first: the name followed by the classes of
     * the arguments, each class or one of its superclasses, e.g. "number[java.lang.Long]" then
     * "number[java.lang.Number]" then "number[java.lang.Object]".
     */
    static List keys(String name, Object[] args)
    {
        // The first argument varies slowest: for (Long, String) the chains are Long, Number,
        // Object and String, Object, giving 3×2=6 keys from "n[java.lang.Long,java.lang.String]"
        // to "n[java.lang.Object,java.lang.Object]". With no arguments the only key is "n[]".
        List keys = new ArrayList();
        keys.add(name + "[");
        for (int a = 0; a < args.length; a++) {
            List classes = new ArrayList();
            // A null argument counts as Object. Only the superclass chain is walked, not
            // interfaces, and the chain ends after Object.
            for (Class c = args[a] == null ? Object.class : args[a].getClass(); c != null; c = c.getSuperclass()) {
                classes.add(c.getName());
            }
            List next = new ArrayList();
            for (int k = 0; k < keys.size(); k++) {
                for (int c = 0; c < classes.size(); c++) {
                    // A comma goes before every class except the first argument's.
                    next.add(keys.get(k) + (a == 0 ? "" : ",") + classes.get(c));
                }
            }
            keys = next;
        }
        for (int k = 0; k < keys.size(); k++) {
            keys.set(k, keys.get(k) + "]");
        }
        return keys;
    }

    public PromptGenerator getGenerator(String name, Object[] args, Locale locale) throws PromptException
    {
        // Null arguments are treated as none, giving the single key "name[]".
        if (args == null) {
            args = new Object[0];
        }
        ResourceBundle bundle;
        try {
            bundle = ResourceBundle.getBundle(GENERATORS, locale == null ? Locale.US : locale);
        } catch (MissingResourceException e) {
            log.log(GENERATOR_FALLBACK, new Object[] { name, GENERATORS, locale, e });
            // When no bundle is found, the base bundle instance is used directly.
            bundle = new PromptGenerators();
        }
        List keys = keys(name, args);
        // The first key the bundle maps wins, so the most specific match is taken.
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            String cname;
            try {
                cname = bundle.getString(key);
            } catch (MissingResourceException e) {
                continue;
            }
            // Generators are cached by class name, so keys or locales that map to the same class
            // share one instance; the lock prevents creating it twice.
            synchronized (this) {
                PromptGenerator g = (PromptGenerator) generators.get(cname);
                if (g == null) {
                    try {
                        // Needs a no-argument constructor. On failure nothing is cached, so the
                        // next call tries again.
                        g = (PromptGenerator) Class.forName(cname).getDeclaredConstructor().newInstance();
                    } catch (Exception e) {
                        log.log(INVALID_GENERATOR, new Object[] { name, cname, key, locale, e });
                        throw new UndefinedPromptException("invalid prompt generator: " + cname, e);
                    }
                    generators.put(cname, g);
                }
                return g;
            }
        }
        // Reached when no key matched; the most specific key is reported.
        InvalidPromptArgumentException e = new InvalidPromptArgumentException("undefined prompt generator: "
            + keys.get(0));
        log.log(UNDEFINED_GENERATOR, new Object[] { name, keys.get(0), GENERATORS, locale, e });
        throw e;
    }

    //
    // TTS providers
    //

    public synchronized TTSPromptProvider getTTSPromptProvider(String name)
    {
        // An empty value means no system provider is configured.
        String sys = config.getProperty(CONFIG_TTS_PROVIDER, "");
        // A null or empty name asks for the system provider.
        String key = (name == null || name.length() == 0) ? sys : name;
        TTSPromptProvider p = (key.length() == 0) ? null : provider(key);
        // The fallback applies only to a named request. It also needs CONFIG_TTS_FALLBACK (true by
        // default) and a configured system provider. For example, a missing "x" with system "y"
        // returns y's provider.
        if (p == null && name != null && name.length() > 0
            && config.getBooleanProperty(CONFIG_TTS_FALLBACK, true) && sys.length() > 0) {
            log.log(TTS_PROVIDER_FALLBACK, new Object[] { null, null, name, null });
            p = provider(sys);
        }
        return p;
    }

    /**
     * Creates a provider by name: the class "name.TTSPromptProviderImpl" in one of the TTS
     * packages, e.g. "cisco.litessmlprocessor" in "com.cisco.prompt.tts.impl".
     */
    private TTSPromptProvider provider(String name)
    {
        // Only successes are cached; a name that failed is searched again on every call.
        TTSPromptProvider p = (TTSPromptProvider) providers.get(name);
        if (p != null) {
            return p;
        }
        String pkgs = config.getProperty(CONFIG_TTS_PACKAGES, "");
        // For example, "a.b|c.d" becomes "a.b|c.d|" plus the default package, so configured
        // packages are tried before the default one.
        pkgs = pkgs.length() == 0 ? DEFAULT_TTS_PACKAGE : pkgs + "|" + DEFAULT_TTS_PACKAGE;
        StringTokenizer st = new StringTokenizer(pkgs, "|");
        while (st.hasMoreTokens()) {
            String cname = st.nextToken().trim() + "." + name + ".TTSPromptProviderImpl";
            Class c;
            try {
                c = Class.forName(cname);
            } catch (ClassNotFoundException e) {
                // The class is not in this package, so the next one is tried.
                continue;
            }
            try {
                try {
                    // A constructor taking the provider name is preferred; the no-argument one is
                    // used otherwise.
                    p = (TTSPromptProvider) c.getConstructor(new Class[] { String.class }).newInstance(new Object[] { name });
                } catch (NoSuchMethodException e) {
                    p = (TTSPromptProvider) c.getDeclaredConstructor().newInstance();
                }
                providers.put(name, p);
                return p;
            } catch (Exception e) {
                // Once the class is found, a failure to construct it ends the search, and later
                // packages are not tried.
                log.log(UNABLE_CREATE_TTS, new Object[] { name, cname, e });
                return null;
            }
        }
        log.log(INVALID_TTS_PROVIDER, new Object[] { name,
            new ClassNotFoundException(name + ".TTSPromptProviderImpl") });
        return null;
    }
}
