/*
 * Converts a TriggerReference to and from pretty-printed json on byte streams, passing the field
 * mapping to TriggerReferenceTypeAdapter. Both static methods build a fresh Gson on each call, so
 * no state is shared between calls.
 */
package com.draritra.clotho.protocol.trigger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draritra.clotho.json.trigger.TriggerReferenceTypeAdapter;
import com.draritra.clotho.trigger.TriggerReference;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class TriggerReferenceSerializer {

    private static Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(TriggerReference.class, new TriggerReferenceTypeAdapter());
        builder.setPrettyPrinting();
        builder.serializeSpecialFloatingPointValues();
        return builder.create();
    }

    /**
     * The whole json is built as a String before anything is written, and the stream is flushed
     * but left open for the caller.
     */
    public static void serialize(OutputStream out, TriggerReference in) throws IOException {
        final Writer writer = new OutputStreamWriter(out);
        writer.write(getGson().toJson(in));
        writer.flush();
    }

    /**
     * Bytes are decoded with the platform default charset, the same one serialize uses to encode
     * them.
     */
    public static TriggerReference deserialize(InputStream in) {
        final Reader reader = new InputStreamReader(in);
        return getGson().fromJson(reader, TriggerReference.class);
    }
}
