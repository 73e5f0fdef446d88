package com.draritra.clotho.server;

import com.draritra.clotho.Dimension;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;
import com.draritra.clotho.UnknownSeriesException;
import com.draritra.clotho.condition.AggregateCondition;
import com.draritra.clotho.condition.BooleanCondition;
import com.draritra.clotho.condition.Condition;
import com.draritra.clotho.condition.EmptyCondition;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.DataUtils;
import com.draritra.clotho.data.DecomposeTag;
import com.draritra.clotho.data.DiscreteData;
import com.draritra.clotho.data.EmptyData;
import com.draritra.clotho.data.Group;
import com.draritra.clotho.data.LimitTag;
import com.draritra.clotho.data.MaxAware;
import com.draritra.clotho.data.MinAware;
import com.draritra.clotho.data.SingletonData;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.database.Database;
import com.draritra.clotho.engine.Aggregation;
import com.draritra.clotho.engine.GetOptions;
import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.function.Aggregators;
import com.draritra.clotho.model.Model;
import com.draritra.clotho.model.ModelFitter;
import com.draritra.clotho.transform.Add;
import com.draritra.clotho.transform.Avg;
import com.draritra.clotho.transform.Ceil;
import com.draritra.clotho.transform.Count;
import com.draritra.clotho.transform.Decompose;
import com.draritra.clotho.transform.Derivative;
import com.draritra.clotho.transform.Deviation;
import com.draritra.clotho.transform.Div;
import com.draritra.clotho.transform.Exp;
import com.draritra.clotho.transform.Filter;
import com.draritra.clotho.transform.Fit;
import com.draritra.clotho.transform.Floor;
import com.draritra.clotho.transform.Fractiles;
import com.draritra.clotho.transform.Integral;
import com.draritra.clotho.transform.Interpolate;
import com.draritra.clotho.transform.Inverse;
import com.draritra.clotho.transform.Iqr;
import com.draritra.clotho.transform.Label;
import com.draritra.clotho.transform.Limit;
import com.draritra.clotho.transform.Log;
import com.draritra.clotho.transform.MapValues;
import com.draritra.clotho.transform.Median;
import com.draritra.clotho.transform.Mul;
import com.draritra.clotho.transform.Partition;
import com.draritra.clotho.transform.Pow;
import com.draritra.clotho.transform.Predict;
import com.draritra.clotho.transform.Product;
import com.draritra.clotho.transform.Reference;
import com.draritra.clotho.transform.Resample;
import com.draritra.clotho.transform.Round;
import com.draritra.clotho.transform.Select;
import com.draritra.clotho.transform.SimpleTransform;
import com.draritra.clotho.transform.StdDev;
import com.draritra.clotho.transform.Sum;
import com.draritra.clotho.transform.TimeShift;
import com.draritra.clotho.transform.Top;
import com.draritra.clotho.transform.Transform;
import com.draritra.clotho.transform.TransformException;
import com.draritra.clotho.transform.Where;

import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.concurrent.CancellationException;
import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleUnaryOperator;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.util.ArithmeticUtils;

