/*
 * Persists the app's accounts as a JSON array of JSON strings under one key of a private
 * SharedPreferences file, and keeps them in memory most recent first. The constructor loads them
 * once; saveAccount and remove change the in-memory list and then rewrite the whole array. Entries
 * that can't be read as the app's account class are kept as DefaultAccountData placeholders, so
 * positions match what was stored, but persist drops them on the next write.
 */
package com.xw.common.storage.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.xw.base.util.Logger;
import com.xw.common.model.account.DefaultAccountData;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the accounts of the app in its preferences, the last saved first.
 */
public class AccountStore {

    private static final String TAG = "AccountStore";
    private static final String PREFS = "xw_accounts";
    private static final String KEY = "accounts";

    private final SharedPreferences mPreferences;
    private final Class<? extends AccountData> mAccountClass;
    private final ObjectMapper mMapper = new ObjectMapper();
    private final List<AccountData> mAccounts = new ArrayList<AccountData>();

    public AccountStore(Context context, Class<? extends AccountData> accountClass) {
        mPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mAccountClass = accountClass;
        mMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        load();
    }

    private void load() {
        String saved = mPreferences.getString(KEY, null);
        if (saved == null) {
            return;
        }
        try {
            // Each account is its own JSON string inside the outer array, so one unreadable entry
            // fails alone instead of losing the whole list.
            for (String json : mMapper.readValue(saved, String[].class)) {
                try {
                    mAccounts.add(mMapper.readValue(json, mAccountClass));
                } catch (Exception e) {
                    // The placeholder keeps the entry's place in the list.
                    mAccounts.add(new DefaultAccountData());
                }
            }
        } catch (Exception e) {
            // Reached only when the outer array can't be read; the in-memory list stays empty, and
            // the stored text is untouched until the next write.
            Logger.e(TAG, "load>>>" + e);
        }
    }

    private void persist() {
        List<String> jsons = new ArrayList<String>();
        try {
            for (AccountData account : mAccounts) {
                if (!(account instanceof DefaultAccountData)) {
                    jsons.add(mMapper.writeValueAsString(account));
                }
            }
            // commit writes synchronously; a serialization failure throws before putString, so the
            // previous stored value stays.
            mPreferences.edit().putString(KEY, mMapper.writeValueAsString(jsons)).commit();
        } catch (Exception e) {
            Logger.e(TAG, "persist>>>" + e);
        }
    }

    /**
     * @return the stored accounts, the last saved first
     */
    public List<AccountData> getAccounts() {
        // A copy, so reordering or clearing the returned list doesn't touch the store.
        return new ArrayList<AccountData>(mAccounts);
    }

    /**
     * Stores the account as the first one.
     */
    public void saveAccount(AccountData account) {
        // Removing first (by equals) keeps an account from appearing twice. Unless the account
        // class overrides equals, only the very same object is removed.
        mAccounts.remove(account);
        mAccounts.add(0, account);
        persist();
    }

    public void remove(AccountData account) {
        // Removing an account that isn't in the list still rewrites the stored array.
        mAccounts.remove(account);
        persist();
    }
}
