package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;
import com.cisco.util.SoftHashMap;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;
import java.util.Map;

/**
 * The dynamic currency prompt generator. Expect the following parameters:
 * <ul>
 * <li>$1 is a currency instance (and $2 does not exist) or an amount including the cents part,
 * e.g. [amount=15.35] = "fifteen dollars and thirty-five cents"</li>
 * <li>$1 is the dollar amount and $2 is the cents amount. e.g. [dollars=15,
 * cents=35] = "fifteen dollars and thirty-five cents"</li>
 * <li>Optionally, the last parameter can indicate a colloquial or formal phrasing (ie: either
 * "dollar" or "US dollar")</li>
 * </ul>
 */
public class CurrencyGenerator implements PromptGenerator, Constants
{
   /**
    * Caches one prompt per currency code, shared by all instances. Because it is a soft map,
    * entries may be dropped under memory pressure and then rebuilt on demand.
    */
   private static Map map = new SoftHashMap(10);

   /**
    * Returns playable prompt for specified currency
    *
    * @param currency the currency
    * @param locale the locale
    * @return a playable prompt
    */
   protected Playable getDesignatorPlayable(Currency currency, boolean principal, 
            boolean plural, boolean isMonetary, Locale locale)
   {
      // The prompt name doubles as display text. The file path follows gen\currency\<name> with
      // whatever form the generic generator picks.
      String promptName = GenericCurrencyGenerator.getPromptName(currency, principal, plural, isMonetary, locale);
      return new SystemPrompt("gen\\currency\\" + promptName, promptName);
   }

   private Playable getPlayable(Currency currency, Locale locale)
   {
      String cc = currency.getCurrency();
      // The read happens outside the lock. Two threads may both build a prompt for the same code,
      // and the later put wins; both prompts are equal in content.
      Playable prompt = (Playable)map.get(cc);

      if (prompt == null)
      {
         synchronized (map)
         {
            prompt = new SystemPrompt("gen\\currency\\" + cc,
               currency.getDisplayName());
            map.put(cc, prompt);
         }
      }

      return prompt;
   }

   protected Playable getPlayable(long amount, boolean colloquial, Locale locale)
   {
      // Base returns nothing for whole amounts, including the zero and one cases routed here.
      // Subclasses supply the actual wording.
      return EmptyPrompt.prompt;
   }

   protected Playable getPlayable(double amount, boolean colloquial, Locale locale)
      throws InvalidPromptArgumentException
   {
      // Zero goes to the whole-amount path. Otherwise String.valueOf would give "0.0", which is
      // spoken as zero with no cents.
      if (amount == 0)
      {
         return getPlayable(0L, colloquial, locale);
      }
      else
      {
         return getPlayable(String.valueOf(amount), colloquial, locale);
      }
   }

   protected Playable getPlayable(float amount, boolean colloquial, Locale locale)
      throws InvalidPromptArgumentException
   {
      if (amount == 0)
      {
         return getPlayable(0L, colloquial, locale);
      }
      else
      {
         return getPlayable(String.valueOf(amount), colloquial, locale);
      }
   }

   protected Playable getPlayable(String samount, boolean colloquial, Locale locale)
      throws InvalidPromptArgumentException
   {
      String string;

      try
      {
         // Expands exponent notation so that, for example, String.valueOf of 1.0E7 becomes plain
         // digits before it is split at the period.
         string = NumberFormat.expand(samount); // also works on exponent format
      }
      catch (NumberFormatException x)
      {
         // bad string format
         throw new PromptArgumentFormatException("invalid amount: " + samount, x);
      }

      ConcatenatedPrompt cp = new ConcatenatedPrompt();

      // The sign is removed first, so the remaining string holds only the unsigned digits and at
      // most one period.
      if (string.charAt(0) == '-')
      {
         cp.add(NEGATIVE_CURRENCY); // negative
         string = string.substring(1);
      }

      int period_index = string.indexOf('.');

      if (period_index == -1)
      {
         // Exactly "0" and "1" go to the overridable whole-amount path. Forms like "00" fall
         // through and are spoken as a number with the plural unit.
         if (string.equals("0"))
         {
            cp.add(getPlayable(0L, colloquial, locale));
         }
         else if (string.equals("1"))
         {
            cp.add(getPlayable(1L, colloquial, locale));
         }
         else
         {
            cp.add(new GeneratedNumber(string, true));
            cp.add(colloquial ? DOLLARS : US_DOLLARS); // dollars
         }
      }
      else
      {
         String dollars = string.substring(0, period_index);
         String cents = string.substring(period_index + 1);

         // Cents are normalised to two digits: "15.1" gives cents "10", and "15.359" gives "35".
         // Extra digits are truncated, not rounded.
         if (cents.length() == 1)
         {
            cents += '0'; // e.g. given 15.1
         }
         else if (cents.length() > 2)
         {
            cents = cents.substring(0, 2); // ignore more than 2 decimal digits
         }

         boolean do_cents = false;

         // Covers both ".35" and "0.35". In colloquial mode the dollar part is skipped, giving
         // just "thirty-five cents".
         if ((dollars.length() <= 0) || dollars.equals("0"))
         {
            if (colloquial)
            {
               ; // Nothing for zero dollars
            }
            else
            {
               // zero;
               do_cents = true;
               cp.add(getPlayable(0L, colloquial, locale));
            }
         }
         else
         {
            do_cents = true;
            cp.add(new GeneratedNumber(dollars, true));
            cp.add(dollars.equals("1") ? (colloquial ? DOLLAR : US_DOLLAR)
               : // dollar
                  (colloquial ? DOLLARS : US_DOLLARS)); // dollars
         }

         if (cents.equals("00"))
         {
            // When the colloquial zero-dollar case produced nothing and the cents are "00", zero
            // is still spoken so the prompt is never empty apart from any sign.
            if (!do_cents)
            {
               // Nothing said yet and zero cents: still say zero
               cp.add(getPlayable(0L, colloquial, locale));
            }
         }
         else
         {
            if (do_cents)
            {
               // something was already said before the cents, so join with "and"
               cp.add(AND_CURRENCY); // and
            }

            cp.add(new GeneratedNumber(cents, true));
            // Comparison is against the normalised two-digit form, so ".01" and ".010" both say
            // "cent".
            cp.add(cents.equals("01") ? CENT : CENTS); // cent, cents
         }
      }

      return cp;
   }

