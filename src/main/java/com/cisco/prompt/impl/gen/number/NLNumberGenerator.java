package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

/**
 * Generates Dutch cardinal numbers.
 */
public class NLNumberGenerator extends NumberGenerator
{
	// Number constants...
	private static final int NUM_TEN = 10;
	private static final int NUM_HUNDRED = 100;
	private static final int NUM_THOUSAND = 1000;
	private static final int NUM_MILLION = 1000000;
	private static final int NUM_BILLION = 1000 * NUM_MILLION;
	private static final long NUM_TRILLION = 1000L * NUM_BILLION;
	
	/**
	 * The neuter form of one is used only for exactly one hundred or one thousand.
	 */
	private static final Playable ALT_1 = new SystemPrompt( "gen\\number\\1_n", "Dutch 1 (neuter) used in hundreds and thousands" );

	/**
	 * Gets the playable object used to play a number.
	 * 
	 * @param num the long value of the number to play
	 * @param full true if speaking a formal number; false otherwise. Full numbers are pronounced in a probably >non-prompt< dependent 
	 * way (e.g., spoken like "seventy-five"), and tend to be used in speech. Shortened numbers are pronounced as they would be if read 
	 * aloud (e.g., "seven five"), and tend to be used to speak identifiers.
	 * @param gender the gender of the number being played (usually the gender of the object being enumerated)
	 * @param case_n the grammatical case of the number (see the <code>CASE_*</code> constants)
	 * @return the <code>Playable</code> that will play the input number
	 */
	@Override
	protected Playable getPlayable( long num, final boolean full, final int gender, final int case_n ) {
		// The case is ignored; Dutch numbers here vary only by the full/short form.
		return getPlayable( num, full, gender );
	}

	/**
	 * Gets the playable object used to play a number.
	 * 
	 * @param snum the string value of the number to play
	 * @param full true if speaking a formal number; false otherwise. Full numbers are pronounced in a probably >non-prompt< dependent 
	 * way (e.g., spoken like "seventy-five"), and tend to be used in speech. Shortened numbers are pronounced as they would be if read 
	 * aloud (e.g., "seven five"), and tend to be used to speak identifiers.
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
	 * get the Playable object used to play number
	 * 
	 * @param num the long value of the number to play
	 * @param full true if speaking a formal number. Full numbers are pronounced in a probably >non-prompt< dependent way (e.g., spoken 
	 * like "seventy-five"), and tend to be used in speech. Shortened numbers are pronounced as they would be if read aloud (e.g., "seven 
	 * five"), and tend to be used to speak identifiers.
	 * @param gender the default gender that this number is in.
	 * @return The Playable that will play the input number
	 */
	@Override
	protected Playable getPlayable( long num, final boolean full, final int gender )
	{
		if( full ){
			// Zero is returned directly because the scale steps below add nothing for it.
			if( num == 0 ) return NUMBERS[0];
			final long original = num;
			ConcatenatedPrompt prompts = new ConcatenatedPrompt();
			if( num < 0 ){
				prompts.add( NEGATIVE );
				num = Math.abs( num );
			}
		
			// Handle trillions
			long i = num / NUM_TRILLION;
			// The error message reports the original signed value, not the absolute value.
			if( i > 1000 ) throw new NumberFormatException( "invalid number: " + original );
			if( i > 0 ){
				prompts.add( getPlayable( i, full, gender ));
				// A count of one takes the singular scale word and any other count takes the
				// plural, so 1 million uses MILLION and 3 million uses MILLIONS.
				if( i == 1 ) prompts.add( TRILLION );
				else prompts.add( TRILLIONS );
				num %= NUM_TRILLION;
				if( num == 0 ){
					return prompts;
				}
			}
		
			// Handle billions
			i = num / NUM_BILLION;
			if( i > 0 ){
				prompts.add( getPlayable( i, full, gender ));
				if( i == 1 ) prompts.add( BILLION );
				else prompts.add( BILLIONS );
				num %= NUM_BILLION;
				if( num == 0 ){
					return prompts;
				}
			}
		
			// Handle millions
			i = num / NUM_MILLION;
			if( i > 0 ){
				prompts.add( getPlayable( i, full, gender ));
				if( i == 1 ) prompts.add( MILLION );
				else prompts.add( MILLIONS );
				num %= NUM_MILLION;
				if( num == 0 ){
					return prompts;
				}
			}

			// Handle thousands
			i = num / NUM_THOUSAND;
			// This step has no early return, so the hundreds and units steps below must add
			// nothing when the remainder is zero.
			if( i > 0 ){
				if( i == 1 ) prompts.add( ALT_1 );
				else prompts.add( getPlayable( i, full, gender ));
				prompts.add( THOUSAND );
				num %= NUM_THOUSAND;
			}
		
			// Handle hundreds
			i = num / NUM_HUNDRED;
			if( i > 0 ){
				num %= NUM_HUNDRED;
				if( i == 1 ) prompts.add( ALT_1 );
				else prompts.add( getPlayable( i, full, gender ));
				prompts.add( HUNDRED );
				if( num == 0 ){
					return prompts;
				}
			}
		
			// Dutch puts the units before the tens, joined by AND, so 45 plays 5, AND, 40; round
			// tens such as 40 play the tens word only.
			if( num >= 20 ){
				i = num / NUM_TEN;
				num %= NUM_TEN;
				if( num != 0 ){
					prompts.add( NUMBER[(int)num] );
					prompts.add( AND );
				}
				prompts.add( TENS[(int)i] );
			} else if( num >= 10 && num < 20 ){
				int n = (int) num - NUM_TEN;
				prompts.add( TEENS[n] );
			} else if( num > 0 ){
				// Units below 10 come from NUMBER, which is a different table from NUMBERS used
				// for digits.
				prompts.add( NUMBER[(int)num] );
			}
		
			return prompts;
		} else {
			// In the short form every zero digit, including a value of zero itself, is spoken as
			// OH.
			if( num == 0 ) return OH;
			ConcatenatedPrompt prompts = new ConcatenatedPrompt();
			if( num < 0 ){
				prompts.add( NEGATIVE );
				num = Math.abs( num );
			}
			char[] cnum = String.valueOf( num ).toCharArray();
			for( int i = 0;i < cnum.length;i++ ){
				char c = cnum[i];
				prompts.add( c == '0' ? OH : NUMBERS[c - '0'] );
			}
			return prompts;
		}
	}

