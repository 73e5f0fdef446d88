/*
 * Writes a collection of trigger transitions as a pretty-printed json array and reads such an
 * array back. Each call builds a Gson from getGson, in which dedicated adapters handle normal and
 * queue-error transitions, the trigger references and instants they hold, and series references.
 * Series references are translated through the SeriesMapper given at construction.
 */
package com.draritra.clotho.protocol.trigger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.json.InstantTypeAdapter;
import com.draritra.clotho.json.SeriesReferenceTypeAdapter;
import com.draritra.clotho.json.trigger.TriggerNormalTransitionTypeAdapter;
import com.draritra.clotho.json.trigger.TriggerQueueErrorTransitionTypeAdapter;
import com.draritra.clotho.json.trigger.TriggerReferenceTypeAdapter;
import com.draritra.clotho.json.trigger.TriggerTransitionTypeAdapter;
import com.draritra.clotho.trigger.TriggerNormalTransition;
import com.draritra.clotho.trigger.TriggerQueueErrorTransition;
import com.draritra.clotho.trigger.TriggerReference;
import com.draritra.clotho.trigger.TriggerTransition;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;

public class TriggerTransitionSerializer {

    private final SeriesMapper fSeriesMapper;

    public TriggerTransitionSerializer(SeriesMapper seriesMapper) {
        fSeriesMapper = seriesMapper;
    }

    private Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeHierarchyAdapter(
            TriggerReference.class, new TriggerReferenceTypeAdapter());
        // The mapper is the only instance state, and getGson reads it on every call.
        builder.registerTypeHierarchyAdapter(
            SeriesReference.class, new SeriesReferenceTypeAdapter(fSeriesMapper));
        builder.registerTypeHierarchyAdapter(Instant.class, new InstantTypeAdapter());
        builder.registerTypeAdapter(
            TriggerNormalTransition.class,
            new TriggerNormalTransitionTypeAdapter());
        builder.registerTypeAdapter(
            TriggerQueueErrorTransition.class,
            new TriggerQueueErrorTransitionTypeAdapter());
        builder.registerTypeAdapter(
            TriggerTransition.class,
            new TriggerTransitionTypeAdapter());
        builder.setPrettyPrinting();
        return builder.create();
    }

    public void serialize(
        OutputStream out,
        Collection<? extends TriggerTransition> in)
        throws IOException {
        Gson gson = getGson();
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(out));
        // toArray() yields an Object[], so the element type is given explicitly as
        // TriggerTransition[] for Gson to pick the transition adapters. An empty collection writes
        // [].
        gson.toJson(in.toArray(), TriggerTransition[].class, writer);
        // Closing the JsonWriter flushes it and also closes the underlying writer and so out,
        // which means the caller's stream cannot be written to afterwards.
        writer.close();
    }

    public Collection<TriggerTransition> deserialize(InputStream in) {
        Gson gson = getGson();
        JsonReader reader = new JsonReader(new InputStreamReader(in));
        TriggerTransition[] transitions = gson.fromJson(
            reader,
            TriggerTransition[].class);
        // The returned list is a fixed-size view over the parsed array: set works, but add and
        // remove throw UnsupportedOperationException.
        return Arrays.asList(transitions);
    }
}
