/*
 * Speaks Korean won amounts as a generated number followed by the KOREA designator, with
 * NEGATIVE_CURRENCY first for a negative amount. Sub-unit digits are never spoken: the string
 * overload keeps only the text before the decimal point, and the whole and fractional overload
 * ignores its cents argument.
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
 * <p> The KRWCurrencyGenerator handles all Korean culture-based currency
 * generation. </p>
 *
 * @see Generator
 * @see CurrencyGenerator
 */

public class KRWCurrencyGenerator
       extends CurrencyGenerator
{
   private static final Currency KOREA = new Currency("KRW");

   protected Playable getPlayable( long amount, boolean colloquial, Locale locale)
   {
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      if ( amount < 0 ) {
         prompts.add( NEGATIVE_CURRENCY );
         amount = Math.abs( amount );
      }

      prompts.add( new GeneratedNumber( amount ) );
      prompts.add( getDesignatorPlayable( KOREA, true, true, true, locale));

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

      // Any leading minus is voiced, including on an all-zero input such as -0.
      if ( s.charAt(0) == '-' ) {
         prompts.add( NEGATIVE_CURRENCY );
         s = s.substring( 1 );
      }

      int i = s.indexOf( '.' );

      // The whole part is passed to GeneratedNumber as text, so "1234.56" is spoken as 1234 won.
      if ( i == -1 ) {
         prompts.add( new GeneratedNumber( s ) );
      } else {
         prompts.add( new GeneratedNumber( s.substring( 0, i ) ) );
      }
      prompts.add( getDesignatorPlayable( KOREA, true, true, true, locale));

      return( prompts );
   }

   protected Playable getPlayable( long dollars, int cents, boolean colloquial, Locale locale)
             throws InvalidPromptArgumentException
   {
      // Zero won returns the long overload's zero reading; the cents are dropped here too.
      if ( dollars == 0 ) {
         return( getPlayable( 0, colloquial, locale) );
      }

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      if ( dollars < 0 ) {
         prompts.add( NEGATIVE_CURRENCY );
         dollars = Math.abs( dollars );
      }

      if ( dollars > 0 ) {
         prompts.add( new GeneratedNumber( dollars ) );
         prompts.add( getDesignatorPlayable( KOREA, true, true, true, locale));
      }

      return( prompts );
   }

}
