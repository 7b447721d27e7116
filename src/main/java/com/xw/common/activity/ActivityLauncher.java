/*
 * Builds intents for CommonActivity that carry a fragment class name and an optional argument
 * bundle, and starts them from a context or, for a result, from a fragment. gotoLogin opens the
 * activity whose class name setLoginActivityName stored, so that name must be set before the first
 * call.
 */
package com.xw.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.ContextHolder;

/**
 * Starts the activities that host the app's fragments, and the log-in screen.
 */
public class ActivityLauncher {

    private static String sLoginActivityName;

    public static void setLoginActivityName(String name) {
        sLoginActivityName = name;
    }

    /**
     * @return an intent for the activity that hosts the given fragment with its parameters
     */
    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, CommonActivity.class);
        // BaseActivity.onCreate reads this name back through getFragmentClassName and the bundle
        // as the fragment's arguments; a null bundle is left out, so the fragment gets null
        // arguments.
        intent.putExtra(BaseActivity.EXTRA_FRAGMENT, fragmentClass.getName());
        if (bundle != null) {
            intent.putExtra(ExtraKeys.BUNDLE, bundle);
        }
        return intent;
    }

    public static void startFragment(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        Intent intent = createIntent(context, fragmentClass, bundle);
        // Starting an activity from a non-activity context such as the application needs NEW_TASK;
        // from an activity, the new screen joins that activity's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFragment(Fragment from, Class<? extends Fragment> fragmentClass, Bundle bundle, int requestCode) {
        // The result comes back to from.onActivityResult with requestCode; from must be attached,
        // since getActivity() supplies the intent's context.
        from.startActivityForResult(createIntent(from.getActivity(), fragmentClass, bundle), requestCode);
    }

    /**
     * Opens the log-in screen as a new task, leaving the screens before it.
     */
    public static void gotoLogin() {
        Context context = ContextHolder.getContext();
        Intent intent = new Intent();
        intent.setClassName(context, sLoginActivityName);
        // NEW_TASK with CLEAR_TASK removes every activity in the target task before the log-in
        // screen starts in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
