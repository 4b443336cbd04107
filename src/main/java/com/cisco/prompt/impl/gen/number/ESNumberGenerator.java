/*
 * Builds Spanish spoken prompts for a long or a decimal string, as words or digit by digit, where
 * gender values 1 and 2 pick masculine and feminine forms. In word mode the value is split into
 * trillions, millions, thousands and hundreds. A count ending in 1 is spoken with gender 1 before
 * a scale word. Hundreds come from ES_HUNDREDS or ES_HUNDREDS_F, and a rest ending in 1 comes from
 * a gendered tens table. The string overload parses the whole part to a long and reads decimal
 * digits singly.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class ESNumberGenerator extends NumberGenerator {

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
			long i = n / NUM_TRILLION;
			if (i > 1000) {
				throw new NumberFormatException("invalid number: " + num);
			}
			if (i > 0) {
				// A count of exactly one takes the singular scale word, while counts such as 21
				// are spoken with gender 1 followed by the plural.
				if (i == 1) {
					prompts.add(getPlayable(1, full, 1));
					prompts.add(TRILLION);
				}
				else if (i % 10 == 1) {
					prompts.add(getPlayable(i, full, 1));
					prompts.add(TRILLIONS);
				}
				else {
					prompts.add(getPlayable(i, full, gender));
					prompts.add(TRILLIONS);
				}
				n = n % NUM_TRILLION;
				if (n == 0) {
					return prompts;
				}
			}
			// billions are spoken as thousands of millions
			i = n / NUM_MILLION;
			// With no separate billions step, this count can reach 999999 and is spoken by its own
			// thousands step, so 2,000,000,000 gives 2000 then MILLIONS.
			if (i > 0) {
				if (i == 1) {
					prompts.add(getPlayable(1, full, 1));
					prompts.add(MILLION);
				}
				else if (i % 10 == 1) {
					prompts.add(getPlayable(i, full, 1));
					prompts.add(MILLIONS);
				}
				else {
					prompts.add(getPlayable(i, full, gender));
					prompts.add(MILLIONS);
				}
				n = n % NUM_MILLION;
				if (n == 0) {
					return prompts;
				}
			}
			i = n / NUM_THOUSAND;
			if (i > 0) {
				if (i == 1) {
					// a single thousand is spoken without a leading one
				}
				else if (i % 10 == 1) {
					prompts.add(getPlayable(i, full, 1));
				}
				else {
					prompts.add(getPlayable(i, full, gender));
				}
				prompts.add(THOUSAND);
				n = n % NUM_THOUSAND;
				if (n <= 0) {
					return prompts;
				}
			}
			i = n / NUM_HUNDRED;
			if (i > 0) {
				n = n % NUM_HUNDRED;
				// Exactly 100 is HUNDRED alone, and 101 to 199 is HUNDRED_PREFIX plus the rest
				// spoken by recursion, for example 150 gives HUNDRED_PREFIX then 50. Hundreds
				// digits 2 to 9 index the masculine or feminine table.
				if (i == 1 && n == 0) {
					prompts.add(HUNDRED);
					return prompts;
				} else if (i == 1 && n <= 99) {
					prompts.add(HUNDRED_PREFIX);
					prompts.add(getPlayable(n, full, gender));
					return prompts;
				} else if (gender == 2) {
					prompts.add(ES_HUNDREDS_F[(int)i]);
				} else {
					prompts.add(ES_HUNDREDS[(int)i]);
				}
				if (n <= 0) {
					return prompts;
				}
			}
			if (n > 0) {
				// Only gender 1 or 2 with a rest ending in 1 uses the tens tables, indexed by the
				// tens digit, so 31 with gender 2 gives ES_TENS_ONE_F[3]. Any other case uses
				// NUMBERS.
				if (gender == 1 && n % 10 == 1) {
					i = n / 10;
					prompts.add(ES_TENS_ONE_M[(int)i]);
				} else if (gender == 2 && n % 10 == 1) {
					i = n / 10;
					prompts.add(ES_TENS_ONE_F[(int)i]);
				} else {
					prompts.add(NUMBERS[(int)n]);
				}
			}
			return prompts;
		}
		else {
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
		if (cnum[0] == '-') {
			prompts.add(NEGATIVE);
			++i;
		}
		if (full) {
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

			// Whole parts longer than 15 digits are rejected, and Long.valueOf throws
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

		// Starts after the sign in digit mode and at the point in word mode, with POINT for the
		// point and OH for zero.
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
