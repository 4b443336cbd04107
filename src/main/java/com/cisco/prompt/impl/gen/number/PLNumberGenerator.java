package com.cisco.prompt.impl.gen.number;

import com.cisco.log.Log;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
Polish NUMBER generator.
Generates Polish prompt appropriate for CARDINAL integer or real numbers.
*/
public class PLNumberGenerator extends NumberGenerator {
	static Log log = Log.getLog("PROMPT_MGR");
    /**
	Generates prompt for the given long value of the cardinal number.
	@param num - the number to be read as prompt
	@param full - if <strong>true</strong>, then the number will be formed as full string
	@param gender - the code for gender (can be different in different langugaes)
	@return the prompt for the number.
	*/
	protected Playable getPlayable(long num, boolean full, int gender) {
		return getPlayable(num, full, gender, 0);
	}
	/**
	Creates a prompt for the given string representation of the cardinal number.
	@param snum - the string representation of the number to be read as prompt
	@param full - if <strong>true</strong>, then the number will be formed as full string
	@param gender - the code for gender (can be different in different langugaes)
	@return the prompt for the number.
	*/
	protected Playable getPlayable(String snum, boolean full, int gender) throws InvalidPromptArgumentException {
		return getPlayable(snum, full, gender, 0);
	}
    /**
     Creates prompt for the given long value of the cardinal number with the defined case code.
     @param num - the number to be read as prompt
     @return the prompt for the number.
     */
    protected Playable getPlayable(long num, boolean full, int gender, int nCase) {

        long n = num;
        log.debug("PL::the number is  " + num);

	// The full form speaks grouped words; otherwise each digit is spoken separately, with zero as
	// OH for the whole value.
	if (full) {
	        if (n == 0L) {
	            return NUMBERS_C[0][0]; // "zero"
	        }
	        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
	        if (n < 0L) {
	            prompts.add(MINUS);
	            // Math.abs leaves Long.MIN_VALUE negative, so that value still reaches the steps
	            // below as negative.
	            n = Math.abs(n);
	        }

	        // 1 000 000 000 000
	        long i = n/1000000000000L;
	        if (i > 1000L) {
	            throw new NumberFormatException(
					"invalid number: "+num );
	        }
			
	        if (i > 0L) {
	            // The count before each scale word is always spoken in the default case 0; only
	            // the scale word uses nCase.
	            prompts.add(getPlayable(i, full, gender, 0));
			// The cast binds to i before the modulo, which is harmless here because i is at most
			// 1000.
			int mod10 = (int)i%10;
			
	            // The scale word form depends on the count: 1 uses column 1, a last digit of 2-4
	            // uses that digit's column except in 12-14, everything else column 5, e.g. 23 uses
	            // column 3 and 25 and 13 use column 5.
	            if (i == 1L) {   // "jeden"
	                prompts.add(TRILLIONS_C[nCase][1]);
	            } else if ( ((mod10 == 2) || (mod10 == 3) || (mod10 == 4)) && (i%100L < 12L || i%100L > 14L)) {
			prompts.add(TRILLIONS_C[nCase][mod10]);
		} else {
			prompts.add(TRILLIONS_C[nCase][5]); // all other final digits
		}
			n %= 1000000000000L;
	            if (n == 0L) {
	                return prompts;
	            }
	        }
	        // 1 000 000 000
	        i = n/1000000000L;
	        if (i > 0L) {
	            prompts.add(getPlayable(i, full, gender, 0));
			int mod10 = (int)i%10;
			
	            if (i == 1L) {   // "jeden"
	                prompts.add(BILLIONS_C[nCase][1]);
	            } else if ( ((mod10 == 2) || (mod10 == 3) || (mod10 == 4)) && (i%100L < 12L || i%100L > 14L)) {
			prompts.add(BILLIONS_C[nCase][mod10]);
		} else {
			prompts.add(BILLIONS_C[nCase][5]); // all other final digits
		}
			n %= 1000000000L;
	            if (n == 0L) {
	                return prompts;
	            }
	        }
	        // 1 000 000
	        i = n/1000000L;
	        if (i > 0L) {
	            prompts.add(getPlayable(i, full, gender, 0));
			int mod10 = (int)i%10;
			
	            if (i == 1L) {   // "jeden"
	                prompts.add(MILLIONS_C[nCase][1]);
	            } else if ( ((mod10 == 2) || (mod10 == 3) || (mod10 == 4)) && (i%100L < 12L || i%100L > 14L)) {
			prompts.add(MILLIONS_C[nCase][mod10]);
		} else {
			prompts.add(MILLIONS_C[nCase][5]); // all other final digits
		}
			n %= 1000000L;
	            if (n == 0L) {
	                return prompts;
	            }
	        }
	        // 1 000
	        i = n/1000L;
	        if (i > 0L) {
	            // A single thousand omits the count and uses the scale word alone.
	            if (i > 1L) {
				log.debug("PL::the number i is  " + i);
	                	prompts.add(getPlayable(i, full, gender, 0));
			}
			int mod10 = (int)i%10;
			
			log.debug("PL::the number mod10  is  "+mod10);
			
	            if (i == 1L) {   // "jeden"
	                prompts.add(THOUSANDS_C[nCase][1]);
			log.debug("PL::the number (i==1)  is  "+THOUSANDS_C[nCase][1]);
	            } else if ( ((mod10 == 2) || (mod10 == 3) || (mod10 == 4)) && (i%100L < 12L || i%100L > 14L)) {
			prompts.add(THOUSANDS_C[nCase][mod10]);
			log.debug("PL::the number (mod10 == 2 || mod10 ==3 || mod10 == 4))  is  "+THOUSANDS_C[nCase][mod10]);			
		} else {
			prompts.add(THOUSANDS_C[nCase][5]); // all other final digits
			log.debug("PL::the number else  is  "+THOUSANDS_C[nCase][5]);
		}
			n %= 1000L;
	            if (n <= 0L) {
	                return prompts;
	            }
	        }
	        // 100
	        i = n/100L;
	        if (i > 0L) {
	            // i is 1..9 here, indexing the hundreds table for the given case.
	            prompts.add(HUNDREDS_C[nCase][(int)i]);
			log.debug("PL::the number hundreds  is  "+HUNDREDS_C[nCase][(int)i]);			
	            n %= 100L;
	            if (n <= 0L) {
	                return prompts;
	            }
	        }
			if(n > 0L){	
		        // n is 1..99 here, so NUMBERS_C needs at least 100 entries per case.
		        prompts.add(NUMBERS_C[nCase][(int)n]);
				log.debug("PL::the number number  is  "+NUMBERS_C[nCase][(int)n]);			
			}
		return prompts;
	} else {
	        if (n == 0L) {
	            return OH; // "oh"
	        }
	        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
	        if (n < 0L) {
	            prompts.add(MINUS);
	            n = Math.abs(n);
	        }
	        char[] cnum = String.valueOf(n).toCharArray();
	        for (int i=0; i<cnum.length; i++) {
	            char c = cnum[i];
	            prompts.add((c == '0')? ZERO : NUMBERS[c-'0']);
	        }
	        return prompts;
	}
    }
    /**
    Creates prompt for the given string representation of the cardinal number.
    @param snum - the string repesentation of the number to be read as prompt
    @return the prompt for the number.
    */
    protected Playable getPlayable(String snum, boolean full, int gender, int nCase) 
      throws InvalidPromptArgumentException 
    {
        Playable p = super.getPlayable(snum, full, gender, nCase);
        if (p != null) {
            return p;
        }
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        char[] cnum = snum.toCharArray();
        int i = 0;
        // An empty string makes this index fail; the minus sign is consumed before the full/digit
        // branch.
        if (cnum[0] == '-') {
            prompts.add(MINUS);
            i++;
        }

        if (full) {

            boolean decimal = true;
            int j = snum.indexOf('.');
            String whole;

            if (j == -1) {
                whole = (i == 0)? snum : snum.substring(i);
                i = cnum.length;
                decimal = false;
            } else {
                whole = snum.substring(i, j);
                i = j;
            }
            // More than 15 whole digits are rejected before parsing, keeping the value well inside
            // long range.
            if (whole.length() > 15) {
                throw new NumberFormatException("invalid number: "+snum);
            }
            long wholeNumber = Long.valueOf(whole);
            prompts.add(getPlayable(wholeNumber, full, gender, nCase));
            
            if (!decimal) {
                return prompts;
            }
            
        }
        
        // In the full form this speaks the decimal point and each fractional digit; otherwise it
        // speaks every remaining character, including the point.
        while (i < cnum.length) {
            char c = cnum[i];
            if (c == '.') {
                prompts.add(POINT);
            } else {
                prompts.add((c == '0')? ZERO : NUMBERS[c-'0']);
            }
            i++;
        }
        return prompts;
    }
}
