/*
 * Builds W3C SRGS XML name grammars from the user directory and uploads them to the system grammar
 * repository, one file per supported locale and tag format. generateGrammarFiles drives the work:
 * scanUsers reads the name order of every supported locale, builds temporary files through a tree
 * of fan-out printers, and writes one rule holding an item per user, with name alternatives and a
 * user-id tag. uploadFiles then wraps each temporary file in a grammar header and footer, or takes
 * files already on disk in upload-only mode, and uploads them. Many steps poll the captured
 * thread's interrupt flag and return early, and the temporary files are deleted in a finally
 * block.
 */
package com.cisco.user.impl;

import com.cisco.crs.grammar.CRSGrammarContext;
import com.cisco.doc.ConcatenatedDocument;
import com.cisco.doc.Document;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.doc.util.TextDocumentImpl;
import com.cisco.grammar.SystemGrammar;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.locale.AppLocale;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.text.LocaleFormat;
import com.cisco.user.AlternatePronunciationCapability;
import com.cisco.user.NameCapability;
import com.cisco.user.User;
import com.cisco.user.UserException;
import com.cisco.user.UserIterator;
import com.cisco.util.ResourceBundle;
import com.cisco.wfapi.WFException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;

/** Generates the SRGS name grammar files from the user directory and uploads them. */
public class SRGSNameGrammarGenerator implements CRSGrammarContext, LogLevels {
    /**
     * Rule id written by scanUsers and named as the grammar root by uploadGeneratedFile; the two
     * must match.
     */
    private static final String RULE_NAME = "namegrammar";
    /**
     * Base name of both the disk file and the repository file; the variant suffix and EXT are
     * appended, e.g. "NameGrammar" + "RevOsr" + ".grxml".
     */
    private static final String FILE_NAME =
        "NameGrammar";
    /**
     * Relative to the services root; uploadOnlyFile adds the locale string and USER_DIRECTORY to
     * find files already on disk.
     */
    private static final String GRAMMAR_DIRECTORY =
        "Grammars" + File.separator + "system";
    private static final String USER_DIRECTORY = "user";
    private static final String EXT = ".grxml";
    /**
     * The NameOrder class name serves as the resource bundle base name that is looked up for each
     * locale.
     */
    private static final String NAME_ORDER_BUNDLE
        = NameOrder.class.getName();
    /**
     * Any value other than "false" means the locale puts the first name first, which selects the
     * non-Rev files.
     */
    private static final String NAME_ORDER_KEY = "first.name.first";

    /**
     * A user is skipped only when both names match this pair, ignoring case.
     */
    private static final String EXCLUDED_FIRST_NAME = "crs";
    private static final String EXCLUDED_LAST_NAME = "user";

    /**
     * Prefix that marks files with the last name before the first name; upload code tells the two
     * orders apart by testing startsWith(REV).
     */
    private static final String REV = "Rev";
    private static final String OSR_SUFFIX = "Osr";
    private static final String NUANCE_SUFFIX = "Nuance";
    private static final String SISR_2003_SUFFIX = "Sisr2003";

    /**
     * Fan-out to every temporary file; used for markup shared by all variants and for per-user
     * buffering, and its iterator gives the files to upload.
     */
    private IndentingMultiFilePrinter outAll = null;
    /**
     * Fan-out to the first-name-first files; stays null unless setOrderFlags found such a locale.
     */
    private IndentingMultiFilePrinter outNorm = null;
    /**
     * Fan-out to the last-name-first (Rev) files; stays null unless a locale says "false".
     */
    private IndentingMultiFilePrinter outRev = null;
    /**
     * Fan-out for tag-format bit 1, covering both name orders; the next two fields do the same for
     * bits 2 and 4.
     */
    private IndentingMultiFilePrinter outOsr = null;
    private IndentingMultiFilePrinter outNuance = null;
    private IndentingMultiFilePrinter outSisr2003 = null;

    private Log            log;
    /**
     * Counts every directory entry read, excluded and nameless users included, while generated
     * counts only items written; both are logged at DEBUG.
     */
    private int scanned = 0;
    private int generated = 0;

