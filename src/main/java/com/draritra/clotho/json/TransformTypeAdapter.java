/*
 * Entry point for reading any Transform: a {"ref": id} object returns the transform already read
 * under that id, otherwise the "transform" name is resolved to a class in the Transform package
 * and the object is handed to the context for that class. Ids are recorded after each full
 * transform is built, so a reference must come after the object that defines its id in the order
 * Gson reads the document.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.draritra.clotho.ClothoException;
import com.draritra.clotho.transform.Transform;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Base transform deserialization logic.
 *
 * Resolves a transform either from a reference to a previously deserialized transform id, or by loading
 * the transform class named by the "transform" property from the base transform package.
 */
public class TransformTypeAdapter implements JsonDeserializer<Transform> {

    public static final String REPORTING_DISPLAY_PROPERTY = "display";

    /**
     * Ids mapped to transforms read by this adapter; it is never cleared, so ids accumulate for
     * the life of the instance.
     */
    private final Map<String, Transform> fReferences = new HashMap<>();

    @Override
    public Transform deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject.has(ReferenceSerializer.REF))
            return deserializeReference(jsonObject);
        return deserializeTransform(jsonObject, typeOfT, context);
    }

    private Transform deserializeTransform(final JsonObject jsonObject, final Type typeOfT,
            final JsonDeserializationContext context) {
        String transform = jsonObject.get("transform").getAsString();
        jsonObject.remove(REPORTING_DISPLAY_PROPERTY);
        // Only the simple class name is stored, e.g. "Select" resolves to the Select class in the
        // Transform package.
        String className = Transform.class.getPackage().getName() + "." + transform;
        try {
            Class<?> clazz = getClass().getClassLoader().loadClass(className);
            if (!Transform.class.isAssignableFrom(clazz))
                throw new ClothoException(String.format("not a transform class: %s", transform));
            // The id is stripped before delegating so the concrete adapter does not receive it as
            // a field.
            JsonElement id = jsonObject.remove(ReferenceSerializer.ID);
            Transform t = context.deserialize(jsonObject, (Type)clazz);
            if (id != null) {
                Transform previous = fReferences.put(id.getAsString(), t);
                assert previous == null : String.format("%s and %s have the same id %s", previous, t, id.getAsString());
            }
            return t;
        }
        catch (final ClassNotFoundException e) {
            throw new RuntimeException("Transform class not found: " + transform, e);
        }
    }

    private Transform deserializeReference(JsonObject jsonObject) {
        String ref = jsonObject.get(ReferenceSerializer.REF).getAsString();
        Transform t = fReferences.get(ref);
        // An unknown id, including one defined later in the document, is an error rather than a
        // deferred lookup.
        if (t == null)
            throw new ClothoException(String.format("unknown reference: %s", ref));
        return t;
    }

}
