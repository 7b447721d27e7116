package com.xw.common.model.account;

import com.xw.common.storage.account.AccountData;

/**
 * A stored account that is not the app's own kind (e.g. written by another app version): it can't
 * log in by itself.
 */
public class DefaultAccountData extends AccountData {
}
