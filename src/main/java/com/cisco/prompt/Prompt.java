package com.cisco.prompt;

import java.io.Serializable;

/**
 * Base class of the prompts.
 */
public abstract class Prompt implements Playable, Serializable
{
    static final long serialVersionUID = 1L;

    /**
     * The genders a prompt may be spoken with.
     */
    public static final class Gender
    {
        /**
         * Plain int codes; toString gives null for any other value.
         */
        public static final int NEUTRAL = 0;
        public static final int MALE = 1;
        public static final int FEMALE = 2;

        /**
         * No instances; only the constants and toString are used.
         */
        private Gender()
        {
        }

        /** @return the name of a gender, or null if unknown */
        public static String toString(int gender)
        {
            switch (gender) {
                case NEUTRAL: return "NEUTRAL";
                case MALE: return "MALE";
                case FEMALE: return "FEMALE";
                default: return null;
            }
        }
    }

    protected Prompt()
    {
    }
}
