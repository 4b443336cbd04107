package com.cisco.user.impl;

import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.GrammarMatchingException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.DialableNameCapability;
import com.cisco.user.DialableNameGrammar;
import com.cisco.user.DialableNameResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Matches a digit prefix against the dialable names of every user known to the file user manager.
 */
public class FileDialableNameGrammar extends DialableNameGrammar implements com.cisco.manager.impl.Constants, LogLevels, Mnemonics {

    
  /**
   * For serializable.
   */
  private static final long serialVersionUID = 1L;

  private static Log log = Log.getLog("USER_MGR");
    
  public FileDialableNameGrammar() {
  }
    
  /**
   * @param locale The locale.
   */
  public FileDialableNameGrammar(Locale locale) {
    super(locale);
  }

  /**
   * Returns the DialableNameResult s that match the given digits prefix.
   * The method does not return null, and if no DialableNameResult s are found,
   * a GrammarMatchingException is thrown.  
   * @exception GrammarException runtime exception thrown if no matches are found.
   */
  public DialableNameResult matches(String digits, GrammarContext context) throws GrammarException {
    log.debug("FileDialableNameGrammar.matches(" + digits + ", " + context + ") called");
    if(digits == null)
      throw new NullPointerException("FileDialableNameGrammar.matches(" + digits + ", " + context +
          ") - digits is null");
    Map matchingUsers = new HashMap(10);
    // Each name is converted to digits on every call; the digit form is kept in the result so
    // narrower matches need not convert again.
    for(Iterator usersIter = FileUserManagerImpl.userManagerImpl.users.keySet().iterator(); usersIter.hasNext(); ) {
      String userId = (String) usersIter.next();
      String dialableName =
          FileUserManagerImpl.getValFromDatastore(userId, FileDialableNameCapabilityImpl.DIALABLE_NAME, true);
      if(dialableName != null) {
        String digitDialableName = DialableNameCapability.toDigit(dialableName);
        // An empty digits string matches every user that has a dialable name.
        if(digitDialableName.startsWith(digits))
          matchingUsers.put(userId, digitDialableName);
      }
    }
    // No match raises GrammarMatchingException rather than returning an empty result.
    if(matchingUsers.isEmpty())
      throw new GrammarMatchingException("FileDialableNameGrammar.matches(" + digits + ", " + context + ") - no matches");
    return new FileDialableNameResult(this, digits, matchingUsers);
  }
  
}
