/*
 * Holds the account model the app registers and builds the AccountStore from that model's account
 * class. setAccountModel must run before init, because init reads the model's class. getAccount
 * and getAccountStore need init first, or the store is still null.
 */
package com.xw.common.model.account;

import android.content.Context;

import com.xw.common.storage.account.AccountData;
import com.xw.common.storage.account.AccountStore;

import java.util.List;

/**
 * Gives the app's accounts: the store they are kept in and the current one.
 */
public class AccountService {

    private BaseAccountModel mAccountModel;
    private AccountStore mAccountStore;

    public void setAccountModel(BaseAccountModel accountModel) {
        mAccountModel = accountModel;
    }

    public BaseAccountModel getAccountModel() {
        return mAccountModel;
    }

    public void init(Context context) {
        mAccountStore = new AccountStore(context, mAccountModel.getAccountClass());
    }

    public AccountStore getAccountStore() {
        return mAccountStore;
    }

    /**
     * @return the last saved account, or null when none is stored
     */
    public AccountData getAccount() {
        List<AccountData> accounts = mAccountStore.getAccounts();
        // The store keeps the most recently saved account at index 0, so that entry counts as the
        // current account.
        return accounts.isEmpty() ? null : accounts.get(0);
    }
}
