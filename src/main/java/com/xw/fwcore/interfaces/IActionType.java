package com.xw.fwcore.interfaces;

/**
 * An action that a controller broadcasts to the views registered for it.
 */
public interface IActionType {

    /**
     * @return true when the other action is this one
     */
    boolean matches(Object other);
}
