/*
 * Turns a number, given as a long or as text, into a chain of number prompts. The four-argument
 * overloads drop the type and call the three-argument ones. With resolve set, the long overload
 * plays one prompt per place from hundred thousands down to hundreds, taken from per-place tables
 * indexed by the digit. Counts of millions up to ten use TH_MILLIONS; larger counts recurse.
 * Without resolve, and for the fraction of text input, digits are read one at a time.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class THNumberGenerator extends NumberGenerator {

  @Override
protected Playable getPlayable(long n, boolean resolve, 
  int gender, int type)
  { return getPlayable(n,resolve,gender);
  }

  @Override
protected Playable getPlayable(String n, boolean resolve, 
  int gender, int type) throws InvalidPromptArgumentException
  { return getPlayable(n,resolve,gender);
  }

  @Override
  protected Playable getPlayable(long n, boolean resolve, int gender)
  { long num = n;  
    if (resolve)
    { if (num == 0)
        return NUMBERS[0];

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (num < 0)
      { prompts.add(MINUS);
        num = Math.abs(num);	
      }
      // Only the limit is checked here. Trillions have no group of their own and are covered by
      // the recursive million count: 2,500,000,000,000 becomes 2,500,000 millions, spoken as
      // TH_MILLIONS[2], TH_HUNDRED_THOUSANDS[5], MILLION.
      long i = num / 1000000000000L;
      if (i > 1000)
        throw new NumberFormatException("invalid number: " + n);

      i = num / 1000000L;
      if (i > 0)
      { if (i <= 10)
          prompts.add(TH_MILLIONS[(int)i]);
        else
        { prompts.add(getPlayable(i,resolve,gender));
          prompts.add(MILLION);
        }
        num %= 1000000L;
        if (num == 0)
         return prompts;
      }
      // For 1,234,567 the chain is TH_MILLIONS[1], TH_HUNDRED_THOUSANDS[2], TH_TEN_THOUSANDS[3],
      // TH_THOUSANDS[4], TH_HUNDREDS[5], NUMBERS[67].
      i = num / 100000L;
      if (i > 0)
      { prompts.add(TH_HUNDRED_THOUSANDS[(int)i]);
        num %= 100000L;
        if (num == 0)
         return prompts;
      }
      i = num / 10000L;
      if (i > 0)
      { prompts.add(TH_TEN_THOUSANDS[(int)i]);
        num %= 10000L;
        if (num == 0)
         return prompts;
      }
      i = num / 1000L;
      if (i > 0)
      { prompts.add(TH_THOUSANDS[(int)i]);
        num %= 1000L;
        if (num == 0)
         return prompts;
      }
      i = num / 100L;
      if (i > 0)
      { prompts.add(TH_HUNDREDS[(int)i]);
        num %= 100L;
        if (num == 0)
          return prompts;
      }
      if (num > 0)
        prompts.add(NUMBERS[(int)num]);
      return prompts;
    }

    // In digit mode zero alone gives ZERO, but a '0' digit inside a longer number plays
    // NUMBERS[0].
    if (num == 0)
      return ZERO;

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    if (num < 0)
    { prompts.add(MINUS);
      num = Math.abs(num);	
    }
    char[] cnum = String.valueOf(num).toCharArray();
    for (int i=0; i < cnum.length; i++)
    { char c = cnum[i];
      prompts.add(NUMBERS[c - '0']);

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
    { prompts.add(MINUS);
      ++i;
    }
    int j = snum.indexOf('.');
    if (resolve)
    { boolean decimal = true;
      String whole;
      if (j == -1)
        { whole = (i == 0 ? snum : snum.substring(i));
        i = cnum.length;
        decimal = false;
      }
      else
      { whole = snum.substring(i,j);
        i = j;
      }

      if (whole.length() > 15)
        throw new NumberFormatException("invalid number: " + snum);

      // Long.parseLong throws NumberFormatException on an empty or non-digit whole part.
      long number = Long.parseLong(whole);		
      if (!decimal)
      { prompts.add(getPlayable(number,resolve,gender));	
        return prompts;
      }	
      prompts.add(getPlayable(number,resolve,gender));
    }
		
		int k;
    // Without resolve this reads everything after the sign. In resolve mode with a decimal point
    // it starts at the '.', so the fraction follows POINT digit by digit.
    for (; i < cnum.length; i++)
    { char c = cnum[i];
      if (c == '.')
        prompts.add(POINT);
      else
      { k = c - '0';
       prompts.add(NUMBERS[k]);
      }
    }
    return prompts;
  } 
}
