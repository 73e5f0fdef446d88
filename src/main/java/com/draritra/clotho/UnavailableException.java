/*
 * Signals unavailability and carries the URLs of the clients involved. Every constructor delegates
 * to the three-argument one, and the forms without URLs default to an empty set.
 */
package com.draritra.clotho;

import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

/**
 * Exception thrown when a database or some of its clients are unavailable.
 * 
 *
 */
public class UnavailableException extends ClothoException {

	private static final long serialVersionUID = 1L;
	private final Collection<String> fUrls;
	
	public UnavailableException(String message) {
		this(message, null, Collections.<String>emptySet());
	}
	
	public UnavailableException(Collection<String> urls) {
	    // The message is null here, so getMessage returns null while toString still lists the
	    // URLs.
	    this(null, null, urls);
	}

    public UnavailableException(String message, Collection<String> urls) {
        this(message, null, urls);
    }
	
	
	public UnavailableException(String message, Throwable cause) {
		this(message, cause, Collections.<String>emptySet());
	}
	
	public UnavailableException(String message, Throwable cause, Collection<String> urls) {
		super(message, cause);
		fUrls = urls;
	}

    public Collection<String> getUrls() {
        return fUrls;
    }

    /**
     * Replaces the usual class-name-and-message form, so the output shows only the comma-joined
     * URLs and never the message.
     */
    @Override
    public String toString() {
        return "Unavailable Clients: " + fUrls.stream().collect(Collectors.joining(","));
    }
}
