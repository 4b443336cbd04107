/*
 * Turns a long or a digit string into a chain of prompts, spoken one of two ways: as grouped words
 * (trillions down to hundreds, then a single prompt for 1..99) or digit by digit. Each group count
 * recurses into the long overload, so every count is spoken by the same rules. The string overload
 * defers to the base class first. It then speaks the integer part through the long overload and
 * reads any decimals one digit at a time. The four-argument overloads drop the case argument and
 * forward to the three-argument ones.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

public class FINumberGenerator extends NumberGenerator {
    private static final int NUM_HUNDRED = 100;
    private static final int NUM_THOUSAND = NUM_HUNDRED * 10;
    private static final int NUM_MILLION = NUM_THOUSAND * 1000;
    private static final int NUM_BILLION = NUM_MILLION * 1000;
    /**
     * The cast comes before the multiply so 10^12 is formed in long, since it is beyond the int
     * range.
     */
    private static final long NUM_TRILLION = (long) NUM_BILLION * 1000;

    // Alternate prompt for 1
    private static final Playable ALT_1 = new SystemPrompt("gen\\number\\1", "Swedish 1");

    protected Playable getPlayable(long num, boolean full, int gender, int nCase) {
        return getPlayable(num, full, gender);
    }

    protected Playable getPlayable(String snum, boolean full, int gender, int nCase) throws InvalidPromptArgumentException {
        return getPlayable(snum, full, gender);
    }

    /**
     * In full mode each group is divided off from the top and removed with %=, returning as soon
     * as nothing remains. So 2350 gives the spoken 2, THOUSANDS, the spoken 3, HUNDRED_S,
     * NUMBERS[50], and the last step indexes NUMBERS with the 1..99 remainder.
     */
    protected Playable getPlayable(long num, boolean full, int gender)
    {
        long n = num;
        // Set only when a trillion count was spoken. It selects the bare BILLION form for a count
        // of one and puts AND before the final 1..99 prompt, so 10^12 + 5 gives NUMBERS[1],
        // TRILLION, AND, NUMBERS[5].
        boolean leadingUnits = false;

        if (full) {
            if (n == 0) {
                return NUMBERS[0];
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(NEGATIVE);
                n = Math.abs(n);
            }

            // Counts above 1000 trillions throw NumberFormatException, while exactly 1000 is still
            // spoken recursively.
            long i = n / NUM_TRILLION;
            if (i > 1000) {
                throw new NumberFormatException("invalid number: " + num);
            } else {
                if (i > 0) {
                    leadingUnits = true;
                    if (i == 1) {
                        prompts.add(NUMBERS[1]);
                        prompts.add(TRILLION);
                    } else {
                        prompts.add(getPlayable(i, full, gender));
                        prompts.add(TRILLIONS);
                    }
                    leadingUnits = true;

                    n %= NUM_TRILLION;
                    if (n == 0) {
                        return prompts;
                    }
                }
            }

            i = n / NUM_BILLION;
            if (i > 0) {
                // Without a leading trillion, a single billion recurses, which for 1 yields
                // NUMBERS[1] before BILLION. After a trillion the count is left out and BILLION
                // stands alone.
                if (!leadingUnits && i == 1) {
                    prompts.add(getPlayable(i, full, gender));
                    prompts.add(BILLION);
                } else if (leadingUnits && i == 1) {
                    prompts.add(BILLION);
                } else {
                    prompts.add(getPlayable(i, full, gender));
                    prompts.add(BILLIONS);
                }

                n %= NUM_BILLION;
                if (n == 0) {
                    return prompts;
                }
            }

            i = n / NUM_MILLION;
            if (i > 0) {
                // Millions, thousands and hundreds drop the count when it is one, so 1000 plays
                // THOUSAND alone while 3000 plays the spoken 3 and THOUSANDS.
                if (i == 1) {
                    prompts.add(MILLION);
                } else {
                    prompts.add(getPlayable(i, full, gender));
                    prompts.add(MILLIONS);
                }

                n %= NUM_MILLION;
                if (n == 0) {
                    return prompts;
                }
            }

            i = n / NUM_THOUSAND;
            if (i > 0) {
                if (i == 1) {
                    prompts.add(THOUSAND);
                } else {
                    prompts.add(getPlayable(i, full, gender));
                    prompts.add(THOUSANDS);
                }

                n %= NUM_THOUSAND;
                if (n == 0) {
                    return prompts;
                }
            }

            i = n / NUM_HUNDRED;
            if (i > 0) {
                n %= NUM_HUNDRED;
                if (i == 1) {
                    prompts.add(HUNDRED);
                } else {
                    prompts.add(getPlayable(i, full, gender));
                    prompts.add(HUNDRED_S);
                }

                if (n == 0) {
                    return prompts;
                }
            }

            if (n > 0) {
                if (leadingUnits) {
                    prompts.add(AND);
                }
                prompts.add(NUMBERS[(int)n]);
            }

            return prompts;

        } else {
            // Digit mode reads each digit of the absolute value with OH for every zero, so -405
            // plays NEGATIVE, NUMBERS[4], OH, NUMBERS[5], and zero alone returns OH.
            if (n == 0) {
                return OH;
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(NEGATIVE);
                n = Math.abs(n);
            }

            char[] digits = String.valueOf(n).toCharArray();
            for (int i = 0; i < digits.length; ++i) {
                char c = digits[i];
                prompts.add((c == '0') ? OH : NUMBERS[c-'0']);
            }

            return prompts;
        }
    }

    // s is a number, no spaces; full: "31452" -> 31 thousand 452
    protected Playable getPlayable(String snum, boolean full, int gender) throws InvalidPromptArgumentException {

        // try non-trivial code first
        Playable p = super.getPlayable(snum, full, gender);
        // A non-null result from the base class is returned as is, and only null falls through to
        // the parsing below.
        if (p != null) {
            return p;
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // skip the sign
        char[] digits = snum.toCharArray();
        int i = 0;
        if (digits[0] == '-') {
            prompts.add(NEGATIVE);
            i++;
        }

        if (full) {
            // get integer part
            boolean decimal = true;
            int j = snum.indexOf('.');
            String whole;
            // Without a '.', everything after the sign is the integer part and i jumps to the end,
            // so the digit loop adds nothing. Otherwise i stops on the '.' so the loop begins with
            // POINT.
            if (j == -1) {
                whole = (i == 0) ? snum : snum.substring(i);
                i = digits.length;
                decimal = false;
            } else {
                whole = snum.substring(i, j);
                i = j;
            }

            // Fifteen digits keep the value below 10^15, so the trillion count stays under 1000.
            // Non-digit text, or an empty part as in ".5", still fails in Long.valueOf.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }
            Long lhs = Long.valueOf(whole);
            prompts.add(getPlayable(lhs.longValue(), full, gender));
            if (!decimal) {
                return prompts;
            }
        }

        // play the digits after the decimal point
        for (; i < digits.length; ++i) {
            // In digit mode the loop starts right after the sign and reads every character, so
            // "3.05" plays NUMBERS[3], POINT, OH, NUMBERS[5].
            char c = digits[i];
            if (c == '.') {
                prompts.add(POINT);
            } else {
                prompts.add((c == '0') ? OH : NUMBERS[c-'0']);
            }
        }

        return prompts;
    }

}
