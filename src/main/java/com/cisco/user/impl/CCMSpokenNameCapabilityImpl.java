package com.cisco.user.impl;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WavAudioInputStream;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.config.axl.AXLSQLQueryResult;
import com.cisco.dialog.RTPProperties;
import com.cisco.doc.AudioDocument;
import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;
import com.cisco.log.LogLevels;
import com.cisco.user.SpokenNameCapability;
import com.cisco.user.UserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Spoken name capability backed by the spokenname table, with audio kept per user and payload in
 * the shared CCMSpokenNameCache. Payload 1 is used throughout as the "no name" or "not set" value.
 */
class CCMSpokenNameCapabilityImpl extends SpokenNameCapability implements Populatable, Constants, Mnemonics, LogLevels {
    private static final String CONTENT_TYPE = "audio/x-wav";

    private final CCMUserManagerImpl mgr;
    private final CCMSpokenNameCache cache;
    private AudioFormat format = null;

    /**
     * Constructor for cache access.
     */
    public CCMSpokenNameCapabilityImpl () {
        super("CRS Spoken Name Capability");
        mgr = CCMUserManagerImpl.getInstance();
        cache = CCMSpokenNameCache.getInstance();
    }

    /**
     * Gets the payload type for the associated User.
     *
     * <p>If no payload is set, the system configured payload is used. The
     * audio format for the payload is stored in this instance.
     *
     * @return int - The RTP payload type
     * @throws UserException
     */
    private int getPayloadType() throws UserException {
        int payloadType = super.getPayload();

        // A payload of 1 means none was set on the capability, so the system payload is used. If
        // that is also 1, no payload can be found and the read fails.
        if (payloadType == 1) {
            payloadType = mgr.getSystemPayload();

            if (payloadType == 1) {
                ((CCMUserManagerImpl)mgr).log.log("NO_SYSTEM_PAYLOAD");
                throw new NoSystemPayloadFoundException("Could not determine System Configured payload type: ",
                                                        mgr.getPayloadException());
            }
        }

        //check to make sure the payload is a valid one
        try {
            // This also stores the audio format that writeToCache later passes to initialize(). So
            // getPayloadType must run before any cache write, as readData does.
            format = RTPProperties.Payload.toAudioFormat(payloadType);
        }
        //we're reading from the system configured or database payload, so this should never happen
        catch (WrongAudioFormatException ex) {
            ((CCMUserManagerImpl)mgr).log.log("AUDIO_FORMAT_ERROR", ERROR, new Object[] { ex });
            throw new UserException("Exception in getPayloadType: ", ex);
        }

        return payloadType;
    }

    /**
     * Sets the Spoken Name for a certain RTP payload type.
     */
    public void setName (int payload, Document name) {
        // Only a non-null name is checked, so clearing a name works with any payload value.
        if (name != null) {
            try {
                RTPProperties.Payload.toAudioFormat(payload);
            }
            catch (WrongAudioFormatException ex) {
                throw new com.cisco.lang.IllegalArgumentException("invalid payload: " + payload, ex);
            }
        }
        super.setName(payload, name);
    }

