/*
 * Adapts a TextExpression to the workflow API's Expression.Stub interface. Each call wraps the
 * workflow context in a new WFExpressionContext, delegates to the held expression, and rethrows
 * any ExpressionException as the matching workflow exception with the same message and cause.
 * validate replaces the held expression with a freshly parsed one. typeCheck and preprocess act on
 * whatever expression is currently held and skip work it has already done.
 */
package com.cisco.expression.impl;

import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.ExpressionParsingException;
import com.cisco.expression.ExpressionSemanticException;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFLexicalException;
import com.cisco.wfapi.expression.WFParseException;
import com.cisco.wfapi.expression.WFSemanticException;

/**
 * WFExpressionStub class
 * 
 * Implementation of Stub interface from WFAPI
 * 
 * @see com.cisco.wfapi.expression.Expression
 */
final class WFExpressionStub implements Expression.Stub
{
	private Class[]         expectedReturnTypes;
	private TextExpression  expr;

	WFExpressionStub()
	{
		this.expr    = new TextExpression("");
	}

	WFExpressionStub(final WFExpressionStub stub)
	{
		// The copy holds a new TextExpression built from the other stub's one, not the same
		// object; expectedReturnTypes is not carried over.
		this.expr = new TextExpression(stub.expr);
	}

	public void setFormula(final String tempFormula)
	{
		expr.setText(tempFormula);
	}

	public String getFormula()
	{
		return expr.getText();
	}

	public Class getType()
	{
		// Null until the expression has been parsed, so callers need typeCheck or validate first
		// to get a type.
		return expr.isParsed() ? expr.getResultType() : null;
	}

	public Class typeCheck(final WFContextDefinition context)
			throws WFSemanticException
	{
		try
		{
			// Parsing happens once; later calls return the cached type even when given a different
			// context definition.
			if (!expr.isParsed())
				expr.parse(new WFExpressionContext(context));
			
			return getType();
		}
		catch (ExpressionException e)
		{
			throw new WFSemanticException(e.getMessage(), e);
		}
	}

	public Object evaluate(final WFContext context)
			throws WFEvaluationException
	{
		try
		{
			return expr.evaluate(new WFExpressionContext(context));
		}
		catch (ExpressionException e)
		{
			throw new WFEvaluationException(e.getMessage(), e);
		}
	}

	public void preprocess(final WFContextDefinition context)
			throws WFPreprocessException
	{
		try
		{
			if (!expr.isPreprocessed())
				expr.preprocess(new WFExpressionContext(context));
		}
		catch (ExpressionException e)
		{
			throw new WFPreprocessException(e.getMessage(), e);
		}
	}

	public boolean validate(final WFContextDefinition context,
			final String tempFormula, final Class[] _expectedReturnTypes,
			final boolean strict)
			throws WFLexicalException, WFParseException, WFSemanticException,
				Exception
	{
		expectedReturnTypes = _expectedReturnTypes;
		// A new TextExpression discards any earlier parse or preprocess state, so later typeCheck
		// and preprocess calls work on this formula.
		expr = new TextExpression(tempFormula);
		try
		{
			expr.parse(new WFExpressionContext(context), expectedReturnTypes, false, true);
		}
		catch (ExpressionParsingException e)
		{
			throw new WFParseException(e.getMessage(), e);
		}
		catch (ExpressionSemanticException e)
		{
			throw new WFSemanticException(e.getMessage(), e);
		}
		catch (ExpressionLexicalException e)
		{
			throw new WFLexicalException(e.getMessage(), e);
		}
		catch (ExpressionException e)
		{
			// Any other ExpressionException is reported as a parse error.
			throw new WFParseException(e.getMessage(), e);
		}
		// Reached only when parsing succeeded; every failure leaves through an exception, so the
		// result is never false.
		return true;
	}

	public boolean validate(final WFContextDefinition context,
			final String tempFormula, final Class _expectedReturnType,
			final boolean strict)
			throws WFLexicalException, WFParseException, WFSemanticException,
				Exception
	{
		// Wraps the single type in a one-element array, e.g. String.class becomes {String.class}.
		return validate(context, tempFormula,
			new Class[] { _expectedReturnType }, strict);
	}
}
