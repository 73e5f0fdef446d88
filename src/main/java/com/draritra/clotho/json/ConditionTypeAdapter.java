/*
 * Converts Condition objects to and from JSON objects. Each object carries a "type" property
 * holding the class name relative to Condition's package, plus the fields written by the inherited
 * AnnotatedTypeAdapter helpers. Deserialization resolves that name back to a class and builds an
 * instance from the remaining properties. Reflection failures in either direction are rethrown as
 * ProtocolException.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.draritra.clotho.ProtocolException;
import com.draritra.clotho.condition.Condition;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

public class ConditionTypeAdapter extends AnnotatedTypeAdapter<Condition> {

    private static final String CLASS = "type";

    @Override
    public JsonElement serialize(Condition src, Type typeOfSrc, JsonSerializationContext context) {
        try {
            JsonObject e = new JsonObject();
            e.addProperty(CLASS, getShortName(Condition.class.getPackage(), src.getClass()));
            serializeFields(e, Condition.class, src, context);
            return e;
        } catch (IllegalArgumentException | IllegalAccessException | Error e) {
            throw new ProtocolException("error serializing condition: " + src.toString(), e);
        }
    }

    @Override
    public Condition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // remove both reads the type name and strips it from the incoming object, so newInstance
        // sees only field properties. The "type" property must be present.
        String condition = jsonObject.remove(CLASS).getAsString();
        try {
            Class<? extends Condition> clazz = getClass(Condition.class.getPackage(), Condition.class, condition);
            return newInstance(clazz, jsonObject, context);
        } catch (ClassNotFoundException e) {
            throw new ProtocolException("Condition class not found: " + condition, e);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | RuntimeException | Error e) {
            throw new ProtocolException("error deserializing condition: " + condition, e);
        }
    }
}
