package com.cisco.prompt;

import com.cisco.app.SimpleApplicationContext;

import java.util.Locale;

/**
 * A prompt context over a list of locales and a map of values.
 */
public class SimplePromptContext extends SimpleApplicationContext implements PromptContext
{
    public SimplePromptContext(Locale locale)
    {
        super(locale);
    }

    public SimplePromptContext(Locale[] locales)
    {
        super(locales);
    }

    public String toString()
    {
        // Shows the id and the locales in order, e.g. PromptContext[id=3,locales=[fr_FR, en_US]].
        return "PromptContext[id=" + super.getId() + ",locales=" + java.util.Arrays.asList(getLocales()) + "]";
    }
}
