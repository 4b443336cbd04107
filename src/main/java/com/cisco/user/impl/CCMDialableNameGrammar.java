/*
 * Looks up active users whose aakeypadmapping value starts with dialed digits, then lets callers
 * narrow the match one digit at a time. matches runs a single AXL SQL prefix query and wraps the
 * rows in a CCMDialableNameResult. That result's own matches appends more digits and refilters the
 * same rows in memory, without a new query. Counting, indexed lookup and the iterator all scan
 * rows with startsWith against the result's digits. Serialization writes only a version int, and
 * the transient manager is fetched again when the object is read back.
 */
package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.GrammarMatchingException;
import com.cisco.log.LogLevels;
import com.cisco.user.DialableNameGrammar;
import com.cisco.user.DialableNameResult;
import com.cisco.user.UserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;

class CCMDialableNameGrammar extends DialableNameGrammar implements Constants,
      Mnemonics, LogLevels
{

  /**
   * Fixed serial id, so streams written by this class stay readable as long as the version int
   * below also matches.
   */
  private static final long serialVersionUID = 6775524323387456427L;

  /**
   * Written as the first int of the serialized form and compared on read to pick the read path.
   */
  private static final int CURRENT_VERSION = 1;
  
  /**
   * Transient, so it is not part of the stream, and field initializers do not run on
   * deserialization; readObjectCurrentVersion sets it again.
   */
  private transient CCMUserManagerImpl mgr = CCMUserManagerImpl.getInstance();

  public CCMDialableNameGrammar()
  {
    this( (Locale) null );
  }

  /**
   * @param locale
   *          Locale of the grammar (may be <code>null</code>).
   */
  public CCMDialableNameGrammar( Locale locale )
  {
    super( locale );
  }

  public DialableNameResult matches( String digits, GrammarContext context )
    throws GrammarException
  {
    // Checked first so the debug string is only built when DEBUG logging is on.
    if ( ((CCMUserManagerImpl) mgr).log.isEnabled( DEBUG ) )
    {
      ((CCMUserManagerImpl) mgr).log.debug( "Entered: " + "CCMDialableNameGrammar.matches" + '('
            + digits + ", " + context + ')' );
    }

    // The LIKE 'digits%' clause does the first prefix filter in the database, limited to rows with
    // tkuserprofile 1 and status 1; quotes in digits are escaped before they go into the literal.
    String sql = "SELECT eu.userid, eu.pkid, ca.aakeypadmapping, ca.aapromptname"
          + " FROM enduser AS eu INNER JOIN crsapplication AS ca ON ca.fkenduser = eu.pkid"
          + " WHERE eu.tkuserprofile = 1 AND eu.status = 1 AND ca.aakeypadmapping LIKE '"
          + ( digits == null ? null : CCMUserManagerImpl.escapeQuotes( digits ) ) + "%'";

    AXLSQLQueryResult result;

    try
    {
      result = mgr.runAxlSqlQuery( sql );
    }
    catch ( UserException ex )
    {
      // Keeps the UserException as the cause so callers see the query failure through the grammar
      // API.
      throw new GrammarException( "Exception during query", ex );
    }

    // An empty row set is reported as a matching failure, so this method never returns a result
    // with zero rows.
    if ( result.size() == 0 )
    {
      throw new GrammarMatchingException(
            "No user matched the specified digits: " + digits );
    }

    // The rows are handed over as they are; the match count is only worked out on the first size()
    // call.
    return new CCMDialableNameResult( digits, result );
  }

  private int getVersionID()
  {
    return CURRENT_VERSION;
  }

  // ---------------------------- Serialization support -----------------------

  private void readObject( ObjectInputStream in ) throws IOException,
        ClassNotFoundException
  {
    // Read the class version from the stream.
    int objectVersion = in.readInt();

    // Run the appropriate reading method for this version.
    if ( objectVersion == getVersionID() )
    {
      // Only the current version reattaches the manager singleton.
      readObjectCurrentVersion( in );
    }
    else
    {
      // Any other version reads nothing further and leaves mgr unset.
      readObjectIncompatibleVersion( objectVersion, in );
    }
  }

  private void readObjectCurrentVersion( ObjectInputStream in )
        throws IOException, ClassNotFoundException
  {
    // Get a reference to the manager singleton.
    mgr = CCMUserManagerImpl.getInstance();
  }

  private void readObjectIncompatibleVersion( int versionID,
        ObjectInputStream in ) throws IOException, ClassNotFoundException
  {
    // Incompatible versions are ignored.
  }

  /**
   * Writes the version int and nothing else, since the class has no other instance state to save.
   */
  private void writeObject( ObjectOutputStream out ) throws IOException
  {
    // Write the class version to the stream.
    out.writeInt( getVersionID() );

    // Run the appropriate writing method for this version.
    writeObjectCurrentVersion( out );
  }

  private void writeObjectCurrentVersion( ObjectOutputStream out )
        throws IOException
  {
    // Nothing besides the versionID.
  }

  // ----------------------------- Inner Classes ------------------------------

  private class CCMDialableNameResult implements DialableNameResult
  {
    /**
     * Prefix that every row's keypad value is tested against; a chained result holds the longer,
     * combined prefix.
     */
    private String digits      = null;

    /**
     * Query rows from the first grammar match, shared by all results chained from it.
     */
    private AXLSQLQueryResult  result      = null;

    /**
     * Cached match count; -1 means size() has not counted yet.
     */
    private int                matches     = -1;

    /**
     * Index of the aakeypadmapping column; -1 means it has not been looked up yet.
     */
    private int                keypadCol   = -1;

    @SuppressWarnings( "unused" )
    private CCMDialableNameResult()
    {
      throw new IllegalStateException( "Cannot use default ctor" );
    }

    @SuppressWarnings( "synthetic-access" )
    public CCMDialableNameResult( String digits, AXLSQLQueryResult result )
    {
      // Passes -1 so the column index is looked up lazily on first use.
      this( digits, result, -1 );
    }

    /**
     * Constructor used by {@link #matches(String, GrammarContext) matches()}
     * to reuse the parent's query result and keypad column.
     */
    @SuppressWarnings( "synthetic-access" )
    public CCMDialableNameResult( String digits, AXLSQLQueryResult result,
          int keypadCol )
    {
      this.digits = digits;
      this.result = result;
      this.keypadCol = keypadCol;
    }

    @SuppressWarnings( "synthetic-access" )
    public DialableNameGrammar getGrammar()
    {
      return CCMDialableNameGrammar.this;
    }

    private void initKeypadCol()
    {
      // Looks the column up only once; results chained through matches() get the index from their
      // parent and skip this.
      if ( keypadCol == -1 )
      {
        keypadCol = result.getColumnIndexByName( "aakeypadmapping" );
      }
    }

    public int size()
    {
      // Counts once and caches the count. The recount is needed because a chained result's prefix
      // is longer than the SQL one. For example, rows 5210 and 5290 from query 52 give a count of
      // 1 for digits 521.
      if ( matches < 0 )
      {
        matches = 0;

        initKeypadCol();
        int limit = result.size();

        for ( int row = 0; row < limit; ++row )
        {
          try
          {
            if ( result.getResult( row, keypadCol ).startsWith( digits ) )
            {
              ++matches;
            }
          }
          catch ( IndexOutOfBoundsException ex )
          {
            ((CCMUserManagerImpl) mgr).log.log( "DB_CORRUPTION_MISSING_COLUMN",
                WARNING, new Object[]
                {
                  "crsapplication", "aakeypadmapping", ex
                } );
            // A missing keypad column makes the whole result count as no matches, even if earlier
            // rows had matched.
            matches = 0;
            break;
          }
        }
      }

      return matches;
    }

    public String getDigits()
    {
      return digits;
    }

    /**
     * Returns the userid of the index-th matching row, in row order, by scanning again on every
     * call. For example, if rows 0 and 3 match, index 1 gives row 3's userid. The method throws
     * IndexOutOfBoundsException when index is at least the match count or the column is missing.
     */
    public String getUser( int index )
    {
      initKeypadCol();
      int limit = result.size();
      int next = 0;

      for ( int row = 0; row < limit; ++row )
      {
        try
        {
          if ( result.getResult( row, keypadCol ).startsWith( digits ) )
          {
            if ( next == index )
            {
              return result.getResult( row, "userid" );
            }
            ++next;
          }
        }
        catch ( IndexOutOfBoundsException ex )
        {
          ((CCMUserManagerImpl) mgr).log.log( "DB_CORRUPTION_MISSING_COLUMN",
              WARNING, new Object[]
              {
                "crsapplication", "aakeypadmapping", ex
              } );
          break;
        }
      }

      throw new IndexOutOfBoundsException(
            "Index greater than number of matches: " + index );
    }

    @SuppressWarnings( "rawtypes" )
    public Iterator getUsers()
    {
      initKeypadCol();
      // The column is resolved first because the iterator gets it as a fixed value.
      return new CCMKeypadMappingIterator( result, digits, keypadCol );
    }

    @SuppressWarnings( "synthetic-access" )
    public DialableNameResult matches( String digits, GrammarContext context )
          throws GrammarException
    {
      if ( ((CCMUserManagerImpl) mgr).log.isEnabled( DEBUG ) )
      {
        ((CCMUserManagerImpl) mgr).log.debug( "Entered: "
              + "CCMDialableNameResult.matches" + '(' + digits + ", " + context
              + ')' );
      }

      // Extends the prefix and reuses the same rows and column index, so each step can only keep
      // or shrink the set of matches. For example, digits 52 plus 1 makes 521.
      DialableNameResult dialableResult =
            new CCMDialableNameResult( this.digits + digits, result, keypadCol );

      // size() here counts and caches on the new result, so a caller that later asks for the size
      // does not scan again.
      if ( dialableResult.size() == 0 )
      {
        throw new GrammarMatchingException(
              "No user matched the specified digits: "
                    + dialableResult.getDigits() );
      }

      return dialableResult;
    }
  }

  @SuppressWarnings( "rawtypes" )
  private class CCMKeypadMappingIterator implements Iterator, Constants,
        Mnemonics
  {
    private final AXLSQLQueryResult result;

    private final String            digits;

    private final int               keypadCol;

    /**
     * Scan position. After hasNext finds a match, it points at that matching row.
     */
    private int                     row    = 0;

    /**
     * Userid found by hasNext and not yet returned by next; null when none is pending.
     */
    private String                  nextId = null;

    @SuppressWarnings( "unused" )
    private CCMKeypadMappingIterator()
    {
      result = null;
      digits = null;
      keypadCol = -1;
    }

    @SuppressWarnings( "synthetic-access" )
    public CCMKeypadMappingIterator( AXLSQLQueryResult result, String digits,
          int keypadCol )
    {
      this.result = result;
      this.digits = digits;
      this.keypadCol = keypadCol;
    }

    @SuppressWarnings( "synthetic-access" )
    public boolean hasNext()
    {
      // Advances row until it reaches a matching row or the end, and stops on the match with break
      // so the row is not skipped. Calling it again while nextId is pending does no work.
      while ( nextId == null && row < result.size() )
      {
        try
        {
          if ( result.getResult( row, keypadCol ).startsWith( digits ) )
          {
            try
            {
              nextId = result.getResult( row, "userid" );
              break;
            }
            catch ( IndexOutOfBoundsException ex )
            {
              // Jumping to the end makes every later hasNext call return false after a missing
              // userid column.
              row = result.size();

              ((CCMUserManagerImpl) mgr).log.log(
                  "DB_CORRUPTION_MISSING_COLUMN", WARNING, new Object[]
                  {
                    "enduser", "userid", ex
                  } );
              break;
            }
          }
        }
        catch ( IndexOutOfBoundsException ex )
        {
          // Same end-of-scan jump as above, for a missing keypad column.
          row = result.size();
          ((CCMUserManagerImpl) mgr).log.log( "DB_CORRUPTION_MISSING_COLUMN",
              WARNING, new Object[]
              {
                "crsapplication", "aakeypadmapping", ex
              } );
          break;
        }

        ++row;
      }

      // True only when the loop stopped on a matching row.
      return row < result.size();
    }

    public Object next() throws NoSuchElementException
    {
      if ( !hasNext() )
      {
        throw new NoSuchElementException( "No more users." );
      }

      String id = nextId;
      nextId = null;
      // Steps past the row just returned; without this, the next hasNext would find the same row
      // again and return a duplicate.
      ++row;
      return id;
    }

    public void remove()
    {
      throw new UnsupportedOperationException( "remove() not supported" );
    }
  }

}
