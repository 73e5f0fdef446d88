/*
 * Runs an embedded Jetty server over a MemoryDatabase and mounts one servlet for each path in a
 * single context. The database, its TriggerEvaluator and the Weld container are created once and
 * shared by the servlets and the timer tasks. The call order is construct, then start, then stop.
 * start binds the port before it schedules a one-second gap check and the periodic stats task on
 * one daemon timer. The stats task posts the server's own measures back to it over HTTP.
 */
package com.draritra.clotho.server;

import com.draritra.clotho.Client;
import com.draritra.clotho.Series;
import com.draritra.clotho.Type;
import com.draritra.clotho.client.ClothoClient;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.database.Database;
import com.draritra.clotho.database.MemoryDatabase;
import com.draritra.clotho.database.TriggerEvaluator;
import com.draritra.clotho.engine.MemoryEngine;
import com.draritra.clotho.model.ModelFitter;
import com.draritra.clotho.options.PutOption;
import com.draritra.clotho.stats.StatsPublisherTask;
import com.draritra.commons.stats.MeasureProcessor;

import java.net.URI;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;

/**
 * Starts the HTTP server over an in-memory database. Settings, as system properties: clotho.port
 * (default 8080; 0 picks a free port); clotho.stats.period, the seconds between publications of
 * the server's own stats (default 60); clotho.stats.prefix, the prefix of their dimensions'
 * names (default "clotho."). Gap triggers are checked every second.
 */
public class ClothoServer {

	private static final Logger fLogger = Logger.getLogger(ClothoServer.class.getName());

	private final Server fServer;
	private static final long GAP_CHECK_MILLIS = 1000;

	private final Database fDatabase;
	private final TriggerEvaluator fTriggerEvaluator;
	/**
	 * A daemon thread, so it never keeps the JVM alive on its own. Timer runs every task on this
	 * one thread, so a slow stats publication delays the gap checks.
	 */
	private final Timer fTimer = new Timer("clotho-timer", true);
	/** the CDI container that finds the ModelFitter beans */
	private final WeldContainer fWeld = new Weld().containerId(UUID.randomUUID().toString()).initialize();

	public ClothoServer(int port) {
		MemoryDatabase database = new MemoryDatabase(new MemoryEngine());
		fDatabase = database;
		// The same evaluator serves TransitionsServlet and the gap-check task.
		fTriggerEvaluator = database.getTriggerEvaluator();
		// Port 0 asks the OS for a free port, and getPort then reports the one it chose.
		fServer = new Server(port);
		ServletContextHandler context = new ServletContextHandler();
		add(context, "/connect", new ConnectServlet());
		add(context, "/data/*", new DataServlet(fDatabase));
		add(context, "/dimensions/*", new DimensionsServlet(fDatabase));
		add(context, "/series/*", new SeriesServlet(fDatabase));
		add(context, "/triggers/*", new TriggersServlet(fDatabase));
		add(context, "/transitions", new TransitionsServlet(fDatabase, fTriggerEvaluator));
		add(context, "/cancel/*", new CancelServlet());
		// fWeld is set by its field initializer, which runs before this constructor body, so it
		// can be selected from here.
		add(context, "/transform", new TransformServlet(fDatabase, fWeld.select(ModelFitter.class)));
		fServer.setHandler(context);
	}

	private static void add(ServletContextHandler context, String path, HttpServlet servlet) {
		context.addServlet(new ServletHolder(servlet), path);
	}

	public void start() throws Exception {
		fServer.start();
		fLogger.info("listening on port " + getPort());
		// schedule uses a fixed delay: the first check runs one second after start and each later
		// one a second after the previous one ends.
		fTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				fTriggerEvaluator.checkGaps();
			}
		}, GAP_CHECK_MILLIS, GAP_CHECK_MILLIS);
		// The period is in seconds and sets both the stats type and the timer interval. With the
		// default of 60, the task first runs after 60000 ms and then every 60000 ms. The
		// multiplication by 1000L is done in long so that it cannot overflow int.
		int period = Integer.getInteger("clotho.stats.period", 60);
		fTimer.scheduleAtFixedRate(new StatsPublisherTask(statsClient(), Type.floatSignal(period),
				System.getProperty("clotho.stats.prefix", "clotho."), new MeasureProcessor()), period * 1000L, period * 1000L);
	}

	/**
	 * The stats task's client, to this server: the dimensions that the task builds for names the
	 * server lacks are stored ahead of their data, and the data's series are created.
	 */
	private Client statsClient() {
		// getPort is only meaningful once the server is started, which is why this is called from
		// start after fServer.start.
		return new ClothoClient(URI.create("http://localhost:" + getPort())) {
			@Override
			public void put(Collection<? extends Data> data, PutOption... options) {
				// Dimensions that are not yet in the database are stored directly before the data
				// is posted, and distinct keeps a dimension shared by several data from being
				// stored twice.
				fDatabase.putDimensions(data.stream().map(d -> ((Series) d.getSeries()).getDimension())
						.filter(d -> fDatabase.getDimension(d.getName()) == null).distinct().collect(Collectors.toList()));
				// UNKNOWN_SERIES is sent so that the put creates the series it does not yet know,
				// as DataServlet.getPutOptions reads that option.
				super.put(data, PutOption.UNKNOWN_SERIES);
			}
		};
	}

	public int getPort() {
		// Server(port) configures a single connector, so index 0 is the HTTP one. It reflects the
		// bound port once the server is started.
		return ((ServerConnector) fServer.getConnectors()[0]).getLocalPort();
	}

	public void stop() throws Exception {
		// The timer is cancelled first so that no gap check or stats post runs against a stopped
		// server or a closed database.
		fTimer.cancel();
		fServer.stop();
		fDatabase.close();
		fWeld.shutdown();
	}

	public static void main(String[] args) throws Exception {
		ClothoServer server = new ClothoServer(Integer.getInteger("clotho.port", 8080));
		server.start();
		// join blocks the main thread until the server stops.
		server.fServer.join();
	}
}
