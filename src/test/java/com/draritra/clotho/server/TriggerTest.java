/*
 * Tests triggers against the running server. Each test registers a trigger on a fresh series,
 * stores points relative to the start minute, then consumes the transition queue and compares the
 * levels and instants of that trigger's normal transitions. Helpers build single-band levels,
 * register a trigger on a dimension named after it, and poll with await for work the server does
 * on its own clock. The class replaces the base setup so the stats period property is set before
 * the server starts and cleared after it stops. It also covers queue overflow, cancelling a
 * blocking request, and a stats publisher run that can't reach its server.
 */
package com.draritra.clotho.server;

import static com.draritra.clotho.trigger.TriggerFunctionOperator.LESS;
import static com.draritra.clotho.trigger.TriggerFunctionOperator.MORE;
import static com.draritra.clotho.trigger.TriggerLevel.LEVEL_OFF;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draritra.clotho.Dimension;
import com.draritra.clotho.Series;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;
import com.draritra.clotho.client.ClothoClient;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.DiscreteData;
import com.draritra.clotho.function.Aggregators;
import com.draritra.clotho.options.PutOption;
import com.draritra.clotho.protocol.trigger.TriggerSerializer;
import com.draritra.clotho.stats.StatsPublisherTask;
import com.draritra.clotho.trigger.BandTrigger;
import com.draritra.clotho.trigger.GapTrigger;
import com.draritra.clotho.trigger.LinearPredictorTrigger;
import com.draritra.clotho.trigger.OutlierTrigger;
import com.draritra.clotho.trigger.RegisterOperation;
import com.draritra.clotho.trigger.Trigger;
import com.draritra.clotho.trigger.TriggerFunctionOperator;
import com.draritra.clotho.trigger.TriggerLevel;
import com.draritra.clotho.trigger.TriggerNormalTransition;
import com.draritra.clotho.trigger.TriggerQueueErrorTransition;
import com.draritra.clotho.trigger.TriggerTransition;
import com.draritra.commons.stats.MeasureProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.http.client.methods.HttpGet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Triggers, their transitions, cancel and the stats publisher, through the client against a running server. */
public class TriggerTest extends ServerTestBase {

	@BeforeClass
	public static void start() throws Exception {
		// Set before ServerTestBase.start so that the server created there sees it, which
		// statsPublishedAfterOnePeriod waits on.
		System.setProperty("clotho.stats.period", "1");
		ServerTestBase.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Cleared so that servers of later test classes don't inherit it.
		System.clearProperty("clotho.stats.period");
		ServerTestBase.stop();
	}

	/**
	 * One function band per level: a value past target in the operator's direction raises the
	 * level, and the band test shows tolerance letting a value fall back by that much and stay.
	 */
	private static TriggerLevel level(int level, float tolerance, TriggerFunctionOperator operator, float target) {
		return new TriggerLevel.TriggerLevelBuilder().setLevel(level).setTolerance(tolerance).addFunctionBand(operator, target).create();
	}

	/** the trigger stored and registered on a new series of a new dimension of the trigger's name */
	private static Series register(Trigger trigger) throws Exception {
		Series series = new Series("host", dimension(trigger.getDimensionName()));
		// The trigger is stored first, then registered with ADD on this one series.
		fClient.put(trigger);
		fClient.register(trigger, Collections.singleton(series), RegisterOperation.ADD);
		return series;
	}

	/** values a minute apart, the first minutesAgo */
	private static void put(Series series, int minutesAgo, float... values) {
		fClient.put(Collections.singleton(new DiscreteData(series, minutesAgo(minutesAgo), 60, values)), PutOption.UNKNOWN_SERIES);
	}

	/** the queued normal transitions of a trigger, consumed */
	private static List<TriggerNormalTransition> transitions(Trigger trigger) {
		// Transitions of other triggers and queue-error transitions are filtered out, so a test
		// sees only its own trigger's normal ones.
		return fClient.consumeTriggerTransitions(false, 10000).stream().filter(t -> t instanceof TriggerNormalTransition)
				.map(t -> (TriggerNormalTransition) t).filter(t -> t.getTrigger().equals(trigger)).collect(Collectors.toList());
	}

