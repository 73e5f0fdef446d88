package com.draritra.clotho.server;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** DELETE /cancel/&lt;id&gt; cancels the running request whose X-Request-ID is id */
public class CancelServlet extends ClothoServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		DatabaseServlet.cancel(DatabaseServlet.getPathName(req));
		sendOk(req, resp);
	}
}
