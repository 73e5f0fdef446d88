package com.draritra.clotho;

/**
 * Exception thrown when the server refuses the client's credentials.
 *
 */
public class AuthenticationException extends ClothoException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}

}
