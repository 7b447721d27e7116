package com.xw.fwcore.interfaces;

/**
 * Marks a class whose names must stay as they are.
 */
public interface IKeepIntact {
}
