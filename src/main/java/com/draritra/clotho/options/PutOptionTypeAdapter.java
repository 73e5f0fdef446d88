/*
 * Converts put options to and from a JSON object with a single "name" string property.
 * Deserializing always builds a NamedPutOption. Serializing casts the option to NamedPutOption, so
 * any other PutOption implementation fails with a ClassCastException.
 */
package com.draritra.clotho.options;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class PutOptionTypeAdapter implements JsonSerializer<PutOption>, JsonDeserializer<PutOption> {

	@Override
	public PutOption deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject object = json.getAsJsonObject();
		// A missing "name" property makes get return null, and the call on it then throws a
		// NullPointerException.
		return new NamedPutOption(object.get("name").getAsString());
	}

	@Override
	public JsonElement serialize(PutOption src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject option = new JsonObject();
		NamedPutOption nameSrc = (NamedPutOption) src;
		option.addProperty("name", nameSrc.getName());
		return option;
	}

}
