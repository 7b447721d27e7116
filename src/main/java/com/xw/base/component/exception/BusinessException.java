/*
 * Signals that a component task failed. It is a checked exception, so callers must handle it or
 * declare it.
 */
package com.xw.base.component.exception;

/**
 * A task of a component failed, e.g. the cache could not read or write an entry.
 */
public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }
}
