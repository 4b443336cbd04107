package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**<p>
 * This is the implementation of the number generator for Norwegian language.  
 * Currently, only the cardinal form is supported here.
 * </p>
 */
public class NONumberGenerator extends NumberGenerator {
	static Log log = Log.getLog("PROMPT_MGR");

	// Number constants...
	private static final int NUM_HUNDRED = 100;
	private static final int NUM_THOUSAND = 1000;
	private static final int NUM_MILLION = 1000000;
	private static final int NUM_BILLION = 1000 * NUM_MILLION;
	private static final long NUM_TRILLION = 1000L * NUM_BILLION;
	/**
	 * This is instance state set during each full-form call, so one instance must not run two such
	 * calls at once.
	 */
	boolean and_flag=false;

	/**
	 * Gets the playable object used to play a number.
	 * 
	 * @param num the long value of the number to play
	 * @param full true if speaking a formal number; false otherwise. Full numbers are pronounced in a probably >non-prompt< dependent way 
	 * (e.g., spoken like "seventy-five"), and tend to be used in speech. Shortened numbers are pronounced as they would be if read aloud 
	 * (e.g., "seven five"), and tend to be used when identifiers are being spoken.
	 * @param gender the gender of the number being played (usually the gender of the object being enumerated)
	 * @param case_n the grammatical case of the number (see the <code>CASE_*</code> constants)
	 * @return the <code>Playable</code> that will play the input number
	 */
	@Override
	protected Playable getPlayable( long num, final boolean full, final int gender, final int case_n ) {
		// The case is ignored; Norwegian numbers here vary only by the full/short form.
		return getPlayable( num, full, gender );
	}

	/**
	 * Gets the playable object used to play a number.
	 * 
	 * @param snum the string value of the number to play
	 * @param full true if speaking a formal number; false otherwise. Full numbers are pronounced in a probably >non-prompt< dependent 
	 * way (e.g., spoken like "seventy-five"), and tend to be used in speech. Shortened numbers are pronounced as they would be if read 
	 * aloud (e.g., "seven five"), and tend to be used when identifiers are being spoken.
	 * @param gender the gender of the number being played (usually the gender of the object being enumerated)
	 * @param case_n the grammatical case of the number (see the <code>CASE_*</code> constants)
	 * @return the <code>Playable</code> that will play the input number
	 * @throws InvalidPromptArgumentException if the argument is not a number or if there is no playable mapping for the given input
	 */
	@Override
	protected Playable getPlayable( final String snum, final boolean full, final int gender, final int case_n )
	throws InvalidPromptArgumentException {
		return getPlayable( snum, full, gender );
	}
	
