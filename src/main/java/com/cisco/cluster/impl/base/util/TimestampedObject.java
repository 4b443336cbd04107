package com.cisco.cluster.impl.base.util;

/* Class to store an object along with its time stamp/ creation time property */

public class TimestampedObject {
    
    private long timestamp;
    private Object object;

    /* Creation of this object is not allowed */
    private TimestampedObject() {
    }

    public TimestampedObject(Object object){
        /* Obtain time stamp in milli seconds */
        timestamp = System.currentTimeMillis();
        this.object = object;
    }

    /**
     * Keeps the caller's timestamp as given, which allows events to be recreated with the time
     * they really happened.
     */
    public TimestampedObject(Object object , long timestamp){
        this.timestamp = timestamp;
        this.object = object;
    }

    public long getTimestamp(){
        return timestamp;
    }

    public Object getObject(){
        return object;
    }

}
