/*
 * Maps three HTTP verbs onto trigger storage in the database: PUT deserializes and stores a
 * trigger, DELETE removes the trigger named by the path, and POST registers a stored trigger on a
 * series read from the body. Each handler calls sendOk only after the database call returns, so an
 * exception from the database or a deserializer skips the OK response.
 */
package com.draritra.clotho.server;

import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.database.Database;
import com.draritra.clotho.protocol.SeriesSerializer;
import com.draritra.clotho.protocol.trigger.TriggerSerializer;
import com.draritra.clotho.trigger.RegisterOperation;
import com.draritra.clotho.trigger.Trigger;
import com.draritra.clotho.trigger.TriggerReference;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PUT /triggers stores a trigger, DELETE /triggers/&lt;uid&gt; deletes one, POST
 * /triggers/&lt;uid&gt;/&lt;ADD|DELETE|SET&gt; registers it on the series of the body.
 */
public class TriggersServlet extends DatabaseServlet {
	private static final long serialVersionUID = 1L;

	public TriggersServlet(Database database) {
		super(database);
	}

	@Override
	protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		Trigger trigger = TriggerSerializer.deserialize(req.getInputStream());
		if (trigger == null) {
			// TriggerTypeAdapter reads a type it does not know, such as MODEL, as null
			throw new UnsupportedOperationException("unsupported trigger type");
		}
		fDatabase.putTrigger(trigger);
		sendOk(req, resp);
	}

	@Override
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// The whole path name is taken as the trigger uid.
		fDatabase.deleteTrigger(new TriggerReference(getPathName(req)));
		sendOk(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String path = getPathName(req);
		// lastIndexOf lets the uid itself contain slashes, since only the final segment is the
		// operation; "a/b/ADD" gives reference "a/b" and operation ADD. A path with no slash gives
		// -1, and substring(0, -1) then throws StringIndexOutOfBoundsException.
		int slash = path.lastIndexOf('/');
		// RegisterOperation.valueOf matches constant names exactly, so "add" or any other text
		// throws IllegalArgumentException before anything is registered.
		fDatabase.registerTrigger(new TriggerReference(path.substring(0, slash)),
				new SeriesSerializer(SeriesMapper.IDENTITY).deserialize(req.getInputStream()),
				RegisterOperation.valueOf(path.substring(slash + 1)), false);
		sendOk(req, resp);
	}
}
