/*
 * Describes a test that reduces a series to one number with an aggregator and compares it against
 * a fixed value using a scalar operator, with an optional tolerance. Aggregator and epsilon may be
 * absent, and the getters then fall back to the operator's default aggregator and to 0.0.
 */
package com.draritra.clotho.condition;

import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.json.Param;

public class AggregateCondition implements Condition {
	private final ScalarOperator fOperator;
	private final Aggregator fAggregator;
	private final double fValue;
	private final Double fEpsilon;
	
	public AggregateCondition
	(@Param("operator") ScalarOperator operator,
	 @Param(value = "aggregator", nullable = true) Aggregator aggregator,
	 @Param("value") double value,
	 @Param(value = "epsilon", nullable = true) Double epsilon)
	{
		fOperator = operator;
		fAggregator = aggregator;
		fValue = value;
		fEpsilon = epsilon;
	}
	
	public ScalarOperator getOperator() {
		return fOperator;
	}
	
	/**
	 * @return aggregator used to produce a single value; defaults to the 
	 * operator's default aggregator
	 */
	public Aggregator getAggregator() {
		return fAggregator == null ? fOperator.defaultAggregator() : fAggregator;
	}
	
	public double getValue() {
		return fValue;
	}
	
	public double getEpsilon() {
		return fEpsilon == null ? 0.0 : fEpsilon.doubleValue();
	}
}
