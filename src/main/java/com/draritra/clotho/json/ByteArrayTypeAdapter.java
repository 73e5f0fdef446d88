/*
 * Gson adapter that stores a byte array as one Base64 JSON string and reads it back the same way.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.util.Base64;

/**
 * Writes bytes as Base64 text.
 */
public class ByteArrayTypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

	@Override
	public JsonElement serialize(byte[] src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
		// Standard alphabet with padding: bytes 1, 2, 3 give "AQID".
		return new JsonPrimitive(Base64.getEncoder().encodeToString(src));
	}

	@Override
	public byte[] deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// Text that is not valid Base64 makes the decoder throw IllegalArgumentException.
		return Base64.getDecoder().decode(json.getAsString());
	}
}
