package com.draritra.clotho.options;

/**
 * Transform options
 * <p>
 * Options provide a mechanism to qualify and/or modify the behavior of transformations.
 * </p>
 */
public interface TransformOption extends Option
	{
	/** request that transform data be filled for the requested range (increases query time) */
	TransformOption FILL_RANGE = new NamedTransformOption("fill_range");
	/** requests that transform data be packaged as a blob without an automatic label */
	TransformOption NO_AUTO_LABEL = new NamedTransformOption("no_auto_label");
	/** disables most aggressive periods during schedule splitting (hint) */
	TransformOption FINEST_SCHEDULE_PERIOD = new NamedTransformOption("finest_schedule_period");
	/** disables most aggressive periods during schedule splitting (hint) */
	TransformOption COARSEST_SCHEDULE_PERIOD = new NamedTransformOption("coarsest_schedule_period");
	/** Requests that any intermediate data in the the transform cache be bypassed, including the top level transform. Similar to SQL's "${table} FOR UPDATE" */
	TransformOption BYPASS_TRANSFORM_CACHE = new NamedTransformOption("bypass_transform_cache");
	}
