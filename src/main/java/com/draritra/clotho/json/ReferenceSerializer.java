package com.draritra.clotho.json;

import com.google.gson.JsonObject;
import com.draritra.clotho.transform.Transform;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Since the transform specification is naturally a directed acyclic graph, shared references can happen.
 * We allow for this in two ways -- first by embedding sub-trees into the JSON, mimicking the tree explicitly,
 * and secondly by allowing for reusing the same sub-tree by reference.
 */
class ReferenceSerializer<T extends Transform> {

    static final String ID = "id";
    static final String REF = "ref";

    /**
     * Keyed by the transform object itself, so sharing is detected through its equals and
     * hashCode. The stored JSON object supplies the id used by later refs.
     */
    private final Map<T, JsonObject> fObjects = new HashMap<>();
    private final AtomicInteger fAutomaticId = new AtomicInteger();

    public boolean hasReference(T object) {
        return fObjects.containsKey(object);
    }

    public JsonObject serializeReference(T object) {
        JsonObject ref = new JsonObject();
        ref.addProperty(REF, getRef(object));
        return ref;
    }

    /**
     * Only valid after serializeBase has registered the object. Otherwise the lookup is null and
     * this throws NullPointerException.
     */
    private String getRef(Object object) {
        JsonObject o = fObjects.get(object);
        return o.get(ID).getAsString();
    }

    private String getAutomaticId(T object) {
        // Ids look like "#select-1f": the lower-cased simple class name, then this instance's
        // counter in hex. They are unique only within one serializer.
        return String.format("#%s-%x", object.getClass().getSimpleName().toLowerCase(), fAutomaticId.getAndIncrement());
    }

    public static JsonObject serializeBase(Object object) {
        JsonObject o = new JsonObject();
        o.addProperty("transform", object.getClass().getSimpleName());
        return o;
    }

    public JsonObject serializeBase(T object, String id) {
        JsonObject o = serializeBase(object);
        if (id == null || id.isEmpty())
            id = getAutomaticId(object);
        o.addProperty(ID, id);
        // The same JsonObject is returned and stored, so fields the caller adds later still belong
        // to the registered entry.
        JsonObject previous = fObjects.put(object, o);
        assert previous == null : "transform should be referenced, not serialized twice";
        return o;
    }

}
