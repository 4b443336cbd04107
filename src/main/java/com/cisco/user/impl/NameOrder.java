package com.cisco.user.impl;

import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * NameOrder is a resource bundle containing information on
 * how to parse a user's full name.
 *
 * It gets set to true if the user's first name precedes his
 * last name in fullname string.
 *
 * It gets set to false if the user's last name precedes
 * his first name in fullname string.
 *
 * @see ListResourceBundle
 */
public class NameOrder extends ListResourceBundle {

  /**
   * Constructor.
   * Sets the locale manually.
   */
  public NameOrder() {
    // The locale is pinned to Locale.US so this bundle stands as the English contents whatever the
    // default locale is.
    super(Locale.US);
  }

  /**
   * Overriding class used to get the contents of this bundle.
   *
   * @return the Object array of ENGLISH resource contents
   */
  protected final Object[][] getContents() {
    // This returns the shared static array itself, not a copy. The value for "first.name.first" is
    // the string "true", not a Boolean, so whoever reads it has to parse it.
    return contents;
  }

  /**
   * internal resource of English contents.
   */
  private static final Object[][] contents = {
    {"first.name.first", "true"},
  };

}
