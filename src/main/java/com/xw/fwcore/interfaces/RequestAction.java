package com.xw.fwcore.interfaces;

/**
 * What answers a view's registration: the controller that broadcast the result.
 */
public interface RequestAction {
}
