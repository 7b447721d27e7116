package com.xw.fwcore.interfaces;

/**
 * The action type that views register for and receive in their update callbacks.
 */
public interface ActionType extends IActionType {
}
