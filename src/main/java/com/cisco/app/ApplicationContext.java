package com.cisco.app;

import java.util.Locale;

/**
 * The context a prompt, grammar or document is resolved in: an id and the locales to try, the
 * latest override first.
 */
public interface ApplicationContext
{
    int getId();

    Object getImplId();

    Locale getLocale();

    Locale[] getLocales();

    void addOverride(Locale locale);

    void removeOverride();
}
