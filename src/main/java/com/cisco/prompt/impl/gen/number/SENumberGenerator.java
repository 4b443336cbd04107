/*
 * Turns a number, given as a long or as text, into a chain of number prompts. The four-argument
 * overloads drop the type and call the three-argument ones. The text overload first lets the
 * parent supply a prompt; otherwise it parses the whole part and hands it to the long overload.
 * With resolve set, the long overload speaks the value as groups from trillions down to units;
 * without it, it reads one digit at a time.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

public class SENumberGenerator extends NumberGenerator {

  private static final int NUM_HUNDRED =     100;
  private static final int NUM_THOUSAND =    1000;
  private static final int NUM_MILLION =     1000000;
  private static final int NUM_BILLION =     1000000000;
  private static final long NUM_TRILLION =    1000000000000L;

  /**
   * Played instead of the ordinary one when a million, billion or trillion group has a count of
   * exactly one; larger counts recurse into the normal number path.
   */
  private static final Playable ALT_1 = 
    new SystemPrompt("gen\\number\\1_n","Swedish 1 (neuter) used in millions and higher");	

  @Override
protected Playable getPlayable(long n, boolean resolve, 
    int gender, int type)
  {
    return getPlayable(n,resolve,gender);
  }

  @Override
protected Playable getPlayable(String n, boolean resolve, 
    int gender, int type) throws InvalidPromptArgumentException
  {
    return getPlayable(n,resolve,gender);
  }

  @Override
  protected Playable getPlayable(long n, boolean resolve, int gender)
  { long num = n;
  
	  // Resolve mode peels off groups from the largest. Each count is spoken by a recursive call
	  // and followed by its group word, and the method returns as soon as nothing is left. For
	  // 2,003,015 that is NUMBERS[2], MILLIONS, NUMBERS[3], THOUSAND, NUMBERS[15].
	  if (resolve)
	  { if (num == 0)
	      return NUMBERS[0];
	    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
	    if (num < 0)
	    { prompts.add(NEGATIVE);
	      num = Math.abs(num);	
	    }
	    long i = num / NUM_TRILLION;
	    // Counts above 1000 trillions throw NumberFormatException; 1000 itself is still spoken.
	    if (i > 1000)
        throw new NumberFormatException("invalid number: " + n);
      if (i > 0)
      { if (i == 1)
          prompts.add(ALT_1);
        else
          prompts.add(getPlayable(i,resolve,gender));
        if (i == 1)
          prompts.add(TRILLION);
        else
          prompts.add(TRILLIONS);
        num %= NUM_TRILLION;
        if (num == 0)
          return prompts;
      }

      i = num / NUM_BILLION;
      if (i > 0)
      { if (i == 1)
          prompts.add(ALT_1);
        else
          prompts.add(getPlayable(i,resolve,gender));
        if (i == 1)
          prompts.add(BILLION);
        else
          prompts.add(BILLIONS);
        num %= NUM_BILLION;
        if (num == 0)
          return prompts;
      }
      i = num / NUM_MILLION;
      if (i > 0)
      { if (i == 1)
          prompts.add(ALT_1);
        else
          prompts.add(getPlayable(i,resolve,gender));
        if (i == 1)
          prompts.add(MILLION);
        else
          prompts.add(MILLIONS);
        num %= NUM_MILLION;
        if (num == 0)
          return prompts;
      }
      i = num / NUM_THOUSAND;
      if (i > 0)
      { prompts.add(getPlayable(i,resolve,gender));
        prompts.add(THOUSAND);
        num %= NUM_THOUSAND;
      }
      i = num / NUM_HUNDRED;
      if (i > 0)
      { num %= NUM_HUNDRED;
        prompts.add(getPlayable(i,resolve,gender));
        prompts.add(HUNDRED);
        if (num == 0)
          return prompts;
      }
      // The remainder here is 1 to 99 and indexes NUMBERS directly, so the table needs one prompt
      // per value in that range.
      if (num > 0)
	      prompts.add(NUMBERS[(int)num]);
      return prompts;
	  }

	  // In digit mode zero alone gives ZERO, whereas resolve mode returns NUMBERS[0]. Other values
	  // are read one prompt per digit, with a '0' digit also played as ZERO.
	  if (num == 0)
	    return ZERO;
  
	  ConcatenatedPrompt prompts = new ConcatenatedPrompt();
	  if (num < 0)
	  { prompts.add(NEGATIVE);
	    num = Math.abs(num);	
	  }
	  char[] cnum = String.valueOf(num).toCharArray();
	  for (int i=0; i < cnum.length; i++)
	  { char c = cnum[i];
	    prompts.add((c == '0' ?  ZERO : NUMBERS[c - '0']));
	  }
	  return prompts;	
  }

  @Override
  protected Playable getPlayable(String snum, boolean resolve, int gender)
    throws InvalidPromptArgumentException
  { Playable p = super.getPlayable(snum,resolve,gender);
    if (p != null)
      return p;

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    char[] cnum = snum.toCharArray();
	  int i = 0;
	  if (cnum[0] == '-')
	  { prompts.add(NEGATIVE);
	    ++i;
	  }
    if (resolve)
    { int j = snum.indexOf('.');
      String whole;
      boolean decimal = true;
	    if (j == -1)
	    { whole = (i == 0 ? snum : snum.substring(i));
        i = cnum.length;
        decimal = false;
      }
      else
      { whole = snum.substring(i,j);
        i = j;
      }
      // More than 15 whole digits throws. An empty whole part, as in ".5", makes Long.valueOf
      // throw NumberFormatException.
      if (whole.length() > 15)
        throw new NumberFormatException("invalid number: " + snum);

      Long lhs = Long.valueOf(whole);
      prompts.add(getPlayable(lhs.longValue(),resolve,gender));
      if (!decimal)
        return prompts;

	    // i starts at the '.', so it is read as COMMA. Each fraction digit follows as
	    // NUMBERS[digit], with '0' played as NUMBERS[0] here rather than ZERO.
	    for (; i < cnum.length; i++)
	    { char c = cnum[i];
        if (c == '.')
          prompts.add(COMMA);
        else
	        prompts.add(NUMBERS[c - '0']);
      }
      return prompts;
    }

	  // digit by digit
	  for (; i < cnum.length; i++)
	  { char c = cnum[i];
	    if (c == '.')
	      prompts.add(COMMA);
	    else
	      prompts.add((c == '0' ?  ZERO : NUMBERS[c - '0']));
	  }
	  return prompts;	
  }
}
