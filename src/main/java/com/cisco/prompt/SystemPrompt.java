package com.cisco.prompt;

/**
 * A prompt of the system prompt repository.
 */
public class SystemPrompt extends NamePrompt
{
    static final long serialVersionUID = 1L;

    /**
     * No transcription; getTranscription returns null.
     */
    public SystemPrompt(String name)
    {
        super(name, null);
    }

    /**
     * @param name          the name of the prompt in the repository
     * @param transcription the text the prompt says
     */
    public SystemPrompt(String name, String transcription)
    {
        super(name, transcription);
    }

    public String toString()
    {
        // E.g. SP[gen/number/5].
        return "SP[" + getName() + "]";
    }
}
