/*
 * Converts Select transforms to and from JSON objects. Serialization writes a full object with an
 * id the first time a Select instance is seen and a {"ref": id} stub afterwards, then adds
 * whichever source is present (series, nested transforms, models or data) plus the optional
 * mapper, unknown-series policy and unmerged flag. Deserialization first builds the Select from
 * its source property and then applies mapper, error policy and unmerged in that order, each to
 * the Select produced by the step before. The reference table lives in the adapter instance, so
 * repeats are collapsed only within what one instance serializes.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.model.Model;
import com.draritra.clotho.protocol.SeriesSerializer;
import com.draritra.clotho.transform.Select;
import com.draritra.clotho.transform.Transform;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class SelectTypeAdapter implements JsonSerializer<Select>, JsonDeserializer<Select> {

    // Above this many SeriesReference ids, switch to a zip method
    private static final int ZIP_THRESHOLD = 10;

    /**
     * Remembers every Select already written by this adapter, so a Select reached twice through
     * the transform graph is emitted once and referenced afterwards.
     */
    private final ReferenceSerializer<Select> fReferences = new ReferenceSerializer<>();
    /**
     * Turns series references into one compressed id string when the zSeries form is chosen, and
     * decodes that string when reading.
     */
    private final SeriesMapper fSeriesMapper;
    private final DataTypeAdapter fDataAdapter = new DataTypeAdapter();

    public SelectTypeAdapter(SeriesMapper seriesMapper) {
        fSeriesMapper = seriesMapper;
    }

    @Override
    public JsonElement serialize(final Select src, final Type typeOfSrc,
            final JsonSerializationContext context) {
        // A repeat visit returns only {"ref": id}, with the id assigned on the first visit.
        if (fReferences.hasReference(src))
            return fReferences.serializeReference(src);
        // Passing null makes serializeBase generate an id such as "#select-0" (lowercased class
        // simple name, then a hex counter) and record the object for later references.
        JsonObject e = fReferences.serializeBase(src, null);
        if (!src.getSeries().isEmpty())
            serializeSeries(e, src.getSeries(), context);
        if (!src.getTransforms().isEmpty())
            e.add("transforms", context.serialize(src.getTransforms()));
        if (!src.getModels().isEmpty())
            e.add("models", context.serialize(src.getModels()));
        if (!src.getData().isEmpty()) {
            JsonArray data = new JsonArray();
            // Data items go through a private DataTypeAdapter rather than the context, and
            // deserialize reads them back the same way.
            src.getData().forEach(d -> data.add(fDataAdapter.serialize(d, Data.class, context)));
            e.add("data", data);
        }
        if (src.getMapper() != null) {
            // Mapper reference names are written beside the mapper so deserialize can pass both to
            // Select.map.
            String[] mapperRefs = src.getMapperReferences().stream()
                    .map(r -> r.getName())
                    .collect(Collectors.toList()).toArray(new String[0]);
            e.add("mapperRefs", context.serialize(mapperRefs));
            e.add("mapper", context.serialize(src.getMapper()));
        }
        if (src.getErrorOnUnknownSeries())
            e.addProperty("onUnknownSeries", "error");

        // Written even when false; on reading, a missing property counts as not unmerged.
        e.addProperty("unmerged", src.getUnmerged());
        return e;
    }

    private void serializeSeries(JsonObject e, Collection<? extends SeriesReference> series,
            JsonSerializationContext context) {
        // Eleven or more references are stored as one compressed string under "zSeries"; ten or
        // fewer as a plain "series" array, each element serialized by whatever Gson has registered
        // for SeriesReference.
        if (series.size() > ZIP_THRESHOLD) {
            e.add("zSeries", context.serialize(new SeriesSerializer(fSeriesMapper).compressSeriesId(series)));
        } else {
            e.add("series", context.serialize(series.toArray(), SeriesReference[].class));
        }

    }
    @Override
    public Select deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context) {
        // Source properties are checked in turn; with assertions enabled, a second one among
        // zSeries, series, transforms and models fails, while "data" replaces any earlier result.
        Select select = null;
        JsonObject o = json.getAsJsonObject();
        if (o.has("zSeries")) {
            String encodeSeries = context.deserialize(o.get("zSeries"), String.class);
            select = Select.series(new SeriesSerializer(fSeriesMapper).decompressSeriesId(encodeSeries));
        }
        if (o.has("series")) {
            assert select == null : "Select should have one of (series, models, transforms)";
            SeriesReference[] series = context.deserialize(o.get("series"), SeriesReference[].class);
            select = Select.series(Arrays.asList(series));
        }
        if (o.has("transforms")) {
            assert select == null : "Select should have one of (series, models, transforms)";
            Transform[] transforms = context.deserialize(o.get("transforms"), Transform[].class);
            select = Select.transforms(Arrays.asList(transforms));
        }
        if (o.has("models")) {
            assert select == null : "Select should have one of (series, models, transforms)";
            JsonArray modelArr = o.get("models").getAsJsonArray();
            List<Model> models = new ArrayList<>();
            for (int i = 0; i < modelArr.size(); i++) {
                JsonElement jsonModel = modelArr.get(i);
                // Each model names its concrete class under "model"; that class is loaded so the
                // context deserializes into it, falling back to plain Model when the class is
                // missing or is not a Model subtype.
                String modelClazz = jsonModel.getAsJsonObject().get("model").getAsString();
                Model data;
                try {
                    Class<?> modelType = getClass().getClassLoader().loadClass(modelClazz);
                    if (!Model.class.isAssignableFrom(modelType))
                        modelType = Model.class;
                    data = context.deserialize(jsonModel, modelType);
                } catch (ClassNotFoundException ex) {
                    data = context.deserialize(jsonModel, Model.class);
                }
                models.add(data);
            }
            select = Select.models(models);
        }
        if (o.has("data")) {
            List<Data> data = new ArrayList<>();
            o.get("data").getAsJsonArray().forEach(d -> data.add(fDataAdapter.deserialize(d, Data.class, context)));
            select = Select.data(data);
        }
        // With no source property at all, the result is a Select over an empty series list.
        if (select == null) {
            select = Select.series(Collections.emptyList());
        }
        // Expects "mapperRefs" beside "mapper", as serialize writes both together.
        if (o.has("mapper")) {
            String[] mapperRefs = context.deserialize(o.get("mapperRefs"), String[].class);
            Transform mapper = context.deserialize(o.get("mapper"), Transform.class);
            select = select.map(mapper, mapperRefs);
        }
        // Any value other than "error" leaves the default unknown-series handling in place.
        if (o.has("onUnknownSeries") && "error".equals(o.get("onUnknownSeries").getAsString())) {
            select = select.errorOnUnknownSeries();
        }
        if (o.has("unmerged") && o.get("unmerged").getAsBoolean()) {
            select.unmerged();
        }
        return select;
    }

}
