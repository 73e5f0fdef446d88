package com.draritra.clotho.transform;

import com.draritra.clotho.data.Tag;
import com.draritra.clotho.json.Param;

/**
 * Summarizes data by various criteria, calculating the average of each segment, and returning a table with a segment for each metric.
 *
 * Supported criteria are:
 * <ul>
 *     <li>the average day of n weeks</li>
 *     <li>the min/max values observed</li>
 *     <li>segment information associated with timeline events</li>
 * </ul>
 *
 * This breakdown provides an efficient way to compare summarized information across the requested support windows.
 *
 * @see CompoundTransform#decompose(Tag...)
 */
public class Decompose extends SimpleTransform
	{
	private final Tag[] fTags;

	public Decompose(final Transform input, @Param("tags") final Tag[] tags)
		{
		super(input);
		// The array is kept without copying, and getTags returns the same array. Changes made
		// later by the caller show through.
		fTags = tags;
		}

	public Tag[] getTags()
		{
		return fTags;
		}
	}
