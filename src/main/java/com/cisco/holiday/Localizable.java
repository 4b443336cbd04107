package com.cisco.holiday;

import java.util.Locale;

/**
 * Something whose content depends on a locale chosen afterwards.
 */
public interface Localizable
{
    /**
     * Set before use, since what the content resolves to depends on it.
     */
    void setLocale(Locale locale);
}
