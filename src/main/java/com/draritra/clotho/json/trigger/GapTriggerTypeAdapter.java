/*
 * Converts a GapTrigger to and from a JSON object that holds only a GAP type tag, name, dimension
 * and levels, with no aggregator or window. Deserialization reads name, dimension and the level
 * collection, then feeds them to GapTrigger.TriggerBuilder and returns the result of create. So
 * setUID, setDimensionName and addLevel must all run before create.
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
import com.draritra.clotho.trigger.GapTrigger;
import com.draritra.clotho.trigger.ITriggerConstants;
import com.draritra.clotho.trigger.TriggerLevel;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

public class GapTriggerTypeAdapter implements JsonSerializer<GapTrigger>, JsonDeserializer<GapTrigger>
{
  @Override
  public JsonElement serialize(final GapTrigger gapTriggerSrc, final Type typeOfSrc, final JsonSerializationContext context)
  {
    final JsonObject trigger = new JsonObject();
    // The tag is always GAP, and TriggerTypeAdapter matches this name to send the JSON back to
    // this adapter.
    trigger.addProperty("type", ITriggerConstants.TriggerType.GAP.name());
    
    trigger.addProperty("name", gapTriggerSrc.getUID());
    trigger.addProperty("dimension", gapTriggerSrc.getDimensionName());
    trigger.add("levels", context.serialize(gapTriggerSrc.getLevels()));
    
    return trigger;
  }

  @Override
  public GapTrigger deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
      throws JsonParseException
  {
    final JsonObject jsonObj = json.getAsJsonObject();
    // The token tells Gson to read each element of "levels" as a TriggerLevel through the context
    // rather than as a generic map.
    final Type type = new TypeToken<Collection<? extends TriggerLevel>>(){}.getType();

    String name = jsonObj.get("name").getAsString();
    String dimensionName = jsonObj.get("dimension").getAsString();
    // A missing "levels" key passes null to context.deserialize, and the builder then receives
    // that null.
    List<TriggerLevel> levels = context.deserialize(jsonObj.get("levels"), type);
    
    GapTrigger.TriggerBuilder triggerBuilder = new GapTrigger.TriggerBuilder();
    triggerBuilder.setUID(name);
    triggerBuilder.setDimensionName(dimensionName);
    // The whole deserialized list goes to the builder in one addLevel call.
    triggerBuilder.addLevel(levels);
    
    return triggerBuilder.create();
  }
}
