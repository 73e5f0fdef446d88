/*
 * Writes a TriggerReference as a bare JSON string holding its UID, and reads such a string back
 * into a new reference. Inside a transition, the "trigger" key therefore holds just the UID rather
 * than a nested object.
 */
package com.draritra.clotho.json.trigger;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.trigger.TriggerReference;

import java.lang.reflect.Type;

public class TriggerReferenceTypeAdapter implements JsonSerializer<TriggerReference>, JsonDeserializer<TriggerReference>
{
  @Override
  public JsonElement serialize(final TriggerReference src, final Type typeOfSrc, final JsonSerializationContext context)
  {
    return new JsonPrimitive(src.getUID());
  }

  @Override
  public TriggerReference deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) 
      throws JsonParseException
  {
    // Any JSON primitive is accepted here; a number such as 7 becomes the UID "7".
    return new TriggerReference(json.getAsString());
  }

}
