/*
 * End-to-end checks of the client's storage calls against the shared server: put and get, listing
 * and deleting dimensions and series, and reading a range old enough to come back at ten minutes.
 * Also covered are the errors raised by the client and by the raw HTTP endpoint. ServerTestBase
 * gives each dimension an hour at one minute and a day at ten minutes, aggregated by MAX. Every
 * instant is taken relative to the minute the server started in.
 */
package com.draritra.clotho.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draritra.clotho.ClothoException;
import com.draritra.clotho.Dimension;
import com.draritra.clotho.Series;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.UnknownSeriesException;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.DiscreteData;
import com.draritra.clotho.data.SingletonData;
import com.draritra.clotho.options.PutOption;
import com.draritra.clotho.protocol.ExceptionSerializer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** End to end: a server on a free port and the real client. */
public class ServerTest extends ServerTestBase {

	@Test
	public void putThenGet() throws Exception {
		Series series = new Series("host1", dimension("cpu"));
		Instant now = minutesAgo(0);
		// Two points a minute apart; UNKNOWN_SERIES lets the put create the series.
		fClient.put(Arrays.asList(new SingletonData(series, now.minusSeconds(120), 1.5f), new SingletonData(series, now.minusSeconds(60), 2.5f)), PutOption.UNKNOWN_SERIES);
		Data data = fClient.get(series, new TimeRange(now.minusSeconds(300), now));
		// Both points are inside the one-hour schedule, so the data comes back at its 60-second
		// period.
		assertEquals(60, data.getType().getPeriod());
		// The result starts at the first stored point, not at the requested start five minutes
		// back.
		assertEquals(now.minusSeconds(120), data.getRange().getStart());
		assertEquals(Arrays.asList(1.5f, 2.5f), Arrays.asList(data.getFloatValues()[0], data.getFloatValues()[1]));
		// A clock reading with a fraction under one millisecond is truncated to the second too.
		assertEquals(new TimeRange(now.minusSeconds(300), now), new TimeRange(now.minusSeconds(300).plusNanos(500_000), now));
	}

	@Test
	public void dimensionListedThenDeleted() throws Exception {
		Dimension dimension = dimension("disk");
		// contains relies on Dimension equality: the copy the server lists must equal the one
		// sent.
		assertTrue(fClient.getDimensions().contains(dimension));
		fClient.delete(dimension);
		assertTrue(!fClient.getDimensions().contains(dimension));
	}

	@Test
	public void seriesListedFilteredAndDeleted() throws Exception {
		Dimension dimension = dimension("mem");
		Series first = new Series("a", dimension);
		fClient.put(Collections.singleton(new SingletonData(first, minutesAgo(1), 1f)), PutOption.UNKNOWN_SERIES);
		Instant between = Instant.now();
		// The pause keeps the second series' put strictly after the instant taken between the two
		// puts.
		Thread.sleep(5);
		Series second = new Series("b", dimension);
		fClient.put(Collections.singleton(new SingletonData(second, minutesAgo(1), 1f)), PutOption.UNKNOWN_SERIES);
		assertEquals(2, fClient.getSeries("mem").size());
		// Given the instant, getSeries is expected to return only the series put before it.
		assertEquals(Collections.singletonList(first), fClient.getSeries("mem", between));
		fClient.delete(Collections.singleton(first));
		assertEquals(Collections.singletonList(second), fClient.getSeries("mem"));
	}

	@Test
	public void oldRangeComesBackCompacted() throws Exception {
		Series series = new Series("host1", dimension("net"));
		// Floors to a ten-minute boundary: an epoch second of 1,000,000,123 divided by 600 is
		// 1,666,666, times 600 gives 999,999,600.
		Instant bucket = Instant.ofEpochSecond(minutesAgo(180).getEpochSecond() / 600 * 600);
		fClient.put(Arrays.asList(new SingletonData(series, bucket.plusSeconds(60), 3f), new SingletonData(series, bucket.plusSeconds(120), 7f),
				new SingletonData(series, bucket.plusSeconds(600), 1f)), PutOption.UNKNOWN_SERIES);
		Data data = fClient.get(series, new TimeRange(bucket, bucket.plusSeconds(1200)));
		// Three hours back is past the one-hour schedule, so the range is served at 600 seconds.
		assertEquals(600, data.getType().getPeriod());
		// MAX of 3 and 7 in the first bucket gives 7.
		assertEquals(7f, data.getFloatValues()[0], 0f);
		assertEquals(1f, data.getFloatValues()[1], 0f);
	}

	@Test
	public void errors() throws Exception {
		try {
			// A 1.5-second resolution is refused by the constructor itself, with no request,
			// because a schedule needs whole seconds.
			new Dimension.Schedule(Duration.ofSeconds(3), Duration.ofMillis(1500));
			fail();
		} catch (ClothoException e) {
			assertTrue(e.getMessage().contains("second resolution"));
		}
		Dimension dimension = dimension("load");
		try {
			fClient.get(new SeriesReference("nobody", "load"), new TimeRange(minutesAgo(5), minutesAgo(0)));
			fail();
		} catch (UnknownSeriesException e) {
			assertEquals(Collections.singletonList(new SeriesReference("nobody", "load")), e.getSeries());
		}
		try {
			// The single-item put passes no option, so the unknown series is refused and, as the
			// next check shows, not created.
			fClient.put(new SingletonData(new Series("new", dimension), minutesAgo(1), 1f));
			fail();
		} catch (UnknownSeriesException e) {
			assertTrue(fClient.getSeries("load").isEmpty());
		}
		fClient.put(Collections.singleton(new SingletonData(new Series("new", dimension), minutesAgo(1), 1f)), PutOption.UNKNOWN_SERIES);
		Instant tenMinutes = Instant.ofEpochSecond(minutesAgo(30).getEpochSecond() / 600 * 600);
		Data coarse = new DiscreteData(new SeriesReference("new", "load"), tenMinutes, 600, new float[] {4f, 5f});
		try {
			// Data at a 600-second period is refused unless ALIGN_TIME is given, and the message
			// names that option.
			fClient.put(coarse);
			fail();
		} catch (ClothoException e) {
			assertTrue(e.getMessage().contains("align_time"));
		}
		fClient.put(Collections.singleton(coarse), PutOption.ALIGN_TIME);
		// Reading just the second bucket's instant returns its value 5 once the data is aligned.
		assertEquals(5f, fClient.get(new SeriesReference("new", "load"), new TimeRange(tenMinutes.plusSeconds(600), tenMinutes.plusSeconds(600))).getFloatValues()[0], 0f);
		// A raw GET with only a relative end of minus five minutes answers 400, and its body
		// deserializes to a ClothoException that names the missing start.
		HttpURLConnection get = (HttpURLConnection) new URL("http://localhost:" + fServer.getPort() + "/data/new:load?end=-PT5M").openConnection();
		assertEquals(400, get.getResponseCode());
		RuntimeException e = ExceptionSerializer.deserialize(get.getErrorStream());
		assertEquals(ClothoException.class, e.getClass());
		assertTrue(e.getMessage().contains("'start'"));
		// The same request with both start and end as relative ISO durations succeeds.
		get = (HttpURLConnection) new URL("http://localhost:" + fServer.getPort() + "/data/new:load?start=-PT5M&end=-PT0S").openConnection();
		assertEquals(200, get.getResponseCode());
	}
}
