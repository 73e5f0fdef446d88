/*
 * Converts a TriggerFunctionBand, an operator paired with a numeric target, to and from a JSON
 * object with "operator" and "target" keys. The operator goes through the Gson context in both
 * directions, so its JSON form is whatever Gson uses for TriggerFunctionOperator. The target is
 * read directly as a float.
 */
package com.draritra.clotho.json.trigger;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.trigger.TriggerFunctionBand;
import com.draritra.clotho.trigger.TriggerFunctionOperator;

import java.lang.reflect.Type;

public class TriggerFunctionBandTypeAdapter implements JsonSerializer<TriggerFunctionBand>, JsonDeserializer<TriggerFunctionBand>
{
  @Override
  public JsonElement serialize(final TriggerFunctionBand src, final Type typeOfSrc, final JsonSerializationContext context)
  {
    final JsonObject level = new JsonObject();
    
    level.add("operator", context.serialize(src.getOperator()));
    level.add("target", context.serialize(src.getTarget()));
    
    return level;
  }

  @Override
  public TriggerFunctionBand deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
      throws JsonParseException
  {
    final JsonObject object = json.getAsJsonObject();

    TriggerFunctionOperator operator = context.deserialize(object.get("operator"), TriggerFunctionOperator.class);
    // getAsFloat also parses a numeric string such as "2.5". A missing "target" key makes get
    // return null and the call throw.
    return new TriggerFunctionBand(operator, object.get("target").getAsFloat());
  }
}
