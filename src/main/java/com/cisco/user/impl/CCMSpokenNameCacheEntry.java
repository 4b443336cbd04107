package com.cisco.user.impl;

import com.cisco.audio.WrongAudioFormatException;
import com.cisco.doc.AudioDocument;
import com.cisco.doc.FileDocument;
import com.cisco.wf.media.AudioDocumentImpl;

/**
 * Cached spoken-name audio. Readers must call readWait until the writer calls writeDone.
 */
public class CCMSpokenNameCacheEntry {
    private AudioDocumentImpl audioDoc = null;
    /**
     * Starts true, so readers block from creation until writeDone.
     */
    private boolean writing = true;
    private long lastModified = 0;

    CCMSpokenNameCacheEntry() {}
    
    /**
     * Creates the document on first use; synchronized so concurrent callers share one instance.
     */
    private synchronized AudioDocumentImpl getAudioDocInstance() throws WrongAudioFormatException {
        if(audioDoc == null) {
            audioDoc = new AudioDocumentImpl();
        }
        return audioDoc;
    }

    /**
     * Warning - returns a behind-the-scene doc, so you can't mess with it.
     * Hence, we return AudioDocument rather than AudioDocumentImpl.
     */
    public AudioDocument getAudioDoc() throws WrongAudioFormatException {
        return getAudioDocInstance();
    }

    /**
     * Warning - returns a behind-the-scene doc, so you can't mess with it.
     * Hence, we return FileDocument rather than AudioDocumentImpl.
     */
    public FileDocument getFileDoc() throws WrongAudioFormatException {
        return getAudioDocInstance();
    }

    /**
     * Not synchronized, so other threads get no visibility guarantee for this value.
     */
    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Waits out interrupts rather than giving up, then restores the interrupt flag so callers can
     * still see it.
     */
    public synchronized void readWait() {
        boolean interrupted = false;
        while(writing) {
            try {
                this.wait();
            } catch(InterruptedException ex) {
                interrupted = true;
            }
        }
        if(interrupted) {
            com.cisco.executor.Thread.currentThread().interrupt();
        }
    }
    /**
     * Releases all waiting readers. There is no way back to writing, so this is one-shot.
     */
    public synchronized void writeDone() {
        writing = false;
        this.notifyAll();
    }
}
