package com.draritra.clotho.server;

import static org.junit.Assert.assertEquals;

import com.draritra.clotho.Dimension;
import com.draritra.clotho.Type;
import com.draritra.clotho.client.ClothoClient;
import com.draritra.clotho.function.Aggregators;
import com.draritra.clotho.protocol.DimensionSerializer;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A server on a free port and the real client, for the end-to-end tests. */
public abstract class ServerTestBase {

	protected static ClothoServer fServer;
	protected static ClothoClient fClient;
	/** the minute the server started in, so that instants a test puts and reads agree */
	private static Instant fNow;

	@BeforeClass
	public static void start() throws Exception {
		fNow = Instant.now().truncatedTo(ChronoUnit.MINUTES);
		fServer = new ClothoServer(0);
		fServer.start();
		fClient = new ClothoClient(URI.create("http://localhost:" + fServer.getPort()));
		fClient.connect();
	}

	@AfterClass
	public static void stop() throws Exception {
		fServer.stop();
	}

	/** a new dimension with a one-hour schedule at one minute and a day at ten minutes */
	protected static Dimension dimension(String name) throws Exception {
		return dimension(new Dimension(name, Type.Species.FLOAT_SIGNAL, Aggregators.MAX,
				new Dimension.Schedule(Duration.ofHours(1), Duration.ofMinutes(1)),
				new Dimension.Schedule(Duration.ofDays(1), Duration.ofMinutes(10))));
	}

	/** the dimension, stored over HTTP */
	protected static Dimension dimension(Dimension dimension) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DimensionSerializer.serialize(body, Collections.singleton(dimension));
		HttpURLConnection put = (HttpURLConnection) new URL("http://localhost:" + fServer.getPort() + "/dimensions").openConnection();
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		put.getOutputStream().write(body.toByteArray());
		assertEquals(200, put.getResponseCode());
		return dimension;
	}

	protected static Instant minutesAgo(long minutes) {
		return fNow.minus(Duration.ofMinutes(minutes));
	}
}
