/*
 * Speaks numbers in Arabic, either as values or digit by digit. The string overloads first offer
 * the argument to NumberGenerator. Otherwise they split off a leading minus, and in full mode they
 * parse the whole and fractional parts into longs, each spoken by the gendered long overload. That
 * overload breaks a value into trillion, billion, million, thousand and hundred groups joined by
 * AND_ALT_AR. The group count picks the singular, dual or plural scale word. nCase reaches only
 * the superclass call and is dropped by the Arabic logic.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 *
 * Prompt manager generator for arabic digital numbers
 */
public class ARNumberGenerator extends NumberGenerator {
    /** hold the log instance */
    static Log log = Log.getLog("PROMPT_MGR");
    private static final int NUM_TEN = 10;
    private static final int NUM_HUNDRED = 100;
    private static final int NUM_THOUSAND = 1000;
    private static final int NUM_MILLION = 1000000;
    private static final int NUM_BILLION = 1000000000;
    /**
     * NUM_TRILLION is a long because 10^12 does not fit in an int.
     */
    private static final long NUM_TRILLION = 1000000000000L;

    ///////////////////////////////////////////////////////////////////////////
    // protected methods
    ///////////////////////////////////////////////////////////////////////////

    protected Playable getPlayable(long num, boolean full, int gender,
        int nCase) {
        return getPlayable(num, full, gender);
    }

    protected Playable getPlayable(String snum, boolean full, int gender,
        int nCase) throws InvalidPromptArgumentException {
        // When the superclass returns a prompt for this string, that prompt is used unchanged and
        // none of the parsing below runs.
        Playable p = super.getPlayable(snum, full, gender, nCase);

        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        char[] cnum = snum.toCharArray();
        int i = 0;
        long wholeNumber = 0;
        long fractionalNumber = 0;

        // A leading minus adds MINUS and moves the start past it, so later substrings exclude the
        // sign. An empty string that reaches here throws ArrayIndexOutOfBoundsException.
        if (cnum[0] == '-') {
            prompts.add(MINUS);
            i++;
        }

        // Full mode speaks the part before the point as one number. Without a point, the sign-free
        // string is that part and the method returns right after it, so "-42" gives MINUS and then
        // the prompts for 42.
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

            // At most 15 characters keeps the whole part below 10^15, inside the trillion-count
            // check of the long overload.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }

            wholeNumber = Long.parseLong(whole);
            prompts.add(getPlayable(wholeNumber, full, gender, nCase));

            if (!decimal) {
                return prompts;
            }

            int k = cnum.length;
            prompts.add(POINT);

            i++; // skip over decimal point

            String fractional = snum.substring(i, k);
            // A fraction with leading zeros gets one ZERO for each before its value, so "1.05" is
            // read as point, zero, five, and "1.005" as point, zero, zero, five. "1." throws
            // because there is no character after the point.
            char c = cnum[i];

            if (c == '0') {
                prompts.add(ZERO);

                for (int z = i + 1; (z < k - 1) && (cnum[z] == '0'); z++) {
                    prompts.add(ZERO);
                }
            }

            if (fractional.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }

            // The fraction is parsed as a long, so its leading zeros, already spoken above, drop
            // out here. "3.25" reads the prompts for 3, then POINT, then the prompts for 25.
            fractionalNumber = Long.parseLong(fractional);
            prompts.add(getPlayable(fractionalNumber, full, gender, nCase));
        } else {
            // Digit mode reads each character after the sign. "10.5" gives NUMBERS[1], ZERO,
            // POINT, NUMBERS[5].
            for (; i < cnum.length; i++) {
                char c = cnum[i];

                if (c == '.') {
                    prompts.add(POINT);
                } else {
                    prompts.add((c == '0') ? ZERO : NUMBERS[c - '0']);
                }
            }
        }

