/*
 * Hosts a ShareFitFragment in the same layout and container as the plain share screen. It adds the
 * fragment only on a fresh start, so a restored fragment is not added twice.
 */
package com.xw.share.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.xw.common.AppResources;
import com.xw.share.fragment.ShareFitFragment;

public class ShareFitActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.xwshare_act_share);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(AppResources.id.xwshare_container,
                    new ShareFitFragment()).commit();
        }
    }

}
