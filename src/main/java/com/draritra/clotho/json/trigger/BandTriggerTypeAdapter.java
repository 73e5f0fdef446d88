/*
 * Converts a BandTrigger to and from a flat JSON object with type, name, dimension, aggregator,
 * window and levels keys. Serialization writes the UID under "name" and passes the aggregator,
 * window and levels to the Gson context. Deserialization reads the same keys back into the
 * five-argument BandTrigger constructor. The "type" tag is written here but never read here;
 * TriggerTypeAdapter reads it to pick this adapter and to rebuild outlier triggers from its
 * result.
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
import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.trigger.BandTrigger;
import com.draritra.clotho.trigger.ITriggerConstants;
import com.draritra.clotho.trigger.OutlierTrigger;
import com.draritra.clotho.trigger.TriggerLevel;

import java.lang.reflect.Type;
import java.time.Duration;
import java.util.Collection;

public class BandTriggerTypeAdapter implements JsonSerializer<BandTrigger>, JsonDeserializer<BandTrigger>
{
  @Override
  public JsonElement serialize(final BandTrigger src, final Type typeOfSrc, final JsonSerializationContext context)
  {
    final JsonObject trigger = new JsonObject();
    // An outlier trigger has the band trigger's fields; only its type tag differs.
    trigger.addProperty("type", (src instanceof OutlierTrigger ? ITriggerConstants.TriggerType.OUTLIER : ITriggerConstants.TriggerType.BAND).name());
    
    trigger.addProperty("name", src.getUID());
    trigger.addProperty("dimension", src.getDimensionName());
    // Nested values go through the context, so the adapters Gson holds for these types set their
    // JSON shape, and deserialize must read them back with the same types.
    trigger.add("aggregator", context.serialize(src.getAggregator()));
    trigger.add("window", context.serialize(src.getWindow()));
    trigger.add("levels", context.serialize(src.getLevels()));
    
    return trigger;
  }

  @Override
  public BandTrigger deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
    throws JsonParseException
  {
    final JsonObject object = json.getAsJsonObject();
    // The wildcard collection token keeps the element type, so Gson reads each "levels" entry as a
    // TriggerLevel.
    final Type type = new TypeToken<Collection<? extends TriggerLevel>>(){}.getType();
    
    return new BandTrigger(
      object.get("name").getAsString(),
      object.get("dimension").getAsString(),
      context.deserialize(object.get("aggregator"), Aggregator.class),
      context.deserialize(object.get("window"), Duration.class),
      context.deserialize(object.get("levels"), type));
  }
}
