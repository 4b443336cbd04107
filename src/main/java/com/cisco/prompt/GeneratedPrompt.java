package com.cisco.prompt;

import java.util.Arrays;

/**
 * A prompt said by a prompt generator: the prompt manager picks the generator from its name (e.g.
 * "number", "date", "country") and the classes of the arguments, for the locale of the context.
 */
public class GeneratedPrompt extends Prompt
{
    static final long serialVersionUID = 1L;

    private final String name;
    private final Object[] args;

    public GeneratedPrompt(String name, Object[] args)
    {
        this.name = name;
        // A null array becomes an empty one. The array is copied shallowly, so later changes to
        // the caller's array do not reach this prompt.
        this.args = args == null ? new Object[0] : args.clone();
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns a copy; writing into it does not change this prompt.
     */
    public Object[] getArgs()
    {
        return args.clone();
    }

    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException
    {
        PromptManager mgr = PromptManager.getManager();
        // Throws rather than playing nothing when no manager is set.
        if (mgr == null) {
            throw new UndefinedPromptException("no prompt manager for: " + this);
        }
        PromptGenerator g = mgr.getGenerator(name, args, context.getLocale());
        g.appendTo(queue, context, args);
    }

    /**
     * Requires the same runtime class, so new GeneratedPrompt("number", args) does not equal new
     * GeneratedNumber(args). The name must not be null.
     */
    public boolean equals(Object obj)
    {
        return obj != null && obj.getClass() == getClass() && name.equals(((GeneratedPrompt) obj).name)
            && Arrays.equals(args, ((GeneratedPrompt) obj).args);
    }

    /**
     * Matches equals: the same name and equal args give the same hash.
     */
    public int hashCode()
    {
        return name.hashCode() ^ Arrays.hashCode(args);
    }

    /**
     * For name "number" and args {42} this gives "number[42]".
     */
    public String toString()
    {
        return name + Arrays.asList(args);
    }
}
