package com.cisco.grammar.impl;

import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.GrammarManager;
import com.cisco.grammar.GrammarMatchingException;
import com.cisco.grammar.RegexPattern;
import com.cisco.grammar.RegexResult;
import com.cisco.grammar.UnsupportedPartialMatchingException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regex grammar pattern that compiles the extended syntax through RegexGroupImpl and matches digit
 * strings with java.util.regex.
 */
final
class RegexPatternImpl extends RegexPattern {

    static final long serialVersionUID = -2323423429342938420L;
    private final static int CURRENT_VERSION = 1;
    private final static int getVersionID() { return CURRENT_VERSION; }

    private RegexGroupImpl group;
    private Pattern pattern;

    // last matcher used; shared between calls, so not thread safe
    private Matcher matcher = null;

    /**
     * Blocks construction without a regex; the class is only meant to be built from a pattern and
     * a manager.
     */
    protected RegexPatternImpl () {
        super();
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Creates a <code>RegexPatternImpl</code> instance.
     *
     * @param regex the pattern to match against
     * @param manager the manager
     *
     */
    RegexPatternImpl (String regex, GrammarManager manager) {
        super(regex, manager);

        group = RegexGroupImpl.compile(regex);
        pattern = Pattern.compile(group.getPattern());
    }

    /**
     * Gets the group for this regex.
     *
     * @return the group
     */
    RegexGroupImpl group() {
        return group;
    }

    /**
     * Gets the number of groups in the pattern.
     *
     * @return The number of groups in the pattern
     *
     * @see Pattern
     */
    public int groupCount () {
        return group.groupCount();
    }

    /**
     * Attempt to match to the specified digits.
     *
     * @param digits the digits
     * @return the matching result
     * @throws GrammarException
     *
     * @see Matcher
     */
    public RegexResult matches (String digits, GrammarContext context) throws GrammarException {
        // Stored for hitEnd(); the result keeps this same Matcher, so a later call replaces what
        // hitEnd() reports.
        matcher = pattern.matcher(digits);

        if (matcher.matches()) {
            return new RegexResultImpl(this, matcher);

        } else {
            throw new GrammarMatchingException("unable to match digits: " + digits);
        }
    }

    /**
     * Attempt to match to the specified digits.
     *
     * @param digits the digits
     * @return the matching result
     * @throws GrammarException
     *
     * @see Matcher
     */
    public RegexResult matches (String digits, boolean partial, GrammarContext context) throws GrammarException {
        // Partial matching is never performed; a failure on a partial request is reported as
        // unsupported, and other failures are rethrown unchanged.
        try {
            return matches(digits, context);
        } catch (GrammarException e) {
            // wrap with our special partial matching exception
            if (partial) throw new UnsupportedPartialMatchingException("partial matching not supported", e);
            throw e;
        }
    }

    /**
     * Returns true if the end of input was hit by the search engine in
     * the last match operation performed by this matcher.
     * When this method returns true, then it is possible that more input
     * would have changed the result of the last search.
     *
     * @return true iff the end of input was hit in the last match; false otherwise
     *
     * @see Matcher
     */
    public boolean hitEnd () {
        // Before any match, reports true so callers assume more input might change the result.
        if (matcher == null) return true; // no match yet
        return matcher.hitEnd();
    }

    public boolean equals (Object object) {
        if (object instanceof RegexPatternImpl) {
            // Equality and hash come only from the superclass, so two instances are equal when
            // their base state is equal.
            if (super.equals(object)) return true;
        }
        return false;
    }

    public int hashCode () {
        return super.hashCode();
    }

    private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject (ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Reads the fields in the same order writeObject writes them.
     */
    private void readObjectCurrentVersion (ObjectInputStream in) throws IOException, ClassNotFoundException {
        group = (RegexGroupImpl) in.readObject();
        pattern = (Pattern) in.readObject();
    }

    private void writeObjectCurrentVersion (ObjectOutputStream out) throws IOException {
        out.writeObject(group);    // RegexGroupImpl group
        out.writeObject(pattern);  // Pattern pattern
    }

    private void readObjectIncompatibleVersion (int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

}
