package com.draritra.clotho.transform;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.model.Model;
import com.draritra.clotho.util.CompressedSeriesCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Selection statement. The Select statement passes a set of series, transforms, models or data that will be used
 * as input for subsequent transforms.
 *
 * A mapper transform, built with references, may be attached to apply a transform to the selected input.
 */
public class Select implements Transform {

    /**
     * subjects() compares this against the subject count times the dimension count. For example, 4
     * subjects and 5 dimensions give 20, which takes the compressed path.
     */
    private static final int THRESHOLD_TO_COMPRESS = 20;

    private final Collection<? extends SeriesReference> fSeries;
    private final Collection<? extends Transform> fTransforms;
    private final Collection<? extends Model> fModels;
    private final Collection<? extends Data> fData;
    private final Collection<String> fMapperReferenceNames;
    private final Transform fMapper;
    private final Boolean fErrorOnUnknownSeries;
    /**
     * Not final because unmerged() sets it in place on this object.
     */
    private boolean fUnmerged; // merged by default

    protected Select(
        Collection<? extends SeriesReference> series,
        Collection<? extends Transform> transforms,
        Collection<? extends Model> models,
        Collection<? extends Data> data,
        Collection<String> mapperReferenceNames,
        Transform mapper,
        Boolean errorOnUnknownSeries,
        boolean unmerged
    ) {
        // The assert runs only when assertions are enabled. Models and data are not asserted at
        // all, yet all four must be non-null because stream() is called on each.
        assert transforms != null && series != null;

        // Null elements are rejected up front. Each collection is stored as the given reference,
        // not copied.
        if (series.stream().anyMatch(Objects::isNull)) {
            throw new TransformException("Set of series contains null values!");
        }

        fSeries = series;

        if (transforms.stream().anyMatch(Objects::isNull)) {
            throw new TransformException("Set of transforms contains null values!");
        }

        fTransforms = transforms;

        if (models.stream().anyMatch(Objects::isNull)) {
            throw new TransformException("Set of models contains null values!");
        }

        fModels = models;

        if (data.stream().anyMatch(Objects::isNull)) {
            throw new TransformException("Set of data objects contains null values!");
        }

        fData = data;

        // May be null, and getErrorOnUnknownSeries reports null as false.
        fErrorOnUnknownSeries = errorOnUnknownSeries;

        // Both stay null until map() sets them together. map() checks either one to detect an
        // existing mapper.
        fMapperReferenceNames = mapperReferenceNames;
        fMapper = mapper;

        fUnmerged = unmerged;
    }

