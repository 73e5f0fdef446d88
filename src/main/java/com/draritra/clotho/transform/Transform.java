package com.draritra.clotho.transform;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.condition.Condition;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.model.Model;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;

/**
 * The Transform interface transforms Series, transform into other series or
 * model, or undergo analysis. Once created there are Transfor that can be converted to Stream, either as
 * a parameter or when converted into a StreamSubscription.
 * <p>
 * Methods of this interface can be chained together to apply multiple
 * functions to the data before converting it back into a data stream.
 * <p>
 * For example on a single series or an enumeration of multiple series refered
 * to by the series "site1.series1.ambient_temp,site1.series2.ambient_temp":
 * <code>
 * // Compare two series of numbers
 * var a = subject("site1").series("series1").dimension("ambient_temp");
 * var b = subject("site1").series("series2").dimension("ambient_temp");
 * Transform t = a.sub(b);
 * // Calculate the inverse
 * Transform t = a.inverse();
 * // Set a label for the output series
 * Transform t = a.label("hello");
 * // Set subject and/or dimension to the output series, else null means
 * // use the input
 * Transform t = a.setSubject("site2").
 *     setDimension("ambient_temp");
 * // Compare a single series over a set of day time and night time data
 * var day = where(time_of_day().between(time("07:00").tod(),
 *     time("19:00").tod());
 * var night = where(time_of_day().between(time("19:00").tod(),
 *     time("7:00").tod()));
 * var a = subject("site1").series("series1").dimension("ambient_temp");
 * Transform t = a.where(day).
 *     sub(a.where(night));
 * </p>
 */
public interface Transform {

    // Labels, subjects, dimensions
    /**
     * Labels the transform stream, see StreamSubscription.valuesOf
     * @param label the label to identify the transform when used in a
     *  StreamSubscription along with others
     * @return a transform which is the same as this except the new label.
     */
    default Label label(String label){
        // Every method here builds a new node that takes this transform as its input. This
        // transform is never changed, so one transform can feed several chains.
        return new Label(this, label);
    }
    /**
     * Labels a transform to a tag, see StreamSubscription.group
     * @param tag the tag to set
     * @return a transform which has that tag added
     */
    default Label tag(Tag tag) {
        // Only the tag is set. The null subject, dimension and label positions keep the input's
        // values, and the single tag is wrapped in a one-element array.
        return new Label(this, null, null, null, new Tag[] { tag });
    }
    /**
     * Labels a transform to tag, see StreamSubscription.group
     * @param tags the tags to set
     * @return a transform which has that tag added
     */
    default Label tag(Collection<? extends Tag> tags) {
        // The array is sized from the collection, so an empty collection gives an empty tag array.
        return new Label(this, null, null, null, tags.toArray(new Tag[tags.size()]));
    }

    /**
     * Sets the series
     * @param series the series to assign
     * @return references the transform in new series
     */
    default Label setSeries(SeriesReference series) {
        // Subject and dimension are copied from the reference, while label and tags stay null so
        // the input's are kept. A null reference throws NullPointerException here.
        return new Label(this, series.getSubject(), series.getDimensionName(), null, null);
    }
    /**
     * Sets the subject name
     * @param subject the subject name to give this series
     * @return references the transform in a different subject
     */
    default Label setSubject(String subject){
        // Only the subject is replaced; the dimension stays as the input's.
        return new Label(this, subject, null, null, null);
    }

    /**
     * Sets the dimension name
     * @param dimension the dimension name to give this series
     * @return references the transform in a different dimension
     */
    default Label setDimension(String dimension){
        // Only the dimension is replaced; the subject stays as the input's.
        return new Label(this, null, dimension, null, null);
    }

    // Aggregation
    /**
     * Calculates the Avg. See also com.draritra.clotho.function.Avg
     * @return result of all data
     */
    default Avg avg(){
        return new Avg(this);
    }
    /**
     * Counts the number of values. See also com.draritra.clotho.function.Count
     * @return the number of values as value and the end time of the data as
     * the instant
     */
    default Count count(){
        return new Count(this);
    }
    /**
     * Calculates the sum. See also com.draritra.clotho.function.Sum
     * @return result of all data
     */
    default Sum sum(){
        return new Sum(this);
    }

