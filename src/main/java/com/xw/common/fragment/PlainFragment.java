/*
 * Adds to the support Fragment only a way for a fragment to close its host activity.
 */
package com.xw.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * The plain support fragment all of the app's fragments stand on.
 */
public class PlainFragment extends Fragment {

    /**
     * Finishes the activity that hosts this fragment.
     */
    public void finishActivity() {
        FragmentActivity activity = getActivity();
        // getActivity is null when the fragment is not attached, and then nothing happens.
        if (activity != null) {
            activity.finish();
        }
    }
}
