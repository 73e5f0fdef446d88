/*
 * Sends data, dimensions, transform chains, triggers, trigger transitions and exceptions through
 * their serializers. Each test writes to a `ByteArrayOutputStream`, reads back through `in`, and
 * compares the result field by field. The serializers that take a series mapper are given
 * `SeriesMapper.IDENTITY`, so series references come back unchanged.
 */
package com.draritra.clotho.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draritra.clotho.Dimension;
import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.Type;
import com.draritra.clotho.UnknownSeriesException;
import com.draritra.clotho.condition.AggregateCondition;
import com.draritra.clotho.condition.BooleanCondition;
import com.draritra.clotho.condition.Condition;
import com.draritra.clotho.condition.Conditions;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Group;
import com.draritra.clotho.data.Marker;
import com.draritra.clotho.function.Aggregators;
import com.draritra.clotho.model.ConstantValue;
import com.draritra.clotho.protocol.trigger.TriggerSerializer;
import com.draritra.clotho.protocol.trigger.TriggerTransitionSerializer;
import com.draritra.clotho.transform.Fit;
import com.draritra.clotho.transform.Select;
import com.draritra.clotho.transform.Where;
import com.draritra.clotho.trigger.BandTrigger;
import com.draritra.clotho.trigger.GapTrigger;
import com.draritra.clotho.trigger.LinearPredictorTrigger;
import com.draritra.clotho.trigger.Trigger;
import com.draritra.clotho.trigger.TriggerFunctionOperator;
import com.draritra.clotho.trigger.TriggerLevel;
import com.draritra.clotho.trigger.TriggerNormalTransition;
import com.draritra.clotho.trigger.TriggerQueueErrorTransition;
import com.draritra.clotho.trigger.TriggerReference;
import com.draritra.clotho.trigger.TriggerTransition;
import com.draritra.clotho.trigger.TriggerUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Round trips through the wire formats, grouped by format.
 */
public class RoundTripTest {

	/**
	 * The series that every data item and transition in these tests refers to.
	 */
	private static final SeriesReference SERIES = new SeriesReference("host1", "cpu");
	private static final Instant START = Instant.ofEpochSecond(1_500_000_000L);

	/**
	 * Wraps a copy of the bytes written so far, so it must be called after serialization has
	 * finished.
	 */
	private static ByteArrayInputStream in(ByteArrayOutputStream out) {
		return new ByteArrayInputStream(out.toByteArray());
	}

	private static Data taggedData(Type type, String[] labels) {
		// The middle NaN checks that undefined values survive; `labels` gives one label per entry,
		// or null for none.
		Data data = new DeserializedData(SERIES, "load", type, START.getEpochSecond(), new float[] {1.5f, Float.NaN, 3f}, labels);
		// `tag` returns the tagged data, so the result of the chain is what gets returned.
		return data.tag(new Marker("spike")).tag(new Group("host", "a", "Alpha"));
	}

	private static void assertSameData(Data sent, Data received) {
		assertEquals(SERIES, received.getSeries());
		assertEquals("load", received.getLabel());
		assertEquals(sent.getType(), received.getType());
		assertEquals(sent.getRange(), received.getRange());
		// JUnit compares floats with `Float.compare` before applying the delta, so the NaN at
		// index 1 counts as equal to itself.
		assertArrayEquals(sent.getFloatValues(), received.getFloatValues(), 0f);
		assertEquals(sent.getTags(), received.getTags());
		// `get` throws if no `Group` tag came back, which fails the test.
		Group group = (Group) received.getTags().stream().filter(t -> t instanceof Group).findAny().get();
		// The group's display label is checked on its own, in addition to the tag-set equality
		// above.
		assertEquals("Alpha", group.getLabel());
	}

	// --- Data ---

	@Test
	public void dataBinaryKeepsEntryLabelsAndTags() throws IOException {
		// A labelled signal type with three entry labels, one for each value.
		Data sent = taggedData(Type.floatSignal(60).withLabels(), new String[] {"x", "y", "z"});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataSerializer serializer = new DataSerializer(SeriesMapper.IDENTITY, true);
		serializer.serialize(out, Collections.singleton(sent));
		// Takes the first of the deserialized items; exactly one was written.
		Data received = serializer.deserialize(in(out)).iterator().next();
		assertSameData(sent, received);
		Iterator<Data.Entry> entries = received.iterator();
		assertEquals("x", entries.next().getLabel());
		assertEquals("y", entries.next().getLabel());
	}

