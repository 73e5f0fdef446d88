/*
 * Dispatches among the concrete trigger adapters, so a trigger of any supported kind can be
 * written and read through the single declared type Trigger. Serialization picks the adapter by
 * runtime class. Deserialization picks it by the "type" tag those adapters write, and treats a
 * missing tag as BAND. Each call creates a fresh adapter and passes the same Type and context
 * straight through.
 */
package com.draritra.clotho.json.trigger;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.trigger.BandTrigger;
import com.draritra.clotho.trigger.GapTrigger;
import com.draritra.clotho.trigger.ITriggerConstants;
import com.draritra.clotho.trigger.LinearPredictorTrigger;
import com.draritra.clotho.trigger.OutlierTrigger;
import com.draritra.clotho.trigger.Trigger;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TriggerTypeAdapter implements JsonSerializer<Trigger>, JsonDeserializer<Trigger> {

  @Override
  public JsonElement serialize(Trigger src, Type typeOfSrc, JsonSerializationContext context) {
    // BandTrigger is checked first; BandTriggerTypeAdapter then writes OUTLIER instead of BAND
    // when the trigger is an OutlierTrigger. A trigger of any other kind reaches the final branch
    // and throws UnsupportedOperationException.
    if (src instanceof BandTrigger) {
      return new BandTriggerTypeAdapter().serialize((BandTrigger) src, typeOfSrc, context);
    } else if (src instanceof GapTrigger) {
      return new GapTriggerTypeAdapter().serialize((GapTrigger) src, typeOfSrc, context);
    } else if (src instanceof LinearPredictorTrigger) {
      return new LinearPredictorTriggerTypeAdapter().serialize((LinearPredictorTrigger) src, typeOfSrc, context);
    } else {
      throw new UnsupportedOperationException();
    }
  }

  @Override
  public Trigger deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
    JsonElement typeElement = json.getAsJsonObject().get("type");
    // A missing "type" key defaults to BAND, so untagged JSON is read as a band trigger.
    String triggerType = typeElement == null ? ITriggerConstants.TriggerType.BAND.name() : typeElement.getAsString();
    
    Trigger o = null;
    if (triggerType == null) {
      return o;
    } else if (triggerType.equals(ITriggerConstants.TriggerType.BAND.name())) {
      o = new BandTriggerTypeAdapter().deserialize(json, typeOfT, context);
    } else if (triggerType.equals(ITriggerConstants.TriggerType.OUTLIER.name())) {
      // The band adapter ignores the tag, so an outlier is first read as a BandTrigger. Its UID,
      // dimension, aggregator, window and a fresh ArrayList copy of its levels are then passed to
      // the OutlierTrigger constructor.
      BandTrigger band = new BandTriggerTypeAdapter().deserialize(json, typeOfT, context);
      o = new OutlierTrigger(band.getUID(), band.getDimensionName(), band.getAggregator(), band.getWindow(), new ArrayList<>(band.getLevels()));
    } else if (triggerType.equals(ITriggerConstants.TriggerType.GAP.name())) {
      o = new GapTriggerTypeAdapter().deserialize(json, typeOfT, context);
    } else if (triggerType.equals(ITriggerConstants.TriggerType.LINEARPREDICTOR.name())) {
      o = new LinearPredictorTriggerTypeAdapter().deserialize(json, typeOfT, context);
    }
    
    return o;
  }
}
