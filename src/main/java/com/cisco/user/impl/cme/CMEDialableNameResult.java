/*
 * Holds the digits entered so far and the user configs returned by the grammar's query. It exposes
 * only the rows whose keypad mapping starts with those digits. size, getUser and the iterator each
 * apply that prefix test to the same array. matches narrows further by appending digits and
 * reusing the array without a new query.
 */
package com.cisco.user.impl.cme;

import com.cisco.config.Config;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.GrammarMatchingException;
import com.cisco.log.LogLevels;
import com.cisco.user.DialableNameGrammar;
import com.cisco.user.DialableNameResult;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class CMEDialableNameResult implements DialableNameResult,
				com.cisco.user.impl.Constants, com.cisco.user.impl.Mnemonics, LogLevels {

	private String digits = null;
	/**
	 * -1 means not yet counted; size computes the count once and caches it.
	 */
	private int matches = -1;
	private CMEDialableNameGrammar nameGrammar = null;
	private Config[] result = null;
	private CMEUserManagerImpl mgr = null;

	private CMEDialableNameResult() {
		throw new IllegalStateException("Cannot use default ctor");
	}

	public CMEDialableNameResult(String digits, Config[] result, CMEDialableNameGrammar nameGrammar) {
		this.digits = digits;
		this.result = result;
		this.nameGrammar = nameGrammar;
		this.mgr = CMEUserManagerImpl.getInstance();
	}

	public DialableNameGrammar getGrammar() {
		return nameGrammar;
	}

	public int size() {
		if (matches < 0) {
			matches = 0;
			for(int row = 0; row < result.length; row++){
				UserConfig c = (UserConfig)result[row];
				// With digits "56" and mappings "5627", "563" and "49", two rows match, so size
				// returns 2.
				if (c.getKeypadMapping().startsWith(digits)) {
					matches++;
				}
			}
		}

		return matches;
	}

	@Override
	public String getDigits() {
		return digits;
	}

	public String getUser(int index) {
		int next = 0;

		for(int row = 0; row < result.length; row++){
			UserConfig cfg = (UserConfig)result[row];
			if (cfg.getKeypadMapping().startsWith(digits)) {
				// index counts matching rows only. In the example above, getUser(1) returns the id
				// of the "563" row and getUser(2) throws IndexOutOfBoundsException.
				if (next == index) {
					return cfg.getId();
				} else {
					next++;
				}
			}
		}

		throw new IndexOutOfBoundsException(
			"Index greater than number of matches: " + index);
	}

	public Iterator getUsers() {
		return new CMEKeypadMappingIterator(result, digits);
	}

	public DialableNameResult matches(String digits, GrammarContext context) throws GrammarException {
		if (mgr.log.isEnabled(DEBUG)) {
			mgr.log.debug("Entered: CMEDialableNameResult.matches(" +
								digits + ", " + context + ')');
		}

		// Appends the new digits to the old ones, so "56" plus "2" gives "562"; the match list is
		// filtered again from the same array, and an empty list throws GrammarMatchingException.
		DialableNameResult dialableResult = new CMEDialableNameResult(
				this.digits + digits, result, nameGrammar);

		if (dialableResult.size() == 0) {
				throw new GrammarMatchingException(
				"No user matched the specified digits: " + dialableResult.getDigits());

		}

		return dialableResult;
	}

	private class CMEKeypadMappingIterator implements Iterator,
			com.cisco.user.impl.Constants, com.cisco.user.impl.Mnemonics {

		private final Config[] result;
		private final String digits;
		private int row = 0; // Row in the result array
		private String nextId = null; // Id for successful match

		private CMEKeypadMappingIterator() {
			this.result = null;
			this.digits = null;
		}

		public CMEKeypadMappingIterator(Config[] result, String digits) {
			this.result = result;
			this.digits = digits;
		}

		public boolean hasNext() {
			// Scans forward to the next matching row and caches its id without advancing row, so
			// repeated hasNext calls report the same match.
			while (nextId == null && row < result.length) {
				UserConfig cfg = (UserConfig) result[row];
				if (cfg.getKeypadMapping().startsWith(digits)) {
					nextId = cfg.getId();
					break;
				}

				row++;
			}

				// row stops at a match, so it is below the length exactly when an id is waiting.
				return row < result.length;
		}

		public Object next() throws NoSuchElementException {
			if (!hasNext()) {
				throw new NoSuchElementException("No more users.");
			}

			// Get the successful matching id
			String id = nextId;

			// Clear the id & increment the row
			nextId = null;
			// Moving past the matched row lets the next hasNext resume scanning after it.
			row++;

			return id;
		}

		public void remove() {
			throw new UnsupportedOperationException("remove() not supported");
		}
	}
}
