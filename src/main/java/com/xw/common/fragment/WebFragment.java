/*
 * Loads one page into a WebView with JavaScript turned on. onCreate reads the url and title from a
 * bundle, onCreateViewIfNull builds the view and starts loading, and onPageFinished fills in a
 * missing title. onBackPressed walks back through the page history before leaving the screen.
 */
package com.xw.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;

/**
 * Shows a web page: the url ExtraKeys.WEB_URL of the screen's bundle, titled ExtraKeys.WEB_TITLE (the
 * page's own title when that is empty). Back goes back in the page's history first.
 */
public class WebFragment extends BaseFragment {

    private WebView webView;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's parameter bundle wins; the fragment's own arguments are used only when
        // there is none.
        Bundle bundle = getActivityParamBundle();
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            url = bundle.getString(ExtraKeys.WEB_URL);
            // A missing title key yields null here.
            setTitle(bundle.getString(ExtraKeys.WEB_TITLE));
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getTitle());
        return titleBar;
    }

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xw_frag_web, container, false);
        webView = (WebView) view.findViewById(R.id.xw_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                // Fills the title only when none was given and the page has one, so a title from
                // the bundle is never overwritten.
                if (TextUtils.isEmpty(getTitle()) && !TextUtils.isEmpty(view.getTitle())) {
                    setTitle(view.getTitle());
                }
            }
        });
        // With no url, the view stays blank rather than loading an empty address.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // webView is null until the view is built; in that case, and when there is no history,
        // back falls to the base class.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }
}
