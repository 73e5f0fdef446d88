package com.draritra.clotho.transform;

import com.draritra.clotho.data.Tag;
import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.function.Aggregators;
import com.draritra.clotho.json.Param;

import java.time.Duration;

/**
 * A Limit object defines the number of values (i.e. scalars) returned on a series (i.e. a time-sequence of scalars).
 * It defines how many leading values of a series are extracted.
 *
 * Optionally, limit may:
 * * Be applied to limit the number of returned series.
 * * Define a number of values used to resample the result values.
 * * Define an aggregator function (see {@link com.draritra.clotho.function.Aggregators}) used to resample the result values.
 * * Define a tag added to a series whenever it is limited.
 */
public class Limit extends SimpleTransform {

    /**
     * Duration and values are not final because setDuration and setValues change them in place.
     * The other settings change only through the copying methods, which build a new Limit.
     */
    private Duration fDuration;
    /**
     * Null or negative means no per-series value count, and getValues then falls back to the total
     * values limit.
     */
    private Integer fValues;
    private final Integer fResampleValues;
    private final Integer fTotalValues;
    private final Aggregator fTotalValuesAggregator;
    private final Integer fTotalData;
    private final Tag fTag;
    private final Aggregator fValuesAggregator;

    public Integer getResampleValues() {
        return fResampleValues;
    }

    public Aggregator getValuesAggregator() {
        return fValuesAggregator;
    }

    /**
     * Only the duration is set. getValues falls back to getTotalValues, which is -1 here.
     */
    Limit(Transform input, @Param("duration") Duration duration) {
        super(input);
        fDuration = duration;
        fValues = null;
        fTotalValues = null;
        fTotalData = null;
        fTotalValuesAggregator = null;
        fTag = null;
        fResampleValues = null;
        fValuesAggregator = null;
    }

    /**
     * A negative count is stored as it is and makes getValues fall back to the total values limit.
     */
    Limit(Transform input, @Param("values") int values) {
        super(input);
        fDuration = null;
        fValues = values;
        fTotalValues = null;
        fTotalData = null;
        fTotalValuesAggregator = null;
        fTag = null;
        fResampleValues = null;
        fValuesAggregator = null;
    }

    /**
     * No limit of any kind: getValues, getTotalValues and getTotalData all return -1, and
     * hasSeriesLimit is false.
     */
    Limit(Transform input) {
        super(input);
        fDuration = null;
        fValues = null;
        fTotalData = null;
        fTotalValues = null;
        fTotalValuesAggregator = null;
        fTag = null;
        fResampleValues = null;
        fValuesAggregator = null;
    }

    /**
     * Every setting may be null. All the copying methods below rebuild through this constructor.
     */
    Limit(
            Transform input,
            @Param(value = "duration", nullable = true) Duration duration,
            @Param(value = "values", nullable = true) Integer values,
            @Param(value = "totalValues", nullable = true) Integer totalValues,
            @Param(value = "totalValuesAggregator", nullable = true) Aggregator totalValuesAggregator,
            @Param(value = "totalData", nullable = true) Integer totalData,
            @Param(value = "tag", nullable = true) Tag tag,
            @Param(value = "resampleValues", nullable = true) Integer resampleValues,
            @Param(value = "valuesAggregator", nullable = true) Aggregator valuesAggregator
    ) {
        super(input);
        fDuration = duration;
        fValues = values;
        fTotalValues = totalValues;
        fTotalValuesAggregator = totalValuesAggregator;
        fTotalData = totalData;
        fTag = tag;
        fResampleValues = resampleValues;
        fValuesAggregator = valuesAggregator;
    }

    /**
     * Returns a limit with new total data set.
     * @param numSeries number of series to limit too
     * @return new limit object with the same settings defined previously such as duration but with a new limit on the
     *         number of series returned.
     */
    public Limit totalData(int numSeries) {
        // Copies go through the getters, so an unset values becomes the fallback number. For
        // example, values null and totalValues 100 gives a copy with values 100, and an unset
        // totalValues is copied as -1.
        return new Limit(getInput(), getDuration(), getValues(), getTotalValues(), getTotalValuesAggregator(),
                numSeries, getTag(), getResampleValues(), getValuesAggregator());
    }

    /**
     * Returns a limit with new total values set.
     * @param numDataPoints number of data points to limit the query too.
     * @return new limit object with the same settings defined previously such as duration but with a new limit on the
     *         number of values returned.
     */
    public Limit totalValues(int numDataPoints) {
        // Passes a null aggregator, so an aggregator set earlier by resampleTotalValues is
        // cleared.
        return new Limit(getInput(), getDuration(), getValues(), numDataPoints, null, getTotalData(),
                getTag(), getResampleValues(), getValuesAggregator());
    }

