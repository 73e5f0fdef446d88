package com.draritra.clotho.server;

import com.draritra.clotho.database.Database;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet over the server's Database; whatever a request throws is answered by sendError.
 */
public abstract class DatabaseServlet extends ClothoServlet {
	private static final long serialVersionUID = 1L;

	protected final transient Database fDatabase;

	protected DatabaseServlet(Database database) {
		fDatabase = database;
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try {
			super.service(req, resp);
		} catch (Exception e) {
			sendError(req, resp, e);
		}
	}

	/** the path after the servlet's own, without its leading '/' */
	protected static String getPathName(HttpServletRequest req) {
		String path = req.getPathInfo();
		return path == null ? "" : path.substring(1);
	}
}
