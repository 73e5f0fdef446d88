/*
 * Holds the two immutable flags of a put, alignTime and unknownSeries, which are both false unless
 * set, and a queue for collecting exceptions that is created on first request.
 */
package com.draritra.clotho.engine;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PutOptions {
	
	private final boolean fAlignTime;
	private final boolean fUnknownSeries;
	
	private volatile ConcurrentLinkedQueue<Exception> fFailures;
	
	public PutOptions(boolean alignTime) {
		this(alignTime, false);
	}
	
	public PutOptions(boolean alignTime, boolean unknownSeries) {
		fAlignTime = alignTime;
		fUnknownSeries = unknownSeries;
	}
	
	public boolean alignTime() {
		return fAlignTime;
	}
	
	public boolean unknownSeries() {
		return fUnknownSeries;
	}
	
	/**
	 * Double-checked locking: the volatile field lets the fast path skip the lock once the queue
	 * exists, and the synchronized recheck makes racing callers share one queue.
	 */
	public Collection<Exception> failures() {
		if (fFailures != null) {
			return fFailures;
		}
		
		synchronized (this) {
			if (fFailures == null) {
				fFailures = new ConcurrentLinkedQueue<>();
			}
		}
		
		return fFailures;
	}
	
	public static PutOptions defaultPutOptions() {
		return new PutOptions(false);
	}

}
