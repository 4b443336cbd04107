/*
 * Speaks a card number digit by digit, with a SILENCE25 pause between digit groups. Characters
 * other than digits and dashes are dropped first. Without dashes, digits are grouped in fours with
 * any short group at the front; with dashes, the dashes mark the groups.
 */
package com.cisco.prompt.impl.gen.creditcard;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.impl.gen.Constants;

public class CreditCardNumberGenerator implements PromptGenerator, Constants {

  protected static Playable getPlayable(String snum) throws InvalidPromptArgumentException {
    snum = snum.trim();
    char[] cnum = snum.toCharArray();
    StringBuffer buf = new StringBuffer();
    char c;
    boolean dashed = false;
    for (int i = 0; i < cnum.length; i++) {
      c = cnum[i];
      if (c == '-') {
        dashed = true;
        buf.append(c);
      } else if (Character.isDigit(c)) {
        buf.append(c);
      }
    }
    cnum = buf.toString().toCharArray();
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    if (!dashed) {
      // The first pause falls after the leftover digits. For example, 15 digits give 15 % 4 = 3,
      // so pauses come before indexes 3, 7 and 11 (groups 3-4-4-4), while 16 digits give groups of
      // four.
      int next = cnum.length % 4;
      if (next == 0)
        next = 4;
      for (int i = 0; i < cnum.length; i++) {
        if (i == next) {
          prompts.add(SILENCE25);
          next += 4;
        }
        prompts.add(new GeneratedNumber(cnum[i] - '0'));
      }
    } else {
      // dash starts true, so leading dashes and repeated dashes add no pause; a dash at the last
      // index adds none either. For example, "-12--34-" speaks 1, 2, pause, 3, 4.
      boolean dash = true;
      for (int i = 0; i < cnum.length; i++) {
        c = cnum[i];
        if (c == '-') {
          if (!dash && i != cnum.length - 1) {
            dash = true;
            prompts.add(SILENCE25);
          }
        } else {
          dash = false;
          prompts.add(new GeneratedNumber(cnum[i] - '0'));
        }
      }
    }
    return prompts;
  }

  public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
    if (args == null || args.length <= 0)
      return;

    Object o = args[0];

    // A null or empty argument array adds nothing; any first argument that is not a String is
    // rejected.
    if (!(o instanceof String))
      throw new InvalidPromptArgumentException("invalid argument: " + args[0]);
    Playable p = getPlayable((String)o);

    p.appendTo(queue, context);
  }
}
