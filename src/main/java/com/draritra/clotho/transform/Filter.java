package com.draritra.clotho.transform;

import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.json.Param;

import java.time.Duration;

/**
 * Filters a series through an aggregator by sliding a window through the data
 *
 * @see CompoundTransform#filter(Aggregator, Duration)
 */
public class Filter extends SimpleTransform
	{
	/**
	 * The aggregator is applied to each window of length fWindow. Neither value is checked for
	 * null here.
	 */
	private final Aggregator fFunction;
	private final Duration fWindow;

	Filter(final Transform input, @Param("function") final Aggregator function, @Param("window") final Duration window)
		{
		super(input);
		fFunction = function;
		fWindow = window;
		}

	public Aggregator getFunction()
		{
		return fFunction;
		}

	public Duration getWindow()
		{
		return fWindow;
		}
	}
