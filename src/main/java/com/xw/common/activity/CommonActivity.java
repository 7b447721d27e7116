/*
 * Finds the fragment to host: the intent's fragment extra when present, otherwise the "fragment"
 * string in this component's manifest meta-data, so an activity alias can name its own fragment.
 */
package com.xw.common.activity;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * The activity that hosts any one fragment. The fragment class comes with the intent; when the
 * activity is started through an alias (e.g. the launcher), from the alias's "fragment" meta-data.
 */
public class CommonActivity extends BaseActivity {

    @Override
    public String getFragmentClassName() {
        String name = super.getFragmentClassName();
        if (name == null) {
            try {
                ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                name = info.metaData != null ? info.metaData.getString("fragment") : null;
            } catch (PackageManager.NameNotFoundException e) {
                // A missing component or missing meta-data leaves the name null, and BaseActivity
                // then adds no fragment.
                name = null;
            }
        }
        return name;
    }
}
