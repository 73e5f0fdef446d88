/*
 * Converts a Dimension to JSON with its name, the species of its base type, its compaction
 * aggregator and a "schedule" array of duration/period pairs. Deserialization reads the same keys
 * back and calls the Dimension constructor. Encoding of Duration, Species and Aggregator is
 * delegated to whatever adapters the context has registered.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.Dimension;
import com.draritra.clotho.function.Aggregator;

import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;

public class DimensionTypeAdapter implements JsonSerializer<Dimension>, JsonDeserializer<Dimension> {

    @Override
    public JsonElement serialize(Dimension src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject dimension = new JsonObject();
        dimension.addProperty("name", src.getName());
        // Only the species of the base type is written, and deserialize passes just that species
        // to the constructor.
        dimension.add("species", context.serialize(src.getBaseType().getSpecies()));
        dimension.add("compaction", context.serialize(src.getCompactionFunction()));
        JsonArray schedules = new JsonArray();
        // Schedules are written in the order the Dimension returns them.
        for (Dimension.Schedule s: src.getSchedule()) {
            JsonObject schedule = new JsonObject();
            schedule.add("duration", context.serialize(s.getDuration()));
            schedule.add("period", context.serialize(s.getPeriod()));
            schedules.add(schedule);
        }
        dimension.add("schedule", schedules);
        return dimension;
    }

    @Override
    public Dimension deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        Collection<Dimension.Schedule> schedules = new ArrayList<>();
        // The "schedule" array must be present. Entries are collected in array order, so a round
        // trip keeps the schedule order.
        for (JsonElement e: object.getAsJsonArray("schedule")) {
            JsonObject jsonSchedule = e.getAsJsonObject();
            Duration duration = context.deserialize(jsonSchedule.get("duration"), Duration.class);
            Duration period = context.deserialize(jsonSchedule.get("period"), Duration.class);
            schedules.add(new Dimension.Schedule(duration, period));
        }
        com.draritra.clotho.Type.Species species = context.deserialize(object.get("species"), com.draritra.clotho.Type.Species.class);
        Aggregator compactionFunction = context.deserialize(object.get("compaction"), Aggregator.class);
        return new Dimension(object.get("name").getAsString(), species, compactionFunction, schedules);
    }
}
