/*
 * Converts an aggregator to a bare JSON string holding its simple class name, and back.
 * Deserialization prefixes the name with the aggregator package and calls the class's no-argument
 * constructor, so "Max" yields a new instance of the Max class in that package.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.function.Aggregator;

public class AggregatorTypeAdapter implements JsonSerializer<Aggregator>, JsonDeserializer<Aggregator> {

	private static final String PACKAGE = Aggregator.class.getPackage().getName();

	@Override
	public JsonElement serialize(Aggregator src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
		// With assertions enabled, classes outside this package are rejected because deserialize
		// only looks names up inside it; the next check limits input to direct SimpleAggregator
		// subclasses.
		assert (src.getClass().getPackage().getName().equals(PACKAGE)) : "invalid package: " + src.getClass().getPackage().getName();
		assert (src.getClass().getSuperclass().getSimpleName().equals("SimpleAggregator")) : "only simple functions are supported";
		String name = src.getClass().getSimpleName();

		return context.serialize(name);
	}

	@Override
	public Aggregator deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		try {
			String name = json.getAsString();

			Class<?> clazz = Aggregator.class.getClassLoader().loadClass(PACKAGE + "." + name);
			return (Aggregator) clazz.newInstance();
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
