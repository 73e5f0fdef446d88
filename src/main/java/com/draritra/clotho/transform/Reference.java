package com.draritra.clotho.transform;

/**
 * Reference to a series or a series set (ex. result of a previous transform) by name.
 */
public class Reference implements Transform {
    private final String fName;
    public Reference(String name) {
        // The assert runs only when assertions are enabled. Otherwise null or empty names are
        // stored.
        assert name != null && !name.isEmpty() : "reference can't be empty or null";
        fName = name;
    }

    /**
     * Returns the name of the reference
     */
    public String getName() {
        return fName;
    }
}
