package com.draritra.clotho.database;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.engine.Aggregation;
import com.draritra.clotho.engine.GetOptions;
import com.draritra.clotho.trigger.BandTrigger;
import com.draritra.clotho.trigger.GapTrigger;
import com.draritra.clotho.trigger.LinearPredictorTrigger;
import com.draritra.clotho.trigger.Trigger;
import com.draritra.clotho.trigger.TriggerLevel;
import com.draritra.clotho.trigger.TriggerNormalTransition;
import com.draritra.clotho.trigger.TriggerQueueErrorTransition;
import com.draritra.clotho.trigger.TriggerReference;
import com.draritra.clotho.trigger.TriggerTransition;
import com.draritra.clotho.trigger.TriggerUtil;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.math3.stat.regression.SimpleRegression;

/**
 * Evaluates the triggers registered on a series at each put to it, and the gap triggers on a
 * timer, and queues a TriggerNormalTransition at each change of a trigger's level on a series. A
 * trigger's level is the highest of its levels whose bands all match the trigger's value; the
 * level it is at matches within its tolerance, the others exactly. The value is: for a band (or
 * outlier) trigger the value put, or with an aggregator and window the aggregate of the window
 * ending at it; for a gap trigger the seconds since the series' last put; for a linear predictor
 * trigger the seconds until a line fitted over its window reaches the threshold, NaN unless the
 * slope's confidence interval lies wholly on the expected side of 0. The queue holds
 * QUEUE_CAPACITY transitions; the ones it drops are counted per trigger in a
 * TriggerQueueErrorTransition, handed out first by the next consume.
 */
public class TriggerEvaluator {

	static final int QUEUE_CAPACITY = 1000;

	private final Database fDatabase;
	private final Map<TriggerReference, Trigger> fTriggers;
	private final Map<TriggerReference, Set<SeriesReference>> fRegistrations;
	private final Map<TriggerReference, Map<SeriesReference, Integer>> fLevels = new ConcurrentHashMap<>();
	private final BlockingQueue<TriggerTransition> fQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
	private TriggerQueueErrorTransition fDropped;

	TriggerEvaluator(Database database, Map<TriggerReference, Trigger> triggers, Map<TriggerReference, Set<SeriesReference>> registrations) {
		fDatabase = database;
		fTriggers = triggers;
		fRegistrations = registrations;
	}

	/** evaluates the triggers of the data's series on each of its values, once it is stored */
	synchronized void evaluate(Data data) {
		SeriesReference series = data.getSeries();
		for (Trigger trigger : fDatabase.getTriggers(series)) {
			if (trigger instanceof GapTrigger) {
				update(trigger, series, Instant.now(), gap(series));
				continue;
			}
			for (Data.Entry entry : data) {
				if (Double.isNaN(entry.getDoubleValue())) {
					continue;
				}
				Instant instant = entry.getInstant();
				if (trigger instanceof LinearPredictorTrigger) {
					update(trigger, series, instant, secondsToThreshold((LinearPredictorTrigger) trigger, series, instant));
				} else if (((BandTrigger) trigger).hasDataWindow()) {
					BandTrigger band = (BandTrigger) trigger;
					update(trigger, series, instant, (float) Aggregation.aggregate(band.getAggregator(), window(series, instant, band.getWindow())[1]));
				} else {
					update(trigger, series, instant, entry.getFloatValue());
				}
			}
		}
	}

	/** evaluates every gap trigger on each series it is registered on */
	public synchronized void checkGaps() {
		fRegistrations.forEach((reference, series) -> {
			Trigger trigger = fTriggers.get(reference);
			if (trigger instanceof GapTrigger) {
				series.forEach(s -> update(trigger, s, Instant.now(), gap(s)));
			}
		});
	}

	/** drops the levels reached by a trigger deleted or changed */
	void forget(TriggerReference trigger) {
		fLevels.remove(trigger);
	}

	/**
	 * Up to max transitions, the report of the dropped ones first; blocking waits (interruptibly)
	 * for one when there is none.
	 */
	public List<TriggerTransition> consume(boolean blocking, int max) throws InterruptedException {
		List<TriggerTransition> transitions = new ArrayList<>();
		synchronized (this) {
			if (fDropped != null) {
				transitions.add(fDropped);
				fDropped = null;
			}
		}
		if (blocking && transitions.isEmpty()) {
			transitions.add(fQueue.take());
		}
		fQueue.drainTo(transitions, max - transitions.size());
		return transitions;
	}

	private void update(Trigger trigger, SeriesReference series, Instant instant, float value) {
		Map<SeriesReference, Integer> levels = fLevels.computeIfAbsent(trigger, t -> new ConcurrentHashMap<>());
		int current = levels.getOrDefault(series, TriggerLevel.LEVEL_OFF);
		int level = trigger.getLevels().stream().sorted(Comparator.comparingInt(TriggerLevel::getLevel).reversed())
				.filter(l -> TriggerUtil.valueMatch(l.getFunction(), value, l.getLevel() == current ? l.getTolerance().getValue() : 0f))
				.mapToInt(TriggerLevel::getLevel).findFirst().orElse(TriggerLevel.LEVEL_OFF);
		if (level == current) {
			return;
		}
		levels.put(series, level);
		if (!fQueue.offer(new TriggerNormalTransition(trigger, series, instant, level))) {
			if (fDropped == null) {
				fDropped = new TriggerQueueErrorTransition(Instant.now());
			}
			fDropped.incrementDiscardCountForTrigger(trigger.getUID());
		}
	}

	private float gap(SeriesReference series) {
		return Instant.now().getEpochSecond() - fDatabase.getLastUpdateEpochSecond(series);
	}

	/** the window's stored values that end at instant: their seconds from instant, and the values */
	private double[][] window(SeriesReference series, Instant instant, Duration window) {
		List<double[]> points = new ArrayList<>();
		for (Data data : fDatabase.get(Collections.singleton(series), new TimeRange(instant.minus(window).plusSeconds(1), instant), new GetOptions())) {
			for (Data.Entry entry : data) {
				points.add(new double[] { Duration.between(instant, entry.getInstant()).getSeconds(), entry.getDoubleValue() });
			}
		}
		return new double[][] { points.stream().mapToDouble(p -> p[0]).toArray(), points.stream().mapToDouble(p -> p[1]).toArray() };
	}

	private float secondsToThreshold(LinearPredictorTrigger trigger, SeriesReference series, Instant instant) {
		double[][] window = window(series, instant, trigger.getWindow());
		SimpleRegression regression = new SimpleRegression();
		for (int i = 0; i < window[0].length; i++) {
			if (!Double.isNaN(window[1][i])) {
				regression.addData(window[0][i], window[1][i]);
			}
		}
		double slope = regression.getSlope();
		float confidence = trigger.getConfidence();
		double margin = confidence > 0 && confidence < 1 ? regression.getSlopeConfidenceInterval(1 - confidence) : 0;
		boolean expected = trigger.getExpectedSlopePositive() ? slope - margin > 0 : slope + margin < 0;
		// the line's value at instant is its intercept, since x is the seconds from instant
		return expected ? (float) Math.max(0, (trigger.getThreshold() - regression.getIntercept()) / slope) : Float.NaN;
	}
}
