/*
 * Stand-in for the maker's stats library (com.draritra.commons.stats), which no registry serves.
 * Only the members the project calls: it records invocation counts and durations per owner and name.
 */
package com.draritra.commons.stats;

import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class CodeWatch {

	private static final Map<String, CodeWatch> sWatches = new ConcurrentHashMap<>();

	private final String fSubject;
	private final String fName;
	private final AtomicLong fInvocations = new AtomicLong();
	private final AtomicLong fNanos = new AtomicLong();

	private CodeWatch(String subject, String name) {
		fSubject = subject;
		fName = name;
	}

	/**
	 * The watch of an owner, a class or an instance of it, under a name; one per class and name.
	 */
	public static CodeWatch get(Object owner, String name) {
		final Class<?> clazz = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		return sWatches.computeIfAbsent(clazz.getName() + "#" + name, (k) -> new CodeWatch(clazz.getSimpleName(), name));
	}

	static Collection<CodeWatch> all() {
		return sWatches.values();
	}

	public Watch watch() {
		return new Watch();
	}

	public void addInvocation(long time, TimeUnit unit) {
		fInvocations.incrementAndGet();
		fNanos.addAndGet(unit.toNanos(time));
	}

	String getSubject() {
		return fSubject;
	}

	String getName() {
		return fName;
	}

	/** Invocations and nanoseconds since the previous call, which starts a new count. */
	long[] drain() {
		return new long[] { fInvocations.getAndSet(0), fNanos.getAndSet(0) };
	}

	public class Watch implements AutoCloseable {

		private final long fStart = System.nanoTime();

		public Duration getDuration() {
			return Duration.ofNanos(System.nanoTime() - fStart);
		}

		@Override
		public void close() {
			addInvocation(System.nanoTime() - fStart, TimeUnit.NANOSECONDS);
		}
	}
}
