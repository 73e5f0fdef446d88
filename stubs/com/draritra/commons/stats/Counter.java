/*
 * Stand-in for the maker's stats library (com.draritra.commons.stats), which no registry serves.
 * Only the members the project calls: a named count per class.
 */
package com.draritra.commons.stats;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Counter {

	private static final Map<String, Counter> sCounters = new ConcurrentHashMap<>();

	private final String fSubject;
	private final String fName;
	private final AtomicLong fCount = new AtomicLong();

	private Counter(String subject, String name) {
		fSubject = subject;
		fName = name;
	}

	public static Counter get(Class<?> owner, String name) {
		return sCounters.computeIfAbsent(owner.getName() + "#" + name, (k) -> new Counter(owner.getSimpleName(), name));
	}

	static Collection<Counter> all() {
		return sCounters.values();
	}

	public void increment() {
		fCount.incrementAndGet();
	}

	String getSubject() {
		return fSubject;
	}

	String getName() {
		return fName;
	}

	long drain() {
		return fCount.getAndSet(0);
	}
}
