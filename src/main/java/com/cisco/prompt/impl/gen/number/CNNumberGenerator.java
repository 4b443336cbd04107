/*
 * Speaks numbers in Chinese. In full mode the long overload divides by 10^12, 10^8, 10^4, 1000 and
 * 100 in turn. It speaks each non-zero count recursively, followed by TRILLION, UNITS_100M,
 * UNITS_10K, THOUSAND or HUNDRED. Otherwise it reads the digits one by one. The string overload,
 * when the superclass gives no prompt, speaks a sign, the whole part as a full number, and any
 * decimal part digit by digit.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * A CNNumberGenerator.java extends NumberGenerator.java
 */
public class CNNumberGenerator extends NumberGenerator {
    /** hold the log instance */
    static Log log = Log.getLog("PROMPT_MGR");

    ///////////////////////////////////////////////////////////////////////////
    // protected methods
    ///////////////////////////////////////////////////////////////////////////

    protected Playable getPlayable(long num, boolean full, int gender, int nCase) {
        // Both nCase overloads drop the case argument, so case never changes the Chinese output.
        return getPlayable(num, full, gender);
    }

    protected Playable getPlayable(String snum, boolean full, int gender,
        int nCase) throws InvalidPromptArgumentException {
        return getPlayable(snum, full, gender);
    }

    protected Playable getPlayable(long num, boolean full, int gender) {
        long n = num;

        // After each group the remainder decides what happens. Zero ends the phrase, 1 to 19 is
        // spoken as one CN_TENS_UNITS entry and also ends it, and anything larger falls through to
        // the next smaller group.
        if (full) {
            if (n == 0) {
                return NUMBERS[0];
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(NEGATIVE);
                n = Math.abs(n);
            }

            // This will tell us how many trillions
            // .e.g, 12000000000000 / 1000000000000 yields 12
            long i = n / 1000000000000L;

            // The trillion count may be at most 1000; anything larger throws
            // NumberFormatException.
            if (i > 1000) {
                throw new NumberFormatException("invalid number: " + num);
            } else if (i > 0) {
                prompts.add(getPlayable(i, full, gender));

                prompts.add(TRILLION);

                n %= 1000000000000L;

                if (n <= 0) { // 5000000000000 trillion cant be broken further

                    return prompts;
                } else if (n <= 19) { // remainder up to 19

                    prompts.add(CN_TENS_UNITS[(int) n]);

                    return prompts;
                }
            }

            // This will tell how many hundred millions when we
            // divide by 100000000 and we obtain i
            //e.g,  166780000 / 100000000 yields 1
            i = n / 100000000L;

            if (i > 0) {
                prompts.add(getPlayable(i, full, gender));

                prompts.add(UNITS_100M);
                n %= 100000000L;

                if (n <= 0) {

                    return prompts;
                } else if (n <= 19) { // remainder up to 19

                    prompts.add(CN_TENS_UNITS[(int) n]);

                    return prompts;
                }
            }

            // this will tell how many wan when we divide by 10000
            // e.g,  2530126 / 10000 yields 253 wan 
            i = n / 10000;

            if (i > 0) {
                prompts.add(getPlayable(i, full, gender));

                prompts.add(UNITS_10K);
                n %= 10000;

                if (n <= 0) {
                    return prompts;
                } else if (n <= 19) {
                    prompts.add(CN_TENS_UNITS[(int) n]);

                    return prompts;
                }
            }

            // this will tell how many thousands,  when we divide by 1000
            // e.g,  2530 / 1000 yields 2 thousands 
            i = n / 1000;

            if (i > 0) {
                prompts.add(getPlayable(i, full, gender));

                prompts.add(THOUSAND);
                n %= 1000;

                if (n <= 0) {
                    return prompts;
                } else if (n <= 19) {
                    prompts.add(CN_TENS_UNITS[(int) n]);
                    log.debug("$#$  enetered n <= 19 ");

                    return prompts;
                }

                //number level
                else if (n <= 99) {
                    // Only after thousands does a remainder of 20 to 99 get ZERO before it, so
                    // 2050 gives the prompts for 2, THOUSAND, ZERO, NUMBERS[50]. 2005 instead ends
                    // with CN_TENS_UNITS[5], and 2150 gets no ZERO because the hundreds group
                    // follows.
                    prompts.add(ZERO);
                }
            }

            // hundreds level, e.g. 103 / 100 yields 1 hundred
            i = n / 100;

            if (i > 0) {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(HUNDRED);
                n %= 100;

                if (n <= 0) {
                    return prompts;
                } else if (n <= 19) { // remainder up to 19

                    prompts.add(CN_TENS_UNITS[(int) n]);

                    return prompts;
                }
            }

            // remaining tens and units
            if (n > 0) {
                // The remaining 1 to 99 indexes NUMBERS directly. For 2530126 the result is the
                // prompts for 253, UNITS_10K, the prompts for 1, HUNDRED, NUMBERS[26].
                prompts.add(NUMBERS[(int) n]);
            }

            return prompts;
        } else { // don't pronounce the whole number but rather its digits
            // 123.456 ==> "one two three point four five six" (not "one
            // hundred twenty three point four hundred fifty six").
            if (n == 0) {
                // Digit mode speaks zero as OH, both for the value 0 and for each 0 digit below,
                // so -105 gives NEGATIVE, NUMBERS[1], OH, NUMBERS[5].
                return OH;
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(NEGATIVE);
                n = Math.abs(n);
            }

            char[] cnum = String.valueOf(n).toCharArray();

            for (int i = 0; i < cnum.length; i++) {
                char c = cnum[i];
                prompts.add((c == '0') ? OH : NUMBERS[c - '0']);
            }

            return prompts;
        }
    }

    protected Playable getPlayable(String snum, boolean full, int gender)
        throws InvalidPromptArgumentException {
        Playable p = super.getPlayable(snum, full, gender);

        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        char[] cnum = snum.toCharArray();
        int i = 0;
        Long lhs;

        // A leading minus adds NEGATIVE and moves the start past it. An empty string that reaches
        // here throws ArrayIndexOutOfBoundsException.
        if (cnum[0] == '-') {
            prompts.add(NEGATIVE);
            i++;
        }

        // Full mode speaks the sign-free whole part, at most 15 characters, through the full long
        // overload and returns if there is no point. Otherwise i is left on the point so that the
        // loop below reads it.
        if (full) {
            int j = snum.indexOf('.');
            boolean decimal = true;
            String whole;

            if (j == -1) {
                whole = (i == 0) ? snum : snum.substring(i);
                i = cnum.length;
                decimal = false;
            } else {
                whole = snum.substring(i, j);
                i = j;
            }

            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }

            lhs = Long.valueOf(whole);
            prompts.add(getPlayable(lhs.longValue(), full, gender));

            if (!decimal) {
                return prompts;
            }
        }

        // Reads the point and each fractional digit in full mode, or every character after the
        // sign in digit mode. In full mode "12.05" gives the prompts for 12, POINT, OH,
        // NUMBERS[5].
        for (; i < cnum.length; i++) {
            char c = cnum[i];

            if (c == '.') {
                prompts.add(POINT);
            } else {
                prompts.add((c == '0') ? OH : NUMBERS[c - '0']);
            }
        }

        return prompts;
    }
}
