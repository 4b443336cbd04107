package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * Generates Malay cardinal numbers.
 */
public class MYNumberGenerator extends NumberGenerator {
	/**
	 * Gets the playable object used to play a number.
	 * 
	 * @param num the long value of the number to play
	 * @param full true if speaking a formal number; false otherwise. Full numbers are pronounced in a probably
	 *            >non-prompt< dependent way (e.g., spoken like "seventy-five"), and tend to be used in speech.
	 *            Shortened numbers are pronounced as they would be if read aloud (e.g., "seven five"), and tend to be
	 *            used when identifiers are being spoken.
	 * @param gender the gender of the number being played (usually the gender of the object being enumerated)
	 * @param case_n the grammatical case of the number (see the <code>CASE_*</code> constants)
	 * @return the <code>Playable</code> that will play the input number
	 */
	@Override
	protected Playable getPlayable(final long num, final boolean full, final int gender, final int case_n) {
		// The case is ignored; Malay numbers here vary only by the full/short form, so this
		// delegates to the three-argument form.
		return getPlayable(num, full, gender);
	}

	/**
	 * Gets the playable object used to play a number.
	 * 
	 * @param snum the string value of the number to play
	 * @param full true if speaking a formal number; false otherwise. Full numbers are pronounced in a probably
	 *            >non-prompt< dependent way (e.g., spoken like "seventy-five"), and tend to be used in speech.
	 *            Shortened numbers are pronounced as they would be if read aloud (e.g., "seven five"), and tend to be
	 *            used when identifiers are being spoken.
	 * @param gender the gender of the number being played (usually the gender of the object being enumerated)
	 * @param case_n the grammatical case of the number (see the <code>CASE_*</code> constants)
	 * @return the <code>Playable</code> that will play the input number
	 * @throws InvalidPromptArgumentException if the argument is not a number or if there is no playable mapping for the
	 *             given input
	 */
	@Override
	protected Playable getPlayable(final String snum, final boolean full, final int gender, final int case_n)
				throws InvalidPromptArgumentException {
		// The case is ignored and the string is rendered the same way for every case.
		return getPlayable(snum, full, gender);
	}

	/**
	 * get the Playable object used to play number.
	 * 
	 * @param num the long value of the number to play
	 * @param full true if speaking a formal number. Full numbers are pronounced in a probably >non-prompt< dependent
	 *            way (e.g., spoken like "seventy-five"), and tend to be used in speech. Shortened numbers are
	 *            pronounced as they would be if read aloud (e.g., "seven five"), and tend to be used when identifiers
	 *            are being spoken.
	 * @param gender the default gender that this number is in. The prompt implementation will provide the
	 *            lexically correct rendering. For example, in French, 'two' would be spoken as "deux" if the gender
	 *            were set to <code>GENDER_MASCULINE</code>, or "deux" if the gender were set to
	 *            <code>GENDER_FEMININE</code>.
	 * @return The Playable that will play the input number
	 */
	@Override
	protected Playable getPlayable(final long num, final boolean full, final int gender) {
		long n = num;
		if (full) {
			// Zero is returned as a single prompt because the scale loop below adds nothing for
			// it.
			if (n == 0)
				return NUMBERS[0];

			ConcatenatedPrompt prompts = new ConcatenatedPrompt();
			if (n < 0) {
				prompts.add( NEGATIVE );
				// Math.abs(Long.MIN_VALUE) stays negative, so that one value cannot be made
				// positive here.
				n = Math.abs(n);
			}

			// Handle trillions
			long i = n / 1000000000000L;
			// The trillion count may be at most 1000, so the largest accepted value is 1000
			// trillion plus its remainder, for example 1,000,999,999,999,999.
			if (i > 1000)
				throw new NumberFormatException("invalid number: " + num);
			if (i > 0) {
				// The count before each scale word is spoken by recursion, so 25 trillion becomes
				// "25" followed by TRILLION.
				prompts.add(getPlayable(i, full, gender));
				prompts.add(TRILLION);
				n -= i * 1000000000000L;
				if (n == 0)
					return prompts;
			}

			// Handle billions
			i = n / 1000000000L;
			if (i > 0) {
				prompts.add(getPlayable(i, full, gender));
				prompts.add(BILLION);
				n -= i * 1000000000L;
				if (n == 0)
					return prompts;
			}

			// Handle millions
			i = n / 1000000L;
			if (i > 0) {
				prompts.add(getPlayable(i, full, gender));
				prompts.add(MILLION);
				n -= i * 1000000L;
				if (n == 0)
					return prompts;
			}

			// Handle thousands
			i = n / 1000L;
			if (i > 0) {
				// A count of exactly one thousand uses the single SERIBU prompt instead of "one"
				// plus THOUSAND, so 1500 starts with SERIBU.
				if (i == 1)
					prompts.add(SERIBU);
				else {
					prompts.add(getPlayable(i, full, gender));
					prompts.add(THOUSAND);
				}

				n -= i * 1000L;
				if (n <= 0)
					return prompts;
			}

			// Handle hundreds
			i = n / 100L;
			if (i > 0) {
				// As with thousands, exactly one hundred uses SERATUS, so 150 is SERATUS then 50.
				if (i == 1)
					prompts.add(SERATUS);
				else {
					prompts.add(getPlayable(i, full, gender));
					prompts.add(HUNDRED);
				}
				n -= i * 100L;
				if (n <= 0)
					return prompts;
			}
			// At this point n is below 100, so NUMBERS must hold entries for 1 to 99; 45 plays
			// NUMBERS[45] directly.
			if (n > 0)
				prompts.add(NUMBERS[(int) n]);

			return prompts;
		}

		/*
		 * The non-full number form: each digit is spoken separately.
		 */
		if (n == 0)
			return NUMBERS[0];
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		if (n < 0) {
			prompts.add( NEGATIVE );
			n = Math.abs(n);
		}
		char[] cnum = String.valueOf(n).toCharArray();
		for (int i = 0;i < cnum.length;i++) {
			char c = cnum[i];
			// Each character of the decimal string is a digit 0-9 because the minus sign was
			// removed above, so 305 plays 3, 0, 5.
			prompts.add( NUMBERS[c - '0'] );
		}

		return prompts;
	}

