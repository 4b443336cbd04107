/*
 * Speaks Arabic ordinals. When the superclass gives no prompt, the value is split into trillion,
 * billion and million groups, each a gendered GeneratedNumber count plus a scale word. The rest
 * below a million takes one of three paths. Values up to 100 are looked up directly. Larger values
 * ending in zero end with THOUSANDTH, HUNDREDTH or a tens ordinal. Any other value pairs a
 * cardinal hundreds part with an ordinal for its last two digits.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * Support generating Arabic Ordinal.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_INTEGER_MULTIPLY_CAST_TO_LONG")
public class AROrdinalGenerator extends OrdinalGenerator {

    static Log log = Log.getLog("PROMPT_MGR");

    private static final int NUM_HUNDRED = 100;
    private static final int NUM_THOUSAND = 1000;
    private static final int NUM_MILLION = 1000000;
    private static final int NUM_BILLION = 1000000000;
    private static final long NUM_TRILLION = 1000000000000L;

    /**
     * Override to get the correct Arabic ordinal number.
     */
    protected Playable getPlayable(long num, int gender)
        throws InvalidPromptArgumentException {
        // A gender of 0 becomes 1 before the superclass is consulted.
        if (gender == 0) {
            gender = 1;
        }

        // check for custom number handling

        Playable p = super.getPlayable(num, gender);

        // A prompt from the superclass is returned as is, skipping all Arabic handling.
        if (p != null) {
            return p;
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        // The trillion, billion and million groups only add the cardinal count followed by the
        // scale word, with no dual or plural forms and no conjunction, unlike the cardinal
        // generator.
        long i = num / NUM_TRILLION;

        // A trillion count above 1000 throws NumberFormatException.
        if (i > 1000) {
            throw new NumberFormatException("invalid number: " + num);
        } else if (i > 0) {
            log.debug("TRILLION  " + i);
            prompts.add(new GeneratedNumber(i, gender));
            prompts.add(TRILLION);
            num %= NUM_TRILLION;

            if (num == 0) {
                return prompts;
            }
        }

        i = num / NUM_BILLION;

        if (i > 0) {
            log.debug("BILLION  " + i);
            prompts.add(new GeneratedNumber(i, gender));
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
            prompts.add(new GeneratedNumber(i, gender));
            prompts.add(MILLION);
            log.debug("MILLION word added  " + num);
            num %= NUM_MILLION;

            if (num == 0) {
                return prompts;
            }
        }

        // Up to 100 the value indexes the tables directly: ORDINALS_F for gender 2, ORDINALS
        // otherwise. This also covers a remainder up to 100 left after a million group.
        if (num <= NUM_HUNDRED) {

            if (gender == 2) {
                prompts.add(ORDINALS_F[(int) num]);
            } else {
                prompts.add(ORDINALS[(int) num]);
            }
        } else {
            int mod10 = (int) (num % 10);

            if (mod10 == 0) {
                int mod1000 = (int) (num % NUM_THOUSAND);

                // An exact multiple of 1000 ends with THOUSANDTH, preceded by the count unless the
                // count is one. So 1000 gives THOUSANDTH, and 5000 gives GeneratedNumber(5) and
                // then THOUSANDTH.
                if (mod1000 == 0) {
                    log.debug("THOUSAND CODE  " + num);

                    if (((int) num / NUM_THOUSAND) == 1) {
                        prompts.add(THOUSANDTH);
                    } else { //it is for numbers like: 2000th ..etc
                        prompts.add(new GeneratedNumber((int) num /
                                NUM_THOUSAND, gender));
                        prompts.add(THOUSANDTH);
                    }

                    return prompts;
                } else if (num > NUM_THOUSAND) { //Thousand followed by other numerical terms 1250th

                    // Other values over 1000 speak the thousands part as one cardinal and carry on
                    // with the rest, so 1250 adds GeneratedNumber(1000) and continues with 250.
                    int n = ((int) (num / NUM_THOUSAND) * NUM_THOUSAND);
                    num -= n;
                    prompts.add(new GeneratedNumber(n, gender));
                }

                // A whole number of hundreds ends with HUNDREDTH, so 1200 gives
                // GeneratedNumber(1000), GeneratedNumber(2), HUNDREDTH. Otherwise a cardinal
                // hundreds part comes first when the value is over 100, and ORDINALS of the last
                // two digits ends the phrase whatever the gender. So 250 gives
                // GeneratedNumber(200) and then ORDINALS[50].
                int mod100 = (int) (num % NUM_HUNDRED);

                if (mod100 == 0) {
                    log.debug("HANDRED CODE  " + num);

                    if (((int) num / NUM_HUNDRED) == 1) {
                        prompts.add(HUNDREDTH);
                    } else { //it is for numbers like: 200th 2300th...etc
                        prompts.add(new GeneratedNumber((int) num / NUM_HUNDRED,
                                gender));
                        prompts.add(HUNDREDTH);
                    }

                    return prompts;
                } else if (num > 100) { // 200 are not here

                    prompts.add(new GeneratedNumber((int) (num / NUM_HUNDRED) * NUM_HUNDRED,
                            gender));
                }

                prompts.add(ORDINALS[mod100]);

                return prompts;
            } else { //composite numbers: hundreds followed by the last two digits, as 113, 214... etc
                // The part from the hundreds up becomes one cardinal and the last two digits an
                // ordinal, so 1213 gives GeneratedNumber(1200) and then ORDINALS[13].
                int m = ((int) (num / NUM_HUNDRED) * NUM_HUNDRED);
                int t = (int) num - m; //we know the last digit is not zero

                prompts.add(new GeneratedNumber(m, gender));
                log.debug("least significant 2 digits CODE  " + num);
                prompts.add(ORDINALS[t]);
            }
        }

        return prompts;
    }
}
