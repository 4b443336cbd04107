/*
 * Builds an ordinal prompt chain in which only the last word is ordinal. Millions and larger
 * groups become a cardinal GeneratedNumber count followed by a group word. The remainder below a
 * million ends in an ORDINALS entry, THOUSANDTH or HUNDREDTH, with any leading hundreds or
 * thousands spoken as cardinals. The base class is tried first and any non-null result is returned
 * unchanged.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * OrdinalGenerator: large ordinals are built from generated numbers
 * followed by an ordinal word.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_INTEGER_MULTIPLY_CAST_TO_LONG")
public class FIOrdinalGenerator extends OrdinalGenerator {

    static Log log = Log.getLog("PROMPT_MGR");

    private static final int NUM_HUNDRED = 100;
    private static final int NUM_THOUSAND = NUM_HUNDRED * 10;
    private static final int NUM_MILLION = NUM_THOUSAND * 1000;
    private static final int NUM_BILLION = NUM_MILLION * 1000;
    /**
     * The cast forms 10^12 in long, since it does not fit an int.
     */
    private static final long NUM_TRILLION = (long) NUM_BILLION * 1000;

    @Override
    protected Playable getPlayable(long num, int gender) throws InvalidPromptArgumentException {

        // try non-trivial code first
        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // Counts above 1000 trillions throw NumberFormatException, and each group count is cast to
        // int for GeneratedNumber.
        long i = num / NUM_TRILLION;
        if (i > 1000) {
            throw new NumberFormatException("invalid number: " + num);
        }

        if (i > 0) {
            log.debug("TRILLION  " + i);
            prompts.add(new GeneratedNumber((int) i, gender));
            prompts.add(TRILLION);
            num %= NUM_TRILLION;
            if (num == 0) {
                return prompts;
            }
        }

        i = num / NUM_BILLION;
        if (i > 0) {
            log.debug("BILLION  " + i);
            prompts.add(new GeneratedNumber((int) i, gender));
            prompts.add(BILLION);
            log.debug("BILLION word added  " + num);
            num %= NUM_BILLION;
            if (num == 0) {
                return prompts;
            }
        }

        i = num / NUM_MILLION;
        if (i > 0) {
            log.debug("MILLION  " + i);
            prompts.add(new GeneratedNumber((int) i, gender));
            prompts.add(MILLION);
            log.debug("MILLION word added  " + num);
            num %= NUM_MILLION;
            if (num == 0) {
                return prompts;
            }
        }

        // Up to 100 the value indexes ORDINALS directly, so ORDINALS needs entries through index
        // 100.
        if (num <= 100) {
            log.debug("LESS THAN 100  " + num);
            prompts.add(ORDINALS[(int)num]);
        } else {
            int mod10 = (int) (num % 10);
            if (mod10 == 0) {
                // For whole thousands, 1000 plays THOUSANDTH alone and 5000 plays
                // GeneratedNumber(5) then THOUSANDTH.
                int mod1000 = (int) (num % 1000);
                if (mod1000 == 0) {
                    log.debug("THOUSAND CODE  " + num);
                    if ((int) num / 1000 == 1) {
                        prompts.add(THOUSANDTH);
                    } else {
                        prompts.add(new GeneratedNumber(((int) num / 1000), gender));
                        prompts.add(THOUSANDTH);
                    }
                    return prompts;
                } else {
                    // not a multiple of 1000: get thousands
                    if (num > 1000) {
                        // The thousands part is spoken as one cardinal and subtracted, leaving
                        // 0..999. So 2350 gives GeneratedNumber(2000), then GeneratedNumber(300)
                        // and ORDINALS[50] below.
                        int n = ((int) (num / 1000)) * 1000;
                        num -= n;
                        prompts.add(new GeneratedNumber(n, gender));
                    }
                    int mod100 = (int) (num % 100);
                    // A multiple of 100 ends in HUNDREDTH, so 2300 gives GeneratedNumber(2000),
                    // GeneratedNumber(3), HUNDREDTH.
                    if (mod100 == 0) {
                        log.debug("HANDRED CODE  " + num);
                        if ((int) (num / 100) == 1) {
                            prompts.add(HUNDREDTH);
                        } else {
                            prompts.add(new GeneratedNumber(((int) num / 100), gender));
                            prompts.add(HUNDREDTH);
                        }
                        return prompts;
                    } else {
                        // not a multiple of 100: get the 100s, then the last 2 digits
                        if (num > 100) {
                            int k = (int) (num / 100) * 100;
                            prompts.add(new GeneratedNumber(k, gender));
                        }
                        prompts.add(ORDINALS[mod100]);
                        return prompts;
                    }
                }
            } else {
                // not zero remainder so need to get the least signif 2 digits
                int m = ((int) (num / 100)) * 100;
                int t = (int) num - m;
                prompts.add(new GeneratedNumber(m, gender));
                log.debug("least significant 2 digits CODE  " + num);
                prompts.add(ORDINALS[t]);
            }
        }
        return prompts;
    }
}
