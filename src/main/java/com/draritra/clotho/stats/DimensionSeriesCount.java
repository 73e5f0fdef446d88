/*
 * Pairs a dimension name with its series count and sorts instances alphabetically by name.
 */
package com.draritra.clotho.stats;

public class DimensionSeriesCount implements Comparable<DimensionSeriesCount>
{
    private String fDimensionName;
    private int fNumSeries;

    public DimensionSeriesCount(String dimensionName, int numSeries)
    {
        fDimensionName = dimensionName;
        fNumSeries = numSeries;
    }

    public String getDimensionName()
    {
        return fDimensionName;
    }

    public int getNumSeries()
    {
        return fNumSeries;
    }

    @Override
    public int compareTo(DimensionSeriesCount that)
    {
        // Ordering ignores fNumSeries, so two entries with the same name compare as 0 whatever
        // their counts.
        return this.fDimensionName.compareTo(that.fDimensionName);
    }

}
