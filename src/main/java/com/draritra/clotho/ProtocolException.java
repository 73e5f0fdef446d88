package com.draritra.clotho;

/**
 * Exception thrown when a message cannot be written or read in the wire format.
 *
 */
public class ProtocolException extends ClothoException {

	private static final long serialVersionUID = 1L;

	public ProtocolException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProtocolException(String message) {
		super(message);
	}

	public ProtocolException(Throwable cause) {
		super(cause);
	}

}
