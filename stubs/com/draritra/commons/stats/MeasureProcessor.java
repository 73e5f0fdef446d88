/*
 * Stand-in for the maker's stats library (com.draritra.commons.stats), which no registry serves.
 * Turns what every CodeWatch and Counter recorded since the previous call into gauges.
 */
package com.draritra.commons.stats;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;

public class MeasureProcessor {

	/**
	 * Gauges for the period that ends now: per watch its invocation count and mean milliseconds
	 * (dimensions "NAME.count" and "NAME.millis"), per counter its count ("NAME").
	 */
	public synchronized Collection<Gauge> process(Instant now) {
		Collection<Gauge> gauges = new ArrayList<>();
		for (CodeWatch watch : CodeWatch.all()) {
			long[] counts = watch.drain();
			gauges.add(new Gauge(watch.getSubject(), watch.getName() + ".count", counts[0]));
			gauges.add(new Gauge(watch.getSubject(), watch.getName() + ".millis", counts[0] == 0 ? 0.0 : counts[1] / 1e6 / counts[0]));
		}
		for (Counter counter : Counter.all()) {
			gauges.add(new Gauge(counter.getSubject(), counter.getName(), counter.drain()));
		}
		return gauges;
	}
}
