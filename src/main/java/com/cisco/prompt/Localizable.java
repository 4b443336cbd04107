package com.cisco.prompt;

import java.util.Locale;

/**
 * A prompt whose content depends on a locale.
 */
public interface Localizable
{
    /**
     * In NamePrompt, null means no locale is tried before the context's.
     */
    public void setLocale(Locale locale);
}
