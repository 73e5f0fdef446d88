/*
 * Holds fractions between 0 and 1 for an input transform.
 */
package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

import java.util.Arrays;

public class Fractiles extends SimpleTransform
	{
	private final float[] fFractions;

	protected Fractiles(final Transform input, @Param("fractions") final float[] fractions)
		{
		super(input);

		// clamp each fraction to [0, 1] and keep them in ascending order
		fFractions = new float[fractions.length];
		for (int i = 0; i < fractions.length; i++)
			fFractions[i] = Math.min(Math.max(0.0f, fractions[i]), 1.0f);
		// For {1.2, -0.5, 0.5} the stored array is {0.0, 0.5, 1.0}; getFractions returns this
		// array itself.
		Arrays.sort(fFractions);
		}

	public float[] getFractions() { return fFractions; }
	}
