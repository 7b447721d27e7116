package com.xw.base;

/**
 * Marks a class whose names must stay as they are.
 */
public interface KeepIntact {
}
