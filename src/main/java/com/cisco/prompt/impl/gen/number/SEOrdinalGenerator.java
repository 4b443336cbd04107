/*
 * Builds an ordinal as a chain of prompts when the parent does not supply one first. Trillion,
 * billion and million groups are spoken as a generated number followed by the singular group word.
 * The remainder below a million ends in THOUSANDTH, HUNDREDTH or an ORDINALS entry.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

/**
 * After the million step the remainder is below one million, so the int multiplications on it
 * cannot overflow.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_INTEGER_MULTIPLY_CAST_TO_LONG")
public class SEOrdinalGenerator extends OrdinalGenerator {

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
    long i = num / NUM_TRILLION;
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

    i = num / NUM_BILLION;
    if (i > 0)
    { log.debug("BILLION  " + i);
      prompts.add(new GeneratedNumber(i,gender));
      prompts.add(BILLION);
      log.debug("BILLION word added  " + num);
      num %= NUM_BILLION;
      if (num == 0)
        return prompts;
    }

    i = num / NUM_MILLION;
    if (i > 0)
    { log.debug("MILLION  " + i);
      prompts.add(new GeneratedNumber(i,gender));
      prompts.add(MILLION);
      log.debug("MILLION word added  " + num);
      num %= NUM_MILLION;
      if (num == 0)
        return prompts;
    }

    // This branch sees 0 only when n itself is 0, because a zero remainder after any group has
    // already returned.
    if (num <= 100)
    { prompts.add(ORDINALS[(int)num]);
      return prompts;
    }
    int mod1000 = (int)(num % 1000);
    if (mod1000 == 0)
    { prompts.add(new GeneratedNumber((int)num/1000,gender));
      prompts.add(THOUSANDTH);
      return prompts;
    }

    // For 5,342 this adds GeneratedNumber(5000), then GeneratedNumber(300), then ORDINALS[42]. For
    // 5,300 the hundredth branch gives GeneratedNumber(5000), GeneratedNumber(3), HUNDREDTH.
    int n1000 = 0;
    if (num > 1000)
    { n1000 = ((int)(num / 1000) * 1000);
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
    return prompts;
  }
}
