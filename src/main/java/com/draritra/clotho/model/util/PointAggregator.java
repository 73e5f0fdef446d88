package com.draritra.clotho.model.util;

import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;

import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.Iterator;

/**
 * Class that takes points if they have the same instant and averages them together
 */
public class PointAggregator {
	/**
	 * Generates a new point aggregator. Must specify how many points you want
	 * You should have the same amount of aggregate points as you pushed points
	 * @param amount maximum number of points to return
	 * @throws IllegalArgumentException if amount is negative
	 */
	public PointAggregator(Collection<? extends Data> data, int amount) {
		this.currEntries = new Data.Entry[data.size()];
		this.iterators = new Iterator[data.size()];
		// The range is the union of all datum ranges. An empty collection makes get() throw
		// NoSuchElementException.
		this.range = (TimeRange) data.stream().map(Data::getRange).reduce(TimeRange::union).get();

		// one iterator per data object
		int i = 0;
		for (Data datum : data) {
			this.iterators[i] = datum.iterator();
			i++;
		}
		
		for (i = 0; i < this.currEntries.length; i++) {
			// Each slot holds its datum's next unread entry, or null once that datum is exhausted.
			this.currEntries[i] = this.iterators[i].hasNext() ? this.iterators[i].next() : null;
		}
		
		this.pointAmount = amount;
		if (this.pointAmount < 0) {
			throw new IllegalArgumentException("Illegal point amount");
		}
	}

	/**
	 * Generates a new point aggregator. You should have the same amount of aggregate points
	 * as you pushed points
	 */
	public PointAggregator(Collection<? extends Data> data) {
		this(data, Integer.MAX_VALUE);
	}

	
	public double[] nextPoint(){
		while(hasNextPoint()){
			int minPlace = minXEntry(this.currEntries);
			double val = minPlace == -1 ? Double.NaN : this.currEntries[minPlace].getValue();
			long currX = minPlace == -1 ? -1 : this.getXValue(this.currEntries[minPlace]);
			// Entries at the same x as the open point are added to it. The first different x
			// closes the point without consuming that entry.
			if(lastX == currX && repeat > 0){
				currVal = Double.isNaN(val) ? currVal : currVal + val;
				repeat = Double.isNaN(val) ? repeat : repeat + 1;
				this.currEntries[minPlace] = this.iterators[minPlace].hasNext() ? this.iterators[minPlace].next() : null;
			} else if (repeat > 0){
				break;
			} else {
				// A NaN entry that would open a point is dropped.
				if(!Double.isNaN(val)){
					lastX = currX;
					currVal = val;
					repeat = 1;
				}
				this.currEntries[minPlace] = this.iterators[minPlace].hasNext() ? this.iterators[minPlace].next() : null;
			}

		}
		
		if(repeat > 0){
			// The result is {seconds from range start, average}, and the state is reset for the
			// next point.
			double[] out = {this.lastX, currVal / this.repeat};
			this.currVal = 0.0;
			this.repeat = 0;
			this.place++;
			return out;
		}
		return null;
	}
	
	/**
	 * true if there is another point to return
	 * @return
	 */
	public boolean hasNextPoint(){
		// place counts points already returned, so output stops at pointAmount.
		return this.place < this.pointAmount && hasNext(this.iterators, this.currEntries);
	}
	
	private static boolean hasNext(Iterator[] iterators, Data.Entry[] entries){
		for (Iterator iterator : iterators) {
			if (iterator == null) continue;
			if (iterator.hasNext()) return true;
		}
		for(Data.Entry entry : entries ){
			if(entry != null) return true;
		}
		return false;
	}

	/**
	 * x is in whole seconds from the range start, so instants within the same second share an x.
	 */
	private long getXValue(Data.Entry entry){
		return this.range.getStart().until(entry.getInstant(), ChronoUnit.SECONDS);
	}
	
	/**
	 * Ties go to the lowest index, and 0 is returned when every slot is null.
	 */
	private int minXEntry(Data.Entry[] entries){
		long minX = Long.MAX_VALUE;
		int place = 0;
		for(int i = 0; i < entries.length; i++){
			if(entries[i] != null && getXValue(entries[i]) < minX){
				minX = getXValue(entries[i]);
				place = i;
			}
		}
		return place;
	}
	
	private double currVal;
	private int repeat;
	private int place = 0;
	private int pointAmount;
	private long lastX;

	private TimeRange range;
	private Data.Entry[] currEntries;
	private Iterator<Data.Entry>[] iterators;

}
