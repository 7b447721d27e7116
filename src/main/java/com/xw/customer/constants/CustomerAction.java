/*
 * An ActionType subclass that only forwards the name to its parent.
 */
package com.xw.customer.constants;

/**
 * The customer app's actions: the members are ActionType's.
 */
public class CustomerAction extends ActionType {

    protected CustomerAction(String name) {
        super(name);
    }
}
