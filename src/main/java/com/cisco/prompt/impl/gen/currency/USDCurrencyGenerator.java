/*
 * Builds spoken prompt sequences for US dollar amounts given as a whole-dollar long, a numeric
 * string, or separate dollar and cent values. Each overload fills a ConcatenatedPrompt in speaking
 * order: an optional negative marker, then numbers, connectors and the dollar or cent designator
 * from the inherited getDesignatorPlayable. The locale's language code picks the word order.
 * Hebrew ("iw") goes through HEplayWholePart and HEplayFractPart, which reorder number and
 * designator for one and two. Spanish, French, Italian and Portuguese insert OF_CURRENCY after
 * whole millions. The string and dollar-cent overloads hand zero, and the string overload also
 * hands one, to the long overload.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.util.Locale;

//====================================================================================================
/**
 * A dollar (USD) currency generator.
 */
public class USDCurrencyGenerator
    extends CurrencyGenerator
{
    /**
     * Passed to every designator call; across the calls below, the second boolean is true beside
     * dollar numbers and false beside cent numbers.
     */
    private static final Currency US = Currency.US;

    //----------------------------------------------------------------------------------------------------


    /**
     * Returns a prompt "playing" a specified amount (of dollars) as a dollar amount.
     *
     * @param  amount integer amount of dollars to play.
     * @param  locale locale to use.
     *
     * @return specified amount "played".
     */
    protected Playable getPlayable( final long amount, final boolean colloquial, final Locale locale )
    {
        final ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // The sign is spoken once up front, so every later choice works on the magnitude only.
        final long     amt     = Math.abs(amount);
        final String   lang = locale.getLanguage();

        if (amount < 0) prompts.add(NEGATIVE_CURRENCY);

        if (amt == 0)
        {
            // Zero takes this branch before the Hebrew check, so every language hears the number
            // followed by the plural designator, as in "zero dollars".
            prompts.add(new GeneratedNumber(0L,1));
            prompts.add(getDesignatorPlayable(US, true, true, colloquial, locale));

        }else if(lang.compareTo("iw")==0)
        {
            HEplayWholePart(prompts, amt, colloquial, locale);

        } else {
            prompts.add(new GeneratedNumber(amt, true, 1));

            // Example: 2,000,000 % 1,000,000 == 0 adds OF_CURRENCY between number and designator;
            // 1,500,000 does not. Zero never gets here because it was handled above.
            if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 || lang.compareTo("it") == 0 || lang
                    .compareTo("pt") == 0) && amt % 1000000 == 0)
            {
                prompts.add(OF_CURRENCY);
            }

            // Singular only for exactly one dollar, since amt > 1 is false only for 1 at this
            // point.
            prompts.add(getDesignatorPlayable(US, true, (amt > 1), colloquial, locale));
        }

        return prompts;
    }


    //----------------------------------------------------------------------------------------------------


    /**
     * Returns a prompt "playing" a specified amount (of dollars) as a dollar amount.
     *
     * @param  samount string representation of amount of dollars to play.
     * @param  locale  locale to use.
     *
     * @return specified amount "played".
     *
     * @throws InvalidPromptArgumentException if specified number argument is invalid.
     */
    protected Playable getPlayable( final String samount, final boolean colloquial, final Locale locale )
        throws InvalidPromptArgumentException
    {
        final String lang = locale.getLanguage();
        final String amount;

        try
        {
            // Later steps parse the expanded text; a NumberFormatException from expansion is
            // rethrown as the checked prompt exception with the original text attached.
            amount = NumberFormat.expand(samount);
        }
        catch (final NumberFormatException e)
        {
            throw new InvalidPromptArgumentException("invalid amount: " + samount, e);
        }

        final ConcatenatedPrompt promptList = new ConcatenatedPrompt();

        String stripped = amount;
        // A leading minus becomes NEGATIVE_CURRENCY and is removed, so the branches below see only
        // digits and an optional dot.
        if (stripped.charAt(0) == '-')
        {
            promptList.add(NEGATIVE_CURRENCY);
            stripped = stripped.substring(1);
        }

        final int dotPos = stripped.indexOf('.');
        if (dotPos == -1)
        {
            // Exact "0" and "1" reuse the long overload; Hebrew "1" skips this so HEplayWholePart
            // can place the designator before the number.
            if (stripped.equals("0"))
            {
                // "$ 0"
                promptList.add(getPlayable(0L, colloquial, locale));
            }
            else if (stripped.equals("1") && lang.compareTo("iw") != 0)
            {
                // "$ 1"
                promptList.add(getPlayable(1L, colloquial, locale));
            }
            else if(lang.compareTo("iw")==0)
            {
                // The whole-dollar text is parsed to a number because the Hebrew helper chooses
                // forms by value.
                final Long nDollars = new Long(stripped);
                HEplayWholePart(promptList, nDollars, colloquial, locale);

            }else
            {
                // play "[money]"
                promptList.add(new GeneratedNumber(stripped, true, 1));

                // Parsed only for the million test; the number itself is played from the string
                // above.
                final long testPart = new Long(stripped).longValue();
                if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 || lang.compareTo("it") == 0 || lang
                        .compareTo("pt") == 0) && testPart % 1000000 == 0)
                {
                    promptList.add(OF_CURRENCY);
                }

                // Always plural here, because "0" and "1" left through the branches above.
                promptList.add(getDesignatorPlayable(US, true, true, colloquial, locale));
            }
        }
        else
        {
            // A leading dot, as in ".75", is treated as zero dollars.
            final String dollars =
                (dotPos == 0) ? "0" : stripped.substring(0, dotPos);
            // Cents are forced to two digits: "3.5" gives "50", "3.567" gives "56" (extra digits
            // are cut, not rounded).
            String cents = stripped.substring(dotPos + 1);
            if (cents.length() == 1)
            {
                // m.d -> m.d0
                cents = cents.concat("0");
            }
            else if (cents.length() > 2)
            {
                // chop off microdollars
                cents = cents.substring(0, 2);
            }
            // Records whether a dollar part has been spoken; this decides the "and" connector and
            // whether a zero must still be played.
            boolean bMoneyOutputted = false;

            if (dollars.length() > 0 && !dollars.equals("0"))
            {
                // "[dollars] (dollars/dollar)..."
                bMoneyOutputted = true;

                if(lang.compareTo("iw")==0)
                {
                    final Long nDollars = new Long(dollars);
                    HEplayWholePart(promptList, nDollars, colloquial, locale);

                }else
                {
                    promptList.add(new GeneratedNumber(dollars, true, 1));

                    final long testPart = new Long(dollars).longValue();
                    if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 || lang.compareTo("it") == 0 || lang
                            .compareTo("pt") == 0) && testPart % 1000000 == 0)
                    {
                        promptList.add(OF_CURRENCY);
                    }

                    // Both textual forms of one take the singular designator.
                    final boolean usePlural = !(dollars.equals("1") || dollars.equals("01"));
                    promptList.add(getDesignatorPlayable(US, true, usePlural, colloquial, locale));
                }

            }
            else if (!colloquial)
            {
                // Non-colloquial output still speaks zero dollars, so "0.25" becomes "zero dollars
                // and twenty-five cents"; colloquial output drops it and says only the cents.
                bMoneyOutputted = true;
                promptList.add(getPlayable(0L, colloquial, locale));
            }

            // Whole amounts such as "5.00" speak only the dollars; "0.00" in colloquial mode has
            // spoken nothing yet, so zero is played here.
            if (cents.equals("00"))
            {
                if (!bMoneyOutputted)
                {
                    promptList.add(getPlayable(0L, colloquial, locale));
                }
            }
            else
            {
                // Hebrew adds its connector inside HEplayFractPart instead.
                if (lang.compareTo("iw") != 0)
                {
                    if (bMoneyOutputted)
                    {
                        promptList.add(AND_CURRENCY);
                    }
                }
                if(lang.compareTo("iw")==0)
                {
                    // The Hebrew helper selects prompts by cent value and uses bMoneyOutputted to
                    // choose its "and" forms.
                    final Integer nCents = new Integer(cents);
                    HEplayFractPart(promptList, nCents, bMoneyOutputted, locale);

                }else
                {
                    promptList.add(new GeneratedNumber(cents, true, 1));
                    // Only "01" takes the singular cent designator.
                    promptList.add(getDesignatorPlayable(US, false, !(cents.equals("01")), colloquial, locale));
                }
            }
        }

        return promptList;
    }


    //----------------------------------------------------------------------------------------------------


    protected Playable getPlayable( final long dollars, final int cents, final boolean colloquial, final Locale locale )
        throws InvalidPromptArgumentException
    {
        final String lang = locale.getLanguage();

        // An all-zero amount uses the same zero wording as the long overload.
        if (dollars == 0 && cents == 0)
        {
            return getPlayable(0L, colloquial, locale);
        }

        final ConcatenatedPrompt promptList = new ConcatenatedPrompt();

        long dollars2 = dollars;
        int cents2 = cents;
        // Either part being negative marks the whole amount negative; both are then made positive,
        // so -3 dollars and 50 cents plays as negative 3 and 50.
        if (dollars2 < 0 || cents2 < 0)
        {
            promptList.add(NEGATIVE_CURRENCY);
            dollars2 = Math.abs(dollars2);
            cents2 = Math.abs(cents2);
        }

        // Carries whole dollars out of the cents: 1 dollar and 250 cents becomes 3 dollars and 50
        // cents.
        while (cents2 >= 100)
        {
            cents2 -= 100;
            dollars2 += 1;
        }

        boolean bMoneyOutputted = false;
        if (dollars2 > 0)
        {
            // "[dollars] (dollars/dollar)..."
            bMoneyOutputted = true;

            if(lang.compareTo("iw")==0)
            {
                HEplayWholePart(promptList, dollars2, colloquial, locale);

            }else
            {
                promptList.add(new GeneratedNumber(dollars2, true, 1));

                if ((lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 || lang.compareTo("it") == 0 || lang
                        .compareTo("pt") == 0) && dollars2 % 1000000 == 0)
                {
                    promptList.add(OF_CURRENCY);
                }
                // The designator follows the colloquial argument, as in the other overloads.
                promptList.add(getDesignatorPlayable(US, true, (dollars2 > 1), colloquial, locale));
            }
        }
        else if (!colloquial)
        {
            // Same zero-dollar rule as the string overload: spoken only when not colloquial.
            bMoneyOutputted = true;
            promptList.add(getPlayable(0L, colloquial, locale));
        }

        // Cents left at zero after the carry add nothing, so 0 dollars and 100 cents plays as one
        // dollar.
        if (cents2 > 0)
        {
            if(lang.compareTo("iw")==0)
            {
                HEplayFractPart(promptList, cents2, bMoneyOutputted, locale);

            }else
            {
                if (bMoneyOutputted)
                {
                    promptList.add(AND_CURRENCY);
                }

                promptList.add(new GeneratedNumber(cents2, true, 1));

                // Plural from two cents upward, singular for one.
                promptList.add(getDesignatorPlayable(US, false, (cents2 > 1), colloquial, locale));
            }
        }


        return promptList;
    }
    /**
     *  Whole part of a dollar amount in Hebrew
     */
    private void HEplayWholePart(ConcatenatedPrompt promptList, long nDollars, final boolean colloquial,
                                 final Locale locale)
    {
        // Above two the number precedes the designator; two uses the SHNEI prompt instead of a
        // generated number; one gets its number after the designator below.
        if (nDollars > 2)
        {
            promptList.add(new GeneratedNumber(nDollars, true, 1));
        }
        else if (nDollars == 2)
        {
            promptList.add(SHNEI);
        }

        // Plural for two or more dollars.
        promptList.add(getDesignatorPlayable(US, true, nDollars > 1, colloquial, locale));

        if (nDollars == 1)     // for one, the number follows the designator
            promptList.add(new GeneratedNumber(nDollars, true, 1));
    }


    //----------------------------------------------------------------------------------------------------


    private void HEplayFractPart(ConcatenatedPrompt promptList, int nCents, boolean bWholeCents, Locale locale)
    {
        // Every caller passes at least one cent, so the branches cover three or more, exactly one,
        // and exactly two.
        if (nCents > 2)
        {
            final String promptName;
            final String promptDesc;
            if (bWholeCents)
            {
                // The "_a" prompt variant carries the "and" when a dollar part was spoken before,
                // as its description shows.
                promptName = "gen\\number\\" + nCents + "_m_a";
                promptDesc = "and " + nCents + " (male)";
            }
            else
            {
                promptName = "gen\\number\\" + nCents + "_m";
                promptDesc = nCents + " (male)";
            }
            promptList.add(new SystemPrompt(promptName, promptDesc));
            // The fourth argument is fixed at true because this helper receives no colloquial
            // flag.
            promptList.add(getDesignatorPlayable(US, false, true, true, locale));
        }
        else if (nCents == 1)
        {
            //special ordering for 1: designator before the number
            if (bWholeCents)
            {
                // For one cent the connector, the singular designator and then the number follow
                // in that order.
                promptList.add(AND_CURRENCY);
            }
            promptList.add(getDesignatorPlayable(US, false, false, true, locale));
            promptList.add(new GeneratedNumber(nCents, true, 1));
        }
        else
        {
            // Two cents use SHNEI alone, or SHNEI_A when a dollar part precedes, followed by the
            // plural designator.
            if (!bWholeCents)
            {
                promptList.add(SHNEI);
            }
            else
            {
                promptList.add(SHNEI_A);
            }
            promptList.add(getDesignatorPlayable(US, false, true, true, locale));
        }
    }

} // end USDCurrencyGenerator
