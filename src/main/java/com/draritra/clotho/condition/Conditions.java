/*
 * Static shortcuts for building condition trees; boolean forms delegate to BooleanCondition's
 * factories and scalar forms construct AggregateCondition directly.
 */
package com.draritra.clotho.condition;

import com.draritra.clotho.function.Aggregator;

public class Conditions {
	public static Condition not(Condition c) {
		return BooleanCondition.not(c);
	}
	
	public static Condition and(Condition... conditions) {
		return BooleanCondition.and(conditions);
	}
	
	public static Condition or(Condition... conditions) {
		return BooleanCondition.or(conditions);
	}
	
	/**
	 * Passing null aggregator and epsilon lets AggregateCondition fall back to the operator's
	 * default, here MAX, and to a tolerance of 0.0.
	 */
	public static Condition gt(double value) {
		return new AggregateCondition(Condition.ScalarOperator.GREATER_THAN, null, value, null);
	}
	
	public static Condition lt(double value) {
		return new AggregateCondition(Condition.ScalarOperator.LESS_THAN, null, value, null);
	}
	
	public static Condition eq(Aggregator aggregator, double value, double epsilon) {
		return new AggregateCondition(Condition.ScalarOperator.EQUALS, aggregator, value, epsilon);
	}
	
	public static Condition empty(boolean empty) {
		return new EmptyCondition(empty);
	}
}