   protected Playable getPlayable(long dollars, int cents, boolean colloquial, Locale locale)
      throws InvalidPromptArgumentException
   {
      if ((dollars == 0) && (cents == 0))
      {
         return getPlayable(0L, colloquial, locale);
      }
      else
      {
         ConcatenatedPrompt cp = new ConcatenatedPrompt();

         // If either part is negative, "negative" is added once and both parts are made positive.
         // For example, (-5, 30) is spoken as negative five dollars thirty cents.
         if ((dollars < 0) || (cents < 0))
         {
            cp.add(NEGATIVE_CURRENCY); // negative
            dollars = Math.abs(dollars);
            cents = Math.abs(cents);
         }

         // Extra cents carry into dollars. For example, (2, 250) becomes 4 dollars and 50 cents.
         while (cents >= 100)
         {
            dollars++;
            cents -= 100;
         }

         // The flag picks the colloquial or the US dollar forms, as in the string path.
         if (dollars > 0)
         {
            cp.add(new GeneratedNumber(dollars, true));
            cp.add(dollars == 1 ? (colloquial ? DOLLAR : US_DOLLAR)
               : (colloquial ? DOLLARS : US_DOLLARS)); // dollar(s)

            if (cents > 0)
            {
               cp.add(AND_CURRENCY); // and
            }
         }
         else if (!colloquial)
         {
            cp.add(getPlayable(0L, colloquial, locale)); // zero dollars
            if (cents > 0)
            {
               cp.add(AND_CURRENCY); // and
            }
         }

         if (cents > 0)
         {
            cp.add(new GeneratedNumber(cents, true));
            cp.add(cents == 1 ? CENT : CENTS); // cent(s)
         }

         return cp;
      }
   }

   /**
    * Append the prompt to the argument queue, using the optional arguments provided.
    * <ul>
    * <li>$1 is a currency instance (and $2 does not exist) or an amount including the cents part,
    * e.g. [amount=15.35] = "fifteen dollars and thirty-five cents"</li>
    * <li>$1 is the dollar amount and $2 is the cents amount. e.g. [dollars=15,
    * cents=35] = "fifteen dollars and thirty-five cents"</li>
    * <li>Optionally, the last parameter can indicate a colloquial or formal phrasing (ie: either
    * "dollar" or "US dollar")</li>
    * </ul>
    *
    * @param queue the play queue
    * @param context the prompt context
    * @param args the prompt arguments
    * @throws PromptException on error
    */
   @Override
   public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
      throws PromptException
   {
      if (args != null)
      {
         boolean colloquial = true;

         // A third argument must be a Boolean that sets phrasing. Any other type throws an
         // exception instead of being ignored.
         if ((args.length > 2))
         {
            Object arg3 = args[2];

            if ((arg3 instanceof Boolean))
            {
               colloquial = ((Boolean)arg3).booleanValue();
            }
            else
            {
               throw new InvalidPromptArgumentException("invalid argument: " + arg3);
            }
         }

         if (args.length >= 2)
         {
            Object arg1 = args[0];
            Object arg2 = args[1];
            Playable prompt;

            // A numeric second argument means a dollars-and-cents pair. The cents value is cut to
            // an int, and the method returns here.
            if (arg2 instanceof Number)
            {
               if (arg1 instanceof Number)
               {
                  // If [a1,a2] = [dollar,cents]
                  long dollars = ((Number)arg1).longValue();
                  int cents = ((Number)arg2).intValue();
                  prompt = getPlayable(dollars, cents, colloquial, context.getLocale());
                  prompt.appendTo(queue, context);

                  return;
               }
               else
               {
                  throw new InvalidPromptArgumentException("invalid argument: " + arg1);
               }
            }
            else if ((arg2 instanceof Boolean))
            {
               // A Boolean second argument sets phrasing, and control then falls through to the
               // single-amount handling of args[0].
               colloquial = ((Boolean)arg2).booleanValue();
            }
            else
            {
               throw new InvalidPromptArgumentException("invalid argument: " + arg2);
            }
         }

         if (args.length > 0)
         {
            // Either one parameter: currency instance, amount instance
            Object arg1 = args[0];
            Playable prompt;

            if (arg1 instanceof Currency)
            {
               prompt = getPlayable((Currency)arg1, context.getLocale());
            }
            else if (arg1 instanceof String || arg1 instanceof BigInteger
               || arg1 instanceof BigDecimal)
            {
               prompt = getPlayable(String.valueOf(arg1), colloquial, context.getLocale());
            }
            else if (arg1 instanceof Float)
            {
               prompt = getPlayable(((Float)arg1).floatValue(), colloquial, context.getLocale());
            }
            else if (arg1 instanceof Double)
            {
               prompt = getPlayable(((Double)arg1).doubleValue(), colloquial, context.getLocale());
            }
            else if (arg1 instanceof Number)
            {
               prompt = getPlayable(((Number)arg1).longValue(), colloquial, context.getLocale());
            }
            else
            {
               throw new InvalidPromptArgumentException("invalid argument: " + arg1);
            }

            prompt.appendTo(queue, context);
         }
      }
   }
}
