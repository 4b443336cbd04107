package com.cisco.prompt.impl.gen.phone;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

/**
 * Telephone number (consisting of digits and separators) generator
 */
public class GenericTelephoneNumberGenerator implements PromptGenerator, Constants {
    /**
     * An overridable method that allows the subclass to pre-process the input string
     * 
     * @param tel The input telephone number presented as string
     * @return The preprocessed string
     */
    public String preProcess(String tel) {
        return tel;
    }
    
    /**
     * An overridable method that allows the subclass to post-process the pre-processed string
     * 
     * @param tel The pre-processed string
     * @return The post-processed string
     */
    public String postProcess(String tel) {
        return tel;
    }
    
    /**
     * Compiles the input telephone number into a sequence of {@code Playable}s
     * 
     * @param tel The input telephone number
     * @return The compiled sequence of {@code Playable}s
     * @throws InvalidPromptArgumentException If the argument doesn't parse to a telephone number, either of the separator or of higher level
     */
    protected Playable getPlayable(String tel) throws InvalidPromptArgumentException {
        String snum = tel.trim();
        
        if (snum.length() == 0)
            throw new PromptArgumentFormatException("invalid telephone number: " + tel);
        
        char[] cnum = snum.toCharArray();
        
        /*
         * This block ensures the input string only contains digits and separators,
         * and converts the input string into internal format
         */
        StringBuffer buf = new StringBuffer();
        
        boolean dashed = false;
        
        /*
         * Indicates if the previously inspected character is a dash
         */
        boolean pdash = true;
        
        /*
         * Indicates if the telephone number might include the military digits
         */
        boolean military = false;
        
        for (int i = 0; i < cnum.length; i++) {
            char c = cnum[i];
            
            if (c == '-' || c == ' ' || c == '(' || c == ')') {
                dashed = true;
                
                // Runs of separators collapse into one dash, and leading and trailing separators
                // are dropped.
                if (pdash || i == cnum.length - 1) {
                    /*
                     * Just ignore the separator if the previous digit is separator
                     * or it is the last digit of the number
                     */
                    continue;
                }
                
                pdash = true;
                
                buf.append('-');
                
                continue;
            }
            
            if (Character.isDigit(c) || c == '*' || c == '#') {
                pdash = false;
                
                buf.append(c);
                
                continue;
            }
            
            if (c >= 'A' && c <= 'D') {
                pdash = false;
                
                military = true;
                
                buf.append(Character.toLowerCase(c));
                
                continue;
            }
            
            if (c >= 'a' && c <= 'd') {
                pdash = false;
                
                military = true;
                
                buf.append(c);
                
                continue;
            }
            
            // Setting pdash drops any separator right after the extension marker.
            if (c == 'x' || c == 'X') {
                pdash = true;
                
                buf.append('x');
                
                continue;
            }
            
            throw new PromptArgumentFormatException("invalid digit: " + c);
        }
        
        /*
         * Get the normalized telephone number
         */
        snum = buf.toString();
        
        // A string made only of separators normalizes to empty and is rejected here.
        if (snum.length() == 0)
            throw new PromptArgumentFormatException("invalid telephone number: " + tel);
        
        /*
         * This block pre-processes the telephone string
         */
        if (!dashed) {
            /*
             * There isn't any dashes in the telephone number
             */
            if (snum.length() == 3 && snum.charAt(0) == '*' && !military) {
                /*
                 * There are only three characters and the first is star,
                 * compile it as star followed by a two-digit number
                 */
                ConcatenatedPrompt prompts = new ConcatenatedPrompt();
                
                prompts.add(STAR);
                
                prompts.add(new GeneratedNumber(snum.substring(1, 3)));
                
                return prompts;
            }
            
            /*
             * Do the pre-processing for the original telephone number,
             * where it might include ABCD digits
             */
            snum = preProcess(snum);
        }
        
        // postProcess runs on every path except the three-character star case.
        cnum = postProcess(snum).toCharArray();
        
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        
        for (int i = 0; i < cnum.length; i++) {
            char c = cnum[i];
            
            if (c == '-') {
                prompts.add(SILENCE25);
            } else if (c >= 'a' && c <= 'd') {
                prompts.add(ABCD[c - 'a']);
            } else if (c >= 'A' && c <= 'D') {
                prompts.add(ABCD[c - 'A']);
            } else if (c == '*') {
                prompts.add(STAR);
            } else if (c == '#') {
                prompts.add(POUND);
            } else if (c == 'x') {
                prompts.add(EXTENSION);
            } else if (c == 'h') {
                long num = (cnum[++i] - '0') * 100L;
                
                prompts.add(new GeneratedNumber(num));
                
                i++;
            } else {
                // Any other character is a digit here, since validation allowed only digits,
                // separators, a to d, '*', '#' and 'x'.
                prompts.add(DTMFS[c - '0']);
            }
        }
        
        return prompts;
    }
    
    /**
     * {@inheritDoc}
     */
    public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
        // Only args[0] is used; a null or empty argument array produces no output.
        if (args != null && args.length > 0) {
            Object o = args[0];
            
            if (!(o instanceof String))
                throw new InvalidPromptArgumentException("invalid argument: " + args[0]);
            
            Playable p = getPlayable((String)o);
            
            p.appendTo(queue, context);
        }
    }
}
