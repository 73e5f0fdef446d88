package com.draritra.clotho.itom.analytics.common;

import com.draritra.clotho.itom.analytics.common.stats.util.TimeSeriesUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the start and end times of learning windows that must be excluded.
 */
public class LearnerExclusionWindows
{
  /**
   * Starts and ends must alternate, start first. A start while a window is open, or an end with
   * none open, is ignored. For example, start(10), start(20), end(30) yields the single window
   * [10, 30).
   */
  public static class Builder
  {
    private List<Long> fWindowStartTimes = new ArrayList<>();
    private List<Long> fWindowEndTimes = new ArrayList<>();

    public Builder addWindowStartTime(long startTime)
    {
      // Avoid elements of different cardinality
      if (fWindowStartTimes.size() == fWindowEndTimes.size()) {
        fWindowStartTimes.add(startTime);
      }
      return this;
    }

    public Builder addWindowEndTime(long endTime)
    {
      // Avoid elements of different cardinality
      if (fWindowStartTimes.size() == fWindowEndTimes.size()) {
        return this;
      }
      fWindowEndTimes.add(endTime);
      return this;
    }

    public LearnerExclusionWindows build()
    {
      if (fWindowStartTimes.isEmpty()) {
        return null;
      }

      // An open window lasts forever
      if (fWindowStartTimes.size() > fWindowEndTimes.size()) {
        fWindowEndTimes.add(Long.MAX_VALUE);
      }

      return new LearnerExclusionWindows(
        fWindowStartTimes.stream().mapToLong(l -> l).toArray(),
        fWindowEndTimes.stream().mapToLong(l -> l).toArray());
    }
  }

  private final long[] fWindowStartTimes;
  private final long[] fWindowEndTimes;

  /**
   * Creates exclusion windows. Arrays must be of equal size.
   *
   * @param windowStartTimes start times of excluded windows
   * @param windowEndTimes end times of excluded windows
   */
  LearnerExclusionWindows(long[] windowStartTimes, long[] windowEndTimes)
  {
    // Empty input is rejected. Equal lengths and sorted start times are not checked here.
    if(windowStartTimes.length == 0) {
      throw new IllegalArgumentException("No windows given");
    }
    fWindowStartTimes = windowStartTimes;
    fWindowEndTimes = windowEndTimes;
  }

  /**
   * Windows are half-open. With the single window [10, 30), exclude(29) is true and exclude(30) is
   * false. The search relies on start times being in ascending order, which the builder does not
   * enforce.
   */
  public boolean exclude(long time)
  {
    int index = TimeSeriesUtilities.binarySearchLeft(fWindowStartTimes, time);
    
    // -1 is treated as the time lying in no window.
    if (index == -1) {
      return false;
    }
    
    // Compare against the end time of the window found by the search
    long windowEndTime = fWindowEndTimes[index];
    
    return time < windowEndTime;
  }

  /**
   * Returns the internal array, not a copy.
   */
  public long[] getWindowStartTimes()
  {
    return fWindowStartTimes;
  }

  public long[] getWindowEndTimes()
  {
    return fWindowEndTimes;
  }
}
