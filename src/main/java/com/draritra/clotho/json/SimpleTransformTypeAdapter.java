/*
 * Serializes simple transforms as JSON objects whose fields are written by the inherited field
 * logic, sharing repeated instances through an id/ref table. Deserialization resolves the
 * "transform" name to a SimpleTransform class in the transform package and constructs it from the
 * remaining properties, matching constructor parameters to properties through getParameterName.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.draritra.clotho.transform.SimpleTransform;
import com.draritra.clotho.transform.Transform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Parameter;
import java.lang.reflect.Type;

public class SimpleTransformTypeAdapter extends AnnotatedTypeAdapter<SimpleTransform> {

    /**
     * Table of transforms already written by this adapter instance; later encounters of the same
     * instance become references.
     */
    private final ReferenceSerializer<SimpleTransform> fReferences = new ReferenceSerializer<>();

    @Override
    public JsonElement serialize(final SimpleTransform src, final Type typeOfSrc, final JsonSerializationContext context) {
        try {
            if (fReferences.hasReference(src)) {
                return fReferences.serializeReference(src);
            }
            JsonObject e = fReferences.serializeBase(src, null);
            serializeFields(e, SimpleTransform.class, src, context);
            return e;
        }
        catch (IllegalArgumentException | IllegalAccessException e) {
            // Failures are rewrapped with the transform's text so the failing node can be
            // identified; Errors are rewrapped as Errors so they are not turned into exceptions.
            throw new RuntimeException("error serializing transform: " + src.toString(), e);
        }
        catch (Error e) {
            throw new Error("error serializing transform: " + src.toString(), e);
        }
    }

    @Override
    public SimpleTransform deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {
        final JsonObject jsonObject = json.getAsJsonObject();
        // "display" and "transform" are removed first so only constructor arguments remain; this
        // changes the caller's JSON object.
        jsonObject.remove(TransformTypeAdapter.REPORTING_DISPLAY_PROPERTY);
        final String transform = jsonObject.remove("transform").getAsString();
        try {
            Class<? extends SimpleTransform> clazz = getClass(Transform.class.getPackage(), SimpleTransform.class, transform);
            return newInstance(clazz, jsonObject, context);
        }
        catch (final ClassNotFoundException e) {
            throw new RuntimeException("transform class not found: " + transform, e);
        }
        catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException
                | RuntimeException e) {
            throw new RuntimeException("error deserializing transform: " + transform, e);
        }
        catch (Error e) {
            throw new Error("error deserializing transform: " + transform, e);
        }
    }

    protected String getParameterName(Parameter constructorParameter) {
        Param named = constructorParameter.getAnnotation(Param.class);
        if (named != null)
            return named.value();
        // With assertions enabled, an unannotated parameter must accept a Transform; every
        // unannotated parameter maps to the single property "input".
        assert constructorParameter.getType().isAssignableFrom(Transform.class) : "SimpleTransform constructor parameters MUST be named " + constructorParameter;
        return "input";
    }

}
