package com.cisco.grammar.impl;

import com.cisco.util.StringTokenizer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Tree of parenthesised groups parsed from an extended regex; compile() strips slot definitions
 * and word modifiers so getPattern() can be handed to java.util.regex.Pattern.
 */
final
class RegexGroupImpl implements Serializable {
    static final long serialVersionUID = -2323423429342938420L;
    private final static int CURRENT_VERSION = 1;
    private final static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Builds the group tree with a stack whose bottom is the root (num 0, spanning the whole
     * pattern); every '(' pushes a group, every ')' pops one and attaches it to the new top.
     * Characters after a backslash are skipped, so "\(" opens no group.
     */
    static RegexGroupImpl compile (String pattern) {
        LinkedList stack = new LinkedList();
        char[] chars = pattern.toCharArray();
        boolean escape = false;
        RegexGroupImpl start = new RegexGroupImpl(pattern, -1, 0);
        // Starts at 1 for the root; used only to size the slots array, which is trimmed later when
        // non-capturing groups make it too large.
        int count = 1;
        stack.addLast(start);
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (escape) {
                escape = false;
                continue;
            } else if (c == '\\') {
                escape = true;
                continue;
            } else if (c == '(') {
                // add a new group
                stack.addLast(new RegexGroupImpl(pattern, i));
                count++;
            } else if (c == ')') {
                // link to parent group and finish
                RegexGroupImpl g = (RegexGroupImpl) stack.removeLast();
                // Only the root has end set before this point, so popping it means there were more
                // ')' than '('.
                if (g.end != -1) throw new java.util.regex.PatternSyntaxException("Unmatched closing ')'", pattern, i-1);
                g.end = i;
                ((RegexGroupImpl) stack.getLast()).children.addLast(g);
            }
        }

        // Anything left above the root is a '(' that was never closed.
        if (stack.size() > 1) {
            throw new java.util.regex.PatternSyntaxException("Unclosed group", pattern, chars.length);
        }

