/*
 * Maps one character to one prompt: the CharacterMap entry if there is one, a pause or nothing for
 * spaces, a generated number for numeric characters, and an empty prompt otherwise. The spelling
 * generators call the static method for each character.
 */
package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

public class CharacterGenerator implements PromptGenerator, Constants {
    protected static Playable getPlayable(char c, boolean spaces) {
        Playable p;
        
        if ((p = CharacterMap.get(c, spaces)) != null)
            return p;
        
        // With spaces true a space adds nothing; with false it becomes a SILENCE25 pause.
        if (Character.isSpaceChar(c))
            return spaces ? EmptyPrompt.prompt : SILENCE25;
        
        /*
         * The full-width number will be included currently
         */
        int num;

        // getNumericValue returns -1 or -2 when there is no nonnegative integer value; a
        // full-width five yields 5.
        if ((num = Character.getNumericValue(c)) >= 0)
            return new GeneratedNumber(num);
        
        return EmptyPrompt.prompt;
    }
    
    /**
     * {@inheritDoc}
     */
    public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
        if (args != null) {
            boolean spaces = true;
            
            // The flag is checked before the character and defaults to true here, where
            // SpellingGenerator defaults to false. A null or non-Boolean second argument throws.
            if (args.length > 1) {
                Object o = args[1];
                
                if (!(o instanceof Boolean))
                    throw new InvalidPromptArgumentException("invalid argument: " + o);
                
                spaces = (Boolean)o;
            }
            
            // A null args or an empty array queues nothing.
            if (args.length >= 1) {
                Object o = args[0];
                
                if (!(o instanceof Character))
                    throw new InvalidPromptArgumentException("invalid argument: " + o);
                
                Playable p = getPlayable((Character)o, spaces);
                
                p.appendTo(queue, context);
            }
        }
    }
}