    /**
     * Creates a Select transform object using given series set.
     * @param series series set to use as selection.
     * @return the Select transform object.
     */
    public static Select series(Collection<? extends SeriesReference> series) {
        // The factories pass empty lists for the other kinds, never null, so the constructor's
        // null checks pass.
        return new Select(
            series, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), null, null, false, false
        );
    }

    /**
     * Creates a Select transform object using given series set.
     * @param series series set to use as selection.
     * @return the Select transform object.
     */
    public static Select series(SeriesReference... series) {
        // Arrays.asList wraps the varargs array, and a null element is rejected by the
        // constructor.
        return series(Arrays.asList(series));
    }

    /**
     * Creates a Select transform object using given data set.
     * @param data data set to use as selection.
     * @return the Select transform object.
     */
    public static Select data(Collection<? extends Data> data) {
        return new Select(
            Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), data, null, null, false, false
        );
    }

    /**
     * Creates a Select transform object using given data set.
     * @param data data set to use as selection.
     * @return the Select transform object.
     */
    public static Select data(Data... data) {
        return data(Arrays.asList(data));
    }

    /**
     * Creates a Select transform object with given model set.
     * @param models model set to use as selection.
     * @return the Select transform object.
     */
    public static Select models(Collection<? extends Model> models) {
        return new Select(
            Collections.emptyList(), Collections.emptyList(), models, Collections.emptyList(), null, null, false, false
        );
    }

    /**
     * Creates a Select transform object with given model.
     * @param model model to use as selection.
     * @return the Select transform object.
     */
    public static Select model(Model model) {
        // A null model becomes a null element and is rejected by the constructor.
        return models(Collections.singletonList(model));
    }

    /**
     * Creates series set using given set of subject names and single dimension name.
     * @param subjects name of subjects to takes series of
     * @param dimensionName dimension name composing series.
     * @return Select transform object
     */
    public static Select subjects(Collection<String> subjects, String dimensionName) {
        return subjects(subjects, Collections.singleton(dimensionName));
    }

    /**
     * Creates series set using given set of subject names and dimensions.
     * @param subjects name of subjects to takes series of
     * @param dimensionNames set of dimensions composing series.
     * @return Select transform object
     */
    public static Select subjects(Collection<String> subjects, Collection<String> dimensionNames) {
        // The product of the two sizes picks the representation, compressed at 20 or more.
        if (subjects.size() * dimensionNames.size() >= THRESHOLD_TO_COMPRESS) {
            CompressedSeriesCollection<SeriesReference> series =
                new CompressedSeriesCollection<SeriesReference>(dimensionNames);
            series.addSubjects(subjects);

            return series(series);
        } else {
            // small data set so just build a regular Collection<SeriesReference>
            Collection<SeriesReference> series = new ArrayList<SeriesReference>(subjects.size() * dimensionNames.size());

            // Dimensions form the outer loop. For example, subjects a,b and dimensions x,y give
            // (a,x), (b,x), (a,y), (b,y).
            for (String dimensionName : dimensionNames) {
               for (String subject : subjects) {
                   series.add(new SeriesReference(subject, dimensionName));
               }
            }
            return series(series);
        }
    }

    /**
     * Creates a Select transform object with given transform set.
     * @param transforms transforms set to use as selection.
     * @return the Select transform object.
     */
    public static Select transforms(Collection<? extends Transform> transforms) {
        return new Select(
            Collections.emptyList(), transforms, Collections.emptyList(), Collections.emptyList(), null, null, false, false
        );
    }

    /**
     * Creates a Select transform object if there are multiple input transforms, or returns the input transform itself
     * if there is only one.
     * @param transforms transform to select.
     * @return a Select transform or transform.
     */
    public static Transform transformsOrSingleton(Collection<? extends Transform> transforms) {
        // An empty collection throws. A single transform is returned itself, unwrapped, so callers
        // may receive something other than a Select.
        switch (transforms.size()) {
            case 0:
                throw new TransformException("no transform specified");
            case 1:
                return transforms.iterator().next();
            default:
                return transforms(transforms);
        }
    }

    /**
     * Creates a Select transform object with given transform set.
     * @param transforms transforms set to use as selection.
     * @return the Select transform object.
     */
    public static Select transforms(Transform... transforms) {
        return transforms(Arrays.asList(transforms));
    }

    /**
     * Gets set of series.
     *
     * @return Set of series
     */
    public Collection<? extends SeriesReference> getSeries() {
        return fSeries;
    }

    /**
     * Gets the set of transforms.
     *
     * @return Transforms whose output define the series set to select
     */
    public Collection<? extends Transform> getTransforms() {
        return fTransforms;
    }

    /**
     * Gets the set of models.
     *
     * @return Models to select
     */
    public Collection<? extends Model> getModels() {
        return fModels;
    }

    /**
     * Gets the series data.
     *
     * @return Data of series to select
     */
    public Collection<? extends Data> getData() {
        return fData;
    }

    /**
     * Whether errors instead of warnings are wanted about unknown series.
     * @return Flag to whether or not unknown series errors should be calculated.
     */
    public boolean getErrorOnUnknownSeries() {
        return fErrorOnUnknownSeries == null ? false : fErrorOnUnknownSeries;
    }

    /**
     * Returns a copy of this select which gets errors instead of warnings about unknown series.
     */
    public Select errorOnUnknownSeries() {
        // The copy shares the same collections and mapper, and forces the flag to true.
        return new Select(
            fSeries, fTransforms, fModels, fData, fMapperReferenceNames, fMapper, true, fUnmerged
        );
    }

    /**
     * Sets the result of this select to be unmerged from load balancing (if load balancing is turned on)
     * default value is merged, so this method sets the unmerged flag to true
     *
     * @return this select
     */
    public Select unmerged() {
        // Unlike errorOnUnknownSeries and map, which return new objects, this mutates the object
        // and returns it.
        fUnmerged = true;
        return this;
    }

    /**
     * Gets the unmerged indicator
     *
     * @return whether or not result of this select is left unmerged from load balancing
     * (if load balancing is turned on)
     */
    public boolean getUnmerged() {
        return fUnmerged;
    }

    /**
     * Gets the mapper, if there is one
     *
     * @return Mapper to apply to select
     */
    public Transform getMapper() {
        return fMapper;
    }

    /**
     * Gets the mapper references, if there is a mapper
     *
     * @return Reference objects used in mapper
     */
    public Collection<Reference> getMapperReferences() {
        if (fMapperReferenceNames == null) {
            return Collections.emptyList();
        } else {
            // New Reference objects are built on each call, in the order the names were given to
            // map.
            return fMapperReferenceNames.stream().map(n -> new Reference(n)).collect(Collectors.toList());
        }
    }

    /**
     * Map transforms
     *
     * @param mapper function that accepts one reference transform and which returns a transform, including the
     *               references. It acts as a template used by the Select statement to apply a transform to it's series.
     * @return a new select statement with the mapper.
     */
    public Select map(Function<Transform, Transform> mapper) {
        // A random UUID gives the placeholder Reference a unique name. The mapper function is
        // applied once, immediately.
        final String referenceName = UUID.randomUUID().toString();
        return map(mapper.apply(new Reference(referenceName)), referenceName);
    }

    /**
     * Map transforms
     *
     * @param mapper function that accepts two reference transforms and which returns a transform, including the
     *               references. It acts as a template used by the Select statement to apply a transform to it's series.
     * @return a new select statement with the mapper.
     */
    public Select map(BiFunction<Transform, Transform, Transform> mapper) {
        // Two distinct names are used, and r1 and r2 follow the order of the function's arguments.
        final String r1 = UUID.randomUUID().toString();
        final String r2 = UUID.randomUUID().toString();
        return map(mapper.apply(new Reference(r1), new Reference(r2)), r1, r2);
    }

    /**
     * Returns a new select with the given mapper transform and the names of the references it uses.
     * Only one mapper may be set.
     */
    public Select map(Transform transformWithReferences, String... referenceNames) {

        // A null or empty names array is rejected before any mapper is stored.
        if (referenceNames == null || referenceNames.length == 0) {
            throw new TransformException("reference names is missing or empty");
        }

        // Only one mapper per Select is allowed. Copies from errorOnUnknownSeries carry the
        // mapper, so calling map on them also throws.
        if (fMapperReferenceNames != null || fMapper != null) {
            throw new TransformException(String.format("%s already has a mapper", this));
        }

        // Returns a new Select, leaving this one without a mapper.
        return new Select(
            fSeries, fTransforms, fModels, fData,
            Arrays.asList(referenceNames),
            transformWithReferences,
            fErrorOnUnknownSeries,
            fUnmerged
        );
    }
}
