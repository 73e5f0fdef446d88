package com.draritra.clotho;

import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.function.Aggregators;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Contains fields describing the retention of data within a timeseries database.
 * This class maintains information describing the retention of data stored in a
 * particular dimension.
 * A dimension is always associated with a {@code schedule}, which is a list of
 * {@link Schedule}s, sorted by period, specifying the retention at different rates.
 * 
 *
 */
public class Dimension {

	/**
	 * Internal class for holding schedule information.
	 */
	public static final class Schedule implements Comparable<Schedule> {
		private final Duration fDuration;
		private final Duration fPeriod;
		
		/**
		 * Constructs a schedule.
		 * 
		 * @param duration time-span covered at this schedule (must be multiple of period)
		 * @param period time-span between values at this schedule
		 */
		public Schedule(Duration duration, Duration period) {
            if (0 != duration.getNano() ||
                    0 != period.getNano()) {
                throw new ClothoException("duration and period must have second resolution");
            }
            
            // Checked in whole seconds: 3600s at 60s passes, while 90s at 60s fails. A zero-second
            // period throws ArithmeticException here.
            if ((duration.getSeconds() % period.getSeconds()) != 0) {
                throw new ClothoException("duration must be a multiple of period");
            }
			fDuration = duration;
			fPeriod = period;
		}
		
		/**
		 * Constructs a schedule.
		 * 
		 * @param valuesCount number of values at this schedule
		 * @param period period between each value
		 */
		public Schedule(int valuesCount, Duration period) {
			// N values span N-1 periods, so 60 values at 1 minute give a 59-minute duration, and 1
			// value gives a zero duration.
			this(period.multipliedBy(valuesCount-1), period);
		}
		
		public Duration getDuration() { return fDuration; }
		
		/**
		 * Returns the period as specified by the user.
		 */
		public Duration getPeriod() { return fPeriod; }
		
		public int getValuesCount() { 
			// Inverse of the count constructor: 59 minutes at 1 minute gives 60. Throws
			// ArithmeticException if the count exceeds int range.
			return Math.toIntExact(1 + Math.floorDiv(fDuration.getSeconds(), fPeriod.getSeconds())); 
		}
		
		@Override
		public int hashCode() {
			// Uses exactly the two fields that equals compares, so equal schedules hash alike.
			return fDuration.hashCode() * fPeriod.hashCode();
		}
		
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Schedule)) { return false; }
			Schedule that = (Schedule)o;
			return getDuration().equals(that.getDuration()) && getPeriod().equals(that.getPeriod());
		}
		
		/**
		 * Orders by period only, so schedules with equal periods but different durations compare
		 * as 0 while not being equal.
		 */
		@Override
		public int compareTo(Schedule that) {
			// schedules are ordered by period
			return this.getPeriod().compareTo(that.getPeriod());
		}
		
	    @Override
	    public String toString () {
	        // A 1-day duration at 5 minutes prints as "24h@5m".
	        return String.format("%s@%s", getDuration(), getPeriod())
	                .replaceAll("PT","")
	                .toLowerCase();
	    }
	}

	private final String fDimensionName;
	private final Type fBaseType;
	private final Aggregator fCompactionFunction;
	private final List<Schedule> fSchedule;
	
	
	public Dimension(String dimensionName, Type.Species species, Aggregator compactionFunction,
			Collection<Schedule> schedule) {
		fDimensionName = dimensionName;
		// Copies and sorts by period, so callers may pass schedules in any order. The stored list
		// is read-only.
		List<Schedule> sorted = new ArrayList<>(schedule);
		Collections.sort(sorted);
		fSchedule = Collections.unmodifiableList(sorted);
		// The base type takes the finest period, which needs the sort first. An empty schedule
		// throws IndexOutOfBoundsException here, before validate can report it.
		fBaseType = new Type(species, fSchedule.get(0).getPeriod());
		fCompactionFunction = compactionFunction;
		// Runs after every field is assigned, since it reads all of them.
		validate();
	}
	
	public Dimension(String dimensionName, Type.Species species, Aggregator compactionFunction, Schedule... schedule) {
		this(dimensionName, species, compactionFunction, Arrays.asList(schedule));
	}
	
	public Dimension(String dimensionName, Schedule... schedules) {
		this(dimensionName, Type.Species.FLOAT_SIGNAL, Aggregators.AVG, schedules);
	}
	
	private void validate() {
		if (fDimensionName == null || fDimensionName.isEmpty() || (fDimensionName.indexOf(SeriesReference.DIMENSION_SEPARATOR) >= 0)) {
			throw new ClothoException("dimension name cannot be null, empty or contain reserved characters");
		}
		if (fBaseType == null) {
			throw new ClothoException("type cannot be null");
		}
		if (fSchedule.isEmpty()) {
			throw new ClothoException("schedule cannot be empty");
		}
        if (fCompactionFunction == null) {
            throw new ClothoException("compaction function cannot be null");
        }
		
		// each schedule's period is multiple of the previous's; each schedule's duration is increasing
		long previousPeriod = 1;
		Duration previousDuration = ChronoUnit.SECONDS.getDuration();
		for (Schedule schedule : getSchedule()) {
			if ((schedule.getPeriod().getSeconds() % previousPeriod) != 0) {
				throw new ClothoException("schedule periods must be multiple of each other");
			}
			if (schedule.getDuration().compareTo(previousDuration) <= 0) {
				throw new ClothoException("schedule durations must be increasing");
			}
			previousPeriod = schedule.getPeriod().getSeconds();
			previousDuration = schedule.getDuration();
		}
	}
	
	public String getName() {
		return fDimensionName;
	}
	
	/**
	 * Returns the base type with which all input values in all series in this dimension must conform.
	 * 
	 * @return the base type for this dimension
	 */
	public Type getBaseType() {
		return fBaseType;
	}
	
	/**
	 * Returns the function used during compaction.
	 * 
	 * @return the compaction function
	 */
	public Aggregator getCompactionFunction() {
		return fCompactionFunction;
	}
	
	/**
	 * Returns the overall retention, which is the duration of the last schedule.
	 * 
	 * @return the overall retention
	 */
	public Duration getRetention() {
		// The last schedule has the longest period, and validate forces its duration to be the
		// largest.
		return getSchedule().get(getSchedule().size()-1).getDuration();
	}
	
	/**
	 * Returns the schedule for this dimension.
	 * 
	 * @return the schedule
	 */
	public List<Schedule> getSchedule() {
		return fSchedule;
	}
	
	@Override
	public int hashCode() {
		// Leaves out the schedule. Dimensions equal by equals still hash alike.
		return fDimensionName.hashCode() ^ fBaseType.hashCode() ^ fCompactionFunction.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Dimension)) {
			return false;
		}
		Dimension that = (Dimension)obj;
		return getName().equals(that.getName()) && getBaseType().equals(that.getBaseType()) 
				&& getCompactionFunction().equals(that.getCompactionFunction())
				&& getSchedule().equals(that.getSchedule());
	}
	
	@Override
	public String toString() {
		return fDimensionName;
	}
	
	/**
     * Returns the total data values in the dimension schedule.
     * 
     * @return the sum of the values counts of all schedules
     */
    public int getValuesCount() {
        // Schedules of 60 and 288 values give 348; each schedule counts its values separately.
        int count = 0;
        for(Schedule schedule : getSchedule()) {
            count += schedule.getValuesCount();
        }
        return count;
    }
}
