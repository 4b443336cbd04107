package com.cisco.prompt;

import com.cisco.util.Currency;

/**
 * An amount said by the "currency" generator. With a currency, the generator named
 * "currency.CODE" (e.g. "currency.EUR") is used when the prompt manager has one.
 */
public class GeneratedCurrency extends GeneratedPrompt
{
    static final long serialVersionUID = 1L;

    private final Currency currency;

    public GeneratedCurrency(Object[] args, Currency currency)
    {
        super("currency", args);
        this.currency = currency;
    }

    public Currency getCurrency()
    {
        return currency;
    }

    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException
    {
        PromptManager mgr = PromptManager.getManager();
        // With no currency this behaves like a plain "currency" prompt. With no manager, the
        // superclass call throws UndefinedPromptException.
        if (currency == null || mgr == null) {
            super.appendTo(queue, context);
            return;
        }
        // getArgs returns a copy, so the generator cannot alter this prompt's args.
        Object[] args = getArgs();
        PromptGenerator g;
        try {
            // For a currency code of "EUR" the lookup name is "currency.EUR".
            g = mgr.getGenerator("currency." + currency.getCurrency(), args, context.getLocale());
        } catch (UndefinedPromptException e) {
            g = mgr.getGenerator("currency", args, context.getLocale());
        }
        g.appendTo(queue, context, args);
    }
}
