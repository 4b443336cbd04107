package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * NumberGenerator subclass for Czech.
 */
public class CSNumberGenerator extends NumberGenerator {

    /**
     * Get a playable for the given number.
     *
     * @param num  the number
     * @param full true for a full spelling or false for only digits. A
     *   "full" spelling includes "sto", "tisíc", etc. in addition
     *   to the digits.
     *
     * @return a Playable
     */
    @Override
    protected Playable getPlayable(
        final long num,
        final boolean full,
        final int gender) {

        // Delegates with case index 0, so callers of this overload always get the first row of
        // every case-indexed table.
        return getPlayable(num, full, gender, 0);
    }

    /**
     * Get a playable for the given number.
     *
     * @param snum the number string
     * @param full true for a full spelling or false for only digits. A
     *   "full" spelling includes "sto", "tisíc", etc. in addition
     *   to the digits.
     *
     * @return a Playable
     */
    @Override
    protected Playable getPlayable(
        final String snum,
        final boolean full,
        final int gender)
        throws InvalidPromptArgumentException {

        // Same as above for strings: case index 0 is passed through to the four-argument form.
        return getPlayable(snum, full, gender, 0);
    }

    /**
     * Get a playable for the given number.
     *
     * @param num   the number
     * @param full  true for a full spelling or false for only digits. A
     *    "full" spelling includes "sto", "tisíc", etc. in addition
     *    to the digits.
     *
     * @return a Playable
     */
    @Override
    protected Playable getPlayable(
        final long num,
        final boolean full,
        final int gender,
        final int nCase) {

        long n = num;

        if (full) {
            if (n == 0) {
                return NUMBERS_C[nCase][0];
            }

            final ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(MINUS);
                n = Math.abs(n);
            }

            // Groups of 10^12. Numbers up to 1000 trillion are accepted; for example
            // 2,000,000,000,000,000 gives 2000 here and is rejected.
            long i = n / 1000000000000L;

            if (i > 1000) {
                throw new NumberFormatException("invalid number: " + num);
            }

            if (i > 0) {
                if (i > 1) {
                    // A count of one is not spoken before the scale word; the scale table's
                    // singular form carries it.
                    prompts.add(getPlayable(i, full, gender, 0));
                }

                // The last digit of the group count picks the scale form: 1 uses slot 1, a last
                // digit of 2, 3 or 4 uses its own slot except in 12 to 14, and anything else uses
                // slot 5. For example 23 uses slot 3 and 25 and 13 use slot 5.
                final int mod10 = (int) i % 10;

                if (i == 1) {
                    prompts.add(TRILLIONS_C[nCase][1]);
                } else if ((mod10 == 2 || mod10 == 3 || mod10 == 4) && i % 100 / 10 != 1) {
                    prompts.add(TRILLIONS_C[nCase][mod10]);
                } else {
                    prompts.add(TRILLIONS_C[nCase][5]);
                }

                n %= 1000000000000L;

                if (n == 0) {
                    return prompts;
                }
            }

            i = n / 1000000000L;

            if (i > 0) {
                // Two billions uses the plain NUMBERS[2] entry instead of the recursive spelling
                // used for other counts above two.
                if (i == 2) {
                    prompts.add(NUMBERS[2]);
                } else if (i > 2) {
                    // Counts are spelled recursively with case 0, while only the scale word
                    // follows nCase.
                    prompts.add(getPlayable(i, full, gender, 0));
                }

                final int mod10 = (int) i % 10;

                if (i == 1) {
                    prompts.add(BILLIONS_C[nCase][1]);
                } else if ((mod10 == 2 || mod10 == 3 || mod10 == 4) && i % 100 / 10 != 1) {
                    prompts.add(BILLIONS_C[nCase][mod10]);
                } else {
                    prompts.add(BILLIONS_C[nCase][5]);
                }

                n %= 1000000000L;

                if (n == 0) {
                    return prompts;
                }
            }

            i = n / 1000000L;

            if (i > 0) {
                if (i > 1) {
                    prompts.add(getPlayable(i, full, gender, 0));
                }

                final int mod10 = (int) i % 10;

                if (i == 1) {
                    prompts.add(MILLIONS_C[nCase][1]);
                } else if ((mod10 == 2 || mod10 == 3 || mod10 == 4) && i % 100 / 10 != 1) {
                    prompts.add(MILLIONS_C[nCase][mod10]);
                } else {
                    prompts.add(MILLIONS_C[nCase][5]);
                }

                n %= 1000000L;

                if (n == 0) {
                    return prompts;
                }
            }

            i = n / 1000L;

            if (i > 0) {
                if (i > 1) {
                    prompts.add(getPlayable(i, full, gender, 0));
                }

                final int mod10 = (int) i % 10;

                if (i == 1) {
                    prompts.add(THOUSANDS_C[nCase][1]);
                } else if ((mod10 == 2 || mod10 == 3 || mod10 == 4) && i % 100 / 10 != 1) {
                    prompts.add(THOUSANDS_C[nCase][mod10]);
                } else {
                    prompts.add(THOUSANDS_C[nCase][5]);
                }

                n %= 1000L;

                // Each group returns early once nothing is left, so no trailing zero word is
                // added.
                if (n <= 0) {
                    return prompts;
                }
            }

            i = n / 100L;

            if (i > 0) {
                // i is 1 to 9 here because n is below 1000 after the thousands step.
                prompts.add(HUNDREDS_C[nCase][(int) i]);

                n %= 100L;

                if (n <= 0) {
                    return prompts;
                }
            }

            // In case 0 a final two uses TWO_D1 rather than the case table's entry.
            if (n == 2 && nCase == 0) {
                prompts.add(TWO_D1);
            } else if (n > 0) {
                prompts.add(NUMBERS_C[nCase][(int) n]);
            }

            return prompts;
        } else {
            if (n == 0) {
                return OH;
            }

            final ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(MINUS);
                n = Math.abs(n);
            }

