/*
 * Describes a comparison of an input transform against predicted values, using a selectable method
 * that defaults to STD_DEV; the class only stores these settings.
 */
package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

/**
 * These transforms measure the whole-table deviation between two transform operations. <b>Only present for Model/Data consistency.</b>
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class Deviation extends SimpleTransform
	{
	public enum Method
		{
		CHI_SQUARE("chiSquare"),
		STD_DEV("stdDev"),
		CHI_SQUARE_AGGREGATE("chiSquareAggregate"),
		STD_DEV_OUTSIDE_INTERVALS("stdDevOutsideIntervals");

		/**
		 * The camelCase name that getName returns, which differs from the constant's own name().
		 */
		String fName;
		Method(final String name) {fName = name;}
		public String getName() {return fName;}
		}

	private Method         fMethod; // initialized via constructor
	private final Transform fPredictedValues;

	private static final Method DEFAULT_METHOD = Method.STD_DEV;

	public Deviation(final Transform input, @Param("predictedValues") final Transform predictedValues)
		{
		this(input, predictedValues, DEFAULT_METHOD);
		}

	public Deviation(final Transform input,
	                 @Param("predictedValues") final Transform predictedValues,
	                 @Param("method") final Method method)
		{
		super(input);

		fMethod = method;

		fPredictedValues = predictedValues;
		}

	// Returns the chosen method, not a data type; a null passed to the three-argument constructor
	// is stored as given.
	public Method getType() { return fMethod; }
	public Transform getPredictedValues() { return fPredictedValues; }
	}
