/*
 * Lists, stores and deletes the Database's dimensions, with the JSON format handled by
 * DimensionSerializer. A delete by an unknown name throws UnknownDimensionException, which
 * DatabaseServlet answers through sendError.
 */
package com.draritra.clotho.server;

import com.draritra.clotho.Dimension;
import com.draritra.clotho.UnknownDimensionException;
import com.draritra.clotho.database.Database;
import com.draritra.clotho.protocol.DimensionSerializer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** GET /dimensions lists, PUT /dimensions stores, DELETE /dimensions/&lt;name&gt; deletes */
public class DimensionsServlet extends DatabaseServlet {
	private static final long serialVersionUID = 1L;

	public DimensionsServlet(Database database) {
		super(database);
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		resp.setContentType(JSON_CONTENT_TYPE);
		// The list is written straight to the response stream, so the content type is set first.
		DimensionSerializer.serialize(resp.getOutputStream(), fDatabase.getDimensions());
	}

	@Override
	protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		fDatabase.putDimensions(DimensionSerializer.deserialize(req.getInputStream()));
		sendOk(req, resp);
	}

	@Override
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// The name is looked up first, so an unknown name fails before deleteDimension runs. With
		// no path, the name looked up is "".
		fDatabase.deleteDimension(getDimension(fDatabase, getPathName(req)));
		sendOk(req, resp);
	}

	/**
	 * SeriesServlet uses this too, so an unknown dimension fails the same way on both paths.
	 */
	static Dimension getDimension(Database database, String name) {
		Dimension dimension = database.getDimension(name);
		if (dimension == null) {
			throw new UnknownDimensionException(name);
		}
		return dimension;
	}
}