    // Arithmetic
    /**
     * Calculates the inverse
     * @return x -> 1 / this
     */
    default Inverse inverse(){
        return new Inverse(this);
    }

    /**
     * Will return the product of all values
     * @return if #A = \{ (x_1, t_1), \ldots \}# where #x_n=NaN# then the sum
     * is #\{ (NaN, t_e) \}# where #t_e \ge t_n#
     */
    default Product product(){
        return new Product(this);
    }

    /**
     * Add #summand# to input values (#x+summand#)
     * @param summand the float to be added
     * @return a series of x_n + summand
     * If #A = \{ x_i \}# then return is #x_i+summand#
     * @see com.draritra.clotho.transform.Add
     */
    default Add add(float summand){
        // The addend is a constant here, whereas add(Transform) pairs values by time.
        return new Add(this, summand);
    }
    /**
     * Add #summand# to this experiment and result is the output
     * @param summand the Series to be added, the Series does not need to
     * be at consistent intervals but must cover the range needed
     * If #A = \{ x_i \}# and #B = \{ y_i \}# then return is
     * #z_i | y_j \le z_i.t \lt y_{j+1}, z_i.x = x_i+y_j#
     */
    default Add add(Transform summand) {
        return new Add(this, summand);
    }

    /**
     * Subtracts #subtrahend# from input values (#x-subtrahend#)
     * @param subtrahend the float to be subtracted
     * @return a series of x_n - subtrahend
     * If #A = \{ x_i \}# then return is #x_i-subtrahend#
     * @see com.draritra.clotho.transform.Add
     */
    default Add sub(float subtrahend){
        // Subtraction is an Add of the negated constant, so sub(2.5f) builds Add(this, -2.5f).
        return new Add(this, -subtrahend);
    }
    /**
     * Subtracts #subtrahend# to this experiment and result is the output
     * @param subtrahend the Series to subtract, the Series does not need to
     * be at consistent intervals but must cover the range needed
     * If #A = \{ x_i \}# and #B = \{ y_i \}# with ranges and rates of
     * #r_A \ge r_B# then return is
     * #z_i = y_j \le t \lt y_{j+1}, z_i.x = x_i-y_j#
     */
    default Add sub(Transform subtrahend) {
        // This is built as this plus subtrahend times -1, so a.sub(b) is Add(a, Mul(b, -1)) and
        // there is no separate subtraction node. The literal -1 widens to float, which selects
        // mul(float) rather than mul(Transform).
        return new Add(this, subtrahend.mul(-1));
    }

    /**
     * Multiply all values by #factor#
     * @param factor the value to multiply
     * if #A = \{ x_i \}# then return is #x_i*factor#
     */
    default Mul mul(float factor){
        return new Mul(this, factor);
    }

    /**
     * Multiplies two series together
     * @param factor the series to multiply by
     * @return if #A = \{ (x_i, B.x_j, t_i) \}# and
     * #\exists B_t \subset B | B_t | B_t.t_k \le t_i \lt B_t.t_{k+1}#
     */
    default Mul mul(Transform factor){
        return new Mul(this, factor);
    }

    // Prediction...
    /**
     * Predicts future data and returns just the predicted series
     * @param model the model of the series
     * @return a series of predicted values
     */
    default Predict predict(Transform model) {
        return new Predict(this, model);
    }
    /**
     * Predicts future data and returns just the predicted series
     * @param model the model of the series
     * @return a series of predicted values
     */
    default Predict predict(Model model) {
        // Same as predict(Transform), but takes a Model directly.
        return new Predict(this, model);
    }
    /**
     * Predicts future data and aggregates these with the history of the
     * Transform before returning the result.
     * @param model the model of the series
     * @param aggregate if true aggregate the model with the series
     * @return a series of predicted values
     */
    default Predict predict(Transform model, Boolean aggregate) {
        // aggregate is boxed, so a null can reach Predict.
        return new Predict(this, model, aggregate);
    }
    /**
     * Predicts future data and aggregates these with the history of the
     * Transform before returning the result.
     * @param model the model of the series
     * @param aggregate if true aggregate the model with the series
     * @return a series of predicted values
     */
    default Predict predict(Model model, Boolean aggregate) {
        return new Predict(this, model, aggregate);
    }

    /**
     * "Analyse the time-series into subseries representing its seasonal
     * behaviour"
     * @param groups a group of values to decompose by
     * @return the decomposed series based on the groups
     */
    default Decompose decompose(Tag...groups) {
        return new Decompose(this, groups);
    }

