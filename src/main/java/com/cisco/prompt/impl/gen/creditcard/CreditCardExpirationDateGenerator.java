/*
 * Reads year, month and an optional day from the argument array as Numbers and appends a date
 * prompt flagged for expiration dates. Two or more arguments are spoken; exactly one is rejected;
 * none adds nothing. A missing or zero day selects the month-and-year form.
 */
package com.cisco.prompt.impl.gen.creditcard;

import com.cisco.prompt.GeneratedDate;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.impl.gen.Constants;

public class CreditCardExpirationDateGenerator implements PromptGenerator, Constants {

  protected static Playable getPlayable(int year, int month, int day) throws InvalidPromptArgumentException {
    // A day of 0 means no day was given, or a third argument of zero, so only month and year are
    // built.
    if (day == 0)
      return new GeneratedDate(year, month, true);
    else
      return new GeneratedDate(year, month, day, true);
  }

  public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
    if (args == null)
      return;

    Object o;
    int year = 0, month = 0, day = 0;

    // The day is checked first, so a non-numeric third argument fails before the year and month
    // are checked.
    if (args.length > 2) {
      o = args[2];
      if (!(o instanceof Number))
        throw new InvalidPromptArgumentException("invalid argument: " + o);
      day = ((Number)o).intValue();
    }

    if (args.length >= 2) {
      o = args[0];
      if (!(o instanceof Number))
        throw new InvalidPromptArgumentException("invalid argument: " + o);
      year = ((Number)o).intValue();
      o = args[1];
      if (!(o instanceof Number))
        throw new InvalidPromptArgumentException("invalid argument: " + o);
      month = ((Number)o).intValue();

      Playable p = getPlayable(year, month, day);
      p.appendTo(queue, context);

    } else if (args.length == 1) {
      // A lone argument cannot supply both year and month, so it is rejected and not ignored.
      throw new InvalidPromptArgumentException("invalid argument: " + args[0]);
    }
  }
}