	/**
	 * get the Playable object used to play number, normally the gender that this number is used in.
	 * 
	 * @param num the long value of the number to play
	 * @param full true if speaking a formal number. Full numbers are pronounced in a probably >non-prompt< dependent way (e.g., spoken 
	 * like "seventy-five"), and tend to be used in speech. Shortened numbers are pronounced as they would be if read aloud (e.g., "seven 
	 * five"), and tend to be used to speak identifiers.
	 * @param gender the gender that this number is in.
	 * @return The Playable that will play the input number
	 */
	@Override
	protected Playable getPlayable( long num, final boolean full, final int gender ) {
		if (full) {
			if( num == 0 )
				return NUMBERS[0];
			final long original = num;
			// the "and" before the last part only applies within the current number
			and_flag=false;
			ConcatenatedPrompt prompts = new ConcatenatedPrompt();
			if (num < 0) {
				prompts.add( NEGATIVE );
				num = Math.abs(num);
			}

			// Handle trillions
			long i = num / NUM_TRILLION;
			if (i > 1000)
				throw new NumberFormatException( "invalid number: " + original );
			if (i > 0) {
				prompts.add( getPlayable( i, full, gender ));
				if( i == 1 ) prompts.add( TRILLION );
				else  prompts.add( TRILLIONS );
				num %= NUM_TRILLION;
				// After a scale with a nonzero remainder, the final part below 100 is preceded by
				// AND; 1005 gives ONE_N, THOUSAND, AND, 5.
				if( num <=0 ){
					return prompts;
				}
				else {
					and_flag=true;
				}
			}

			// Handle billions
			i = num / NUM_BILLION;
			if (i > 0) {
				prompts.add( getPlayable( i, full, gender ));
				if( i == 1 ) prompts.add( BILLION );
				else prompts.add( BILLIONS );
				num %= NUM_BILLION;
				if( num <=0 ){
					return prompts;
				}
				else {
					and_flag=true;
				}
			}

			// Handle millions
			i = num / NUM_MILLION;
			if (i > 0) {
				prompts.add( getPlayable( i, full, gender ));
				if( i == 1 ) prompts.add( MILLION );
				else prompts.add( MILLIONS );
				num %= NUM_MILLION;
				if( num <= 0 ){
					return prompts;
				} 
				else {
					and_flag=true;
				}
			}

			// Handle thousands
			i = num / NUM_THOUSAND;
			if (i > 0) {
				// Exactly one thousand or one hundred uses the neuter ONE_N instead of the count.
				if( i == 1 ) prompts.add( ONE_N );	// use the neuter form of 'one'
				else prompts.add( getPlayable( i, full, gender ));
				prompts.add( THOUSAND );
				num %= NUM_THOUSAND;
				if( num <= 0 ){
					return prompts;
				} 
				else {
					and_flag=true;
				}
			}

			// Handle hundreds
			i = num / NUM_HUNDRED;
			if (i > 0) {
				num %= NUM_HUNDRED;
				if( i == 1 ) prompts.add( ONE_N );	// use the neuter form of 'one'
				else prompts.add( getPlayable( i, full, gender ));
				prompts.add( HUNDRED );
				if( num <= 0 ){
					return prompts;
				}
				else {
					and_flag=true;
				}
			}

			// NUMBERS must cover 1 to 99, since the value below 100 is played as a single prompt.
			if( num > 0 ) {
				if( and_flag ) {
					log.debug("Norwegian:going to add -AND- after number"+(int)original);
					prompts.add( AND );
				}
				prompts.add( NUMBERS[(int) num] );
			}

			return prompts;
		}

		/*
		 * The non-full number form: each digit is spoken separately.
		 */
		if (num == 0)
			return ZERO;
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		if (num < 0) {
			prompts.add( NEGATIVE );
			num = Math.abs(num);
		}
		char[] cnum = String.valueOf(num).toCharArray();
		for (int i = 0;i < cnum.length;i++) {
			char c = cnum[i];
			prompts.add( c == '0' ? ZERO : NUMBERS[c - '0'] );
		}

		return prompts;
	}

	/**
	 * Gets the playable object used to play number, normally the gender that this number is used in.
	 * 
	 * @param snum the string value of the number to play
	 * @param full true if speaking a formal number. Full numbers are pronounced in a probably >non-prompt< dependent way
	 *            (e.g., spoken like "seventy-five"), and tend to be used in speech. Shortened numbers are pronounced as
	 *            they would be if read aloud (e.g., "seven five"), and tend to be used when identifiers are being
	 *            spoken.
	 * @param gender the gender that this number is in.
	 * @return the Playable that will play the input number
	 * @throws InvalidPromptArgumentException if the argument is not a number or if there is no Playable mapping for the given input
	 */
	@Override
	protected Playable getPlayable( final String snum, final boolean full,final  int gender)
	throws InvalidPromptArgumentException {
		int i;
		Playable p = super.getPlayable( snum, full, gender );
		if ( p != null)
			return p;
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		char[] cnum = snum.toCharArray();
		i = 0;
		
		if( cnum[0] == '-' ) {
			prompts.add( NEGATIVE );
			i++;
		}
		if (full) {
			int j = snum.indexOf( '.' );
			String whole;
			boolean decimal = true;
			if (j == -1) {
				whole = i == 0 ? snum : snum.substring(i);
				decimal = false;
				i = cnum.length;
			} else {
				whole = snum.substring(i, j);
				i = j;
			}

			if (whole.length() > 15)
				throw new NumberFormatException( "invalid number: " + snum );
			// The whole part is parsed with Long.valueOf, so a non-digit or an empty whole part
			// throws NumberFormatException.
			Long lhs = Long.valueOf(whole);
			prompts.add( getPlayable( lhs.longValue(), full, gender ));

			if( !decimal ) return prompts;
		}

		// The fraction digits, or all digits in the short form, are spoken one at a time with
		// POINT for '.'.
		while (i < cnum.length) {
			char c = cnum[i];
			if (c == '.') 
				prompts.add( POINT );
			else 
				prompts.add( c == '0' ? ZERO : NUMBERS[c - '0'] );
			++i;
		}
		return prompts;
	}
}
