package com.cisco.prompt;

/**
 * A prompt of the user prompt repository.
 */
public class UserPrompt extends NamePrompt
{
    static final long serialVersionUID = 1L;

    public UserPrompt(String name)
    {
        // A prompt made this way carries no transcription; null is passed on to NamePrompt.
        super(name, null);
    }

    /**
     * @param name          the name of the prompt in the repository
     * @param transcription the text the prompt says
     */
    public UserPrompt(String name, String transcription)
    {
        super(name, transcription);
    }

    public String toString()
    {
        // Only the name appears, as "P[name]"; the transcription is never shown.
        return "P[" + getName() + "]";
    }
}
