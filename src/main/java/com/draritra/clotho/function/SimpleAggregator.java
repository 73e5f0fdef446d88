package com.draritra.clotho.function;

/**
 * An aggregator with no parameters: instances of one class are interchangeable, so they are
 * equal by class. The computation itself runs on the server.
 *
 */
public abstract class SimpleAggregator implements Aggregator {

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
