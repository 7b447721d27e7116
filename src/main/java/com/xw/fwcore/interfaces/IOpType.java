/*
 * Lets a model event's operation be matched against the one a controller waits for.
 */
package com.xw.fwcore.interfaces;

/**
 * The operation a model request performs; model events carry it back to the controllers.
 */
public interface IOpType {

    boolean matches(Object other);
}
