package com.draritra.clotho.model;

/**
 * A factory for constructing ModelImpl instances
 * 
 */
public interface ModelFactory {
	
	/**
	 * Returns the ModelImpl instance for the specified Model.
	 * 
	 * If this is unable to provide such an implementation,
	 * it must return null.
	 */
	default ModelImpl getModelImpl(Model model) {
		// Null tells callers this factory cannot supply an implementation.
		return null;
	}

}