/**
 * Evaluates a transform tree over a time range: series are read through the Database and every
 * reduction by aggregator goes through {@link Aggregation}. A node answers one Data a series, in the
 * order of its input; a result keeps its input's series, label and tags unless said otherwise. The
 * thread's interruption is checked at each node and in the loops over series, and answers a
 * CancellationException.
 * <p>
 * Meanings taken where a node's Javadoc is thin:
 * <ul>
 * <li>Select: its series (subjects by dimensions are series too) are read over the range; an unknown
 * series is skipped with a warning, unless errorOnUnknownSeries. Its transforms' results follow, then its
 * models and inline data as they are. unmerged changes nothing (there is no load balancing). A mapper of
 * k references is evaluated on the selected data in consecutive groups of k, the i-th reference bound to
 * the i-th of the group; a count that is not a multiple of k, or a Reference outside its mapper, is a
 * malformed transform.</li>
 * <li>Label: sets the label ("%l" stands for the input's label), the subject and the dimension, and adds
 * the tags; a label that is still the series id follows a new subject or dimension.</li>
 * <li>Add, Mul, Div by a transform: each value is combined with the other side's latest valid value at or
 * before its time (NaN if none); another side of a single value applies at every time. The other side's
 * i-th result pairs with the input's i-th, or its only result with each.</li>
 * <li>Round is Math.floor(x / precision + 0.5) * precision; Log is to its base; MapValues turns the values
 * in [lower, upper] into the target, and with NaN bounds the NaN values.</li>
 * <li>Avg, Sum, Median, StdDev (by the aggregator of that name), Count (of the valid values) and Product
 * (of all values, so a NaN gives NaN) answer one value a series at the end of its range. Fractiles answers
 * one such value a fraction, tagged Group("fractile", fraction). Iqr removes the values beyond its
 * outlier factor times the interquartile range from the quartiles.</li>
 * <li>Derivative: per second, between consecutive valid values, at the later one. Integral: the running
 * trapezoidal sum, 0 at the first valid value.</li>
 * <li>Top without a function keeps in each series its count highest values (the lowest for a negative
 * count); with a function it keeps the count series of highest (lowest) aggregate. Max and Min are Top of
 * 1 and -1.</li>
 * <li>Partition, and Resample by a period (from the epoch), aggregate the values of each window
 * [base + kW, base + (k+1)W) at the window's start. Resample by counts: a series of more than maxValues
 * values is aggregated over windows of the smallest multiple of its period that leave at most maxValues;
 * one of fewer than minValues, with allowExpand, is interpolated at the largest divisor of its period that
 * gives at least minValues.</li>
 * <li>Filter: each value becomes the aggregate of the values in (t - window, t].</li>
 * <li>Interpolate fills linearly the missing values between two valid ones at most periods + 1 periods,
 * or the duration, apart.</li>
 * <li>Where keeps the series whose condition holds: an AggregateCondition compares the series' aggregate
 * (EQUALS and NOT_EQUALS within epsilon), an EmptyCondition holds when having no valid value is isAllNaN,
 * a BooleanCondition combines them.</li>
 * <li>Limit keeps the first totalData series; in each series, the values within duration of its first
 * one, then a resample to resampleValues with the values aggregator, else its first getValues() values
 * (unless the total is resampled); then it caps all series together at totalValues, cutting in order or,
 * with the total aggregator, resampling each to its share. A series so limited gets the LimitTag of that
 * kind and the limit's own tag.</li>
 * <li>Deviation answers one value a series at its end, from the residuals r = x - p with p paired as for
 * Add: STD_DEV their standard deviation, CHI_SQUARE the sum of r^2 / p, CHI_SQUARE_AGGREGATE that sum over
 * all series as one value, STD_DEV_OUTSIDE_INTERVALS the standard deviation of the distance outside
 * [min, max] of a predicted data that is MinAware and MaxAware (else of r).</li>
 * <li>Decompose: for each DecomposeTag given (its type an ISO-8601 duration, the segment; one day when
 * none is given), each value becomes the average of the series' values at the same offset in the
 * segment, tagged with that DecomposeTag and the other tags given.</li>
 * <li>Fit: its input's results go to the fitter whose name the Fit gives (fitMultiple, so the models
 * carry the input's tags); no such fitter, or no model from it, is a TransformException.</li>
 * <li>Predict: for each input data (or, when the input has none in the range, for each series its Select
 * names, at its dimension's finest period) the model's value at each instant of the range at that
 * period, NaN where the model has none; with aggregate, the input's own values stand where it has them.
 * The model is paired with the input as for Add.</li>
 * </ul>
 */
public class TransformEvaluator {

	private static final Logger fLogger = Logger.getLogger(TransformEvaluator.class.getName());

	private final Database fDatabase;
	private final Iterable<? extends ModelFitter> fFitters;
	private final TimeRange fRange;
	private final GetOptions fOptions;
	/** the data each mapper reference stands for, while its mapper is evaluated */
	private final Map<String, List<Data>> fBindings = new HashMap<>();

	public TransformEvaluator(Database database, Iterable<? extends ModelFitter> fitters, TimeRange range, GetOptions options) {
		fDatabase = database;
		fFitters = fitters;
		fRange = range;
		fOptions = options;
	}

	private static void checkInterrupted() {
		if (Thread.currentThread().isInterrupted()) {
			throw new CancellationException("transform cancelled");
		}
	}

