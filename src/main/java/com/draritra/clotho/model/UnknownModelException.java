/*
 * A ClothoException subtype that carries only a message and, optionally, the cause behind it.
 */
package com.draritra.clotho.model;

import com.draritra.clotho.ClothoException;

@SuppressWarnings("unused")
public class UnknownModelException extends ClothoException
	{
	private static final long serialVersionUID = 1L;

	public UnknownModelException(final String message)
		{
		super(message);
		}

	public UnknownModelException(final String message, final Throwable cause)
		{
		super(message, cause);
		}
	}
