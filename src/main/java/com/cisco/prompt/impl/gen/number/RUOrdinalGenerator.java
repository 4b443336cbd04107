/*
 * Speaks a long as a Russian ordinal, returning the parent class's result when it is non-null.
 * Trillions, billions and millions are each spoken as a cardinal count (GeneratedNumber) plus a
 * singular unit word. A remainder of 100 or less comes from an ordinal table chosen by gender. A
 * larger remainder is spoken as a cardinal prefix followed by an ordinal ending.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * Russian ordinal generator.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_INTEGER_MULTIPLY_CAST_TO_LONG")
public class RUOrdinalGenerator extends OrdinalGenerator
{
	static Log log = Log.getLog("PROMPT_MGR");
	private static final int NUM_HUNDRED = 100;
	private static final int NUM_THOUSAND = 1000;
	private static final int NUM_MILLION = 1000000;
	private static final int NUM_BILLION = 1000000000;
	private static final long NUM_TRILLION = 1000000000000L;

	@Override
	protected Playable getPlayable(long num, int gender) throws InvalidPromptArgumentException
	{
		Playable p = super.getPlayable(num, gender);
		if (p != null)
		{
			return p;
		}

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		/*
		 * Trillion portion
		 */
		long i = num / (NUM_TRILLION);

		// Trillion counts above 1000 throw NumberFormatException.
		if (i > 1000L)
			throw new NumberFormatException("invalid number: " + num);

		if (i > 0)
		{
			log.debug("TRILLION  " + i);
			// Large unit counts are spoken as cardinals, with no Russian plural forms on the unit
			// word.
			prompts.add(new GeneratedNumber(i, gender));
			prompts.add(TRILLION);
			num %= (NUM_TRILLION);

			if (num == 0)
				return prompts;
		}

		/*
		 * Billion portion
		 */
		i = num / (NUM_BILLION);

		if (i > 0)
		{
			log.debug("BILLION  " + i);
			prompts.add(new GeneratedNumber(i, gender));
			prompts.add(BILLION);
			log.debug("BILLION word added  " + num);
			num %= (NUM_BILLION);

			if (num == 0)
				return prompts;
		}

		/*
		 * Million portion
		 */
		i = num / NUM_MILLION;

		if (i > 0)
		{
			log.debug("MILLION  " + i);

			prompts.add(new GeneratedNumber(i, gender));
			prompts.add(MILLION);
			log.debug("MILLION word added  " + num);

			num %= (NUM_MILLION);
			if (num == 0)
			{
				return prompts;
			}
		}

		// Genders other than MASCULIN and FEMININ use ORDINALS.
		if (num <= 100)
		{
			if (gender == MASCULIN)
				prompts.add(ORDINALS_M[(int) num]);
			else
				if (gender == FEMININ)
					prompts.add(ORDINALS_F[(int) num]);
				else
					if (gender == NEUTER)
						prompts.add(ORDINALS[(int) num]);
					else
						prompts.add(ORDINALS[(int) num]);
		}
		else
		{
			// A value ending in zero that is exact thousands gives a count plus THOUSANDTH, e.g.
			// 3,000 gives GeneratedNumber(3), THOUSANDTH. Otherwise the thousands go out as one
			// cardinal and exact hundreds give a count plus HUNDREDTH: 1,500 gives
			// GeneratedNumber(1000), GeneratedNumber(5), HUNDREDTH, while 2,340 gives
			// GeneratedNumber(2000), GeneratedNumber(300), ORDINALS[40].
			int mod10 = (int) (num % 10);

			if (mod10 == 0)
			{
				int mod1000 = (int) (num % 1000);

				if (mod1000 == 0)
				{
					// num is below a million here, so casting it to int before dividing keeps its
					// value.
					prompts.add(new GeneratedNumber((int) num / 1000, gender));
					prompts.add(THOUSANDTH);
					return prompts;
				}

				if (num > 1000)
				{
					long n = (long) (num / 1000) * 1000;
					num = num - n;
					prompts.add(new GeneratedNumber(n, gender));
				}

				int mod100 = (int) (num % 100);

				if (mod100 == 0)
				{
					prompts.add(new GeneratedNumber((int) num / 100, gender));
					prompts.add(HUNDREDTH);
					return prompts;
				}

				if (num > 100)
				{
					prompts.add(new GeneratedNumber((int) (num / 100) * 100, gender));
				}

				// The last two digits use ORDINALS here, whatever the gender.
				prompts.add(ORDINALS[mod100]);

				return prompts;
			}

			// For a value ending in a nonzero digit, everything above the last two digits is one
			// cardinal and the last two digits are an ordinal; e.g. 1,245 gives
			// GeneratedNumber(1200) then ORDINALS[45] for MASCULIN.
			long m = (long) (num / 100) * 100;
			int t = (int) (num - m);

			prompts.add(new GeneratedNumber(m, gender));
			if (gender == MASCULIN)
			{
				prompts.add(ORDINALS[t]);
			}
			else
				if (gender == FEMININ)
				{
					prompts.add(ORDINALS_F[t]);
				}
				else
				{
					prompts.add(ORDINALS[t]);
				}
		}

		return prompts;
	}
}
