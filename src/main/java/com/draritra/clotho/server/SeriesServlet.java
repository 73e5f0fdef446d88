/*
 * Lists the series of the dimension named in the path, optionally only those whose last update
 * precedes lastUpdateBefore. The result is serialized as JSON with identity mapping.
 */
package com.draritra.clotho.server;

import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.database.Database;
import com.draritra.clotho.protocol.SeriesSerializer;

import java.io.IOException;
import java.time.Instant;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** GET /series/&lt;dimension&gt;?lastUpdateBefore= lists the dimension's series */
public class SeriesServlet extends DatabaseServlet {
	private static final long serialVersionUID = 1L;

	public SeriesServlet(Database database) {
		super(database);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String before = req.getParameter("lastUpdateBefore");
		// A missing or empty lastUpdateBefore both pass null to getSeries.
		Instant lastUpdateBefore = before == null || before.isEmpty() ? null : parseInstant(before);
		resp.setContentType(JSON_CONTENT_TYPE);
		// The dimension is resolved before getSeries runs, so an unknown name throws
		// UnknownDimensionException, which DatabaseServlet answers through sendError.
		new SeriesSerializer(SeriesMapper.IDENTITY).serialize(resp.getOutputStream(),
				fDatabase.getSeries(DimensionsServlet.getDimension(fDatabase, getPathName(req)), lastUpdateBefore));
	}
}
