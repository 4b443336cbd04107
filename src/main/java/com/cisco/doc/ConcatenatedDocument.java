/*
 * Presents several documents as one, read back to back in array order. The content type is taken
 * from the first part, the length is the sum of the parts' lengths, and the last-modified time is
 * the latest of them. Reading opens every part's stream at once and chains them.
 */
package com.cisco.doc;

import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Vector;

/**
 * A document made of other documents, read one after the other.
 */
public class ConcatenatedDocument extends AbstractDocument
{
    static final long serialVersionUID = 1L;

    private final Document[] docs;

    public ConcatenatedDocument(Document first, Document second)
    {
        this(new Document[] { first, second });
    }

    public ConcatenatedDocument(Document[] docs)
    {
        // An empty array gives a null content type, and a null array throws NullPointerException
        // here.
        super(null, docs.length > 0 ? docs[0].getContentType() : null);
        // The cloned array keeps later changes to the caller's array from altering the parts,
        // though the part documents themselves are shared.
        this.docs = docs.clone();
    }

    /** @return the sum of the lengths, or -1 when one of them is not known */
    public long getContentLength()
    {
        long total = 0;
        for (int i = 0; i < docs.length; i++) {
            long l = docs[i].getContentLength();
            // One unknown part makes the total unknown: lengths 10, -1 and 5 give -1, not 14.
            if (l < 0) {
                return -1;
            }
            total += l;
        }
        return total;
    }

    public long getLastModified()
    {
        // Starting from 0 means no parts, or parts that all report 0, yield 0, which is the "not
        // known" value.
        long last = 0;
        for (int i = 0; i < docs.length; i++) {
            last = Math.max(last, docs[i].getLastModified());
        }
        return last;
    }

    public InputStream getInputStream() throws IOException
    {
        Vector streams = new Vector(docs.length);
        for (int i = 0; i < docs.length; i++) {
            // Every part is opened before any byte is read, so a part that cannot be opened throws
            // here and not partway through reading.
            streams.add(docs[i].getInputStream());
        }
        return new SequenceInputStream(streams.elements());
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < docs.length; i++) {
            buf.append(i == 0 ? "" : " + ").append(docs[i]);
        }
        return buf.toString();
    }
}
