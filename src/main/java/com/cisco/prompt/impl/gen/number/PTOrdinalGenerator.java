/*
 * Speaks a long as an ordinal, returning the parent class's result when it is non-null. Otherwise
 * trillions, billions and millions are each spoken as a cardinal count (GeneratedNumber) followed
 * by a singular unit word. The part below a million is then split into thousands, hundreds and
 * tens-and-units parts, and each part is drawn from ordinal tables chosen by gender.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * PT ordinal generator.
 */
public class PTOrdinalGenerator extends OrdinalGenerator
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
			// The count before each large unit is spoken as a cardinal.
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

		// num is below a million here, so the int casts keep its value. E.g. 12,345 gives
		// numThousExp 12000, numHdredsExp 12300 and numTensAndUnits 45, so the hundreds part
		// passed on is 300.
		int numThousExp = (int) (num / 1000 * 1000);
		int numHdredsExp = (int) (num / 100 * 100);
		int numTensAndUnits = (int) (num - numHdredsExp);

		if (numThousExp > 0)
		{
			prompts.add(genThousOrd(numThousExp, gender));
		}

		if ((numHdredsExp - numThousExp) > 0)
		{
			prompts.add(genHundsOrd((numHdredsExp - numThousExp), gender));
		}

		if (numTensAndUnits > 0)
		{
			prompts.add(genTensAndUnitsOrd(numTensAndUnits, gender));
		}

		return prompts;
	}

	/**
	 * num is 1 to 99 and indexes the table directly; a gender other than MASCULIN, NEUTER or
	 * FEMININ yields an empty prompt.
	 */
	private Playable genTensAndUnitsOrd(long num, int gender)
	{
		if ((gender == MASCULIN) || (gender == NEUTER))
		{
			return ORDINALS[(int) num];
		}
		else
			if (gender == FEMININ)
			{
				return ORDINALS_F[(int) num];
			}
			else
			{
				return EmptyPrompt.prompt;
			}
	}

	/**
	 * One thousand is just the thousandth word, and other counts prefix the cardinal, e.g. 12000
	 * gives GeneratedNumber(12) then THOUSANDTH. A gender other than the three known ones adds no
	 * thousandth word.
	 */
	private Playable genThousOrd(long num, int gender)
	{
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		long numThous = num / 1000;

		if (numThous == 1)
		{
			if ((gender == MASCULIN) || (gender == NEUTER))
			{
				prompts.add(THOUSANDTH);
			}
			else
				if (gender == FEMININ)
				{
					prompts.add(THOUSANDTH_F);
				}
		}
		else
		{
			prompts.add(new GeneratedNumber(numThous, gender));
			if ((gender == MASCULIN) || (gender == NEUTER))
			{
				prompts.add(THOUSANDTH);
			}
			else
				if (gender == FEMININ)
				{
					prompts.add(THOUSANDTH_F);
				}
		}

		return prompts;
	}

	/**
	 * num is whole hundreds from 100 to 900, so numHdreds indexes 1 to 9.
	 */
	private Playable genHundsOrd(long num, int gender)
	{
		int numHdreds = (int) (num / 100);

		if ((gender == MASCULIN) || (gender == NEUTER))
		{
			return HUNDREDS_ORDINALS[numHdreds];
		}
		else
			if (gender == FEMININ)
			{
				return HUNDREDS_ORDINALS_F[numHdreds];
			}
			else
			{
				return EmptyPrompt.prompt;
			}
	}
}
