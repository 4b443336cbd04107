/*
 * Hebrew number prompts shared by HENumberGenerator, which implements this interface to inherit
 * them. Each entry is a SystemPrompt named HE_PREFIX plus a suffix, with a readable description.
 * The arrays are indexed directly by a digit or group count. The "_a" arrays and constants hold
 * the forms whose descriptions begin with "and".
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

public interface HEConstants
{
    /**
     * Backslash-separated name prefix. HENumberGenerator also appends a number and a gender suffix
     * to it to build prompt names at run time, so table entries and built names share one scheme.
     */
    public static final String HE_PREFIX = "gen\\number\\";

    /**
     * Indexed 0 to 9 by digit value, as in HE_NUMBERS[c - '0']. The "_f" names match the female
     * names that sayHundredsRange builds.
     */
    public static final Playable[] HE_NUMBERS = {
        new SystemPrompt(HE_PREFIX + "0_f", "zero"),
        new SystemPrompt(HE_PREFIX + "1_f", "one"),
        new SystemPrompt(HE_PREFIX + "2_f", "two"),
        new SystemPrompt(HE_PREFIX + "3_f", "three"),
        new SystemPrompt(HE_PREFIX + "4_f", "four"),
        new SystemPrompt(HE_PREFIX + "5_f", "five"),
        new SystemPrompt(HE_PREFIX + "6_f", "six"),
        new SystemPrompt(HE_PREFIX + "7_f", "seven"),
        new SystemPrompt(HE_PREFIX + "8_f", "eight"),
        new SystemPrompt(HE_PREFIX + "9_f", "nine"),
    };

    /**
     * Indexed by the thousands count 1 to 10, giving 11 entries. Slot 0 is EmptyPrompt so the
     * count needs no shift.
     */
    public static final Playable[] HE_TOUSAND = {
        EmptyPrompt.prompt,
        new SystemPrompt(HE_PREFIX + "1000", "tousands"),
        new SystemPrompt(HE_PREFIX + "2000", "two tousands"),
        new SystemPrompt(HE_PREFIX + "3000", "three tousands"),
        new SystemPrompt(HE_PREFIX + "4000", "four tousands"),
        new SystemPrompt(HE_PREFIX + "5000", "five tousands"),
        new SystemPrompt(HE_PREFIX + "6000", "six tousands"),
        new SystemPrompt(HE_PREFIX + "7000", "seven tousands"),
        new SystemPrompt(HE_PREFIX + "8000", "eight tousands)"),
        new SystemPrompt(HE_PREFIX + "9000", "nine tousands"),
        new SystemPrompt(HE_PREFIX + "10000", "ten tousands"),
    };

    /**
     * Same layout, chosen when the thousands group follows an earlier group and ends the number.
     * For example, 1,005,000 plays MILLION, then HE_TOUSAND_AND[5].
     */
    public static final Playable[] HE_TOUSAND_AND = {
        EmptyPrompt.prompt,
        new SystemPrompt(HE_PREFIX + "1000_a", "and tousands"),
        new SystemPrompt(HE_PREFIX + "2000_a", "and two tousands"),
        new SystemPrompt(HE_PREFIX + "3000_a", "and three tousands"),
        new SystemPrompt(HE_PREFIX + "4000_a", "and four tousands"),
        new SystemPrompt(HE_PREFIX + "5000_a", "and five tousands"),
        new SystemPrompt(HE_PREFIX + "6000_a", "and six tousands"),
        new SystemPrompt(HE_PREFIX + "7000_a", "and seven tousands"),
        new SystemPrompt(HE_PREFIX + "8000_a", "and eight tousands)"),
        new SystemPrompt(HE_PREFIX + "9000_a", "and nine tousands"),
        new SystemPrompt(HE_PREFIX + "10000_a", "and ten tousands"),
    };

    /**
     * Indexed by the hundreds digit 1 to 9, with EmptyPrompt in slot 0.
     */
    public static final Playable[] HE_HUNDREDS = {
        EmptyPrompt.prompt,
        new SystemPrompt(HE_PREFIX + "100", "one hundred"),
        new SystemPrompt(HE_PREFIX + "200", "two hundred"),
        new SystemPrompt(HE_PREFIX + "300", "three hundred"),
        new SystemPrompt(HE_PREFIX + "400", "four hundred"),
        new SystemPrompt(HE_PREFIX + "500", "five hundred"),
        new SystemPrompt(HE_PREFIX + "600", "six hundred"),
        new SystemPrompt(HE_PREFIX + "700", "seven hundred"),
        new SystemPrompt(HE_PREFIX + "800", "eight hundred)"),
        new SystemPrompt(HE_PREFIX + "900", "nine hundred"),
    };

    public static final Playable[] HE_HUNDREDS_AND = {
        EmptyPrompt.prompt,
        new SystemPrompt(HE_PREFIX + "100_a", "and one hundred"),
        new SystemPrompt(HE_PREFIX + "200_a", "and two hundred"),
        new SystemPrompt(HE_PREFIX + "300_a", "and three hundred"),
        new SystemPrompt(HE_PREFIX + "400_a", "and four hundred"),
        new SystemPrompt(HE_PREFIX + "500_a", "and five hundred"),
        new SystemPrompt(HE_PREFIX + "600_a", "and six hundred"),
        new SystemPrompt(HE_PREFIX + "700_a", "and seven hundred"),
        new SystemPrompt(HE_PREFIX + "800_a", "and eight hundred)"),
        new SystemPrompt(HE_PREFIX + "900_a", "and nine hundred"),
    };

    /**
     * Spoken for a count of two before a scale word, since larger counts go through
     * sayHundredsRange and a count of one is the scale word alone. SHNEI_A replaces it when that
     * group ends the number.
     */
    public final static Playable SHNEI = new SystemPrompt(HE_PREFIX + "2_rel_m", "Shnei");
    public final static Playable SHNEI_A = new SystemPrompt(HE_PREFIX + "2_rel_m_a", "UShnei");
    /**
     * Used when a count of one closes a number that has an earlier group. For example,
     * 1,001,000,000 plays BILLION, then MILLION_A.
     */
    public final static Playable MILLION_A = new SystemPrompt(HE_PREFIX + "million_a", "U Million");
    public final static Playable BILLION_A = new SystemPrompt(HE_PREFIX + "billion_a", "U Miliard");
}
