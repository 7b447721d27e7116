/*
 * A second ActionType subclass; its constructor only hands the name to ActionType.
 */
package com.xw.customer.constants;

/**
 * The customer app's actions: the members are ActionType's.
 */
public class CustomerActionType extends ActionType {

    protected CustomerActionType(String name) {
        super(name);
    }
}
