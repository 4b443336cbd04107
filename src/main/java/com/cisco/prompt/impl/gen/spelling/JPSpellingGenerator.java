/*
 * Spells a string like SpellingGenerator, but a character followed by a small kana or a half-width
 * voicing mark is looked up in SoundMap as one sound. A base, a mark and then a small kana form a
 * three-character key. Other characters, and the dot, go one at a time as in the parent.
 */
package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * Spelling generator that supports Japanese kana
 */
public class JPSpellingGenerator extends SpellingGenerator {
    private static final char HALFWIDTH_MARU = 'ﾟ';
    private static final char HALFWIDTH_TENTEN = 'ﾞ';
    
    /**
     * These are small-letter kana in full-width katakana, hiragana and half-width forms; a match
     * on the following character triggers a pair lookup.
     */
    private static String SmallLetters = "ァィゥェォッャュョヮヵヶぁぃぅぇぉっゃゅょゎｧｨｩｪｫｬｭｮｯ";
    
    /**
     * {@inheritDoc}
     */
    protected Playable getPlayable(String s, boolean spaces) throws InvalidPromptArgumentException {
        /*
         * This method is an overriding instead of an enhancement because some sounds do have sequent small letters
         */
        s = s.trim();
        
        char[] c = s.toCharArray();
        
        if (c.length == 0)
            return EmptyPrompt.prompt;
        
        boolean point = isNumeric(c);
        
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        
        for (int i = 0; i < c.length; i++) {
            // The bounds check keeps c[i + 1] in range, and i skips each consumed character so it
            // is not spoken again.
            if (i != c.length - 1 && SmallLetters.indexOf(c[i + 1]) >= 0) {
                prompts.add(SoundMap.get(new String(c, i, 2)));
                
                i++;
            } else if (i != c.length - 1 && (c[i + 1] == HALFWIDTH_MARU || c[i + 1] == HALFWIDTH_TENTEN)) {
                /*
                 * Handle HALFWIDTH characters with catenated small letters
                 */
                if (i + 2 < c.length && SmallLetters.indexOf(c[i + 2]) >= 0) {
                    prompts.add(SoundMap.get(new String(c, i, 3)));
                    
                    i += 2;
                } else {
                    prompts.add(SoundMap.get(new String(c, i, 2)));
                    
                    i++;
                }
            } else {
                // A dot is POINT only when the trimmed string holds just digits and dots, as in
                // "3.5"; otherwise it is DOT.
                prompts.add(c[i] == '.' ? (point ? POINT : DOT) : CharacterGenerator.getPlayable(c[i], spaces));
            }
        }
        
        return prompts;
    }
}
