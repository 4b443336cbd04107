package com.cisco.user.impl;

import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.GrammarMatchingException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.DialableNameGrammar;
import com.cisco.user.DialableNameResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One step of digit-by-digit name matching; matches builds a new result and leaves this one
 * unchanged.
 */
public class FileDialableNameResult implements DialableNameResult, com.cisco.manager.impl.Constants, LogLevels, Mnemonics {

    
  private static Log log = Log.getLog("USER_MGR");
  
  private DialableNameGrammar grammar;
  private String digits;
  /**
   * User id mapped to that user's dialable name already converted to digits.
   */
  private Map matchingUsers;

  /**
   * @param grammar the grammar.
   * @param digits the digits so far.
   * @param matchingUsers map of user names that match the digits so far, mapped to their respective digit dialable names.
   */
  public FileDialableNameResult(DialableNameGrammar grammar,
                                String digits,
                                Map matchingUsers) {
    this.grammar = grammar;
    this.digits = digits;
    this.matchingUsers = matchingUsers;
  }
  
  private FileDialableNameResult() {
  }

  
  /**
   * Get the grammar associated with this DialableNameResult.
   * @return the DialableNameGrammar.
   */
  public DialableNameGrammar getGrammar() {
    return grammar;
  }
  
    
  /**
   * Returns the size.
   * @return the size.
   */
  public int size() {
    return matchingUsers.size();
  }
  
    
  /**
   * Get the digits so far that are recognised.
   * @return the digits so far.
   */
  public String getDigits() {
    return digits;
  }

  
  /**
   * Get the an iterator over usernames that match the digits so far.  The implementation can cache the
   * usernames internally.
   * @return an iterator over users that match the digits so far.
   */
  public Iterator getUsers() {
    final Iterator matchingUsersIter = matchingUsers.keySet().iterator();
    return new Iterator() {

      public boolean hasNext() {
        return matchingUsersIter.hasNext();
      }

      public Object next() {
        return matchingUsersIter.next();
      }

      // remove does nothing, so the match set cannot be shrunk through this iterator.
      public void remove() { }
      
    };
  }

  /**
   * Get the nth username that matches the digits so far.  The implementation can cache this value internally.
   * @param index a zero based index into the matched usernames.
   * @return the username in the given index position.
   * @exception IndexOutOfBoundsException the index is out of range.
   */
  public String getUser(int index) {
    // Index order is the map's key iteration order, which stays the same between calls only while
    // the map is unchanged; this class never modifies it after construction.
    Iterator matchingUsersIter = matchingUsers.keySet().iterator();
    for(int i = 0; matchingUsersIter.hasNext(); i++) {
      Object user = matchingUsersIter.next();
      if(index == i) return (String) user;
    }
    throw new IndexOutOfBoundsException("FileDialableNameResult.getUser(" + index + ')');
  }

  /**
   * Make a more specific DialableNameResult by specifying more digits. Returns the DialableNameResult s that match the given digits prefix.
   * The method does not return null, and if no DialableNameResult s are found,
   * a GrammarMatchingException is thrown.  
   * @param digits the digits to match.
   * @param context the user's context, in which to run the match.
   * @return the more specific DialableNameResult that contains all names that match the input.
   * @exception NullPointerException digits is null.
   * @exception GrammarMatchingException runtime exception thrown if no matches are found.
   * @exception GrammarException runtime exception thrown if the given digits are not in the grammar.
   */
  public DialableNameResult matches(String digits, GrammarContext context) throws GrammarException {
    log.debug("FileDialableNameResult.matches(" + digits + ',' + context + ") called");
    if(digits == null)
      throw new NullPointerException("FileDialableNameResult.matches(" + digits + ',' + context + ") - digits is null");
    Map newMatchingUsers = new HashMap(10);
    // The new digits extend those already matched: with "52" so far and "7" given, names are
    // tested against "527", and the new result records "527".
    String prefix = this.digits + digits;
    for(Iterator matchingUsersIter = matchingUsers.keySet().iterator(); matchingUsersIter.hasNext(); ) {
      String userId = (String) matchingUsersIter.next();
      String digitName = (String) matchingUsers.get(userId);
      // Only users already in this result are checked, so the datastore is not read again.
      if(digitName.startsWith(prefix))
        newMatchingUsers.put(userId, digitName);
    }
    if(newMatchingUsers.isEmpty())
      throw new GrammarMatchingException("FileDialableNameResult.matches(" + digits + ',' + context + ") - no matches");   
    return new FileDialableNameResult(grammar, prefix, newMatchingUsers);
  }  

}