    /**
     * Returns a limit with new resample total values set. The default aggregator function <i>avg</i>
     * is used to reduce the output value to the specified maximum.
     *
     * @param numDataPoints number of data points to limit the query too.
     * @return new limit object with the same settings defined previously such as duration but with a new resample limit
     * on the number of values returned.
     */
    public Limit resampleTotalValues(int numDataPoints) {
        // Sets both the total values limit and AVG. The per-series resample settings are kept.
        return new Limit(getInput(), getDuration(), getValues(), numDataPoints, Aggregators.AVG, getTotalData(),
                getTag(), getResampleValues(), getValuesAggregator());
    }

    /**
     * Returns a limit with new resample total values set. The give aggregator function is used to reduce the output
     * value to the specified maximum.
     *
     * @param numDataPoints number of data points to limit the query too.
     * @return new limit object with the same settings defined previously such as duration but with a new resample limit
     *         on the number of values returned.
     */
    public Limit resampleTotalValues(int numDataPoints, Aggregator aggregator) {
        return new Limit(getInput(), getDuration(), getValues(), numDataPoints, aggregator, getTotalData(),
                getTag(), getResampleValues(), getValuesAggregator());
    }

    /**
     * Returns a limit with new resample number of values per series set. The default aggregator function <i>avg</i> is
     * used to reduce the output value to the specified maximum.
     *
     * @param numDataPoints number of data points to limit the query too.
     * @return new limit object with the same settings defined previously such as duration but with a new resample limit
     * on the number of values returned.
     */
    public Limit resampleValues(int numDataPoints) {
        // Replaces any earlier per-series aggregator with AVG.
        return new Limit(getInput(), getDuration(), getValues(), getTotalValues(), getTotalValuesAggregator(),
                getTotalData(), getTag(), numDataPoints,  Aggregators.AVG);
    }

    /**
     * Returns a limit object with the new resample number of value per series set. The give aggregator function is used
     * to reduce the output value to the specified maximum.
     *
     * @param numDataPoints number of data points to limit the query too.
     * @param agg specifies which aggregator will be used when the data is resampled into a fewer number of points.
     * @return new limit object with the same settings defined previously such as duration but with a new resample limit
     *         on the number of values returned.
     */
    public Limit resampleValues(int numDataPoints, Aggregator agg) {
        return new Limit(getInput(), getDuration(), getValues(), getTotalValues(), getTotalValuesAggregator(),
                getTotalData(), getTag(), numDataPoints, agg);
    }

    /**
     * Returns a limit object that references a tag that should be added to a series whenever it is limited by this limit.
     * @param limitTag tag to add to a series when the limit is reached
     * @return new limit object with the same settings defined previously such as duration but with a limit tag set.
     */
    public Limit onLimitTag(Tag limitTag) {
        // The tag can be set only once and a second call throws. The other copying methods simply
        // overwrite their setting.
        if (fTag != null) {
            throw new TransformException("Limit Tag is already defined");
        }

        return new Limit(getInput(), getDuration(), getValues(), getTotalValues(), getTotalValuesAggregator(),
                getTotalData(), limitTag, getResampleValues(), getValuesAggregator());
    }

    /**
     * Returns current time interval covered.
     * @return current time interval covered.
     */
    public Duration getDuration() {
        return fDuration;
    }

    /**
     * Returns the maximum number of values returned per series. Falls back to the total values limit if not set
     * or negative.
     * @return the maximum number of values returned per series.
     */
    public int getValues() {
        // For example, values null and totalValues 50 gives 50, and values -1 with totalValues
        // unset gives -1.
        return fValues == null || fValues < 0 ? getTotalValues() : fValues;
    }

    /**
     * Returns the maximum number of results returned. Unlimited if less than 0 (default value).
     * @return the maximum number of results returned.
     */
    public int getTotalValues() {
        // An unset limit is reported as -1, meaning unlimited.
        return fTotalValues == null ? -1 : fTotalValues;
    }

    /**
     * Returns the maximum number of series returned.
     * @return the maximum number of series returned. Unlimited if less than 0 (default value).
     */
    public int getTotalData() {
        return fTotalData == null ? -1 : fTotalData;
    }

    /**
     * Check if series limit was specified (be as a duration, number of values or both)
     * @return true if series limit was specified, false otherwise.
     */
    public boolean hasSeriesLimit() {
        // Zero or negative values count as no limit. Only a positive count or a non-null duration
        // makes this true.
        return getValues() > 0 || getDuration() != null;
    }

    /**
     * Sets current time interval covered.
     * @param duration new interval covered.
     */
    public void setDuration(Duration duration) {
        fDuration = duration;
    }

    /**
     * Sets maximum number of values returned.
     * @param values new maximum value.
     */
    public void setValues(int values) {
        // This mutates the object. A negative value makes getValues fall back to the total values
        // limit.
        fValues = values;
    }

    /**
     * Returns a tag that should be added to a series whenever it is limited by this limit.
     * @return tag that should be added to a series .
     */
    public Tag getTag() {
        return fTag;
    }

    /**
     * Returns the aggregator function to be used to reduce the result when number of values to return is reached.
     * @return the aggregator function to be used to reduce the result.
     */
    public Aggregator getTotalValuesAggregator() {
        return fTotalValuesAggregator;
    }

}
