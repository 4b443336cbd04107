/*
 * Speaks a long or a numeric string as Russian cardinal prompts, in words or digit by digit.
 * getPlayable2 does the work: it splits the value into milliards, millions, thousands, hundreds
 * and a final part below 100, recursing for each group count. It picks each unit word's form from
 * the count's last digits through isOneEnded, isTwoEnded and isThreeFourEnded. Thousand counts
 * ending in one or two are recursed with FOR_FEMALES_OF_ONE_TWO, so their last word becomes
 * NUMBER_RU_ODNA or NUMBER_RU_DVE. The String overload lets the parent answer first, then speaks
 * the integer part through the long overload and the fraction digit by digit.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * Russian number generator.
 */
public class RUNumberGenerator extends NumberGenerator
{
	static Log log = Log.getLog("PROMPT_MGR");

	/**
	 * RU doesn't use casing, so nCase is ignored.
	 */
	@Override
	protected Playable getPlayable(long num, boolean full, int gender, int nCase)
	{
		return getPlayable(num, full, gender);
	}

	/**
	 * RU doesn't use casing, so nCase is ignored.
	 */
	@Override
	protected Playable getPlayable(String snum, boolean full, int gender, int nCase) throws InvalidPromptArgumentException
	{
		return getPlayable(snum, full, gender);
	}

	@Override
	protected Playable getPlayable(long num, boolean full, int gender)
	{
		return getPlayable2(num, full, gender, FOR_ANOTHER_CONTEXT);
	}

