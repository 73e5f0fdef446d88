package com.draritra.clotho.model;

/**
 * An in-memory implementation of a Model
 * 
 */
public interface ModelImpl {}
