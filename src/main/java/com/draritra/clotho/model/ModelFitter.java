package com.draritra.clotho.model;

import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.transform.Fit;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Fits a Model to Data.
 * 
 */
public interface ModelFitter {
	
	/**
	 * Returns the name of the fitter.
	 */
	public String getName();
	
	/**
	 * Creates and fits a Model to the values defined by the data.
	 * 
	 * @param trans
	 *   the transform under which the Model represents, can be null
	 *   to represent raw values stored by data
	 * @param data
	 *   the values used to fit the model
	 */
	Model fit(Fit trans, Collection<? extends Data> data);
	
	/**
	 * Creates and fits at least one Model to the values defined by the data.
	 * 
	 * @param trans
	 *   the transform under which the Models represent, can be null
	 *   to represent raw values stored by Data
	 * @param data
	 *   the values used to fit the model
	 */
	default Collection<? extends Model> fitMultiple(Fit trans, Collection<? extends Data> data) {
		// Wraps the single fit. The model is tagged with the union of the tags of all input data.
		final Model m = fit(trans, data);
		
		if (m != null) {
			final Set<Tag> tags = data.stream()
					.flatMap(d -> d.getTags().stream())
					.collect(Collectors.toSet());
			m.tag(tags);
			
			return Collections.singleton(m);
		}
		
		// Returns null, not an empty collection, when fit produced no model.
		return null;
	}

}
