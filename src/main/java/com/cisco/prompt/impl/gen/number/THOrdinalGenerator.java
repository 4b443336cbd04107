/*
 * Speaks an ordinal as the TEE prompt followed by the generated number, unless the parent already
 * supplies a prompt for the value.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class THOrdinalGenerator extends OrdinalGenerator
{ @Override
  protected Playable getPlayable(long n, int gender) throws InvalidPromptArgumentException  
  { Playable p = super.getPlayable(n,gender);
    if (p != null)
      return p;  
  
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    prompts.add(TEE);
    prompts.add(new GeneratedNumber(n,gender));
    return prompts;
  }
}