	/**
	 * get the Playable object used to play number
	 * 
	 * @param snum the string value of the number to play
	 * @param full true if speaking a formal number. Full numbers are pronounced in a probably >non-prompt< dependent way (e.g., 
	 * spoken like "seventy-five"), and tend to be used in speech. Shortened numbers are pronounced as they would be if read aloud 
	 * (e.g., "seven five"), and tend to be used to speak identifiers.
	 * @param gender the default gender that this number is in.
	 * @return The Playable that will play the input number
	 * @exception InvalidPromptArgumentException The argument is not a number or there is no Playable mapping for the given input.
	 */
	@Override
	protected Playable getPlayable( final String snum, final boolean full,final  int gender )
	throws InvalidPromptArgumentException
	{
		int i;
		Playable p = super.getPlayable( snum, full, gender );
		if( p != null )
			return p;
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		char[] cnum = snum.toCharArray();
		i = 0;
		if( cnum[0] == '-' ){
			prompts.add( NEGATIVE );
			i++;
		}
		if( full ){
			int j = snum.indexOf( '.' );
			String whole;
			boolean decimal = true;
			if( j == -1 ){
				whole = i == 0 ? snum : snum.substring( i );
				decimal = false;
				i = cnum.length;
			} else {
				whole = snum.substring( i,j );
				i = j;
			}
		
			// The whole part is parsed with Long.valueOf, so a non-digit there throws
			// NumberFormatException, and "-" followed by "." gives an empty whole part, which also
			// fails.
			if( whole.length() > 15 ) throw new NumberFormatException( "invalid number: " + snum );
			Long lhs = Long.valueOf(whole);
			// The whole part is spoken as a full number by the long form above; the sign was
			// already added, so lhs is never negative.
			prompts.add( getPlayable( lhs.longValue(), full, gender ));
			
			if( !decimal ){
				return prompts;
			}
		}
		// Characters from the point onward, or the whole string in the short form, are spoken
		// digit by digit.
		while( i < cnum.length ){
			char c = cnum[i];
			if( c == '.' ){
				prompts.add( POINT );
			} else {
				prompts.add( c == '0' ? OH : NUMBERS[c - '0'] );
			}
			++i;
		}
		return prompts;
	}
}
