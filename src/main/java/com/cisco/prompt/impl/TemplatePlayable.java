package com.cisco.prompt.impl;

import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;

/**
 * class that is used to keep track of prompts that are templates
 */
class TemplatePlayable implements Playable
{
    // properties
    
    final Playable prompt;
    
    /**
     * Constructor
     */
    TemplatePlayable(Playable prompt)
    {
        // The wrapper only marks a prompt as a template for PromptInfo, and playback delegates to
        // it unchanged.
        this.prompt = prompt;
    }
    
    // implementation of interface methods
    
    public void appendTo(PromptQueue queue, PromptContext context) 
    throws PromptException
    {
        prompt.appendTo(queue, context);
    }
}