	@Test
	public void dataJson() throws IOException {
		// A plain signal type with no entry labels.
		Data sent = taggedData(Type.floatSignal(60), null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataSerializer serializer = new DataSerializer(SeriesMapper.IDENTITY, true);
		serializer.serializeJson(out, Collections.singleton(sent));
		Collection<Data> received = serializer.deserializeJson(in(out));
		assertEquals(1, received.size());
		assertSameData(sent, received.iterator().next());
	}

	// --- Dimension ---

	@Test
	public void dimension() throws IOException {
		Dimension sent = new Dimension("cpu", Type.Species.FLOAT_SIGNAL, Aggregators.MAX,
			new Dimension.Schedule(Duration.ofDays(30), Duration.ofHours(1)),
			new Dimension.Schedule(Duration.ofDays(1), Duration.ofMinutes(1)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DimensionSerializer.serialize(out, Collections.singleton(sent));
		Collection<Dimension> received = DimensionSerializer.deserialize(in(out));
		// The comparison relies on `Dimension` equality covering the aggregator and both
		// schedules.
		assertEquals(Collections.singletonList(sent), received);
	}

	// --- Transform ---

	@Test
	public void fitOverWhereOverSelect() throws IOException {
		Map<String, Object> params = new HashMap<>();
		// Integer, Duration, String and Double values; the map equality below checks that each
		// value comes back with its own type as well as its value.
		params.put("count", 5);
		params.put("window", Duration.ofMinutes(5));
		params.put("mode", "fast");
		params.put("alpha", 0.25);
		// Builds a chain of `Select`, then `Where`, then `Fit`, so deserialization must rebuild
		// the nested inputs.
		Fit sent = Select.series(SERIES, new SeriesReference("host2", "cpu"))
			.where(Conditions.and(Conditions.gt(1), Conditions.eq(Aggregators.AVG, 2, 0.5)))
			.fit().using("itom").withModel(ConstantValue.class).withParams(params);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformSerializer serializer = TransformSerializer.transformSerializer();
		serializer.serialize(out, sent);
		Fit fit = (Fit) serializer.deserialize(in(out));

		assertEquals("itom", fit.getFitter());
		assertArrayEquals(new Object[] {ConstantValue.class}, fit.getModelTypes().toArray());
		assertEquals(params, fit.getParams());
		// Walks back down the chain through `getInput`.
		Where where = (Where) fit.getInput();
		BooleanCondition and = (BooleanCondition) where.getCondition();
		assertEquals(BooleanCondition.BooleanOperator.AND, and.getOperator());
		// The operands must keep the order in which they were written.
		Iterator<? extends Condition> operands = and.getOperands().iterator();
		AggregateCondition gt = (AggregateCondition) operands.next();
		assertEquals(Condition.ScalarOperator.GREATER_THAN, gt.getOperator());
		assertEquals(1, gt.getValue(), 0);
		AggregateCondition eq = (AggregateCondition) operands.next();
		assertEquals(Aggregators.AVG, eq.getAggregator());
		assertEquals(0.5, eq.getEpsilon(), 0);
		Select select = (Select) where.getInput();
		assertArrayEquals(new Object[] {SERIES, new SeriesReference("host2", "cpu")}, select.getSeries().toArray());
	}

	// --- Triggers ---

	@Test
	public void eachTriggerKind() throws IOException {
		// One level with a tolerance and two function bands, shared by every trigger kind.
		TriggerLevel level = new TriggerLevel.TriggerLevelBuilder().setLevel(2).setTolerance(0.5f)
			.addFunctionBand(TriggerFunctionOperator.MORE, 10f)
			.addFunctionBand(TriggerFunctionOperator.LESSOREQUALS, 90f).create();
		List<TriggerLevel> levels = Collections.singletonList(level);
		Trigger[] sent = {
			new BandTrigger("band-1", "cpu", Aggregators.AVG, Duration.ofMinutes(10), levels),
			new GapTrigger("gap-1", "cpu", levels),
			new LinearPredictorTrigger("lin-1", "cpu", Duration.ofHours(1), 0.95f, true, 80f, levels)};
		for (Trigger trigger : sent) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			TriggerSerializer.serialize(out, trigger);
			Trigger received = TriggerSerializer.deserialize(in(out));
			assertEquals(trigger.getUID(), received.getUID());
			// The UID is the failure message, so a failure shows which trigger kind broke.
			assertTrue(trigger.getUID(), TriggerUtil.isTriggerEquivalent(trigger, received));
		}
	}

	@Test
	public void triggerTransitions() throws IOException {
		Map<String, Integer> discards = Collections.singletonMap("band-1", 3);
		List<TriggerTransition> sent = Arrays.asList(
			new TriggerNormalTransition(new TriggerReference("band-1"), SERIES, START, 2),
			new TriggerQueueErrorTransition(START.plusSeconds(60), discards));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TriggerTransitionSerializer serializer = new TriggerTransitionSerializer(SeriesMapper.IDENTITY);
		serializer.serialize(out, sent);
		// The transitions come back in the order they were written.
		Iterator<TriggerTransition> received = serializer.deserialize(in(out)).iterator();

		TriggerNormalTransition normal = (TriggerNormalTransition) received.next();
		assertEquals("band-1", normal.getTrigger().getUID());
		assertEquals(SERIES, normal.getSeries());
		assertEquals(START, normal.getInstant());
		assertEquals(2, normal.getLevel());
		TriggerQueueErrorTransition error = (TriggerQueueErrorTransition) received.next();
		assertEquals(START.plusSeconds(60), error.getInstant());
		assertEquals(discards, error.getDiscardMap());
	}

	// --- Exceptions ---

	@Test
	public void unknownSeriesExceptionComesBackAsItself() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExceptionSerializer.serialize(out, new UnknownSeriesException("gone", Arrays.asList(SERIES)));
		RuntimeException received = ExceptionSerializer.deserialize(in(out));
		// The deserializer rebuilds the specific exception subclass, not a plain
		// `RuntimeException`.
		assertEquals(UnknownSeriesException.class, received.getClass());
		assertEquals("gone", received.getMessage());
		// The list of series carried by the exception survives as well.
		assertArrayEquals(new Object[] {SERIES}, ((UnknownSeriesException) received).getSeries().toArray());
	}
}