	public List<Data> evaluate(Transform transform) {
		checkInterrupted();
		if (transform instanceof Select) {
			return select((Select) transform);
		} else if (transform instanceof Reference) {
			List<Data> bound = fBindings.get(((Reference) transform).getName());
			if (bound == null) {
				throw new TransformException("reference outside its mapper: " + ((Reference) transform).getName());
			}
			return bound;
		} else if (transform instanceof Fit) {
			return fit((Fit) transform);
		} else if (transform instanceof Predict) {
			return predict((Predict) transform);
		} else if (!(transform instanceof SimpleTransform)) {
			throw new TransformException("malformed transform: " + transform);
		}
		SimpleTransform t = (SimpleTransform) transform;
		List<Data> input = evaluate(t.getInput());
		if (t instanceof Add && ((Add) t).getTransformSummand() != null) {
			return combine(input, evaluate(((Add) t).getTransformSummand()), Double::sum);
		} else if (t instanceof Mul && ((Mul) t).getTransformFactor() != null) {
			return combine(input, evaluate(((Mul) t).getTransformFactor()), (a, b) -> a * b);
		} else if (t instanceof Div && ((Div) t).getTransformDivisor() != null) {
			return combine(input, evaluate(((Div) t).getTransformDivisor()), (a, b) -> a / b);
		} else if (t instanceof Deviation) {
			return deviation((Deviation) t, input);
		} else if (t instanceof Top && ((Top) t).getFunction() != null) {
			Comparator<Data> order = Comparator.comparingDouble(d -> Aggregation.aggregate(((Top) t).getFunction(), d.getDoubleValues()));
			return input.stream().sorted(((Top) t).getCount() > 0 ? order.reversed() : order)
					.limit(Math.abs(((Top) t).getCount())).collect(Collectors.toList());
		} else if (t instanceof Where) {
			return input.stream().filter(d -> holds(((Where) t).getCondition(), d)).collect(Collectors.toList());
		} else if (t instanceof Limit) {
			return limit((Limit) t, input);
		} else if (t instanceof Fractiles || t instanceof Decompose) {
			List<Data> result = new ArrayList<>();
			for (Data d : input) {
				checkInterrupted();
				result.addAll(t instanceof Fractiles ? fractiles((Fractiles) t, d) : decompose((Decompose) t, d));
			}
			return result;
		}
		List<Data> result = new ArrayList<>();
		for (Data d : input) {
			checkInterrupted();
			result.add(each(t, d));
		}
		return result;
	}