    default Decompose decompose() {
        // No groups is passed as an empty array, not null, the same as a decompose call with no
        // varargs.
        return new Decompose(this, new Tag[0]);
    }

    // Other arithmetic
    /**
     * Divide each sample by #u# to produce a result where #z_i = x_i / u#
     * @param u the float to divide the results by (except NaN or zero results
     *  in, Infinite or NaN)
     * @return a series of #x_i/u#
     */
    default Div div(float u){
        // A u of zero yields infinite or NaN values, not an exception.
        return new Div(this, u);
    }

    /**
     * If series A and series B at (a, b) are the points being considered,
     * divide each sample with the series being divided nearest to the same
     * time of each of the divisor sample, that is where
     * #a \in A | a.t_i \le b.t \lt a.t_{i+1}#,
     * divide by #b#. Series A needs to hold the values for all of B's time
     * @param u the Series to divide the result by
     * @return if #A = \{ (a_1, t_1), \ldots \}# and
     * #B = \{ (b_1, t_1), \ldots \}# then return is
     * #z_i = \{ (z_1, \ldots) | z_i = a_i / b_j .b_j \le a_i.t_i \lt b_{j+1} \}#
     */
    default Div div(Transform u){
        return new Div(this, u);
    }

    /**
     * Calculates the floating point #e# raised to the power of the
     * recieving sample (#e^x#)
     * @return a series of #e^{x_i}#
     */
    default Exp exp(){
        return new Exp(this);
    }

    /**
     * Calculates the floating point #base# raised to the power of the
     * recieving sample (#base^x#)
     * @param base the base to raise
     * @return a series of #base^{x_i}#
     */
    default Exp exp(float base){
        return new Exp(this, base);
    }

    /**
     * Calculates the float natural logarithm of each sample (#log(x_i)#)
     * @return {@link Transform} log natural of this series
     */
    default Log log() {
        return new Log(this);
    }

    /**
     * Calculates the logarithm to #base# of each sample
     * @return {@link Transform} log #base# of this series
     */
    default Log log(float base) {
        return new Log(this, base);
    }

    /**
     * Raise each value of #a_i# by the power of #b#
     * @param b the power to raise each value by
     * @return {@link Transform} of #A#
     */
    default Pow pow(float b) {
        return new Pow(this, b);
    }

    /**
     * Calculates the #b#th root, that is #sqrt[b]{x}#
     * @param b the root to take
     * @return a series of #root[b]{x_i}#
     */
    default Pow root(float b) {
        // The root is a power with the reciprocal exponent: root(2) is pow(0.5f) and root(4) is
        // pow(0.25f). Since 1/b is float division, a b of zero gives an exponent of positive
        // infinity instead of throwing.
        return new Pow(this, 1/b);
    }

    // Resampling
    /**
     * Densens or sparsens the number of points between the minimum and maximum
     * values.
     * @param combination how to aggregate
     * @param minValues the minimum number of values allowed in each interval
     * @param maxValues the maximum number of values allowed in each interval
     * @return {@link Resample} of this time-stream
     */
    default Resample resample(Aggregator combination, int minValues, int maxValues) {
        return new Resample(this, combination, minValues, maxValues);
    }

    /**
     * Resamples with the same number as minimum and maximum values,
     * combining data with the given function.
     * @param combination how to aggregate
     * @param pointsPerInterval the number of values in each interval
     * @return {@link Resample} of this time-stream
     */
    default Resample resample(Aggregator combination, int pointsPerInterval) {
        // Fixed density: both the minimum and the maximum per interval are pointsPerInterval.
        return new Resample(this, combination, pointsPerInterval, pointsPerInterval);
    }

