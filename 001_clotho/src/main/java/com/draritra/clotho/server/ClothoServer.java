package com.draritra.clotho.server;

import com.draritra.clotho.database.Database;
import com.draritra.clotho.database.MemoryDatabase;
import com.draritra.clotho.engine.MemoryEngine;

import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Starts the HTTP server over an in-memory database. Setting: the system property clotho.port
 * (default 8080; 0 picks a free port).
 */
public class ClothoServer {

	private static final Logger fLogger = Logger.getLogger(ClothoServer.class.getName());

	private final Server fServer;
	private final Database fDatabase;

	public ClothoServer(int port) {
		fDatabase = new MemoryDatabase(new MemoryEngine());
		fServer = new Server(port);
		ServletContextHandler context = new ServletContextHandler();
		add(context, "/connect", new ConnectServlet());
		add(context, "/data/*", new DataServlet(fDatabase));
		add(context, "/dimensions/*", new DimensionsServlet(fDatabase));
		add(context, "/series/*", new SeriesServlet(fDatabase));
		add(context, "/transform", new TransformServlet(fDatabase));
		fServer.setHandler(context);
	}

	private static void add(ServletContextHandler context, String path, HttpServlet servlet) {
		context.addServlet(new ServletHolder(servlet), path);
	}

	public void start() throws Exception {
		fServer.start();
		fLogger.info("listening on port " + getPort());
	}

	public int getPort() {
		return ((ServerConnector) fServer.getConnectors()[0]).getLocalPort();
	}

	public void stop() throws Exception {
		fServer.stop();
		fDatabase.close();
	}

	public static void main(String[] args) throws Exception {
		ClothoServer server = new ClothoServer(Integer.getInteger("clotho.port", 8080));
		server.start();
		server.fServer.join();
	}
}
