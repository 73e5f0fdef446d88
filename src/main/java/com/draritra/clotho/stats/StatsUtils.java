/*
 * Totals the values across a collection or map of Data by summing each item's size. The map form
 * sums the map's values.
 */
package com.draritra.clotho.stats;

import com.draritra.clotho.data.Data;

import java.util.Collection;
import java.util.Map;

public class StatsUtils {

    public static long countValues(Collection<? extends Data> data) {
        long values = 0;
        for (Data dataItem : data)
            values += dataItem.size();
        return values;
    }

    public static long countValues(Map<String,? extends Data> data) {
        return countValues(data.values());
    }
}
