/*
 * Declares the prompts for reading telephone keys, each built from a resource path and, for most,
 * a second text argument, on top of the inherited generator constants.
 */
package com.cisco.prompt.impl.gen.phone;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

public interface Constants extends com.cisco.prompt.impl.gen.Constants {
    static final Playable STAR = new SystemPrompt("gen\\phone\\star", "star");
    
    static final Playable POUND = new SystemPrompt("gen\\phone\\pound", "pound");
    
    /**
     * Indexed by digit value, so DTMFS[c - '0'] is the prompt for digit c; the order must stay 0
     * to 9.
     */
    static final Playable[] DTMFS = {
        new SystemPrompt("gen\\phone\\0", "zero"),
        new SystemPrompt("gen\\phone\\1", "one"),
        new SystemPrompt("gen\\phone\\2", "two"),
        new SystemPrompt("gen\\phone\\3", "three"),
        new SystemPrompt("gen\\phone\\4", "four"),
        new SystemPrompt("gen\\phone\\5", "five"),
        new SystemPrompt("gen\\phone\\6", "six"),
        new SystemPrompt("gen\\phone\\7", "seven"),
        new SystemPrompt("gen\\phone\\8", "eight"),
        new SystemPrompt("gen\\phone\\9", "nine"),
    };
    
    /**
     * Indexed by offset from 'a' for the keypad letters a to d, so the order must match.
     */
    static final Playable[] ABCD = {
        new SystemPrompt("gen\\phone\\a", "a"),
        new SystemPrompt("gen\\phone\\b", "b"),
        new SystemPrompt("gen\\phone\\c", "c"),
        new SystemPrompt("gen\\phone\\d", "d"),
    };
    
    /**
     * Added where an 'x' marks an extension.
     */
    static final Playable EXTENSION = new SystemPrompt("gen\\phone\\extension");
    
    static final Playable DOUBLE = new SystemPrompt("gen\\phone\\double");
}
