/*
 * A single observation: a long timestamp and a float value.
 */
package com.draritra.clotho.itom.metric;

public interface IDataValue {

    long getTimestamp();

    float getValue();
}
