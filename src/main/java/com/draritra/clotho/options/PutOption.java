package com.draritra.clotho.options;

/**
 * Options accepted by put operations
 */
public interface PutOption extends Option
	{
	/** with respect to put(), allows for transform data to be aligned on a coarser periods */
	PutOption ALIGN_TIME = new NamedPutOption("align_time");

	/** with respect to put(), causes references series to be created as needed/possible */
	PutOption UNKNOWN_SERIES = new NamedPutOption("unknown_series");
	}
