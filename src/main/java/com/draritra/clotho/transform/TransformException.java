package com.draritra.clotho.transform;

import com.draritra.clotho.ClothoException;

/**
 * Exception thrown when a transform is malformed or cannot be evaluated.
 *
 */
public class TransformException extends ClothoException {

	private static final long serialVersionUID = 1L;

	public TransformException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransformException(String message) {
		super(message);
	}

}
