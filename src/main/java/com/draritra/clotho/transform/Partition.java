package com.draritra.clotho.transform;

import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.json.Param;

import java.time.Duration;
import java.time.Instant;

/**
 * A partition object which computes the aggregation of each event in a sequence partitioned by window of time given.
 * Similar to mapping each event in a sequence to <i>(t_[n], [x_[i], ..., x_[j]])</i> then the result is
 * (t_[n], f([x_[i], ..., x_[j]]))
 *
 * Example;
 * Consider a data
 * <table>
 *     <tr>
 *         <th>Timestamp</th>
 *         <th width="60px">Value</th>
 *     </tr>
 *     <tr>
 *         <th>2000-01-01</th>
 *         <td align="right">50, 49, 63, 40</td>
 *     </tr>
 *     <tr>
 *         <th>2000-02-01</th>
 *         <td align="right">50, 49, 63, 40</td>
 *     </tr>
 *     <tr>
 *         <th>2000-03-01</th>
 *         <td align="right">100, 0</td>
 *     </tr>
 * </table>
 * <pre>
 *      Partition(Data, avg, "1 month", 2000-01-01)
 * </pre>
 * will yield
 * <table>
 *     <tr>
 *         <th>Timestamp</th>
 *         <th>Value</th>
 *     </tr>
 *     <tr>
 *         <th>2000-01-01</th>
 *         <td align="right">50.50</td>
 *     </tr>
 *     <tr>
 *         <th>2000-02-01</th>
 *         <td align="right">50.50</td>
 *     </tr>
 *     <tr>
 *         <th>2000-03-01</th>
 *         <td align="right">50.00</td>
 *     </tr>
 * </table>
 */
public class Partition extends SimpleTransform {

    /**
     * In the class example, 50.50 is (50+49+63+40)/4 and 50.00 is (100+0)/2.
     */
    private final Aggregator fFunction;
    private final Duration fWindow;
    private final Instant fBase;

    /**
     * Creates partition transform with given function and duration of time starting at the given base.
     *
     * @param function aggregator function used to partition the series.
     * @param window duration of time aggregation is performed.
     * @param base instant the partition windows start from.
     */
    Partition(Transform input, @Param("function") Aggregator function, @Param("window") Duration window, @Param("base") Instant base) {
        // Arguments are stored as given, with no check for a null function, window or base.
        super(input);
        fFunction = function;
        fWindow = window;
        fBase = base;
    }

    /**
     * Creates partition transform with given function and duration of time starting at the epoch.
     *
     * @param function aggregator function used to partition the series.
     * @param window duration of time aggregation is performed.
     */
    Partition(Transform input, @Param("function") Aggregator function, @Param("window") Duration window) {
        super(input);
        fFunction = function;
        fWindow = window;
        // The default base is the epoch. For example, with a one-hour window the window starts
        // fall on whole UTC hours.
        fBase = Instant.EPOCH;
    }

    /**
     * Function returning the aggregator function used to partition the series.
     * @return aggregator function used to partition the series.
     */
    public Aggregator getFunction() {
        return fFunction;
    }

    /**
     * Duration of time series is partitioned in.
     * @return partition window
     */
    public Duration getWindow() {
        return fWindow;
    }

    /**
     * Never null when built by the constructor without a base, which uses the epoch.
     */
    public Instant getBase() {
        return fBase;
    }
}
