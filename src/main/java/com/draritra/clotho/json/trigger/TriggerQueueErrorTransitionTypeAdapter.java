/*
 * Converts a TriggerQueueErrorTransition, an instant plus a map from string keys to integer
 * discard counts, to and from JSON. Like the normal-transition adapter, it writes its simple class
 * name under "transition" for TriggerTransitionTypeAdapter to dispatch on. Deserialization
 * converts the map's values to integers before calling the constructor.
 */
package com.draritra.clotho.json.trigger;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.trigger.TriggerQueueErrorTransition;

import java.lang.reflect.Type;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

public class TriggerQueueErrorTransitionTypeAdapter implements JsonSerializer<TriggerQueueErrorTransition>, JsonDeserializer<TriggerQueueErrorTransition>
{
  @Override
  public JsonElement serialize(final TriggerQueueErrorTransition triggerQueueErrorTransition, final Type type, final JsonSerializationContext context)
  {
    final JsonObject o = new JsonObject();
    o.addProperty("transition", triggerQueueErrorTransition.getClass().getSimpleName());
    // The discard map is written through the context as a JSON object of key to count.
    o.add("map", context.serialize(triggerQueueErrorTransition.getDiscardMap()));
    o.add("instant", context.serialize(triggerQueueErrorTransition.getInstant()));
    return o;
  }


  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public TriggerQueueErrorTransition deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
      throws JsonParseException
  {
    final JsonObject o = json.getAsJsonObject();
    // With the raw Map class, Gson's default conversion turns every JSON number into a Double, so
    // the values are typed as Double here even though integer counts were written. A missing "map"
    // key yields null, and the forEach below then throws.
    final Map<String, Double> discardMapDouble = context.deserialize(o.get("map"), Map.class);
    final Map<String, Integer> discardMap = new HashMap<String, Integer>();
    // Each value is narrowed with intValue. For example 3.0 becomes 3, 2.7 becomes 2, and anything
    // above Integer.MAX_VALUE is clamped to it.
    discardMapDouble.forEach((key, value) -> discardMap.put(key, value.intValue()));
    final Instant instant = context.deserialize(o.get("instant"), Instant.class);
    return new TriggerQueueErrorTransition(instant, discardMap);
  }
}
