/*
 * Converts a LinearPredictorTrigger to and from a JSON object tagged LINEARPREDICTOR. Besides
 * name, dimension and levels, it stores the window duration through the Gson context and three
 * scalars: confidence_interval, the expected-positive-slope flag under "slope", and threshold.
 * Deserialization reads the same keys and passes them in the constructor's argument order: name,
 * dimension, window, confidence, slope flag, threshold, levels.
 */
package com.draritra.clotho.json.trigger;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.draritra.clotho.trigger.ITriggerConstants;
import com.draritra.clotho.trigger.LinearPredictorTrigger;
import com.draritra.clotho.trigger.TriggerLevel;

import java.lang.reflect.Type;
import java.time.Duration;
import java.util.Collection;

public class LinearPredictorTriggerTypeAdapter implements JsonSerializer<LinearPredictorTrigger>, JsonDeserializer<LinearPredictorTrigger> {

  @Override
  public JsonElement serialize(LinearPredictorTrigger src, Type typeOfSrc, JsonSerializationContext context) {
    final JsonObject trigger = new JsonObject();
    trigger.addProperty("type", ITriggerConstants.TriggerType.LINEARPREDICTOR.name());
    
    trigger.addProperty("name", src.getUID());
    trigger.addProperty("dimension", src.getDimensionName());
    trigger.add("window", context.serialize(src.getWindow()));
    // Written as a JSON number and read back with getAsFloat, so any precision beyond a float is
    // lost on a round trip.
    trigger.addProperty("confidence_interval", src.getConfidence());
    // The flag is stored under "slope", not under the getter's name, and deserialize reads that
    // key with getAsBoolean.
    trigger.addProperty("slope", src.getExpectedSlopePositive());
    trigger.addProperty("threshold", src.getThreshold());
    trigger.add("levels", context.serialize(src.getLevels()));
    return trigger;
  }

  @Override
  public LinearPredictorTrigger deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
    throws JsonParseException
  {
    final JsonObject object = json.getAsJsonObject();
    final Type type = new TypeToken<Collection<? extends TriggerLevel>>(){}.getType();
    
    // Each getAs call throws when its key is absent, because get returns null; no scalar field has
    // a default.
    return new LinearPredictorTrigger(
      object.get("name").getAsString(),
      object.get("dimension").getAsString(),
      context.deserialize(object.get("window"), Duration.class),
      object.get("confidence_interval").getAsFloat(),
      object.get("slope").getAsBoolean(),
      object.get("threshold").getAsFloat(),
      context.deserialize(object.get("levels"), type));
  }

}
