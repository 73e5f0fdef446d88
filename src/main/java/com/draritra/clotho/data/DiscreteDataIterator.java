/*
 * Walks a Data's indices from a starting position up to the size taken at construction, handing
 * out entries that read value and label through caller-supplied index functions only when asked.
 * The factories take a getter of one precision and derive the other by widening or narrowing it,
 * and the instant-based ones turn the instant into a start index with getIndex. Entry instants are
 * the data's range start plus index times the type's period.
 */
package com.draritra.clotho.data;

import com.draritra.clotho.TimeRange;

import java.time.Instant;
import java.util.Iterator;
import java.util.function.Function;

/**
 * A data iterator with value labels.
 */
public class DiscreteDataIterator implements Iterator<Data.Entry> {
	private final Data fData;
	private final Function<Integer,Float> fFloatValue;
	private final Function<Integer,Double> fDoubleValue;		
	private final Function<Integer,String> fLabel;
	protected int fNextIndex;
	/**
	 * Captured once at construction; later changes to the data's size are not seen.
	 */
	protected int fSize;
	
	public static DiscreteDataIterator ofFloats
	(Data data,
	 Function<Integer, Float> floatValueGetter,
	 Function<Integer, String> labelGetter)
	{
		return new DiscreteDataIterator(data, 0, floatValueGetter, 
		                                floatValueGetter.andThen(Float::doubleValue), 
		                                labelGetter);
	}
	
	public static DiscreteDataIterator ofDoubles
	(Data data,
	 Function<Integer, Double> doubleValueGetter,
	 Function<Integer, String> labelGetter)
	{
		return new DiscreteDataIterator(data, 0, 
		                                doubleValueGetter.andThen(Double::floatValue), 
		                                doubleValueGetter,
		                                labelGetter);
	}
	
	public static DiscreteDataIterator ofFloats
	(Data data,
	 Instant instant,
	 Function<Integer, Float> floatValueGetter,
	 Function<Integer, String> labelGetter)
	{
		// The constructor taking an instant expects float, label, then double getters, an order
		// unlike the index-based constructor's.
		return new DiscreteDataIterator(data, instant, 
		                                floatValueGetter, labelGetter,
		                                floatValueGetter.andThen(Float::doubleValue));
	}
	
	public static DiscreteDataIterator ofDoubles
	(Data data,
	 Instant instant,
	 Function<Integer, Double> doubleValueGetter,
	 Function<Integer, String> labelGetter)
	{
		return new DiscreteDataIterator(data, instant, 
		                                doubleValueGetter.andThen(Double::floatValue), labelGetter,
		                                doubleValueGetter);
	}
	
	public DiscreteDataIterator
	(Data data,
	 Function<Integer,Float> floatValueGetter,
	 Function<Integer,Double> doubleValueGetter,
	 Function<Integer,String> labelGetter)
	{
		this(data, 0, floatValueGetter, doubleValueGetter, labelGetter);
	}
	
	public DiscreteDataIterator
	(Data data,
	 Instant instant,
	 Function<Integer,Float> floatValueGetter,
	 Function<Integer,String> labelGetter,
	 Function<Integer,Double> doubleValueGetter)
	{
		this(data, getIndex(data, instant), floatValueGetter, doubleValueGetter, labelGetter);
	}
	
	public DiscreteDataIterator
	(Data data,
	 int nextIndex, 
	 Function<Integer,Float> floatValueGetter,
	 Function<Integer,Double> doubleValueGetter,
	 Function<Integer,String> labelGetter)
	{
		fData = data;
		fFloatValue = floatValueGetter;
		fDoubleValue = doubleValueGetter;
		fLabel = labelGetter;
		fNextIndex = nextIndex;
		fSize = fData.size();
	}
	
	/**
	 * The index is one less than the number of values the type counts in the range from the data
	 * start to the instant.
	 */
	public static int getIndex(Data data, Instant instant) {
		return data.getType()
		           .getValuesCount(new TimeRange(data.getRange().getStart(), instant)) - 1;
	}

	@Override
	public boolean hasNext() {
		return fNextIndex < fSize;
	}
	
	@Override
	public Data.Entry next() {
		// Callers must check hasNext first; the entry keeps the current index and the counter then
		// moves on.
		return new DataEntry(fNextIndex++);
	}
	
	protected class DataEntry implements Data.Entry {
		protected final int fIndex;
		
		DataEntry(int index) {
			fIndex = index;
		}
		
		@Override
		public Instant getInstant() {
			// Computed with long arithmetic so a large index times the period does not overflow
			// int.
			return fData.getRange()
			            .getStart()
			            .plusSeconds((long) fIndex * fData.getType()
			                                             .getPeriod());
		}

		@Override
		public float getFloatValue() {
			return fFloatValue.apply(fIndex);
		}

		@Override
		public double getDoubleValue() {
			return fDoubleValue.apply(fIndex);
		}

		@Override
		public String getLabel() {
			return fLabel.apply(fIndex);
		}
		
		@Override
		public String toString() {
			// Shows the float value even when the data is double-backed.
			return String.format("%s:%f (%s)", getInstant(), getFloatValue(), getLabel());
		}
	}
}
