/*
 * Holds fixed lookup tables that map an hour or minute number directly to a Playable, so a caller
 * picks a prompt with one array index instead of building a path. Each SystemPrompt here pairs a
 * relative path with a short text description, and the path is joined with the platform
 * File.separator under a gen directory. The tables share no changing state and need no call order.
 * All of them are filled once, in declaration order, when the class is first initialized, which
 * creates 254 SystemPrompt objects and stores one reference to EmptyPrompt.prompt. Hour tables
 * have 25 slots for 0 through 24 and minute tables have 60 slots for 0 through 59, so the hour or
 * minute value is itself the index. If any SystemPrompt constructor throws during that
 * initialization, the class fails to initialize and none of the tables can be read.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

/**
 * Prompt tables for spoken hours and minutes.
 */
public final class Util {
    /**
     * Index i holds the prompt whose file name is i followed by h under gen/time, so the 25 slots
     * cover hours 0 through 24 with no offset. For example, hour 13 reads GEN_HOUR[13], which on a
     * slash-separator platform points at gen/time/13h. Both 0 and 24 have their own slot, while 25
     * or a negative index throws ArrayIndexOutOfBoundsException. The field is final only as a
     * reference, so any class in this package could still replace an element, and every reader of
     * the table would see that change.
     */
    static final Playable[] GEN_HOUR = {
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "0h", "zero clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "1h", "one clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "2h", "two clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "3h", "three clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "4h", "four clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "5h", "five clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "6h", "six clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "7h", "seven clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "8h", "eight clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "9h", "nine clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "10h", "ten clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "11h", "eleven clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "12h", "twelve clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "13h", "thirteen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "14h", "forteen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "15h", "fifteen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "16h", "sixteen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "17h", "seventeen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "18h", "eighteen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "19h", "nineteen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "20h", "twenty clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "21h", "twenty-one clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "22h", "twenty-two clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "23h", "twenty-three clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "24h", "twenty-four clock hour") };

    /**
     * Matches GEN_HOUR slot for slot, with the same 25 indices and the same descriptions, but each
     * file name carries an itis prefix, as in itis7h for index 7. Code choosing between the two
     * tables can therefore use one index for either and switch recordings without any arithmetic.
     * Keep both tables the same length, because a caller that bounds-checks against one and then
     * reads the other depends on that.
     */
    static final Playable[] GEN_HOUR_PL = {
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis0h", "zero clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis1h", "one clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis2h", "two clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis3h", "three clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis4h", "four clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis5h", "five clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis6h", "six clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis7h", "seven clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis8h", "eight clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis9h", "nine clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis10h", "ten clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis11h", "eleven clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis12h", "twelve clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis13h", "thirteen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis14h", "forteen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis15h", "fifteen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis16h", "sixteen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis17h", "seventeen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis18h", "eighteen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis19h", "nineteen clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis20h", "twenty clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis21h", "twenty-one clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis22h", "twenty-two clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis23h", "twenty-three clock hour"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "itis24h", "twenty-four clock hour") };

    /**
     * Sixty slots, one per minute from 0 to 59, with each file name zero-padded to two digits:
     * minute 5 maps to 05 and minute 45 maps to 45 under gen/time. Slots 0 through 9 share the
     * bare description minute, and slots 10 upward spell the number before it. The description
     * text is therefore not unique and cannot be used to recover the index. A minute of 60 or more
     * has no slot and throws ArrayIndexOutOfBoundsException.
     */
    static final Playable[] GEN_MIN = {
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "00", "minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "01", "minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "02", "minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "03", "minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "04", "minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "05", "minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "06", "minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "07", "minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "08", "minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "09", "minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "10", "ten minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "11", "eleven minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "12", "twelve minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "13", "thirteen minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "14", "forteen minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "15", "fifteen minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "16", "sixteen minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "17", "seventeen minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "18", "eighteen minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "19", "nineteen minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "20", "twenty minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "21", "twenty one minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "22", "twenty two minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "23", "twenty three minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "24", "twenty four minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "25", "twenty five minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "26", "twenty six minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "27", "twenty seven minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "28", "twenty eight minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "29", "twenty nine minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "30", "thirty minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "31", "thirty one minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "32", "thirty two minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "33", "thirty three minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "34", "thirty four minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "35", "thirty five minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "36", "thirty six minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "37", "thirty seven minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "38", "thirty eight minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "39", "thirty nine minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "40", "forty minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "41", "forty one minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "42", "forty two minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "43", "forty three minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "44", "forty four minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "45", "forty five minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "46", "forty six minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "47", "forty seven minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "48", "forty eight minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "49", "forty nine minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "50", "fifty minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "51", "fifty one minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "52", "fifty two minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "53", "fifty three minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "54", "fifty four minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "55", "fifty five minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "56", "fifty six minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "57", "fifty seven minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "58", "fifty eight minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "59", "fifty nine minute") };

    /**
     * Uses the same 0 to 59 indexing as GEN_MIN, but the file names are unpadded and end in m, so
     * minute 7 maps to 7m and minute 42 maps to 42m, and the descriptions use ordinal words. Slot
     * 0 holds the shared EmptyPrompt.prompt instance instead of a SystemPrompt, so minute zero has
     * no file under gen/time in this table. A caller can still read index 0 without a special
     * case. Do not shift the entries down to drop that slot, or every minute would be voiced as
     * the one before it.
     */
    static final Playable[] JP_MIN = {
            EmptyPrompt.prompt,
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "1m", "first minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "2m", "second minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "3m", "third minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "4m", "fourth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "5m", "fifth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "6m", "sixth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "7m", "seventh minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "8m", "eighth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "9m", "ninth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "10m", "tenth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "11m", "eleventh minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "12m", "twelvth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "13m", "thirteenth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "14m", "fourteenth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "15m", "fifteenth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "16m", "sixteenth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "17m", "seventeenth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "18m", "eighteenth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "19m", "ninteetn minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "20m", "twentith minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "21m", "twenty-first minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "22m", "twenty-second minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "23m", "twenty-third minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "24m", "twenty-fourth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "25m", "twenty-fifth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "26m", "twenty-sixth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "27m", "twenty-seventh minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "28m", "twenty-eighth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "29m", "twenty-ninth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "30m", "thirtith minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "31m", "thirty-first minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "32m", "thirty-second minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "33m", "thirty-third minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "34m", "thirty-fourth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "35m", "thirty-fifth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "36m", "thirty-sixth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "37m", "thirty-seventh minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "38m", "thirty-eighth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "39m", "thirty-ninth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "40m", "foutith minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "41m", "fouty-first minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "42m", "fouty-second minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "43m", "fouty-third minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "44m", "fouty-fourth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "45m", "fouty-fifth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "46m", "fouty-sixth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "47m", "fouty-seventh minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "48m", "fouty-eighth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "49m", "fouty-ninth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "50m", "fiftith minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "51m", "fiftith-first minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "52m", "fiftith-second minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "53m", "fiftith-third minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "54m", "fiftith-fourth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "55m", "fiftith-fifth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "56m", "fiftith-sixth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "57m", "fiftith-seventh minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "58m", "fiftith-eighth minute"),
            new SystemPrompt("gen" + File.separator + "time" + File.separator + "59m", "fiftith-ninth minute") };

    /**
     * Unlike the other hour tables, these paths point into gen/number rather than gen/time, and
     * the descriptions are bare number words, so hour 9 maps to the general recording
     * gen/number/9. The 25 slots still run from 0 to 24. The comma after the last element is
     * allowed in Java array initializers and adds no slot, so the length stays 25 and index 24 is
     * the last valid hour.
     */
    static final Playable[] GEN_HOUR_AR = {
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "0", "zero"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "1", "one"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "2", "two"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "3", "three"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "4", "four"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "5", "five"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "6", "six"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "7", "seven"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "8", "eight"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "9", "nine"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "10", "ten"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "11", "eleven"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "12", "twelve"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "13", "thirteen"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "14", "forteen"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "15", "fifteen"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "16", "sixteen"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "17", "seventeen"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "18", "eighteen"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "19", "nineteen"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "20", "twenty"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "21", "twenty-one"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "22", "twenty-two"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "23", "twenty-three"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "24", "twenty-four"), };

    /**
     * Also indexed by minute from 0 to 59, and also reading unpadded gen/number files, so minute 8
     * maps to gen/number/8, not 08. For indices 0 through 24 the paths are the same as in
     * GEN_HOUR_AR and only the descriptions differ: GEN_HOUR_AR[5] says five while GEN_AR_MIN[5]
     * says minute. Replacing or renaming one of those number recordings therefore changes what
     * both an hour and a minute sound like. As in GEN_MIN, slots 0 through 9 carry only the word
     * minute as their description.
     */
    static final Playable[] GEN_AR_MIN = {
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "0", "minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "1", "minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "2", "minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "3", "minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "4", "minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "5", "minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "6", "minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "7", "minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "8", "minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "9", "minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "10", "ten minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "11", "eleven minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "12", "twelve minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "13", "thirteen minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "14", "forteen minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "15", "fifteen minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "16", "sixteen minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "17", "seventeen minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "18", "eighteen minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "19", "nineteen minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "20", "twenty minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "21", "twenty one minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "22", "twenty two minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "23", "twenty three minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "24", "twenty four minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "25", "twenty five minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "26", "twenty six minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "27", "twenty seven minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "28", "twenty eight minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "29", "twenty nine minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "30", "thirty minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "31", "thirty one minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "32", "thirty two minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "33", "thirty three minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "34", "thirty four minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "35", "thirty five minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "36", "thirty six minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "37", "thirty seven minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "38", "thirty eight minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "39", "thirty nine minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "40", "forty minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "41", "forty one minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "42", "forty two minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "43", "forty three minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "44", "forty four minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "45", "forty five minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "46", "forty six minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "47", "forty seven minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "48", "forty eight minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "49", "forty nine minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "50", "fifty minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "51", "fifty one minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "52", "fifty two minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "53", "fifty three minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "54", "fifty four minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "55", "fifty five minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "56", "fifty six minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "57", "fifty seven minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "58", "fifty eight minute"),
            new SystemPrompt("gen" + File.separator + "number" + File.separator + "59", "fifty nine minute") };

}
