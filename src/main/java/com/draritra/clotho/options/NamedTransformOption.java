package com.draritra.clotho.options;

/**
 * Implementation of a {@link TransformOption} disambiguated by the assigned name.
 */
class NamedTransformOption implements TransformOption
	{
	/**
	 * equals is not overridden. Options match by instance, not by name.
	 */
	private final String fName;

	NamedTransformOption(final String name)
		{
		fName = name;
		}

	@Override
	public String getName()
		{
		return fName;
		}
	}
