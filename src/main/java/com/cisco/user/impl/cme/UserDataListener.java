package com.cisco.user.impl.cme;

/**
 *  UserDataListener class holds the spoken name and user config listeners.
 */
public class UserDataListener {
    private SpokenNameConfigListener sopkennameConfigListener = null;
    private UserConfigListener userconfigListener = null;
    /**
     * Not supported; always throws.
     *
     */
    public UserDataListener() {
        // Only the two-listener constructor is valid; this one always throws.
        throw new IllegalStateException( "invalid constructor");
    }

    /**
     * constructs a UserDataListener class that holds the following listeners inside it.
     * @param sopkennameConfigListener the listerner associated with spoken name change
     * @param userconfigListener the listerner associated with user name change
     */
    public UserDataListener(SpokenNameConfigListener sopkennameConfigListener, UserConfigListener userconfigListener )
    {
        // Both listeners are stored as given, with no null check, so either getter may return
        // null.
        this.sopkennameConfigListener = sopkennameConfigListener ;
        this.userconfigListener = userconfigListener;
    }

    public  SpokenNameConfigListener  getSpokenNameConfigListener() {return sopkennameConfigListener;}

    public UserConfigListener getUserConfigListener() {return userconfigListener;}
}