        return prompts;
    }

    //arabic impl.
    protected Playable getPlayable(long num, boolean full, int gender) {
        // Works from the largest group down. Each group adds its count and scale word, reduces n
        // to the remainder, returns if nothing is left, and otherwise adds AND_ALT_AR before the
        // next group. The full flag is only passed on to recursive calls. For 2,003,105 the result
        // is MILLIONS_AR2, AND_ALT_AR, the prompts for 3, THOUSANDS, AND_ALT_AR, HUNDRED,
        // AND_ALT_AR, NUMBER[5].
        long n = num;
        log.debug("ARABIC Arabic getPlayable (long called");

        // A gender of 0 becomes 1 for this call and for every recursive count.
        if (gender == 0) {
            gender = 1;
        }

        if (n == 0) {
            log.debug("ARABIC zero");

            return NUMBERS[0];
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // The sign is spoken once at the top; recursive counts are always positive.
        if (n < 0) {
            prompts.add(NEGATIVE);
            n = Math.abs(n);
        }

        // A trillion count above 1000 throws. For 1 to 1000 the count is always spoken before the
        // scale word, so 2×10^12 gives the prompts for 2 and then TRILLIONS_AR2.
        long i = n / NUM_TRILLION;

        if (i > 1000) {
            throw new NumberFormatException("invalid number: " + num);
        } else if (i > 0) {
            prompts.add(getPlayable(i, full, gender));

            if (i > 2) { //three trillion and above take the plural
                prompts.add(TRILLIONS);
            } else if (i == 2) { //two trillion has its own form

                prompts.add(TRILLIONS_AR2);
            } else { //the singular trillion
                prompts.add(TRILLION);
            }

            n %= NUM_TRILLION;

            if (n == 0) {
                return prompts;
            } else {
                prompts.add(AND_ALT_AR);
            }
        }

        // Here a count of one or two is carried by the scale word alone, BILLION or BILLIONS_AR2.
        // Counts of 3 to 10 add the count and BILLIONS, and 11 or more add the count and the
        // singular BILLION, so 15×10^9 gives the prompts for 15 and then BILLION. The million and
        // thousand groups below use the same four cases.
        i = n / NUM_BILLION;

        if (i > 0) {
            if (i == 1) {
                prompts.add(BILLION);
            } else if (i == 2) { // two billion

                prompts.add(BILLIONS_AR2);
            } else if ((i > 2) && (i <= 10)) { // between 3 and 10 billion plural

                prompts.add(getPlayable(i, full, gender));
                prompts.add(BILLIONS);
            } else if (i > 10) { // and above (10) singular
                prompts.add(getPlayable(i, full, gender));
                prompts.add(BILLION);
            }

            n %= NUM_BILLION;

            if (n == 0) {
                return prompts;
            } else {
                prompts.add(AND_ALT_AR);
            }
        }

        i = n / NUM_MILLION;

        if (i > 0) {
            if (i == 1) { // one million
                prompts.add(MILLION);
                log.debug("ARABIC one-million");
            } else if (i == 2) { //two miilion
                prompts.add(MILLIONS_AR2);
                log.debug("ARABIC two-million");
            } else if ((i > 2) && (i <= 10)) { // 3..10 n - millions plural
                prompts.add(getPlayable(i, full, gender));
                prompts.add(MILLIONS);
                log.debug("ARABIC 3..10 million is n-millions plural");
            } else if (i > 10) { //11 and greater millions singular again
                prompts.add(getPlayable(i, full, gender));
                prompts.add(MILLION);
                log.debug(
                    "ARABIC 11 and above you go back to singular n-million");
            }

            n %= NUM_MILLION;

            if (n == 0) {
                return prompts;
            } else {
                prompts.add(AND_ALT_AR);
            }
        }

        i = n / NUM_THOUSAND;

        if (i > 0) {
            if (i == 1) { // one thousand
                prompts.add(THOUSAND);
                log.debug("ARABIC one-thousand");
            } else if (i == 2) { //two thousand
                prompts.add(THOUSANDS_AR2);
                log.debug("ARABIC two-thousand");
            } else if ((i > 2) && (i <= 10)) { // 3..10 n - thousands plural
                prompts.add(getPlayable(i, full, gender));
                prompts.add(THOUSANDS);
                log.debug("ARABIC 3..10 thousand is n-thousands plural");
            } else if (i > 10) { //11 and greater thousands singular again
                prompts.add(getPlayable(i, full, gender));
                prompts.add(THOUSAND);
                log.debug(
                    "ARABIC 11 and above you again go back to singular n-thousand");
            }

            n %= NUM_THOUSAND;

            if (n <= 0) {
                return prompts;
            } else {
                prompts.add(AND_ALT_AR);
            }
        }

        // For 100 HUNDRED is added alone, and for 200 HUNDRED_AR2. For 300 to 900 the count comes
        // first, so 700 gives the prompts for 7 and then HUNDRED.
        i = n / NUM_HUNDRED;

        if (i > 0) {
            if (i == 1) {
                prompts.add(HUNDRED);
                log.debug("ARABIC hundred");
            } else if (i == 2) {
                prompts.add(HUNDRED_AR2);
                log.debug("ARABIC two-hundred");
            } else if (i > 2) {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(HUNDRED);
                log.debug("ARABIC hundreds plural ");
            }

            n %= NUM_HUNDRED;

            if (n <= 0) {
                return prompts;
            } else {
                prompts.add(AND_ALT_AR);
            }
        }

        // The last 1 to 99 puts units before tens: 47 gives NUMBER[7], AND_ALT_AR, TENS[4], and 40
        // gives TENS[4] alone. Values 10 to 19 index TEENS with ten taken off, so 13 gives
        // TEENS[3].
        if (n > 0) {
            if (n >= 20) { //tens and units
                i = n / NUM_TEN;
                n %= NUM_TEN;

                if (n != 0) {
                    // units are spoken before the tens
                    log.debug("ARABIC play the unit place first" + (int) n);
                    prompts.add(NUMBER[(int) n]);
                    prompts.add(AND_ALT_AR);
                }

                log.debug("ARABIC play the tens place" + (int) i);
                prompts.add(TENS[(int) i]);
            } else if ((n >= NUM_TEN) && (n < 20)) { // between 10..19
                log.debug("ARABIC play the teens place" + (int) n);
                prompts.add(TEENS[(int) (n - NUM_TEN)]); //11, 12, etc.
            } else if (n < NUM_TEN) {
                prompts.add(NUMBER[(int) n]); //1,2, 3.. etc
            }
        }

        return prompts;
    }

    protected Playable getPlayable(String snum, boolean full, int gender)
        throws InvalidPromptArgumentException {
        return getPlayable(snum, full, gender, 0);
    }
}