        start.compile(count);
        return start;
    }

    /**
     * xpattern is the extended source shared by every group in the tree; pattern is the stripped
     * result, set only on the root.
     */
    private String xpattern = null;  // xpattern for group
    private String pattern = null;   // pattern for group
    private int start = -1;          // start index of group (0 == '(')
    private int end = -1;            // end index of group (length() == ')')
    private int num = -1;            // group's count number (null group begins with = 0)
    private int count = -1;          // total number of groups within root
    private boolean word = false;    // group is set to auto-boundry at '(?word' and '(?-word'
    private LinkedList children = new LinkedList(); // child groups
    private String[][][] slots = null; // slots to fill

    /**
     * Child groups start with num -1; numbers are assigned in compile so that modifier groups can
     * stay unnumbered.
     */
    private RegexGroupImpl (String xpattern, int start) {
        this(xpattern, start, -1);
    }

    private RegexGroupImpl (String xpattern, int start, int num) {
        this.xpattern = xpattern;
        this.start = start;
        this.num = num;
        if (num == 0) {
            // level 0 group opens and ends at different ends of the expression
            end = xpattern.length();
        } else {
            end = -1;
        }
    }

    /**
     * Splits the text strictly between start and end on '&' into name/value pairs; a token with no
     * '=' gets an empty value, so "|a=1&b|" yields {a,"1"} and {b,""}.
     */
    private String[][] parseSlots (int start, int end) {
        StringTokenizer parser = new StringTokenizer(xpattern.substring(start + 1, end), "&");
        String[][] slots = new String[parser.countTokens()][];

        int s = 0;
        while (parser.hasMoreTokens()) {
            String token = parser.nextToken();
            int i = token.indexOf('=');
            if (i == -1) {
                slots[s++] = new String[] { token, "" };
            } else {
                slots[s++] = new String[] { token.substring(0, i), token.substring(i + 1) };
            }
        }
        return slots;
    }

    /**
     * Root-only pass: numbers the groups, collects slot definitions and removed ranges, then
     * rebuilds the pattern without those ranges.
     */
    private void compile (int size) {
        LinkedList tbr = new LinkedList();                   // ranges to remove from pattern
        boolean[] word = new boolean[] { false };            // is the group word state?
        StringBuffer buf = null;                             // String buffer for the pattern

        // init counters
        slots = new String[size][][];

        // compile recursively
        int length = compile(1, tbr, slots, word);
        // length is the next unused number, so with groups 0..3 it is 4 and count is 3.
        count = length - 1; // subtract out the 0 group
        this.word = word[0];

        // trim slots if needed
        if (slots.length != length) {
            // Keeps the array indexed by group number up to the last numbered group, so slots[n]
            // belongs to matcher group n.
            String[][][] tmp = new String[length][][];
            System.arraycopy(slots, 0, tmp, 0, length);
            slots = tmp;
        }

        // generate pattern without the removed ranges
        buf = new StringBuffer();
        int last = 0;
        Iterator i = tbr.iterator();
        while (i.hasNext()) {
            int[] dim = (int[]) i.next();
            // Each range {a,b} drops a-1 through b inclusive, together with the delimiter on each
            // side. For a slot "(?|x=1|abc)" the range is from the '?' through the second '|',
            // leaving "(abc)".
            buf.append(xpattern.substring(last, dim[0] - 1));
            // Relies on tbr being in ascending position order, which holds because groups are
            // visited in pre-order and the ranges never overlap.
            last = dim[1] + 1;
        }
        buf.append(xpattern.substring(last, xpattern.length()));
        pattern = buf.toString();
    }

    /**
     * Pre-order numbering that mirrors Java's numbering of capturing groups: a group is numbered
     * before its children. Returns the next free number.
     */
    private int compile (int num, LinkedList tbr, String[][][] slots, boolean[] word) {
        // compile this group
        if (this.num == -1) {
            boolean qmark = xpattern.charAt(start + 1) == '?';

            // "(?|slots|body)" becomes a capturing group once the slot part is removed, so it
            // takes a number.
            if (qmark && xpattern.charAt(start + 2) == '|') {
                int i = xpattern.indexOf('|', start + 3);
                // need to end the slot expression within the current group
                if (i == -1 || i > end) {
                    // The closing '|' has to come before this group's ')'.
                    throw new java.util.regex.PatternSyntaxException("Unclosed slot definition '|'", xpattern, end - 1);
                }

                // parse the slots
                this.num = num++;
                slots[this.num] = parseSlots(start + 2, i);
                tbr.add(new int[] { start + 2, i });

            } else if (qmark) {
                // have one other optional modifier to look for
                String xp = getXPattern();
                if (xp.equals("?word")) {
                    word[0] = true;
                    tbr.add(new int[] { start + 1, end });
                } else if (xp.equals("?-word")) {
                    word[0] = false;
                    tbr.add(new int[] { start + 1, end });
                }
            } else if (!qmark) {
                this.num = num++;
            }
        }

        // compile child groups
        Iterator i = children.iterator();
        while (i.hasNext()) {
            num = ((RegexGroupImpl) i.next()).compile(num, tbr, slots, word);
        }
        return num;
    }

    /**
     * Gets the transposed Java RegexPattern of this group.
     *
     * @return the transposed Java RegexPattern
     */
    public String getPattern () {
        return pattern;
    }

    /**
     * Gets the transposed contents of this group.  If this group is the null
     * root group (index 0) the contents represented are the full xpattern.
     *
     * @return the transposed contents
     */
    public String getXPattern () {
        if (end != -1) return xpattern.substring(start + 1, end);
        return "";
    }

    /**
     * Gets the slot values represented by this group.
     *
     * @return the slot values
     */
    public String[][][] getSlots () {
        return slots;
    }

    /**
     * Gets the number of total groups in the xpattern.
     *
     * @return the group count
     */
    public int groupCount () {
        return count;
    }

    /**
     * Returns the group's child iterator
     *
     * @return the iterator for the group's child groups
     */
    public Iterator children () {
        return children.iterator();
    }

    /**
     * Gets the group's number
     *
     * @return the group number
     */
    public int getNumber () {
        return num;
    }

    /**
     * Gets the group's word state, as set by the last '(?word' or
     * '(?-word' modifier.
     *
     * @return the word state
     */
    public boolean hasWord () {
        return word;
    }

    public String toString () {
        return "{" + num + ":" + start + "," + end + "<" + getXPattern() + ">" + children + "}";
    }

    /**
     * Stream format: a version int followed by the fields in the order written by
     * writeObjectCurrentVersion; the two methods have to stay in step.
     */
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

    private void readObjectCurrentVersion (ObjectInputStream in) throws IOException, ClassNotFoundException {
        xpattern = (String) in.readObject(); // String xpattern
        pattern = (String) in.readObject();  // String pattern
        start = in.readInt();                // int start
        end = in.readInt();                  // int end
        num = in.readInt();                  // int num
        count = in.readInt();                // int count
        word = in.readBoolean();             // boolean word
        children = (LinkedList) in.readObject(); // LinkedList children
        slots = (String[][][]) in.readObject(); // String[][][] slots
    }

    private void writeObjectCurrentVersion (ObjectOutputStream out) throws IOException {
        out.writeObject(xpattern); // String xpattern
        out.writeObject(pattern);  // String pattern
        out.writeInt(start);       // int start
        out.writeInt(end);         // int end
        out.writeInt(num);         // int num
        out.writeInt(count);       // int count
        out.writeBoolean(word);    // boolean word
        out.writeObject(children); // LinkedList children
        out.writeObject(slots); // String[][][] slots
    }

    private void readObjectIncompatibleVersion (int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
