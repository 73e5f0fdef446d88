package com.draritra.clotho.data;

import java.util.Collection;

/**
 * An aware-style interface for Data instances that can compute likelihood values.
 *
 */
public interface LikelihoodAware {
	
	/**
	 * Returns the log-likelihood of the given data under this instance.
	 */
	public float getLogLikelihood(Collection<? extends Data> data);
	public int getNumParams();

}
