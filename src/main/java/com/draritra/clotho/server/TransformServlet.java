package com.draritra.clotho.server;

import com.draritra.clotho.TimeRange;
import com.draritra.clotho.client.AbstractClient;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.DataUtils;
import com.draritra.clotho.database.Database;
import com.draritra.clotho.model.ModelFitter;
import com.draritra.clotho.engine.GetOptions;
import com.draritra.clotho.options.TransformOption;
import com.draritra.clotho.protocol.TransformSerializer;
import com.draritra.clotho.transform.Transform;
import com.draritra.clotho.transform.TransformException;

import java.io.IOException;
import java.util.Collection;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * POST /transform?start=&amp;end= evaluates the TransformSerializer body over the range. Transform
 * options come by name as query parameters: fill_range extends each result over the range,
 * no_auto_label answers a result whose label is still its series id as a blob (no series, no
 * label), the schedule hints choose the schedule read, bypass_transform_cache changes nothing (there
 * is no cache). A TransactionId comes as the X-Request-ID header.
 */
public class TransformServlet extends DatabaseServlet {
	private static final long serialVersionUID = 1L;

	private final transient Iterable<? extends ModelFitter> fFitters;

	public TransformServlet(Database database, Iterable<? extends ModelFitter> fitters) {
		super(database);
		fFitters = fitters;
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		TimeRange range = getRange(req);
		Transform transform = TransformSerializer.transformSerializer().deserialize(req.getInputStream());
		if (transform == null) {
			throw new TransformException("no transform");
		}
		GetOptions options = new GetOptions().schedule(has(req, TransformOption.FINEST_SCHEDULE_PERIOD) ? GetOptions.Schedule.FINEST
				: has(req, TransformOption.COARSEST_SCHEDULE_PERIOD) ? GetOptions.Schedule.COARSEST : GetOptions.Schedule.NONE);
		Collection<Data> data = new TransformEvaluator(fDatabase, fFitters, range, options).evaluate(transform);
		if (has(req, TransformOption.FILL_RANGE)) {
			data = DataUtils.extendRange(data, range).stream().map(d -> (Data) d).collect(Collectors.toList());
		}
		if (has(req, TransformOption.NO_AUTO_LABEL)) {
			data = data.stream().map(d -> d.getSeries() != null && d.getLabel().equals(d.getSeries().getSeriesId())
					? TransformEvaluator.data(d, null, "", d.getRange().getStart().getEpochSecond(), d.getType().getPeriod(), d.getDoubleValues()) : d)
					.collect(Collectors.toList());
		}
		getLogger().fine(() -> "transform " + req.getHeader(AbstractClient.REQUEST_ID) + "\n" + options);
		sendData(req, resp, data);
	}

	/** options are compared by name, since a deserialized option is another instance */
	private static boolean has(HttpServletRequest req, TransformOption option) {
		return req.getParameter(option.getName()) != null;
	}
}
