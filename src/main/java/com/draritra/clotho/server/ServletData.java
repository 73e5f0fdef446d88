package com.draritra.clotho.server;

import javax.servlet.http.HttpServletRequest;

public class ServletData {

	protected static boolean serializeTags(HttpServletRequest request) {
		//disable the serialization of tags if it is 1.0, or 1.1.0.x with a revision below 15
		String userAgent = request.getHeader("User-Agent");

		if(userAgent == null)
			return true;

		if(userAgent.startsWith("1.0."))
			return false;

		if(userAgent.startsWith("1.1.0.")) {
			int version = Integer.parseInt(userAgent.substring(6).replaceAll("\\D", ""));
			if(version < 15)
				return false;
		}

		return true;
	}
}
