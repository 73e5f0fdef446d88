/*
 * Three operations: ADD, DELETE and SET.
 */
package com.draritra.clotho.trigger;

public enum RegisterOperation {
    ADD,
    DELETE,
    SET
}
