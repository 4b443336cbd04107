/*
 * Read-only localization capability that reads the user's locale code and the spoken and written
 * language codes through joins from enduser to typeuserlocale and typelanguage. fillData takes the
 * country from the parsed locale code and combines it with each language code to build the spoken
 * and written locales. Nothing is cached on the stub, so populate and refresh0 both query every
 * time.
 */
package com.cisco.user.impl;

import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.text.LocaleFormat;
import com.cisco.user.LocalizationCapability;
import com.cisco.user.UserException;

import java.util.Locale;

class CCMLocalizationCapabilityImpl extends LocalizationCapability implements
      Populatable, Constants, Mnemonics
{
  private final CCMUserManagerImpl mgr = CCMUserManagerImpl.getInstance();
  
  public CCMLocalizationCapabilityImpl()
  {
    super( "CCM Localization Capability" );
  }
  
  /**
   * The public setters are deliberately empty; both locales come only from the database through
   * super.
   */
  public void setWrittenLocale( Locale locale ) {}
  public void setSpokenLocale( Locale locale ) {}
  
  private static AXLSQLQueryResult readData (
        CCMUserStubImpl stub, CCMUserManagerImpl mgr
      ) throws UserException
  {
    // typelanguage is joined twice, as tl1 for the spoken language and tl2 for the written one,
    // both reached from the same typeuserlocale row.
    String sql = 
          "SELECT tul.languagelocalecode"
          + ", tl1.code AS spoken, tl2.code AS written"
          + " FROM enduser AS eu"
          + " INNER JOIN typeuserlocale AS tul"
          + " ON eu.tkuserlocale = tul.enum"
          + " INNER JOIN typelanguage AS tl1"
          + " ON tl1.enum = tul.tklanguage_spoken"
          + " INNER JOIN typelanguage AS tl2"
          + " ON tl2.enum = tul.tklanguage_written"
          + " WHERE eu.tkuserprofile = 1"
          + " AND eu.status = 1"
          + " AND eu.userid = '"
          + CCMUserManagerImpl.escapeQuotes( stub.getUser().getId() )
          + '\'';
    
    return mgr.runAxlSqlQuery( sql );
  }
  
  private void fillData( AXLSQLQueryResult result )
  {
    String localeStr = CCMUserManagerImpl.conditionalGetResult (
          result, "languagelocalecode"
        );
    Locale wLocale = null;
    Locale sLocale = null;
    
    // When no locale code is returned, both locales stay null.
    if ( localeStr != null )
    {
      String country = "";
      
      try
      {
        Locale locale = LocaleFormat.parseLocale( localeStr );
        // Only the country is used from the parsed code; the language parts come from the spoken
        // and written columns.
        country = locale.getCountry();
      }
      catch ( IllegalArgumentException ex )
      {
        ((CCMUserManagerImpl) mgr).log.log(
            "DB_CORRUPTION_BAD_VALUE_FORMAT", new Object[]
            {
              "typeuserlocale", "localecode", localeStr, ex
            }
          );
      }
      
      String lang = CCMUserManagerImpl.conditionalGetResult( result, "spoken");
      sLocale = new Locale( lang, country );
      
      lang = CCMUserManagerImpl.conditionalGetResult( result, "written" );
      wLocale = new Locale( lang, country );
    }
    
    super.setWrittenLocale( wLocale );
    super.setSpokenLocale( sLocale );
  }
  
  public void populate() throws UserException
  {
    CCMUserStubImpl stub = (CCMUserStubImpl) mgr.getBridge().getStub(
        getUser()
      );
    
    // Held only for the query and fill, since this capability keeps no cache on the stub.
    synchronized ( stub )
    {
      AXLSQLQueryResult result = readData( stub, mgr );
      fillData( result );
    }
  }

  @Override
  protected void refresh0() throws UserException
  {
    CCMUserStubImpl stub = (CCMUserStubImpl) mgr.getBridge().getStub(
        getUser()
      );
    
    synchronized ( stub )
    {
      AXLSQLQueryResult result = readData( stub, mgr );
      fillData( result );
    }
  }

  @Override
  protected void commit0() throws UserException
  {
    // Read-only capability; nothing to commit.
  }
}
