/*
 * Checks two JSON readers on their own: a replication status parsed from a byte stream, and a Gson
 * type adapter that writes a dimension series count and reads it back.
 */
package com.draritra.clotho.replication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draritra.clotho.json.DimensionSeriesCountTypeAdapter;
import com.draritra.clotho.stats.DimensionSeriesCount;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ReplicationAndStatsTest {

	@Test
	public void replicationStatusIsRead() {
		// isStreaming is expected to report true for a status of "streaming".
		String json = "{\"active\": true, \"endpoint\": \"http://replica:8080\", \"status\": \"streaming\"}";
		ReplicationStatus status = new ReplicationStatusDeserializer()
			.deserialize(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
		assertTrue(status.getActive());
		assertEquals("http://replica:8080", status.getEndpoint());
		assertTrue(status.isStreaming());
	}

	@Test
	public void dimensionSeriesCountRoundTrip() {
		Gson gson = new GsonBuilder()
			.registerTypeAdapter(DimensionSeriesCount.class, new DimensionSeriesCountTypeAdapter()).create();
		String json = gson.toJson(new DimensionSeriesCount("cpu", 42));
		// The exact string pins the wire format: the adapter writes the dimension name under
		// "name" and the series count under "series", not under the getters' names.
		assertEquals("{\"name\":\"cpu\",\"series\":42}", json);
		DimensionSeriesCount count = gson.fromJson(json, DimensionSeriesCount.class);
		assertEquals("cpu", count.getDimensionName());
		assertEquals(42, count.getNumSeries());
	}
}
