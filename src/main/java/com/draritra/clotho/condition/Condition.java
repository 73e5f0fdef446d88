/*
 * Declares the common type for condition nodes, the scalar comparison operators, and default
 * combinators that build boolean nodes through Conditions.
 */
package com.draritra.clotho.condition;

import com.draritra.clotho.ClothoException;
import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.function.Aggregators;

public interface Condition {
	enum ScalarOperator {
		EQUALS,
		NOT_EQUALS,
		GREATER_THAN,
		LESS_THAN;
		
		/**
		 * Picks the reduction that suits the comparison: MAX for GREATER_THAN, MIN for LESS_THAN,
		 * AVG for both equality tests; a constant without a case throws.
		 */
		public Aggregator defaultAggregator() {
			switch (this) {
				case EQUALS:
				case NOT_EQUALS:
					return Aggregators.AVG;
				case GREATER_THAN:
					return Aggregators.MAX;
				case LESS_THAN:
					return Aggregators.MIN;
				default:
					throw new ClothoException(String.format("no default aggregator for %s", 
					                                        toString()));
			}
		}
	}
	
	default Condition and(Condition condition) {
		return Conditions.and(this, condition);
	}
	
	default Condition or(Condition condition) {
		return Conditions.or(this, condition);
	}
}