    private boolean uploadOnly = false;     // Don't generate names files, just upload already generated files
    /**
     * Bitmask of tag formats: 1 selects the Osr files, 2 the Nuance files, 4 the Sisr2003 files;
     * generateGrammarFiles rejects 0.
     */
    private int grammarVariants = 0;
    /**
     * Set by setOrderFlags; they decide which temporary files initVariantViews creates and in
     * which orders generateUserEntry writes names.
     */
    private boolean generateNorm = false;
    private boolean generateReverse = false;

    /**
     * Captured when generation starts so that every step of the run can poll the same thread for
     * interruption.
     */
    private com.cisco.executor.Thread curThread = null;

    private SRGSNameGrammarGenerator() {
    }

    /**
     * The constructor only stores the log; nothing is created until generateGrammarFiles runs.
     */
    public SRGSNameGrammarGenerator(Log log) throws WFException {
        this.log = log;
    }

    /**
     * Entry point: validates the variant mask, builds the grammar files unless uploadOnly is set,
     * then uploads, stopping early on interrupt.
     */
    public void generateGrammarFiles(int grammarVariants, boolean uploadOnly) throws WFException {
        try {
            if (grammarVariants == 0) {
                WFException ex = new WFException("No grammar variant specified");
                if (log.isEnabled(DEBUG)) {
                    log.debug("SRGSNameGrammarGenerator.generateGrammarFiles() No grammar variant specified.", ex);
                }
                throw ex;
            }
            // Must be set before any other step, as every helper calls curThread.isInterrupted().
            curThread = com.cisco.executor.Thread.currentThread();
            this.uploadOnly = uploadOnly;
            this.grammarVariants = grammarVariants;
            if (!this.uploadOnly) {
                scanUsers();
                // Closing before upload ends writing to the temporary files, so the upload reads
                // their whole content.
                outAll.close();
            }
            // An interrupted run skips the upload, but the finally block still removes the
            // temporary files.
            if (curThread.isInterrupted()) {
                return;
            }
            uploadFiles();
        } finally {
            // In upload-only mode outAll is never built, so there is nothing to clean up;
            // MultiPrintImpl.close swallows errors, so a second close is harmless.
            if (outAll != null) {
                outAll.close();
                outAll.deleteFile();
            }
        }
    }

    /**
     * Walks the supported locales and sets generateNorm or generateReverse from each locale's
     * name-order value, stopping as soon as both are set. For example, locales reading "true" and
     * "false" set both flags. A missing bundle or key aborts the whole run, and with no supported
     * locales neither flag is set and no files are created.
     */
    private void setOrderFlags() throws WFException {
        AppLocale appLocale = new AppLocale();
        HashSet locales = appLocale.getSupportedLocales();
        Iterator iter = locales.iterator();
        Locale locale = null;
        String normStr = null;

        while (iter.hasNext() &&
                ((!generateNorm) || (!generateReverse))) {
            locale = (Locale) iter.next();
            try {
                ResourceBundle bundle
                    = ResourceBundle.getBundle(NAME_ORDER_BUNDLE, locale);
                normStr = bundle.getString(NAME_ORDER_KEY);
            } catch (MissingResourceException ex) {
                throw new WFException("SRGSNameGrammarGenerator.setOrderFlags(): Exception", ex);
            }

            if (!normStr.equals("false")) {
                generateNorm = true;
            } else {
                generateReverse = true;
            }
            if (curThread.isInterrupted()) {
                return;
            }
        }
    }

    /**
     * Creates one temporary file per enabled name order for a tag format, named suffix or REV +
     * suffix, and registers it with the format view, the order view and outAll. For example, mask
     * 1|4 with both orders gives four files: Osr, RevOsr, Sisr2003 and RevSisr2003.
     */
    private void initVariantViews(IndentingMultiFilePrinter out, String suffix)
            throws WFException {
        IndentingSingleFilePrinter tempPrinter = null;
        if (generateNorm) {
            tempPrinter = new IndentingFilePrinterImpl(suffix);
            out.addPrinter(tempPrinter);
            outNorm.addPrinter(tempPrinter);
            outAll.addPrinter(tempPrinter);
        }
        if (generateReverse) {
            tempPrinter = new IndentingFilePrinterImpl(REV + suffix);
            out.addPrinter(tempPrinter);
            outRev.addPrinter(tempPrinter);
            outAll.addPrinter(tempPrinter);
        }
    }

