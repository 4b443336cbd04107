/*
 * Builds the Czech spoken form of an ordinal as a chain of prompts, deferring to the parent
 * generator and composing the result itself only when that returns null. Trillion, billion and
 * million groups are spoken as cardinals of the given gender, each followed by its scale word. The
 * part below a million is split so that only its last element is an ordinal word, and any higher
 * parts before it are spoken as cardinals.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * OrdinalGenerator subclass for Czech.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_INTEGER_MULTIPLY_CAST_TO_LONG")
public class CSOrdinalGenerator extends OrdinalGenerator {
    static Log log = Log.getLog("PROMPT_MGR");

    private static final int NUM_HUNDRED = 100;
    private static final int NUM_THOUSAND = 1000;
    private static final int NUM_MILLION = 1000000;
    private static final int NUM_BILLION = 1000000000;
    private static final long NUM_TRILLION = 1000000000000L;

    /**
     * Get a playable for the given number.
     *
     * @param num the number
     * @return a Playable
     */
    @Override
    protected Playable getPlayable(
        long num,
        final int gender) throws InvalidPromptArgumentException {

        // A non-null result from the parent ends the work here; only a null sends the number
        // through the decomposition below.
        final Playable p = super.getPlayable(num, gender);

        if (p != null) {
            return p;
        }

        final ConcatenatedPrompt prompts = new ConcatenatedPrompt();

        long i = num / 1000000000000L;

        // The trillion count may be at most 1000, so values from 1001 trillion up fail with a
        // NumberFormatException.
        if (i > 1000) {
            throw new NumberFormatException("invalid number: " + num);
        }

        if (i > 0) {
            log.debug("TRILLION  " + i);
            // Higher groups are spoken as a cardinal, and the scale word
            // follows.
            prompts.add(new GeneratedNumber((int) i, gender));
            prompts.add(TRILLION);
            // The remainder goes on to the smaller scales; if it is zero, the scale word is the
            // last prompt.
            num %= 1000000000000L;

            if (num == 0) {
                return prompts;
            }
        }

        i = num / 1000000000L;

        if (i > 0) {
            log.debug("BILLION  " + i);
            prompts.add(new GeneratedNumber((int) i, gender));
            prompts.add(BILLION);
            log.debug("BILLION word added  " + num);
            num %= 1000000000L;

            if (num == 0) {
                return prompts;
            }
        }

        i = num / 1000000L;

        if (i > 0) {
            log.debug("MILLION  " + i);
            prompts.add(new GeneratedNumber((int) i, gender));
            prompts.add(MILLION);
            log.debug("MILLION word added  " + num);
            num %= 1000000L;

            if (num == 0) {
                return prompts;
            }
        }

        // Up to 100 the remainder indexes ORDINALS directly, so that table must cover every value
        // up to 100.
        if (num <= 100L) {
            log.debug("LESS THAN 100  " + num);
            prompts.add(ORDINALS[(int) num]);
        } else {
            final int mod10 = (int) num % 10;

            // A last digit of 0 is checked for round thousands and hundreds. For example, 1230
            // yields cardinal 1000, then cardinal 200, then ORDINALS[30].
            if (mod10 == 0) {
                final int mod1000 = (int) num % 1000;
                if (mod1000 == 0) {
                // number is thousand (4000th)
                    log.debug("THOUSAND CODE  " + num);
                    prompts.add(new GeneratedNumber((int) num / 1000, gender));
                    prompts.add(THOUSANDTH);
                    return prompts;
                }
                else {
                    if (num > 1000) {
                    // thousands part is spoken as a cardinal, the rest continues below
                        int n = ((int) (num / 1000) * 1000);
                        // Example: 56800 adds cardinal 56000 and leaves 800, which the hundreds
                        // check below turns into cardinal 8 plus HUNDREDTH.
                        num -= n;
                        prompts.add(new GeneratedNumber(n, gender));
                    }
                    final int mod100 = (int) num % 100;
                    if (mod100 == 0) {
                    // remaining part is whole hundreds, e.g. 200th, 56800th
                        log.debug("HANDRED CODE  " + num);
                        prompts.add(new GeneratedNumber((int) num / 100, gender));
                        prompts.add(HUNDREDTH);
                        return prompts;
                    }
                    if (num > 100) {
                    // hundreds part is spoken as a cardinal
                        prompts.add(new GeneratedNumber((int) (num / 100) * 100, gender));
                    }
                    // ordinal of the last two digits
                    prompts.add(ORDINALS[mod100]);
                    return prompts;
                }
            } else {
            // 734 = 7 * 100 + 34: cardinal hundreds, then ordinal of the last two digits
                final int m = (int) (num / 100) * 100;
                // m keeps the thousands too, so 1234 gives m = 1200 and t = 34; t here is 1 to 99
                // and never ends in 0.
                final int t = (int) (num - m);
                prompts.add(new GeneratedNumber(m, gender));
                prompts.add(ORDINALS[t]);
                return prompts;
            }
        }

        // Reached only from the up-to-100 branch, because every other path returns earlier.
        return prompts;
    }

}
