/*
 * Keeps the catalogue in concurrent maps while the Engine holds the values. A put is checked item
 * by item, stored in the engine, stamped with the current time and then shown to the
 * TriggerEvaluator, which shares the trigger and registration maps and reads back through get and
 * getLastUpdateEpochSecond. A read rejects the whole request if any series is unknown.
 */
package com.draritra.clotho.database;

import com.draritra.clotho.ClothoException;
import com.draritra.clotho.Dimension;
import com.draritra.clotho.Series;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.UnknownDimensionException;
import com.draritra.clotho.UnknownSeriesException;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.EmptyData;
import com.draritra.clotho.engine.Engine;
import com.draritra.clotho.engine.GetOptions;
import com.draritra.clotho.engine.PutOptions;
import com.draritra.clotho.trigger.RegisterOperation;
import com.draritra.clotho.trigger.Trigger;
import com.draritra.clotho.trigger.TriggerReference;
import com.draritra.clotho.trigger.TriggerUtil;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * A Database over an Engine that keeps dimensions, update times and triggers in memory.
 */
public class MemoryDatabase implements Database {

	private final Engine fEngine;
	private final Map<String, Dimension> fDimensions = new ConcurrentHashMap<>();
	/**
	 * Filled only by put under unknown_series; a reference absent here is unknown to get and
	 * skipped by delete.
	 */
	private final Map<SeriesReference, Series> fSeries = new ConcurrentHashMap<>();
	/**
	 * Time of the last accepted put per series; a series with no entry reads as the epoch.
	 */
	private final Map<SeriesReference, Instant> fLastUpdates = new ConcurrentHashMap<>();
	private final Map<TriggerReference, Trigger> fTriggers = new ConcurrentHashMap<>();
	private final Map<TriggerReference, Set<SeriesReference>> fRegistrations = new ConcurrentHashMap<>();
	/**
	 * Built from the two maps above, which must stay declared before it: field initializers run in
	 * text order, so a later declaration would hand the evaluator null.
	 */
	private final TriggerEvaluator fTriggerEvaluator = new TriggerEvaluator(this, fTriggers, fRegistrations);

	public MemoryDatabase(Engine engine) {
		fEngine = engine;
	}

	@Override
	public Dimension getDimension(String dimensionName) {
		return fDimensions.get(dimensionName);
	}

	@Override
	public Collection<Dimension> getDimensions() {
		return new ArrayList<>(fDimensions.values());
	}

	@Override
	public void deleteDimension(Dimension dim) {
		// An unknown name throws before any series is touched; for a known one, its engine series
		// are deleted after the dimension is gone.
		if (fDimensions.remove(dim.getName()) == null) {
			throw new UnknownDimensionException(dim.getName());
		}
		delete(getSeries(dim));
	}

	@Override
	public void putDimensions(Collection<Dimension> dims) {
		dims.forEach(d -> fDimensions.put(d.getName(), d));
	}

	@Override
	public Collection<? extends SeriesReference> getSeries(Dimension dim) {
		return fEngine.getSeries(dim);
	}

	@Override
	public Collection<? extends SeriesReference> getSeries(Dimension dim, Instant lastUpdateBefore) {
		if (lastUpdateBefore == null) {
			return getSeries(dim);
		}
		// Strictly before: a series stamped at exactly that instant is left out, and one never
		// updated counts as the epoch, so it passes any later bound.
		return getSeries(dim).stream().filter(s -> fLastUpdates.getOrDefault(s, Instant.EPOCH).isBefore(lastUpdateBefore))
				.collect(Collectors.toList());
	}

