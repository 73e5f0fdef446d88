/*
 * Combines other conditions with NOT, AND or OR into a tree. Instances come from the static
 * factories or from the JSON-bound array constructor, which delegates to the collection
 * constructor where the operand rules are checked. The instance and/or methods wrap this node and
 * the argument in a new two-operand node, so a.and(b).and(c) nests as AND(AND(a, b), c) rather
 * than flattening.
 */
package com.draritra.clotho.condition;

import com.draritra.clotho.json.Param;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class BooleanCondition implements Condition {
	public enum BooleanOperator {
		NOT,
		AND,
		OR
	}
	
	private final BooleanOperator fOperator;
	private final Collection<? extends Condition> fOperands;
	
	BooleanCondition
	(@Param("operator") BooleanOperator operator,
	 @Param("operands") Condition[] operands)
	{
		this(operator, Arrays.asList(operands));
	}
	
	BooleanCondition
	(BooleanOperator operator,
	 Collection<? extends Condition> operands)
	{
		// These checks run only when assertions are enabled; otherwise an empty operand list or a
		// NOT with several operands is stored as given.
		assert operator != null : "operator is mandatory";
		assert operands != null && !operands.isEmpty() : "should have at least one operand";
		assert operator != BooleanOperator.NOT || (operands.size() == 1) : "NOT should have exactly one operand";
		
		fOperator = operator;
		fOperands = operands;
	}
	
	public BooleanCondition.BooleanOperator getOperator() {
		return fOperator;
	}
	
	public Collection<? extends Condition> getOperands() {
		return fOperands;
	}
	
	public static BooleanCondition not(Condition operand) {
		return new BooleanCondition(BooleanOperator.NOT, Collections.singleton(operand));
	}
	
	public static BooleanCondition and(Condition... operands) {
		return new BooleanCondition(BooleanOperator.AND, Arrays.asList(operands));
	}
	
	public static BooleanCondition or(Condition... operands) {
		return new BooleanCondition(BooleanOperator.OR, Arrays.asList(operands));
	}
	
	@Override
	public Condition and(Condition condition) {
		return BooleanCondition.and(this, condition);
	}
	
	@Override
	public Condition or(Condition condition) {
		return BooleanCondition.or(this, condition);
	}
}
