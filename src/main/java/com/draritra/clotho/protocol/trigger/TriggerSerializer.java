/*
 * Converts triggers to and from pretty-printed json on byte streams. getGson assembles one Gson
 * with adapters for the abstract Trigger type, for each concrete trigger kind, for the level,
 * tolerance, function and band pieces, and for Duration and every Aggregator subtype. serialize
 * and deserialize each build a fresh instance from getGson and use Trigger as the declared type.
 * getGson is public, so other code can reuse the same configuration.
 */
package com.draritra.clotho.protocol.trigger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.json.AggregatorTypeAdapter;
import com.draritra.clotho.json.DurationTypeAdapter;
import com.draritra.clotho.json.trigger.BandTriggerTypeAdapter;
import com.draritra.clotho.json.trigger.GapTriggerTypeAdapter;
import com.draritra.clotho.json.trigger.LinearPredictorTriggerTypeAdapter;
import com.draritra.clotho.json.trigger.TriggerFunctionBandTypeAdapter;
import com.draritra.clotho.json.trigger.TriggerFunctionTypeAdapter;
import com.draritra.clotho.json.trigger.TriggerLevelTypeAdapter;
import com.draritra.clotho.json.trigger.TriggerToleranceTypeAdapter;
import com.draritra.clotho.json.trigger.TriggerTypeAdapter;
import com.draritra.clotho.trigger.BandTrigger;
import com.draritra.clotho.trigger.GapTrigger;
import com.draritra.clotho.trigger.LinearPredictorTrigger;
import com.draritra.clotho.trigger.Trigger;
import com.draritra.clotho.trigger.TriggerFunction;
import com.draritra.clotho.trigger.TriggerFunctionBand;
import com.draritra.clotho.trigger.TriggerLevel;
import com.draritra.clotho.trigger.TriggerTolerance;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.time.Duration;

/**
 * Assists in serializing and deserializing triggers to json
 * streams.
 * 
 * 
 */
public class TriggerSerializer {

    /**
     * registerTypeAdapter matches only the exact class given, so each concrete trigger class needs
     * its own entry. registerTypeHierarchyAdapter, by contrast, lets one adapter serve Aggregator
     * and all of its subclasses.
     */
    public static Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Trigger.class, new TriggerTypeAdapter());
        builder.registerTypeAdapter(
            BandTrigger.class, new BandTriggerTypeAdapter());
        builder.registerTypeAdapter(
            LinearPredictorTrigger.class,
            new LinearPredictorTriggerTypeAdapter());
        builder.registerTypeAdapter(GapTrigger.class, new GapTriggerTypeAdapter());
        builder.registerTypeAdapter(
            TriggerLevel.class, new TriggerLevelTypeAdapter());
        builder.registerTypeAdapter(
            TriggerTolerance.class,
            new TriggerToleranceTypeAdapter());
        builder.registerTypeAdapter(
            TriggerFunction.class,
            new TriggerFunctionTypeAdapter());
        builder.registerTypeAdapter(
            TriggerFunctionBand.class,
            new TriggerFunctionBandTypeAdapter());
        builder.registerTypeAdapter(Duration.class, new DurationTypeAdapter());
        builder.registerTypeHierarchyAdapter(
            Aggregator.class,
            new AggregatorTypeAdapter());
        builder.setPrettyPrinting();
        // Lets NaN and infinite doubles be written as the bare tokens NaN, Infinity and -Infinity
        // instead of Gson throwing IllegalArgumentException. The output is then no longer strict
        // json.
        builder.serializeSpecialFloatingPointValues();
        return builder.create();
    }

    public static void serialize(OutputStream out, Trigger in) throws IOException {
        final Writer writer = new OutputStreamWriter(out);
        // The json is built in memory first. The stream is flushed but not closed, so the caller
        // keeps ownership of out. Written as a Trigger, so that TriggerTypeAdapter picks the
        // adapter of any subclass (OutlierTrigger has none of its own) and refuses a ModelTrigger.
        writer.write(getGson().toJson(in, Trigger.class));
        writer.flush();
    }

    /**
     * Trigger is the target type, so the adapter registered for Trigger decides which concrete
     * trigger to build. The reader is not closed, and Gson's unchecked JsonParseException
     * subclasses reach the caller unwrapped.
     */
    public static Trigger deserialize(InputStream in) {
        final Reader reader = new InputStreamReader(in);
        return getGson().fromJson(reader, Trigger.class);
    }
}
