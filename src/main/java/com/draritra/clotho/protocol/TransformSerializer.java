package com.draritra.clotho.protocol;

import com.google.common.collect.BiMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.draritra.clotho.ProtocolException;
import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.condition.Condition;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.json.AggregatorTypeAdapter;
import com.draritra.clotho.json.ByteArrayTypeAdapter;
import com.draritra.clotho.json.ClassTypeAdapter;
import com.draritra.clotho.json.ConditionTypeAdapter;
import com.draritra.clotho.json.DurationTypeAdapter;
import com.draritra.clotho.json.FitTypeAdapter;
import com.draritra.clotho.json.InstantTypeAdapter;
import com.draritra.clotho.json.ModelTypeAdapter;
import com.draritra.clotho.json.ReferenceTypeAdapter;
import com.draritra.clotho.json.SelectTypeAdapter;
import com.draritra.clotho.json.SeriesReferenceTypeAdapter;
import com.draritra.clotho.json.SimpleTransformTypeAdapter;
import com.draritra.clotho.json.TagTypeAdapter;
import com.draritra.clotho.json.TimeRangeTypeAdapter;
import com.draritra.clotho.json.TransformTypeAdapter;
import com.draritra.clotho.model.Model;
import com.draritra.clotho.transform.Fit;
import com.draritra.clotho.transform.Reference;
import com.draritra.clotho.transform.Select;
import com.draritra.clotho.transform.SimpleTransform;
import com.draritra.clotho.transform.Transform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.time.Duration;
import java.time.Instant;

/**
 * Assists in serializing and deserializing transform hierarchies to json
 * streams.
 *
 */
public class TransformSerializer {
    public static final String TRANSFORM_PROPERTY = "transform";

    private static TransformSerializer fIdentityTransformSerializer = null;

    /**
     * Returns one shared serializer built on SeriesMapper.IDENTITY and created on the first call.
     * The second null check runs under the class lock, so two threads racing on the first call do
     * not each construct an instance.
     */
    public static TransformSerializer transformSerializer() {
        if (fIdentityTransformSerializer != null) {
            return fIdentityTransformSerializer;
        }
        synchronized (TransformSerializer.class) {
            // Another thread may have built the instance while this one waited for the lock.
            if (fIdentityTransformSerializer != null) {
                return fIdentityTransformSerializer;
            }
            fIdentityTransformSerializer = new TransformSerializer(
                SeriesMapper.IDENTITY);
        }
        return fIdentityTransformSerializer;
    }

    private final SeriesMapper fSeriesMapper;

    /**
     * Creates a new TransformSerializer that will correctly translate series
     * based on the supplied mapping.
     *
     * @param seriesMapper
     *            The series mapping to use.
     */
    public TransformSerializer(SeriesMapper seriesMapper) {
        fSeriesMapper = seriesMapper;
    }

    /**
     * A new Gson is built on every call. registerTypeAdapter matches only that exact class, while
     * registerTypeHierarchyAdapter also matches subclasses. toJson picks the adapter by the
     * object's runtime class, but deserialize always starts at the Transform adapter.
     */
    private Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeSpecialFloatingPointValues();
        builder.registerTypeAdapter(Class.class, new ClassTypeAdapter());
        builder.registerTypeAdapter(Instant.class, new InstantTypeAdapter());
        builder.registerTypeAdapter(Duration.class, new DurationTypeAdapter());
        builder.registerTypeAdapter(TimeRange.class,
            new TimeRangeTypeAdapter());
        // Goes through the overridable factory so a subclass can supply its own Select adapter.
        builder.registerTypeAdapter(Select.class, newSelectTypeAdapter());
        builder.registerTypeAdapter(Fit.class, new FitTypeAdapter());
        builder.registerTypeAdapter(byte[].class, new ByteArrayTypeAdapter());
        builder.registerTypeAdapter(Reference.class,
            new ReferenceTypeAdapter());
        builder.registerTypeHierarchyAdapter(Tag.class, new TagTypeAdapter());
        builder.registerTypeHierarchyAdapter(SimpleTransform.class,
            new SimpleTransformTypeAdapter());
        builder.registerTypeHierarchyAdapter(SeriesReference.class,
            new SeriesReferenceTypeAdapter(fSeriesMapper));
        builder.registerTypeHierarchyAdapter(Model.class,
            new ModelTypeAdapter());
        builder.registerTypeHierarchyAdapter(Aggregator.class,
            new AggregatorTypeAdapter());
        builder.registerTypeHierarchyAdapter(Condition.class,
            new ConditionTypeAdapter());
        builder.registerTypeAdapter(Transform.class,
            new TransformTypeAdapter());
        return builder.create();
    }

    /**
     * Creates a new SelectTypeAdapter instance for use.
     * 
     * @return The new SelectTypeAdapter.
     */
    protected SelectTypeAdapter newSelectTypeAdapter() {  
        // Delegates with null so that a subclass overriding either overload changes the adapter
        // that getGson uses.
        return newSelectTypeAdapter(null); 
    }

    /**
     * Creates a new SelectTypeAdapter instance for use.
     * 
     * @param references
     *            The referenced references. Not used.
     * @return The new SelectTypeAdapter.
     */
    @Deprecated
    protected SelectTypeAdapter newSelectTypeAdapter(BiMap<Transform, String> references) {
        // The references argument is ignored. The adapter depends only on the series mapper.
        return new SelectTypeAdapter(fSeriesMapper);
    }

    /**
     * Serializes a transform to a stream.
     *
     * @param out
     *            <code>OutputStream</code> to write the json to.
     * @param transform
     *            <code>Transform</code> hierarchy to write.
     *
     * @exception IOException if an I/O error occurs.
     */
    public void serialize(OutputStream out, final Transform transform)
        throws IOException {
        // Encodes with the platform default charset, so the reading side must use the same
        // charset.
        final Writer writer = new OutputStreamWriter(out);
        getGson().toJson(transform, writer);
        // Flushes the writer but does not close it. The caller still owns out and must close it.
        writer.flush();
    }

    /**
     * Deserializes a transform hierarchy from a stream.
     *
     * @param in
     *            <code>InputStream</code> to read the json from.
     *
     * @return The transform hierarchy.
     * @exception IOException if an I/O error occurs or the json is malformed.
     */
    public Transform deserialize(InputStream in) throws IOException {
        try {
            final Reader reader = new InputStreamReader(in);
            // Gson returns null for empty input rather than throwing.
            return getGson().fromJson(reader, Transform.class);
        } catch (JsonParseException ex) {
            // JsonParseException is also the parent of Gson's JsonSyntaxException and
            // JsonIOException, so I/O failures that Gson wraps end up here as ProtocolException
            // too.
            throw new ProtocolException("Malformed transform json", ex);
        }
    }

    /**
     * Returns the SeriesMapper used by this transform serializer.
     * @return The SeriesMapper used by this transform serializer.
     */
    protected SeriesMapper getSeriesMapper() {
        return fSeriesMapper;
    }
}
