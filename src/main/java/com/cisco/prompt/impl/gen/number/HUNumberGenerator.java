/*
 * Speaks numbers with thousand-based groups: trillion, billion, million, thousand, hundred, then a
 * rest from 1 to 99. Each group count is rendered by a recursive call that passes the type
 * argument down unchanged. The three-argument forms fix type to 0. In the string form the whole
 * part becomes a number, and the fraction becomes POINT, one ZERO per leading zero, then the
 * remaining digits as one number.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class HUNumberGenerator extends NumberGenerator
{
    /**
     * Both three-argument forms forward with type 0, so callers that give no type get that
     * default.
     */
    protected Playable getPlayable(long num, boolean full, int gender)
    {
        return getPlayable(num, full, gender, 0);
    }

    protected Playable getPlayable(String snum, boolean full, int gender) throws InvalidPromptArgumentException
    {
        return getPlayable(snum, full, gender, 0);
    }

    protected Playable getPlayable(long num, boolean full, int gender, int type)
    {
        long n = num;

        if(full)
        {
            if(n == 0)
                return NUMBERS[0];

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if(n < 0)
            {
                prompts.add(NEGATIVE);
                n = Math.abs(n);
            }

            // Counts up to 1000 trillions are accepted. A larger count throws
            // NumberFormatException.
            long i = n / 1000000000000L;

            if(i > 1000)
                throw new NumberFormatException("invalid number: " + num);

            if(i > 0)
            {
                prompts.add(getPlayable(i, full, gender, type));
                prompts.add(TRILLION);
                n = n % 1000000000000L;
                if(n == 0)
                    return prompts;
            }

            i = n / 1000000000L;

            if(i > 0)
            {
                prompts.add(getPlayable(i, full, gender, type));
                prompts.add(BILLION);
                n = n % 1000000000L;
                if(n == 0)
                    return prompts;
            }

            i = n / 1000000L;

            if(i > 0)
            {
                prompts.add(getPlayable(i, full, gender, type));
                prompts.add(MILLION);
                n = n % 1000000L;
                if(n == 0)
                    return prompts;
            }

            i = n / 1000L;

            if(i > 0)
            {
                // A count of one before a thousand or a hundred is the scale word alone, so 1100
                // plays THOUSAND, HUNDRED. Millions and larger still speak the count 1.
                if(i == 1)
                    prompts.add(THOUSAND);
                else
                {
                    prompts.add(getPlayable(i, full, gender, type));
                    prompts.add(THOUSAND);
                }

                n = n % 1000L;
                if(n <= 0)
                    return prompts;

            }

            i = n/100L;

            if(i > 0)
            {
                if(i == 1)
                    prompts.add(HUNDRED);
                else
                {
                    prompts.add(getPlayable(i, full, gender, type));
                    prompts.add(HUNDRED);
                }
                n = n % 100L;
                if(n <= 0)
                    return prompts;
            }

            // NUMBERS is indexed directly by any rest from 1 to 99.
            if(n > 0)
            {
                prompts.add(NUMBERS[(int)n]);
            }

            return prompts;
        }
        else
        {
            // Digit mode speaks zero as ZERO, both for the value 0 and for each zero digit.
            if(n == 0)
                return ZERO;

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if(n < 0)
            {
                prompts.add(NEGATIVE);
                n = Math.abs(n);
            }

            char[] cnum = String.valueOf(n).toCharArray();

            for(int i = 0; i < cnum.length; ++i)
            {
                char c = cnum[i];

                prompts.add(c == '0' ? ZERO : NUMBERS[c - '0']);
            }

            return prompts;
        }
    }

    /**
     * If the superclass returns a prompt, that result is used as is. Otherwise the sign, whole
     * part and fraction are handled here.
     */
    protected Playable getPlayable(String snum, boolean full, int gender, int type) throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(snum, full, gender, type);

        if(p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        char[] cnum = snum.toCharArray();
        int i = 0;

        if(cnum[0] == '-')
        {
            prompts.add(NEGATIVE);
            ++i;
        }

        if(full)
        {
            int j = snum.indexOf('.');

            String whole;
            boolean decimal = true;
            if(j == -1)
            {
                whole = (i == 0) ? snum : snum.substring(i);
                i = cnum.length;

                decimal = false;
            }
            else
            {
                whole = snum.substring(i, j);
                i = j;
            }
            
            // The whole part is limited to 15 characters so it parses as a long within the
            // trillion check.
            if(whole.length()>15)
                throw new NumberFormatException("invalid number: " +snum);

            long wholeNumber = Long.parseLong(whole);
            prompts.add(getPlayable(wholeNumber, full, gender, type));
            
            if(!decimal)
                return prompts;
        }


        // In full mode this starts at the decimal point. Each leading zero of the fraction is
        // spoken as ZERO, and the first nonzero digit ends the loop.
        for(; i < cnum.length; ++i)
        {
            char c = cnum[i];

            if(c == '.')
            {
                prompts.add(POINT);
            }
            else if(c=='0')
            {
                prompts.add(ZERO);
            }
            else
            {
                // For example, "3.0450" plays 3, POINT, ZERO, then "45" as one number through the
                // string form.
                if (full)
                {
                    // drop trailing zeros and play the rest of the fraction as one number
                    while (snum.endsWith("0"))
                        snum = snum.substring(0, snum.length()-1);

                    String decimalPart = snum.substring(i);
                    // The parse makes a non-numeric rest throw NumberFormatException before any
                    // prompt for it is added.
                    Long.parseLong(decimalPart);
                    prompts.add(getPlayable(decimalPart, full, gender, type));
                    return prompts;
                }
                else
                {
                    prompts.add(NUMBERS[c - '0']);
                }
            }
        }

        return prompts;
    }
}
