/*
 * A put option identified solely by the name it was given.
 */
package com.draritra.clotho.options;

class NamedPutOption implements PutOption
	{
	private final String fName;

	NamedPutOption(final String name)
		{
		fName = name;
		}

	@Override
	public String getName()
		{
		return fName;
		}
	}
