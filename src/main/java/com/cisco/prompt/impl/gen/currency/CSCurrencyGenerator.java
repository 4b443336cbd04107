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

import java.io.File;
import java.util.Locale;

/**
 * The <code>CSCurrencyGenerator</code> class is a sub-class of the functional class
 * <code>CurrencyGenerator</code>.
 * It will generate all currency prompts for specified currency type,
 * <b>Usage:</b><br>
 * <pre><code>
 * Prompt currencyPrompt = new CSCurrencyFactory(int gender).getInstance().
 *                               getPlayable(Currency currency,
 *                                           String amount,
 *                                           boolean colloquial,
 *                                           Locale locale);
 * or
 * Prompt currencyPrompt = new CurrencyGenerator().getInstance().
 *                               getPlayable(Currency currency,
 *                                           String amount,
 *                                           boolean colloquial,
 *                                           Locale locale);
 *
 * audit.append(currencyPrompt);
 * audit.playAndWait();
 * </code></pre>
 *
 * @see com.cisco.prompt.PromptFactory
 * @see com.cisco.prompt.Playable
 * @see com.cisco.prompt.Auditorium
 * @see com.cisco.util.Currency
 */
public class CSCurrencyGenerator extends DefaultCurrencyGenerator
{
   /**
    * This is the conjunction that is played between the whole and fractional parts.
    */
   static private Playable AND = CurrencyGenerator.AND_CURRENCY;

   private int gender = 0; // the gender of the current language

   /**
    * Constructs the object.  <code>gender</code> tells the generator the
    * gender of the current language.
    *
    * @param gender the gender used for generated numbers.
    */
   protected CSCurrencyGenerator(int gender)
   {
      this.gender = gender;
   }

   public CSCurrencyGenerator()
   {
   }

   /**
    * Construct a currency designator name based on whether or not this is a currency designator
    for the whole or a partial currency.
    */
   private static String getPromptName(Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale)
   {
      String symbol = currency.getCurrency();
      if (main)
      {
         // This overload takes plurality directly and never adds the "2" suffix that the
         // units-based overload adds for amounts ending in 2, 3 or 4 outside the teens.
         symbol += plural ? "s" : "";
         if (!colloquial)
         {
            symbol += "_nc";
         }
      }
      else
      {
          symbol += "_fract";
          symbol += plural ? "s" : "";
      }
      return symbol;
   }


   private static String getPromptName(Currency currency, boolean main, long units, boolean colloquial, Locale locale)

   {
      String symbol = currency.getCurrency();
      if (main)
      {
         // Plurality is "more than one", so units of 0 select the singular name.
         symbol += units > 1 ? "s" : "";
         if (!colloquial)
         {
            symbol += "_nc";
         }
      }
      else
      {
         symbol += "_fract";
         symbol += units > 1 ? "s" : "";
      }
      // amounts whose last digit is 2, 3 or 4 use a separate designator form, except 12, 13 and 14
      switch ((units % 100) / 10 == 1 ? 0 : (int)units % 10){
         case 2:
         case 3:
         case 4:
            symbol      += "2";
            break;
         default:
            break;
      }
      return symbol;
   }

   /**
    * Return the Playable for the designator for a specified currency. This depends on
    * funds or change, plural or singular
    * @return Playable An instance of Playable.
    */
   protected Playable getDesignatorPlayable(Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale)
   {
       String name = getPromptName(currency, main, plural, colloquial, locale);
       return new SystemPrompt("gen" + File.separator + "currency" + File.separator + "" + name,
                               name);
   }

   /**
    * Return the Playable for the designator for a specified currency. This depends on
    * funds or change, plural or singular
    * @return Playable An instance of Playable.
    */
   protected Playable getDesignatorPlayable(Currency currency, boolean main, long units, boolean colloquial, Locale locale)
   {
       String name = getPromptName(currency, main, units, colloquial, locale);
       return new SystemPrompt("gen" + File.separator + "currency" + File.separator + "" + name,
                               name);
   }

   /**
    * Return the gender of the specified currency.
    * For a single currency, certain currencies need to have a different
    * playable number prompt other than "1".
    * e.g. French: "un dollar"
    *
    * Neuter=0, Male=1, Female=2
    */
   protected int getCurrencyGender(Currency currency, boolean main)
   {
      // Neuter=0, Male=1, Female=2. Any code that is not listed falls through to 1, which is male.
      String symbol = currency.getCurrency();
      // for dollars
      if (main) {
      // Female=2
         if (symbol.equals("GBP") ||
             symbol.equals("INR") || //India
             symbol.equals("NOK") || //Norway
             symbol.equals("SEK") ||
             symbol.equals("DEM"))
            return 2;
         // Neuter=0
         if (symbol.equals("EUR") ||
             symbol.equals("MXP") ||  // Mexican Peso
             symbol.equals("COP") ||
             symbol.equals("ARS") ||
             symbol.equals("BOB") ||
             symbol.equals("CLP") ||  // Chile
             symbol.equals("UYU"))     // Uruguay
            return 0;
         // Male=1
         return 1;
      }
      // for cents
      else {
         if (symbol.equals("GBP") ||
             symbol.equals("RUR"))
            return 2;
         if (symbol.equals("MXP") ||
            symbol.equals("COP") ||
            symbol.equals("ARS") ||
            symbol.equals("BOB") ||
            symbol.equals("CLP") ||  // Chile
            symbol.equals("UYU") ||
            symbol.equals("BRL") ||  // Brazil
             symbol.equals("PEN") ||  // Peru
             symbol.equals("PYG"))     // Paraguay
             return 0;
          return 1;
      }
   }

