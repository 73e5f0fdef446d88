package com.draritra.clotho.engine;

import com.draritra.clotho.Dimension;
import com.draritra.clotho.Series;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.UnknownSeriesException;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.DiscreteData;
import com.draritra.commons.stats.CodeWatch;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Keeps every series in memory. A series holds one map of values per schedule of its dimension,
 * at that schedule's period and for that schedule's duration back from now; the coarser maps are
 * the finest values reduced by the dimension's compaction function. A put of data whose series
 * is a {@link Series} creates that series.
 */
public class MemoryEngine implements Engine {

	private static final String NAME = "memory";

	private final CodeWatch fGetWatch = CodeWatch.get(this, "get");
	private final Map<SeriesReference, Store> fStores = new ConcurrentHashMap<>();

	private static final class Store {
		private final Series fSeries;
		/** per schedule, epoch second to value */
		private final NavigableMap<Long, Double>[] fLevels;
		/** the finest values, kept for the retention, that the coarser schedules reduce */
		private final NavigableMap<Long, Double> fInputs = new TreeMap<>();

		@SuppressWarnings("unchecked")
		Store(Series series) {
			fSeries = series;
			fLevels = new NavigableMap[series.getDimension().getSchedule().size()];
			for (int i = 0; i < fLevels.length; i++) {
				fLevels[i] = new TreeMap<>();
			}
		}

		synchronized void put(long second, double value) {
			Dimension dimension = fSeries.getDimension();
			fLevels[0].put(second, value);
			fInputs.put(second, value);
			for (int i = 1; i < fLevels.length; i++) {
				long period = dimension.getSchedule().get(i).getPeriod().getSeconds();
				long bucket = Math.floorDiv(second, period) * period;
				fLevels[i].put(bucket, Aggregation.aggregate(dimension.getCompactionFunction(),
						fInputs.subMap(bucket, bucket + period).values().stream().mapToDouble(Double::doubleValue).toArray()));
			}
		}

		/** drops what is older than each schedule's duration */
		synchronized void expire() {
			long now = Instant.now().getEpochSecond();
			for (int i = 0; i < fLevels.length; i++) {
				fLevels[i].headMap(now - fSeries.getDimension().getSchedule().get(i).getDuration().getSeconds(), false).clear();
			}
			fInputs.headMap(now - fSeries.getDimension().getRetention().getSeconds(), false).clear();
		}

		/**
		 * Reads the finest schedule that still holds the range's start, or the finest or the
		 * coarsest schedule when the options' hint names one.
		 */
		synchronized Data get(TimeRange range, GetOptions options) {
			expire();
			long oldest = Instant.now().getEpochSecond() - range.getStart().getEpochSecond();
			int level = options.getSchedule() == GetOptions.Schedule.COARSEST ? fLevels.length - 1 : 0;
			while (options.getSchedule() == GetOptions.Schedule.NONE && level < fLevels.length - 1
					&& fSeries.getDimension().getSchedule().get(level).getDuration().getSeconds() < oldest) {
				level++;
			}
			Duration period = fSeries.getDimension().getSchedule().get(level).getPeriod();
			long p = period.getSeconds();
			long start = -Math.floorDiv(-range.getStart().getEpochSecond(), p) * p;
			long end = Math.floorDiv(range.getEnd().getEpochSecond(), p) * p;
			NavigableMap<Long, Double> values = fLevels[level].subMap(start, true, end, true);
			if (values.isEmpty()) {
				return null;
			}
			long first = values.firstKey();
			float[] floats = new float[(int) ((values.lastKey() - first) / p) + 1];
			Arrays.fill(floats, Float.NaN);
			values.forEach((s, v) -> floats[(int) ((s - first) / p)] = v.floatValue());
			return new DiscreteData(fSeries, Instant.ofEpochSecond(first), (int) p, floats);
		}
	}

	@Override
	public Collection<? extends Series> getSeries(Dimension dim) {
		return fStores.values().stream().map(s -> s.fSeries)
				.filter(s -> s.getDimension().getName().equals(dim.getName()))
				.collect(Collectors.toList());
	}

	/**
	 * Each value is stored at its instant discretized to the finest period; data of a series the
	 * engine does not hold fails in the options' failures, unless its series is a Series.
	 */
	@Override
	public void put(Collection<? extends Data> data, PutOptions options) {
		for (Data d : data) {
			Store store = fStores.get(d.getSeries());
			if (store == null && d.getSeries() instanceof Series) {
				store = fStores.computeIfAbsent(d.getSeries(), (s) -> new Store((Series) s));
			}
			if (store == null) {
				options.failures().add(new UnknownSeriesException(d.getSeries()));
				continue;
			}
			long period = store.fSeries.getBaseType().getPeriod();
			for (Data.Entry entry : d) {
				if (!Double.isNaN(entry.getDoubleValue())) {
					store.put(Math.floorDiv(entry.getInstant().getEpochSecond(), period) * period, entry.getDoubleValue());
				}
			}
			store.expire();
		}
	}

	@Override
	public Collection<Data> get(Collection<? extends Series> seriesList, TimeRange range, GetOptions options) {
		try (CodeWatch.Watch watch = fGetWatch.watch()) {
			Collection<Data> result = new ArrayList<>();
			for (Series series : seriesList) {
				Store store = fStores.get(series);
				Data data = store == null ? null : store.get(range, options);
				if (data != null) {
					result.add(data);
				}
			}
			options.explainGet(NAME, result, watch);
			return result;
		}
	}

	@Override
	public void delete(Collection<? extends Series> series) {
		series.forEach(fStores::remove);
	}

	@Override
	public void close() {
		fStores.clear();
	}
}
