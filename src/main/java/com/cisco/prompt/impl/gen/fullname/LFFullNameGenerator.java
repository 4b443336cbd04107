package com.cisco.prompt.impl.gen.fullname;

import com.cisco.prompt.GeneratedSpelling;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.TTSTextPrompt;

/**
 * This subclass of FullNameGenerator speaks a name in "lastname,
 * firstname" order.
 *
 * @see com.cisco.prompt.impl.gen.fullname.FullNameGenerator
 */
public class LFFullNameGenerator extends FullNameGenerator {

    /**
     * Get a Playable object to speak the full name. Override this method
     * to provide custom behavior.
     */
    protected Playable getPlayable(String firstname, String lastname, boolean tts)
        throws InvalidPromptArgumentException {
        if (tts) {
            // Text-to-speech gets "last first" with a space, but the spelled form below uses a
            // comma with no space, so the two outputs differ in their separator.
            return new TTSTextPrompt(lastname + " " + firstname);
        }

        return new GeneratedSpelling(lastname + "," + firstname);
    }
}
