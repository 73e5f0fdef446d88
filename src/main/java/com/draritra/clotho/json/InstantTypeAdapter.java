/*
 * Converts java.time.Instant to and from a JSON string holding its ISO-8601 text, for Gson to use
 * once registered as a type adapter; what serialize writes, deserialize reads back as the same
 * instant.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.time.Instant;

/**
 * Writes a Instant as its ISO-8601 text.
 */
public class InstantTypeAdapter implements JsonSerializer<Instant>, JsonDeserializer<Instant> {

	@Override
	public JsonElement serialize(Instant src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
		// Instant.toString writes the UTC form ending in "Z", with fractional seconds only when
		// they are nonzero.
		return new JsonPrimitive(src.toString());
	}

	@Override
	public Instant deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Text that Instant.parse cannot read makes it throw a DateTimeParseException, which
		// propagates to the caller.
		return Instant.parse(json.getAsString());
	}
}