    /**
     * Reads the data from the db or the cache.
     *
     * @throws UserException
     */
    private void readData () throws UserException {
        // Get the payload
        int payloadType = 1;

        try {
            payloadType = getPayloadType();
        }
        catch (UserException ex) {
            // A payload that cannot be found leaves the capability with no name instead of failing
            // populate or refresh.
            super.setName(1, null);
            return;
        }

        // Init data
        String userId = getUser().getId();
        // The escaped id is used only inside SQL literals. The cache key uses the raw id.
        String userIdEscaped = CCMUserManagerImpl.escapeQuotes(userId);
        CCMSpokenNameKey key = new CCMSpokenNameKey(userId, payloadType);

        //get basic otions from spoken name table in one DB query
        String sql =
            "SELECT sn.numberofsegments, sn.creationdatetime FROM enduser AS eu INNER JOIN spokenname AS sn"
            + " ON sn.fkenduser = eu.pkid WHERE eu.tkuserprofile = 1 AND eu.status = 1 AND sn.seqno = 0"
            + " AND sn.tkmediapayload = '" + payloadType + '\''
            + " AND eu.userid = '" + userIdEscaped + '\'';

        // This reads only the seqno 0 row: the segment count and timestamp needed to check the
        // cache, without fetching any audio.
        AXLSQLQueryResult result = mgr.runAxlSqlQuery(sql);

        //get number of segments
        if (result.size() == 0) { //user does not has spoken name
            //remove from cache is necessary
            cache.remove(key);
            // No row means the user has no spoken name for this payload, so any cached copy was
            // removed above.
            super.setName(1, null);

            if (((CCMUserManagerImpl)mgr).log.isEnabled(DEBUG)) ((CCMUserManagerImpl)mgr).log.debug("CCMSpokenNameCapabilityImpl.readData(): No spoken name for "
                + "user: " + userId);

            return;
        }

        long modified = getLastModified(result);

        int numSegs = getNumSegments(result);

        // getNumSegments has already logged and cleared the name when it returns -1.
        if (numSegs < 0) { //failed
            return;
        }

        CCMSpokenNameCacheEntry entry = null;
        boolean newEntry = false;

        try {
            // The lookup and insert happen under one lock, so exactly one thread creates a missing
            // entry and fills it. Every other thread sees newEntry false.
            synchronized (cache) {
                entry = (CCMSpokenNameCacheEntry) cache.get(key);

                if (entry == null) {
                    entry = new CCMSpokenNameCacheEntry();
                    cache.put(key, entry);
                    newEntry = true;
                }
            }

            if (!newEntry) {
                // Wait for the entry to be populated (or tell the first thread to wait).
                entry.readWait();
            }

            if (newEntry) {
                // New cache entry, so read Spoken Name and cache it.
                if (((CCMUserManagerImpl)mgr).log.isEnabled(DEBUG)) ((CCMUserManagerImpl)mgr).log.debug("CCMSpokenNameCapabilityImpl.readData(): New Spoken "
                        + "Name cache entry for user: " + userId);

                writeToCache(entry, numSegs, payloadType, userIdEscaped);
            }
            else {
                //time stamp correct, use cache data
                if (modified == entry.getLastModified()) {
                    if (((CCMUserManagerImpl)mgr).log.isEnabled(DEBUG)) ((CCMUserManagerImpl)mgr).log.debug("CCMSpokenNameCapabilityImpl.readData(): Spoken Name "
                            + "entry for user is already in cache: " + userId);

                    readFromCache(entry, payloadType);
                }
                //time stamp wrong, replace the cache entry with fresh data from the DB
                else {
                    if (((CCMUserManagerImpl)mgr).log.isEnabled(DEBUG)) ((CCMUserManagerImpl)mgr).log.debug("CCMSpokenNameCapabilityImpl.readData(): Spoken Name "
                            + "entry for user DB is different from cache: " + userId + ", cache "
                            + "lastModified: " + entry.getLastModified());

                    // The replacement is put under the cache lock, so later lookups get the entry
                    // being rewritten and not the stale one.
                    synchronized (cache) {
                        cache.remove(key);
                        entry = new CCMSpokenNameCacheEntry();
                        cache.put(key, entry);
                    }

                    writeToCache(entry, numSegs, payloadType, userIdEscaped);
                }
            }
        }
        finally {
            // This runs on every path: early returns, exceptions from hexDecode or the queries,
            // and readers as well as writers. After a stale swap, entry refers to the replacement.
            if (entry != null)
                entry.writeDone();
        }
    }

    /**
     * Gets the last modified time for the spoken name.
     *
     * @throws UserException
     */
    private long getLastModified (AXLSQLQueryResult result) throws UserException {
        // Get last modified time, and validate the result
        String lastModifiedString = result.getResult("creationdatetime");
        // Bad or negative timestamps fall back to 0, so the cache comparison still has a value to
        // compare.
        long modified = 0;

        try {
            modified = Long.parseLong(lastModifiedString);

            if (modified < 0) {
                ((CCMUserManagerImpl)mgr).log.log("DB_CORRUPTION_BAD_VALUE_FORMAT", new Object[] { "spokenname",
                                                                                 "creationdatetime", lastModifiedString, null });
                //should it fail
                modified = 0;
            }
        }
        catch (NumberFormatException ex) {
            ((CCMUserManagerImpl)mgr).log.log("DB_CORRUPTION_BAD_VALUE_FORMAT", new Object[] { "spokenname", "creationdatetime",
                                         lastModifiedString, ex });
            //should it fail
        }

        return (modified);
    }

