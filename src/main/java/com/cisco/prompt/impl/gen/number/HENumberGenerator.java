/*
 * Speaks a number in Hebrew as a ConcatenatedPrompt, either as a whole number with scale words or
 * digit by digit. The long path splits the value into trillion, billion, million and thousand
 * groups, then a final part below a thousand. Counts above two go to sayHundredsRange, which
 * builds gendered prompt names on the fly. Two flags carried from group to group decide whether a
 * part takes the "and" form: first marks that no group has been spoken yet, and bAddAnd marks a
 * group that ends the number. The string path asks the superclass first, then splits at the
 * decimal point and reuses the long path for each side.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

public class HENumberGenerator extends NumberGenerator implements HEConstants
{
    /**
     * The nCase argument is dropped, so both the four-argument forms behave like the
     * three-argument ones.
     */
    protected Playable getPlayable(long num, boolean full, int gender, int nCase)
    {
        return getPlayable(num, full, gender);
    }

    protected Playable getPlayable(String snum, boolean full, int gender, int nCase) throws InvalidPromptArgumentException
    {
        return getPlayable(snum, full, gender);
    }

    private static final int NUM_HUNDRED = 100;
    private static final int NUM_TOUSAND = 1000;
    private static final int NUM_MILLION = 1000000;
    private static final int NUM_BILLION = 1000000000;
    private static final long NUM_TRILLION = 1000000000000L;

    /**
     * In full mode the return is a ConcatenatedPrompt built group by group. Each group returns
     * early once the remainder is zero, so nothing later can add a trailing part.
     */
    protected Playable getPlayable(long num, boolean full, int gender)
    {
        long n = num;

        if(full)
        {
            boolean first = true;

            if(n == 0)
                return HE_NUMBERS[0];
            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if(n < 0)
            {
                prompts.add(MINUS);
                n = Math.abs(n);
            }

            long i = n / NUM_TRILLION;
            // Only up to 999 trillions are accepted. A count of 1000 or more throws
            // NumberFormatException.
            if(i >= NUM_TOUSAND)
                throw new NumberFormatException("invalid number: " + num);

            boolean bAddAnd = false;

            if(i > 0)
            {
                n = n % NUM_TRILLION;
                if(i > 2)
                    sayHundredsRange(prompts, i, first, (n == 0), false, 1); // hundreds

                if(i == 2)
                    prompts.add(SHNEI);

                prompts.add(TRILLION);
                first = false;
                if(n == 0) // zero remainder trillion
                    return prompts;
            }

            i = n / NUM_BILLION;
            if(i > 0)
            {
                n = n % NUM_BILLION;
                // The "and" form is used only when this group ends the number and an earlier group
                // was spoken.
                bAddAnd = (n == 0 && !first) ? true : false;

                if(i > 2)
                    sayHundredsRange(prompts, i, first, (n == 0), false, 1); // hundreds

                if(i == 2)
                {
                    if(bAddAnd)
                        prompts.add(SHNEI_A);
                    else
                        prompts.add(SHNEI);
                }

                // A count of one is the scale word alone, switched to its "and" form when it
                // closes the number.
                if(i == 1 && bAddAnd)
                    prompts.add(BILLION_A);
                else
                    prompts.add(BILLION);

                first = false;
                if(n == 0) // zero remainder billion
                    return prompts;
            }

            i = n / NUM_MILLION;
            if(i > 0)
            {
                n = n % NUM_MILLION; // million remainder
                bAddAnd = (n == 0 && !first) ? true : false;

                if(i > 2)
                    sayHundredsRange(prompts, i, first, (n == 0), false, 1); // hundreds

                if(i == 2)
                {
                    if(bAddAnd)
                        prompts.add(SHNEI_A);
                    else
                        prompts.add(SHNEI);
                }

                if(i == 1 && bAddAnd)
                    prompts.add(MILLION_A);
                else
                    prompts.add(MILLION);

                first = false;
                if(n == 0) // zero remainder million
                    return prompts;
            }

            i = n / NUM_TOUSAND;
            if(i > 0)
            {
                n = n % NUM_TOUSAND; // tousand remainder
                bAddAnd = (n == 0 && !first) ? true : false;

                // Counts up to ten come from the tables. Larger ones are spoken as a count plus
                // THOUSAND. For example, 25,000 builds "25_m", because gender is fixed to 1 here
                // and this is the first group.
                if(i <= 10)
                {
                    if(bAddAnd)
                        prompts.add(HE_TOUSAND_AND[(int)i]);
                    else
                        prompts.add(HE_TOUSAND[(int)i]);
                }
                else
                {
                    sayHundredsRange(prompts, i, first, (n == 0), false, 1);
                    prompts.add(THOUSAND);
                }

                first = false;
                if(n <= 0) // zero remainder tousand
                    return prompts;
            }

            // The part below a thousand uses the caller's gender with hundredRange set. For
            // example, 1005 gives HE_TOUSAND[1] then "5_f_a", while 1045 gives "45_f" without
            // "and" because 45 is not below 20.
            i = n;
            sayHundredsRange(prompts, i, first, false, true, gender);

            return prompts;
        }
        else
        {
            if(n == 0)
                return OH;

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if(n < 0)
            {
                prompts.add(MINUS);
                n = Math.abs(n);
            }

            // Digit mode reads each digit of the absolute value, with OH for every zero.
            char[] cnum = String.valueOf(n).toCharArray();

            for(int i = 0; i < cnum.length; ++i)
            {
                char c = cnum[i];

                prompts.add(c == '0' ? OH : HE_NUMBERS[c - '0']);
            }

            return prompts;
        }
    }

    /**
     * Appends the hundred and the rest below 100 for one group. The prompt name for the rest is
     * built as HE_PREFIX + rem + "_m" or "_f", plus "_a" for the "and" form; gender 1 picks "_m".
     * So every value from 1 to 99 needs a matching system prompt.
     */
    private void sayHundredsRange(ConcatenatedPrompt prompts, long amount, boolean firstGroup, boolean lastGroup, boolean hundredRange,
        int gender)
    {
        long unitsHundrets = amount / 100;
        long rem = amount % 100;

        if(unitsHundrets > 0) // hundreds
        {
            // The plain hundred is used for the first group, or when tens follow in a group that
            // does not end the number. Otherwise it takes the "and" form, so 1300 plays
            // HE_TOUSAND[1] then HE_HUNDREDS_AND[3].
            if (firstGroup || (!lastGroup && rem != 0)) // first number of hundreds
                prompts.add(HE_HUNDREDS[(int)unitsHundrets]);
            else
                prompts.add(HE_HUNDREDS_AND[(int)unitsHundrets]);

            // Both flags are cleared once a hundred is spoken, so the tens after it take "and"
            // only through the below-20 tests.
            firstGroup = false;
            lastGroup = false;
        }

        if (rem > 0)
        {
            String promptName, promptDesc;
            // The rest takes "and" when it follows something and either ends a group, is below 20
            // after a hundred in a higher group, or is below 20 in the final range.
            if (!firstGroup && (lastGroup || (rem<20 && unitsHundrets > 0 && !hundredRange || rem<20 && hundredRange)) )
            {
                if (gender == 1)
                {
                    promptName = HE_PREFIX + rem + "_m_a";
                    promptDesc = "and " + rem + " (male)";
                }
                else
                {
                    promptName = HE_PREFIX + rem + "_f_a";
                    promptDesc = "and " + rem + " (female)";
                }
            }
            else
            {
                if (gender == 1)
                {
                    promptName = HE_PREFIX + rem + "_m";
                    promptDesc = rem + " (male)";
                }
                else
                {
                    promptName = HE_PREFIX + rem + "_f";
                    promptDesc = rem + " (female)";
                }
            }
            prompts.add(new SystemPrompt(promptName, promptDesc));
        }
    }

    /**
     * If the superclass returns a prompt, that result is used as is. Otherwise the sign, whole
     * part and fraction are handled here.
     */
    protected Playable getPlayable(String snum, boolean full, int gender) throws InvalidPromptArgumentException
    {
        long fractionalNumber = 0;

        Playable p = super.getPlayable(snum, full, gender);

        if(p != null)
            return p;

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        char[] cnum = snum.toCharArray();
        int i = 0;

        // MINUS is skipped when the string has no digit from 1 to 9, so "-0.0" is spoken without a
        // sign.
        if(cnum[0] == '-')
        {
            if(!isZero(cnum))
                prompts.add(MINUS);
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

            // A limit of 15 characters keeps each side inside the range that Long parsing and the
            // trillion check accept.
            if(whole.length() > 15)
                throw new NumberFormatException("invalid number: " + snum);

            Long lhs = Long.valueOf(whole);

            prompts.add(getPlayable(lhs.longValue(), full, gender));

            if(!decimal)
                return prompts;

            int k = cnum.length;

            prompts.add(POINT);

            i = i+1;

            String fractional = snum.substring(i, k);

            // Leading zeros of the fraction are spoken explicitly, because parsing drops them. For
            // example, "1.05" becomes one point zero five and "1.005" one point zero zero five.
            char c = cnum[i];
            if(c == '0')
                prompts.add(ZERO);
            // The loop stops before the last fraction digit, which the parsed number speaks. For
            // example, "1.00" plays ZERO once, then HE_NUMBERS[0] for the parsed 0.
            for(int m = i + 1; c == '0' && m < k - 1 && cnum[m] == '0'; ++m)
                prompts.add(ZERO);

            if(fractional.length() > 15)
                throw new NumberFormatException("invalid number: " + snum);

            fractionalNumber = Long.parseLong(fractional);

            prompts.add(getPlayable(fractionalNumber, full, gender));
        }
        else
        {
            // Digit mode reads every character after the sign, speaking '.' as POINT and '0' as
            // ZERO.
            for(; i < cnum.length; ++i)
            {
                char c = cnum[i];

                if(c == '.')
                {
                    prompts.add(POINT);
                }
                else
                {
                    prompts.add(c == '0' ? ZERO : HE_NUMBERS[c - '0']);
                }
            }
        }

        return prompts;
    }
    
    /**
     * Returns true when no digit from 1 to 9 appears. Signs, points and zeros are ignored.
     */
    private boolean isZero(char[] cnum)
    {
        boolean isZero = true;
        
        for(int i = 0; i < cnum.length && isZero ; i++)
        {
            if(cnum[i] == '1' || cnum[i] == '2' || cnum[i] == '3' || cnum[i] == '4' ||
               cnum[i] == '5' || cnum[i] == '6' || cnum[i] == '7' || cnum[i] == '8' ||
               cnum[i] == '9')
            {
                isZero = false;            
            }            
        }
        
        return isZero;
    }
}
