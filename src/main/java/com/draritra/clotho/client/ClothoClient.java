/*
 * Maps each Client call onto one HTTP request: a relative path, query text and, for writes, a body
 * serialized into a byte array by bytes(). Ids and names pass through encode before entering a
 * path, and options become query flags through query, except TransactionId, which transform sends
 * as a request id instead.
 */
package com.draritra.clotho.client;

import com.draritra.clotho.Client;
import com.draritra.clotho.ClothoException;
import com.draritra.clotho.Dimension;
import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.options.Option;
import com.draritra.clotho.options.PutOption;
import com.draritra.clotho.options.TransactionId;
import com.draritra.clotho.options.TransformOption;
import com.draritra.clotho.protocol.DataSerializer;
import com.draritra.clotho.protocol.DimensionSerializer;
import com.draritra.clotho.protocol.SeriesSerializer;
import com.draritra.clotho.protocol.TransformSerializer;
import com.draritra.clotho.protocol.trigger.TriggerSerializer;
import com.draritra.clotho.protocol.trigger.TriggerTransitionSerializer;
import com.draritra.clotho.transform.Transform;
import com.draritra.clotho.transform.TransformResult;
import com.draritra.clotho.trigger.RegisterOperation;
import com.draritra.clotho.trigger.Trigger;
import com.draritra.clotho.trigger.TriggerReference;
import com.draritra.clotho.trigger.TriggerTransition;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.HttpClients;

/**
 * The HTTP client of the server: every call is one request, in the server's binary formats.
 */
public class ClothoClient extends AbstractClient implements Client {

	/**
	 * Writes put bodies and, through readData, reads the data returned by get and transform.
	 */
	private final DataSerializer fDataSerializer = new DataSerializer(SeriesMapper.IDENTITY, true);

	public ClothoClient(URI uri) {
		this(uri, null, null);
	}

	public ClothoClient(URI uri, String username, String password) {
		super(HttpClients.createDefault(), uri, username, password);
	}

	private interface Writer {
		void write(ByteArrayOutputStream out) throws IOException;
	}

	/**
	 * Runs the writer into an in-memory buffer; since it runs while the arguments are built, a
	 * serialization failure throws ClothoException before any request is sent.
	 */
	private static byte[] bytes(Writer writer) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			writer.write(out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new ClothoException(e);
		}
	}

	/**
	 * Response reader for get and transform; read failures come out as UncheckedIOException,
	 * unlike the ClothoException of bytes().
	 */
	private Collection<Data> readData(java.io.InputStream in) {
		try {
			return fDataSerializer.deserialize(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** series ids for a path: ',' doubled as SeriesRequestParser expects, then encoded */
	private String path(Collection<? extends SeriesReference> series) {
		// Ids a,b and c give encode("a,,b") + "," + encode("c"), so a single comma separates ids
		// and a doubled one belongs to an id.
		return series.stream().map(s -> encode(s.getSeriesId().replace(",", ",,"))).collect(Collectors.joining(","));
	}

	private String encode(String text) {
		// Each '+' left in the encoded text becomes %20, the escape read as a space inside a URL
		// path.
		return safeUrlEncode(text).replace("+", "%20");
	}

	/** each option by name as a query parameter */
	private String query(Option[] options) {
		StringBuilder query = new StringBuilder();
		if (options != null) {
			for (Option option : options) {
				// Nulls are skipped and TransactionId is left to transform; an option named n adds
				// &n=true, and an empty or null array gives the empty string.
				if (option != null && !(option instanceof TransactionId)) {
					query.append('&').append(encode(option.getName())).append("=true");
				}
			}
		}
		return query.toString();
	}

	private static String range(TimeRange range) {
		return "start=" + range.getStart() + "&end=" + range.getEnd();
	}

	@Override
	public void put(Collection<? extends Data> data, PutOption... options) {
		// The flags follow "data?" directly, each led by '&'; with no options the query is empty.
		postAndConsume("data?" + query(options), bytes(out -> fDataSerializer.serialize(out, data)));
	}

	@Override
	public Collection<? extends Data> get(Collection<? extends SeriesReference> series, TimeRange range) {
		return get("data/" + path(series) + "?" + range(range), this::readData);
	}

	@Override
	public TransformResult<? extends Data> transform(Transform transform, TimeRange range, TransformOption... options) {
		// With several TransactionIds the last one wins; with none the request id stays null.
		String requestId = null;
		if (options != null) {
			for (TransformOption option : options) {
				if (option instanceof TransactionId) {
					requestId = ((TransactionId) option).getTransactionId();
				}
			}
		}
		byte[] body = bytes(out -> TransformSerializer.transformSerializer().serialize(out, transform));
		// The range comes first, so the flags' leading '&' joins them onto it, as in
		// transform?start=…&end=…&n=true.
		return new TransformResult<>(post("transform?" + range(range) + query(options), requestId, body, this::readData));
	}

	@Override
	public Collection<Dimension> getDimensions() {
		return get("dimensions", DimensionSerializer::deserialize);
	}

	@Override
	public Collection<? extends SeriesReference> getSeries(String dimensionName, Instant lastUpdateBefore) {
		// Null means no filter; otherwise the instant's text is the only query parameter.
		String query = lastUpdateBefore == null ? "" : "?lastUpdateBefore=" + lastUpdateBefore;
		return get("series/" + encode(dimensionName) + query, in -> new SeriesSerializer(SeriesMapper.IDENTITY).deserialize(in));
	}

	@Override
	public void delete(Collection<? extends SeriesReference> series) {
		delete("data/" + path(series));
	}

	@Override
	public void delete(Dimension dimension) {
		delete("dimensions/" + encode(dimension.getName()));
	}

	@Override
	public void cancel(String cancelId) {
		delete("cancel/" + encode(cancelId));
	}

	@Override
	public void put(Trigger trigger) {
		// Triggers are sent with PUT to triggers, not POST; the trigger itself travels in the
		// body.
		put("triggers", new ByteArrayEntity(bytes(out -> TriggerSerializer.serialize(out, trigger))));
	}

	@Override
	public void delete(TriggerReference trigger) {
		delete("triggers/" + encode(trigger.getUID()));
	}

	@Override
	public void register(TriggerReference trigger, Collection<? extends SeriesReference> series, RegisterOperation operation) {
		// The operation's enum name is the last path segment, as in triggers/<uid>/SET; the body
		// is the series list.
		postAndConsume("triggers/" + encode(trigger.getUID()) + "/" + operation.name(),
				bytes(out -> new SeriesSerializer(SeriesMapper.IDENTITY).serialize(out, series)));
	}

	@Override
	public Collection<? extends TriggerTransition> consumeTriggerTransitions(boolean blocking, int maxCount) {
		return get("transitions?blocking=" + blocking + "&max=" + maxCount,
				in -> new ArrayList<>(new TriggerTransitionSerializer(SeriesMapper.IDENTITY).deserialize(in)));
	}
}
