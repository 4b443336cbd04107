package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.util.Locale;

/**
 * The <code>ChineseSyntax</code> class defines the syntax for rendering
 * currency prompts.
 *
 * <b>Usage:</b><br>
 * <pre><code>
 * Prompt currencyPrompt = new ChineseSyntax().getPlayable("123.45",
 *                                               false,
 *                                               Locale.CHINA);
 * audit.append(currencyPrompt);
 * audit.playAndWait();
 * </code></pre>
 *
 * @see com.cisco.prompt.PromptFactory
 * @see com.cisco.prompt.Playable
 * @see com.cisco.prompt.Auditorium
 * @see com.cisco.util.Currency
 */
public class ChineseSyntax extends CurrencyGenerator
{
    private static final Currency CHINA = Currency.CHINA;

    protected Playable getPlayable(final long amount, final boolean colloquial, final Locale locale)
    {
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        System.out.println("***** In Chinese getPlayable: amount(long)= " + amount +
                         " colloquial= " + colloquial + " locale= " + locale);
        // Anything other than a "zh" locale produces an empty prompt rather than an exception.
        if (locale.getLanguage().compareTo("zh") != 0)
            return prompts;  // Return empty prompt if not correct language
        // first prompt is for the number
        long balance = amount;
        if (balance < 0)
        {
            prompts.add(NEGATIVE_CURRENCY);
            balance = Math.abs(balance);
        }
        // Chinese has two ways to say two, so the value 2 uses ALT_2 instead of a generated
        // number.
        if (balance == 2)  // special Chinese prompts for "two"
            prompts.add(ALT_2);
        else
        prompts.add(new GeneratedNumber(balance, true));
        // second prompt is the Yuan designator
        prompts.add(getDesignatorPlayable(CHINA, true, true, true, locale));
        // A whole amount is followed by DOUBLE_ZERO in place of any fractional prompts.
        prompts.add(DOUBLE_ZERO);
        // fourth prompt is the currency designator
        prompts.add(colloquial ? EmptyPrompt.prompt
                               : getDesignatorPlayable(CHINA, true, true, colloquial, locale));
        return prompts;
    }

