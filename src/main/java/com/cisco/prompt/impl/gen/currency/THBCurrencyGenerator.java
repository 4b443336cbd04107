package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.util.Locale;

/**
 * THBCurrencyGenerator provides the ability to generate Thai baht currency
 */
public class THBCurrencyGenerator extends CurrencyGenerator {

   /**
    * Every designator in this class uses this fixed THB token; there is no Currency parameter.
    */
   private static final Currency THAILAND = new Currency("THB");

   /**
    * Returns a playable containing the proper prompts to append after hearing currencyDigits
    *
    * @param amount
    *    the amount of currency without decimal point (e.g. baht)
    *
    * @param colloquial
    *    should be true unless the calling prompt is a @fromdb prompt format
    *
    * @param locale
    *    the locale of the currency prompt
    *
    * @return a playable representing the spoken equivalent of the currency amount
    *
    */
   @Override
   protected Playable getPlayable( long amount, boolean colloquial, Locale locale ) {

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      if ( amount < 0 ) {

         prompts.add( MINUS_CURRENCY );
         amount = Math.abs( amount );
      }

      // Gender is always 1 for baht.
      prompts.add( new GeneratedNumber(amount, true, 1 ) );

      // Always plural, so even 1 uses the plural designator name.
      prompts.add( getDesignatorPlayable( THAILAND, true, true, colloquial, locale ) );

      return prompts;
   }


   /**
    * Returns a playable containing the proper prompts to append after hearing currencyDigits
    *
    * @param amount
    *    the value of the currency being given as a number
    *
    * @param colloquial
    *    should be true unless the calling prompt is a @fromdb prompt format
    *
    * @param locale
    *    the locale of the currency prompt
    *
    * @return the playable that is the spoken sound of the amount currency
    *
    * @throws InvalidPromptArgumentException
    *
    */
   @Override
   protected Playable getPlayable ( String amount, boolean colloquial, Locale locale )
      throws InvalidPromptArgumentException 
   {
      String equivalentStringAmount; 
      
      try {
         equivalentStringAmount = NumberFormat.expand( amount );
      }
      catch ( NumberFormatException nfe ) {
         throw new PromptArgumentFormatException( "invalid amount: "+ amount, nfe );
      }

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      // Assumes expand never returns an empty string; an empty result would throw
      // StringIndexOutOfBoundsException here.
      if ( equivalentStringAmount.charAt( 0 ) == '-' ) {

         prompts.add( MINUS_CURRENCY );
         equivalentStringAmount = equivalentStringAmount.substring( 1 );
      }

      int i = equivalentStringAmount.indexOf( '.' );
      if ( i == -1 ) {

         prompts.add( new GeneratedNumber( equivalentStringAmount, true, 1 ) );
         prompts.add( getDesignatorPlayable( THAILAND, true, true, colloquial, locale ) );
      }
      else {

         String currencyPart = equivalentStringAmount.substring( 0, i );
         String fractionalCurrencyPart = equivalentStringAmount.substring( i + 1 );

         // Satang are always two digits: ".5" becomes "50" and ".567" is cut to "56" without
         // rounding.
         if ( fractionalCurrencyPart.length() == 1 ) {

            fractionalCurrencyPart += "0";
         }
         else if ( fractionalCurrencyPart.length() > 2 ) {

            fractionalCurrencyPart = fractionalCurrencyPart.substring( 0 , 2 );
         }

         boolean started = false;

         // An empty or "0" whole part is not spoken unless the format is non-colloquial.
         if  ( ( currencyPart.length() > 0 ) && !currencyPart.equals( "0" ) ) {
            started = true;

            prompts.add( new GeneratedNumber( currencyPart, true, 1 ) );
            prompts.add( getDesignatorPlayable( THAILAND, true, true, colloquial, locale ) );

         }
         else if ( !colloquial ) {
            started = true;

            prompts.add( getPlayable( 0, colloquial, locale ) );
         }

         if ( fractionalCurrencyPart.equals( "00" ) ) {

            // Keeps "0.00" from producing no prompt at all in colloquial mode.
            if ( !started  ) {

                prompts.add( getPlayable( 0, colloquial, locale ) );
            }
         }
         else {

            // Satang follow directly with no conjunction or substitute wrapper, and always use the
            // non-plural fractional designator.
            prompts.add( new GeneratedNumber( fractionalCurrencyPart, true, 1 ) );
            prompts.add( getDesignatorPlayable( THAILAND, false, false, colloquial, locale ) );
         }
      }

      return prompts;
   }


   /**
    * Returns a playable done in the languages style to handle two numerical pronunciation of the currency parts
    *
    * @param dollars
    *    the dollar amount of currency given as a number
    *
    * @param cents
    *    the cents amount of currency given as a number
    *
    * @param colloquial
    *    should be true unless the calling prompt is a @fromdb prompt format
    *
    * @param locale
    *    the locale of the currency prompt
    *
    * @return the playable that is the spoken sound of the amount currency
    *
    * @throws InvalidPromptArgumentException
    *
    */
   @Override
   protected Playable getPlayable ( long dollars, int cents, boolean colloquial, Locale locale )
      throws InvalidPromptArgumentException 
   {

      // Zero is delegated so it is spoken the same way as the long overload's zero.
      if ( dollars == 0 && cents == 0 ) {
         return getPlayable( 0, colloquial, locale );
      }

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      if ( dollars < 0 || cents < 0 ) {

         prompts.add( MINUS_CURRENCY );
         dollars = Math.abs( dollars );
         cents = Math.abs( cents );
      }

      // Normalizes cents over 99, e.g. dollars 2 and cents 250 become 4 baht and 50 satang.
      int extraDollars = 0;
      // carry whole hundreds of cents over into dollars
      while ( cents >= 100 ) {

         extraDollars ++;

         cents -= 100;
      }

      dollars = dollars + extraDollars;


      if ( dollars > 0 ) {

         prompts.add( new GeneratedNumber( dollars, true, 1 ) );
         prompts.add( getDesignatorPlayable( THAILAND, true, true, colloquial, locale ) );

      }
      else {
         // In colloquial mode a zero main part is left out, so only the satang are spoken.
         if ( !colloquial ) {
            prompts.add( getPlayable( 0, colloquial, locale ) );
         }
      }

      if ( cents > 0 ) {

         prompts.add( new GeneratedNumber( cents, true, 1 ) );
         prompts.add( getDesignatorPlayable( THAILAND, false, false, colloquial, locale ) );
      }

      return prompts;
   }
}
