/*
 * Builds an ordinal prompt for num, and uses its own logic only when the inherited getPlayable
 * returns null. Trillion, billion and million groups are removed in that order, each as a
 * GeneratedNumber count plus a scale word, and the prompt ends early when nothing remains. The
 * part below a million is either one ORDINALS entry when it is at most 100, or GeneratedNumber
 * thousands and hundreds followed by an ordinal tail.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_INTEGER_MULTIPLY_CAST_TO_LONG")
public class HUOrdinalGenerator extends OrdinalGenerator{
    static Log log = Log.getLog("PROMPT_MGR");

    private static final int NUM_HUNDRED = 100;
    private static final int NUM_THOUSAND = 1000;
    private static final int NUM_MILLION = 1000 * NUM_THOUSAND;
    private static final int NUM_BILLION = 1000 * NUM_MILLION;
    /**
     * 1000 * NUM_MILLION is 1,000,000,000, which still fits an int; the 1000L makes the trillion
     * product a long.
     */
    private static final long NUM_TRILLION = 1000L * NUM_BILLION;

    @Override
    protected Playable getPlayable(long num, int gender) throws InvalidPromptArgumentException {
        // A non-null result from the inherited generator is returned as is; only null sends the
        // number through the grouping below.
        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        long i;

        i = num / NUM_TRILLION;
        // A trillions count above 1000 throws NumberFormatException, so the largest accepted count
        // is 1000.
        if (i > NUM_THOUSAND) throw new NumberFormatException("invalid number: "+num);
        if (i>0) {
            log.debug("TRILLION  "+i);
            // The group count is spoken as a cardinal, followed by the scale word.
            prompts.add(new GeneratedNumber(i, gender));
            prompts.add(TRILLION);
            // The remainder leaves num below this scale, so the next division gives the next
            // group's count.
            num %= NUM_TRILLION;
            if (num==0) return prompts;
        }

        i = num / NUM_BILLION;
        if (i>0) {
            log.debug("BILLION  "+i);
            prompts.add(new GeneratedNumber(i, gender));
            prompts.add(BILLION);
            log.debug("BILLION word added  "+num);
            num %= NUM_BILLION;
            if (num==0) return prompts;
        }

        i = num / NUM_MILLION;
        if (i>0) {
            log.debug("MILLION  "+i);
            prompts.add(new GeneratedNumber(i, gender));
            prompts.add(MILLION);
            log.debug("MILLION word added  "+num);
            num %= NUM_MILLION;
            if (num==0) return prompts;
        }
        // num is below a million here; values up to 100 index ORDINALS directly.
        if (num<=NUM_HUNDRED) {
            log.debug("LESS THAN "+NUM_HUNDRED+"  "+num);
            prompts.add(ORDINALS[(int) num]);
        } else {
            int mod10;
            mod10 = (int) (num % 10);
            if (mod10 == 0) {
                int mod1000 = (int) (num % 1000);
                // Exact thousands end here: 5000 adds GeneratedNumber(5) and then THOUSANDTH.
                if (mod1000 == 0) {
                    log.debug("THOUSAND CODE  " + num);
                    prompts.add(new GeneratedNumber((int) num / 1000, gender));
                    prompts.add(THOUSANDTH);
                    return prompts;
                }
                if (num > 1000) {
                    // Whole thousands are added as one GeneratedNumber and subtracted, so 2340
                    // adds 2000 and leaves num at 340.
                    int n = (int) (num / 1000) * 1000;
                    num -= n;
                    prompts.add(new GeneratedNumber(n, gender));
                }
                // For 2300 the remainder 300 has mod100 0, so it ends as GeneratedNumber(3) plus
                // HUNDREDTH.
                int mod100 = (int) (num % 100);
                if (mod100 == 0) {
                    log.debug("HANDRED CODE  " + num);
                    prompts.add(new GeneratedNumber((int) num / 100, gender));
                    prompts.add(HUNDREDTH);  
                    return prompts;
                }
                if (num > 100) {
                    prompts.add(new GeneratedNumber((int) (num / 100) * 100, gender));
                }
		// first and second use the suffix form
		if(mod100 == 1 || mod100 == 2) {
			prompts.add(SUFFIX_ORDINALS[mod100]) ;
		} else {
                	prompts.add(ORDINALS[mod100]);
		}
                return prompts;
            } else {
                // For 2345, m is 2300 and is added as a GeneratedNumber, and t is 45 and becomes
                // ORDINALS[45]; t is never 0 here because num does not end in 0.
                int m = ((int) (num / NUM_HUNDRED)) * NUM_HUNDRED;
                int t = (int) num - m;
                prompts.add(new GeneratedNumber(m, gender));
		// first and second use the suffix form
		if (t == 1 || t == 2) {
			prompts.add(SUFFIX_ORDINALS[t]);
		} else {
                	prompts.add(ORDINALS[t]);
		}
            }
        }

        return prompts;
    }

}