    protected Playable getPlayable(final String samount, final boolean colloquial, final Locale locale)
        throws InvalidPromptArgumentException
    {
        System.out.println("***** In Chinese getPlayable: samount(String)= " + samount +
                           " colloquial= " + colloquial + " locale= " + locale);

        String s;
        try
        {
            // expand the amount to normalize
            s = NumberFormat.expand(samount);
        }
        catch (NumberFormatException e)
        {
            throw new InvalidPromptArgumentException("invalid amount: " + samount, e);
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // The language check comes after the parse, so an invalid amount still throws even for a
        // locale that is not "zh".
        if (locale.getLanguage().compareTo("zh") != 0)
            return prompts;  // Return empty prompt if not correct language
        // handle the negative.
        if (s.charAt(0) == '-')
        {
            prompts.add(NEGATIVE_CURRENCY);
            s = s.substring(1);
        }
        int i = s.indexOf('.');
        if (i == -1)
        {
            if (s.equals("2"))
                prompts.add(ALT_2);  // This handles "two"
            else
                prompts.add(new GeneratedNumber(s, true));
            prompts.add(getDesignatorPlayable(CHINA, true, true, true, locale));
            prompts.add(DOUBLE_ZERO);

        }
        else
        {
            String wholePart = s.substring(0, i);
            String fractPart = s.substring(i+1);
            // A bit of normalization
            if (fractPart.length() == 1)
                fractPart = fractPart.concat("0");
            else if (fractPart.length() > 2)
                fractPart = fractPart.substring(0, 2);
            boolean started = false;
            System.out.println("***** wholePart= " + wholePart + " fractPart= " + fractPart);
            // first prompt is always the whole part of the amount in number form
            if (wholePart.length() > 0 && !wholePart.equals("0"))
            {
                started = true;
                if (wholePart.equals("2"))
                    prompts.add(ALT_2);
                else
                    prompts.add(new GeneratedNumber(wholePart, true));
            }
            else if (!colloquial)
            {
                started = true;
                prompts.add(fractPart.equals("00") ? getPlayable(0L, colloquial, locale)
                                                   : new GeneratedNumber(0L, true));
            }

            // second prompt is the whole part currency designator
            prompts.add(getDesignatorPlayable(CHINA, true, true, true, locale));

            // When both parts are zero and nothing has been spoken, the long overload renders the
            // whole amount, and the return skips the trailing designator.
            if (fractPart.equals("00"))
            {
                if (!started)
                {
                    System.out.println("***** Both whole part and fract part were 0  ");
                    prompts.add(getPlayable(0L, colloquial, locale));
                    return prompts;
                }
            }
            else
            {
                // The first fraction digit is counted as dimes and the second as cents. For
                // example, "05" gives 0 dimes, so only 5 cents are spoken.
                int numDimes = Integer.parseInt(fractPart)/10;
                System.out.println("***** numDimes= " + numDimes);
                if (numDimes != 0)
                {
                    if (numDimes == 2)
                        prompts.add(ALT_2);
                    else
                        prompts.add(new GeneratedNumber(numDimes, true));
                    prompts.add(DIMES);
                }
                int numCents = Integer.parseInt(fractPart)%10;
                System.out.println("***** numCents= " + numCents);
                if (numCents != 0)
                {
                    if (numCents == 2)
                        prompts.add(ALT_2);
                    else
                        prompts.add(new GeneratedNumber(numCents, true));
                    // third prompt is the fract part currency designator
                    prompts.add(getDesignatorPlayable(CHINA, false, true, true, locale));
                }
            }
        }
        // fourth prompt is the currency designator
        prompts.add(colloquial ? EmptyPrompt.prompt
                               : getDesignatorPlayable(CHINA, true, true, colloquial, locale));
        return prompts;
    }

    protected Playable getPlayable(final long wholePart, final int fractPart, final boolean colloquial, final Locale locale)
        throws InvalidPromptArgumentException
    {
        System.out.println("***** In Chinese getPlayable: wholePart= " + wholePart +
                             "fractPart= " + fractPart + " colloquial= " + colloquial +
                             " locale= " + locale);

        // The zero check runs before the language check, but the long overload repeats that check,
        // so the result is still empty for a locale that is not "zh".
        if (wholePart == 0 && fractPart == 0)
            return getPlayable(0L, colloquial, locale);
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        if (locale.getLanguage().compareTo("zh") != 0)
            return prompts;  // Return empty prompt if not correct language
        // handle negative amount
        long wp = wholePart;
        int bp = fractPart;
        if (wp < 0 || bp < 0)
        {
            prompts.add(NEGATIVE_CURRENCY);
            wp = Math.abs(wp);
            bp = Math.abs(bp);
        }
        // add whole number of Yuan to wp
        while (bp >= 100)
        {
            wp += 1;
            bp -= 100;
        }
        // first prompt is always the whole part of the amount in number form
        if (wp > 0)
        {
            if (wp == 2)  // this is needed because Chinese has two ways to say 2.
                prompts.add(ALT_2);
            else
                prompts.add(new GeneratedNumber(wp, true));
        }
        else if (!colloquial)
        {
            // As in the String overload with a nonzero fraction, the zero here is spoken as a bare
            // number, without the designator and DOUBLE_ZERO that the long overload would add.
            prompts.add(new GeneratedNumber(0L, true));
        }
        // second prompt is the whole part currency designator
        prompts.add(getDesignatorPlayable(CHINA, true, true, true, locale));

        if (bp > 0)
        {
            int numDimes = bp/10;
            System.out.println("***** numDimes= " + numDimes);
            if (numDimes != 0)
            {
                if (numDimes == 2)
                    prompts.add(ALT_2);
                else
                    prompts.add(new GeneratedNumber(numDimes, true));
                prompts.add(DIMES);
            }
            int numCents = bp%10;
            System.out.println("***** numCents= " + numCents);
            if (numCents != 0)
            {
                if (numCents == 2)
                    prompts.add(ALT_2);
                else
                    prompts.add(new GeneratedNumber(numCents, true));
                // third prompt is the fract part currency designator
                prompts.add(getDesignatorPlayable(CHINA, false, true, true, locale));
            }
        }
        else
        {
            prompts.add(DOUBLE_ZERO);
        }
        // fourth prompt is the currency designator
        prompts.add(colloquial ? EmptyPrompt.prompt
                               : getDesignatorPlayable(CHINA, true, true, colloquial, locale));
        return prompts;
    }
}
