/*
 * Turns a positive whole number into one concatenated ordinal prompt. After the inherited range
 * check, billions and millions are each spoken as a cardinal count followed by the scale word. The
 * part below a million ends in an ordinal word, with AND placed before the last ordinal when
 * hundreds or thousands come before it. Leading parts are GeneratedNumber cardinals built with the
 * caller's gender code. Whenever a group leaves no remainder the prompt is returned at once, so a
 * round number ends on its scale word.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
ORDINAL number generator for the NO locale.
Generates prompts appropriate for ORDINAL numbers.
*/
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = {"ICAST_INTEGER_MULTIPLY_CAST_TO_LONG"})
public class NOOrdinalGenerator extends OrdinalGenerator {
    static Log log = Log.getLog("PROMPT_MGR");
    private static final int NUM_HUNDRED = 100;
    private static final int NUM_THOUSAND = NUM_HUNDRED*10;
    private static final int NUM_MILLION = NUM_THOUSAND*1000;
    private static final int NUM_BILLION = NUM_MILLION*1000;
    // Multiplying by the long literal keeps the product in long arithmetic, because 10^12 does not
    // fit in an int.
    private static final long NUM_TRILLION = NUM_BILLION*1000L;
	protected Playable getPlayable(long num, int gender) throws InvalidPromptArgumentException {

        // The base check throws for values outside 1 to 999,999,999,999 and returns null inside
        // that range, so the steps below work only on that range.
        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        long i;
        i = num/NUM_TRILLION;
        if (i > NUM_HUNDRED*10) {
            throw new NumberFormatException("invalid number: "+num);
        }
        if (i > 0) {

            log.debug("TRILLION  " + i);
            // The multiplier is spoken as a cardinal.
            prompts.add(new GeneratedNumber(i, gender));
            prompts.add(TRILLION);
            num = num%NUM_TRILLION;
            if (num == 0) {
                return prompts;
            }
        }
        
        // Example: 2,000,000,005 adds the cardinal 2 and BILLION, leaves 5, and falls through to
        // ORDINALS[5].
        i = num/NUM_BILLION;
        if (i > 0) {
            log.debug("BILLION  " + i);
            prompts.add(new GeneratedNumber(i,gender));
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
            prompts.add(new GeneratedNumber(i,gender));
            prompts.add(MILLION);
            log.debug("MILLION word added  " + num);
            num = num%NUM_MILLION;
            if (num == 0) {
                return prompts;
            }
        }
        // The remainder is never zero here because each scale group returns when nothing is left,
        // so ORDINALS needs an entry for each index from 1 to 100.
        if (num <= NUM_HUNDRED) {
            log.debug("LESS THAN 100  " + num);
            prompts.add(ORDINALS[(int)num]);
        } else {
            int mod10 = (int)(num%10);
            if (mod10 == 0) {
                int mod1000 = (int)(num%1000);
                if (mod1000 == 0) {
                    log.debug("THOUSAND CODE  " + num);

                    // Round thousands such as 5000 play the cardinal 5 and then THOUSANDTH; num is
                    // below a million here, so the int cast keeps its value.
                    prompts.add(new GeneratedNumber((int)num/NUM_THOUSAND, gender));
                    prompts.add(THOUSANDTH);
                    return prompts;
                } else if (num > NUM_THOUSAND) {
                    // For 2340 this splits off 2000 as a cardinal and leaves 340 for the hundreds
                    // step; 2040 leaves 40, which adds no hundreds cardinal.
                    int n = ((int)(num/NUM_THOUSAND))*NUM_THOUSAND;
                    num -= n;
                    prompts.add(new GeneratedNumber(n, gender));
                }
                int mod100 = (int)(num%NUM_HUNDRED);
                if (mod100 == 0) {
                    log.debug("HANDRED CODE  " + num);

                    // Round hundreds end here: 300 becomes the cardinal 3 plus HUNDREDTH, and 2300
                    // first adds the cardinal 2000.
                    prompts.add(new GeneratedNumber((int)num/NUM_HUNDRED, gender));
                    prompts.add(HUNDREDTH);
                    return prompts;
                } else if (num > NUM_HUNDRED) {
                        prompts.add(new GeneratedNumber(((int)(num/NUM_HUNDRED))*NUM_HUNDRED, gender));
                }
                if (mod100 > 0) {
                    prompts.add(AND);
                }
                prompts.add(ORDINALS[mod100]);

            } else {
                // A nonzero last digit keeps everything above the last two digits in one cardinal:
                // 2345 gives 2300, AND, ORDINALS[45]. Here t runs from 1 to 99.
                int m = ((int)(num/NUM_HUNDRED))*NUM_HUNDRED;
                int t = (int)num - m;
                prompts.add(new GeneratedNumber(m, gender));

                log.debug("least significant 2 digits CODE  " + num);

                if (t > 0) {
                    prompts.add(AND);
                }
                prompts.add(ORDINALS[t]);
            }
        }
        return prompts;
	}
}
