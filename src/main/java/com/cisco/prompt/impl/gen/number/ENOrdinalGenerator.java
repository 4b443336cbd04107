/*
 * Speaks English ordinals for a long: after a non-null superclass result, trillions, billions and
 * millions are each spoken as a cardinal count plus the scale word, and only the part below a
 * million is made ordinal. That part is a direct ORDINALS entry up to 100. For a round multiple of
 * ten it can be a count followed by THOUSANDTH or HUNDREDTH. Otherwise it is a cardinal
 * GeneratedNumber for the higher digits followed by an ordinal tail.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_INTEGER_MULTIPLY_CAST_TO_LONG")
public class ENOrdinalGenerator extends com.cisco.prompt.impl.gen.number.OrdinalGenerator {

	private static final int NUM_HUNDRED = 100;
	private static final int NUM_THOUSAND = 1000;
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
			prompts.add(new GeneratedNumber((int) i, gender));
			prompts.add(TRILLION);
			num = num % NUM_TRILLION;
			if (num == 0) {
				return prompts;
			}
		}
		i = num / NUM_BILLION;
		if (i > 0) {
			prompts.add(new GeneratedNumber((int) i, gender));
			prompts.add(BILLION);
			num = num % NUM_BILLION;
			if (num == 0) {
				return prompts;
			}
		}
		i = num / NUM_MILLION;
		if (i > 0) {
			prompts.add(new GeneratedNumber((int) i, gender));
			prompts.add(MILLION);
			num = num % NUM_MILLION;
			if (num == 0) {
				return prompts;
			}
		}

		// ORDINALS is read for every index from 0 to 100 here.
		if (num <= NUM_HUNDRED) {
			prompts.add(ORDINALS[(int)num]);
		}
		else {
			int mod10 = (int) (num % 10);
			// For round multiples of ten, 25000 gives GeneratedNumber 25 then THOUSANDTH. 1230
			// gives GeneratedNumber 1000, then GeneratedNumber 200, then ORDINALS[30]. 300 gives
			// GeneratedNumber 3 then HUNDREDTH.
			if (mod10==0){
				int mod1000 = (int) (num%NUM_THOUSAND);
				if(mod1000==0){
					long total=((num/NUM_THOUSAND)*NUM_THOUSAND);
					prompts.add(new GeneratedNumber((int) total/NUM_THOUSAND, gender));
					prompts.add(THOUSANDTH);
					return prompts;
				}
				int n;
				if (num>NUM_THOUSAND) {
					n = (int)(num/NUM_THOUSAND)*NUM_THOUSAND;
					num-=n;
					prompts.add(new GeneratedNumber(n, gender));
				}

				int mod100 = (int) (num%NUM_HUNDRED);
				if(mod100==0){
					long total=((num/NUM_HUNDRED)*NUM_HUNDRED);
					prompts.add(new GeneratedNumber((int) total/NUM_HUNDRED, gender));
					prompts.add(HUNDREDTH);
					return prompts;
				}
				if (num > NUM_HUNDRED)
					prompts.add(new GeneratedNumber((int)(num/NUM_HUNDRED)*NUM_HUNDRED, gender));

				prompts.add(ORDINALS[mod100]);
				return prompts;
			}else{
				// For values not ending in zero the tens and units form the ordinal tail, so 1234
				// gives GeneratedNumber 1200 then ORDINALS[34].
				int m=(int)(num/NUM_HUNDRED)*NUM_HUNDRED;
				int t=(int)(num)-m;
				prompts.add(new GeneratedNumber(m, gender));
				prompts.add(ORDINALS[t]);
				return prompts;
			}
		}

		// Reached only from the branch for values up to 100.
		return prompts;
	}
}
