/*
 * Accumulates one engine's statistics for a get: the number of Data items, the total number of
 * values and the elapsed milliseconds. The counters are atomic, so additions need no lock. Counts
 * of -1 mark an entry whose item counts are unknown, and toString then reports only the duration.
 */
package com.draritra.clotho.engine;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ExplainEntry {
	
	private final AtomicInteger fData;
	private final AtomicInteger fValues;
	private final AtomicLong fDurationMillis;
	
	public ExplainEntry(int data, int values, long durationMillis) {
		fData = new AtomicInteger();
		fValues = new AtomicInteger();
		fDurationMillis = new AtomicLong();
		fData.addAndGet(data);
		fValues.addAndGet(values);
		fDurationMillis.addAndGet(durationMillis);
	}
	
	public ExplainEntry merge(int data, int values, long durationMillis) {
		// When assertions are enabled, merging is rejected if a -1 marker would be turned into a
		// real-looking count.
		assert fData.get() >= 0 && fValues.get() >= 0 && data >= 0 && values >= 0 : "cannot merge unknown counts";
		fData.addAndGet(data);
		fValues.addAndGet(values);
		fDurationMillis.addAndGet(durationMillis);
		return this;
	}
	
	public String toString() {
		if (fData.get() < 0 || fValues.get() < 0) {
			return String.format("%d ms", fDurationMillis.get());
		} else {
			return String.format("%d items (%d values) in %d ms",
					fData.get(), fValues.get(),
					fDurationMillis.get());
		}
	}

}