            // Digit-by-digit mode: 105 is spoken as one, OH, five. The sign was already removed,
            // so only digits remain.
            final char[] cnum = String.valueOf(n).toCharArray();

            for (int i = 0; i < cnum.length; i++) {
                final char c = cnum[i];

                prompts.add(c == '0' ? OH : NUMBERS[c - '0']);
            }

            return prompts;
        }
    }

    /**
     * Get a playable from the given number string.
     *
     * @param snum   the number (e.g. "-0.234")
     * @param full   true for full pronunciation, false for direct
     *   translation of # chars.
     *
     * @return a Playable
     */
    @Override
    protected Playable getPlayable(
        final String snum,
        final boolean full,
        final int gender,
        final int nCase)
        throws InvalidPromptArgumentException {

        // The base class may handle the string itself; a null result means it is spelled here.
        final Playable p = super.getPlayable(snum, full, gender, nCase);

        if (p != null) {
            return p;
        }

        final ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        final char[] cnum = snum.toCharArray();
        int i = 0;
        long wholeNumber = 0;

        if (cnum[0] == '-') {
            prompts.add(MINUS);

            ++i;
        }

        if (full) {
            // Only the text before the first '.' is turned into a long; the fraction is read out
            // digit by digit in the loop below.
            final int j = snum.indexOf('.');
            boolean decimal = true;
            String whole;

            if (j == -1) {
                whole = i == 0 ? snum : snum.substring(i);
                i = cnum.length;
                decimal = false;
            } else {
                whole = snum.substring(i, j);
                i = j;
            }

            // Digit strings longer than 15 characters are rejected before parsing.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }

            wholeNumber = Long.parseLong(whole);

            prompts.add(getPlayable(wholeNumber, full, gender, nCase));

            if (!decimal) {
                return prompts;
            }
        }

        for (; i < cnum.length; i++) {
            final char c = cnum[i];

            if (c == '.') {
                // The word for the decimal point agrees with the whole part: 0 or 1, 2 to 4, or 5
                // and above. In digit mode wholeNumber stays 0, so POINT is always used.
                if (wholeNumber == 0 || wholeNumber == 1) {
                    prompts.add(POINT);
                } else if (wholeNumber > 1 && wholeNumber < 5) {
                    prompts.add(POINT_D1);
                } else {
                    prompts.add(POINT_D2);
                }
            } else {
                prompts.add(c == '0' ? OH : NUMBERS[c - '0']);
            }
        }

        return prompts;
    }

}
