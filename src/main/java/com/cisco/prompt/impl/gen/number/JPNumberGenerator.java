/*
 * Speaks a long or a numeric string as prompts, grouping by NUM_CHO, NUM_OKU and NUM_MAN (10^12,
 * 10^8, 10^4) and then by thousands and hundreds looked up in digit-indexed tables. Digit mode
 * reads the number one digit at a time. The nCase overloads ignore the case and delegate. The
 * string overload strips a sign and speaks the whole part through the long overload, then reads
 * fractional digits with REI for zeros; getLastDigit picks the special cho forms.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class JPNumberGenerator
  extends NumberGenerator
{
  private static final int NUM_HUNDRED = 100;
  private static final int NUM_THOUSAND = 1000;
  private static final int NUM_MAN = 10000;
  private static final int NUM_OKU = 100000000;
  private static final long NUM_CHO = 1000000000000L;

  /**
   * Returns 1 to 9 unchanged and otherwise the last decimal digit of the string form, so 18 gives
   * 8 and 0 gives 0.
   */
  private static int getLastDigit(int num) {
    if (num > 0 && num <= 9)
      return num;
    String snum = String.valueOf(num);
    return Character.digit(snum.charAt(snum.length()-1), 10);
  }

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

      i = n / NUM_CHO;
      // A cho count above 1000 throws NumberFormatException.
      if (i > NUM_THOUSAND) throw new NumberFormatException("invalid number: "+num);
      if (i>0) {
        int digit = getLastDigit((int) i);
        // A count ending in 1 or 8 speaks the count minus that digit, then ICCHO or HACCHO instead
        // of CHO: 18 gives 10 then HACCHO, and 1 gives ICCHO alone because value is 0.
        if (digit==1 || digit==8) {
          int value = (int)i-digit;
          if (value != 0)
            prompts.add(getPlayable(value, full, gender));
          prompts.add(digit == 1 ? ICCHO : HACCHO);
        } else {
          prompts.add(getPlayable(i, full, gender));
          prompts.add(CHO);
        }
        n %= NUM_CHO;
        if (n == 0) return prompts;
      }

      i = n / NUM_OKU;
      if (i>0) {
        // Oku and man counts are spoken before their unit word even when the count is 1.
        prompts.add(getPlayable(i, full, gender));
        prompts.add(OKU);
        n %= NUM_OKU;        
        if (n == 0) return prompts;
      }

      i = n / NUM_MAN;
      if (i>0) {
        prompts.add(getPlayable(i, full, gender));
        prompts.add(MAN);
        n %= NUM_MAN;
        if (n == 0) return prompts;
      }
      i = n / NUM_THOUSAND;
      if (i>0) {
        // Below NUM_MAN the thousands and hundreds digits are 1 to 9 and index the tables
        // directly: 2345 gives JP_THOUSANDS[2], JP_HUNDREDS[3] and NUMBERS[45].
        prompts.add(JP_THOUSANDS[(int)i]);

        n %= NUM_THOUSAND;
        if (n<=0) return prompts;
      }
      i = n / NUM_HUNDRED;
      if (i>0) {
        prompts.add(JP_HUNDREDS[(int)i]);
        n %= NUM_HUNDRED;
        if (n<=0) return prompts;
      }
      if (n>0) {
        prompts.add(NUMBERS[(int) n]);
      }      
      return prompts;
    }
    else
    {
      // Digit mode speaks zero as ZERO and every digit through NUMBERS.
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

    // The point is located before the mode split so the loop can tell fractional digits apart in
    // both modes.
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

      if (whole.length() > 15) throw new NumberFormatException("invalid number: "+snum);

      long number = Long.parseLong(whole);
      if (!decimal)
      {
        prompts.add(getPlayable(number, full, gender));
        return prompts;
      }

      // A zero whole part before a point is spoken as REI, not as the long overload's NUMBERS[0],
      // so "0.5" gives REI, POINT, NUMBERS[5].
      if (number == 0)      prompts.add(REI);
      else                  prompts.add(getPlayable(number, full, gender));
    }
    // In full mode i starts on the '.', and in digit mode it starts just after the sign. Zeros
    // before the point use NUMBERS[0] and zeros after it use REI, so "10.05" in digit mode reads
    // NUMBERS[1], NUMBERS[0], POINT, REI, NUMBERS[5].
    for (; i<cnum.length; i++)
    {
      final char c = cnum[i];
      if  (c == '.')        prompts.add(POINT);
      else if (j != -1 && i >= j)
                            prompts.add((c == '0') ? REI : NUMBERS[c - '0']);
      else                  prompts.add(NUMBERS[c - '0']);
    }
    return prompts;
  }
}
