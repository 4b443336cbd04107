package com.cisco.doc.util;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Finds the file of a name (a prompt, a grammar) in a repository directory: under the directory
 * of each locale in turn, then of its less specific locales, and after the last locale under the
 * default directory.
 */
public final class LocaleFileFinder
{
    private LocaleFileFinder()
    {
    }

    /**
     * Looks for the name as given, else with one of the extensions.
     *
     * @param localeName set to the locale the file was found under ("" for the default one)
     * @return the file, or null when dir is null or no file is found
     */
    public static File find(File dir, String name, Locale[] locales, String defaultDir, String[] exts,
        StringBuffer localeName)
    {
        // Both separator styles are accepted and leading separators removed, so "/en/a.wav" is
        // looked up as a relative name.
        name = name.trim().replace('\\', File.separatorChar).replace('/', File.separatorChar);
        while (name.startsWith(File.separator)) {
            name = name.substring(1);
        }
        // dir null returns null at once; the locales must not contain null.
        for (int i = 0; dir != null && i < locales.length; i++) {
            localeName.setLength(0);
            localeName.append(locales[i].toString());
            // A locale with an empty string form uses the default directory.
            String localeStr = localeName.length() == 0 ? defaultDir : localeName.toString();
            // Only the last locale falls back to the default directory, and only when it isn't
            // already the default.
            boolean includeBase = i == locales.length - 1 && localeName.length() > 0;
            while (localeStr != null) {
                File base = new File(dir, localeStr);
                // e = -1 tries the name as given before the extensions.
                for (int e = -1; e < exts.length; e++) {
                    File file = new File(base, e < 0 ? name : name + exts[e]);
                    // A file that resolves outside the locale directory, e.g. through "..", is not
                    // returned.
                    if (file.isFile() && inside(base, file)) {
                        return file;
                    }
                }
                // E.g. en_US_x, then en_US, then en.
                int j = localeStr.lastIndexOf('_');
                if (j != -1) {
                    localeStr = localeStr.substring(0, j);
                    // Keeps localeName equal to the directory being searched.
                    localeName.setLength(j);
                } else if (includeBase) {
                    includeBase = false;
                    localeStr = defaultDir;
                    localeName.setLength(0);
                } else {
                    localeStr = null;
                }
            }
        }
        return null;
    }

    private static boolean inside(File dir, File file)
    {
        try {
            // The appended separator keeps "/r/en" from matching files under "/r/en_US".
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
