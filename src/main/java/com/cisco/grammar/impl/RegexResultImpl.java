package com.cisco.grammar.impl;

import com.cisco.grammar.RegexPattern;
import com.cisco.grammar.RegexResult;
import com.cisco.util.SerializableIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Match result that derives slot values lazily from the group tree and the Matcher's groups.
 */
final
class RegexResultImpl implements RegexResult {
    private final RegexPatternImpl pattern;
    private final Matcher matcher;
    private final boolean partial;
    private Map slots = null;

    /**
     * Creates a <code>RegexResultImpl</code> instance.
     *
     * @param pattern the matched pattern
     * @param matcher the matcher holding the match
     *
     */
    RegexResultImpl (RegexPatternImpl pattern, Matcher matcher) {
        this.pattern = pattern;
        this.matcher = matcher;
        this.partial = false;
    }

    /**
     * Children are filled before their parent, so when both assign the same name the outer group's
     * value is written last and wins.
     */
    private void fillSlots (RegexGroupImpl group, Map slots) {
        // process child groups first, allowing overridability in regex expressions
        Iterator i = group.children();
        while (i.hasNext()) {
            fillSlots((RegexGroupImpl) i.next(), slots);
        }

        // process the slots
        int num = group.getNumber();
        if (num > 0) {
            String g = matcher.group(num);
            // scope the slot list for this group
            String[][] defs = pattern.group().getSlots()[num];
            // Slots apply only when the group took part in the match.
            if (g != null && defs != null) {

                // assign the slot name/value pairs to the result
                for (int j = 0; j < defs.length; j++) {
                    String name = defs[j][0];
                    String val = defs[j][1];

                    // A value of "\g" takes the whole text of this group; "\n" takes matcher group
                    // n. A non-number or out-of-range n leaves the literal value in place.
                    if (val != null && val.startsWith("\\")) {
                        // check for matches result or group reference
                        String code = val.substring(1);
                        if (code.equals("g")) {
                            // whole group replacement
                            val = g;
                        } else {
                            // check for group replacement
                            try {
                                int gnum = Integer.parseInt(code);
                                val = matcher.group(gnum);
                            } catch (Exception e) {
                                // format exception or group not found --> ignore non-numbers
                                // and IndexOutOfBounds, etc
                            }
                        }
                    }

                    slots.put(name, val);
                }
            }
        }
    }

    /**
     * Double-checked lazy build; the map is filled completely before it is published through
     * this.slots.
     */
    private Map getSlots () {

        // only create new slot map if the slots are requested
        if (slots == null) {
            synchronized (this) {
                if (slots == null) {
                    Map slots = new HashMap();
                    fillSlots(pattern.group(), slots);
                    this.slots = slots;
                }
            }
        }
        return this.slots;
    }

    //
    // RegexResult interface
    //

    /**
     * Returns the result's pattern.
     *
     * @return the pattern
     */
    public RegexPattern getPattern () {
        return pattern;
    }

    /**
     * Returns if this is a partial match.
     *
     * @return true if this is a partial match
     */
    public boolean isPartial() {
        // Always false, since RegexPatternImpl never produces partial matches.
        return false;
    }

    /**
     * Returns the number of capturing groups in this result's matching
     * pattern.
     *
     * @return The transmogrified groupCount
     *
     * @see java.util.regex.Matcher
     */
     public int groupCount () {
        return pattern.groupCount();
    }

    /**
     * Gets the input subsequence captured by the entire match operation.
     *
     * @return The captured group
     *
     * @see Matcher
     */
    public String group () {
        return group(0);
    }

    /**
     * Gets the input subsequence captured by the given group.
     *
     * @return The captured group
     *
     * @see Matcher
     */
    public String group (int group) {
        return matcher.group(group);
    }

    /**
     * Returns slot names.
     *
     * @return the slot names
     */
    public Iterator slotNames () {
        return new SerializableIterator(getSlots().keySet().iterator());
    }

    /**
     * Returns the slot value.
     *
     * @return The slot value or null if undefined
     */
    public String getSlot (String name) {
        return (String) getSlots().get(name);
    }
}
