/*
 * Wraps another Recognizable and passes each resolve call straight through to it with the same
 * recognizer type and context, adding no behavior of its own.
 */
package com.cisco.grammar.impl;

import com.cisco.grammar.Grammar;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.Recognizable;

class TemplateRecognizable implements Recognizable {
    final Recognizable grammar;

    TemplateRecognizable (Recognizable grammar) {
        this.grammar = grammar;
    }

    public Grammar resolve(Class recognizerType, GrammarContext ctx) throws GrammarException {
        return grammar.resolve(recognizerType, ctx);
    }
}
