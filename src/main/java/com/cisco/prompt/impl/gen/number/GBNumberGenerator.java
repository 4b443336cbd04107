/*
 * Speaks numbers in long-scale wording, where 10^12 is counted in BILLION and 10^9 in THOUSAND
 * then MILLION. The long overload divides off groups from the top and recurses on each count. The
 * string overload runs only when the base class returns null. It cuts the digit string into groups
 * by length and recurses on each leading slice through the string path, so it never converts the
 * integer part to a long. Decimals and digit mode are read one digit at a time with OH for zero,
 * and the four-argument overloads ignore the case argument.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class GBNumberGenerator extends NumberGenerator {

    protected Playable getPlayable(long num, boolean full, int gender, int nCase) {
        return getPlayable(num, full, gender);
    }

    protected Playable getPlayable(String snum, boolean full, int gender, int nCase) throws InvalidPromptArgumentException {
        return getPlayable(snum, full, gender);
    }

    // long-scale wording: 10^12 is a billion, 10^9 a thousand million
    protected Playable getPlayable(long num, boolean full, int gender)
    {
        long n = num;

        if (full) {
            if (n == 0) {
                return NUMBERS[0];
            }

            ConcatenatedPrompt prompts = new ConcatenatedPrompt();

            if (n < 0) {
                prompts.add(NEGATIVE);
                n = Math.abs(n);
            }

            // Every group count is spoken, even one, so 1000 plays the spoken 1 and THOUSAND.
            // Counts above 1000 units of 10^12 throw NumberFormatException.
            long i = n / 1000000000000L;
            if (i > 1000) {
                throw new NumberFormatException("invalid number: " + num);
            } else {
                if (i > 0) {
                    prompts.add(getPlayable(i, full, gender));
                    prompts.add(BILLION);
                    n %= 1000000000000L;
                    if (n == 0) {
                        return prompts;
                    }
                }
            }

            // 2,500,000,000 gives the spoken 2, THOUSAND, MILLION, then the spoken 5 and HUNDRED
            // for the 500, before MILLION.
            i = n / 1000000000L;
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(THOUSAND);
                prompts.add(MILLION);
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

            i = n / 1000L;
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(THOUSAND);
                n %= 1000L;
                if (n <= 0) {
                    return prompts;
                }
            }

            i = n / 100L;
            if (i > 0) {
                prompts.add(getPlayable(i, full, gender));
                prompts.add(HUNDRED);
                n %= 100L;
                if (n <= 0) {
                    return prompts;
                }
            }

            // The 1..99 remainder indexes NUMBERS directly.
            if (n > 0) {
                prompts.add(NUMBERS[(int)n]);
            }

            return prompts;

        } else {
            // Digit mode reads each digit of the absolute value with OH for every zero, and zero
            // alone returns OH.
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

    // s is a number, no spaces
    // full: "31452" -> 31 thousand 452
    protected Playable getPlayable(String snum, boolean full, int gender) throws InvalidPromptArgumentException {

        // try non-trivial code first
        Playable p = super.getPlayable(snum, full, gender);
        // A non-null base result is returned unchanged, and only null reaches the slicing below.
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
            boolean empty = true;
            boolean decimal = true;
            int j = snum.indexOf('.');
            String whole;
            if (j == -1) {
                whole = (i == 0) ? snum : snum.substring(i);
                i = digits.length;
                decimal = false;
            } else {
                whole = snum.substring(i, j);
                i = j;
            }
            // Integer parts longer than 15 digits throw NumberFormatException before any slicing.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: " + snum);
            }

            // billion
            if (whole.length() > 12) {
                // The digits beyond the last twelve are spoken as the count through this string
                // overload. The rest, after strip0, is measured again by each smaller group's
                // length test, and this group returns early when nothing is left and there is no
                // decimal part.
                int k = whole.length() - 12;
                prompts.add(getPlayable(whole.substring(0, k), full, gender));
                prompts.add(BILLION);
                empty = false;
                whole = strip0(whole.substring(k));
                if (whole.length() == 0 && !decimal) {
                    return prompts;
                }
            }

            // thousand million
            if (whole.length() > 9) {
                int k = whole.length() - 9;
                prompts.add(getPlayable(whole.substring(0, k), full, gender));
                prompts.add(THOUSAND);
                prompts.add(MILLION);
                empty = false;
                whole = strip0(whole.substring(k));                
            } 

            // million
            if (whole.length() > 6) {
                int k = whole.length() - 6;
                prompts.add(getPlayable(whole.substring(0, k), full, gender));
                prompts.add(MILLION);
                empty = false;
                whole = strip0(whole.substring(k));
            } 

            // thousand
            if (whole.length() > 3) {
                int k = whole.length() - 3;
                prompts.add(getPlayable(whole.substring(0, k), full, gender));
                prompts.add(THOUSAND);
                empty = false;
                whole = strip0(whole.substring(k));
            } 

            // hundred
            if (whole.length() > 2) {
                int k = whole.length() - 2;
                prompts.add(getPlayable(whole.substring(0, k), full, gender));
                prompts.add(HUNDRED);
                empty = false;
                whole = strip0(whole.substring(k));
            }

            // In a two-digit tail, a first digit of 2..9 plays TENS and keeps the unit digit, 0 is
            // dropped, and 1 plays TEENS of the unit digit and clears the tail. So "47" gives
            // TENS[4], NUMBERS[7] and "15" gives TEENS[5].
            if (whole.length() == 2) {
                int num = whole.charAt(0) - '0';
                // strip0 removes a leading zero after a group; one given in the value, as in
                // "05", is dropped here.
                if (num >= 2) {
                    prompts.add(TENS[num]);
                    empty = false;
                    whole = whole.substring(1);
                } else if (num == 0) {
                    whole = whole.substring(1);
                } else {
                    num = whole.charAt(1) - '0';
                    prompts.add(TEENS[num]);
                    empty = false;
                    whole = "";
                }
            }

            // A zero unit digit is silent after other words, so "30" gives only TENS[3]. It plays
            // NUMBERS[0] only when no integer word was added yet, as for "0" or "-0", since the
            // sign does not clear empty.
            if (whole.length() == 1) {
                if (whole.charAt(0) != '0') {
                    prompts.add(NUMBERS[whole.charAt(0) - '0']);
                } else if (empty) {
                    prompts.add(NUMBERS[0]);
                }
            }

            // With a decimal part, i still points at the '.', so the loop below starts with POINT
            // and reads each later digit with OH for zero.
            if (!decimal) {
                return prompts;
            }
        }

        // play the digits after the decimal point
        for (; i < digits.length; ++i) {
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
