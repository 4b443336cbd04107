package com.cisco.prompt.impl.gen.fullname;

import com.cisco.prompt.GeneratedSpelling;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.TTSTextPrompt;

/**
 * This class plays a substitution-string argument to a TextDialogPrompt
 * as a spelled-out prompt; for example {@code play(Name)} to
 * speak a user's name.
 */
public class FullNameGenerator implements PromptGenerator {

    /**
     * Get a Playable object to speak the full name. Override this method
     * to provide custom behavior.
     */
    protected Playable getPlayable(Object firstname, Object lastname, boolean tts)
        throws InvalidPromptArgumentException {
        // String.valueOf turns a null name into the text "null", so a missing first or last name
        // is spoken rather than rejected.
        return getPlayable(String.valueOf(firstname), String.valueOf(lastname),
            tts);
    }

    /**
     * Get a Playable object to speak the full name. Override this method
     * to provide custom behavior.
     */
    protected Playable getPlayable(String firstname, String lastname, boolean tts)
        throws InvalidPromptArgumentException {
        if (tts) {
            // With text-to-speech the whole name goes to the engine as one string, first name then
            // last name, separated by a space.
            return new TTSTextPrompt(firstname + " " + lastname);
        }

        return new GeneratedSpelling(firstname + " " + lastname);
    }

    /**
     * Speak a name. The expected arguments are as follows:
     * {@code fullname(String firstname, String surname [, Boolean useTextToSpeech])}
     * The firstname and surname are separated by a space.
     *
     * <p />
     * This method checks for a null argument array and for valid
     * argument types.
     */
    public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
        throws PromptException {
        // A null argument array is silently ignored and nothing is queued; only a non-null array
        // is checked for count and type.
        if (args != null) {
            boolean tts = false;

            // third argument, if specified, is TTS control.

            if (args.length > 2) {
                Object o = args[2];

                // Only a Boolean is accepted as the third argument; a null or a string such as
                // "true" raises InvalidPromptArgumentException.
                if (o instanceof Boolean) {
                    tts = ((Boolean) o).booleanValue();
                } else {
                    throw new InvalidPromptArgumentException("invalid argument: " +
                        o);
                }
            }

            // firstname and lastname are mandantory arguments

            if (args.length > 1) {
                // Arguments beyond the third are ignored. The Object overload is called here so
                // that subclasses overriding the String overload still take effect.
                Playable p = getPlayable(args[0], args[1], tts);
                p.appendTo(queue, context);
            } else {
                throw new InvalidPromptArgumentException("missing argument");
            }
        }
    }
}
