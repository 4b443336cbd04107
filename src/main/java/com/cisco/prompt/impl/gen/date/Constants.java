package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

/**
 * Constant prompts of the date generators. Each prompt is built from the path gen/date/<name> with
 * the platform separator, plus the text it says. The arrays are indexed by value (day 1 to 31,
 * month 1 to 12); slot 0 is empty.
 */
public interface Constants extends com.cisco.prompt.impl.gen.number.Constants
{
    /**
     * Built with the platform separator, e.g. "gen/date/" on Unix.
     */
    static final String DATE = "gen" + File.separator + "date" + File.separator;

    /** Days of the month are said as ordinals: DAYS[1] is "first". */
    static final Playable DAYS[] = ORDINALS;

    /**
     * Indexed by month number 1 to 12; MONTHS[0] is empty.
     */
    static final Playable MONTHS[] = {
        EmptyPrompt.prompt,
        new SystemPrompt(DATE + "january", "january"),
        new SystemPrompt(DATE + "february", "february"),
        new SystemPrompt(DATE + "march", "march"),
        new SystemPrompt(DATE + "april", "april"),
        new SystemPrompt(DATE + "may", "may"),
        new SystemPrompt(DATE + "june", "june"),
        new SystemPrompt(DATE + "july", "july"),
        new SystemPrompt(DATE + "august", "august"),
        new SystemPrompt(DATE + "september", "september"),
        new SystemPrompt(DATE + "october", "october"),
        new SystemPrompt(DATE + "november", "november"),
        new SystemPrompt(DATE + "december", "december") };

    /** The month forms said after a day in Finnish (partitive). */
    static final Playable FI_MONTHS[] = {
        EmptyPrompt.prompt,
        new SystemPrompt(DATE + "january_p", "tammikuuta"),
        new SystemPrompt(DATE + "february_p", "helmikuuta"),
        new SystemPrompt(DATE + "march_p", "maaliskuuta"),
        new SystemPrompt(DATE + "april_p", "huhtikuuta"),
        new SystemPrompt(DATE + "may_p", "toukokuuta"),
        new SystemPrompt(DATE + "june_p", "kesakuuta"),
        new SystemPrompt(DATE + "july_p", "heinakuuta"),
        new SystemPrompt(DATE + "august_p", "elokuuta"),
        new SystemPrompt(DATE + "september_p", "syyskuuta"),
        new SystemPrompt(DATE + "october_p", "lokakuuta"),
        new SystemPrompt(DATE + "november_p", "marraskuuta"),
        new SystemPrompt(DATE + "december_p", "joulukuuta") };

    /** The day forms said before a month in Russian (genitive ordinals). */
    static final Playable RU_DAYS[] = days("ru_day", "day");

    /**
     * These three share the text "of" but are distinct files, so each context can be recorded
     * differently.
     */
    static final Playable OF_MONTH = new SystemPrompt(DATE + "of_month", "of");
    static final Playable OF_YEAR = new SystemPrompt(DATE + "of_year", "of");
    static final Playable OF_YEAR_BEFORE_2000 = new SystemPrompt(DATE + "of_year_before_2000", "of");
    static final Playable YEAR = new SystemPrompt(DATE + "year", "year");
    static final Playable DAY = new SystemPrompt(DATE + "day", "day");
    static final Playable BUDDHIST_ERA = new SystemPrompt(DATE + "buddhist_era", "buddhist era");

    /** The years 2000 to 2010, YEARS_2K[0] being 2000. */
    static final Playable YEARS_2K[] = {
        new SystemPrompt(DATE + "2000", "two thousand"),
        new SystemPrompt(DATE + "2001", "two thousand one"),
        new SystemPrompt(DATE + "2002", "two thousand two"),
        new SystemPrompt(DATE + "2003", "two thousand three"),
        new SystemPrompt(DATE + "2004", "two thousand four"),
        new SystemPrompt(DATE + "2005", "two thousand five"),
        new SystemPrompt(DATE + "2006", "two thousand six"),
        new SystemPrompt(DATE + "2007", "two thousand seven"),
        new SystemPrompt(DATE + "2008", "two thousand eight"),
        new SystemPrompt(DATE + "2009", "two thousand nine"),
        new SystemPrompt(DATE + "2010", "two thousand ten") };

    /** The Japanese eras, in the order of REIGNS. */
    static final Playable ERAS[] = {
        new SystemPrompt(DATE + "meiji", "meiji"),
        new SystemPrompt(DATE + "taisho", "taisho"),
        new SystemPrompt(DATE + "showa", "showa"),
        new SystemPrompt(DATE + "heisei", "heisei"),
        new SystemPrompt(DATE + "reiwa", "reiwa") };

    /** The first and last Gregorian years of each era of ERAS. */
    static final int REIGNS[][] = {
        { 1868, 1911 }, { 1912, 1925 }, { 1926, 1988 }, { 1989, 2018 }, { 2019, 9999 } };

    /** Builds the prompts gen/date/&lt;prefix&gt;1 to 31 (slot 0 empty). */
    static Playable[] days(String prefix, String text)
    {
        // There are 32 slots so that day 31 is a valid index.
        Playable[] p = new Playable[32];
        p[0] = EmptyPrompt.prompt;
        for (int i = 1; i < p.length; i++) {
            p[i] = new SystemPrompt(DATE + prefix + i, text + " " + i);
        }
        return p;
    }
}
