package com.cisco.user;

/**
 * The user manager cannot give a name grammar for the given type.
 */
public class NameGrammarNotSupportedException extends UserException {

    static final long serialVersionUID = 1L;

    /**
     * A UserException: the request is refused for the grammar type, not failed on I/O.
     */
    public NameGrammarNotSupportedException() {
        super();
    }

    public NameGrammarNotSupportedException(String s) {
        super(s);
    }

    public NameGrammarNotSupportedException(String s, Throwable e) {
        super(s, e);
    }
}
