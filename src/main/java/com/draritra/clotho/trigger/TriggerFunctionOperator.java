package com.draritra.clotho.trigger;

/**
 * Four comparison kinds, strict and inclusive.
 */
public enum TriggerFunctionOperator {
    MORE,
    LESS,
    MOREOREQUALS,
    LESSOREQUALS
}
