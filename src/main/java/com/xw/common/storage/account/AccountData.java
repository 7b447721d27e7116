package com.xw.common.storage.account;

/**
 * An account the app keeps between starts; the app's own account class extends it.
 */
public abstract class AccountData {
}
