/*
 * Base for the share fragments. On creation it copies the share parameter, the screen title, the
 * rule text, rule link and rule title, and the visibility and callback flags from the hosting
 * activity's intent into protected fields. Subclasses read these fields when they build their
 * views and start a share. It also makes sure the share parameter is never null, and adds a resize
 * query to image links on one host.
 */
package com.xw.share.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.xw.share.ShareParameter;

public class BaseShareFragment extends Fragment {

    protected ShareParameter shareParameter = null;
    protected String title;
    protected String ruleText;
    protected String ruleUrl;
    protected String ruleTitle;
    /**
     * Both visibilities default to View.GONE when the extra is absent; the subclasses act only on
     * View.VISIBLE.
     */
    protected int ruleVisibility;
    protected int markVisibility;
    protected boolean hasCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            shareParameter = (ShareParameter) intent.getParcelableExtra("SHARE_PARAMETER");
            title = intent.getStringExtra("KEY_TITLE_OF_VIEW");
            ruleText = intent.getStringExtra("share_rule_text");
            ruleUrl = intent.getStringExtra("share_rule_url");
            ruleTitle = intent.getStringExtra("share_rule_title");
            ruleVisibility = intent.getIntExtra("share_rule_visibility", View.GONE);
            markVisibility = intent.getIntExtra("share_mark_visibility", View.GONE);
            hasCallback = intent.getBooleanExtra("share_had_set_callback", false);
        }
        // Falls back to an empty ShareParameter when the extra was missing or the intent was null,
        // so subclasses can hand it to the manager without a null check.
        if (shareParameter == null) {
            shareParameter = new ShareParameter();
        }
        if (!TextUtils.isEmpty(shareParameter.imageUrl)) {
            String imageUrl = shareParameter.imageUrl;
            // images on the OSS host are requested as 80x80 thumbnails
            if (imageUrl.contains("oss.shop.example")) {
                imageUrl += "?x-oss-process=image/resize,w_80,h_80";
                shareParameter.imageUrl = imageUrl;
            }

        }

    }

}
