package com.cisco.doc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Time;
import java.util.Calendar;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Base of the documents that stand for one of several documents depending on the current day and
 * time (in the document manager's time zone): the entry in force is the one with the latest start
 * at or before now, the last one of the cycle when none starts before now.
 */
abstract class ScheduledDocument extends AbstractDocument
{
    static final long serialVersionUID = 1L;

    /** start key (seconds into the cycle) to document */
    private final TreeMap entries = new TreeMap();

    /** @return false when only an entry starting exactly at the key of now counts */
    abstract boolean wraps();

    void put(long key, Document doc)
    {
        // A second entry with the same key replaces the first.
        entries.put(Long.valueOf(key), doc);
    }

    static long secondsOfDay(Time time)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        // E.g. 13:45:10 gives 13 * 3600 + 45 * 60 + 10 = 49510.
        return c.get(Calendar.HOUR_OF_DAY) * 3600L + c.get(Calendar.MINUTE) * 60L + c.get(Calendar.SECOND);
    }

    /** @return the key of now in the cycle */
    abstract long now(Calendar now);

    /** @return the document in force now */
    Document current()
    {
        DocumentManager mgr = DocumentManager.getManager();
        TimeZone tz = mgr != null ? mgr.getTimeZone() : null;
        // The document manager's time zone when there is one, else the default time zone.
        Calendar c = Calendar.getInstance(tz != null ? tz : TimeZone.getDefault());
        Long key = Long.valueOf(now(c));
        if (!wraps()) {
            Document d = (Document) entries.get(key);
            return d != null ? d : EmptyDocument.document;
        }
        // headMap excludes its bound, so key + 1 includes an entry starting exactly now.
        SortedMap head = entries.headMap(Long.valueOf(key.longValue() + 1));
        if (!head.isEmpty()) {
            return (Document) entries.get(head.lastKey());
        }
        // Nothing starts at or before now, so the last entry of the previous cycle is still in
        // force, e.g. with entries at 08:00 and 18:00 the 18:00 one at 06:00.
        return entries.isEmpty() ? EmptyDocument.document : (Document) entries.lastEntry().getValue();
    }

    /**
     * Each getter calls current() again, so two calls can see different documents across a start
     * boundary.
     */
    public String getName()
    {
        return current().getName();
    }

    public String getContentType()
    {
        return current().getContentType();
    }

    public long getContentLength()
    {
        return current().getContentLength();
    }

    public long getLastModified()
    {
        return current().getLastModified();
    }

    public InputStream getInputStream() throws IOException
    {
        return current().getInputStream();
    }

    public Reader getReader() throws IOException
    {
        return current().getReader();
    }
}
