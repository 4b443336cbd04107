/*
 * Declares the Hebrew-only prompts used by HETimeGenerator, built from fixed backslash-separated
 * paths; HE_PREFIX is gen\time\, and TWO_REL_F_A lives under gen\number instead.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

public interface HEConstants {
    static final String HE_PREFIX = "gen\\time\\";

    static final Playable ONE_MINUTE_A = new SystemPrompt(HE_PREFIX+"1_minute_a", "1_minute_a");
    static final Playable TWO_REL_F_A = new SystemPrompt("gen\\number\\2_rel_f_a", "2_rel_f_a");
    static final Playable AT_NOON = new SystemPrompt(HE_PREFIX+"at_noon", "at noon");

}
