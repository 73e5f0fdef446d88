/*
 * Writes a time range as a two-element JSON array, start then end, and null as JSON null. Each
 * instant is handed to the context, so whatever Instant adapter the Gson instance has decides its
 * format.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.TimeRange;

import java.time.Instant;

public class TimeRangeTypeAdapter implements JsonSerializer<TimeRange>, JsonDeserializer<TimeRange> {

	@Override
	public JsonElement serialize(TimeRange src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
		if (src == null) return JsonNull.INSTANCE;
		JsonArray a = new JsonArray();
		a.add(context.serialize(src.getStart()));
		a.add(context.serialize(src.getEnd()));
		return a;
	}

	@Override
	public TimeRange deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Reads only indexes 0 and 1 and ignores extra elements; an array shorter than two fails
		// on get.
		if (json.isJsonNull()) return null;

		JsonArray a = json.getAsJsonArray();
		Instant start = context.deserialize(a.get(0), Instant.class);
		Instant end = context.deserialize(a.get(1), Instant.class);
		return new TimeRange(start, end);
	}
}
