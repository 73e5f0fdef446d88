package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

import java.time.Duration;

/**
 * Interpolates missing values.
 *
 * @see CompoundTransform#interpolate(int)
 * @see CompoundTransform#interpolate(Duration)
 */

@SuppressWarnings("RedundantSuppression")
public class Interpolate extends SimpleTransform
	{
	/**
	 * Exactly one of these is set. getPeriods reports -1 when a duration is used.
	 */
	private final Integer fPeriods;
	private final Duration fDuration;

	Interpolate(final Transform input, @Param("periods") final int periods)
		{
		super(input);
		fPeriods = periods;
		fDuration = null;
		}

	Interpolate(final Transform input, @Param("duration") final Duration duration)
		{
		super(input);
		fPeriods = null;
		fDuration = duration;
		}

	/** @return the number of periods between a missing value and an interpolated value, -1 if not set */
	public int getPeriods()
		{
		return fPeriods == null ? -1 : fPeriods;
		}

	public Duration getDuration()
		{
		return fDuration;
		}
	}
