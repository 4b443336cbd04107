/*
 * Builds an ordinal prompt for num, and defers to the inherited getPlayable whenever that returns
 * non-null. Trillion, billion and million counts are added as GeneratedNumber plus a scale word
 * and removed in turn. The part below a million becomes one of three things: a single gendered
 * ordinal for values up to 100, a count plus THOUSANDTH or HUNDREDTH for round values, or
 * GeneratedNumber hundreds plus an ordinal tail. Gender 2 selects the _F words and tables.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class ITOrdinalGenerator extends OrdinalGenerator
{
  static Log log = Log.getLog("PROMPT_MGR");
  private static final int NUM_HUNDRED = 100;
  private static final int NUM_THOUSAND = 1000;
  private static final int NUM_MILLION = NUM_THOUSAND * NUM_THOUSAND;
  private static final int NUM_BILLION = NUM_THOUSAND * NUM_MILLION;
  private static final long NUM_TRILLION = 1000L * NUM_BILLION;

  @Override
  protected Playable getPlayable(long num, int gender) throws InvalidPromptArgumentException
  {
    Playable p = super.getPlayable(num, gender);
    if (p != null) return p;

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    long i;

    i = num / NUM_TRILLION;
    // A trillions count above 1000 throws NumberFormatException.
    if (i > NUM_THOUSAND) throw new NumberFormatException("invalid number: "+num);
    if (i>0) {
      log.debug("TRILLION  "+i);
      prompts.add(new GeneratedNumber(i));
      prompts.add(TRILLION);
      num %= NUM_TRILLION;
      if (num==0) return prompts;
    }

    i = num / NUM_BILLION;
    if (i>0) {
      log.debug("BILLION  "+i);
      prompts.add(new GeneratedNumber(i));
      prompts.add(BILLION);
      log.debug("BILLION word added  "+num);
      num %= NUM_BILLION;
      if (num==0) return prompts;
    }

    i = num / NUM_MILLION;
    if (i>0) {
      log.debug("MILLION  "+i);
      prompts.add(new GeneratedNumber(i));
      prompts.add(MILLION);
      log.debug("MILLION word added  "+num);
      num %= NUM_MILLION;
      if (num==0) return prompts;
    }

    // num is below a million here, so the int casts keep its value; for 2345, numThousExp is 2000,
    // numHdredsExp is 2300 and numTensAndUnits is 45.
    int numThousExp = (int) (((int) (num/NUM_THOUSAND)) * NUM_THOUSAND);
    int numHdredsExp = (int) (((int) (num/NUM_HUNDRED)) * NUM_HUNDRED);
    int numTensAndUnits = (int) (num - numHdredsExp);

    if(num <= NUM_HUNDRED) {
    	prompts.add(genTensAndUnitsOrd(num,gender));
    } else {
    	if(num % NUM_THOUSAND == 0) {
    		// A thousands count of 1 is not spoken, so 1000 is THOUSANDTH alone and 3000 is
    		// GeneratedNumber(3) then THOUSANDTH.
    		if(num / NUM_THOUSAND != 1) {
    			prompts.add(new GeneratedNumber(num / NUM_THOUSAND));
    		}
    		if(gender == 2) {
    			prompts.add(THOUSANDTH_F);
    		} else {
    			prompts.add(THOUSANDTH);
       		}
       		return prompts;
        }
        if(num % NUM_HUNDRED == 0) {
		// For exact hundreds, 2300 adds 2000 and then the count 3, and 1100 adds 1000 and skips
		// the count 1; 500 adds only GeneratedNumber(5) before the HUNDREDTH word.
		if((num / NUM_HUNDRED) != 1) {
			if((num / NUM_THOUSAND) > 0) {
				prompts.add(new GeneratedNumber(numThousExp));				
				if(((num - numThousExp) / NUM_HUNDRED) != 1) {
					prompts.add(new GeneratedNumber((num - numThousExp)/NUM_HUNDRED));
				}	
			} else {
				prompts.add(new GeneratedNumber(num / NUM_HUNDRED));
			}
		}
		if(gender == 2) {
			prompts.add(HUNDREDTH_F);
		} else {
			prompts.add(HUNDREDTH);
		}
		return prompts;
	} 
	// The tail is never 0 here because exact hundreds returned above; a single-digit tail such as
	// the 5 in 2305 uses the suffix tables, and tails from 10 up use genTensAndUnitsOrd.
	prompts.add(new GeneratedNumber(numHdredsExp));
	if(numTensAndUnits < 10) {
		if(gender == 2) {
			prompts.add(SUFFIX_ORDINALS_F[numTensAndUnits]);
		} else {
			prompts.add(SUFFIX_ORDINALS[numTensAndUnits]);
		}
	} else {
		prompts.add(genTensAndUnitsOrd(numTensAndUnits,gender));
	}
    }
    return prompts;
  }

  /**
   * Genders 0 and 1 share ORDINALS and gender 2 uses ORDINALS_F; any other gender returns
   * EmptyPrompt.prompt, so that part adds nothing. num is used as an array index and is at most
   * 100 from both callers.
   */
  private Playable genTensAndUnitsOrd(long num, int gender) {
	log.debug("IT:generating ORDINALS " + num);
	if(gender == 1 || gender == 0) {
		return ORDINALS[(int) num];
	} else if (gender == 2) {
		return ORDINALS_F[(int) num];
	} else {
		return EmptyPrompt.prompt;
	}
  }
}
