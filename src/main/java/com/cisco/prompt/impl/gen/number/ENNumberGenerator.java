/*
 * Builds English spoken prompts for a long or for a decimal string, either as words or digit by
 * digit. The long overload takes off trillions, billions, millions, thousands and hundreds from
 * the top, recursing on each group's count, and ends with one NUMBERS entry for the rest below
 * 100. The string overload splits the whole part by its digit count instead, recursing on each
 * leading group as text. It builds the last two digits from TENS, TEENS and NUMBERS. Digits after
 * a point are read one at a time in both modes.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class ENNumberGenerator extends NumberGenerator {

	protected Playable getPlayable(final long num, final boolean full, final int gender, final int nCase) {
		return getPlayable(num, full, gender);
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
			long i = n / NUM_TRILLION;
			// Counts above 1000 trillion are rejected.
			if (i > 1000) {
				throw new NumberFormatException("invalid number: " + num);
			}
			if (i > 0) {
				prompts.add(getPlayable(i, full, gender));
				prompts.add(TRILLION);
				n = n % NUM_TRILLION;
				if (n == 0) {
					return prompts;
				}
			}
			i = n / NUM_BILLION;
			if (i > 0) {
				prompts.add(getPlayable(i, full, gender));
				prompts.add(BILLION);
				n = n % NUM_BILLION;
				if (n == 0) {
					return prompts;
				}
			}
			i = n / NUM_MILLION;
			if (i > 0) {
				prompts.add(getPlayable(i, full, gender));
				prompts.add(MILLION);
				n = n % NUM_MILLION;
				if (n == 0) {
					return prompts;
				}
			}
			i = n / NUM_THOUSAND;
			if (i > 0) {
				prompts.add(getPlayable(i, full, gender));
				prompts.add(THOUSAND);
				n = n % NUM_THOUSAND;
				if (n <= 0) {
					return prompts;
				}
			}
			i = n / NUM_HUNDRED;
			if (i > 0) {
				prompts.add(getPlayable(i, full, gender));
				prompts.add(HUNDRED);
				n = n % NUM_HUNDRED;
				if (n <= 0) {
					return prompts;
				}
			}
			if (n > 0) {
				// The remainder from 1 to 99 indexes NUMBERS directly, so 342 gives NUMBERS[3],
				// HUNDRED, NUMBERS[42].
				prompts.add(NUMBERS[(int)n]);
			}
			return prompts;
		}
		else {
			// Digit mode reads a zero as OH, including a zero that is the whole value.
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
		Playable p = super.getPlayable(snum, full, gender);
		if (p != null) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		char[] cnum = snum.toCharArray();

		int i=0;
		// A leading minus adds NEGATIVE and moves the read index past it, so the sign is never
		// spoken twice.
		if (cnum[0] == '-') {
			prompts.add(NEGATIVE);
			++i;
		}
		if (full){
			int j = snum.indexOf('.');
			// stays true until any word of the whole part has been added
			boolean empty = true;
			boolean decimal = true;
			String whole;
			if (j == -1) {
				whole = (i == 0 ? snum : snum.substring(i));
				i = cnum.length;
				decimal = false;
			}
			else {
				whole = snum.substring(i, j);
				i = j;
			}

			// Whole parts longer than 15 digits are rejected before any group is spoken.
			if (whole.length() > 15) {
				throw new NumberFormatException("invalid number: " + snum);
			}

			// The leading one to three digits above the last twelve are spoken recursively, and
			// the remaining twelve go through strip0 before the next group. Only this group
			// returns early when nothing is left and there is no decimal part. The lower checks
			// simply test the length of whatever string remains.
			if (whole.length() > 12) {
				int k = whole.length() - 12;
				prompts.add(getPlayable(whole.substring(0, k), full, gender));
				prompts.add(TRILLION);
				empty = false;
				whole = strip0(whole.substring(k));
				if (whole.length() == 0 && !decimal) {
					return prompts;
				}
			}
			if (whole.length() > 9) {
				int k = whole.length() - 9;
				// For example, "1234567891" speaks "1" then BILLION and continues with the last
				// nine digits.
				prompts.add(getPlayable(whole.substring(0, k), full, gender));
				prompts.add(BILLION);
				empty = false;
				whole = strip0(whole.substring(k));
			}
			if (whole.length() > 6) {
				int k = whole.length() - 6;
				prompts.add(getPlayable(whole.substring(0, k), full, gender));
				prompts.add(MILLION);
				empty = false;
				whole = strip0(whole.substring(k));
			}
			if (whole.length() > 3) {
				int k = whole.length() - 3;
				prompts.add(getPlayable(whole.substring(0, k), full, gender));
				prompts.add(THOUSAND);
				empty = false;
				whole = strip0(whole.substring(k));
			}
			// Once no more than three digits remain, a third digit is spoken as a count followed
			// by HUNDRED.
			if (whole.length() > 2) {
				int k = whole.length() - 2;
				prompts.add(getPlayable(whole.substring(0, k), full, gender));
				prompts.add(HUNDRED);
				empty = false;
				whole = strip0(whole.substring(k));
			}

			// A leading digit of 2 or more picks a TENS word and leaves the unit; 1 picks
			// TEENS[second digit], so TEENS covers indexes 0 to 9; a leading 0 is dropped.
			if (whole.length() == 2) {
				int num = (whole.charAt(0))-'0';
				if (num >= 2) {
					prompts.add(TENS[num]);
					empty = false;
					whole = whole.substring(1);
				}
				else if (num == 0) {
					whole = whole.substring(1);
				}
				else {
					num = (whole.charAt(1))-'0';
					prompts.add(TEENS[num]);
					empty = false;
					whole = "";
				}
			}
			// A lone zero is spoken only while empty is still true, so a plain "0" says NUMBERS[0]
			// but a zero left after larger groups adds nothing.
			if (whole.length() == 1) {
				if (whole.charAt(0) != '0') {
					prompts.add(NUMBERS[(whole.charAt(0))-'0']);
				}
				else if (empty) {
					prompts.add(NUMBERS[0]);
				}
			}

			if (!decimal) {
				return prompts;
			}
		}

		// Decimal digits, or all digits in digit mode, are read one prompt each, with POINT for
		// the point and OH for zero.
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

	/**
	 * The case argument is not used.
	 */
	protected Playable getPlayable(final String snum, final boolean full, final int gender, final int nCase) throws InvalidPromptArgumentException {
		return getPlayable(snum, full, gender);
	}
}