    /**
     * Densens the number of points between the minimum and maximum
     * values using linear interpolation. If the points are aggregated
     * then the order is followed: 1. Number of points is less than
     * minValues, linearly insert points until each interval has at least
     * minValues, 2. the number of points is larger than maxValues, decrese
     * them until each interval is less or equal to maxValues.
     * @param minValues the minimum number of values allowed in each interval
     * @param maxValues the maximum number of values allowed in each interval,
     * if equal to minValues then maximum values.
     * @return {@link Resample} of this time-stream
     */
    default Resample resample(int minValues, int maxValues) {
        return new Resample(this, minValues, maxValues);
    }
    /**
     * Resamples with the same number as minimum and maximum values.
     * See resample(int, int) for examples
     * @param numValuesAbove the number of values in each interval
     * @return {@link Resample} of this time-stream
     */
    default Resample resample(int numValuesAbove) {
        // Same as resample(n, n).
        return new Resample(this, numValuesAbove, numValuesAbove);
    }
    /**
     * Resample such that there is one point each time interval
     * @param combination how to combine data across the time interval
     * @param time the interval size to resample within
     * @return {@link Resample} of this time-stream
     */
    default Resample resample(Aggregator combination, Duration time) {
        return new Resample(this, combination, time);
    }

    /**
     * Densens the number of points between the values by linear
     * interpolation
     * @param pointsPerInterval number of points
     * @return {@link Interpolate} of this time-stream
     */
    default Interpolate interpolate(int pointsPerInterval) {
        return new Interpolate(this, pointsPerInterval);
    }
    /**
     * Densens the number of points between the values by linear
     * interpolation
     * @param time density for each data period
     * @return {@link Interpolate} of this time-stream
     */
    default Interpolate interpolate(Duration time) {
        return new Interpolate(this, time);
    }

    // Selection
    /**
     * Selects the topn function for a series
     * @param topn a count of the top, if less than zero use the bottom
     * @param funct the function to select
     * @return the topn function for selection
     * @see com.draritra.clotho.transform.Top
     */
    default Top top(int topn, Aggregator funct) {
        // The sign of topn chooses the end: a positive count selects from the top and a negative
        // one from the bottom.
        return new Top(this, topn, funct);
    }
    /**
     * Selects the bottomn function for a series
     * @param bottomn a count of the bottom
     * @param funct the function to select
     * @return the bottomn function for selection
     * @see com.draritra.clotho.transform.Top
     */
    default Top bottom(int bottomn, Aggregator funct) {
        // The count is negated so Top selects from the bottom, so bottom(3, f) equals top(-3, f).
        // A negative bottomn therefore selects from the top.
        return new Top(this, -bottomn, funct);
    }

    /**
     * Calculates the n highest samples
     * @param topn number of samples
     */
    default Top top(int topn) {
        return new Top(this, topn);
    }

    /**
     * Calculates the n lowest samples
     * @param bottomn number of samples
     */
    default Top bottom(int bottomn) {
        // bottom(3) is Top(this, -3), with the same sign rule as bottom(int, Aggregator).
        return new Top(this, -bottomn);
    }

    default Top max() {
        // The return type is Top, so Max has to stay a subtype of Top.
        return new Max(this);
    }

    default Top min() {
        return new Min(this);
    }

    /**
     * Select in the same manner as max or min but by applying function to
     * the values and then selecting 
     * @param functionToMax the function applied before selecting
     */
    default Top max(Aggregator functionToMax) {
        return new Max(this, functionToMax);
    }

    /**
     * Select in the same manner as max or min but by applying function to
     * the values and then selecting 
     * @param functionToMin the function applied before selecting
     */
    default Top min(Aggregator functionToMin) {
        return new Min(this, functionToMin);
    }

    /**
     * Calculates the envelope, i.e. the top and the bottom series.
     */
    default Select envelope() {
        // The highest and lowest samples come from top(1) and top(-1). The two labels differ so
        // both outputs stay apart inside one Select.
        return Select.transforms(
            this.top(1).label("top:%l"),
            this.top(-1).label("bottom:%l")
        );
    }

    /**
     * #(x_n-x_{n-1})/(t_n-t_{n-1})#
     * Calculates the derivative, based on the difference, the rate in true
     * units.
     */
    default Derivative differentiate() {
        return new Derivative(this);
    }

    /**
     * The area under the curve based on the reporting times
     * @return the integral of a series, in series units x units time
     */
    default Integral integrate() {
        return new Integral(this);
    }

    default StdDev stddev() {
        return new StdDev(this);
    }

    default Median median() {
        return new Median(this);
    }

    default Iqr iqr() {
        return new Iqr(this);
    }

    default Filter filter(Aggregator filterFunction, Duration time) {
        return new Filter(this, filterFunction, time);
    }

