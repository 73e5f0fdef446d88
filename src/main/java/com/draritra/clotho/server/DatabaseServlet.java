package com.draritra.clotho.server;

import com.draritra.clotho.client.AbstractClient;
import com.draritra.clotho.database.Database;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A servlet over the server's Database; whatever a request throws is answered by sendError. A
 * request with an X-Request-ID header can be cancelled by that id while it runs: its thread is
 * interrupted, and a CancellationException is answered with 503. What a failed request wrote before
 * its answer was committed is dropped; an answer of 500 closes the connection.
 */
public abstract class DatabaseServlet extends ClothoServlet {
	private static final long serialVersionUID = 1L;

	/** the threads serving requests, by their X-Request-ID */
	private static final Map<String, Thread> sRunning = new ConcurrentHashMap<>();

	protected final transient Database fDatabase;

	protected DatabaseServlet(Database database) {
		fDatabase = database;
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String header = req.getHeader(AbstractClient.REQUEST_ID);
		String id = header == null ? null : URLDecoder.decode(header, StandardCharsets.UTF_8);
		if (id != null) {
			sRunning.put(id, Thread.currentThread());
		}
		try {
			super.service(req, resp);
		} catch (Exception e) {
			// what was written before the failure is dropped while it can be, so that only the error
			// is answered
			if (!resp.isCommitted()) {
				resp.reset();
			}
			sendError(req, new HttpServletResponseWrapper(resp) {
				/** the container drops the connection after a 500, so the client must not keep it */
				@Override
				public void setStatus(int status) {
					if (status == SC_INTERNAL_SERVER_ERROR) {
						setHeader("Connection", "close");
					}
					super.setStatus(status);
				}
			}, e);
		} finally {
			if (id != null) {
				sRunning.remove(id, Thread.currentThread());
				// a cancel that came too late must not reach the thread's next request
				Thread.interrupted();
			}
		}
	}

	/** interrupts the request running under the id, if any */
	static void cancel(String id) {
		sRunning.computeIfPresent(id, (k, thread) -> {
			thread.interrupt();
			return thread;
		});
	}

	/** the path after the servlet's own, without its leading '/' */
	protected static String getPathName(HttpServletRequest req) {
		String path = req.getPathInfo();
		return path == null ? "" : path.substring(1);
	}
}
