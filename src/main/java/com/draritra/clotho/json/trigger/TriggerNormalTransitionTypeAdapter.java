/*
 * Converts a TriggerNormalTransition to and from a JSON object holding its level, trigger
 * reference, series reference and instant. Serialization also writes the runtime simple class name
 * under "transition". TriggerTransitionTypeAdapter reads that key to find this concrete class when
 * only TriggerTransition is declared; deserialization here ignores it. The trigger, series and
 * instant go through the Gson context, so their own adapters set their JSON shapes.
 */
package com.draritra.clotho.json.trigger;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.trigger.TriggerNormalTransition;
import com.draritra.clotho.trigger.TriggerReference;

import java.lang.reflect.Type;
import java.time.Instant;

public class TriggerNormalTransitionTypeAdapter implements JsonSerializer<TriggerNormalTransition>, JsonDeserializer<TriggerNormalTransition>
{
  @Override
  public JsonElement serialize(final TriggerNormalTransition triggerNormalTransition, final Type type, final JsonSerializationContext context)
  {
    final JsonObject o = new JsonObject();
    // getClass is used instead of a fixed string, so a subclass writes its own simple name and is
    // later looked up by that name.
    o.addProperty("transition", triggerNormalTransition.getClass().getSimpleName());
    o.addProperty("level", triggerNormalTransition.getLevel());
    o.add("trigger", context.serialize(triggerNormalTransition.getTrigger()));
    o.add("series", context.serialize(triggerNormalTransition.getSeries()));
    o.add("instant", context.serialize(triggerNormalTransition.getInstant()));

    return o;
  }

  @Override
  public TriggerNormalTransition deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
      throws JsonParseException
  {
    final JsonObject o = json.getAsJsonObject();

    final TriggerReference trigger = context.deserialize(o.get("trigger"), TriggerReference.class);
    final SeriesReference series = context.deserialize(o.get("series"), SeriesReference.class);
    // The level is read through the context as a primitive int. Gson converts the JSON number, for
    // example 2 gives level 2.
    final int level = context.deserialize(o.get("level"), int.class);
    final Instant instant = context.deserialize(o.get("instant"), Instant.class);

    // Arguments follow the constructor order (trigger, series, instant, level), not the key order
    // used when writing.
    return new TriggerNormalTransition(trigger, series, instant, level);
  }
}
