package com.draritra.clotho;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

public class Type {

	public enum Species {
		FLOAT_SIGNAL, FLOAT_MODEL, DOUBLE_SIGNAL, DOUBLE_MODEL
	}
	
	/**
	 * The period is in seconds.
	 */
	public static Type floatSignal(int period) {
		return new Type(Species.FLOAT_SIGNAL, period, false);
	}

	public static Type floatSignal(Duration period) {
		return floatSignal(Math.toIntExact(period.getSeconds()));
	}

	public static Type floatModel(int period) {
		return new Type(Species.FLOAT_MODEL, period, false);
	}
	
	public static Type doubleSignal(int period) {
		return new Type(Species.DOUBLE_SIGNAL, period, false);
	}

	public static Type doubleSignal(Duration period) {
		return doubleSignal(Math.toIntExact(period.getSeconds()));
	}

	public static Type doubleModel(int period) {
		return new Type(Species.DOUBLE_MODEL, period, false);
	}

	public static Type model(int period) {
	    return doubleModel(period);
	}
	
	private final Species fSpecies;
	private final int fPeriod;
	private final boolean fHasLabels;
	
	/**
	 * Package-private; other packages use the static factories.
	 */
	Type(Species species, int period, boolean hasLabels) {
		fSpecies = species;
		fPeriod = period;
		fHasLabels = hasLabels;
	}
	
	Type(Species species, Duration period) {
		this(species, Math.toIntExact(period.getSeconds()), false);
	}
	
	public Species getSpecies() { return fSpecies; }
	public int getPeriod() { return fPeriod; }
	public boolean hasLabels() { return fHasLabels; }
	
	/**
	 *  Calculate the number of values possible within a time range. Takes into account 
	 *  starting and ending times which are not discretized values.
	 *  
	 * @param range
	 * @return the number of discrete values in the range, or 0 if there are none
	 */
	public int getValuesCount(TimeRange range) {
		range = discretize(range);
		if (null == range) {
			return 0;
		}

		// A range of [0,120] at 60s holds 3 values, at 0, 60 and 120.
		long count = 1 + Math.floorDiv(range.getSeconds(), getPeriod());
		return Math.toIntExact(count);
	}

	public TimeRange getRange(Instant start, int count) {
		if (count <= 0) {
			throw new IllegalArgumentException("count must be > 0");
		}
		start = discretize(start);
		// The end is the time of the last value: count 3 at 60s from 0 gives [0,120].
		return new TimeRange(start, start.plusSeconds(getPeriod() * (count - 1)));
	}

    /**
     * Returns base time for all series with this type.
     * This is done to ensure that the position of values is the same for all series with the same type
     * 
     * @return the base time
     */
    public Instant getBase() { return Instant.EPOCH; }
	
	public boolean isDiscrete(Instant instant) {
		// Works from epoch seconds, matching getBase. A zero period throws ArithmeticException.
		return instant.getEpochSecond() % fPeriod == 0L;
	}
	
	public Instant discretize(Instant instant) {
		// floorDiv rounds down before the epoch too: -30s at 60s gives -60s.
		final long periods = Math.floorDiv(ChronoUnit.SECONDS.between(getBase(), instant), getPeriod());
		return getBase().plusSeconds(periods * getPeriod());
	}
	
	/**
	 * Shrinks {@code range} to the discrete times given by fPeriod.
	 * 
	 * @return the discretized range, or null if it contains no discrete time
	 */
	public TimeRange discretize(TimeRange range) {
		// The start rounds up, as a ceiling through negated floorDiv, and the end rounds down, so
		// the range only shrinks. [30,150] at 60s gives [60,120], while [10,50] gives sp 1 > ep 0,
		// hence null.
		final long sp = -Math.floorDiv(-ChronoUnit.SECONDS.between(getBase(), range.getStart()), getPeriod());
		final long ep = Math.floorDiv(ChronoUnit.SECONDS.between(getBase(), range.getEnd()), getPeriod());
		
		if (sp > ep) {
			return null;
		}
		
		return new TimeRange(getBase().plusSeconds(sp * getPeriod()), 
				getBase().plusSeconds(ep * getPeriod()));
	}
	
	@Override
	public int hashCode() {
		// Uses exactly the fields that equals compares.
		return fSpecies.hashCode() * fPeriod * (fHasLabels ? 12 : 42);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Type)) {
			return false;
		}
		Type that = (Type)obj;
		return this.fSpecies == that.fSpecies && this.fPeriod == that.fPeriod && this.fHasLabels == that.fHasLabels;
	}
	
	@Override
	public String toString() {
		return fSpecies.toString() + (fHasLabels ? "+" : "") + "@" + Integer.toString(fPeriod) + "s";
	}
	
	public Type withLabels() {
		return new Type(fSpecies, fPeriod, true);
	}
}
