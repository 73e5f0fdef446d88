/*
 * Reads and writes models as JSON objects holding a "model" property with the concrete class name
 * alongside the model's fields. Failures in either direction are wrapped in ProtocolException.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.draritra.clotho.ProtocolException;
import com.draritra.clotho.model.Model;

import java.lang.reflect.InvocationTargetException;

public class ModelTypeAdapter extends AnnotatedTypeAdapter<Model> {

	private static final String CLASS = "model";

	@Override
	public JsonElement serialize(Model src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
		try {
			JsonObject e = new JsonObject();
			// Uses getModelClass, not the runtime class, to name the type to rebuild.
			e.addProperty(CLASS, getShortName(Model.class.getPackage(), src.getModelClass()));
			serializeFields(e, Model.class, src, context);
			return e;
		} catch (IllegalArgumentException | IllegalAccessException | Error e) {
			throw new ProtocolException("error serializing model: " + src.toString(), e);
		}
	}

	@Override
	public Model deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();
		// The class property must go before matching: matches requires every JSON property to be
		// used, so leaving it in would reject any constructor without a "model" parameter. This
		// also alters the caller's JsonObject.
		String model = jsonObject.remove(CLASS).getAsString();

		try {
			Class<? extends Model> clazz = getClass(Model.class.getPackage(), Model.class, model);
			return newInstance(clazz, jsonObject, context);
		} catch (ClassNotFoundException e) {
			throw new ProtocolException("Model class not found: " + model, e);
		} catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | RuntimeException | Error e) {
			throw new ProtocolException("error deserializing model: " + model, e);
		}
	}
}
