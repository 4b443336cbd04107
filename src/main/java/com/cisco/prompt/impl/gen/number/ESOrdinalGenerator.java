/*
 * Speaks Spanish ordinals for a long: after a non-null superclass result, trillions, billions and
 * millions become a cardinal count plus the scale word, each step logged at debug level. The rest
 * below a million is split into thousands, hundreds and tens-with-units parts, and each part gets
 * an ordinal piece from its own helper. Gender 0, 1 or 2 picks the tables. Any other gender gives
 * EmptyPrompt for hundreds and units and an empty concatenation for thousands.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class ESOrdinalGenerator extends com.cisco.prompt.impl.gen.number.OrdinalGenerator {


	static Log log = Log.getLog("PROMPT_MGR");
	private static final int NUM_MILLION = 1000000;
	private static final int NUM_BILLION = 1000000000;
	private static final long NUM_TRILLION = 1000000000000l;

	protected Playable getPlayable(long num, final int gender) throws InvalidPromptArgumentException {
		Playable p = super.getPlayable(num, gender);
		if (p != null) {
			return p;
		}
		ConcatenatedPrompt prompts = new ConcatenatedPrompt();
		long i = num / NUM_TRILLION;
		if (i > 1000) {
			throw new NumberFormatException("invalid number: " + num);
		}
		if (i > 0) {
			log.debug("TRILLION  "+i);
			prompts.add(new GeneratedNumber(i, gender));
			prompts.add(TRILLION);
			num = num % NUM_TRILLION;
			if (num == 0) {
				return prompts;
			}
		}
		i = num / NUM_BILLION;
		if (i > 0) {
			log.debug("BILLION  "+i);
			prompts.add(new GeneratedNumber(i, gender));
			prompts.add(BILLION);
			log.debug("BILLION word added  "+num);
			num = num % NUM_BILLION;
			if (num == 0) {
				return prompts;
			}
		}
		i = num / NUM_MILLION;
		if (i > 0) {
			log.debug("MILLION  "+i);
			prompts.add(new GeneratedNumber(i, gender));
			prompts.add(MILLION);
			log.debug("MILLION word added  "+num);
			num = num % NUM_MILLION;
			if (num == 0) {
				return prompts;
			}
		}

		// For example, 2345 gives 2000, 2300 and 45, so the helpers receive 2000, 300 and 45. All
		// three parts are always added, so index 0 of each table is read when that part is zero.
		int numThousExp = (int) (num/1000)*1000;
		int numHdredsExp = (int) (num/100)*100;
		int numTensAndUnits = (int) num - numHdredsExp;
		prompts.add(genThousOrd(numThousExp, gender));
		prompts.add(genHundsOrd(numHdredsExp - numThousExp, gender));
		prompts.add(genTensAndUnitsOrd(numTensAndUnits, gender));
		return prompts;
	}

	private Playable genTensAndUnitsOrd(long num, int gender){
		if(gender==0 ){
			return ORDINALS[(int)num];
		}else if (gender==1){
			// With gender 1, units ending in 1 or 3 use ORDINALS_M and all other values use
			// ORDINALS.
			if(num%10 == 1 || num%10 == 3)
				return ORDINALS_M[(int)num];
			return ORDINALS[(int)num];
		}else if (gender==2){
			return ORDINALS_F[(int)num];
		}
		return EmptyPrompt.prompt;
	}

	private Playable genThousOrd(long num, int gender){
		ConcatenatedPrompt prompts= new ConcatenatedPrompt();
		long numThous = num/1000;
		int numGender = gender;
		// A thousands count ending in 1 is spoken with gender 1. A count above 9 is spoken as a
		// cardinal followed by the entry at index 1, so 25000 gives GeneratedNumber 25 then
		// THOUSANDS_ORDINALS[1]. Counts from 0 to 9 index the table directly.
		if ((numThous%10)==1)
			numGender=1;
		if(numThous>9){
			prompts.add(new GeneratedNumber(numThous,numGender));
			numThous=1;
		}
		if (gender==0 || gender==1)
			prompts.add(THOUSANDS_ORDINALS[(int)numThous]);
		else if(gender==2){
			prompts.add(THOUSANDS_ORDINALS_F[(int)numThous]);
		}
		return  prompts;
	}

	private Playable genHundsOrd(long num, int gender){
		if(gender==0 || gender==1){
			// The table is indexed by the hundreds digit, from 0 to 9.
			return HUNDREDS_ORDINALS[(int)(num/100)];
		}else if(gender==2){
			return HUNDREDS_ORDINALS_F[(int)(num/100)];
		}
		return EmptyPrompt.prompt;
	}
}
