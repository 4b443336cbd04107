/*
 * Maps a locale to a system prompt that speaks its language. appendTo takes the first argument,
 * either a Locale or any other value turned into a string and parsed with
 * LocaleFormat.parseLocale. It then plays the prompt for that locale's language code, with the
 * prompt name built as gen\language\ plus the code.
 */
package com.cisco.prompt.impl.gen.language;

import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.LocaleFormat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageGenerator implements PromptGenerator {

    /**
     * Static, so all instances share it. Entries are only added, keyed by Locale.getLanguage(), so
     * locales that differ only in country reuse one prompt.
     */
    private static Map map = new HashMap();

    protected static Playable getPlayable(Locale locale) {
        String language = locale.getLanguage();
        Playable p = (Playable) map.get(language);

        if (p == null) {
            synchronized (map) {
                p = new SystemPrompt("gen\\language\\" + language,
                        LocaleFormat.getDisplayLanguage(locale, Locale.US));
                map.put(language, p);
            }
        }

        return p;
    }

    protected static Playable getPlayable(String locale) {
        return getPlayable(LocaleFormat.parseLocale(locale));
    }

    public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
        throws PromptException {
        // A null or empty argument array appends nothing, and arguments after the first are
        // ignored.
        if ((args != null) && (args.length >= 1)) {
            Object o = args[0];
            Playable p;
            // check if Object is a Local or Object is a String code
            if (o instanceof Locale) {
                p = getPlayable((Locale) o);
            } else {
                p = getPlayable(String.valueOf(o));
            }

            p.appendTo(queue, context);
        }
    }
}
