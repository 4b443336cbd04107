package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

public class SpellingGenerator implements PromptGenerator, Constants {
    /**
     * An overloading method which converts the argument to string and invokes {@code getPlayable(String, boolean)} with the constructed string argument
     * 
     * @param o the argument
     * @param spaces {@code true} if consecutive spaces in string to speak should be played as-is, {@code false} otherwise
     * @return the playable sequence of the string argument
     * @throws InvalidPromptArgumentException
     */
    protected Playable getPlayable(Object o, boolean spaces) throws InvalidPromptArgumentException {
        // The argument is turned into a string with String.valueOf, so for example an Integer 42
        // is spelled as "42".
        return getPlayable(String.valueOf(o), spaces);
    }
    
    /**
     * Checks whether the characters consist only of digits and '.'; in that case '.' is read as a decimal point
     * 
     * @param array the array of character to be examined
     * @return true if the array of character is numeric, false otherwise
     */
    protected static boolean isNumeric(char[] array) {
        for (int i = 0; i < array.length; i++) {
            if (!Character.isDigit(array[i]) && array[i] != '.')
                return false;
        }
        
        return true;
    }
    
    /**
     * Connects the sound files of every character in the input string to read orderly as they be, except '.'
     * <p>
     * , '.' is read as a point in numeric strings and as a dot otherwise
     * </p>
     * 
     * @param s the string to be read orderly
     * @param spaces {@code true} if consecutive spaces in string to speak should be played as-is, {@code false} otherwise
     * @return the playable sequence of the string argument
     * @throws InvalidPromptArgumentException
     */
    protected Playable getPlayable(String s, boolean spaces) throws InvalidPromptArgumentException {
        // Leading and trailing whitespace is removed, so a string with only spaces gives an empty
        // prompt.
        s = s.trim();
        
        char[] c = s.toCharArray();
        
        if (c.length == 0)
            return EmptyPrompt.prompt;
        
        boolean point = isNumeric(c);
        
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        
        for (int i = 0; i < c.length; i++) {
            char cc = c[i];
            
            prompts.add((cc == '.') ? (point ? POINT : DOT) : CharacterGenerator.getPlayable(cc, spaces));
        }
        
        return prompts;
    }
    
    /**
     * {@inheritDoc}
     */
    public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
        if (args != null) {
            // The default here is false, so a space inside the text is read as a short silence.
            boolean spaces = false;
            
            if (args.length > 1) {
                Object o = args[1];
                
                if (!(o instanceof Boolean))
                    throw new InvalidPromptArgumentException("invalid argument: " + o);
                
                spaces = (Boolean)o;
            }
            
            if (args.length >= 1) {
                // A null argument is rejected instead of being spelled as "null".
                if (args[0] == null)
                    throw new InvalidPromptArgumentException("invalid argument: " + args[0]);
                
                Playable p = getPlayable(args[0], spaces);
                
                p.appendTo(queue, context);
            }
        }
    }
}
