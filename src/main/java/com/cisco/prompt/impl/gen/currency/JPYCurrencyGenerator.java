/*
 * Speaks yen amounts, using a Hebrew word order when the locale language is "iw" and a
 * Japanese-style form otherwise. Each getPlayable overload moves the sign into NEGATIVE_CURRENCY,
 * voices the whole yen, adds the JAPAN designator, then a JP_FRACTIONS entry for a sub-unit.
 * HEplayWholePart holds the Hebrew order. In the other form, an amount whose last digit is 4 is
 * spoken as its hundreds, if any, plus a JP_YO prompt for the final two digits.
 */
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
 * <p> The JPYCurrencyGenerator handles all Japan culture-based
 * currency generation. </p>
 *
 * @see Generator
 * @see CurrencyGenerator
 */

public class JPYCurrencyGenerator
       extends CurrencyGenerator
{
   private static final Currency JAPAN = Currency.JAPAN;

   protected Playable getPlayable( long amount, boolean colloquial, Locale locale)
   {
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      if ( amount < 0 ) {
         prompts.add( NEGATIVE_CURRENCY );
         amount = Math.abs( amount );
      }
      String lang = locale.getLanguage();

      if (lang.compareTo("iw") == 0) {
         HEplayWholePart( prompts, amount, 0, colloquial, locale);

         return( prompts );
      }

      // The tens digit picks JP_YO[i+1], and modAmount keeps only the hundreds and above, always a
      // multiple of 100, so the test just skips zero: 1234 gives 1200 then JP_YO[4], while 34
      // gives JP_YO[4] alone.
      if ( ( amount % 10 ) == 4 ) {
         int i = (int)( amount % 100 ) / 10;
         long modAmount = amount - (i * 10 + 4);
         if ( modAmount > 99 ) {
            prompts.add( new GeneratedNumber( modAmount ) );
         }
         prompts.add( JP_YO[ i+1 ] );
      } else {
         prompts.add( new GeneratedNumber( amount ) );
      }

      prompts.add( getDesignatorPlayable( JAPAN, true, true, true, locale));

      return( prompts );
   }

   protected Playable getPlayable( String samount, boolean colloquial, Locale locale)
             throws InvalidPromptArgumentException
   {
      String s;

		try {
			s = NumberFormat.expand( samount);
      } catch ( NumberFormatException e ) {
			throw( new PromptArgumentFormatException( "invalid amount: " + samount, e ) );
		}

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      // Any leading minus is voiced, including on an all-zero amount.
      if ( s.charAt(0) == '-' ) {
         prompts.add( NEGATIVE_CURRENCY );
         s = s.substring( 1 );
      }

      String lang = locale.getLanguage();

      int i = s.indexOf( '.' );

      // Both parts default to "0", so a string without a point yields icents 0 and no fraction
      // prompt.
      String dollars = "0";
      String cents   = "0";

      if ( i == -1 ) {
         dollars = s;
      } else {
         dollars = s.substring( 0, i );
         cents   = s.substring( i + 1 );
      }

      // The fraction digits are padded or truncated to two places, as in the other
      // generators, to form the JP_FRACTIONS index.
      int icents = ( new Integer( ( cents + "00" ).substring( 0, 2 ) ) ).intValue();

      // HE playout order is different
      if (lang.compareTo("iw") == 0) {
         // The Hebrew path gets the same two-digit value as its fraction index and speaks it only
         // when it is nonzero.
         Long nYens = new Long( dollars );
         HEplayWholePart( prompts, nYens, icents, colloquial, locale);
      } else {

         long ldollars = ( new Long( dollars ) ).longValue();
         // Same last-digit-4 handling as the long overload, applied to the text before the point.
         if ( ( ldollars % 10 ) == 4 ) {
            int index = (int)( ldollars % 100 ) / 10;
            long modAmount = ldollars - ( index * 10 + 4 );
            if ( modAmount > 99 ) {
               prompts.add( new GeneratedNumber( modAmount ) );
            }
            prompts.add( JP_YO[ index+1 ] );
         } else {
            prompts.add( new GeneratedNumber( dollars ) );
         }
         prompts.add( getDesignatorPlayable( JAPAN, true, true, true, locale));
         if ( icents > 0 ) {
            prompts.add( JP_FRACTIONS[ icents ] );
         }
      }

      return( prompts );
   }

   protected Playable getPlayable( long dollars, int cents, boolean colloquial, Locale locale)
             throws InvalidPromptArgumentException
   {
      // A zero yen amount returns the long overload's zero reading, and the cents argument is not
      // spoken.
      if ( dollars == 0 ) {
         return( getPlayable( 0, colloquial, locale) );
      }

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      if ( dollars < 0 ) {
         prompts.add( NEGATIVE_CURRENCY );
         dollars = Math.abs( dollars );
      }

      String lang = locale.getLanguage();

      if ( dollars > 0 ) {
         if (lang.compareTo("iw") == 0) {
            HEplayWholePart( prompts, dollars, cents, colloquial, locale);
         } else{

            if ( ( dollars % 10 ) == 4 ) {
               int index = (int)( dollars % 100 ) / 10;
               long modAmount = dollars - ( index * 10 + 4 );
               if ( modAmount > 99 ) {
                  prompts.add( new GeneratedNumber( modAmount ) );
               }
               prompts.add( JP_YO[ index+1 ] );
            } else {
               prompts.add( new GeneratedNumber( dollars ) );
            }
            prompts.add( getDesignatorPlayable( JAPAN, true, true, true, locale));
            // cents is used directly as the JP_FRACTIONS index with no zero test, so it must lie
            // within that array's bounds.
            prompts.add( JP_FRACTIONS[ cents ] );
         }
      }

      return prompts;
   }



   /**
    * Plays the number, the yen designator, then for 1 the number after the noun, then any fraction.
    */
   private void HEplayWholePart( ConcatenatedPrompt prompts, long wholePart, int fraction, boolean colloquial, Locale locale)
   {
      // For 2 the SHNEI prompt replaces the generated number, so 2 yen is SHNEI then the
      // designator; 0 and values above 2 use a GeneratedNumber.
      if ( (wholePart > 2) || (wholePart == 0)) {
         prompts.add( new GeneratedNumber( wholePart, true, 1 ) );
      } else if (wholePart == 2) {
         prompts.add(SHNEI);
      }
      prompts.add( getDesignatorPlayable( JAPAN, true, true, true, locale));
      if (wholePart == 1) {
         prompts.add( new GeneratedNumber( wholePart, true, 1 ) );
      }

      if ( fraction != 0 ) {
         prompts.add( JP_FRACTIONS[ fraction ] );
      }
   }

}