    /**
    * Return the Playable for the cardinal number prompt for a specified currency.
    * For a single currency, certain currencies need to have a different
    * playable number prompt other than "1".
    * @return Playable An instance of Playable.
    */
   protected Playable getNumberPromptForCurrency(Currency currency, boolean main, long units)
   {
       // Only the amounts 1 and 2 get a gender-specific prompt, and every other value goes to
       // GeneratedNumber with the generator's own gender. For example, the amount 2 in a currency
       // of gender 1 resolves to the number prompt "2_d1".
       if (units > 2 || units < 1)
       {
           return new GeneratedNumber(units, true, gender);
       }
       String symbol = currency.getCurrency();
       String amtName = String.valueOf(units) + symbol;
       // The gender comes from a fixed list of currency codes. A main amount of 1 in GBP (gender
       // 2) plays the plain "1" prompt, while 1 in EUR (gender 0) plays "1gen".
       int genderOfCurrency = getCurrencyGender(currency, main);
       Playable prompts = null;
       if(genderOfCurrency == 1) //male
       {
           prompts = new SystemPrompt("gen" + File.separator + "number" +
                                    File.separator + units + "_d1", amtName);
       }
       // Need to check for female currency
       else if (genderOfCurrency == 2)
       {
           prompts = new SystemPrompt("gen" + File.separator + "number" +
                                      File.separator + units, amtName);
       }
       // add for neuter currency
       else if (genderOfCurrency == 0)
       {
            String countName = String.valueOf(units) + "gen";
            prompts = new SystemPrompt("gen" + File.separator + "number" +
                                      File.separator + countName, amtName);
       }
       return prompts;

   }

   protected Playable getPlayable(Currency currency, long amount, boolean colloquial, Locale locale)
   {
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        if (amount < 0)
        {
            prompts.add(DefaultCurrencyGenerator.NEGATIVE_CURRENCY);
            // Negating Long.MIN_VALUE gives back a negative value, so the number prompt would
            // still receive a negative amount.
            amount = Math.abs(amount);
        }

        // Both the number and the designator are keyed on the same amount, which keeps the "2",
        // "3" and "4" designator form in step with the number that is spoken.
        prompts.add(getNumberPromptForCurrency(currency, true, amount));
        prompts.add(getDesignatorPlayable(currency, true, amount, colloquial, locale));
        return prompts;
   }

   /**
    * Generates prompts corresponding to the specified amount.
    *
    * @param samount The amount of the the currency.  The format of this string
    * is W[.F], where 0s are padded to the front of W.  i.e. 1 billion is represented
    * as 1 000 000 000.00
    * @param colloquial specifies whether to use colloquial syntax when possible
    * @return Prompt instance that can be played to render the currency
    */

    protected Playable getPlayable(Currency currency, String samount, boolean colloquial, Locale locale) throws InvalidPromptArgumentException
    {
        // Expand amount to normalize
        String s;
        try
        {
            // The string is normalized before any further parsing, so separators such as spaces
            // are removed first. An invalid string is reported as a PromptArgumentFormatException.
            s = NumberFormat.expand(samount);
        }
        catch (NumberFormatException e)
        {
            throw new PromptArgumentFormatException("invalid amount: " + samount, e);
        }

        // Construct prompt
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Handle negative amount.
        if (s.charAt(0) == '-')
        {
            prompts.add(DefaultCurrencyGenerator.NEGATIVE_CURRENCY);
            // The minus sign is voiced here and then stripped, so the amount passed on to the
            // long/int overload is always non-negative.
            s = s.substring(1);
        }
        int i = s.indexOf('.');
        if (i == -1)
        {
            long amt = Long.parseLong(s);
            prompts.add(getPlayable(currency, amt, 0, colloquial, locale));
        }
        else
        {
            String dollars = s.substring(0, i);
            String cents = s.substring(i + 1);
            if (cents.length() == 1)
            {
                cents += "0";
            }
            // A single fractional digit is scaled to cents: ".5" becomes 50, and a
            // fraction with more than two digits is passed through unchanged.
            prompts.add(getPlayable(currency, Long.parseLong(dollars), Integer.parseInt(cents),
                        colloquial, locale));
        }
        return prompts;
    }

    /**
    * Generates prompts corresponding to the specified amount and units.
    *
    * @param units The whole number of units of the currency.
    * @param cents The fractional portion of the currency (cents).
    * @param colloquial specifies whether to use colloquial syntax when possible
    * @return Prompt instance that can be played to render the currency amount
    */
   protected Playable getPlayable(Currency currency, long units, int cents, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
   {
      // A zero amount is spoken only through the long overload, as a single number and designator.
      if ((units == 0) && (cents == 0))
         return getPlayable(currency, 0L, colloquial, locale);

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      // Negative
      if (units < 0 || cents < 0) {
         prompts.add(DefaultCurrencyGenerator.NEGATIVE_CURRENCY);
         units = Math.abs(units);
         cents = Math.abs(cents);
      }

      if (units > 0) {
         prompts.add(getNumberPromptForCurrency(currency, true, units));
         prompts.add(getDesignatorPlayable(currency, true, units, colloquial, locale));
      }
      else if (!colloquial){
         prompts.add(getNumberPromptForCurrency(currency, true, units));
         prompts.add(getDesignatorPlayable(currency, true, units, colloquial, locale));
      }

      // Handle conjunction, if necessary.
      if (cents > 0) {
         ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
         // The conjunction is added only when a whole part was spoken before the cents.
         if (units != 0) {
            subprompts.add(AND);
         }
        subprompts.add(getNumberPromptForCurrency(currency, false, cents));
        subprompts.add(getDesignatorPlayable(currency, false, cents, colloquial, locale));
        // The cents sequence is wrapped together with EmptyPrompt, presumably as a fallback if it
        // cannot be played.
        prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
      }
      return prompts;
   }
}
