/*
 * Answers GET /connect with an empty success through sendOk, so a client can check that the server
 * answers.
 */
package com.draritra.clotho.server;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** GET /connect: an empty 200 */
public class ConnectServlet extends ClothoServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		sendOk(req, resp);
	}
}