	/**
	 * A series of a known dimension is created only under unknown_series. Data coarser than the
	 * dimension's finest period is taken only under align_time, each value at its instant.
	 */
	@Override
	public void put(Collection<? extends Data> data, PutOptions options) {
		// Failures are gathered in options rather than thrown, so one bad item does not stop the
		// rest.
		for (Data d : data) {
			SeriesReference ref = d.getSeries();
			Dimension dimension = fDimensions.get(ref.getDimensionName());
			Series series = fSeries.get(ref);
			if (dimension == null) {
				options.failures().add(new UnknownDimensionException(ref.getDimensionName()));
			} else if (series == null && !options.unknownSeries()) {
				options.failures().add(new UnknownSeriesException(ref));
			} else if (d.size() > 1 && d.getType().getPeriod() > dimension.getBaseType().getPeriod() && !options.alignTime()) {
				options.failures().add(new ClothoException(String.format("period of %s is coarser than %s: put with align_time", d, dimension)));
			} else {
				if (series == null) {
					// computeIfAbsent keeps concurrent first puts to one reference on one Series,
					// which the engine then gets in a zero-length EmptyData at the data's start,
					// before the data.
					series = fSeries.computeIfAbsent(ref, r -> new Series(r.getSubject(), dimension));
					fEngine.put(Collections.singleton(new EmptyData(series, new TimeRange(d.getRange().getStart(), d.getRange().getStart()))), options);
				}
				fEngine.put(Collections.singleton(d), options);
				// Stamp and evaluation follow storage: the evaluator's window reads go through get
				// and need the data stored, and gap values read this stamp.
				fLastUpdates.put(ref, Instant.now());
				fTriggerEvaluator.evaluate(d);
			}
		}
	}

	@Override
	public Collection<Data> get(Collection<? extends SeriesReference> series, TimeRange range, GetOptions options) {
		Collection<SeriesReference> unknown = series.stream().filter(s -> !fSeries.containsKey(s)).collect(Collectors.toList());
		if (!unknown.isEmpty()) {
			// One exception lists every unknown reference, and nothing is read.
			throw new UnknownSeriesException(unknown);
		}
		Collection<Data> result = new ArrayList<>();
		for (SeriesReference ref : series) {
			Series s = fSeries.get(ref);
			result.addAll(fEngine.get(Collections.singleton(s), options.limitTimeRange(s, range, getLastUpdateEpochSecond(s)), options));
		}
		return result;
	}

	@Override
	public void delete(Collection<? extends SeriesReference> series) {
		// Unknown references skip the engine call but are still cleared from the update times.
		Collection<Series> known = series.stream().map(fSeries::remove).filter(s -> s != null).collect(Collectors.toList());
		fEngine.delete(known);
		series.forEach(fLastUpdates::remove);
	}

	@Override
	public void putTrigger(Trigger trigger) {
		// When TriggerUtil finds the replaced trigger not equivalent, its levels are dropped and
		// the next evaluation starts from the off level.
		if (!TriggerUtil.isTriggerEquivalent(fTriggers.put(trigger, trigger), trigger)) {
			fTriggerEvaluator.forget(trigger);
		}
	}

	@Override
	public Collection<? extends Trigger> getTriggers(SeriesReference series) {
		// Registrations whose trigger is not stored are skipped, since registerTrigger accepts any
		// reference.
		return fRegistrations.entrySet().stream().filter(e -> e.getValue().contains(series))
				.map(e -> fTriggers.get(e.getKey())).filter(t -> t != null).collect(Collectors.toList());
	}

	@Override
	public void deleteTrigger(TriggerReference trigRef) {
		fTriggers.remove(trigRef);
		fRegistrations.remove(trigRef);
		fTriggerEvaluator.forget(trigRef);
	}

	@Override
	public void registerTrigger(TriggerReference trigRef, Collection<? extends SeriesReference> series, RegisterOperation op, boolean burstMode) {
		Set<SeriesReference> registered = fRegistrations.computeIfAbsent(trigRef, t -> ConcurrentHashMap.newKeySet());
		if (op == RegisterOperation.DELETE) {
			registered.removeAll(series);
		} else if (op == RegisterOperation.SET) {
			// SET keeps exactly the given series: retainAll drops the others and addAll adds the
			// new ones; any operation other than DELETE and SET only adds.
			registered.retainAll(series);
			registered.addAll(series);
		} else {
			registered.addAll(series);
		}
	}

	/** the evaluator of this database's triggers, which queues their transitions */
	public TriggerEvaluator getTriggerEvaluator() {
		return fTriggerEvaluator;
	}

	@Override
	public int getLastUpdateEpochSecond(SeriesReference series) {
		// Narrowed to int; a series never updated gives 0.
		return (int) fLastUpdates.getOrDefault(series, Instant.EPOCH).getEpochSecond();
	}

	@Override
	public void close() throws IOException {
		fEngine.close();
	}
}
