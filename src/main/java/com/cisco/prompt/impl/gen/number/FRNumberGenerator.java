/*
 * Speaks a long or a digit string as prompts, either in grouped words or digit by digit. Both
 * overloads treat an unspecified gender 0 as 1 before doing any work. Group counts recurse with
 * the same gender, so a feminine request also shapes counts that end in one. The string overload
 * defers to the base class, then speaks the integer part through the long overload and any
 * decimals digit by digit with ZERO for 0. The four-argument overloads ignore the case argument.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class FRNumberGenerator extends NumberGenerator {

    protected Playable getPlayable(long num, boolean full, int gender, int nCase) {
        return getPlayable(num, full, gender);
    }

    protected Playable getPlayable(String snum, boolean full, int gender, int nCase) throws InvalidPromptArgumentException {
        return getPlayable(snum, full, gender);
    }

    protected Playable getPlayable(long num, boolean full, int gender)
    {
        long n = num;

        // treat unspecified gender (0) as masculine (1)
        if (gender == 0) {
        	gender = 1;
        }
        if (full) {
            if (n == 0) {
                return NUMBERS[0];
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(NEGATIVE);
                n = Math.abs(n);
            }

            // Trillion, billion and million counts are always spoken, recursively, before a single
            // group word that has no plural form. Counts above 1000 trillions throw
            // NumberFormatException.
            long i = n / 1000000000000L;
            if (i > 1000) {
                throw new NumberFormatException("invalid number: " + num);
            } else {
                if (i > 0) {
                    prompts.add(getPlayable(i, full, gender));
                    prompts.add(TRILLION);
                    n %= 1000000000000L;
                    if (n == 0) {
                        return prompts;
                    }
                }
            }

            i = n / 1000000000L;
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(BILLION);
                n %= 1000000000L;
                if (n == 0) {
                    return prompts;
                }
            }

            i = n / 1000000L;
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(MILLION);
                n %= 1000000L;
                if (n == 0) {
                    return prompts;
                }
            }

            // For thousands and hundreds a count of one is left out. So 1100 plays THOUSAND,
            // HUNDRED, and 2500 plays the spoken 2, THOUSAND, the spoken 5, HUNDRED.
            i = n / 1000L;
            if (i > 0) {
            	// Make exception like others language for 1000 rule if like 1 000 is just a thousand.
            	if (i != 1) {
            		prompts.add(getPlayable(i, full, gender));
            	}
                prompts.add(THOUSAND);
                n %= 1000L;
                if (n <= 0) {
                    return prompts;
                }
            }

            i = n / 100L;
            if (i > 0) {
            	// Make exception like others language for 100 rule if like 1 00 is just a hundred.
            	if (i != 1) {
            		prompts.add(getPlayable(i, full, gender));
            	}
                prompts.add(HUNDRED);
                n %= 100L;
                if (n <= 0) {
                    return prompts;
                }
            }

            if (n > 0) {
                // For feminine gender 2, a remainder ending in 1 uses TENS_ONE_F indexed by its
                // tens digit, so 1 uses entry 0 and 21 uses entry 2. All other remainders index
                // NUMBERS with 1..99.
                if (gender == 2 && (n % 10 == 1)) {
                    i = n / 10;
                    prompts.add(TENS_ONE_F[(int)i]);
                } else {
                
                    prompts.add(NUMBERS[(int)n]);
                }
            }
            
            return prompts;

        } else {
            // Digit mode reads each digit of the absolute value with ZERO for every 0, and zero
            // alone returns ZERO.
            if (n == 0) {
                return ZERO;
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(NEGATIVE);
                n = Math.abs(n);
            }

            char[] digits = String.valueOf(n).toCharArray();
            for (int i = 0; i < digits.length; ++i) {
                char c = digits[i];
                prompts.add((c == '0') ? ZERO : NUMBERS[c-'0']);
            }

            return prompts;
        }
    }

    // s is a number, no spaces; full: "31452" -> 31 thousand 452
    protected Playable getPlayable(String snum, boolean full, int gender) throws InvalidPromptArgumentException {
        // treat unspecified gender (0) as masculine (1)
        if (gender == 0) {
            gender = 1;
        }
        // try non-trivial code first
        Playable p = super.getPlayable(snum, full, gender);
        // Gender is normalized before the base class sees it, and a non-null base result is
        // returned unchanged.
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // skip the sign
        char[] digits = snum.toCharArray();
        // i marks where reading resumes, past a leading minus. snum needs at least one character
        // for digits[0].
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
            // Without a '.', the rest is the integer part and i jumps to the end, so the loop adds
            // nothing. Otherwise i stops on the '.' so the loop begins with POINT.
            if (j == -1) {
                whole = (i == 0) ? snum : snum.substring(i);
                i = digits.length;
                decimal = false;
            } else {
                whole = snum.substring(i, j);
                i = j;
            }

            // At most 15 digits keeps the value below 10^15. Non-digit text still fails in
            // Long.valueOf.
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
            // In digit mode the loop starts right after the sign and reads every character, '.'
            // included.
            char c = digits[i];
            if (c == '.') {
                prompts.add(POINT);
            } else {
                prompts.add((c == '0') ? ZERO : NUMBERS[c-'0']);
            }
        }

        return prompts;
    }

}
