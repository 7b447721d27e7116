/*
 * Named operation tokens compared by identity: one shared instance per operation, with the name
 * used only for display.
 */
package com.xw.customer.constants;

import com.xw.fwcore.interfaces.IOpType;

/**
 * The operations that model requests perform; model events carry them back to the controllers.
 */
public class OpType implements IOpType {

    public static final OpType User_Login = new OpType("User_Login");
    public static final OpType User_Logout = new OpType("User_Logout");
    public static final OpType User_AutoLogin = new OpType("User_AutoLogin");

    private final String mName;

    /**
     * Protected so that subclasses can add operations.
     */
    protected OpType(String name) {
        mName = name;
    }

    @Override
    public boolean matches(Object other) {
        // Compares identity, not name: a new OpType("User_Login") does not match User_Login.
        return this == other;
    }

    @Override
    public String toString() {
        return mName;
    }
}
