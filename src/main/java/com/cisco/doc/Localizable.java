package com.cisco.doc;

import java.util.Locale;

/**
 * An object whose content depends on a locale.
 */
public interface Localizable
{
    public void setLocale(Locale locale);

    /** @return the object for the locale set, which may itself be Localizable */
    public Object resolve();
}
