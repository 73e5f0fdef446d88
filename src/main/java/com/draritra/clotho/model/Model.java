package com.draritra.clotho.model;

import com.draritra.clotho.data.Data;

public interface Model extends Data
	{
	/**
	 * @return the specific class of this model
	 */
	@SuppressWarnings("unchecked")
	default public Class<? extends Model> getModelClass()
		{
		// getClass() of any implementer is a subtype of Model, so this cast holds.
		return (Class<? extends Model>) getClass();
		}
	}