	/**
	 * Gets the Playable object used to play number.
	 * 
	 * @param snum the string value of the number to play
	 * @param full true if speaking a formal number. Full numbers are pronounced in a probably >non-prompt< dependent
	 *            way (e.g., spoken like "seventy-five"), and tend to be used in speech. Shortened numbers are
	 *            pronounced as they would be if read aloud (e.g., "seven five"), and tend to be used when identifiers
	 *            are being spoken.
	 * @param gender the default gender that this number is in. The prompt implementation will provide the
	 *            lexically correct rendering. For example, in French, 'two' would be spoken as "deux" if the gender
	 *            were set to <code>GENDER_MASCULINE</code>, or "deux" if the gender were set to
	 *            <code>GENDER_FEMININE</code>.
	 * @return the Playable that will play the input number
	 * @exception InvalidPromptArgumentException The argument is not a number or there is no Playable mapping for the
	 *                given input.
	 */
	@Override
	protected Playable getPlayable(final String snum, final boolean full, final int gender)
									throws InvalidPromptArgumentException {
		int i;
		// The base class gets the first chance at the whole string; this code runs only when it
		// returns null.
		Playable p = super.getPlayable(snum, full, gender);
		if (p != null)
			return p;

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		char[] cnum = snum.toCharArray();
		i = 0;
		// An empty string fails here with an index error before any parsing.
		if (cnum[0] == '-') {
			prompts.add( NEGATIVE );
			i++;
		}

		if (full) {
			int j = snum.indexOf('.');
			String whole;
			boolean decimal = true;
			if (j == -1) {
				// Everything before the point is the whole part; i is moved to the point, or to
				// the end when there is none, so the loop below reads only the fraction.
				whole = i == 0 ? snum : snum.substring(i);
				decimal = false;
				i = cnum.length;
			} else {
				whole = snum.substring(i, j);
				i = j;
			}

			// Fifteen digits is the most the grouping below supports, which is up to 999 trillion.
			if (whole.length() > 15)
				throw new NumberFormatException("invalid number: " + snum);
			
			boolean empty = true;	// True if no number prompts have been added yet...
			// Leading groups are cut from the left in 12, 9, 6 and 3 digit steps; "5000000000000"
			// gives "5" TRILLION.
			if (whole.length() > 12) {
				j = whole.length() - 12;
				prompts.add(getPlayable(whole.substring(0, j), full, gender));
				prompts.add(TRILLION);
				empty = false;
				// strip0 is applied to each remainder so groups made only of zeros drop out of the
				// length tests below.
				whole = strip0(whole.substring(j));
				// An exact trillion with no fraction is done here; the lower scales have no such
				// early return and rely on strip0 leaving an empty string.
				if (whole.length() == 0 && !decimal)
					return prompts;
			}

			if (whole.length() > 9) {
				j = whole.length() - 9;
				prompts.add(getPlayable(whole.substring(0, j), full, gender));
				prompts.add(BILLION);
				empty = false;
				whole = strip0(whole.substring(j));
			}

			if (whole.length() > 6) {
				j = whole.length() - 6;
				prompts.add(getPlayable(whole.substring(0, j), full, gender));
				prompts.add(MILLION);
				empty = false;
				whole = strip0(whole.substring(j));
			}

			if (whole.length() > 3) {
				j = whole.length() - 3;
				// A leading "1" before thousands or hundreds uses SERIBU or SERATUS, matching the
				// numeric form above.
				if( "1".equals(whole.substring( 0, j ))) {
					prompts.add(SERIBU);
				} else {
					prompts.add(getPlayable(whole.substring(0, j), full, gender));
					prompts.add(THOUSAND);
				}
				empty = false;
				whole = strip0(whole.substring(j));
			}

			if (whole.length() > 2) {
				j = whole.length() - 2;
				if( "1".equals(whole.substring( 0, j ))) {
					prompts.add(SERATUS);
				} else {
					prompts.add(getPlayable(whole.substring(0, j), full, gender));
					prompts.add(HUNDRED);
				}
				empty = false;
				whole = strip0(whole.substring(j));
			}

			// Two digits left: 20-99 adds the tens word and leaves the units, while 10-19 uses one
			// TEENS prompt, indexed by the units digit.
			if (whole.length() == 2) {
				int num = whole.charAt(0) - '0';
				if (num >= 2) {
					prompts.add(TENS[num]);
					empty = false;
					whole = whole.substring(1);
				} else if (num == 0) {
					whole = whole.substring(1);
				} else {
					num = whole.charAt(1) - '0';
					prompts.add(TEENS[num]);
					empty = false;
					whole = "";
				}
			}

			if (whole.length() == 1) {
				if (whole.charAt(0) != '0')
					prompts.add(NUMBERS[whole.charAt(0) - '0']);
				else if (empty)
					prompts.add(NUMBERS[0]);
			}

			if (!decimal)
				return prompts;
		}

		// After a decimal point, or for the short form, each character is spoken one at a time,
		// with POINT for '.'.
		while (i < cnum.length) {
			char c = cnum[i];
			if (c == '.') 
				prompts.add( POINT );
			else {
				prompts.add( NUMBERS[c - '0'] );
			}
			++i;
		}

		return prompts;
	}
}
