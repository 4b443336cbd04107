/*
 * Speaks a long or a numeric string as a sequence of prerecorded prompts, either as words or digit
 * by digit. In word mode the long overload takes trillions, billions, millions, thousands and
 * hundreds from the largest down, recursing with MASCULIN for each group count and inserting AND
 * where the rules below call for it. The String overload first lets the parent class answer, then
 * speaks the part before '.' through the long overload and the rest digit by digit. The overloads
 * taking nCase drop it and forward.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * PT number generator.
 */
public class PTNumberGenerator extends NumberGenerator
{
	static Log log = Log.getLog("PROMPT_MGR");

	private static final int NUM_HUNDRED = 100;
	private static final int NUM_THOUSAND = 1000;
	private static final int NUM_MILLION = 1000000;
	private static final int NUM_BILLION = 1000000000;
	private static final long NUM_TRILLION = 1000000000000L;

	/**
	 * PT doesn't use casing, so nCase is ignored.
	 */
	@Override
	protected Playable getPlayable(long num, boolean full, int gender, int nCase)
	{
		return getPlayable(num, full, gender);
	}

	/**
	 * PT doesn't use casing, so nCase is ignored.
	 */
	@Override
	protected Playable getPlayable(String snum, boolean full, int gender, int nCase) throws InvalidPromptArgumentException
	{
		return getPlayable(snum, full, gender);
	}

	@Override
	protected Playable getPlayable(long num, boolean full, int gender)
	{
		long n = num;

		if (full)
		{
			if (n == 0)
			{
				return NUMBERS[0];
			}

			ConcatenatedPrompt prompts = new ConcatenatedPrompt();

			if (n < 0)
			{
				prompts.add(NEGATIVE);
				n = Math.abs(n);
			}

			// Trillion counts above 1000 throw NumberFormatException; e.g. 2 * 10^15 gives i =
			// 2000.
			long i = n / (NUM_TRILLION);

			if (i > 1000L)
				throw new NumberFormatException("invalid number: " + num);

			if (i > 0)
			{
				// Group counts are always spoken in the masculine form, so gender only reaches the
				// final part below 100.
				prompts.add(getPlayable(i, full, MASCULIN));
				if (i == 1)
					prompts.add(TRILLION);
				else
					prompts.add(TRILLIONS);
				n %= (NUM_TRILLION);

				// After trillions or billions, AND is added only when the remainder is a single
				// nonzero group of whole hundreds (see isAndNeeded).
				if (n == 0)
					return prompts;
				else if (isAndNeeded(n, NUM_BILLION))
					prompts.add(AND);
			}

			i = n / (NUM_BILLION);

			if (i > 0)
			{
				prompts.add(getPlayable(i, full, MASCULIN));
				if (i == 1)
					prompts.add(BILLION);
				else
					prompts.add(BILLIONS);
				n %= (NUM_BILLION);

				if (n == 0)
					return prompts;
				else if (isAndNeeded(n, NUM_MILLION))
					prompts.add(AND);
			}

			i = n / (NUM_MILLION);

			if (i > 0)
			{
				prompts.add(getPlayable(i, full, MASCULIN));
				if (i == 1)
					prompts.add(MILLION);
				else
					prompts.add(MILLIONS);
				n %= (NUM_MILLION);

				if (n == 0)
					return prompts;
				// After millions, AND is always added before a nonzero remainder, unlike after the
				// two larger units.
				prompts.add(AND);
			}

			i = n / (NUM_THOUSAND);

			if (i > 0)
			{
				// A count of one is dropped, so 1,005 gives THOUSAND, AND, NUMBERS[5].
				if (i != 1)
					prompts.add(getPlayable(i, full, MASCULIN));
				prompts.add(THOUSAND);
				n %= (NUM_THOUSAND);

				if (n > 0)
				{
					prompts.add(AND);
					log.debug("PT::AND ADDED "+AND);
				}
				else
					return prompts;
			}

			i = n / (NUM_HUNDRED);

			if (i > 0)
			{
				n %= (NUM_HUNDRED);
				
				// An exact hundred uses HUNDRED, while 101 to 199 use HUNDREDS[1]; e.g. 150 gives
				// HUNDREDS[1] then NUMBERS[50], with no AND between them.
				if (i == 1 && n == 0)
				{
					prompts.add(HUNDRED);
					return prompts;
				}
				
				prompts.add(HUNDREDS[(int) i]);

				if (n > 0)
					;
				else
					return prompts;
			}

			// n is now 1 to 99, so it indexes NUMBERS or NUMBERS_F directly.
			if (n > 0)
			{
				if (gender == MASCULIN || gender == NEUTER)
				{
					prompts.add(NUMBERS[(int) (n)]);
				}
				else
				{
					// For a gender other than MASCULIN or NEUTER, values ending in 1 or 2 other
					// than 11 take NUMBERS_F; e.g. 21 and 12 use NUMBERS_F, while 11 and 13 use
					// NUMBERS.
					if ((n != 11) && (((n % 10) == 1) || ((n % 10) == 2)))
						prompts.add(NUMBERS_F[(int) (n)]);
					else
						prompts.add(NUMBERS[(int) (n)]);
				}
			}

			return prompts;
		}
		else
		{
			if (n == 0)
			{
				return OH;
			}

			ConcatenatedPrompt prompts = new ConcatenatedPrompt();

			if (n < 0)
			{
				prompts.add(NEGATIVE);
				n = Math.abs(n);
			}

			// Digit mode speaks each decimal digit, and every '0' is spoken as OH, as is a zero
			// value.
			char[] cnum = String.valueOf(n).toCharArray();
			for (int i = 0; i < cnum.length; i++)
			{
				char c = cnum[i];
				prompts.add(((c == '0') ? OH : NUMBERS[c - '0']));
			}

			return prompts;
		}
	}

