/*
 * Maps POST, GET and DELETE on /data onto the Database's put, get and delete. A put's failures are
 * collected in its PutOptions and afterwards raised as one exception, which DatabaseServlet
 * answers through sendError. Any other call answers with sendOk or the data.
 */
package com.draritra.clotho.server;

import com.draritra.clotho.ClothoException;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.UnknownDimensionException;
import com.draritra.clotho.UnknownSeriesException;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.database.Database;
import com.draritra.clotho.engine.GetOptions;
import com.draritra.clotho.engine.PutOptions;
import com.draritra.clotho.options.PutOption;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * POST /data puts (put options by name as query parameters), GET /data/&lt;series,...&gt;?start=&amp;end=
 * gets, DELETE /data/&lt;series,...&gt; deletes.
 */
public class DataServlet extends DatabaseServlet {
	private static final long serialVersionUID = 1L;

	public DataServlet(Database database) {
		super(database);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		Collection<Data> data = new ServletDataReader().read(req);
		PutOptions options = getPutOptions(req);
		fDatabase.put(data, options);
		// This must come after put, because only then does options hold the put's failures. When
		// it throws, sendOk is never reached.
		throwFailures(options);
		sendOk(req, resp);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		GetOptions options = new GetOptions();
		Collection<Data> data = fDatabase.get(new SeriesRequestParser().getSeries(req), getRange(req), options);
		// The supplier builds the message only when FINE is enabled. It runs after the get, so it
		// shows options as the get left them.
		getLogger().fine(() -> "get " + req.getPathInfo() + "\n" + options);
		sendData(req, resp, data);
	}

	@Override
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		fDatabase.delete(new SeriesRequestParser().getSeries(req));
		sendOk(req, resp);
	}

	/** options are compared by name, since a deserialized option is another instance */
	static PutOptions getPutOptions(HttpServletRequest req) {
		// Only the parameter's presence counts: "?name" or "?name=" with any value turns the
		// option on.
		return new PutOptions(req.getParameter(PutOption.ALIGN_TIME.getName()) != null,
				req.getParameter(PutOption.UNKNOWN_SERIES.getName()) != null);
	}

	/** reports the put's failures as one exception: unknown dimensions, else unknown series, else the first */
	static void throwFailures(PutOptions options) {
		Collection<String> dimensions = new ArrayList<>();
		Collection<SeriesReference> series = new ArrayList<>();
		// Failures that are neither kind are only looked at below, and only when no unknown
		// dimension or series was collected.
		for (Exception e : options.failures()) {
			if (e instanceof UnknownDimensionException) {
				dimensions.addAll(((UnknownDimensionException) e).getDimensionNames());
			} else if (e instanceof UnknownSeriesException) {
				series.addAll(((UnknownSeriesException) e).getSeries());
			}
		}
		// Unknown dimensions win over everything else. For example, failures [UnknownSeries(s1),
		// UnknownDimension(x), UnknownDimension(y)] throw one UnknownDimensionException(x, y), and
		// s1 is not reported.
		if (!dimensions.isEmpty()) {
			throw new UnknownDimensionException(dimensions);
		} else if (!series.isEmpty()) {
			throw new UnknownSeriesException(series);
		} else if (!options.failures().isEmpty()) {
			Exception e = options.failures().iterator().next();
			// A checked exception is wrapped in ClothoException so it can leave this method. When
			// there are no failures at all, the method returns normally.
			throw e instanceof RuntimeException ? (RuntimeException) e : new ClothoException(e);
		}
	}
}
