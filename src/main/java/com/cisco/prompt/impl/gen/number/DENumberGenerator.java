package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * NumberGenerator subclass for German.
 */
public class DENumberGenerator extends NumberGenerator {
    private static final int NUM_TEN = 10;
    private static final int NUM_HUNDRED = 100;
    private static final int NUM_THOUSAND = 1000;
    private static final int NUM_MILLION = 1000000;
    private static final int NUM_BILLION = 1000000000;
    private static final long NUM_TRILLION = 1000000000000L;

    /**
     * Get a playable for the given number.
     *
     * @param num  the number
     * @param full true for a full spelling or false for only digits. A
     *   "full" spelling includes "hundert", "tausend", etc. in addition
     *   to the digits.
     *
     * @return a Playable
     */
    @Override
    protected Playable getPlayable(
        final long num,
        final boolean full,
        final int gender,
        final int nCase) {

        // German has no grammatical-case variants here, so nCase is ignored.
        return getPlayable(num, full, gender);
    }

    /**
     * Get a playable for the given number.
     *
     * @param snum  a string of digits 1-9, 0, and '.' (e.g. "-0.234")
     * @param full  true for a full spelling or false for only digits. A
     *   "full" spelling includes "hundert", "tausend", etc. in addition
     *   to the digits.
     * @return a Playable
     */
    @Override
    protected Playable getPlayable(
        final String snum,
        final boolean full,
        final int gender,
        final int nCase)
        throws InvalidPromptArgumentException {

        // nCase is ignored, as in the numeric overload.
        return getPlayable(snum, full, gender);
    }

    /**
     * Get a playable for the given number.
     *
     * @param num  the number
     * @param full true for a full spelling or false for only digits. A
     *   "full" spelling includes "hundert", "tausend", etc. in addition
     *   to the digits.
     *
     * @return a Playable
     */
    @Override
    protected Playable getPlayable(
        final long num,
        final boolean full,
        final int gender) {

        long n = num;

        if (full) {
            if (n == 0) {
                return NUMBERS[0];
            }

            final ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            // A leading "one" before thousand or hundred is spoken through GeneratedNumber with
            // gender 1, not through the plain NUMBER entry.
            final Playable lead_1 = new GeneratedNumber(1L, 1);

            if (n < 0) {
                prompts.add(NEGATIVE);
                n = Math.abs(n);
            }

            // Groups of 10^12, limited to 1000 trillion as in the other generators.
            long i = n / 1000000000000L;

            if (i > 1000) {
                throw new NumberFormatException("invalid number: " + num);
            }

            if (i > 0) {
                // Counts are spelled recursively with the same gender, and the singular or plural
                // scale word follows.
                prompts.add(getPlayable(i, full, gender));

                if (i == 1) {
                    prompts.add(TRILLION);
                } else {
                    prompts.add(TRILLIONS);
                }

                n %= 1000000000000L;

                if (n == 0) {
                    return prompts;
                }
            }

            i = n / 1000000000L;

            if (i > 0) {
                prompts.add(getPlayable(i, full, gender));

                if (i == 1) {
                    prompts.add(BILLION);
                } else {
                    prompts.add(BILLIONS);
                }

                n %= 1000000000L;

                if (n == 0) {
                    return prompts;
                }
            }

            i = n / 1000000L;

            if (i > 0) {
                prompts.add(getPlayable(i, full, gender));

                if (i == 1) {
                    prompts.add(MILLION);
                } else {
                    prompts.add(MILLIONS);
                }

                n %= 1000000L;

                if (n == 0) {
                    return prompts;
                }
            }

            i = n / 1000L;

            if (i > 0) {
                if (i == 1) {
                    prompts.add(lead_1);
                } else {
                    prompts.add(getPlayable(i, full, gender));
                }

                prompts.add(THOUSAND);

                // There is no early return here: if n is now 0, nothing further is added because
                // each later step checks n.
                n %= 1000L;
            }

            i = n / 100L;

            if (i > 0) {
                n %= 100L;

                if (i == 1) {
                    prompts.add(lead_1);
                } else {
                    prompts.add(getPlayable(i, full, gender));
                }

                prompts.add(HUNDRED);

                if (n == 0) {
                    return prompts;
                }
            }

            // German word order puts units before tens. For example 47 is NUMBER[7], AND, TENS[4].
            // A zero unit such as 40 gives only TENS[4].
            if (n >= 20L) {
                i = n / 10;

                n %= 10;

                if (n != 0) {
                    prompts.add(NUMBER[(int) n]);
                    prompts.add(AND);
                }

                prompts.add(TENS[(int) i]);
            } else if (n >= 10L && n < 20L) {
                // 10 to 19 index TEENS from 0.
                prompts.add(TEENS[(int) (n - 10L)]);
            } else if (n > 0L && n < 10L) {
                prompts.add(NUMBER[(int) (n)]);
            }

            return prompts;
        } else {
            if (n == 0) {
                return OH;
            }

            final ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(NEGATIVE);
                n = Math.abs(n);
            }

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
     * @param full   false if every digit is "spelled out".
     *
     * @return a Playable
     */
    @Override
    protected Playable getPlayable(
        final String snum,
        final boolean full,
        final int gender)
        throws InvalidPromptArgumentException {

        // A non-null result from the base class is returned as is.
        final Playable p = super.getPlayable(snum, full, gender);

        if (p != null) {
            return p;
        }

        final ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        final char[] cnum = snum.toCharArray();
        int i = 0;

        if (cnum[0] == '-') {
            prompts.add(NEGATIVE);
            ++i;
        }

        if (full) {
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

            // The whole-part length limit is 15 characters, matching the Czech string path.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }

            final Long lhs = Long.valueOf(whole);

            prompts.add(getPlayable(lhs.longValue(), full, gender));

            if (!decimal) {
                return prompts;
            }
        }

        for (; i < cnum.length; i++) {
            final char c = cnum[i];

            if (c == '.') {
                // German uses a single point word, whatever the whole part is.
                prompts.add(POINT);
            } else {
                prompts.add(c == '0' ? OH : NUMBERS[c - '0']);
            }
        }

        return prompts;
    }
}