	/** the nodes that answer one Data for each input Data */
	private Data each(SimpleTransform t, Data d) {
		if (t instanceof Label) {
			return label((Label) t, d);
		} else if (t instanceof Add) {
			return map(d, x -> x + ((Add) t).getSummand());
		} else if (t instanceof Mul) {
			return map(d, x -> x * ((Mul) t).getFactor());
		} else if (t instanceof Div) {
			return map(d, x -> x / ((Div) t).getDivisor());
		} else if (t instanceof Inverse) {
			return map(d, x -> 1 / x);
		} else if (t instanceof Exp) {
			return map(d, x -> Math.pow(((Exp) t).getBase(), x));
		} else if (t instanceof Log) {
			return map(d, x -> Math.log(x) / Math.log(((Log) t).getBase()));
		} else if (t instanceof Pow) {
			return map(d, x -> Math.pow(x, ((Pow) t).getExponent()));
		} else if (t instanceof Round) {
			return map(d, x -> Math.floor(x / ((Round) t).getPrecision() + 0.5) * ((Round) t).getPrecision());
		} else if (t instanceof Ceil) {
			return map(d, x -> Math.ceil(x / ((Ceil) t).getPrecision()) * ((Ceil) t).getPrecision());
		} else if (t instanceof Floor) {
			return map(d, x -> Math.floor(x / ((Floor) t).getPrecision()) * ((Floor) t).getPrecision());
		} else if (t instanceof MapValues) {
			MapValues m = (MapValues) t;
			return map(d, x -> (Double.isNaN(m.getLowerBound()) ? Double.isNaN(x) : x >= m.getLowerBound() && x <= m.getUpperBound()) ? m.getTargetValue() : x);
		} else if (t instanceof Avg) {
			return single(d, Aggregation.aggregate(Aggregators.AVG, d.getDoubleValues()));
		} else if (t instanceof Sum) {
			return single(d, Aggregation.aggregate(Aggregators.SUM, d.getDoubleValues()));
		} else if (t instanceof Median) {
			return single(d, Aggregation.aggregate(Aggregators.MEDIAN, d.getDoubleValues()));
		} else if (t instanceof StdDev) {
			return single(d, Aggregation.aggregate(Aggregators.STDDEV, d.getDoubleValues()));
		} else if (t instanceof Count) {
			return single(d, points(d).size());
		} else if (t instanceof Product) {
			return single(d, Arrays.stream(d.getDoubleValues()).reduce(1, (a, b) -> a * b));
		} else if (t instanceof Iqr) {
			double[] valid = points(d).values().stream().mapToDouble(Double::doubleValue).toArray();
			double q1 = StatUtils.percentile(valid, 25);
			double q3 = StatUtils.percentile(valid, 75);
			double reach = ((Iqr) t).getOutlierFactor() * (q3 - q1);
			return map(d, x -> x < q1 - reach || x > q3 + reach ? Double.NaN : x);
		} else if (t instanceof Derivative || t instanceof Integral) {
			NavigableMap<Long, Double> result = new TreeMap<>();
			Map.Entry<Long, Double> previous = null;
			double sum = 0;
			for (Map.Entry<Long, Double> p : points(d).entrySet()) {
				if (t instanceof Derivative && previous != null) {
					result.put(p.getKey(), (p.getValue() - previous.getValue()) / (p.getKey() - previous.getKey()));
				} else if (t instanceof Integral) {
					sum += previous == null ? 0 : (p.getValue() + previous.getValue()) / 2 * (p.getKey() - previous.getKey());
					result.put(p.getKey(), sum);
				}
				previous = p;
			}
			return data(d, period(d), result);
		} else if (t instanceof Top) {
			int count = ((Top) t).getCount();
			Comparator<Map.Entry<Long, Double>> order = Map.Entry.comparingByValue();
			return data(d, period(d), points(d).entrySet().stream().sorted(count > 0 ? order.reversed() : order).limit(Math.abs(count))
					.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> a, TreeMap::new)));
		} else if (t instanceof Resample) {
			Resample r = (Resample) t;
			return r.getPeriod() != null ? window(d, 0, r.getPeriod().getSeconds(), r.getFunction())
					: resample(d, r.getFunction(), r.getMinValues(), r.getMaxValues(), r.getAllowExpand());
		} else if (t instanceof Partition) {
			Partition p = (Partition) t;
			return window(d, p.getBase().getEpochSecond(), p.getWindow().getSeconds(), p.getFunction());
		} else if (t instanceof Filter) {
			NavigableMap<Long, Double> points = points(d);
			NavigableMap<Long, Double> result = new TreeMap<>();
			long window = ((Filter) t).getWindow().getSeconds();
			for (long time : points.keySet()) {
				double[] values = points.subMap(time - window, false, time, true).values().stream().mapToDouble(Double::doubleValue).toArray();
				result.put(time, Aggregation.aggregate(((Filter) t).getFunction(), values));
			}
			return data(d, period(d), result);
		} else if (t instanceof Interpolate) {
			Interpolate i = (Interpolate) t;
			return fill(d, period(d), i.getDuration() != null ? i.getDuration().getSeconds() : (i.getPeriods() + 1L) * period(d));
		} else if (t instanceof TimeShift) {
			long offset = ((TimeShift) t).getOffset().getSeconds();
			NavigableMap<Long, Double> result = new TreeMap<>();
			points(d).forEach((time, value) -> result.put(time + offset, value));
			return data(d, period(d), result);
		}
		throw new TransformException("malformed transform: " + t);
	}

	private List<Data> select(Select s) {
		List<Data> data = new ArrayList<>();
		if (!s.getSeries().isEmpty()) {
			data.addAll(read(s.getSeries(), s.getErrorOnUnknownSeries()));
		}
		for (Transform t : s.getTransforms()) {
			data.addAll(evaluate(t));
		}
		data.addAll(s.getModels());
		data.addAll(s.getData());
		if (s.getMapper() == null) {
			return data;
		}
		List<Reference> references = new ArrayList<>(s.getMapperReferences());
		if (data.size() % references.size() != 0) {
			throw new TransformException(String.format("%d selected data do not fill the %d references of the mapper", data.size(), references.size()));
		}
		List<Data> result = new ArrayList<>();
		for (int i = 0; i < data.size(); i += references.size()) {
			for (int j = 0; j < references.size(); j++) {
				fBindings.put(references.get(j).getName(), Collections.singletonList(data.get(i + j)));
			}
			result.addAll(evaluate(s.getMapper()));
		}
		references.forEach(r -> fBindings.remove(r.getName()));
		return result;
	}

	private Collection<Data> read(Collection<? extends SeriesReference> series, boolean errorOnUnknownSeries) {
		try {
			return fDatabase.get(series, fRange, fOptions);
		} catch (UnknownSeriesException e) {
			if (errorOnUnknownSeries) {
				throw e;
			}
			fLogger.warning("unknown series left out: " + e.getSeries());
			List<SeriesReference> known = new ArrayList<>(series);
			known.removeAll(e.getSeries());
			return fDatabase.get(known, fRange, fOptions);
		}
	}

	private static Data label(Label l, Data d) {
		String label = l.getLabel() == null ? d.getLabel() : l.getLabel().replace("%l", d.getLabel());
		SeriesReference series = d.getSeries();
		if (l.getSubject() != null || l.getDimensionName() != null) {
			series = new SeriesReference(l.getSubject() != null ? l.getSubject() : series.getSubject(),
					l.getDimensionName() != null ? l.getDimensionName() : series.getDimensionName());
			if (l.getLabel() == null && d.getLabel().equals(d.getSeries().getSeriesId())) {
				label = series.getSeriesId();
			}
		}
		return data(d, series, label, start(d), period(d), d.getDoubleValues()).tag(l.getTags());
	}

	/** each input value combined with the paired data's value in force at its time */
	private List<Data> combine(List<Data> input, List<Data> other, DoubleBinaryOperator operator) {
		List<Data> result = new ArrayList<>();
		for (int i = 0; i < input.size(); i++) {
			checkInterrupted();
			Data d = input.get(i);
			NavigableMap<Long, Double> paired = points(pair(input, other, i));
			double[] values = d.getDoubleValues().clone();
			for (int j = 0; j < values.length; j++) {
				values[j] = operator.applyAsDouble(values[j], at(paired, start(d) + (long) j * period(d)));
			}
			result.add(with(d, values));
		}
		return result;
	}

	private static Data pair(List<Data> input, List<Data> other, int i) {
		if (other.size() == 1) {
			return other.get(0);
		} else if (other.size() != input.size()) {
			throw new TransformException(String.format("%d results do not pair with %d", other.size(), input.size()));
		}
		return other.get(i);
	}

	private static double at(NavigableMap<Long, Double> points, long time) {
		Map.Entry<Long, Double> entry = points.size() == 1 ? points.firstEntry() : points.floorEntry(time);
		return entry == null ? Double.NaN : entry.getValue();
	}

	private boolean holds(Condition condition, Data d) {
		if (condition instanceof AggregateCondition) {
			AggregateCondition a = (AggregateCondition) condition;
			double value = Aggregation.aggregate(a.getAggregator(), d.getDoubleValues());
			switch (a.getOperator()) {
				case EQUALS:
					return Math.abs(value - a.getValue()) <= a.getEpsilon();
				case NOT_EQUALS:
					return !(Math.abs(value - a.getValue()) <= a.getEpsilon());
				case GREATER_THAN:
					return value > a.getValue();
				default:
					return value < a.getValue();
			}
		} else if (condition instanceof EmptyCondition) {
			return points(d).isEmpty() == ((EmptyCondition) condition).getIsAllNaN();
		} else if (condition instanceof BooleanCondition) {
			BooleanCondition b = (BooleanCondition) condition;
			switch (b.getOperator()) {
				case NOT:
					return !holds(b.getOperands().iterator().next(), d);
				case AND:
					return b.getOperands().stream().allMatch(c -> holds(c, d));
				default:
					return b.getOperands().stream().anyMatch(c -> holds(c, d));
			}
		}
		throw new TransformException("malformed condition: " + condition);
	}

	private List<Data> limit(Limit l, List<Data> input) {
		List<Data> result = new ArrayList<>();
		for (Data d : input.subList(0, l.getTotalData() < 0 ? input.size() : Math.min(l.getTotalData(), input.size()))) {
			checkInterrupted();
			Data r = input.size() > l.getTotalData() && l.getTotalData() >= 0 ? limited(d, LimitTag.LimitType.TOTAL_DATA, l) : d;
			NavigableMap<Long, Double> points = points(r);
			if (l.getDuration() != null && !points.isEmpty() && points.lastKey() >= points.firstKey() + l.getDuration().getSeconds()) {
				r = limited(data(r, period(r), points.headMap(points.firstKey() + l.getDuration().getSeconds(), false)), LimitTag.LimitType.NUM_VALUES_OR_RANGE, l);
			}
			if (l.getResampleValues() != null && l.getResampleValues() > 0 && points(r).size() > l.getResampleValues()) {
				r = limited(resample(r, l.getValuesAggregator(), 0, l.getResampleValues(), false), LimitTag.LimitType.RESAMPLE_SERIES_LIMIT, l);
			} else if (l.getValues() > 0 && l.getTotalValuesAggregator() == null && points(r).size() > l.getValues()) {
				r = limited(first(r, l.getValues()), LimitTag.LimitType.NUM_VALUES_OR_RANGE, l);
			}
			result.add(r);
		}
		int total = result.stream().mapToInt(d -> points(d).size()).sum();
		if (l.getTotalValues() < 0 || total <= l.getTotalValues()) {
			return result;
		}
		int left = l.getTotalValues();
		for (int i = 0; i < result.size(); i++) {
			Data d = result.get(i);
			if (l.getTotalValuesAggregator() != null) {
				int share = Math.max(1, l.getTotalValues() / result.size());
				result.set(i, limited(resample(d, l.getTotalValuesAggregator(), 0, share, false), LimitTag.LimitType.RESAMPLE_TOTAL_VALUES, l));
			} else if (points(d).size() > left) {
				result.set(i, limited(first(d, left), LimitTag.LimitType.TOTAL_VALUES, l));
			}
			left = Math.max(0, left - points(d).size());
		}
		return result;
	}

	private static Data limited(Data d, LimitTag.LimitType type, Limit l) {
		d = with(d, d.getDoubleValues());
		d.tag(new LimitTag(type));
		return l.getTag() == null ? d : d.tag(l.getTag());
	}

	/** the first count valid values of d */
	private static Data first(Data d, int count) {
		return data(d, period(d), points(d).entrySet().stream().limit(count)
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> a, TreeMap::new)));
	}

	private List<Data> deviation(Deviation t, List<Data> input) {
		List<Data> predicted = evaluate(t.getPredictedValues());
		List<Data> result = new ArrayList<>();
		List<Double> chiSquares = new ArrayList<>();
		for (int i = 0; i < input.size(); i++) {
			checkInterrupted();
			Data d = input.get(i);
			Data p = pair(input, predicted, i);
			NavigableMap<Long, Double> expected = points(p);
			boolean bounded = p instanceof MinAware && p instanceof MaxAware;
			NavigableMap<Long, Double> lows = bounded ? points(((MinAware) p).min()) : expected;
			NavigableMap<Long, Double> highs = bounded ? points(((MaxAware) p).max()) : expected;
			double[] values = d.getDoubleValues();
			double[] residuals = new double[values.length];
			double[] outside = new double[values.length];
			double[] chiSquare = new double[values.length];
			for (int j = 0; j < values.length; j++) {
				long time = start(d) + (long) j * period(d);
				double x = values[j];
				residuals[j] = x - at(expected, time);
				chiSquare[j] = residuals[j] * residuals[j] / at(expected, time);
				outside[j] = x < at(lows, time) ? x - at(lows, time) : x > at(highs, time) ? x - at(highs, time) : Double.isNaN(x) ? x : 0;
				chiSquares.add(chiSquare[j]);
			}
			switch (t.getType()) {
				case STD_DEV:
					result.add(single(d, Aggregation.aggregate(Aggregators.STDDEV, residuals)));
					break;
				case CHI_SQUARE:
					result.add(single(d, Aggregation.aggregate(Aggregators.SUM, chiSquare)));
					break;
				case STD_DEV_OUTSIDE_INTERVALS:
					result.add(single(d, Aggregation.aggregate(Aggregators.STDDEV, bounded ? outside : residuals)));
					break;
				default:
					break;
			}
		}
		if (t.getType() == Deviation.Method.CHI_SQUARE_AGGREGATE && !input.isEmpty()) {
			result.add(single(input.get(0), Aggregation.aggregate(Aggregators.SUM, chiSquares.stream().mapToDouble(Double::doubleValue).toArray())));
		}
		return result;
	}

	private static List<Data> fractiles(Fractiles t, Data d) {
		double[] valid = points(d).values().stream().mapToDouble(Double::doubleValue).toArray();
		List<Data> result = new ArrayList<>();
		for (float fraction : t.getFractions()) {
			// a percentile of the smallest positive quantile is the minimum
			result.add(single(d, StatUtils.percentile(valid, Math.max(100.0 * fraction, Double.MIN_VALUE)))
					.tag(new Group("fractile", Float.toString(fraction))));
		}
		return result;
	}

	private static List<Data> decompose(Decompose t, Data d) {
		List<Tag> others = Arrays.stream(t.getTags()).filter(g -> !(g instanceof DecomposeTag)).collect(Collectors.toList());
		List<Tag> segments = Arrays.stream(t.getTags()).filter(g -> g instanceof DecomposeTag).collect(Collectors.toList());
		if (segments.isEmpty()) {
			segments = Collections.singletonList(new DecomposeTag(Duration.ofDays(1).toString()));
		}
		List<Data> result = new ArrayList<>();
		for (Tag segment : segments) {
			long length;
			try {
				length = Duration.parse(((DecomposeTag) segment).getDecomposeType()).getSeconds();
			} catch (DateTimeParseException e) {
				throw new TransformException("decompose type is not a duration: " + ((DecomposeTag) segment).getDecomposeType(), e);
			}
			Map<Long, List<Double>> byOffset = new HashMap<>();
			points(d).forEach((time, value) -> byOffset.computeIfAbsent(Math.floorMod(time, length), o -> new ArrayList<>()).add(value));
			double[] values = new double[d.size()];
			for (int j = 0; j < values.length; j++) {
				List<Double> same = byOffset.get(Math.floorMod(start(d) + (long) j * period(d), length));
				values[j] = same == null ? Double.NaN : Aggregation.aggregate(Aggregators.AVG, same.stream().mapToDouble(Double::doubleValue).toArray());
			}
			result.add(with(d, values).tag(segment).tag(others));
		}
		return result;
	}

	/** the aggregate of each window [base + k * length, base + (k + 1) * length), at its start */
	private static Data window(Data d, long base, long length, Aggregator function) {
		Map<Long, List<Double>> windows = new TreeMap<>();
		points(d).forEach((time, value) -> windows.computeIfAbsent(base + Math.floorDiv(time - base, length) * length, w -> new ArrayList<>()).add(value));
		NavigableMap<Long, Double> result = new TreeMap<>();
		windows.forEach((time, values) -> result.put(time, Aggregation.aggregate(function, values.stream().mapToDouble(Double::doubleValue).toArray())));
		return data(d, length, result);
	}

	private static Data resample(Data d, Aggregator function, int minValues, int maxValues, boolean allowExpand) {
		NavigableMap<Long, Double> points = points(d);
		int period = period(d);
		if (maxValues > 0 && points.size() > maxValues) {
			long length = (long) period * ((points.size() + maxValues - 1) / maxValues);
			while (Math.floorDiv(points.lastKey(), length) - Math.floorDiv(points.firstKey(), length) >= maxValues) {
				length += period;
			}
			return window(d, 0, length, function);
		} else if (allowExpand && points.size() > 1 && points.size() < minValues) {
			long span = points.lastKey() - points.firstKey();
			int divisor = period;
			while (divisor > 1 && (period % divisor != 0 || span / divisor + 1 < minValues)) {
				divisor--;
			}
			return fill(d, divisor, Long.MAX_VALUE);
		}
		return d;
	}

	/** d at the given period, a divisor of its own, filled linearly between valid values at most maxGap apart */
	private static Data fill(Data d, int period, long maxGap) {
		NavigableMap<Long, Double> points = points(d);
		NavigableMap<Long, Double> result = new TreeMap<>(points);
		Map.Entry<Long, Double> previous = null;
		for (Map.Entry<Long, Double> p : points.entrySet()) {
			if (previous != null && p.getKey() - previous.getKey() <= maxGap) {
				for (long time = previous.getKey() + period; time < p.getKey(); time += period) {
					result.put(time, previous.getValue() + (p.getValue() - previous.getValue()) * (time - previous.getKey()) / (p.getKey() - previous.getKey()));
				}
			}
			previous = p;
		}
		return data(d, period, result);
	}

	private List<Data> fit(Fit f) {
		List<Data> input = evaluate(f.getInput());
		for (ModelFitter fitter : fFitters) {
			if (fitter.getName().equals(f.getFitter())) {
				Collection<? extends Model> models = fitter.fitMultiple(f, input);
				if (models != null && !models.isEmpty()) {
					return new ArrayList<>(models);
				}
			}
		}
		throw new TransformException("no fitter answers: " + f);
	}

	private List<Data> predict(Predict p) {
		List<Data> input = new ArrayList<>(evaluate(p.getInput()));
		List<Data> models = p.getModel() != null ? Collections.singletonList(p.getModel()) : evaluate(p.getTransformModel());
		if (input.isEmpty() && p.getInput() instanceof Select) {
			for (SeriesReference series : ((Select) p.getInput()).getSeries()) {
				Dimension dimension = fDatabase.getDimension(series.getDimensionName());
				if (dimension != null) {
					input.add(new EmptyData(series, series.getSeriesId(), dimension.getBaseType(), fRange));
				}
			}
		}
		List<Data> result = new ArrayList<>();
		for (int i = 0; i < input.size(); i++) {
			Data d = input.get(i);
			Data model = pair(input, models, i);
			TimeRange range = Type.floatSignal(period(d)).discretize(fRange);
			if (range == null) {
				continue;
			}
			NavigableMap<Long, Double> history = p.getAggregate() ? points(d) : Collections.emptyNavigableMap();
			double[] values = new double[(int) (range.getSeconds() / period(d)) + 1];
			for (int j = 0; j < values.length; j++) {
				checkInterrupted();
				long time = range.getStart().getEpochSecond() + (long) j * period(d);
				values[j] = history.containsKey(time) ? history.get(time) : valueAt(model, time);
			}
			result.add(data(d, d.getSeries(), d.getLabel(), range.getStart().getEpochSecond(), period(d), values));
		}
		return result;
	}

	private static double valueAt(Data model, long time) {
		try {
			Iterator<Data.Entry> entries = model.iterator(Instant.ofEpochSecond(time));
			return entries.hasNext() ? entries.next().getDoubleValue() : Double.NaN;
		} catch (IndexOutOfBoundsException | NoSuchElementException e) {
			return Double.NaN;
		}
	}

	private static long start(Data d) {
		return d.getRange().getStart().getEpochSecond();
	}

	private static int period(Data d) {
		return d.getType().getPeriod();
	}

	/** the valid values of d by epoch second */
	private static NavigableMap<Long, Double> points(Data d) {
		NavigableMap<Long, Double> points = new TreeMap<>();
		double[] values = d.getDoubleValues();
		for (int i = 0; i < values.length; i++) {
			if (!Double.isNaN(values[i])) {
				points.put(start(d) + (long) i * period(d), values[i]);
			}
		}
		return points;
	}

	private static Data map(Data d, DoubleUnaryOperator operator) {
		return with(d, Arrays.stream(d.getDoubleValues()).map(operator).toArray());
	}

	/** a value at the end of d's range */
	private static Data single(Data d, double value) {
		return new SingletonData(d.getSeries(), d.getRange().getEnd(), value, d.getLabel()).tag(d.getTags());
	}

	/** values on d's own times */
	static Data with(Data d, double[] values) {
		return data(d, d.getSeries(), d.getLabel(), start(d), period(d), values);
	}

	/** a float signal with d's tags */
	static Data data(Data d, SeriesReference series, String label, long start, int period, double[] values) {
		return new DiscreteData(series, label, Instant.ofEpochSecond(start), period, DataUtils.doublesToFloats(values)).tag(d.getTags());
	}

	/**
	 * The points at the largest divisor of period that holds their times; d's times all NaN when there
	 * are none.
	 */
	private static Data data(Data d, long period, NavigableMap<Long, Double> points) {
		if (points.isEmpty()) {
			return map(d, x -> Double.NaN);
		}
		long divisor = period;
		for (long time : points.keySet()) {
			divisor = ArithmeticUtils.gcd(divisor, Math.floorMod(time, divisor));
		}
		final long step = divisor;
		long first = points.firstKey();
		double[] values = new double[(int) ((points.lastKey() - first) / step) + 1];
		Arrays.fill(values, Double.NaN);
		points.forEach((time, value) -> values[(int) ((time - first) / step)] = value);
		return data(d, d.getSeries(), d.getLabel(), first, (int) step, values);
	}
}
