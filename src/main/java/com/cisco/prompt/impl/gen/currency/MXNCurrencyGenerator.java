/*
 * Speaks Mexican peso amounts as whole pesos, then "and" with centavos when both are present. The
 * three getPlayable overloads move the sign into NEGATIVE_CURRENCY and choose singular or plural
 * forms of the MEXICO designator from the amount. For Spanish or French they insert OF_CURRENCY
 * after whole amounts that are exact multiples of one million. The string and pair overloads call
 * the long overload to voice zero, and non-colloquial output speaks a zero peso part before
 * centavos.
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
 * <p> The MXNCurrencyGenerator handles all Mexican currency generation.<p>
* @see Generator
*  @see CurrencyGenerator
*/
public class MXNCurrencyGenerator
       extends CurrencyGenerator
{
   private static final Currency   MEXICO = Currency.MEXICO;

   protected Playable getPlayable( long amount, boolean colloquial, Locale locale)
   {
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      String lang = locale.getLanguage();
      if (amount < 0) {
         prompts.add(NEGATIVE_CURRENCY);
         amount = Math.abs(amount);
      }

      // Zero is spoken with the plural designator; any other amount uses the singular form only
      // for 1.
      if ( amount == 0 ) {
         prompts.add( new GeneratedNumber( 0L, 1) );
         prompts.add( getDesignatorPlayable( MEXICO, true, true, colloquial, locale) );
      } else {
         prompts.add( new GeneratedNumber( amount, true, 1) );
         // For es and fr, exact millions get OF_CURRENCY between number and designator, e.g.
         // 2000000 gives the number, OF_CURRENCY, then the designator.
         if ( (lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
            if (amount % 1000000 == 0) {
               prompts.add(OF_CURRENCY);
            }
         }
         prompts.add( getDesignatorPlayable( MEXICO, true, (amount > 1), colloquial, locale) );
      }
      return( prompts );
   }

   protected Playable getPlayable( String samount, boolean colloquial, Locale locale)
             throws InvalidPromptArgumentException
   {
      String lang = locale.getLanguage();
      String s;

		try {
			s = NumberFormat.expand(samount);
      } catch ( NumberFormatException e ) {
			throw( new PromptArgumentFormatException( "invalid amount: " + samount, e ) );
		}

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      if ( s.charAt(0) == '-' ) {
         prompts.add( NEGATIVE_CURRENCY );
         s = s.substring( 1 );
      }

      int i = s.indexOf( '.' );
      if ( i == -1 ) {
         // Currency without fraction part
         if (s.equals("0")) {
            prompts.add(getPlayable(0, colloquial, locale));
         } else if (s.equals("1")) {
            prompts.add(getPlayable(1, colloquial, locale));
         } else {
            prompts.add( new GeneratedNumber( s, true, 1 ) );
            long testPart = ( new Long( s ) ).longValue();
            if ( (lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
               if (testPart % 1000000 == 0) {
                 prompts.add(OF_CURRENCY);
              }
            }
            prompts.add( getDesignatorPlayable( MEXICO, true, true, colloquial, locale));
         }
      } else {
         String wholePart = s.substring(0, i);
         String fractPart = s.substring(i + 1);
         // Must use two-character fractional values
         if ( fractPart.length() == 1 ) {
            fractPart = fractPart.concat( "0" );
         } else if (fractPart.length() > 2) {
            fractPart = fractPart.substring(0, 2);
         }
         boolean started = false;
         if (wholePart.length() > 0 && (!wholePart.equals("0"))){
            started = true;
            prompts.add( new GeneratedNumber( wholePart, true, 1 ) );
            long testPart = ( new Long( wholePart ) ).longValue();
            if ( (lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)) {
               if (testPart % 1000000 == 0) {
                  prompts.add(OF_CURRENCY);
               }
            }
            // Both "1" and "01" count as one peso and take the singular designator.
            boolean singular = ((wholePart.equals("1")) || (wholePart.equals("01")));
            prompts.add( getDesignatorPlayable( MEXICO, true, !singular, colloquial, locale));
        } else {
          if (!colloquial) {
            // Non colloquials must have zero before decimal
            started = true;
            prompts.add(getPlayable(0, colloquial, locale));
          }
        }

        if ( fractPart.equals("00") ) {
           // All zero decimal will be treated as integer amount
           if (!started) {
             prompts.add(getPlayable(0, colloquial, locale));
           }
        } else {
           // AND_CURRENCY joins centavos to a spoken peso part; colloquial "0.25" starts directly
           // with 25. Only "01" takes the singular centavo designator, so "10" is plural.
           if ( started ){
             prompts.add( AND_CURRENCY );
           }
           prompts.add( new GeneratedNumber( fractPart, true, 1 ) );
           prompts.add(getDesignatorPlayable( MEXICO, false, !fractPart.equals("01"), colloquial, locale));
        }
      }
      return( prompts );
   }

   protected Playable getPlayable(
             long wholePart,
             int  fractPart,
             boolean colloquial,
             Locale locale
   ) throws InvalidPromptArgumentException
   {
      String lang = locale.getLanguage();
      if (( wholePart == 0 ) && ( fractPart == 0 ) ){
        return(getPlayable( 0, colloquial, locale));
      }

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      // A negative sign in either part makes the amount negative, and both parts are then used as
      // magnitudes.
      if (( wholePart < 0 ) || ( fractPart < 0 )) {
        prompts.add( NEGATIVE_CURRENCY );
        wholePart = Math.abs( wholePart );
        fractPart = Math.abs( fractPart );
      }
      // Whole hundreds of centavos are carried into pesos, e.g. (2, 150) becomes (3, 50).
      while ( fractPart >= 100 ) {
         ++wholePart;
         fractPart -= 100;
      }

      if ( wholePart > 0 ) {
        prompts.add( new GeneratedNumber( wholePart, true, 1 ) );
        if ( (lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0)){
           if (wholePart % 1000000 == 0) {
             prompts.add(OF_CURRENCY);
           }
        }
        // The whole-peso designator here follows the colloquial argument, as in the other
        // overloads.
        prompts.add( getDesignatorPlayable( MEXICO, true, wholePart > 1, colloquial, locale) );
        if ( fractPart > 0 ) {
          prompts.add( AND_CURRENCY );
        }
      } else if ( !colloquial ) {
        // With no pesos, only non-colloquial output voices zero pesos, followed by AND_CURRENCY
        // when centavos follow.
        prompts.add( getPlayable( 0, colloquial, locale) );
        if ( fractPart > 0 ) {
          prompts.add( AND_CURRENCY );
        }
      }

      // Centavos take the plural designator for any value above 1.
      if ( fractPart > 0 ) { // fract part
         prompts.add( new GeneratedNumber( fractPart, true, 1) );
         prompts.add( getDesignatorPlayable( MEXICO, false, fractPart > 1, colloquial, locale) );
      }

      return( prompts );
   }
}
