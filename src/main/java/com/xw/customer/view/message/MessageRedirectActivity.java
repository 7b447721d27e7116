/*
 * Forwards a URI string extra from the launching intent to the shared URI handler, registering an
 * ActivityBridge over this activity first if none exists, then closes itself on first launch.
 */
package com.xw.customer.view.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xw.base.util.Logger;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.ui.bridge.ActivityBridge;

public class MessageRedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        Logger.debug((Object) "onCreate");
        // Finishes right after dispatch, so this activity never shows a screen of its own.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, initData would reread the original launch intent instead of the new one.
        setIntent(intent);
        Logger.debug((Object) "onNewIntent");
        initData();
    }

    private void initData() {
        String uri = getIntent().getStringExtra("IMessageReceiver_key_uri");
        // A missing or empty extra opens nothing.
        if (!TextUtils.isEmpty(uri)) {
            if (ServiceLocator.getInstance().getUriHandler() != null) {
                ServiceLocator.getInstance().getUriHandler().openUri(R.string.xwc_message_tab_text_user, uri);
            } else {
                ServiceLocator.getInstance().setUriHandler(new ActivityBridge(this));
                ServiceLocator.getInstance().getUriHandler().openUri(R.string.xwc_message_tab_text_user, uri);
            }
        }
    }

}
