package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.SubstitutePrompt;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.util.Locale;

/**
 * TWCurrencyGenerator is a language specific implementation of the currency generator
 * that speaks the fractional part without a conjunction.
 */
public class TWCurrencyGenerator extends DefaultCurrencyGenerator {

   /**
    * Gender passed to every GeneratedNumber built here; the no-argument constructor keeps the
    * value 1.
    */
   private int gender = 1;


   /**
    * Creates a new TWCurrencyGenerator with the given gender
    *
    * @param gender the gender of the language localized generator
    */
   protected TWCurrencyGenerator (int gender) { this.gender = gender; }


   public TWCurrencyGenerator () { }


   /**
    * Returns the root part of the prompt name for part of a currency prompt of the
    * given values.
    *
    * @param currency
    *    the currency.  Must be a valid token.
    *
    * @param main
    *    should be true for the dollars part; false for the cents part.
    *
    * @param plural
    *    should be true if the accompanying waveform (or number) implies a plural
    *    (that is, is greater than 1).
    *
    * @param colloquial
    *    should be true unless the calling prompt is a @fromdb prompt format
    *
    * @param locale
    *    the locale of the currency prompt
    *
    * @return the currency name
    */
   static String getPromptName (
      Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale
   ) {
      // Builds a prompt name from the currency token plus suffixes, e.g. token "X" main plural
      // non-colloquial gives "Xs_nc", and cents plural gives "X_fracts".
      String currencyName = currency.getCurrency();

      if ( main ) {

         currencyName += plural ? "s" : "";

         // The colloquial flag is ignored for the fractional part, so cents never get an "_nc"
         // variant.
         if ( !colloquial )
            currencyName += "_nc";
      }
      else {

         currencyName += "_fract";

         if ( plural )
            currencyName += "s";
      }

      return currencyName;
   }


   /**
    * Returns the Playable for part of a currency prompt of the given
    * values.
    *
    * @param currency
    *    the currency.  Must be a valid token.
    *
    * @param main
    *    should be true for the dollars part; false for the cents part.
    *
    * @param plural
    *    should be true if the accompanying waveform (or number) implies a plural
    *    (that is, is greater than 1).
    *
    * @param colloquial
    *    should be true unless the calling prompt is a @fromdb prompt format
    *
    * @param locale
    *    the locale of the currency prompt
    *
    * @return the currency designator prompt
    */
   @Override
   protected Playable getDesignatorPlayable (
      Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale
   ) {
      // The locale is passed through but getPromptName does not use it.
      String currencyName = getPromptName(  currency, main, plural, colloquial, locale );
      return new SystemPrompt( "gen\\currency\\" + currencyName, currencyName );
   }


