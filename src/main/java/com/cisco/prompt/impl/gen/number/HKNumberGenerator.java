/*
 * Speaks numbers with grouping by ten thousands and hundred millions rather than by thousands. In
 * full mode each group count is itself rendered recursively by the same method, then followed by
 * TRILLION, UNITS_100M, UNITS_10K, THOUSAND or HUNDRED. Digit mode reads each digit with OH for
 * zero. The string form splits at the decimal point, speaks the whole part as a number and reads
 * the fraction digit by digit.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class HKNumberGenerator extends NumberGenerator
{
    static Log log = Log.getLog("PROMPT_MGR");

    /**
     * The nCase argument is ignored by both four-argument forms.
     */
    protected Playable getPlayable(long num, boolean full, int gender, int nCase)
    {
        return getPlayable(num, full, gender);
    }

    protected Playable getPlayable(String snum, boolean full, int gender, int nCase) throws InvalidPromptArgumentException
    {
        return getPlayable(snum, full, gender);
    }
    protected Playable getPlayable(long num, boolean full, int gender)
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

            // Up to 1000 trillions are accepted, and the count is spoken recursively. Anything
            // above that throws NumberFormatException.
            long i = n / 1000000000000L;

            if(i > 1000)
                throw new NumberFormatException("invalid number: " + num);

            if(i > 0)
            {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(TRILLION);
                n = n % 1000000000000L;
                if(n == 0)
                    return prompts;
            }

            // For example, 123,456,789 plays NUMBERS[1] and UNITS_100M, then the recursive form of
            // 2345 and UNITS_10K. It then plays 6 and THOUSAND, and 7 and HUNDRED, then
            // NUMBERS[89].
            i = n / 100000000L;

            if(i > 0)
            {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(UNITS_100M);
                n = n % 100000000L;
                if(n == 0)
                    return prompts;
            }

            i = n / 10000L;

            if(i > 0)
            {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(UNITS_10K);
                n = n % 10000L;
                if(n == 0)
                    return prompts;
            }

            i = n / 1000L;

            if(i > 0)
            {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(THOUSAND);
                n = n % 1000L;
                log.debug("$#$  ling currently not played");
                if(n > 0 && n < 100)
                {
                     // A zero word is inserted after a thousand when the hundreds digit is zero
                     // and something follows it. For
                     // example, 1005 plays 1, THOUSAND, ZERO, then CN_TENS_UNITS[5].
                     prompts.add(ZERO);
                     log.debug("CSCty29058 fix:  ling  played");
                }
                                
                // A rest up to 19 after a thousand comes from CN_TENS_UNITS and returns at once. A
                // larger rest falls through to the hundreds step.
                if(n <= 19)
                {
                    prompts.add(CN_TENS_UNITS[(int)n]);
                    log.debug("$#$  enetered n <= 19 ");
                    return prompts;
                }
                else if(n <= 0)
                {
                    return prompts;
                }
            }

            i = n / 100L;

            if(i > 0)
            {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(HUNDRED);
                n = n % 100L;
                // After a hundred, a rest up to 19 comes from CN_TENS_UNITS. From 20 to 99 it
                // drops to the NUMBERS lookup below.
                if(n <= 0)
                    return prompts;
                else if(n <= 19)
                {
                    prompts.add(CN_TENS_UNITS[(int)n]);
                    return prompts;
                }
            }

            // NUMBERS is indexed here by any value from 1 to 99.
            if(n > 0)
                prompts.add(NUMBERS[(int)n]);

            return prompts;
        }
        else
        {
            if(n == 0)
                return OH;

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

                prompts.add(c == '0' ? OH : NUMBERS[c - '0']);
            }

            return prompts;
        }
    }

    /**
     * NEGATIVE is added for any leading '-', even if the digits are all zero.
     */
    protected Playable getPlayable(String snum, boolean full, int gender) throws InvalidPromptArgumentException
    {
        Playable p = super.getPlayable(snum, full, gender);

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

            if(whole.length() > 15)
                throw new NumberFormatException("invalid number: " + snum);

            Long lhs = Long.valueOf(whole);

            prompts.add(getPlayable(lhs.longValue(), full, gender));

            if(!decimal)
                return prompts;

        }

        // With full set, this loop starts at the decimal point, so each fraction digit is read
        // singly. In digit mode it reads every character after the sign.
        for(; i < cnum.length; ++i)
        {
            char c = cnum[i];

            if(c == '.')
            {
                prompts.add(POINT);
            }
            else
            {
                prompts.add(c == '0' ? OH : NUMBERS[c - '0']);
            }
        }

        return prompts;
    }
}
