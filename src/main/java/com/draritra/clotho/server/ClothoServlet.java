/*
 * Base servlet that parses a request's time range, writes data collections and reports exceptions
 * as HTTP statuses with a JSON body. getRange reads the "start" and "end" parameters through
 * parseInstant, and any parse failure comes out as a ClothoException. sendData times each write
 * with a CodeWatch and leaves the choice of output format to ServletDataWriter. sendError picks
 * the status from the exception's type, and every branch writes the exception body through
 * outputException.
 */
package com.draritra.clotho.server;

import com.draritra.clotho.ClothoException;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.UnknownDimensionException;
import com.draritra.clotho.UnknownSeriesException;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.protocol.ExceptionSerializer;
import com.draritra.commons.stats.CodeWatch;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Collection;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ClothoServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	protected static final Logger fLogger = Logger.getLogger(ClothoServlet.class.getName());
	protected static final String JSON_CONTENT_TYPE = "application/json";
	/**
	 * Per-instance timer for sendData; each call opens a Watch on it.
	 */
	private final CodeWatch fSendDataWatch = CodeWatch.get(this, "sendData");

	protected TimeRange getRange(HttpServletRequest req) {
		try {
			Instant start = parseInstant(req.getParameter("start"));
			Instant end = parseInstant(req.getParameter("end"));
			return new TimeRange(start, end);
		}
		catch (DateTimeParseException|NullPointerException e) {
			throw new ClothoException("missing or invalid 'start' and 'end' parameters", e);
		}
	}

	protected Instant parseInstant(String text) {
		// An empty or missing value is raised as DateTimeParseException so that getRange's catch
		// reports it the same way as malformed text.
		if(text == null || text.isEmpty())
			throw new DateTimeParseException("missing/empty value", "", 0);

		// check for special case to handle time like "-PT5M"
		if(text.startsWith("-")) {
			// A leading '-' means a time relative to now. For example, "-PT5M" parses "PT5M" as
			// five minutes and returns now minus five minutes. Bad duration text throws
			// DateTimeParseException.
			Duration duration = Duration.parse(text.substring(1));
			return Instant.now().minus(duration);
		}
		else
			return Instant.parse(text);
	}

	protected static final String ACCEPT_HEADER = "Accept";

	public static void sendOk(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		resp.setStatus(HttpServletResponse.SC_OK);
		// Closing the stream commits the response with an empty body.
		resp.getOutputStream().close();
	}

	/** writes the data collection to the response in the format the request asks for */
	public void sendData(HttpServletRequest req, HttpServletResponse resp, Collection<? extends  Data> data) throws IOException {
		// Try-with-resources stops the watch even when the write throws.
		try(CodeWatch.Watch watch = fSendDataWatch.watch()) {
			resp.setStatus(HttpServletResponse.SC_OK);

			OutputStream out = resp.getOutputStream();
			ServletDataWriter writer = new ServletDataWriter(req);
			writer.write(resp, data);
			// The stream is flushed but not closed, so the container still owns it.
			out.flush();
		}
	}

	/** send the exception out the response */
	public static void sendError(HttpServletRequest req, HttpServletResponse resp, Exception e) throws ServletException, IOException {
		// The checks run in order and the first match wins, so an exception that also fits a later
		// branch gets this status (412).
		if(e instanceof UnknownSeriesException || e instanceof UnknownDimensionException) {
			resp.setStatus(HttpServletResponse.SC_PRECONDITION_FAILED);
			outputException(req, resp, e);
		}
		else if(e instanceof CancellationException) {
			// A cancellation is logged only at info level and answered with 503.
			fLogger.info(String.format("transaction cancelled serving %s", req.getRequestURI()));
			resp.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
			outputException(req, resp, e);
		}
		else if(e instanceof UnsupportedOperationException) {
			fLogger.log(Level.WARNING, String.format("error serving %s", req.getRequestURI()));
			resp.setStatus(HttpServletResponse.SC_FORBIDDEN);
			outputException(req, resp, e);
		}
		else if(e instanceof ClothoException) {
			fLogger.log(Level.WARNING, String.format("error serving %s", req.getRequestURI()));
			fLogger.throwing(ClothoServlet.class.getName(), "sendError", e);
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			outputException(req, resp, e);
		}
		else if(e instanceof NullPointerException) {
			// The request URI and stack trace are logged, then the response is sent as 400, the
			// same status as a ClothoException.
			fLogger.log(Level.WARNING, String.format("error serving %s", req.getRequestURI()), e);
			fLogger.throwing(NullPointerException.class.getName(), "sendError", e);
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			outputException(req, resp, e);
		}
		else {
			// Any other exception gets a 500 with a JSON body and is then rethrown so the
			// container sees it. ServletException and IOException are rethrown unchanged, and
			// everything else is wrapped in a ServletException.
			fLogger.log(Level.WARNING, String.format("error serving %s", req.getRequestURI()), e);
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			outputException(req, resp, e);
			if(e instanceof ServletException)
				throw (ServletException) e;
			else if(e instanceof IOException)
				throw (IOException) e;
			else
				throw new ServletException(e);
		}
	}

	private static void outputException(HttpServletRequest req, HttpServletResponse resp, Exception e) throws IOException {
		// The content type is set before the stream is taken, while headers can still change.
		resp.setContentType(JSON_CONTENT_TYPE);
		OutputStream out = resp.getOutputStream();
		ExceptionSerializer.serialize(out, e);
		out.flush();
	}

	protected Logger getLogger() {
		return fLogger;
	}

	public void destroy() {
		fLogger.info("destroying servlet " + getClass().getSimpleName());
	}
}
