/*
 * Builds the German spoken form of an ordinal, deferring to the parent generator and composing
 * prompts only when that returns null. getPlayable peels off trillion, billion and million groups
 * and passes each one, multiplied back to its full value, to sayNumberPart, which speaks it as a
 * cardinal with its scale word. The part below a million ends in an ordinal word taken from
 * ORDINALS, ORDINALS_M or ORDINALS_F according to gender 0, 1 or 2. sayNumberPart uses
 * sayHundredsRange to speak each group, with a separate leading "one" form for millions and above.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * OrdinalGenerator subclass for German.
 */
public class DEOrdinalGenerator extends OrdinalGenerator {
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
            // Because i is at most 1000, multiplying back by a trillion stays within a long;
            // sayNumberPart divides again and adds the scale word, so 2,000,000 in the million
            // step yields NUMBERS[2] then MILLIONS.
            prompts.add(sayNumberPart(i * NUM_TRILLION, gender));
            num %= 1000000000000L;

            if (num == 0) {
                return prompts;
            }
        }

        i = num / 1000000000L;

        if (i > 0) {
            log.debug("BILLION  " + i);
            prompts.add(sayNumberPart(i * NUM_BILLION, gender));
            log.debug("BILLION word added  " + num);
            num %= 1000000000L;

            if (num == 0) {
                return prompts;
            }
        }

        i = num / 1000000L;

        if (i > 0) {
            log.debug("MILLION  " + i);
            prompts.add(sayNumberPart(i * NUM_MILLION, gender));
            log.debug("MILLION word added  " + num);
            num %= 1000000L;

            if (num == 0) {
                return prompts;
            }
        }

        if (num <= 100L) {
            // Gender 0, 1 and 2 select ORDINALS, ORDINALS_M and ORDINALS_F; any other value adds
            // no ordinal word.
            if (gender == 0) {
                prompts.add(ORDINALS[(int) num]);
            } else if (gender == 1) {
                prompts.add(ORDINALS_M[(int) num]);
            } else if (gender == 2) {
                prompts.add(ORDINALS_F[(int) num]);
            }
        } else {
            // All of these come from the remainder below a million. For 1234, numThous = 1,
            // numHdredsExp = 1200 and numTensAndUnits = 34.
            final int mod100 = (int) num % 100;
            final int mod1000 = (int) num % 1000;
            final int numThous = (int) num/1000;
            final int numThousExp = numThous * 1000;
            final int numHdreds = (int) num/100;
            final int numHdredsExp = numHdreds * 100;

            // last two digits
            final int numTensAndUnits = (int) num - numHdredsExp;

            if (mod100 == 0) {
                // For 4000, sayNumberPart(4) gives NUMBERS[4], and the THOUSANDTH word for the
                // gender follows.
                if (mod1000 == 0) {
                // number is thousand (4000th)
                    prompts.add(sayNumberPart(numThous, gender));
                    if (gender == 0) {
                        prompts.add(THOUSANDTH);
                    } else if (gender == 1) {
                        prompts.add(THOUSANDTH_M);
                    } else if (gender == 2) {
                        prompts.add(THOUSANDTH_F);
                    }
                    return prompts;
                }
                else {
                    // Example: 56800 adds the cardinal for 56000 (NUMBERS[56] then THOUSAND) and
                    // leaves 800, which becomes NUMBERS[8] plus the HUNDREDTH word for the gender.
                    if (num > 1000) {
                    // thousands part is spoken as a cardinal, the rest continues below
                        num -= numThousExp;
                        prompts.add(sayNumberPart(numThousExp, gender));
                    }
                    // mod100 was already 0 to get here, so every number that ends in whole
                    // hundreds returns from this block.
                    if (mod100 == 0) {
                    // number is hundreds e.g. 100th, 200th,
                        prompts.add(sayNumberPart( num/100, gender));
                        if (gender == 0) {
                            prompts.add(HUNDREDTH);
                        } else if (gender == 1) {
                            prompts.add(HUNDREDTH_M);
                        } else if (gender == 2) {
                            prompts.add(HUNDREDTH_F);
                        }
                        return prompts;
                    }
                }
            }
            // number not ending in whole hundreds: cardinal hundreds, then the last two digits
            prompts.add(sayNumberPart(numHdredsExp, gender));
            // Only numbers with nonzero last two digits get here, so numTensAndUnits is 1 to 99;
            // 1234 yields lead_1, THOUSAND, NUMBERS[2], HUNDRED, then the ordinal for 34.
            if (gender == 0) {
                prompts.add(ORDINALS[numTensAndUnits]);
            } else if (gender == 1) {
                prompts.add(ORDINALS_M[numTensAndUnits]);
            } else if (gender == 2) {
                prompts.add(ORDINALS_F[numTensAndUnits]);
            }
        }
        return prompts;
    }

    /**
     * Speaks a value as a cardinal: zero gives NUMBERS[0], a negative value gets NEGATIVE and is
     * then spoken by its absolute value, and the rest is split into scale groups, each followed by
     * its scale word, returning as soon as the remainder reaches zero.
     */
    private Playable sayNumberPart(final long num, final int gender) {

        long n = num;

        if (n == 0) {
            return NUMBERS[0];
        }

        final ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        // leading "one" for thousands and hundreds
        final Playable lead_1 = new GeneratedNumber(1L, 1);
        // leading "one" for millions and above
        final Playable lead_1_ge_1m = new GeneratedNumber(1L, 2);

        if (n < 0) {
            prompts.add(NEGATIVE);
            n = Math.abs(n);
        }

        long i = n / 1000000000000L;

        if (i > 1000) {
            throw new NumberFormatException("invalid number: " + num);
        }

        if (i > 0) {
            sayHundredsRange(prompts, i, lead_1_ge_1m);

            // The singular scale word is used only for a group of exactly 1, and larger groups
            // take the plural.
            if (i == 1) {
                prompts.add(TRILLION);
            } else {
                prompts.add(TRILLIONS);
            }

            n %= 1000000000000L;

            if (n == 0) {
                return prompts;
            }
        }

        i = n / 1000000000L;

        if (i > 0) {
            sayHundredsRange(prompts, i, lead_1_ge_1m);

            if (i == 1) {
                prompts.add(BILLION);
            } else {
                prompts.add(BILLIONS);
            }

            n %= 1000000000L;

            if (n == 0) {
                return prompts;
            }
        }

        i = n / 1000000L;

        if (i > 0) {
            sayHundredsRange(prompts, i, lead_1_ge_1m);

            if (i == 1) {
                prompts.add(MILLION);
            } else {
                prompts.add(MILLIONS);
            }

            n %= 1000000L;

            if (n == 0) {
                return prompts;
            }
        }

        i = n / 1000L;
        if (i > 0) {
            sayHundredsRange(prompts, i, lead_1);

            prompts.add(THOUSAND);

             n %= 1000L;
                if (n <= 0) {
                    return prompts;
                }
        }

        i = n / 100L;
        if (i > 0) {
            sayHundredsRange(prompts, i, lead_1);

            prompts.add(HUNDRED);

            n %= 100L;
            if (n <= 0) {
                return prompts;
            }
        }

        // The final remainder of 1 to 99 is a single NUMBERS entry, so a trailing 1 uses
        // NUMBERS[1] rather than lead_1; 101 gives lead_1, HUNDRED, NUMBERS[1].
        if ( n > 0 ) {
            prompts.add( NUMBERS[(int) n] );
        }

        return prompts;
    }

    /**
     * Appends the words for a group count: the hundreds digit with HUNDRED, then the last two
     * digits as one NUMBERS entry, with leading_1 replacing either part equal to 1 and a zero part
     * adding nothing. So 256 gives NUMBERS[2], HUNDRED, NUMBERS[56], and 101 gives leading_1,
     * HUNDRED, leading_1.
     */
    private void sayHundredsRange(final ConcatenatedPrompt prompts, final long i, final Playable leading_1) {
        final long unitsHundreds = i / 100;
        final long rem = i % 100;
        if (unitsHundreds > 0) {
            if (unitsHundreds == 1) {
                prompts.add(leading_1);
            } else {
                prompts.add(NUMBERS[(int) unitsHundreds]);
            }
            prompts.add(HUNDRED);
        }
        if (rem > 0) {
            if (rem == 1) {
                prompts.add(leading_1);
            } else {
                prompts.add(NUMBERS[(int) rem]);
            }
        }
    }

}
