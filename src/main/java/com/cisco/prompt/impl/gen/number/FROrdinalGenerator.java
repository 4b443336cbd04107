/*
 * Builds ordinal prompt chains in which the leading parts are cardinal GeneratedNumber counts and
 * only the last word is ordinal. Gender 0 is turned into 1 before the base class is asked, and a
 * non-null base result is returned unchanged. Otherwise millions and larger groups are peeled off
 * first. The remainder below a million then ends in an ordinal word, with gender choosing the form
 * of a lone first.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * OrdinalGenerator for French.
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_INTEGER_MULTIPLY_CAST_TO_LONG")
public class FROrdinalGenerator extends OrdinalGenerator {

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
        // treat unspecified gender (0) as masculine (1)
        if (gender == 0) {
            gender = 1;
        }
        // try non-trivial code first
        Playable p = super.getPlayable(num, gender);
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // Counts above 1000 trillions throw NumberFormatException, and group counts are cast to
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

        if (num <= 100) {
            // One alone picks FIRST_F for gender 2 and FIRST_M otherwise. Other values up to 100
            // index ORDINALS directly.
            if (num == 1) {
                if (gender == 2) {
                    prompts.add(FIRST_F);
                } else {
                    prompts.add(FIRST_M);
                }
            } else {
                prompts.add(ORDINALS[(int)num]);
            }
        } else {
            int mod10 = (int) (num % 10);
            if (mod10 == 0) {
                int mod1000 = (int) (num % 1000);
                // Whole thousands always keep their count, so 1000 plays GeneratedNumber(1) then
                // THOUSANDTH.
                if (mod1000 == 0) {
                    log.debug("THOUSAND CODE  " + num);
                    prompts.add(new GeneratedNumber(((int) num / 1000), gender));
                    prompts.add(THOUSANDTH);
                } else {
                    // not a multiple of 1000: get thousands
                    if (num > 1000) {
                        // The thousands part is spoken as one cardinal and subtracted, leaving
                        // 0..999. So 1100 gives GeneratedNumber(1000), HUNDREDTH, and 2300 gives
                        // GeneratedNumber(2000), GeneratedNumber(3), HUNDREDTH.
                        int n = ((int) (num / 1000)) * 1000;
                        num -= n;
                        prompts.add(new GeneratedNumber(n, gender));
                    }
                    int mod100 = (int) (num % 100);
                    if (mod100 == 0) {
                        log.debug("HANDRED CODE  " + num);
                        if ((int) num / 100 == 1) {
                            prompts.add(HUNDREDTH);
                        } else {
                            prompts.add(new GeneratedNumber(((int) num / 100), gender));
                            prompts.add(HUNDREDTH);
                        }
                    } else {
                        // not a multiple of 100: get the 100s, then the last 2 digits
                        if (num > 100) {
                            int k = (int) (num / 100) * 100;
                            prompts.add(new GeneratedNumber(k, gender));
                        }
                        prompts.add(ORDINALS[mod100]);
                    }
                }
            } else {
                // not zero remainder so need to get the least signif 2 digits
                int m = ((int) (num / 100)) * 100;
                int t = (int) num - m;
                prompts.add(new GeneratedNumber(m, gender));
                log.debug("least significant 2 digits CODE  " + num);
                if (t == 1) {
                    prompts.add(FR_CONCAT_FIRST);
                } else {
                    prompts.add(ORDINALS[t]);
                }
            }
        }
        // Every branch below a million falls through to this single return.
        return prompts;
    }
}
