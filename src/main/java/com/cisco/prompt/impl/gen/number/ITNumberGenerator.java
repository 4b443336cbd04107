/*
 * Turns a long or a numeric string into a sequence of prompts, either spelled as a full number or
 * read digit by digit. The nCase overloads ignore the case and delegate. The string overload
 * strips a sign, speaks the whole part through the long overload and then reads any fractional
 * digits one by one. In full mode the long overload removes trillion, billion, million, thousand
 * and hundred groups in turn and recurses for each group's count.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class ITNumberGenerator extends com.cisco.prompt.impl.gen.number.NumberGenerator {
  /**
   * The case argument is dropped; both case-taking overloads forward to the three-argument
   * versions.
   */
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
      // Full mode speaks zero as NUMBERS[0], while digit mode speaks it as OH.
      if (n == 0) return NUMBERS[0];
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

      if (n < 0)
      {
        prompts.add(NEGATIVE);
        n = Math.abs(n);
      }
      long i;

      i = n / 1000000000000L;
      // A trillions count above 1000 throws NumberFormatException.
      if (i > 1000) throw new NumberFormatException("invalid number: "+num);
      if (i>0) {
        // Scale counts recurse with gender 1, and a count of exactly 1 takes the singular word:
        // 2,000,000 gives the count 2 and then MILLIONS.
        prompts.add(getPlayable(i, full, 1));
        if (i==1) prompts.add(TRILLION);
        else      prompts.add(TRILLIONS);

        n %= 1000000000000L;
        if (n == 0) return prompts;
      }

      i = n / 1000000000L;
      if (i>0) {
        prompts.add(getPlayable(i, full, 1));
        if (i==1) prompts.add(BILLION);
        else      prompts.add(BILLIONS);

        n %= 1000000000L;
        if (n == 0) return prompts;
      }

      i = n / 1000000L;
      if (i>0) {
        prompts.add(getPlayable(i, full, 1));
        if (i==1) prompts.add(MILLION);
        else      prompts.add(MILLIONS);

        n %= 1000000L;
        if (n == 0) return prompts;
      }
      i = n / 1000;
      if (i>0) {
        // A thousands count of 1 adds THOUSAND with no count; larger counts keep the caller's
        // gender, so 3000 gives the count 3 and then THOUSANDS.
        if (i==1) prompts.add(THOUSAND);
        else {
          prompts.add(getPlayable(i, full, gender));
          prompts.add(THOUSANDS);
        }
        n %= 1000;        
        if (n<=0) return prompts;
      }
      i = n / 100;
      if (i>0) {
        // A hundreds count of 1 adds only HUNDRED, so 150 gives HUNDRED and then NUMBERS[50].
        if (i == 1) ;
        else prompts.add(getPlayable(i, full, gender));
        prompts.add(HUNDRED);
        n %= 100;
        if (n<=0) return prompts;       
      }
      if (n > 0) {
        // The remainder is 1 to 99, and a final 1 under gender 1 becomes ONE_M. For 1,000,001 the
        // scale count 1 recurses with gender 1 and also yields ONE_M, giving ONE_M, MILLION, then
        // ONE_M or NUMBERS[1] depending on the gender.
        if (n==1 && gender == 1)  prompts.add(ONE_M);
        else                      prompts.add(NUMBERS[(int) n]);
      }      
      return prompts;
    }
    else
    {
      if (n == 0) return OH;
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (n < 0)
      {
        prompts.add(NEGATIVE);
        n = Math.abs(n);
      }


      // Digit mode reads each character of the absolute value and speaks '0' as OH.
      char[] cnum = String.valueOf(n).toCharArray();
      for (int i=0; i<cnum.length; i++)
      {
        final char c = cnum[i];
        prompts.add((c == '0') ? OH : NUMBERS[c - '0']);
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
    // A leading minus adds NEGATIVE and moves i past it, so both modes start after the sign.
    if (cnum[0] == '-')
    {
      prompts.add(NEGATIVE);
      i++;
    }
  
    if (full)
    {
      boolean decimal = true;
      String whole;
      // get the whole part
      int j = snum.indexOf('.');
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

      // A limit of 15 characters keeps the whole part below 10^15, so the trillions count stays at
      // most 999; an empty whole part, as in ".5", makes Long.valueOf throw NumberFormatException.
      if (whole.length() > 15) throw new NumberFormatException("invalid number: "+snum);

      Long lhs = Long.valueOf(whole);       
      
      // With a point present, i was left on the '.', so the loop below adds POINT and then each
      // fractional digit.
      prompts.add(getPlayable(lhs, full, gender));
      if (!decimal)  return prompts;      // no decimal portion, we are done
    }

    //now deal with decimal portion
    for (; i<cnum.length; i++)
    {
      // In digit mode the loop covers every character after the sign, so "12.05" reads NUMBERS[1],
      // NUMBERS[2], POINT, OH, NUMBERS[5].
      final char c = cnum[i];
      if  (c == '.')
      {
        prompts.add(POINT);
      } 
      else
        prompts.add((c == '0') ? OH : NUMBERS[c - '0']);      
    }
    return prompts;
  }
}
