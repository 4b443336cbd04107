/*
 * Speaks a long or a numeric string as prompts grouped by 10^12, 10^8, 10^4, thousands and
 * hundreds, or digit by digit when full is false. Each group's count is spoken recursively before
 * its unit word, but only when the count is greater than 1. The nCase overloads ignore the case.
 * The string overload strips a sign, speaks the whole part through the long overload and reads
 * fractional digits one by one with NUMBERS.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class KRNumberGenerator
  extends NumberGenerator
{
  private static final int NUM_HUNDRED = 100;
  private static final int NUM_THOUSAND = 1000;
  private static final int NUM_10K = 10000;
  private static final int NUM_100M = 100000000;
  private static final long NUM_TRILLION = 1000000000000L;

  @Override
  protected Playable getPlayable(long num, boolean full, int gender, int nCase)
  {    
    return getPlayable(num, full, gender);    
  }

  @Override
  protected Playable getPlayable(String snum, boolean full, int gender, int nCase)
    throws InvalidPromptArgumentException
  {    
    return getPlayable(snum, full, gender);
  }

                                         
  @Override
  protected Playable getPlayable(long num, boolean full, int gender)
  {
    long n = num;
    if (full)
    {
      if (n == 0) return NUMBERS[0];
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      if (n < 0)
      {
        prompts.add(NEGATIVE);
        n = Math.abs(n);
      }
      long i;

      i = n / NUM_TRILLION;
      // A trillions count above 1000 throws NumberFormatException.
      if (i > NUM_THOUSAND) throw new NumberFormatException("invalid number: "+num);
      if (i>0) {
          // A count of 1 is not spoken, so 10^12 is TRILLION alone; every group below follows the
          // same rule, so 10,200 gives UNITS_10K, NUMBERS[2], HUNDRED.
          if (i > 1)
            prompts.add(getPlayable(i, full, gender));
          prompts.add(TRILLION);
          n %= NUM_TRILLION;
          if (n == 0) return prompts;
      }

      i = n / NUM_100M;
      if (i > 0) {
          if (i > 1)
              prompts.add(getPlayable(i, full, gender));
          prompts.add(UNITS_100M);
          n %= NUM_100M;
          if (n == 0) return prompts;
      }    
        
      // Below NUM_100M the 10K count is at most 9999, and the recursion splits it into thousands,
      // hundreds and units.
      i = n / NUM_10K;
      if (i > 0) {
          if (i > 1)
              prompts.add(getPlayable(i, full, gender));
          prompts.add(UNITS_10K);
          n %= NUM_10K;
          if (n == 0) return prompts;
      }
      i = n / NUM_THOUSAND;
      if (i>0) {
          if (i > 1)
              prompts.add(getPlayable(i, full, gender));
          prompts.add(THOUSAND);
          n %= NUM_THOUSAND;
          if (n<=0) return prompts;
      }
      i = n / NUM_HUNDRED;
      if (i>0) {
          if (i > 1)
              prompts.add(getPlayable(i, full, gender));
          prompts.add(HUNDRED);
          n %= NUM_HUNDRED;
          if (n<=0) return prompts;
      }
      if (n>0) {
          // The final remainder is 1 to 99 and maps to one NUMBERS entry.
          prompts.add(NUMBERS[(int) n]);
      }      
      return prompts;
    }
    else
    {
      // Digit mode speaks zero as ZERO and each digit, zeros included, through NUMBERS.
      if (n == 0) return ZERO;
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (n < 0)
      {
        prompts.add(NEGATIVE);
        n = Math.abs(n);
      }

      char[] cnum = String.valueOf(n).toCharArray();
      for (int i=0; i<cnum.length; i++)
      {
        final char c = cnum[i];
        prompts.add(NUMBERS[c - '0']);
      }
      return prompts;
    }
  }

  @Override
  protected Playable getPlayable(String snum, boolean full, int gender)  throws InvalidPromptArgumentException
  {
    Playable p = super.getPlayable(snum, full, gender);
    if (p != null) return p;

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    char[] cnum = snum.toCharArray();
    int i = 0;
    if (cnum[0] == '-')
    {
      prompts.add(NEGATIVE);
      i++;
    }

    int j = snum.indexOf('.');
    if (full)
    {
      boolean decimal = true;
      String whole;
      // get the whole part
      if (j == -1)
      {
        whole = ((i == 0) ? snum : snum.substring(i));
        i = cnum.length;
        decimal = false;
      }
      else
      {
        whole = snum.substring(i, j);
        i = j;
      }

      // A limit of 15 characters keeps the trillions count at most 999; a zero whole part is
      // spoken as NUMBERS[0] by the long overload.
      if (whole.length() > 15) throw new NumberFormatException("invalid number: "+snum);
      long number = Long.parseLong(whole);
      prompts.add(getPlayable(number, full, gender));
      if (!decimal)
        return prompts;
    }
    // i is on the '.' in full mode and just after the sign in digit mode; every remaining digit,
    // '0' included, maps to NUMBERS.
    for (; i<cnum.length; i++)
    {
      final char c = cnum[i];
      if  (c == '.')        prompts.add(POINT);
      else                  prompts.add(NUMBERS[c - '0']);      
    }
    return prompts;
  }
}
