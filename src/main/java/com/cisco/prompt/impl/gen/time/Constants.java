/*
 * Declares the shared time prompts, each a SystemPrompt made from a relative path under gen and
 * time, joined with the platform's File.separator, plus a short description. The generators refer
 * to them by bare name, such as AM, PM, AND or MINUTES. The interface extends the general
 * Constants interface of the parent gen package, so anything implementing it sees both sets of
 * constants.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

/**
 * This interface represents a handy, consolidated point of
 * default constant prompt declaration for time generation
 * functionalities.
 *
 */
public interface Constants extends
        com.cisco.prompt.impl.gen.Constants {

    /**
     * Because the path is joined with File.separator, it reads gen/time/am on Unix-like systems
     * and gen\time\am on Windows; the second argument is the readable description.
     */
    static final Playable AM = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "am", "am");
    static final Playable PM = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "pm", "pm");
    static final Playable OCLOCK = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "oclock", "oclock");
    static final Playable AND = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "and", "and");
    static final Playable MINUTE = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "minute", "minute");
    static final Playable MINUTES = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "minutes", "minutes");
    /**
     * MINUTES2 is a separate recording that carries the same "minutes" description as MINUTES;
     * CSTimeGenerator picks it for counts 2 to 4.
     */
    static final Playable MINUTES2 = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "minutes2", "minutes");
    static final Playable HOUR = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "hour", "hour");
    static final Playable HOURS = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "hours", "hours");
    /**
     * HOURS2 likewise shares the "hours" description with HOURS; CSTimeGenerator uses it for 0 and
     * for 5 or more hours.
     */
    static final Playable HOURS2 = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "hours2", "hours");
    static final Playable NOON = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "noon", "noon");
    static final Playable MIDNIGHT = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "midnight", "midnight");
    static final Playable NIGHT = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "night", "night");
    static final Playable MORNING = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "morning", "morning");
    static final Playable AFTERNOON = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "afternoon", "afternoon");
    static final Playable EVENING = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "evening", "evening");
    /**
     * The "at" and "in the" forms are the part-of-day phrases that several generators append after
     * a time in colloquial mode.
     */
    static final Playable AT_NIGHT = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "at_night", "at night");
    static final Playable IN_MORNING = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "in_morning", "in the morning");
    static final Playable IN_AFTERNOON = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "in_afternoon", "in the afternoon");
    static final Playable IN_EVENING = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "in_evening", "in the evening");
    /**
     * FRTimeGenerator uses this phrase for hours 9 to 11.
     */
    static final Playable IN_FORENOON = new SystemPrompt("gen"
            + File.separator + "time" + File.separator + "in_forenoon", "in the forenoon");

}
