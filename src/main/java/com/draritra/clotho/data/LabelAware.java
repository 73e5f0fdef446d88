package com.draritra.clotho.data;

/**
 * An aware-style interface for Data and Model instances to apply a label to all values
 * returned.  The result is a Data instance containing all original values coupled with
 * the label provided.
 *<p>
 *How the label is applied is specific to the Data or Model instance.  Some Data
 *or Model instances may apply the label to `getValue()` at all times while others
 *may append to the `getValue()` or some result of all `getSubValueCount()`.
 *<p>
 *Labeling is a common operation for Predicates to do and specifying this as object behavior
 *instead of a specific implementation allows a more generic operation for determining
 *the label.
 *
 */
public interface LabelAware {

	/**
	 * Assign a label to the instance.
	 */
	public Data label(String label);

}
