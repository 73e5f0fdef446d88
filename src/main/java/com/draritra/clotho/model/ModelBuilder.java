/*
 * Converts models to and from JSON with Gson, using adapters for time values, byte arrays,
 * aggregators and Model subtypes; AbstractModel.toString goes through toString here.
 */
package com.draritra.clotho.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.json.AggregatorTypeAdapter;
import com.draritra.clotho.json.ByteArrayTypeAdapter;
import com.draritra.clotho.json.DurationTypeAdapter;
import com.draritra.clotho.json.InstantTypeAdapter;
import com.draritra.clotho.json.ModelTypeAdapter;
import com.draritra.clotho.json.TimeRangeTypeAdapter;

import java.time.Duration;
import java.time.Instant;

public class ModelBuilder
	{
	/**
	 * A fresh Gson is built on each call, and the hierarchy adapters also match subclasses of
	 * Aggregator and Model, so every concrete model is written and read by ModelTypeAdapter rather
	 * than by field reflection.
	 */
	private Gson getGson(final boolean pretty)
		{
		final GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Instant.class, new InstantTypeAdapter());
		builder.registerTypeAdapter(TimeRange.class, new TimeRangeTypeAdapter());
		builder.registerTypeAdapter(Duration.class, new DurationTypeAdapter());
		builder.registerTypeAdapter(byte[].class, new ByteArrayTypeAdapter());

		builder.registerTypeHierarchyAdapter(Aggregator.class, new AggregatorTypeAdapter());

		builder.registerTypeHierarchyAdapter(Model.class, new ModelTypeAdapter());

		if (pretty)
			builder.setPrettyPrinting();

		return builder.create();
		}

	public String toString(final Model model)
		{
		// Without a declared type, Gson looks up the model's runtime class, which the Model
		// hierarchy adapter still matches.
		return getGson(false).toJson(model);
		}

	public JsonElement toJson(final Model model)
		{
		return getGson(true).toJsonTree(model, Model.class);
		}

	public Model fromString(final String model)
		{
		return getGson(false).fromJson(model, Model.class);
		}

	public Model fromJson(final JsonElement model)
		{
		return getGson(true).fromJson(model, Model.class);
		}
	}
