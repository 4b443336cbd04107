/*
 * Turns a long, or a decimal number given as a string, into a chain of prompts that speak it in
 * Danish, either as words (full) or digit by digit. In word mode the long overload takes off
 * trillions, billions, millions, thousands and hundreds from the top. It recurses on each group's
 * count, adds that group's scale word, and ends with one NUMBERS entry for the rest below 100. The
 * string overload first defers to the superclass, speaks the part before the point through the
 * long overload and reads any decimal digits singly. The four-argument overloads drop the case
 * argument and forward.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

public class DKNumberGenerator extends NumberGenerator {

	private static final int NUM_HUNDRED = 100;
	private static final int NUM_THOUSAND = 1000;
	private static final int NUM_MILLION = 1000000;
	private static final int NUM_BILLION = 1000000000;
	private static final long NUM_TRILLION = 1000000000000l;

	/**
	 * Danish uses the neuter form of one ("et") before hundrede and tusind,
	 * e.g. 100 -> et hundrede, 1000 -> et tusind, 1100 -> et tusind et hundrede.
	 */
	private static final Playable ALT_1 = new SystemPrompt("gen\\number\\1_n",
		"Danish 1 (neuter) used in hundreds and thousands");

	protected Playable getPlayable(final long num, final boolean full, final int gender, final int nCase) {
		return getPlayable(num, full, gender);
	}

	protected Playable getPlayable(final String snum, final boolean full, final int gender, final int nCase) throws InvalidPromptArgumentException {
		return getPlayable(snum, full, gender);
	}

	protected Playable getPlayable(final long num, final boolean full, final int gender) {
		if (full) {
			long n = num;
			if (n == 0) {
				return NUMBERS[0];
			}

			ConcatenatedPrompt prompts = new ConcatenatedPrompt();
			if (n < 0) {
				prompts.add(NEGATIVE);
				n = Math.abs(n);
			}
			boolean leadingUnits = false;
			long i = n / NUM_TRILLION;
			// Counts above 1000 trillion are rejected, and a count of exactly 1000 is itself
			// spoken by recursion.
			if (i > 1000) {
				throw new NumberFormatException("invalid number: " + num);
			}
			if (i > 0) {
				prompts.add(getPlayable(i, full, gender));
				// The singular scale word is used only for a count of exactly one, so 2,000,000
				// gives the count 2 followed by MILLIONS.
				if (i == 1) {
					prompts.add(TRILLION);
				}
				else {
					prompts.add(TRILLIONS);
				}
				leadingUnits = true;
				n = n % NUM_TRILLION;
				if (n == 0) {
					return prompts;
				}
			}
			i = n / NUM_BILLION;
			if (i > 0) {
				prompts.add(getPlayable(i, full, gender));
				if (i == 1) {
					prompts.add(BILLION);
				}
				else {
					prompts.add(BILLIONS);
				}
				leadingUnits = true;
				n = n % NUM_BILLION;
				if (n == 0) {
					return prompts;
				}
			}
			i = n / NUM_MILLION;
			if (i > 0) {
				prompts.add(getPlayable(i, full, gender));
				if (i == 1) {
					prompts.add(MILLION);
				}
				else {
					prompts.add(MILLIONS);
				}
				leadingUnits = true;
				n = n % NUM_MILLION;
				if (n == 0) {
					return prompts;
				}
			}
			i = n / NUM_THOUSAND;
			if (i > 0) {
				// Counts of 1 and 101 are built here with ALT_1 rather than by recursion, so
				// 101000 gives ALT_1, HUNDRED, AND, ALT_1, THOUSAND. There is no early return on a
				// zero remainder, but the hundreds step and the final check add nothing for 0.
				if (i == 1) {
					prompts.add(ALT_1);
				}else if (i == 101) {
					prompts.add(ALT_1);
					prompts.add(HUNDRED);
					prompts.add(AND);
					prompts.add(ALT_1);
				} else {
					prompts.add(getPlayable(i, full, gender));
				}
				leadingUnits = true;
				prompts.add(THOUSAND);
				n = n % NUM_THOUSAND;
			}
			// For example, 1250 gives ALT_1 THOUSAND, then NUMBERS[2] HUNDRED, then AND and
			// NUMBERS[50], because leadingUnits is set by then.
			i = n / NUM_HUNDRED;
			if (i > 0) {
				n = n % NUM_HUNDRED;
				if (i == 1) {
					prompts.add(ALT_1);
				}else {
					prompts.add(getPlayable(i, full, gender));
				}
				leadingUnits = true;
				prompts.add(HUNDRED);
				if (n == 0) {
					return prompts;
				}
			}

			if (n > 0) {
				if (leadingUnits) {
					prompts.add(AND);
				}
				// NUMBERS is indexed straight by the remainder, so it is read for every value from
				// 1 to 99.
				prompts.add(NUMBERS[(int)n]);
			}
			return prompts;
		}
		else {
			// In digit mode each digit becomes one prompt and a zero is read as OH, so -105 gives
			// NEGATIVE, NUMBERS[1], OH, NUMBERS[5].
			if (num == 0) {
				return OH;
			}
			long n = num;
			ConcatenatedPrompt prompts = new ConcatenatedPrompt();
			if (n < 0) {
				prompts.add(NEGATIVE);
				n = Math.abs(n);
			}

			char[] cnum = String.valueOf(n).toCharArray();

			for (int i=0; i < cnum.length; ++i) {
				char c = cnum[i];
				prompts.add(c == '0' ? OH : NUMBERS[c-'0']);
			}

			return prompts;
		}
	}

	protected Playable getPlayable(final String snum, final boolean full, final int gender) throws InvalidPromptArgumentException {
		// A non-null superclass result wins, and only a null one lets this class build the prompt.
		Playable p = super.getPlayable(snum, full, gender);
		if (p != null) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		char[] cnum = snum.toCharArray();

		int i=0;
		if (cnum[0] == '-') {
			prompts.add(NEGATIVE);
			++i;
		}
		if (full){
			int j = snum.indexOf('.');
			boolean decimal = true;
			final String whole;
			if (j == -1) {
				whole = (i == 0 ? snum : snum.substring(i));
				i = cnum.length;
				decimal = false;
			}
			else {
				whole = snum.substring(i, j);
				i = j;
			}

			// The whole part is capped at 15 digits before parsing, and Long.valueOf throws
			// NumberFormatException on any non-digit text.
			if (whole.length() > 15) {
				throw new NumberFormatException("invalid number: " + snum);
			}

			Long lhs = Long.valueOf(whole);
			prompts.add(getPlayable(lhs, full, gender));
			if (!decimal) {
				return prompts;
			}
		}

		// In digit mode this loop reads everything after an optional minus sign. In word mode it
		// starts at the point, so "12.05" gives the words for 12, then POINT, OH, NUMBERS[5].
		for (; i < cnum.length; ++i) {
			char c = cnum[i];
			if (c == '.') {
				prompts.add(POINT);
			}
			else {
				prompts.add(c == '0' ? OH : NUMBERS[c-'0']);
			}
		}

		return prompts;
	}
}
