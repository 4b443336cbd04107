/*
 * Turns a positive whole number into one concatenated ordinal prompt. After the inherited range
 * check, billions and millions each become a GeneratedNumber cardinal count carrying the caller's
 * gender code, followed by the scale word. The part below a million ends in an ordinal word, and
 * no joining prompt is placed before it. A single thousand is spoken by THOUSANDTH alone, and
 * round hundreds take one prompt from HUNDREDS_ORDINALS. Whenever a group leaves no remainder the
 * prompt returns at once.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
Polish ORDINAL number generator.
Generates Polish prompt appropriate for ORDINAL integers.
*/
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = {"ICAST_INTEGER_MULTIPLY_CAST_TO_LONG"})
public class PLOrdinalGenerator extends OrdinalGenerator {
    static Log log = Log.getLog("PROMPT_MGR");
    private static final int NUM_HUNDRED = 100;
    private static final int NUM_THOUSAND = NUM_HUNDRED*10;
    private static final int NUM_MILLION = NUM_THOUSAND*1000;
    private static final int NUM_BILLION = NUM_MILLION*1000;
    // The long literal makes the multiply run in long arithmetic, because 10^12 does not fit in an
    // int.
    private static final long NUM_TRILLION = NUM_BILLION*1000L;
    /**
     Creates a prompt for the given long value of the ordinal number with the defined gender code.
     @param num - the number to be read as prompt
     @return the prompt for the ordinal number.
     */
	protected Playable getPlayable(long num, int gender) throws InvalidPromptArgumentException {
        // The base check throws for values outside 1 to 999,999,999,999 and returns null within
        // that range, so the steps below work on that range.
        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        long i = num/NUM_TRILLION;
        if (i > NUM_HUNDRED*10) {
            throw new NumberFormatException("invalid number: "+num);
        }

        if (i > 0) {

            log.debug("TRILLION  " + i);
            prompts.add(new GeneratedNumber(i, gender));
            prompts.add(TRILLION);
            num = num%NUM_TRILLION;
            if (num == 0) {
            	return prompts;
            }
        }

        // Example: 3,000,000,000 adds the cardinal 3 and BILLION, then returns because nothing
        // remains.
        i = num/NUM_BILLION;
        if (i > 0) {
            log.debug("BILLION  " + i);
            prompts.add(new GeneratedNumber(i, gender));
            prompts.add(BILLION);
            log.debug("BILLION word added  " + num);
            num = num%NUM_BILLION;
            if (num == 0) {
                return prompts;
            }
        }
        i = num/NUM_MILLION;
        if (i > 0) {
            log.debug("MILLION  " + i);
            prompts.add(new GeneratedNumber(i, gender));
            prompts.add(MILLION);
            log.debug("MILLION word added  " + num);
            num = num%NUM_MILLION;
            if (num == 0) {
                return prompts;
            }
        }
        // The remainder is never zero here, since each scale group returns when nothing is left,
        // so ORDINALS needs entries from 1 to 100.
        if (num <= NUM_HUNDRED) {
            prompts.add(ORDINALS[(int)num]);

        } else {
            int mod10 = (int)(num%10);
            if (mod10 == 0) {
                int mod1000 = (int)(num%1000);
                if (mod1000 == 0) {
                    // num is above 100 and a multiple of 1000 here, so numThousands is at least 1:
                    // 1000 plays THOUSANDTH alone, while 5000 plays the cardinal 5 before it.
                    int numThousands = ((int)num/NUM_THOUSAND);
                    if (numThousands == 1) {
                        prompts.add(THOUSANDTH);
                    } else if (numThousands > 1) {
                        prompts.add(new GeneratedNumber(numThousands, gender));
                        prompts.add(THOUSANDTH);
                    }
                    return prompts;
                } else if (num > NUM_THOUSAND) {
                    // For 2340 the cardinal 2000 is added and 340 is left; 1040 adds the cardinal
                    // 1000 and leaves 40.
                    int n = (int)((int)(num/NUM_THOUSAND))*NUM_THOUSAND;
                    num -= n;
                    if (n > 1) {
                        prompts.add(new GeneratedNumber(n, gender));
                    }
                }
                int mod100 = (int)(num%NUM_HUNDRED);
                if (mod100 == 0) {
                    // Round hundreds use one prompt per hundreds digit, so 300 reads
                    // HUNDREDS_ORDINALS[3] and that array needs entries 1 to 9; 2300 plays the
                    // cardinal 2000 first.
                    prompts.add(HUNDREDS_ORDINALS[(int)(num/NUM_HUNDRED)]);
                    return prompts;
                } else if (num > NUM_HUNDRED) {
                    prompts.add(new GeneratedNumber(((int)(num/NUM_HUNDRED))*NUM_HUNDRED, gender));
                }
                prompts.add(ORDINALS[mod100]);

            } else {
                // A nonzero last digit keeps everything above the last two digits as one cardinal:
                // 2345 gives the cardinal 2300 and then ORDINALS[45], and 105 gives 100 and then
                // ORDINALS[5].
                int m = ((int)(num/NUM_HUNDRED))*NUM_HUNDRED;
                int t = (int)(num - m);
                prompts.add(new GeneratedNumber(m, gender));
                prompts.add(ORDINALS[t]);
            }
        }
        return prompts;
	}
}