	private static void assertTransitions(List<TriggerNormalTransition> transitions, Object... levelsAndInstants) {
		// Each transition is flattened to its level then its instant, so expected arguments
		// alternate level, instant.
		assertEquals(Arrays.asList(levelsAndInstants),
				transitions.stream().flatMap(t -> Stream.of(t.getLevel(), t.getInstant())).collect(Collectors.toList()));
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds, and returns quietly on timeout,
		// leaving the caller's assertions to fail.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void bandCrossedBackWithinToleranceThenDeleted() throws Exception {
		BandTrigger trigger = new BandTrigger("band", "band", null, null, Arrays.asList(level(1, 2f, MORE, 5f), level(2, 0f, MORE, 50f)));
		Series series = register(trigger);
		// 4 stays at level 1 within its tolerance of 2
		put(series, 10, 1f, 7f, 4f, 2f, 3f);
		// The 7 at nine minutes ago crosses 5 into level 1; the 2 at seven minutes ago falls below
		// 5 minus 2, so the level turns off.
		assertTransitions(transitions(trigger), 1, minutesAgo(9), LEVEL_OFF, minutesAgo(7));
		put(series, 5, 60f);
		// 60 crosses the level-2 band at 50.
		assertTransitions(transitions(trigger), 2, minutesAgo(5));
		fClient.delete(trigger);
		put(series, 4, 1f, 60f);
		// After the delete, values crossing both bands raise nothing.
		assertTrue(transitions(trigger).isEmpty());
	}

