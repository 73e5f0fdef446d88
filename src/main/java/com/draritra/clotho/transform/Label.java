/*
 * Attaches a subject, dimension, label and tags to an input transform. Each setter and tag returns
 * a new Label over the same input that changes one field and keeps the rest, so no setter modifies
 * the current instance.
 */
package com.draritra.clotho.transform;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.json.Param;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Label extends SimpleTransform
	{
	private final String fSubject;
	private final String fDimension;
	private final String fLabel;
	private final Tag[] fTags;

	/**
	 * The one-argument form leaves subject, dimension and tags null, and getTags then reports an
	 * empty set.
	 */
	Label(final Transform input, @Param("label") final String label)
		{
		super(input);

		fSubject = null;
		fDimension = null;
		fLabel = label;
		fTags = null;
		}

	Label(final Transform input,
	       @Param(value="subject", nullable=true) final String subject,
	       @Param(value="dimension", nullable=true) final String dimension,
	       @Param(value="label", nullable=true) final String label,
	       @Param(value="tags", nullable=true) final Tag[] tags)
		{
		super(input);

		fSubject = subject;
		fDimension = dimension;
		fLabel = label;
		fTags = tags;
		}

	public String getLabel()
		{
		return fLabel;
		}

	public String getSubject()
		{
		return fSubject;
		}

	public String getDimensionName()
		{
		return fDimension;
		}

	public Set<Tag> getTags()
		{
		if (fTags == null)
			return Collections.emptySet();

		// A new set is built on each call, so duplicate tags in the array collapse into one and
		// the result is read-only.
		final Set<Tag> tags = new HashSet<>(fTags.length);
		for (final Tag tag : fTags)
			tags.add(tag);

		return Collections.unmodifiableSet(tags);
		}

	@Override
	public Label setSeries(final SeriesReference series)
		{
		// Only the subject and dimension of the series are kept; a null series throws
		// NullPointerException here.
		return new Label(getInput(), series.getSubject(), series.getDimensionName(), fLabel, fTags);
		}

	@Override
	public Label setSubject(final String subject)
		{
		return new Label(getInput(), subject, fDimension, fLabel, fTags);
		}

	@Override
	public Label setDimension(final String dimension)
		{
		return new Label(getInput(), fSubject, dimension, fLabel, fTags);
		}

	@Override
	public Label label(final String label)
		{
		return new Label(getInput(), fSubject, fDimension, label, fTags);
		}

	@Override
	public Label tag(final Tag tag)
		{
		final Set<Tag> tags = new HashSet<>(getTags());
		// Adding a tag already present returns this instance unchanged; otherwise the new array
		// follows HashSet order, not insertion order.
		if (!tags.add(tag))
			return this;

		return new Label(getInput(), getSubject(), getDimensionName(), getLabel(), tags.toArray(new Tag[tags.size()]));
		}
	}