    /**
     * The order flags must be known before any printers exist, since initVariantViews reads them
     * to decide which files to create.
     */
    private void scanUsers() throws WFException {
        setOrderFlags();
        if (curThread.isInterrupted()) {
            return;
        }

        outAll = new MultiPrintImpl();
        if (generateNorm) {
            outNorm = new MultiPrintImpl();
        }
        if (generateReverse) {
            outRev = new MultiPrintImpl();
        }

        // Each variant view needs outNorm and outRev to be created first, because initVariantViews
        // adds its files to them.
        if ((grammarVariants & 1) != 0) {
            outOsr = new MultiPrintImpl();
            initVariantViews(outOsr, OSR_SUFFIX);
        }
        if ((grammarVariants & 2) != 0) {
            outNuance = new MultiPrintImpl();
            initVariantViews(outNuance, NUANCE_SUFFIX);
        }
        if ((grammarVariants & 4) != 0) {
            outSisr2003 = new MultiPrintImpl();
            initVariantViews(outSisr2003, SISR_2003_SUFFIX);
        }

        // Opens the shared rule and its one-of in every file, three indent levels deep, before any
        // user items are written.
        outAll.increaseIndent();
        outAll.println("<rule id=\"" + RULE_NAME + "\" scope=\"public\">");
        outAll.increaseIndent();
        outAll.println("<one-of>");
        outAll.increaseIndent();
        try {
            UserIterator users = User.getUsers();
            if (curThread.isInterrupted()) {
                return;
            }
            // Each user's markup goes to a per-file buffer that is copied to the file only if
            // generateUserEntry reaches endUser.
            while (users.hasNext()) {
                scanned++;
                User user = (User) users.next();
                generateUserEntry(user);
                if (curThread.isInterrupted()) {
                    return;
                }
                // Drops the buffer of a user who was skipped, for example excluded or without
                // names, so that user's partial item never reaches the files; after endUser it
                // only points each file back at itself.
                outAll.resetUser();
                if (curThread.isInterrupted()){
                    return;
                }
            }

        } catch (UserException ex) {
            throw new WFException("SRGSNameGrammarGenerator.scanUsers(): Exception", ex);
        }

        outAll.decreaseIndent();
        outAll.println("</one-of>");
        outAll.decreaseIndent();
        outAll.println("</rule>");
        outAll.decreaseIndent();

        if (log.isEnabled(DEBUG)) {
            log.debug("SRGSNameGrammarGenerator: Directory entries scanned: " + scanned);
            log.debug("SRGSNameGrammarGenerator: Grammar entries generated: " + generated);
        }
    }