    /**
     * Gets the Number of Segments for the spoken name.
     *
     * @throws UserException
     */
    private int getNumSegments (AXLSQLQueryResult result) throws UserException {
        // Get number of segments, and validate the result
        String numSegsString = result.getResult("numberofsegments");
        // -1 is the failure result. A count that will not parse, or a count of 0, clears the name
        // and returns -1, and callers stop reading.
        int numSegs = -1;

        try {
            numSegs = Integer.parseInt(numSegsString);
        }
        catch (NumberFormatException ex) {
            ((CCMUserManagerImpl)mgr).log.log("DB_CORRUPTION_BAD_VALUE_FORMAT", new Object[] { "spokenname",
                                         "numberofsegments", numSegsString, ex });

            super.setName(1, null);
        }

        if (numSegs == 0) {
            ((CCMUserManagerImpl)mgr).log.log("DB_CORRUPTION_ILLEGAL_VALUE", new Object[] { "spokenname", "numberofsegments",
                                         numSegsString });

            super.setName(1, null);
            numSegs = -1;
        }

        return (numSegs);
    }

    /**
     * Writes the Spoken Name associated with the specified cache entry.
     *
     * <p>There must never be any concurrent calls to this method for the same
     * cache entry.
     *
     * @param entry    Cache entry
     * @throws UserException
     */
    private void writeToCache (CCMSpokenNameCacheEntry entry, int numSegs,
                               int payloadType, String userIdEscaped) throws UserException {
        AudioDocument aDoc = null;

        try {
            // Open cache file for write
            try {
                // The entry's document is initialized with the format set by getPayloadType for
                // this payload.
                aDoc = entry.getAudioDoc();
                aDoc.initialize(format);
            }
            catch (IOException ex) {
                ((CCMUserManagerImpl)mgr).log.log("FILE_IO_ERROR", new Object[] { ex });

                super.setName(1, null);
                return;
            }
            catch (WrongAudioFormatException ex) {
                ((CCMUserManagerImpl)mgr).log.log("AUDIO_FORMAT_ERROR", new Object[] { ex });

                super.setName(1, null);
                return;
            }

            int segNo = 0;
            byte[] bytes = null;
            AXLSQLQueryResult result = null;
            long lastModified = 0;

            // Unlike the first query there is no seqno filter, and rows are ordered by seqno. So
            // row index segNo is segment number segNo.
            String sql =
                "SELECT sn.numberofsegments, sn.creationdatetime, sn.encodeddata FROM enduser AS eu INNER JOIN spokenname AS sn"
                + " ON sn.fkenduser = eu.pkid WHERE eu.tkuserprofile = 1 AND eu.status = 1"
                + " AND sn.tkmediapayload = '" + payloadType + '\''
                + " AND eu.userid = '" + userIdEscaped + '\''
                + " ORDER BY sn.seqno";

            result = mgr.runAxlSqlQuery(sql);

            if (result.size() == 0) {
                super.setName(1, null);
                return;
            }

            // Read new data and write to cache file
            while (segNo < numSegs) {
                if (segNo == 0) {
                    //time stamp will be taken care of
                    numSegs = getNumSegments(result);

                    if (numSegs < 0) {
                        return;
                    }

                    // Get last modified time
                    lastModified = getLastModified(result);
                }

                // Each row holds one hex-encoded segment. For example, 3 rows of 32000, 32000 and
                // 16000 hex chars decode to 40000 audio bytes.
                String waveData = result.getResult(segNo, "encodeddata");

                // hexDecode throws IllegalArgumentException on odd length or non-hex input. That
                // exception is not caught here. The finally blocks still close the document and
                // call writeDone.
                bytes = hexDecode(waveData);

                // Dropping each segment's string and bytes here lets them be collected before the
                // next row is decoded.
                waveData = null;

                try {
                    aDoc.append(bytes, 0, bytes.length);
                    bytes = null;
                }
                catch (IOException ex) {
                    ((CCMUserManagerImpl)mgr).log.log("FILE_IO_ERROR", new Object[] { ex });

                    super.setName(1, null);
                    return;
                }

                segNo++;
            }

            result = null;

            //release file
            try {
                aDoc.close();
                // aDoc is nulled so the finally block does not close it a second time.
                aDoc = null;

                FileDocument fDoc = entry.getFileDoc();
                try {
                    File file = fDoc.getFile();
                    // The file time is set to the database timestamp. A failure here is only
                    // logged, and the name is still set.
                    file.setLastModified(lastModified);
                }
                catch (IllegalArgumentException ex) {
                    ((CCMUserManagerImpl)mgr).log.log("FILE_IO_ERROR", new Object[] { ex });
                }
                catch (SecurityException ex) {
                    ((CCMUserManagerImpl)mgr).log.log("UNEXPECTED_EXCEPTION", WARNING, new Object[] { ex });
                }

                super.setName(payloadType, fDoc);
            }
            catch (IOException ex) {
                ((CCMUserManagerImpl)mgr).log.log("FILE_IO_ERROR", new Object[] { ex });

                super.setName(1, null);
                aDoc = null;
                return;
            }
            catch (WrongAudioFormatException ex) {
                ((CCMUserManagerImpl)mgr).log.log("AUDIO_FORMAT_ERROR", new Object[] { ex });

                super.setName(1, null);
                return;
            }

            //If we get here, that means last modification time already changed, just update the entry' time
            entry.setLastModified(lastModified);
        }
        finally {
            // This closes the document on early returns and exceptions. A close failure is ignored
            // so it does not hide the original outcome.
            if (aDoc != null) {
                try {
                    aDoc.close();
                }
                catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Reads the Spoken Name for the specified cache entry, given the specified
     * RTP payload type.
     *
     * <p>There must never be any concurrent calls to this method for the same
     * cache entry.
     *
     * @param entry        Cache entry to read from
     * @param payloadType  RTP payload type
     * @throws UserException
     */
    private void readFromCache (CCMSpokenNameCacheEntry entry, int payloadType) throws UserException {
        FileDocument fDoc = null;

        try {
            fDoc = entry.getFileDoc();
        }
        catch (WrongAudioFormatException ex) {
            ((CCMUserManagerImpl)mgr).log.log("AUDIO_FORMAT_ERROR", new Object[] { ex });

            super.setName(1, null);
            return;
        }

        // The cached file is used as the name for this payload.
        super.setName(payloadType, fDoc);
    }

    /**
     * Populates this instance with the attribute values it needs.
     */
    public void populate () throws UserException {
        readData();
    }

    /**
     * Refreshes this capability instance from the back end.
     */
    protected void refresh0 () throws UserException {
        readData();
    }

    /**
     * Commits this capability instance to the back end.
     */
    protected void commit0 () throws UserException {
        // Get the payload type
        int payloadType = getPayloadType();

        // The key is used only in the delete case. In the add case the next readData sees the new
        // creationdatetime and rewrites the entry.
        String userId = getUser().getId();
        CCMSpokenNameKey key = new CCMSpokenNameKey(userId, payloadType);

        CCMUserStubImpl stub = (CCMUserStubImpl)mgr.getBridge().getStub(getUser());
        String pkid = stub.getPkid();

        // Delete all Spoken Name data for this user/payload first
        String sql = "DELETE FROM spokenname WHERE spokenname.fkenduser = '" + pkid + '\''
            + " AND spokenname.tkmediapayload = " + payloadType;

        // All existing segments for this user and payload are deleted first, so the inserts below
        // never mix with older rows.
        mgr.runAxlSqlUpdate(sql);

        // Get new Spoken Name
        Document doc = super.getName();

        if (doc == null) {    //delete case
            cache.remove(key);
            return;
        }

        //add case
        Object stream = null;

        try {
            try {
                stream = doc.getInputStream();
            }
            catch (IOException ex) {
                ((CCMUserManagerImpl)mgr).log.log("STREAM_IO_ERROR", new Object[] { ex });
                throw new UserException("Exception in commit0: ", ex);
            }

            String contentType = doc.getContentType();

            // WAV documents are read through WavAudioInputStream. Other content types are stored
            // as they come from the document.
            if (CONTENT_TYPE.equals(contentType)) {
                try {
                    stream = new WavAudioInputStream((InputStream) stream);
                }
                catch (WrongAudioFormatException ex) {
                    ((CCMUserManagerImpl)mgr).log.log("AUDIO_FORMAT_ERROR", new Object[] { ex });
                    throw new UserException("Exception in commit0: ", ex);
                }
            }

            // Read bytes a segment at a time and write to the database
            int seq = 0;
            // Each row holds at most 16000 bytes, which becomes 32000 hex chars. read may return
            // fewer, so rows vary in size. For example, 40000 bytes in full reads give seq 0, 1, 2
            // with 16000, 16000 and 8000 bytes.
            byte[] buffer = new byte[16000];
            char[] chars = null;
            // One timestamp is shared by all rows. readData compares it against the cache.
            long lastModified = System.currentTimeMillis();

            do {
                int count = 0;

                try {
                    count = ((InputStream) stream).read(buffer);
                }
                catch (IOException ex) {
                    ((CCMUserManagerImpl)mgr).log.log("FILE_IO_ERROR", new Object[] { ex });
                    throw new UserException("Exception in commit0: ", ex);
                }

                // read returns -1 at end of stream. A count of 0 also ends the loop, so the loop
                // cannot run forever.
                if (count <= 0) {
                    break;
                }

                chars = hexEncode(buffer, count);

                sql = "INSERT INTO spokenname (encodeddata, seqno, tkmediapayload, fkenduser, "
                      + "creationdatetime) VALUES('" + new String(chars) + "', " + seq + ", "
                      + payloadType + ", '" + pkid + "', '" + lastModified + "')";

                mgr.runAxlSqlUpdate(sql);

                chars = null;
                seq++;
            }
            while (true);

            buffer = null;

            //update num of segments
            if (seq > 0) {
                sql =
                    "UPDATE spokenname SET numberofsegments =" + seq + " WHERE fkenduser ='"
                    + pkid + '\'' + " AND tkmediapayload = " + payloadType;

                mgr.runAxlSqlUpdate(sql);
            }
        }
        finally {
            if (stream != null) {
                try {
                    ((InputStream) stream).close();
                }
                catch (IOException ex) {}
            }
        }
    }

    /**
     * Encodes a byte array as a char array, using base 16.
     */
    private char[] hexEncode (byte[] input, int count) {
        // Output is two upper-case hex chars per byte. Only the first count bytes of input are
        // used.
        char[] output = new char[count * 2];
        int j = 0;

        for (int i = 0; i < count; i++) {
            char b = (char)input[i];
            int highNib = (b >> 4) & 0x0f;
            int lowNib = b & 0x0f;

            output[j++] = (highNib > 9) ? (char)(highNib - 10 + 'A')
                          : (char)(highNib + '0');

            output[j++] = (lowNib > 9) ? (char)(lowNib - 10 + 'A')
                          : (char)(lowNib + '0');
        }

        return output;
    }

    /**
     * Decodes a String as a byte array, assuming the String contains characters
     * which are base 16 encoded.
     */
    private byte[] hexDecode (String input) {
        int len = input.length();

        // An odd length cannot form whole bytes, so it is rejected before any decoding.
        if ((len & 0x01) != 0) {
            throw new IllegalArgumentException("Not an even number of characters in input String: "
                                               + len);
        }

        byte[] output = new byte[len / 2];
        int j = 0;

        for (int i = 0; i < len; i += 2) {
            char c1 = input.charAt(i);
            char c2 = input.charAt(i + 1);
            byte b = 0;

            if ((c1 >= '0') && (c1 <= '9')) {
                // The int result is narrowed into the byte. For example, "F3" gives 240, stored as
                // -16, then adds 3 to make -13, which is 0xF3.
                b += (c1 - '0') * 16;
            }
            else if ((c1 >= 'a') && (c1 <= 'z')) {
                b += (c1 - 'a' + 10) * 16;
            }
            else if ((c1 >= 'A') && (c1 <= 'Z')) {
                b += (c1 - 'A' + 10) * 16;
            }
            else {
                throw new IllegalArgumentException("Not a hexadecimal character: " + c1);
            }

            if ((c2 >= '0') && (c2 <= '9')) {
                b += c2 - '0';
            }
            else if ((c2 >= 'a') && (c2 <= 'z')) {
                b += c2 - 'a' + 10;
            }
            else if ((c2 >= 'A') && (c2 <= 'Z')) {
                b += c2 - 'A' + 10;
            }
            else {
                throw new IllegalArgumentException("Not a hexadecimal character: " + c2);
            }

            output[j++] = b;
        }

        return output;
    }
}
