/*
 * Keeps two locales for the user, one spoken and one written, which may differ. Each is null until
 * set, and neither setter checks its value.
 */
package com.cisco.user;

import java.util.Locale;

/**
 * The locales the user speaks and writes.
 */
public abstract class LocalizationCapability extends Capability {

    private static final long serialVersionUID = 1L;

    /**
     * The language the user speaks, as opposed to the written locale below.
     */
    private Locale spokenLocale = null;
    private Locale writtenLocale = null;

    protected LocalizationCapability(String type) {
        super(type);
    }

    public Locale getSpokenLocale() {
        return spokenLocale;
    }

    public void setSpokenLocale(Locale spokenLocale) {
        this.spokenLocale = spokenLocale;
    }

    public Locale getWrittenLocale() {
        return writtenLocale;
    }

    public void setWrittenLocale(Locale writtenLocale) {
        this.writtenLocale = writtenLocale;
    }
}