    default Partition partition(Aggregator function, Duration partition, Instant fromAt) {
        return new Partition(this, function, partition, fromAt);
    }
    
    default Partition partition(Aggregator function, Duration partition) {
        // Same as the three-argument form, without a fromAt instant.
        return new Partition(this, function, partition);
    }

    /**
     * Determines the fractiles for the series.
     * For example for fractiles 0.5f the median will be returned. For
     * a low boundary of 2.5% and a high boundary of 97.5%, 0.025 and
     * 0.975 will be given.
     * @param fractiles the low to high data sets at 0 and 1 respectively
     */
    default Fractiles fractiles(float...fractiles) {
        // With no arguments, an empty array is passed.
        return new Fractiles(this, fractiles);
    }

    /**
     * Shift in time by changing the timestamp's
     * @param timeDelta the offset to shift by
     */
    default TimeShift timeShift(Duration timeDelta) {
        return new TimeShift(this, timeDelta);
    }

    /**
     * Round a float to the nearest integer, or by the stepping
     * @param toBase the base to round the values to, half of toBase is rounded
     * up so if 0.5 then values ending .25 will be rounded up to .5, .75 and so
     * on.
     * @return a rouded value
     */
    default Round round(float toBase) {
        return new Round(this, toBase);
    }
    /**
     * Round a float to the nearest greater or equal integer, or by the stepping
     * @param toBase the base to round the values to
     * @return a rouded value
     */
    default Ceil ceil(float toBase) {
        return new Ceil(this, toBase);
    }
    /**
     * Round a float to the nearest smaller or equal integer, or by the stepping
     * @param toBase the base to round the values to
     * @return a rouded value
     */
    default Floor floor(float toBase) {
        return new Floor(this, toBase);
    }

    /**
     * Limit the results, remove any values that are greater than
     * a time delta
     * @param timeDelta the time difference allowed between values
     */
    default Limit limit(Duration timeDelta) {
        return new Limit(this, timeDelta);
    }
    /**
     * Limit the results, remove any extra values that are greater than
     * n values, series of less values will be unaffected.
     * @param maxValues of any interval
     * @return any values where the length of the intervals is exceeded
     */
    default Limit limit(int maxValues) {
        return new Limit(this, maxValues);
    }
    /**
     * If a single value it will be returned.
     * See limit(int) to see a usecase for limiting the data
     * @return last point of an interval
     */
    default Limit limit() {
        return new Limit(this);
    }

    default Fit fit() {
        return new Fit(this);
    }

    /**
     * @param condition to limit the series with
     * @return a series of values with only values that pass the predicate
     * condition being applied
     */
    default Where where(Condition condition) {
        return new Where(this, condition);
    }

    default Deviation deviation(Transform predictedWith) {
        return new Deviation(this, predictedWith);
    }
    default Deviation deviation(Transform predictedWith, Deviation.Method method) {
        return new Deviation(this, predictedWith, method);
    }
    default Deviation deviation(Model predictWith, Deviation.Method method) {
        // The model is wrapped by Select.model so it reaches the same Deviation constructor as the
        // Transform overloads.
        return new Deviation(this, Select.model(predictWith), method);
    }

    /**
     * Maps the values within a range to a target value
     * @param min the lower end of the range
     * @param max the upper end of the range
     * @param target the value to map to
     * @return MapValues
     */
    default MapValues mapValues(double min, double max, double target) {
        return new MapValues(this, min, max, target);
    }

    /**
     * Clamps the series: values below the smaller limit become the smaller
     * limit and values above the larger limit become the larger limit.
     * @param val1 one of the limits
     * @param val2 one of the limits
     * @return the entire series clamped betwen the provided values.
     */
    default MapValues constrainValues(double val1, double val2) {
        // The order of val1 and val2 does not matter, since Math.min picks the lower limit and
        // Math.max the upper. For constrainValues(10, 0), values from -Float.MAX_VALUE to 0 map to
        // 0, then values from 10 to Float.MAX_VALUE map to 10. So -3 becomes 0, 12 becomes 10 and
        // 5 is unchanged. The outer bounds are float limits even though the parameters are double.
        return mapValues(
            -Float.MAX_VALUE, Math.min(val1, val2), 
            Math.min(val1, val2)
        ).mapValues(
            Math.max(val1, val2), Float.MAX_VALUE,
            Math.max(val1, val2)
        );
    }
}