	@Test
	public void windowedOutlierOnTheWindowsAverage() throws Exception {
		OutlierTrigger trigger = new OutlierTrigger("outlier", "outlier", Aggregators.AVG, Duration.ofMinutes(2), Arrays.asList(level(1, 0f, MORE, 10f)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TriggerSerializer.serialize(out, trigger);
		// The serialized trigger reads back as the same OutlierTrigger class.
		assertEquals(OutlierTrigger.class, TriggerSerializer.deserialize(new ByteArrayInputStream(out.toByteArray())).getClass());
		Series series = register(trigger);
		put(series, 10, 0f, 0f, 12f, 12f);
		// Any two-minute window holding a 0 and a 12 averages 6, below 10, so level 1 comes only
		// with the second 12, seven minutes ago.
		assertTransitions(transitions(trigger), 1, minutesAgo(7));
	}

	@Test
	public void gapWhenTheSeriesStopsReporting() throws Exception {
		GapTrigger trigger = new GapTrigger("gap", "gap", Arrays.asList(level(1, 0f, MORE, 1f)));
		Series series = new Series("host", dimension("gap"));
		// The point is stored before the trigger is registered, and nothing follows it.
		put(series, 1, 1f);
		fClient.put(trigger);
		fClient.register(trigger, Collections.singleton(series), RegisterOperation.ADD);
		List<TriggerNormalTransition> transitions = new ArrayList<>();
		// The gap transition follows the server's clock, so the test polls; addAll returns true
		// once anything arrives, which ends the wait.
		await(() -> transitions.addAll(transitions(trigger)));
		assertEquals(1, transitions.get(0).getLevel());
		// The transition is stamped within five seconds of now, not at a stored instant.
		assertTrue(transitions.get(0).getInstant().isAfter(Instant.now().minusSeconds(5)));
		put(series, 0, 1f);
		// A point at the reference minute ends the gap.
		assertEquals(LEVEL_OFF, transitions(trigger).get(0).getLevel());
		fClient.delete(trigger);
	}

	@Test
	public void linearPredictorReachesItsThreshold() throws Exception {
		// level 1: the rising line reaches 100 in less than 10 minutes
		LinearPredictorTrigger trigger = new LinearPredictorTrigger("linear", "linear", Duration.ofMinutes(5), 0.9f, true, 100f,
				Arrays.asList(level(1, 0f, LESS, 600f)));
		Series series = register(trigger);
		put(series, 10, 50f, 60f, 70f, 80f);
		// a line needs three values for its confidence interval: at 70, 100 is 180 seconds away
		assertTransitions(transitions(trigger), 1, minutesAgo(8));
		// 30 turns the line down
		put(series, 6, 30f);
		// The turn-off is stamped at the point 30 itself.
		assertTransitions(transitions(trigger), LEVEL_OFF, minutesAgo(6));
	}

	@Test
	public void fullQueueReportsTheDropped() throws Exception {
		BandTrigger trigger = new BandTrigger("busy", "busy", null, null, Arrays.asList(level(1, 0f, MORE, 5f)));
		Series series = register(trigger);
		// 1002 points alternating 10 and the array's default 0 give 1002 transitions. The batch
		// holds 1001 entries: a queue-error transition first, whose discard map counts 2 dropped
		// for busy, then 1000 others.
		float[] values = new float[1002];
		for (int i = 0; i < values.length; i += 2) {
			values[i] = 10f;
		}
		// Starting 1100 minutes back, the last point lands 99 minutes ago.
		put(series, 1100, values);
		List<TriggerTransition> transitions = new ArrayList<>(fClient.consumeTriggerTransitions(false, 2000));
		assertEquals(1001, transitions.size());
		assertEquals(Collections.singletonMap("busy", 2), ((TriggerQueueErrorTransition) transitions.get(0)).getDiscardMap());
	}

	@Test
	public void cancelOfAWaitingRequest() throws Exception {
		// a blocking consume that carries an X-Request-ID, as transform's request does
		var client = new ClothoClient(fClient.getUri()) {
			// A subclass reaches the client's http helper and REQUEST_ID header to send a blocking
			// consume tagged with a chosen id.
			void consumeBlocking(String id) {
				HttpGet get = new HttpGet(getUri().resolve("transitions?blocking=true&max=1"));
				get.addHeader(REQUEST_ID, id);
				http(get, in -> null);
			}
		};
		// Runs on another thread because the consume blocks until the server answers.
		CompletableFuture<?> waiting = CompletableFuture.runAsync(() -> client.consumeBlocking("waiting"));
		// cancel is sent on each poll until the future completes, since the request may not have
		// reached the server when the first cancel goes out.
		await(() -> {
			fClient.cancel("waiting");
			return waiting.isDone();
		});
		try {
			waiting.get(1, TimeUnit.SECONDS);
			fail();
		} catch (ExecutionException e) {
			// The cancelled request surfaces as a CancellationException wrapped in the
			// ExecutionException.
			assertEquals(CancellationException.class, e.getCause().getClass());
		}
	}

	@Test
	public void statsPublishedAfterOnePeriod() throws Exception {
		String name = "clotho.run.count";
		// Waits until the publisher has created both the dimension and at least one series under
		// it.
		await(() -> fClient.getDimensions().stream().anyMatch(d -> d.getName().equals(name)) && !fClient.getSeries(name).isEmpty());
		Dimension dimension = fClient.getDimensions().stream().filter(d -> d.getName().equals(name)).findAny().get();
		// The published dimension's first schedule is expected to last three days.
		assertEquals(Duration.ofDays(3), dimension.getSchedule().get(0).getDuration());
		Data data = fClient.get(new SeriesReference("StatsPublisherTask", name), new TimeRange(minutesAgo(5), Instant.now()));
		assertTrue(data.getFloatValues()[data.size() - 1] >= 0f);
		// A run whose server can't be reached keeps its timer, so the task after it still runs.
		Timer timer = new Timer();
		CountDownLatch after = new CountDownLatch(1);
		// A task that throws out of run cancels a java.util.Timer and its later tasks, so the
		// countdown 200 ms later runs only if the unreachable publish was contained.
		timer.schedule(new StatsPublisherTask(new ClothoClient(URI.create("http://localhost:1")), Type.floatSignal(60),
				"unreached.", new MeasureProcessor()), 0);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				after.countDown();
			}
		}, 200);
		assertTrue(after.await(5, TimeUnit.SECONDS));
		// Cancelling ends the timer's thread.
		timer.cancel();
	}
}
