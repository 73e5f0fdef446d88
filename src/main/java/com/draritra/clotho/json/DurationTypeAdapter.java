/*
 * Converts java.time.Duration to and from a JSON string holding its ISO-8601 text, for Gson to use
 * once registered as a type adapter; serialize and deserialize are inverses, so a written value
 * reads back equal.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.time.Duration;

/**
 * Writes a Duration as its ISO-8601 text.
 */
public class DurationTypeAdapter implements JsonSerializer<Duration>, JsonDeserializer<Duration> {

	@Override
	public JsonElement serialize(Duration src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
		// Duration.toString gives the ISO-8601 form, so 90 minutes is written as "PT1H30M".
		return new JsonPrimitive(src.toString());
	}

	@Override
	public Duration deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Text that Duration.parse cannot read makes it throw a DateTimeParseException, which
		// propagates to the caller.
		return Duration.parse(json.getAsString());
	}
}
