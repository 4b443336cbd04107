package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * Generates Malay ordinal numbers.
 */
public class MYOrdinalGenerator extends OrdinalGenerator {
	static Log log = Log.getLog("PROMPT_MGR");
	
	private static final int NUM_HUNDRED = 100;
	private static final int NUM_THOUSAND = 1000;
	private static final int NUM_MILLION = 1000000;
	private static final int NUM_BILLION = 1000 * NUM_MILLION;
	private static final long NUM_TRILLION = 1000L * NUM_BILLION;

	/**
	 * Gets the playable object used to play an ordinal value.
	 * 
	 * @param num the value of the number being played (i.e., 1 == first)
	 * @param gender the gender of the number being played (usually the gender of the object being ranked)
	 * @return the <code>Playable</code> that will play the input ordinal
	 * @throws InvalidPromptArgumentException if the argument is not a number or if there is no <code>Playable</code>
	 *             mapping for the given input
	 */
	@Override
	protected Playable getPlayable(long num, final int gender) throws InvalidPromptArgumentException {		
		// The base class handles the values it maps directly; only the rest is built from scale
		// words here.
		Playable p = super.getPlayable(num, gender);
		if (p != null)
			return p;

		ConcatenatedPrompt prompts = new ConcatenatedPrompt();

		// Handle trillions
		long i = num / NUM_TRILLION;
		// More than 1000 trillion is rejected, matching the cardinal generator.
		if (i > 1000)
			throw new NumberFormatException("invalid number: " + num);
		if (i > 0) {
			MYOrdinalGenerator.log.debug( "TRILLION  " + i );
			// Each scale count is itself spoken as an ordinal by recursion before the scale word.
			prompts.add(getPlayable(i, gender));
			prompts.add(TRILLION);

			num %= NUM_TRILLION;
			if (num == 0)
				return prompts;
		}

		// Handle billions
		i = num / NUM_BILLION;
		if (i > 0) {
			MYOrdinalGenerator.log.debug( "BILLION  " + i );
			prompts.add(getPlayable(i, gender));
			prompts.add(BILLION);
			MYOrdinalGenerator.log.debug( "BILLION word added  " + num );

			num %= NUM_BILLION;
			if (num == 0)
				return prompts;
		}

		// Handle millions
		i = num / NUM_MILLION;
		if (i > 0) {
			MYOrdinalGenerator.log.debug( "MILLION  " + i );
			prompts.add(getPlayable(i, gender));
			prompts.add(MILLION);
			MYOrdinalGenerator.log.debug( "MILLION word added  " + num );

			num %= NUM_MILLION;
			if (num == 0)
				return prompts;
		}

		// Handle thousands
		int n = (int) (num / NUM_THOUSAND);
		if (n > 0) {
			i = n / NUM_HUNDRED;
			if (i > 0) {
				// For a count of 100 or more thousands, the hundreds part uses HUNDREDTH or
				// ORDINALS plus HUNDRED, and any remainder under 100 is played as a cardinal
				// GeneratedNumber; 250000 gives ORDINALS[2], HUNDRED, 50, THOUSAND.
				if (i == 1)
					prompts.add( HUNDREDTH );
				else {
					prompts.add( ORDINALS[(int) i] );
					prompts.add( HUNDRED );
				}
	
				int mod100 = n % NUM_HUNDRED;
				if (mod100 > 0)
					prompts.add(new GeneratedNumber(mod100, gender));
				prompts.add( THOUSAND );
			} else {
				i = n;
				if( i == 1 )
					prompts.add( THOUSANDTH );
				else {
					prompts.add( ORDINALS[(int) i] );
					prompts.add( THOUSAND );
				}
			}

			// The part below a thousand is played as a cardinal, not as an ordinal.
			int mod1000 = (int) (num % NUM_THOUSAND);
			if (mod1000 > 0)
				prompts.add(new GeneratedNumber(mod1000, gender));
			return prompts;
		}

		// Handle hundreds
		n = (int) (num / NUM_HUNDRED);
		if (n > 0) {
			i = n;
			if( i == 1 )
				prompts.add( HUNDREDTH );
			else {
				prompts.add( ORDINALS[(int) i] );
				prompts.add( HUNDRED );
			}
			int mod100 = (int) (num % NUM_HUNDRED);
			if (mod100 > 0)
				prompts.add(new GeneratedNumber(mod100, gender));
			return prompts;
		}

		// The remaining num is below 100, so ORDINALS needs an entry for every value up to 99.
		n = (int) num;
		prompts.add( ORDINALS[n] );
		return prompts;
	}
}
