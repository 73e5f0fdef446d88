/*
 * Converts Fit transforms to and from JSON. When the reference serializer already knows a Fit,
 * only a reference is emitted. Otherwise the base object is extended with input, an optional
 * fitter, optional model types and every free parameter. Each parameter key carries a type suffix
 * so deserialization can pick the Java type. Deserialization rebuilds the Fit through its builder
 * calls and treats every key that is not reserved as a parameter.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.ClothoException;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.model.Model;
import com.draritra.clotho.transform.Fit;
import com.draritra.clotho.transform.Transform;

import java.lang.reflect.Type;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FitTypeAdapter implements JsonSerializer<Fit>, JsonDeserializer<Fit> {

    /**
     * Keys written by serializeBase or for fixed fields. The deserializer skips them when
     * collecting free parameters.
     */
    private static final Collection<String> RESERVED_PARAM_NAMES = Arrays.asList("id", "ref", "transform", "fitter", "input", "modelTypes");

    /*
     * Each fit can specify any number of free parameters. The serialized
     * parameter name may be decorated with a suffix denoting the value type.
     */

    private static final String TYPE_SEPARATOR = ":";

    /**
     * Suffix per parameter value class. An empty suffix means the key is written bare and read
     * back as Object, which leaves the choice of type to the context; a key such as "n:i" is read
     * back as Integer.
     */
    private static final Map<Class<?>, String> TYPES = new HashMap<>();
    static {
        TYPES.put(String.class, "");
        TYPES.put(Boolean.class, "");
        TYPES.put(Integer.class, "i");
        TYPES.put(Float.class, "f");
        TYPES.put(Double.class, "");
        TYPES.put(Instant.class, "T");
        TYPES.put(Duration.class, "P");
        TYPES.put(TimeRange.class, "R");
    }

    /**
     * Held for the adapter's lifetime, so whether serialize emits a reference depends on what this
     * same instance has seen before.
     */
    private final ReferenceSerializer<Fit> fReferences = new ReferenceSerializer<>();

    @Override
    public JsonElement serialize(Fit src, Type typeOfSrc, JsonSerializationContext context) {
        if (fReferences.hasReference(src)) {
            return fReferences.serializeReference(src);
        }
        JsonObject e = fReferences.serializeBase(src, null);
        e.add("input", context.serialize(src.getInput()));
        if (src.getFitter() != null) {
            e.add("fitter", context.serialize(src.getFitter()));
        }
        if (!src.getModelTypes().isEmpty()) {
            e.add("modelTypes", context.serialize(src.getModelTypes().toArray(new Class<?>[0])));
        }
        // Parameters are added after the fixed keys, in the iteration order of the Fit's parameter
        // map.
        src.getParams().forEach((name, value) -> serializeParam(e, context, name, value));
        return e;
    }

    private void serializeParam(JsonObject e, JsonSerializationContext context, String name, Object value) {
        // A name containing ":" is rejected, because getParamName would split it on read.
        if (name.contains(TYPE_SEPARATOR)) {
            throw new ClothoException(String.format("parameter name %s contains an invalid character: '%s'", name, TYPE_SEPARATOR));
        }
        // Runs only with assertions enabled. It rejects a name whose base part matches any key
        // already in the object, including fixed keys such as "input".
        assert (!e.entrySet().stream().filter(otherParam -> getParamName(otherParam.getKey()).equals(name)).findAny().isPresent()) : String.format("parameter already exist: %s", name);
        String typeSuffix = getParamTypeSuffix(value);
        // For example, name "steps" with Integer 5 gives "steps:i": 5, an Instant gives a key
        // ending in ":T", and a String gives the bare name.
        e.add(name + typeSuffix, context.serialize(value));
    }

    /**
     * "steps:i" gives "steps"; "alpha" has no separator and is returned whole.
     */
    private String getParamName(String serializationKey) {
        int sepIndex = serializationKey.indexOf(TYPE_SEPARATOR);
        if (sepIndex < 0) {
            return serializationKey;
        }
        return serializationKey.substring(0, sepIndex);
    }

    /**
     * "steps:i" maps back to Integer.class. A missing or unknown suffix falls back to
     * Object.class.
     */
    private Class<?> getParamType(String serializationKey) {
        int sepIndex = serializationKey.indexOf(TYPE_SEPARATOR);
        if (sepIndex < 0) {
            return Object.class;
        }
        String typeSuffix = serializationKey.substring(sepIndex + 1);
        for (Map.Entry<Class<?>, String> type: TYPES.entrySet()) {
            if (typeSuffix.equals(type.getValue())) {
                return type.getKey();
            }
        }
        return Object.class;
    }

    @Override
    public Fit deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        Transform input = context.deserialize(jsonObject.get("input"), Transform.class);
        Fit fit = new Fit(input);
        if (jsonObject.has("fitter")) {
            fit = fit.using(jsonObject.get("fitter").getAsString());
        }
        if (jsonObject.has("modelTypes")) {
            @SuppressWarnings("unchecked")
            Class<? extends Model>[] modelTypes = context.deserialize(jsonObject.get("modelTypes"), Class[].class);
            fit = fit.withModel(modelTypes);
        }
        Map<String, Object> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> param: jsonObject.entrySet()) {
            String name = getParamName(param.getKey());
            // The reserved check uses the full key, so it matches only keys written without a
            // suffix.
            if (RESERVED_PARAM_NAMES.contains(param.getKey())) {
                continue;
            }
            Class<?> type = getParamType(param.getKey());
            // A base name that appears more than once keeps the value read last.
            params.put(name, context.deserialize(param.getValue(), type));
        }
        // withParams is called only when at least one parameter was found.
        if (!params.isEmpty()) {
            fit = fit.withParams(params);
        }
        return fit;
    }

    /**
     * Returns the suffix of the first TYPES entry whose class accepts the value's class. Any value
     * outside those classes, for example a Long, raises ClothoException.
     */
    private String getParamTypeSuffix(Object paramValue) {
        for (Map.Entry<Class<?>, String> type: TYPES.entrySet()) {
            if (type.getKey().isAssignableFrom(paramValue.getClass())) {
                if (type.getValue().isEmpty()) {
                    return "";
                }
                return TYPE_SEPARATOR + type.getValue();
            }
        }
        throw new ClothoException(String.format("unsupported parameter value type: %s", paramValue));
    }
}
