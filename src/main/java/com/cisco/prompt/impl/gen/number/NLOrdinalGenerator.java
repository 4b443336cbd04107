package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * Generates Dutch ordinal numbers.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_INTEGER_MULTIPLY_CAST_TO_LONG")
public class NLOrdinalGenerator extends OrdinalGenerator
{
	static Log log = Log.getLog("PROMPT_MGR");
	
	// Number constants...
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
	 * @throws InvalidPromptArgumentException if the argument is not a number or if there is no playable mapping for the given input
	 */
	@Override
	protected Playable getPlayable( long num, final int gender) throws InvalidPromptArgumentException
	{		
		// The base class covers directly mapped ordinals; only larger values are built here.
		Playable p = super.getPlayable( num, gender );
		if( p != null ) return p;
		
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		
		// Handle trillions
		long i = num / NUM_TRILLION;
		if( i > 1000 ) throw new NumberFormatException( "invalid number: " + num );
		if( i > 0 ) 
		{
			log.debug("TRILLION  "+i);
			prompts.add( new GeneratedNumber( i, gender ));
			prompts.add( TRILLION );
			num %= NUM_TRILLION;
			if( num == 0 ){
				return prompts;
			}
		}
	
		// Handle billions
		i = num / NUM_BILLION;
		if( i > 0 ){
			log.debug("BILLION  "+i);
			prompts.add( new GeneratedNumber( i, gender ));
			prompts.add( BILLION );
			log.debug("BILLION word added  "+num);
			num %= NUM_BILLION;
			if( num == 0 ){
				return prompts;
			}
		}
	
		// Handle millions
		i = num / NUM_MILLION;
		if( i > 0 ){
			log.debug("MILLION  "+i);	
			prompts.add( new GeneratedNumber( i, gender ));
			prompts.add( MILLION );
			log.debug("MILLION word added  "+num);
			num %= NUM_MILLION;
			if( num == 0 ){
				return prompts;
			}
		}
	
		// A value of exactly 100 takes this path as well, so ORDINALS must have 101 entries.
		if(num<=NUM_HUNDRED) {
			log.debug("LESS THAN 100  "+num);
		    prompts.add( ORDINALS[(int)num] );			
		} else {
		
			// Handle thousands
		    int mod1000 = (int)(num % NUM_THOUSAND);
			// Round thousands play the count as a cardinal followed by THOUSANDTH; 3000 gives 3,
			// THOUSANDTH.
			if(mod1000==0) {
				prompts.add( new GeneratedNumber( (int)num/ NUM_THOUSAND, gender ));			
				prompts.add( THOUSANDTH );
				return prompts;
			} else if(num>NUM_THOUSAND) {
			    // The thousands are played as one cardinal, for example 2000 for 2345, and only
			    // the part below 1000 remains.
			    int n = (int)(num / NUM_THOUSAND)*NUM_THOUSAND;
				num -= n;
				prompts.add( new GeneratedNumber( (int)n, gender ));
			}
			
			// Handle hundreds
			int mod100 = (int)(num % NUM_HUNDRED);
			// Round hundreds follow the same pattern: the count as a cardinal, then HUNDREDTH.
			if(mod100==0) {
				prompts.add( new GeneratedNumber( (int)num/ NUM_HUNDRED, gender ));			
				prompts.add( HUNDREDTH );
				return prompts;
			} else if(num > NUM_HUNDRED) {
				// For a remainder above 100 the hundreds are played as a cardinal, then AND, then
				// the ordinal of the last two digits; 345 gives 300, AND, ORDINALS[45].
				prompts.add( new GeneratedNumber( (int)(num / NUM_HUNDRED)*NUM_HUNDRED, gender ));
				prompts.add(AND);
			} 
			
			prompts.add( ORDINALS[mod100] );			
		}
		
		return prompts;
		
	}	
}
