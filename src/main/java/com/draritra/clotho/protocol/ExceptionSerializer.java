/*
 * Carries exceptions across the protocol as a JSON object holding the class name, the message and,
 * for three exception types, an extra string array. Reading maps the class name back to a new
 * RuntimeException of the same type where one is known, otherwise a plain RuntimeException. Only
 * the message and those arrays survive; stack traces and causes are not sent.
 */
package com.draritra.clotho.protocol;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;
import com.draritra.clotho.ClothoException;
import com.draritra.clotho.ProtocolException;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.UnavailableException;
import com.draritra.clotho.UnknownDimensionException;
import com.draritra.clotho.UnknownSeriesException;
import com.draritra.clotho.model.UnknownModelException;
import com.draritra.clotho.transform.TransformException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CancellationException;

public class ExceptionSerializer {

    public static void serialize(OutputStream out, Exception e) throws IOException {
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(out));
        writer.beginObject();
        writer.setIndent(" ");
        writer.name("class");
        writer.value(e.getClass().getName());
        writer.name("message");
        // A null message is written as JSON null, which deserialize turns back into null.
        writer.value(e.getMessage());
        if (e instanceof UnknownSeriesException) {
            writer.name("series");
            writer.beginArray();
            for (SeriesReference s : ((UnknownSeriesException)e).getSeries()) {
                // Only series ids are written, and deserialize rebuilds each reference from that
                // id alone.
                writer.value(s.getSeriesId());
            }
            writer.endArray();
        } else if (e instanceof UnknownDimensionException) {
            writer.name("dimensions");
            writer.beginArray();
            for (String s : ((UnknownDimensionException)e).getDimensionNames()) {
                writer.value(s);
            }
            writer.endArray();
        } else if (e instanceof UnavailableException) {
            writer.name("urls");
            writer.beginArray();
            for (String s : ((UnavailableException)e).getUrls()) {
                writer.value(s);
            }
            writer.endArray();
        }
        writer.endObject();
        writer.close();
    }

    public static RuntimeException deserialize(InputStream in) throws IOException {
        // The default platform charset is used to read, and the stream is not closed here.
        JsonElement element = new JsonParser().parse(new InputStreamReader(in));
        JsonObject o = element.getAsJsonObject();
        // Missing "class" or "message" properties make get return null, and the call on it then
        // throws a NullPointerException.
        String clazz = o.get("class").getAsString();
        JsonElement jsonMessage = o.get("message");
        String message = jsonMessage.isJsonNull() ? null : jsonMessage.getAsString();
        // Class names are compared exactly, so a subclass of any listed exception matches no
        // branch and comes back as a plain RuntimeException.
        if (UnknownSeriesException.class.getName().equals(clazz)) {
            JsonArray a = o.get("series").getAsJsonArray();
            Collection<SeriesReference> series = new ArrayList<>();
            a.forEach((JsonElement e) -> series.add(new SeriesReference(e.getAsString())));
            return new UnknownSeriesException(message, series);
        } else if (UnknownDimensionException.class.getName().equals(clazz)) {
            JsonArray a = o.get("dimensions").getAsJsonArray();
            Collection<String> dimensionNames = new ArrayList<>();
            a.forEach((JsonElement e) -> dimensionNames.add(e.getAsString()));
            return new UnknownDimensionException(message, dimensionNames);
        } else if (UnavailableException.class.getName().equals(clazz)) {
            JsonArray a = o.get("urls").getAsJsonArray();
            Collection<String> urls = new ArrayList<>();
            a.forEach((JsonElement e) -> urls.add(e.getAsString()));
            return new UnavailableException(message, urls);
        } else if (TransformException.class.getName().equals(clazz)) {
            // These exception types carry only the message across the wire.
            return new TransformException(message);
        } else if (UnavailableException.class.getName().equals(clazz)) {
            return new UnavailableException(message);
        } else if (CancellationException.class.getName().equals(clazz)) {
            return new CancellationException(message);
        } else if (UnknownModelException.class.getName().equals(clazz)) {
            return new UnknownModelException(message);
        } else if (ProtocolException.class.getName().equals(clazz)) {
            return new ProtocolException(message);
        } else if (ClothoException.class.getName().equals(clazz)) {
            return new ClothoException(message);
        } else {
            // Any unrecognised class, such as IllegalStateException, becomes a plain
            // RuntimeException with the same message.
            return new RuntimeException(message);
        }
    }
}