	@Override
	protected Playable getPlayable(String snum, boolean full, int gender) throws InvalidPromptArgumentException
	{
		Playable p = super.getPlayable(snum, full, gender);
		// A non-null parent result is returned and no local parsing happens.
		if (p != null)
		{
			return p;
		}

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		char[] cnum = snum.toCharArray();
		Long lhs;
		int i = 0;

		// The sign is spoken once here, so whole excludes the '-' and the long overload gets a
		// non-negative value.
		if (cnum[0] == '-')
		{
			prompts.add(NEGATIVE);
			++i;
		}

		if (full)
		{
			int j = snum.indexOf('.');
			String whole;
			boolean decimal = true;
			if (j == -1)
			{
				whole = (i == 0 ? snum : snum.substring(i));
				i = cnum.length;
				decimal = false;
			}
			else
			{
				whole = snum.substring(i, j);
				i = j;
			}
			// At most 15 integer digits are accepted; Long.valueOf then throws
			// NumberFormatException on a non-digit or an empty integer part, as in ".5".
			if (whole.length() > 15)
			{
				throw new NumberFormatException("invalid number: " + snum);
			}
			lhs = Long.valueOf(whole);
			prompts.add(getPlayable(lhs.longValue(), full, gender));
			if (decimal)
				;
			else
				return prompts;
		}

		// In full mode i sits on '.', so this speaks POINT and then the fraction digits; in digit
		// mode it speaks every character after the sign. E.g. "-12.05" in full mode gives
		// NEGATIVE, NUMBERS[12], POINT, OH, NUMBERS[5].
		for (; i < cnum.length; i++)
		{
			char c = cnum[i];
			if (c == '.')
				prompts.add(POINT);
			else
				prompts.add(((c == '0') ? OH : NUMBERS[c - '0']));
		}

		return prompts;
	}

	/**
	 * True only when n has exactly one nonzero three-digit group and that group is whole hundreds;
	 * the loop leaves group holding the most significant group. E.g. 200,000 gives true, 250,000
	 * and 1,200 give false, and 5,000,000 gives false because 5 % 100 is not 0.
	 */
	private boolean isAndNeeded(long n, long startUnitToLookAhead)
	{
		int count = 0;
		long group = 0;

		if (n == 0)
		{
			return false;
		}

		do
		{
			group = n % 1000;
			if (group == 0)
				;
			else
				count++;

			n /= 1000;
		}
		while (n > 0);

		if (count != 1)
			return false;

		return group % 100 == 0;
	}
}