	// preceeding selects the feminine forms of one and two, used in front of thousands.
	private Playable getPlayable2(long num, boolean full, int gender, short preceeding)
	{
		long n = num;

		if (log.isEnabled(Log.XDEBUG4))
		{
			log.debug("$#$ Russian getPlayable(num=" + num + ", boolean=" + full + ", gender=" + gender + ", preceeding=" + preceeding + ")");
		}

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

			// Milliard counts above 1000 throw NumberFormatException; e.g. 2 * 10^12 gives i =
			// 2000.
			long i = n / (1000000000);

			if (i > 1000L)
				throw new NumberFormatException("invalid number: " + num);

			if (i > 0)
			{
				prompts.add(getPlayable2(i, full, gender, FOR_ANOTHER_CONTEXT));
				// The unit form follows the count: 21 takes NUMBER_RU_MILLIARD, 22 to 24 take
				// NUMBER_RU_MILLIARDA, and 5, 11, 12 or 25 take NUMBER_RU_MILLIARDOV.
				if (isOneEnded(i))
				{
					prompts.add(NUMBER_RU_MILLIARD);
				}
				else
				{
					if (isTwoEnded(i) || isThreeFourEnded(i))
					{
						prompts.add(NUMBER_RU_MILLIARDA);
					}
					else
					{
						prompts.add(NUMBER_RU_MILLIARDOV);
					}
				}
				n %= (1000000000);

				if (n == 0)
					return prompts;
			}

			i = n / (1000000);

			if (i > 0)
			{
				prompts.add(getPlayable2(i, full, gender, FOR_ANOTHER_CONTEXT));
				if (isOneEnded(i))
				{
					prompts.add(NUMBER_RU_MILLION);
				}
				else
				{
					if (isTwoEnded(i) || isThreeFourEnded(i))
					{
						prompts.add(NUMBER_RU_MILLIONA);
					}
					else
					{
						prompts.add(NUMBER_RU_MILLIONOV);
					}
				}

				n %= (1000000);

				if (n == 0)
				{
					return prompts;
				}
			}

			i = n / (1000);

			if (i > 0)
			{
				if (isOneEnded(i))
				{
					// E.g. for 21,000 the count 21 is spoken with FOR_FEMALES_OF_ONE_TWO as
					// NUMBERS[20] then NUMBER_RU_ODNA, followed by NUMBER_RU_TYSYACHA. Counts
					// ending in 3 or 4 keep the ordinary number forms but share NUMBER_RU_TYSYACHI
					// with those ending in 2.
					prompts.add(getPlayable2(i, full, gender, FOR_FEMALES_OF_ONE_TWO));
					prompts.add(NUMBER_RU_TYSYACHA);
				}
				else
					if (isTwoEnded(i))
					{
						prompts.add(getPlayable2(i, full, gender, FOR_FEMALES_OF_ONE_TWO));
						prompts.add(NUMBER_RU_TYSYACHI);
					}
					else
						if (isThreeFourEnded(i))
						{
							prompts.add(getPlayable2(i, full, gender, FOR_ANOTHER_CONTEXT));
							prompts.add(NUMBER_RU_TYSYACHI);
						}
						else
						{
							prompts.add(getPlayable2(i, full, gender, FOR_ANOTHER_CONTEXT));
							prompts.add(NUMBER_RU_TYSYACH);
						}

				n %= 1000;

				if (n > 0)
					;
				else
					return prompts;
			}

			i = n / (100);

			if (i > 0)
			{
				// i is 1 to 9 here.
				prompts.add(RU_HUNDREDS[(int) i]);
				n %= 100;

				if (n > 0)
					;
				else
					return prompts;
			}

			if (n > 0)
			{
				// preceeding shapes only this final part below 100 in the current call, because
				// larger counts inside it were recursed with FOR_ANOTHER_CONTEXT. E.g. 22 gives
				// NUMBERS[20] then NUMBER_RU_DVE, and 2 gives NUMBER_RU_DVE alone.
				if (preceeding == FOR_FEMALES_OF_ONE_TWO)
				{
					if (isOneEnded(n))
					{
						if (n != 1)
						{
							prompts.add(NUMBERS[(int) (n) - 1]);
						}
						prompts.add(NUMBER_RU_ODNA);
					}
					else
						if (isTwoEnded(n))
						{
							if (n!=2)
							{
								prompts.add(NUMBERS[(int) (n) - 2]);
							}
							prompts.add(NUMBER_RU_DVE);
						}
						else
						{
							prompts.add(NUMBERS[(int) (n)]);
						}
				}
				else
				{
					prompts.add(NUMBERS[(int) (n)]);
				}
			}

			return prompts;
		}
		else
		{
			if (n == 0)
			{
				return ZERO;
			}

			ConcatenatedPrompt prompts = new ConcatenatedPrompt();

			if (n < 0)
			{
				prompts.add(NEGATIVE);
				n = Math.abs(n);
			}

			// Digit mode speaks every '0' as ZERO, as it does a zero value.
			char[] cnum = String.valueOf(n).toCharArray();
			for (int i = 0; i < cnum.length; i++)
			{
				char c = cnum[i];
				prompts.add(((c == '0') ? ZERO : NUMBERS[c - '0']));
			}

			return prompts;
		}
	}

	/**
	 * True when the last digit is 1 but the last two digits are not 11; e.g. 1, 21 and 101 give
	 * true, while 11 and 111 give false.
	 */
	private boolean isOneEnded(long i)
	{
		if ((i % 10) == 1)
		{
			if ((i % 100) != 11)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * True when the last digit is 2 but the last two digits are not 12; e.g. 22 gives true and 112
	 * gives false.
	 */
	private boolean isTwoEnded(long i)
	{
		if ((i % 10) == 2)
		{
			if ((i % 100) != 12)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * True for last digits 3 or 4 unless the last two digits are 13 or 14; e.g. 24 gives true and
	 * 114 gives false.
	 */
	private boolean isThreeFourEnded(long i)
	{
		long lastDigit = i % 10;
		long lastTwoDigits = i % 100;

		if (((lastDigit == 3) || (lastDigit == 4)) && ((lastTwoDigits != 13) && (lastTwoDigits != 14)))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	protected Playable getPlayable(String snum, boolean full, int gender) throws InvalidPromptArgumentException
	{
		Playable p = super.getPlayable(snum, full, gender);
		if (p != null)
		{
			return p;
		}

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		char[] cnum = snum.toCharArray();
		int i = 0;
		long wholeNumber = 0l;

		// The sign is spoken once here, so whole excludes it.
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
				log.debug("RUSSIAN whole " + whole);
				i = j;
			}

			// At most 15 integer digits are accepted; Long.parseLong throws NumberFormatException
			// on a non-digit or an empty integer part, as in ".5".
			if (whole.length() > 15)
			{
				throw new NumberFormatException("invalid number: " + snum);
			}

			wholeNumber = Long.parseLong(whole);
			log.debug("RUSSIAN wholeNumber " + wholeNumber);
			prompts.add(getPlayable(wholeNumber, full, gender));
			if (decimal)
				;
			else
			{
				log.debug("RUSSIAN no decimal ");
				return prompts;
			}

			// i starts on '.', so this speaks POINT and then the fraction digits; here '0' is
			// spoken as NUMBERS[0], not ZERO as in digit mode.
			for (; i < cnum.length; i++)
			{
				char c = cnum[i];
				if (c == '.')
					prompts.add(POINT);
				else
					prompts.add(NUMBERS[c - '0']);
			}

			return prompts;
		}
		else
		{
			// Digit mode speaks every character after the sign, with '.' spoken as POINT.
			for (; i < cnum.length; i++)
			{
				char c = cnum[i];
				if (c == '.')
					prompts.add(POINT);
				else
					prompts.add(((c == '0') ? ZERO : NUMBERS[c - '0']));
			}

			return prompts;
		}
	}
}
