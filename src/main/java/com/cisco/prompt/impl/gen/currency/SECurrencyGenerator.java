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
 * SECurrencyGenerator is a language specific implementation of the currency generator
 * that speaks amounts ending in 1 with the alternate "1" prompt.
 */
public class SECurrencyGenerator extends DefaultCurrencyGenerator {

   /** localized prompt for an " and " */
   private static final Playable AND = AND_CURRENCY;


   /** "1 (alternate)" */
   private static final Playable alt_1 = new SystemPrompt(
      "gen\\number\\1_n",
      "alternate 1"
   );


   /**
    * Gender passed to every GeneratedNumber built here; the no-argument constructor keeps the
    * value 1.
    */
   private int gender = 1;


   /**
    * Creates a new SECurrencyGenerator with the given gender
    *
    * @param gender the gender of the language localized generator
    */
   protected SECurrencyGenerator (int gender) {
      // Only subclasses can choose another gender; the public constructor always uses 1.
      this.gender = gender;
   }


   public SECurrencyGenerator () {
   }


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
         // The plural "s" goes before "_nc", so plural non-colloquial names end in "s_nc", never
         // "_nc" followed by "s".
         currencyName += plural ? "s" : "";

         if ( !colloquial )
            currencyName += "_nc";
      }
      else {

         // The colloquial flag is ignored for the fractional part, so cents never get an "_nc"
         // variant.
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
      // The locale is passed through but getPromptName does not use it, so every locale resolves
      // to the same prompt file.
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
    * @return   currency concatenated playable
    *
    */
   @Override
   protected Playable getPlayable ( Currency currency, long amount, boolean colloquial, Locale locale ) {

      ConcatenatedPrompt prompts    = new ConcatenatedPrompt();
      // Taken before the sign is handled, since only the language code is compared below.
      String language               = locale.getLanguage();

      if ( amount < 0 ) {
         prompts.add( NEGATIVE_CURRENCY );
         // Math.abs(Long.MIN_VALUE) stays negative, so that single value gets past this step
         // unchanged.
         amount = Math.abs( amount );
      }

      if ( amount == 0 ) {
         prompts.add( new GeneratedNumber( 0, true, gender ) );
      }
      else if ( ( ( amount % 10 ) == 1 ) && ( ( amount % 100 ) != 11 ) ) {
         if ( ( amount - 1 ) > 0 ) {
            prompts.add( new GeneratedNumber( ( amount - 1 ), true, gender ) );
         }
         prompts.add( alt_1 );
      }
      else {
         prompts.add( new GeneratedNumber( amount, true, gender ) );
      }

      // For es or fr an "of" is placed before the designator on whole millions. Zero is
      // excluded.
      if ( ( ( language.compareTo( "es" ) == 0 ) || ( language.compareTo( "fr" ) == 0 ) ) && ( amount != 0 ) && ( amount % 1000000 ) == 0 ) {
         prompts.add( OF_CURRENCY );
      }

      // note the 'plural' flag is whether the amount > 1 (or < -1)
      prompts.add( getDesignatorPlayable( currency, true, amount > 1, colloquial, locale ) );

      return prompts;
   }


   /**
    *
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
    * @throws InvalidPromptArgumentException
    *
    * @return Playable containing the currency appropriate playable
    *
    */
   @Override
   protected Playable getPlayable (
      Currency currency,
      String amount,
      boolean colloquial,
      Locale locale
   ) throws InvalidPromptArgumentException {

      String equivalentStringAmount;

      try {
         // Both this rewrite and the bad-input exception come from NumberFormat.expand. Its
         // NumberFormatException is wrapped so callers only see the prompt argument exceptions.
         equivalentStringAmount = NumberFormat.expand( amount );
      }
      catch ( NumberFormatException nfe ) {
         throw new PromptArgumentFormatException( "invalid amount: "+ amount, nfe );
      }

      ConcatenatedPrompt prompts    = new ConcatenatedPrompt();
      String language               = locale.getLanguage();

      // Assumes the expanded string is not empty; an empty result would throw
      // StringIndexOutOfBoundsException here.
      if ( equivalentStringAmount.charAt( 0 ) == '-' ) {
         prompts.add( NEGATIVE_CURRENCY );
         equivalentStringAmount = equivalentStringAmount.substring( 1 );
      }

      int i = equivalentStringAmount.indexOf( '.' );
      if ( i == -1 ) {
         // no '.' in amount string
         if ( "0".equals( equivalentStringAmount ) ) {
            // "0" and "1" go through the long overload so they get the same zero and singular
            // handling as numeric input.
            prompts.add( getPlayable( currency, 0, colloquial, locale ) );
         }
         else if ( "1".equals( equivalentStringAmount ) ) {
            prompts.add( getPlayable( currency, 1, colloquial, locale ) );
         }
         else {
            // Parsed only to compute amt - 1 and the million test. A value beyond the long range
            // throws NumberFormatException uncaught here.
            long amt = Long.parseLong( equivalentStringAmount );
            if ( equivalentStringAmount.endsWith( "1" ) && !equivalentStringAmount.endsWith( "11" ) ) {
               if ( ( amt - 1 ) > 0 ) {
                  prompts.add( new GeneratedNumber( ( amt - 1 ), true, gender ) );
               }
               prompts.add( alt_1 );
            }
            else {
               prompts.add( new GeneratedNumber( equivalentStringAmount, true, gender ) );
            }

            if ( ( ( language.compareTo( "es" ) == 0 ) || ( language.compareTo( "fr" ) == 0 ) ) && ( amt % 1000000 ) == 0 ) {
               prompts.add( OF_CURRENCY );
            }

            // Plural is fixed to true because "0" and "1" were handled above; "01" also lands here
            // and is treated as plural.
            prompts.add( getDesignatorPlayable( currency, true, true, colloquial, locale ) );
         }
      }
      else {
         // found '.' in amount string
         String currencyPart = equivalentStringAmount.substring( 0, i );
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

         // An empty or "0" whole part, as in ".25", is not spoken unless the format is
         // non-colloquial.
         if  ( ( currencyPart.length() > 0 ) && !"0".equals( currencyPart ) ) {
            started = true;
            long amt = Long.parseLong( currencyPart );
            if ( currencyPart.endsWith( "1" ) && !currencyPart.endsWith( "11" ) ){
               if ( ( amt - 1 ) > 0 ) {
                   prompts.add( new GeneratedNumber( ( amt - 1 ), true, gender ) );
               }
               prompts.add( alt_1 );
            }
            else {
               prompts.add( new GeneratedNumber( currencyPart, true, gender ) );
            }

            if ( ( ( language.compareTo( "es" ) == 0 ) || ( language.compareTo( "fr" ) == 0 ) ) && ( amt % 1000000 ) == 0 ) {
               prompts.add( OF_CURRENCY );
            }

            // Plural only when the text is not exactly "1", so "01" counts as plural.
            prompts.add( getDesignatorPlayable( currency, true, !"1".equals( currencyPart ), colloquial, locale ) );
         }
         else if ( !colloquial ) {
            started = true;
            // Non-colloquial output always speaks the zero main amount before any cents, e.g. "0
            // dollars and 5 cents".
            prompts.add( getPlayable( currency, 0, colloquial, locale ) );
         }

         if ( "00".equals( fractionalCurrencyPart ) ) {
            // Keeps "0.00" from producing no prompt at all in colloquial mode.
            if ( !started ) {
               prompts.add( getPlayable( currency, 0, colloquial, locale ) );
            }
         }
         else {
            ConcatenatedPrompt subprompts = new ConcatenatedPrompt();

            // AND joins cents to a spoken main part; cents alone are spoken without it.
            if ( started ) subprompts.add( AND );
            subprompts.add( new GeneratedNumber( fractionalCurrencyPart, true, gender ) );
            subprompts.add( getDesignatorPlayable( currency, false, !"01".equals( fractionalCurrencyPart ), colloquial, locale ) );

            // The cents part is wrapped with an empty fallback, so a failure in it leaves the main
            // part playable.
            prompts.add( new com.cisco.prompt.SubstitutePrompt( subprompts, EmptyPrompt.prompt ) ) ;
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
    * @return    currency playable which is language appropriate sounding
    *
    * @throws InvalidPromptArgumentException
    *
    */
   @Override
   protected Playable getPlayable ( Currency currency, long dollars, int cents, boolean colloquial, Locale locale )
      throws InvalidPromptArgumentException
   {

      // Zero is delegated so it is spoken exactly like the long overload's zero.
      if ( ( dollars == 0 ) && ( cents == 0 ) )
         return getPlayable( currency, 0, colloquial, locale );

      ConcatenatedPrompt prompts    = new ConcatenatedPrompt();
      String language               = locale.getLanguage();

      // A minus on either part makes the whole amount negative; both parts are then spoken as
      // positive values.
      if ( ( dollars < 0 ) || ( cents < 0 ) ) {
         prompts.add( NEGATIVE_CURRENCY );
         dollars = Math.abs( dollars );
         cents = Math.abs( cents );
      }

      boolean and = false;

      if ( dollars > 0 ) {
         if ( ( (dollars % 10) == 1 ) && ( ( dollars % 100 ) != 11 ) ) {
            if ( ( dollars - 1 ) > 0 ) {
               prompts.add( new GeneratedNumber( dollars - 1, true, gender ) );
            }
            prompts.add( alt_1 );
         }
         else {
            prompts.add( new GeneratedNumber( dollars, true, gender ) );
         }

         if ( ( ( language.compareTo( "es" ) == 0 ) || ( language.compareTo( "fr" ) == 0 ) ) && ( dollars % 1000000 ) == 0 ) {
            prompts.add( OF_CURRENCY );
         }

         prompts.add( getDesignatorPlayable( currency, true, dollars != 1, colloquial, locale) );

         // AND is needed only when cents follow a spoken main part.
         and = cents > 0;
      }
      else if ( !colloquial ) {

         // Non-colloquial output speaks zero before the cents, and the cents then take AND.
         prompts.add( getPlayable( currency, 0, colloquial, locale ) );

         and = cents > 0;
      }

      if ( cents > 0 ) {

         ConcatenatedPrompt subprompts = new ConcatenatedPrompt();

         if ( and ) subprompts.add( AND );
         subprompts.add ( new GeneratedNumber( cents, true, gender ) );
         subprompts.add( getDesignatorPlayable( currency, false, cents != 1, colloquial, locale) );

         prompts.add( new SubstitutePrompt( subprompts, EmptyPrompt.prompt ) ) ;
      }

      return prompts;
   }


}
