/*
 * Unchecked base exception for this package; each constructor passes message, cause or both
 * straight to RuntimeException.
 */
package com.draritra.clotho;

/**
 * General data exception.
 * 
 *
 */
public class ClothoException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public ClothoException(String message, Throwable cause) {
		super(message, cause);
	}

	public ClothoException(String message) {
		super(message);
	}

	public ClothoException(Throwable cause) {
		super(cause);
	}

}