   /**
    * Returns a playable containing the proper prompts to append after hearing currencyDigits
    *
    * @param currency
    *    the currency being used
    *
    * @param amount
    *    the amount of currency without decimal point (e.g. dollars)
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
   protected Playable getPlayable ( Currency currency, long amount, boolean colloquial, Locale locale ) {

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      if ( amount < 0 ) {

         prompts.add( NEGATIVE_CURRENCY );
         // Math.abs(Long.MIN_VALUE) stays negative, so that single value gets past this step
         // unchanged.
         amount = Math.abs( amount );
      }

      if ( amount == 0 ) {

         prompts.add( new GeneratedNumber( 0, true, gender ) );
      }
      else {

         prompts.add( new GeneratedNumber( amount, true, gender ) );
      }

      // Unlike the other overloads there is no "of" prompt for millions here.
      prompts.add( getDesignatorPlayable( currency, true, amount > 1, colloquial, locale ) );

      return prompts;
   }


   /**
    * Returns a playable containing the proper prompts to append after hearing currencyDigits
    *
    * @param currency
    *    the currency being used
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
   protected Playable getPlayable ( Currency currency, String amount, boolean colloquial, Locale locale )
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

      if ( equivalentStringAmount.charAt( 0 ) == '-' ) {

         prompts.add( NEGATIVE_CURRENCY );
         equivalentStringAmount = equivalentStringAmount.substring( 1 );
      }

      int i = equivalentStringAmount.indexOf( '.' );
      if ( i == -1 ) {

         // let getPlayable handle the 0 and 1 cases
         if ( equivalentStringAmount.equals( "0" ) ) {

            prompts.add( getPlayable( currency, 0, colloquial, locale ) );
         }
         else if ( equivalentStringAmount.equals( "1" ) ) {

            prompts.add( getPlayable( currency, 1, colloquial, locale ) );
         }
         else {

            prompts.add( new GeneratedNumber( equivalentStringAmount, true, gender ) );
            // Plural is fixed to true because "0" and "1" were handled above; "01" also lands here
            // and is treated as plural.
            prompts.add( getDesignatorPlayable( currency, true, true, colloquial, locale ) );
         }
      }
      else {

         // found '.' in amount string
         String currencyPart           = equivalentStringAmount.substring( 0, i );
         String fractionalCurrencyPart = equivalentStringAmount.substring( i + 1 );

         // still have to pad cents
         if ( fractionalCurrencyPart.length() == 1 ) {
            // Cents are always two digits: ".5" becomes "50" and ".567" is cut to "56" without
            // rounding.
            fractionalCurrencyPart += "0";
         }
         else if ( fractionalCurrencyPart.length() > 2 ) {
            fractionalCurrencyPart = fractionalCurrencyPart.substring( 0 , 2 );
         }

         boolean started = false;

         if  ( ( currencyPart.length() > 0 ) && !currencyPart.equals( "0" ) ) {
            started = true;

            prompts.add( new GeneratedNumber( currencyPart, true, gender ) );
            // Plural only when the text is not exactly "1", so "01" counts as plural.
            prompts.add( getDesignatorPlayable( currency, true, !currencyPart.equals( "1" ), colloquial, locale ) );
         }
         else if ( !colloquial ) {
            started = true;

            // Non-colloquial output always speaks the zero main amount before any cents.
            prompts.add( getPlayable( currency, 0, colloquial, locale ));
         }

         if ( fractionalCurrencyPart.equals( "00" ) ) {

            // Keeps "0.00" from producing no prompt at all in colloquial mode.
            if ( !started  ) {
                prompts.add( getPlayable( currency, 0, colloquial, locale ) );
            }
         }
         else {

            // no conjunction before the fractional part
            ConcatenatedPrompt subprompts = new ConcatenatedPrompt();

            subprompts.add( new GeneratedNumber( fractionalCurrencyPart, true, gender ) );
            subprompts.add( getDesignatorPlayable( currency, false,
               !fractionalCurrencyPart.equals( "01" ), colloquial, locale ) );

            // The cents part is wrapped with an empty fallback, so a failure in it leaves the main
            // part playable.
            prompts.add( new SubstitutePrompt( subprompts, EmptyPrompt.prompt ) ) ;
         }
      }

      return prompts;
   }


   /**
    * Returns a playable done in the languages style to handle two numerical pronunciation of the currency parts
    *
    * @param currency
    *    the currency being used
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
   protected Playable getPlayable(
      Currency currency,
      long dollars, int cents,
      boolean colloquial,
      Locale locale
   ) throws InvalidPromptArgumentException {

      // Only this overload adds the "of" prompt for millions, and it covers es, fr, it and pt.
      String language = locale.getLanguage();

      if ( dollars == 0 && cents == 0 ) {
         return getPlayable( currency, 0, colloquial, locale );
      }

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      // A minus on either part makes the whole amount negative; both parts are then spoken as
      // positive values.
      if ( dollars < 0 || cents < 0 ) {

         prompts.add( NEGATIVE_CURRENCY );

         dollars = Math.abs( dollars );
         cents   = Math.abs( cents );
      }

      if ( dollars > 0 ) {

         prompts.add( new GeneratedNumber( dollars, true, gender ) );

         // Only exact whole millions, e.g. 2000000 but not 2000001, get "of" before the
         // designator.
         if ( ( ( dollars % 1000000 ) == 0 ) && ( ( ( language.compareTo( "es" ) == 0 ) ||
                ( language.compareTo( "fr" ) == 0 ) || ( language.compareTo( "it" ) == 0 ) ||
                ( language.compareTo( "pt" ) == 0 ) ) ) ) {

            prompts.add( OF_CURRENCY );
         }

         prompts.add( getDesignatorPlayable( currency, true, dollars != 1, colloquial, locale ) );
      }
      else if ( !colloquial ) {

         prompts.add( getPlayable( currency, 0, colloquial, locale ) );
      }

      if ( cents > 0 ) {

         // no conjunction before the fractional part
         ConcatenatedPrompt subprompts = new ConcatenatedPrompt();

         subprompts.add( new GeneratedNumber( cents, true, gender ) );
         subprompts.add( getDesignatorPlayable( currency, false, cents != 1, colloquial, locale ) );

         prompts.add( new SubstitutePrompt( subprompts, EmptyPrompt.prompt ) );
      }

      return prompts;
   }


}
