/*
 * Turns a long or a numeric string into a sequence of prompts, read either as a full number or
 * digit by digit. In full mode the long is split from the top into groups of 10^12, 10^8, 10^4,
 * 1000 and 100. Each group's count is rendered by a recursive call and followed by its unit
 * prompt, and the tail under 100 comes from the number tables. The string form first defers to the
 * parent, then speaks the whole part as a number and any fraction digit by digit.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class TWNumberGenerator extends NumberGenerator {
	/**
	 * {@inheritDoc}
	 */
	protected Playable getPlayable(long num, boolean full, int gender, int nCase) {
		// nCase is dropped, so these overloads give the same result as the three-argument versions
		// they delegate to.
		return this.getPlayable(num, full, gender);
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Playable getPlayable(String snum, boolean full, int gender, int nCase) throws InvalidPromptArgumentException {
		return this.getPlayable(snum, full, gender);
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Playable getPlayable(long num, boolean full, int gender) {
		long n = num;
		
		if (full) {
			/*
			 * 0
			 */
			if (n == 0)
				return NUMBERS[0];
			
			ConcatenatedPrompt prompts = new ConcatenatedPrompt();
			
			/*
			 * [-]
			 * [[1000]bn]
			 * [[0]000000000000]1
			 */
			if (n < 0) {
				prompts.add(NEGATIVE);
				n = Math.abs(n);
			}
			
			long i = n / 1000000000000L;
			// At most 1000 trillions are accepted; the string form's 15-character cap keeps this
			// count at 999 or below.
			if (i > 1000)
				throw new NumberFormatException("invalid number: " + num);
			
			if (i > 0) {
				prompts.add(this.getPlayable(i, full, gender));
				prompts.add(TRILLION);
				
				n %= 1000000000000L;
					
				if (n <= 0)
					return prompts;
				
				// A remainder of 1 to 19 ends the number with a CN_TENS_UNITS entry instead of
				// descending further, e.g. 10^12 + 7 gives count 1, TRILLION, then entry 7.
				if (n <= 19) {
					prompts.add(CN_TENS_UNITS[(int)n]);
					
					return prompts;
				}
			}
			/*
			 * [[100]000b]00000001
			 */
			i = n / 100000000L;
			if (i > 0) {
				prompts.add(this.getPlayable(i, full, gender));
				prompts.add(UNITS_100M);
				
				n %= 100000000L;
				
				if (n <= 0)
					return prompts;
				
				if (n <= 19) {
					prompts.add(CN_TENS_UNITS[(int)n]);
					
					return prompts;
				}
			}
			
			/*
			 * [[100]0}[0/10]000]1
			 */
			i = n / 10000L;
			// Example 12345: there is no trillion or 10^8 group, so the count is 1 with UNITS_10K,
			// leaving 2345 for the thousand step.
			if (i > 0) {
				prompts.add(this.getPlayable(i, full, gender));
				prompts.add(UNITS_10K);
				
				n %= 10000L;
					
				if (n <= 0)
					return prompts;
				
				if (n <= 19) {
					prompts.add(CN_TENS_UNITS[(int)n]);
					
					return prompts;
				}
			}
			
			/*
			 * [[1]{&}[0]00]1
			 */
			i = n / 1000L;
			if (i > 0) {
				prompts.add(this.getPlayable(i, full, gender));
				prompts.add(THOUSAND);
				
				n %= 1000L;
					
				if (n <= 0)
					return prompts;
				
				if (n <= 19) {
					prompts.add(CN_TENS_UNITS[(int)n]);
					
					return prompts;
				}
				
				// This happens only after a thousand group: a remainder of 20 to 99 means the
				// hundreds place is empty, so ZERO is spoken first, e.g. 1045 gives 1, THOUSAND,
				// ZERO, then NUMBERS[45].
				if (n <= 99)
					prompts.add(ZERO);
			}
			
			/*
			 * [[1]00]1
			 */
			i = n / 100L;
			if (i > 0) {
				prompts.add(this.getPlayable(i, full, gender));
				prompts.add(HUNDRED);
				n %= 100L;
				
				if (n <= 0)
					return prompts;
				
				if (n <= 19) {
					prompts.add(CN_TENS_UNITS[(int)n]);
					
					return prompts;
				}
			}
			
			/*
			 * 1
			 */
			if (n > 0)
				prompts.add(NUMBERS[(int)n]);
			
			return prompts;
		} else {
			/*
			 * O
			 */
			if (n == 0)
				return OH;
			
			ConcatenatedPrompt prompts = new ConcatenatedPrompt();
			
			/*
			 * [-]
			 * 1
			 */
			if (n < 0) {
				prompts.add(NEGATIVE);
				n = Math.abs(n);
			}
			
			// In non-full mode each decimal digit of the magnitude is spoken alone, with zero as
			// OH, e.g. -105 gives NEGATIVE, 1, OH, 5.
			char[] cnum = String.valueOf(n).toCharArray();
			
			for (int i = 0; i < cnum.length; i++) {
				char c = cnum[i];
				
				prompts.add((c == '0') ? OH : NUMBERS[(int)(c - '0')]);
			}
			
			return prompts;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Playable getPlayable(String snum, boolean full, int gender) throws InvalidPromptArgumentException {
		// A non-null result from the parent wins; only otherwise is the string parsed here.
		Playable p = super.getPlayable(snum, full, gender);
		if (p != null)
			return p;
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		
		char[] cnum = snum.toCharArray();
		
		int i = 0;
		
		/*
		 * [-]
		 */
		if (cnum[0] == '-') {
			prompts.add(NEGATIVE);
			i++;
		}
		
		/*
		 * [.1]
		 * 1
		 */
		if (full) {
			// The text between the sign and the first dot is spoken as a number, e.g. "-12.05"
			// gives NEGATIVE, 12 as a number, then POINT, OH, 5 from the loop below.
			int dot = snum.indexOf('.');
			
			boolean decimal = true;
			
			String whole;
			
			if (dot == -1) {
				whole = (i == 0) ? snum : snum.substring(i);
				
				// Without a dot the index moves past the end, so the digit loop adds nothing.
				i = cnum.length;
				
				decimal = false;
			} else {
				whole = snum.substring(i, dot);
				
				i = dot;
			}
			
			// The 15-character limit keeps the value below 10^15. An empty whole part, as in ".5",
			// makes Long.valueOf throw NumberFormatException.
			if (whole.length() > 15)
				throw new NumberFormatException("invalid number: " + snum);
			
			Long lhs = Long.valueOf(whole);
			
			prompts.add(this.getPlayable(lhs.longValue(), full, gender));
			
			if (!decimal)
				return prompts;
		}
		
		// In full mode this starts at the dot, which adds POINT; otherwise it starts just after
		// any sign.
		for (; i < cnum.length; i++) {
			char c = cnum[i];
			
			if (c == '.') {
				/*
				 * point
				 */
				prompts.add(POINT);
			} else {
				prompts.add((c == '0') ? OH : NUMBERS[(int)(c - '0')]);
			}
		}
		
		return prompts;
	}
}
