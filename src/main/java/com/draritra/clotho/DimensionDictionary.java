package com.draritra.clotho;

/**
 * Looks up dimensions by name.
 */
public interface DimensionDictionary {

    /**
     * Retrieves the dimension with the given name.
     * @param dimensionName
     * @return the dimension
     */
    Dimension getDimension(String dimensionName);
}
