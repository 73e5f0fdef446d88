/*
 * Answers a GET by draining queued trigger transitions from the shared TriggerEvaluator and
 * writing them as JSON with series ids passed through unmapped. The blocking parameter decides
 * whether consume waits for transitions, and an interrupt during that wait becomes a
 * CancellationException.
 */
package com.draritra.clotho.server;

import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.database.Database;
import com.draritra.clotho.database.TriggerEvaluator;
import com.draritra.clotho.protocol.trigger.TriggerTransitionSerializer;
import com.draritra.clotho.trigger.TriggerTransition;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** GET /transitions?blocking=&amp;max= consumes up to max queued trigger transitions */
public class TransitionsServlet extends DatabaseServlet {
	private static final long serialVersionUID = 1L;

	private final transient TriggerEvaluator fEvaluator;

	public TransitionsServlet(Database database, TriggerEvaluator evaluator) {
		super(database);
		fEvaluator = evaluator;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		List<TriggerTransition> transitions;
		try {
			// Boolean.parseBoolean reads a missing or non-"true" blocking as false, while
			// Integer.parseInt throws NumberFormatException on a missing or non-numeric max, so
			// max is required.
			transitions = fEvaluator.consume(Boolean.parseBoolean(req.getParameter("blocking")), Integer.parseInt(req.getParameter("max")));
		} catch (InterruptedException e) {
			// doGet cannot declare the checked InterruptedException, so the interrupt leaves as an
			// unchecked cancellation.
			throw new CancellationException("cancelled while waiting for transitions");
		}
		// The content type is set before the output stream is written, since headers cannot change
		// once the body is committed.
		resp.setContentType(JSON_CONTENT_TYPE);
		new TriggerTransitionSerializer(SeriesMapper.IDENTITY).serialize(resp.getOutputStream(), transitions);
	}
}
