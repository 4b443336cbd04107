/*
 * Turns a number, given as a long or as text, into a chain of number prompts. The three-argument
 * overloads pass type 0 to the four-argument ones. In resolve mode the long overload splits the
 * value into groups by arithmetic. The text overload splits the digit string by length and
 * recurses on the leading digits of each group, so it never parses the whole part. Without
 * resolve, both overloads read one digit per prompt.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class TRNumberGenerator extends NumberGenerator {

  @Override
protected Playable getPlayable(long n, boolean resolve, int gender) 
  { return getPlayable(n,resolve,gender,0);
  }

  @Override
protected Playable getPlayable(String n, boolean resolve, int gender) 
  throws InvalidPromptArgumentException
  { return getPlayable(n,resolve,gender,0);
  }

  @Override
protected Playable getPlayable(long n, boolean resolve, int gender, int type)
  { long num = n;
    if (resolve)
    { if (num == 0)
        return NUMBERS[0];
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (num < 0)
      { prompts.add(MINUS);
        num = Math.abs(num);
      }
      long i = num / 1000000000000L;
      if (i > 1000)
        throw new NumberFormatException("invalid number: " + n);
      if (i > 0)
      { prompts.add(getPlayable(i,resolve,gender,type));
        prompts.add(TRILLION);
        num %= 1000000000000L;
        if (num == 0)
          return prompts;
      }
      i = num / 1000000000L;
      if (i > 0)
      { prompts.add(getPlayable(i,resolve,gender,type));
        prompts.add(BILLION);
        num %= 1000000000L;
        if (num == 0)
          return prompts;
      }
      i = num / 1000000L;
      if (i > 0)
      { prompts.add(getPlayable(i,resolve,gender,type));
        prompts.add(MILLION);
        num %= 1000000L;
        if (num == 0)
          return prompts;
      }
      // A count of exactly one thousand or one hundred is not spoken, so 1,150 plays THOUSAND,
      // HUNDRED, NUMBERS[50].
      i = num / 1000L;
      if (i > 0)
      { if (i > 1)
          prompts.add(getPlayable(i,resolve,gender,type));
        prompts.add(THOUSAND);
        num %= 1000L;
        if (num <= 0)
          return prompts;
      }
      i = num / 100L;
      if (i > 0)
      { if (i > 1)
          prompts.add(getPlayable(i,resolve,gender,type));
        prompts.add(HUNDRED);
        num = num % 100;
        if (num <= 0)
          return prompts;
      }
      if (num > 0)
        { prompts.add(NUMBERS[(int)num]);
      }
      return prompts;
    }

    // Zero alone gives ZERO here but NUMBERS[0] in resolve mode.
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
      prompts.add((c == '0' ?  ZERO : NUMBERS[c - '0']));
    }
    return prompts;
  }

  @Override
protected Playable getPlayable(String snum, boolean resolve, int gender, int type)
    throws InvalidPromptArgumentException
  { Playable p = super.getPlayable(snum,resolve,gender,type);
    if (p != null)
      return p;
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    char[] cnum = snum.toCharArray();
    int i = 0;
    if (cnum[0] == '-')
    { prompts.add(MINUS);
      ++i;
    }
    if (resolve)
    { int j = snum.indexOf('.');
      boolean decimal = true;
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
      // Each step below takes the digits ahead of a fixed-length tail (12, 9, 6, 3 or 2 digits) as
      // the group count. It speaks that count by a recursive text call and keeps the tail after
      // strip0.
      if (whole.length() > 15)
        throw new NumberFormatException("invalid number: " + snum);

      // Tracks whether any prompt has been added for the whole part, so that a final '0' digit is
      // spoken only when it is the entire number.
      boolean empty = true;
      int k;

      if (whole.length() > 12)
      { k = whole.length() - 12;
        String numTrillions = whole.substring(0,k);
        prompts.add(getPlayable(numTrillions,resolve,gender,type));
        prompts.add(TRILLION);
        empty = false;
        whole = strip0(whole.substring(k));
        // Only this step returns early. After later steps an empty remainder matches none of the
        // length checks and falls through to the decimal test below.
        if ((whole.length() == 0) && !decimal)
          return prompts;
      }
      if (whole.length() > 9)
      { k = whole.length() - 9;
        String numBillions = whole.substring(0,k);
        prompts.add(getPlayable(numBillions,resolve,gender,type));
        prompts.add(BILLION);
        empty = false;
        whole = strip0(whole.substring(k));
      }
      if (whole.length() > 6)
      { k = whole.length() - 6;
        String numMillions = whole.substring(0,k);
        prompts.add(getPlayable(numMillions,resolve,gender,type));
        prompts.add(MILLION);
        empty = false;
        whole = strip0(whole.substring(k));
      }
      if (whole.length() > 3)
      { k = whole.length() - 3;
        String numThousands = whole.substring(0,k);
        // As in the long overload, a count of exactly "1" is not spoken before THOUSAND or
        // HUNDRED.
        if (!"1".equals(numThousands))
          prompts.add(getPlayable(numThousands,resolve,gender,type));
        prompts.add(THOUSAND);
        empty = false;
        whole = strip0(whole.substring(k));
      }
      if (whole.length() > 2)
      { k = whole.length() - 2;
        String numHundreds = whole.substring(0,k);
        if (!"1".equals(numHundreds))
          prompts.add(getPlayable(numHundreds,resolve,gender,type));
        prompts.add(HUNDRED);
        empty = false;
        whole = strip0(whole.substring(k));
      }
      // A first digit of 2 to 9 uses TENS and keeps the units digit; a first digit of 1 uses
      // TEENS[second digit] and ends the whole part; a first digit of 0 is dropped.
      if (whole.length() == 2)
      { k = whole.charAt(0) - '0';
        if (k >= 2)
        { prompts.add(TENS[k]);
          empty = false;
          whole = whole.substring(1);
        }
        else if (k == 0)
          whole = whole.substring(1);
        else
        { k = whole.charAt(1) - '0';
          prompts.add(TEENS[k]);
          empty = false;
          whole = "";
        }
      }
      // With "20", the tens step adds TENS[2] and leaves "0", which adds nothing because empty is
      // false. With "0" alone, NUMBERS[0] is played.
      if (whole.length() == 1)
      { if (whole.charAt(0) != '0')
          prompts.add(NUMBERS[whole.charAt(0) - '0']);
        else
          if (empty)
            prompts.add(NUMBERS[0]);
      }
      if (!decimal)
        return prompts;
    }
    // In resolve mode i points at the '.', otherwise just past the sign. Leading fraction zeros
    // play ZERO. At the first other digit, resolve mode trims trailing zeros and speaks the rest
    // as a whole number, so "3.0450" gives NUMBERS[3], POINT, ZERO, then "45" resolved.
    for (; i < cnum.length; i++)
    { char c = cnum[i];
      if (c == '.')
        prompts.add(POINT);
      else if (c == '0')
        prompts.add(ZERO);
      else
      { if (resolve)
        { while (snum.endsWith("0"))
            snum = snum.substring(0,snum.length() - 1);
          prompts.add(getPlayable(snum.substring(i),resolve,gender,type));
          return prompts;
        }
        prompts.add(NUMBERS[c - '0']);
      }
    }
    return prompts;
  }
}