    /**
     * Writes one item for a user: the name alternatives in the right order for each file, then a
     * tag holding the user id in each format's syntax. It returns without endUser when the user is
     * excluded, has no name capability or has no usable name, so scanUsers' resetUser throws the
     * buffered start of the item away.
     */
    private void generateUserEntry(User user) throws WFException {
        String userId = user.getId();
        // Switches every file to a fresh buffer, so nothing written for this user reaches disk
        // until endUser.
        outAll.startUser();
        outAll.println("<item>");
        outAll.increaseIndent();

        NameCapability nCap = null;
        AlternatePronunciationCapability aCap = null;
        String firstName = null;
        String lastName = null;
        try {
            nCap = (NameCapability) user.getCapability(NameCapability.class);
            if (curThread.isInterrupted()) {
                return;
            }
            firstName = nCap.getFirstName();
            lastName = nCap.getLastName();
            // Skips the excluded first/last pair and any first name starting with "Auto_Usr_";
            // equalsIgnoreCase returns false on a null name, so a missing name is not excluded by
            // this test.
            if ((EXCLUDED_FIRST_NAME.equalsIgnoreCase(firstName) &&
                    EXCLUDED_LAST_NAME.equalsIgnoreCase(lastName)) ||
                    ((firstName != null) && firstName.startsWith("Auto_Usr_"))) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("SRGSNameGrammarGenerator.generateUserEntry(): Exclude entry for: " 
                            + firstName + ' ' + lastName + ", " + user);
                }
                return;
            }
            aCap = (AlternatePronunciationCapability)
                user.getCapability(AlternatePronunciationCapability.class);
            if (curThread.isInterrupted()) {
                return;
            }
        } catch (UserException ex) {
            // A user without the capability is only logged, with the stack trace at the finer
            // level, and then skipped.
            if (log.isEnabled(XDEBUG2)) {
                log.debug(XDEBUG2, "SRGSNameGrammarGenerator.generateUserEntry(): "
                        + "Name not found for " + user, ex);
            } else if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "SRGSNameGrammarGenerator.generateUserEntry(): "
                        + "Name not found for " + user);
            }
            return;
        }
        // Builds the first-name and last-name alternative blocks separately, so each name order
        // can put them in its own sequence.
        String[] altNames = aCap.getFirstNames();
        ArrayList firstNames = new ArrayList();
        IndentingBuffer outFirst = getNameList(firstName, altNames, firstNames);

        altNames = aCap.getLastNames();
        ArrayList lastNames = new ArrayList();
        IndentingBuffer outLast = getNameList(lastName, altNames, lastNames);

        // With both names present, the first-name-first files get first then last and the Rev
        // files get last then first; with one name only, the same block goes to every file.
        if ((outFirst != null) && (outLast != null)) {
            if (generateNorm) {
                outFirst.copy(outNorm);
                outLast.copy(outNorm);
            }
            if (generateReverse) {
                outLast.copy(outRev);
                outFirst.copy(outRev);
            }

            if (log.isEnabled(DEBUG)) {
                log.debug("SRGSNameGrammarGenerator: Entry for: " + user
                          + ", First name(s): " + firstNames
                          + ", Last name(s): " + lastNames);
            }
        } else if (outFirst != null) {
            outFirst.copy(outAll);

            if (log.isEnabled(DEBUG)) {
                log.debug("SRGSNameGrammarGenerator: Entry for: " + user
                          + ", First name(s): " + firstNames
                          + ", Last name(s): <none>");
            }
        } else if (outLast != null) {
            outLast.copy(outAll);

            if (log.isEnabled(DEBUG)) {
                log.debug("SRGSNameGrammarGenerator: Entry for: " + user
                          + ", First name(s): <none>"
                          + ", Last name(s): " + lastNames);
            }
        } else {
            if (log.isEnabled(DEBUG)) {
                log.debug("SRGSNameGrammarGenerator.generateUserEntry(): No name information for: " + user);
            }
            return;
        }

        // Every file gets the tag element, but each format view adds only its own content, e.g. an
        // Osr file gets <tag>SIUserid="id"</tag> and a Sisr2003 file gets
        // <tag>$.SIUserid="id"</tag>.
        outAll.print("<tag>");
        if ((grammarVariants & 1) != 0) {
            outOsr.print("SIUserid=\"" + userId + "\"");
        }
        if ((grammarVariants & 2) != 0) {
            outNuance.print("<![CDATA[<SIUserid \"" + userId + "\">]]>");
        }
        if ((grammarVariants & 4) != 0) {
            outSisr2003.print("$.SIUserid=\"" + userId + "\"");
        }
        outAll.println("</tag>");

        outAll.decreaseIndent();
        outAll.println("</item>");
        // Copies each file's buffered item into that file; generated is counted only after this.
        outAll.endUser();
        generated ++;
    }

    /**
     * Cleans the primary name and every alternative with fixName into the caller's names list, so
     * it can be logged, and returns markup for them, or null if no name has a letter. For example,
     * "Jo" with alternative "Joanne" gives <one-of><item>jo</item><item>joanne</item></one-of>,
     * while a single name gives one item with no one-of. Duplicates are kept.
     */
    private IndentingBuffer getNameList(String name, String[] altNames,
            ArrayList names) {
        String temp = null;

        // The primary name, when present, always comes first in the list.
        if ((name != null) && !name.equals("")) {
            temp = fixName(name);
            if (temp != null) {
                names.add(temp);
            }
        }

        if ((altNames != null) && (altNames.length > 0)) {
            for (int i = 0; i < altNames.length; i++) {
                temp = fixName(altNames[i]);
                if (temp != null) {
                    names.add(temp);
                }
            }
        }

        if (names.size() > 0) {
            IndentingBuffer out = new IndentingBufferImpl();

            if (names.size() > 1) {
                out.println("<one-of>");
                out.increaseIndent();
            }
            for (int i = 0; i < names.size(); i++ ) {
                out.print("<item>");
                out.print((String) names.get(i));
                out.println("</item>");
            }
            if (names.size() > 1) {
                out.decreaseIndent();
                out.println("</one-of>");
            }
            return out;
        } else {
            return null;
        }
    }

    /**
     * Keeps only letters, in lower case, and turns each run of other characters into one space,
     * then trims. For example, "O'Brien-Smith" becomes "o brien smith". lastChar starts as a
     * space, so leading non-letters add nothing. Returns null when the input has no letter.
     */
    private String fixName(String name) {
        StringBuffer buf = new StringBuffer();
        char ch = 0;
        boolean hasChar = false;
        char lastChar = ' ';

        for (int i = 0; i < name.length(); i++) {
            ch = name.charAt(i);
            if (Character.isLetter(ch)) {
                buf.append(Character.toLowerCase(ch));
                hasChar = true;
                lastChar = ch;
            } else if (lastChar != ' ') {
                // Setting lastChar to a space stops a second separator from being added until
                // another letter appears.
                buf.append(" ");
                lastChar = ' ';
            }
        }
        // Trim removes the single space that trailing non-letters leave, e.g. "Ann." gives "ann".
        if (hasChar) {
            return buf.toString().trim();
        }
        return null;
    }

    /**
     * Reads each supported locale's name order again and uploads the files for that order, either
     * freshly generated or already on disk.
     */
    private void uploadFiles() throws WFException {
        AppLocale appLocale = new AppLocale();
        HashSet locales = appLocale.getSupportedLocales();
        Iterator iter = locales.iterator();
        Locale locale = null;
        String normStr = null;
        boolean norm = true;

        while (iter.hasNext()) {
            locale = (Locale) iter.next();
            try {
                ResourceBundle bundle
                    = ResourceBundle.getBundle(NAME_ORDER_BUNDLE, locale);
                normStr = bundle.getString(NAME_ORDER_KEY);
            } catch (MissingResourceException ex) {
                throw new WFException("SRGSNameGrammarGenerator.uploadFiles(): Exception", ex);
            }

            // Same rule as setOrderFlags: only the exact value "false" selects the Rev,
            // last-name-first files.
            norm = !normStr.equals("false");
            if (uploadOnly) {
                uploadOnlyLocaleFiles(locale, norm);
            } else {
                uploadGeneratedLocaleFiles(locale, norm);
            }
            if (curThread.isInterrupted()) {
                return;
            }
        }
    }

    /**
     * Picks from all generated files those whose order matches the locale, Rev files when norm is
     * false and the rest when it is true; each is uploaded once per locale.
     */
    private void uploadGeneratedLocaleFiles(Locale locale, boolean norm) throws WFException {
        Iterator iter = outAll.iterator();
        IndentingSingleFilePrinter out = null;
        String suffix = null;

        while (iter.hasNext()) {
            out = (IndentingSingleFilePrinter) iter.next();
            suffix = out.getSuffix();
            if ((norm && !suffix.startsWith(REV)) ||
                    (!norm && suffix.startsWith(REV))) {
                uploadGeneratedFile(suffix, locale, out.getFile());
            }
        }
    }

    /**
     * In upload-only mode the file names are rebuilt from the variant mask, since no printers
     * exist; e.g. a last-name-first locale with bit 2 uploads NameGrammarRevNuance.grxml.
     */
    private void uploadOnlyLocaleFiles(Locale locale, boolean norm) throws WFException {
        String revSuffix = norm ? "" : REV;

        if ((grammarVariants & 1) != 0) {
            uploadOnlyFile(revSuffix + OSR_SUFFIX, locale);
            if (curThread.isInterrupted()) {
                return;
            }
        }
        if ((grammarVariants & 2) != 0) {
            uploadOnlyFile(revSuffix + NUANCE_SUFFIX, locale);
            if (curThread.isInterrupted()) {
                return;
            }
        }
        if ((grammarVariants & 4) != 0) {
            uploadOnlyFile(revSuffix + SISR_2003_SUFFIX, locale);
            if (curThread.isInterrupted()) {
                return;
            }
        }
    }
    
    /**
     * Uploads a file already under <root>/Grammars/system/<locale>/user as it is, with no grammar
     * header added; a file that is missing is only logged and skipped.
     */
    private void uploadOnlyFile(String suffix, Locale locale) throws WFException {
        if (log.isEnabled(DEBUG)) {
            log.debug("SRGSNameGrammarGenerator.uploadOnlyFile(): "
                    + "Uploading for locale: " + locale + ", variant: " + suffix);
        }
        File uploadFile = new File(Services.getServices().getRoot() + File.separator
                + GRAMMAR_DIRECTORY + File.separator + locale.toString()
                + File.separator + USER_DIRECTORY, FILE_NAME + suffix + EXT);
        if (!uploadFile.exists()) {
            if (log.isEnabled(DEBUG)) {
                log.debug("SRGSNameGrammarGenerator.uploadOnlyFile(): Upload-only file does not exist: " + uploadFile);
            }
            return;
        }
        if (log.isEnabled(DEBUG)) {
            log.debug("SRGSNameGrammarGenerator.uploadOnlyFile(): Uploading existing file: " + uploadFile);
        }
        Document doc = new FileDocumentImpl(uploadFile);
        uploadDocument(locale, suffix, doc);
    }

    /**
     * Uploads a temporary file as a complete grammar: an XML header and grammar element, the
     * file's rule markup, then the closing tag, joined as one document without copying the file.
     */
    private void uploadGeneratedFile(String suffix, Locale locale, File inFile)
            throws WFException {
        if (log.isEnabled(DEBUG)) {
            log.debug("SRGSNameGrammarGenerator.uploadGeneratedFile(): "
                    + "Uploading for locale: " + locale + ", variant: " + suffix);
        }
        // Add the grammar container
        String localeHeader = LocaleFormat.parseRFC1766Locale(locale);
        IndentingBuffer out = new IndentingBufferImpl();

        // The declared encoding must match the ISO-8859-1 writer that IndentingFilePrinterImpl
        // uses for the temporary files.
        out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        out.println("<grammar xml:lang=\"" + localeHeader + "\" version=\"1.0\"");
        out.println("         xmlns=\"http://www.w3.org/2001/06/grammar\"");
        // endsWith matches Rev names too, e.g. "RevOsr" gets swi-semantics/1.0; Sisr2003 files
        // fall through to semantics/1.0.
        if (suffix.endsWith(NUANCE_SUFFIX)) {
            out.println("         tag-format=\"nuance\"");
        } else if (suffix.endsWith(OSR_SUFFIX)){
            out.println("         tag-format=\"swi-semantics/1.0\"");
        } else {
            out.println("         tag-format=\"semantics/1.0\"");
        }
        out.println("         root=\"" + RULE_NAME + "\">");
        Document head = new TextDocumentImpl(out.toString());
        Document body = new FileDocumentImpl(inFile);
        out = new IndentingBufferImpl();
        out.println("</grammar>");

        Document tail = new TextDocumentImpl(out.toString());
        Document[] docs = new Document[3];

        docs[0] = head;
        docs[1] = body;
        docs[2] = tail;
        Document doc = new ConcatenatedDocument(docs);
        uploadDocument(locale, suffix, doc);
    }

    /**
     * Uploads a document to the repository file named after the locale and suffix, under the user
     * folder, acting as the system user; any failure is wrapped in a WFException.
     */
    private void uploadDocument(Locale locale, String suffix, Document doc)
            throws WFException {
        // Checked again here because each upload is a separate step that cancellation should stop.
        if (curThread.isInterrupted()) {
            return;
        }
        User user = User.getSystemUser();
        com.cisco.file.File file = new com.cisco.file.File(SystemGrammar.class, locale.toString(),
            File.separator + USER_DIRECTORY + File.separator, FILE_NAME + suffix + EXT);
        com.cisco.file.File.Controller controller = file.getController(user);
        if (log.isEnabled(DEBUG)) {
            log.debug("SRGSNameGrammarGenerator.uploadDocument(): "
                    + "Uploading to repository file : " + File.separator + "System"
                    + File.separator + locale.toString() + File.separator
                    + USER_DIRECTORY + File.separator + FILE_NAME + suffix + EXT);
        }
        try {
            controller.upload(doc, true);
        } catch (Exception ex) {
            if (log.isEnabled(DEBUG)) {
                log.debug("SRGSNameGrammarGenerator.uploadDocument(): ", ex);
            }
            throw new WFException("SRGSNameGrammarGenerator.uploadDocument(): ", ex);
        }
    }

    /**
     * Common printing operations that let a buffer, a single file or a fan-out of files be used
     * the same way.
     */
    private interface IndentingPrinter {
        void println(String line);

        void print(String line);

        void increaseIndent();

        void decreaseIndent();

        void close();
    }

    /**
     * In-memory printer whose text can be replayed line by line into another printer.
     */
    private interface IndentingBuffer extends IndentingPrinter {
        public void copy(IndentingPrinter out) throws WFException;

        public String toString();
    }

    /**
     * A file printer that can hold back one user's output: startUser begins buffering, endUser
     * writes the buffer out, resetUser drops it.
     */
    private interface IndentingFilePrinter extends IndentingPrinter {
        public void startUser();

        public void endUser() throws WFException;

        public void resetUser();

        public void deleteFile();
    }

    /**
     * One temporary file; its suffix identifies the tag format and name order when uploading.
     */
    private interface IndentingSingleFilePrinter extends IndentingFilePrinter {
        public File getFile();

        public String getSuffix();
    }

    /**
     * Fan-out printer: each call is passed on to every registered file printer.
     */
    private interface IndentingMultiFilePrinter extends IndentingFilePrinter {
        public void addPrinter(IndentingSingleFilePrinter printer);

        public Iterator iterator();
    }


    /**
     * Adapts an IndentingPrintWriter with a four-space indent; setWriter must run before any other
     * method, or out stays null.
     */
    private class IndentingPrinterImpl implements IndentingPrinter {
        private static final String PATTERN = "    ";
        private IndentingPrintWriter out = null;

        protected IndentingPrinterImpl() {
        }

        protected IndentingPrinterImpl(Writer writer) {
            setWriter(writer);
        }

        public void setWriter(Writer writer) {
            out = new IndentingPrintWriter(new PrintWriter(writer), PATTERN);
        }

        public void close() {
            out.close();
        }

        public void print(String line) {
            out.print(line);
        }

        public void println(String line) {
            out.println(line);
        }

        public void increaseIndent() {
            out.increaseIndent();
        }

        public void decreaseIndent() {
            out.decreaseIndent();
        }
    }

    private class IndentingBufferImpl
            extends IndentingPrinterImpl implements IndentingBuffer {
        /**
         * Field initializers run before the constructor body, so sw already exists when
         * setWriter(sw) is called.
         */
        StringWriter sw = new StringWriter();

        public IndentingBufferImpl() {
            super();
            setWriter(sw);
        }

        /**
         * Replays the buffered text into the target through println, one line at a time.
         */
        public void copy(IndentingPrinter out) throws WFException {
            BufferedReader in =
                    new BufferedReader(new StringReader(sw.toString()));
            String line = null;

            try {
                while ((line = in.readLine()) != null) {                           
                    out.println(line);
                }
            } catch (IOException ex) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("SRGSNameGrammarGenerator.IndentingBufferImpl.copy(): Unexpected exception", ex);
                }
                throw new WFException("SRGSNameGrammarGenerator.IndentingBufferImpl.copy(): Unexpected exception", ex);
            }
        }

        public String toString() {
            return sw.toString();
        }
    }

    /**
     * One temporary file with a switchable target: out is normally the file printer and becomes a
     * per-user buffer between startUser and endUser or resetUser.
     */
    private class IndentingFilePrinterImpl implements IndentingSingleFilePrinter {
        private File file = null;
        private String suffix = null;
        private IndentingPrinter out = null;
        private IndentingPrinter outFile = null;
        private static final String TMP_DIR = "temp";
        private File tmpDir = null;

        /**
         * Creates the temporary file and opens an ISO-8859-1 buffered writer on it; out starts as
         * the file printer.
         */
        public IndentingFilePrinterImpl(String suffix) throws WFException {
            this.suffix = suffix;
            createTmpFile();
            try {
                outFile = new IndentingPrinterImpl(new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1")));
            } catch (IOException ex) {
                throw new WFException("SRGSNameGrammarGenerator.IndentingFilePrinterImpl.<ctor>: Exception", ex);
            }
            out = outFile;
        }

        /**
         * Builds a file name from the current time in milliseconds, the '@' and hash part of this
         * object's default toString, the suffix and ".txt", e.g. "<millis>@<hash>Osr.txt", under
         * <root>/temp. An existing file of that name is deleted and recreated empty.
         */
        private void createTmpFile() throws WFException {
            createTmpDir();
            int index = toString().lastIndexOf("@");
            long time = System.currentTimeMillis();
            String fileName = Long.toString(time) + toString().substring(index) + suffix + ".txt";
            file = new File(tmpDir, fileName);
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException ex) {
                throw new WFException("SRGSNameGrammarGenerator.IndentingFilePrinterImpl.createTmpFile(): Exception", ex);
            }
        }

        /**
         * Creates the temp directory under the services root if it does not exist, and throws if
         * it cannot be created.
         */
        private void createTmpDir() throws WFException {
            synchronized (IndentingFilePrinterImpl.class) {
                if (tmpDir != null) {
                    return;
                }
                tmpDir = new File(Services.getServices().getRoot(), TMP_DIR + File.separator);
                if (!tmpDir.exists() && !tmpDir.mkdirs()) {
                    throw new WFException("IndentingFilePrinterImpl.createTmpDir(): Failed to create temporary directory " + tmpDir);
                }
            }
        }

        public String getSuffix() {
            return suffix;
        }

        /**
         * Any output since the last endUser or resetUser that still sits in the old buffer is
         * discarded by the switch.
         */
        public void startUser() {
            out = new IndentingBufferImpl();
        }

        /**
         * Only copies when a user is being buffered, so a second call without startUser does
         * nothing.
         */
        public void endUser() throws WFException {
            if (out instanceof IndentingBuffer) {
                ((IndentingBuffer) out).copy(outFile);
                out = outFile;
            }
        }

        public void resetUser() {
            out = outFile;
        }

        /**
         * Closes the current target first, then deletes the file, except while DEBUG logging is
         * enabled, when the file stays on disk.
         */
        public void deleteFile() {
            close();
            if (!log.isEnabled(DEBUG)) {
                file.delete();
            }
        }

        public File getFile() {
            return file;
        }

        public void println(String line) {
            out.println(line);
        }

       public void print(String line) {
            out.print(line);
        }

        public void increaseIndent() {
            out.increaseIndent();
        }

        public void decreaseIndent() {
            out.decreaseIndent();
        }

        public void close() {
            out.close();
        }
    }

    /**
     * Keeps its printers in insertion order; the same file printer can sit in several fan-outs,
     * one per role, but appears only once in outAll.
     */
    private class MultiPrintImpl implements IndentingMultiFilePrinter {
        private ArrayList printers = new ArrayList();

        public void addPrinter(IndentingSingleFilePrinter printer) {
            printers.add(printer);
        }

        public Iterator iterator() {
            return printers.iterator();
        }

        public void println(String line) {
            Iterator iter = printers.iterator();
            while (iter.hasNext()) {
                ((IndentingFilePrinter) iter.next()).println(line);
            }
        }

       public void print(String line) {
            Iterator iter = printers.iterator();
            while (iter.hasNext()) {
                ((IndentingFilePrinter) iter.next()).print(line);
            }
        }

        public void increaseIndent() {
            Iterator iter = printers.iterator();
            while (iter.hasNext()) {
                ((IndentingFilePrinter) iter.next()).increaseIndent();
            }
        }

        public void decreaseIndent() {
            Iterator iter = printers.iterator();
            while (iter.hasNext()) {
                ((IndentingFilePrinter) iter.next()).decreaseIndent();
            }
        }

        /**
         * Errors are ignored for each printer, so one failing file does not stop the others from
         * closing.
         */
        public void close() {
            Iterator iter = printers.iterator();
            while (iter.hasNext()) {
                try {
                    ((IndentingFilePrinter) iter.next()).close();
                } catch (Exception e) {
                }
            }
        }

        public void startUser() {
            Iterator iter = printers.iterator();
            while (iter.hasNext()) {
                ((IndentingFilePrinter) iter.next()).startUser();
            }
        }

        /**
         * Unlike close and deleteFile, a WFException here stops the loop and reaches the caller,
         * leaving later printers unflushed.
         */
        public void endUser() throws WFException {
            Iterator iter = printers.iterator();
            while (iter.hasNext()) {
                ((IndentingFilePrinter) iter.next()).endUser();
            }
        }

        public void resetUser() {
            Iterator iter = printers.iterator();
            while (iter.hasNext()) {
                ((IndentingFilePrinter) iter.next()).resetUser();
            }
        }

        /**
         * Errors are ignored per printer, so the rest of the files are still removed.
         */
        public void deleteFile() {
            Iterator iter = printers.iterator();
            while (iter.hasNext()) {
                try {
                    ((IndentingFilePrinter) iter.next()).deleteFile();
                } catch (Exception e) {
                }
            }
        }
    }
}
