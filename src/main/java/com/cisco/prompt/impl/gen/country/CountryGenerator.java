/*
 * Turns a locale argument into a spoken country-name prompt, keeping one prompt per country code
 * in a static map that all instances share. appendTo takes a Locale as is, or parses the string
 * form of any other object as a locale, then looks up or builds the prompt and appends it to the
 * queue.
 */
package com.cisco.prompt.impl.gen.country;

import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.LocaleFormat;
import com.cisco.util.SoftHashMap;

import java.util.Locale;
import java.util.Map;

public class CountryGenerator implements PromptGenerator {

  private static Map map = new SoftHashMap(10);

  protected static Playable getPlayable(Locale locale) {
    String country = locale.getCountry();
    Playable p = (Playable)map.get(country);
    if (p == null) {
      synchronized (map) {
        // The prompt path ends in the locale's country code, and the second argument is the
        // country name rendered for Locale.US.
        p = new SystemPrompt("gen\\country\\" + country, LocaleFormat.getDisplayCountry(locale, Locale.US));
        map.put(country, p);
      }
    }
    return p;
  }

  protected static Playable getPlayable(String locale) {
    return getPlayable(LocaleFormat.parseLocale(locale));
  }

  public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
    // A null or empty argument array adds nothing to the queue.
    if (args == null || args.length < 1)
      return;

    Object o = args[0];
    Playable p;

    if (o instanceof Locale)
      p = getPlayable((Locale)o);

    else
      p = getPlayable(String.valueOf(o));

    p.appendTo(queue, context);
  }
}
