/*
 * Builds an ordinal as a chain of prompts when the parent does not supply one first. Trillions,
 * billions and millions become a generated number followed by the group word. The part below a
 * million takes one of two paths depending on whether its last digit is zero, and its closing
 * ordinal table is chosen by gender.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * After the million step num is below one million, so the int multiplications cannot overflow.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_INTEGER_MULTIPLY_CAST_TO_LONG")
public class TROrdinalGenerator extends OrdinalGenerator
{
  static com.cisco.log.Log log = com.cisco.log.Log.getLog("PROMPT_MGR");

  private static final int NUM_HUNDRED =     100;
  private static final int NUM_THOUSAND =    1000;
  private static final int NUM_MILLION =     1000000;
  private static final int NUM_BILLION =     1000000000;
  private static final long NUM_TRILLION =    1000000000000L;

  @Override
  protected Playable getPlayable(long n, int gender) 
    throws InvalidPromptArgumentException 
  { Playable p = super.getPlayable(n,gender);
    if (p != null)
      return p;

    long num = n;
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    long i = (long)(num / NUM_TRILLION);
    if (i > 1000)
      throw new NumberFormatException("invalid number: " + n);

    if (i > 0)
    { log.debug("TRILLION  " + i);
      prompts.add(new GeneratedNumber(i,gender));
      prompts.add(TRILLION);
      num %= NUM_TRILLION;
      if (num == 0)
        return prompts;
    }

    i = (long)(num / NUM_BILLION);
    if (i > 0)
    { log.debug("BILLION  " + i);
      prompts.add(new GeneratedNumber(i,gender));
      prompts.add(BILLION);
      log.debug("BILLION word added  " + num);
      num %= NUM_BILLION;
      if (num == 0)
        return prompts;
    }

    i = (long)(num / NUM_MILLION);
    if (i > 0)
    { log.debug("MILLION  " + i);
      prompts.add(new GeneratedNumber(i,gender));
      prompts.add(MILLION);
      log.debug("MILLION word added  " + num);
      num %= NUM_MILLION;
      if (num == 0)
        return prompts;
    }

    // Up to 100, gender 1 selects ORDINALS_M and every other gender selects ORDINALS.
    if (num <= 100)
    { if (gender == 1) 
        prompts.add(ORDINALS_M[(int)num]);
      else if (gender == 2) 
        prompts.add(ORDINALS[(int)num]);
      else if (gender == 0) 
        prompts.add(ORDINALS[(int)num]);
      else
        prompts.add(ORDINALS[(int)num]);
      return prompts;
    }

    // With a zero last digit, 2,340 is split into GeneratedNumber(2000), GeneratedNumber(300),
    // ORDINALS[40]. Exact thousands end in THOUSANDTH and exact hundreds in HUNDREDTH instead, as
    // 2,300 gives GeneratedNumber(2000), GeneratedNumber(3), HUNDREDTH.
    int mod10 = (int)(num % 10);
    if (mod10 == 0)
    {
      int mod1000 = (int)(num % 1000);

      if (mod1000 == 0)
      { prompts.add(new GeneratedNumber((int)num / 1000,gender));
        prompts.add(THOUSANDTH);
        return prompts;
      }

      long n1000 = 0;
      if (num > 1000)
      { n1000 = (num / 1000) * 1000;
        num -= n1000;
        prompts.add(new GeneratedNumber(n1000,gender));
      }
      int mod100 = (int)(num % 100);
      if (mod100 == 0)
      { prompts.add(new GeneratedNumber((int)num / 100,gender));
        prompts.add(HUNDREDTH);
        return prompts;
      }
      int n100 = 0;
      if (num > 100)
      { n100 = ((int)(num / 100) * 100);
        prompts.add(new GeneratedNumber(n100,gender));
      }
      prompts.add(ORDINALS[mod100]);
    }
    else
    { long m = (num / 100) * 100;
      int t = (int)(num - m);
      prompts.add(new GeneratedNumber(m,gender));
      if (gender == 1) 
        prompts.add(ORDINALS[t]);
      else if (gender == 2) 
        prompts.add(ORDINALS_F[t]);
      else
        prompts.add(ORDINALS[t]);
    }

    return prompts;
  }
}
