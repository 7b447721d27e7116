/*
 * Shows a fixed share sheet of eight platform buttons taken from the layout, and maps each button
 * id to a platform. In onCreate the fragment registers itself as the ShareManager's listener. A
 * tap on a button sets the activity on the manager and starts the share. The manager's
 * ShareCallback results are posted as codes to a Handler, which toasts the outcome and closes the
 * activity; unlike the fit variant, results are not forwarded to any other callback.
 */
package com.xw.share.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.xw.common.AppResources;
import com.xw.share.ShareParameter;
import com.xw.share.ShareCallback;
import com.xw.share.ShareManager;
import com.xw.share.model.ShareAction;
import com.xw.share.platform.SharePlatform;

public class ShareFragment extends BaseShareFragment implements View.OnClickListener, ShareCallback {

    private View rootView;
    private View panel;
    private View wechatButton;
    private View wechatMomentsButton;
    private View qqButton;
    private View qzoneButton;
    private View sinaWeiboButton;
    private View tencentWeiboButton;
    private View smsButton;
    private View copyLinkButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment on the ShareManager singleton so that share outcomes reach the
        // callbacks below.
        ShareManager.getInstance().setShareListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.xwshare_frag_share, null);
        rootView = view;
        initViews(view);
        // Must follow initViews, which sets every view that bindListeners uses.
        bindListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ************** UI OPERATION **************

    private void initViews(View view) {
        // Every id looked up here must exist in the share layout; otherwise bindListeners throws a
        // NullPointerException when it reaches the missing view.
        panel = view.findViewById(AppResources.id.xwshare_panel);

        wechatButton = view.findViewById(AppResources.id.xwshare_btn_wechat);
        wechatMomentsButton = view.findViewById(AppResources.id.xwshare_btn_wechat_moments);
        qqButton = view.findViewById(AppResources.id.xwshare_btn_qq);
        qzoneButton = view.findViewById(AppResources.id.xwshare_btn_qzone);
        sinaWeiboButton = view.findViewById(AppResources.id.xwshare_btn_sina_weibo);
        tencentWeiboButton = view.findViewById(AppResources.id.xwshare_btn_tencent_weibo);
        smsButton = view.findViewById(AppResources.id.xwshare_btn_sms);
        copyLinkButton = view.findViewById(AppResources.id.xwshare_btn_copylink);

        long startTime = System.currentTimeMillis();
        ShareSDK.getPlatformList();
        Log.d("ShareFragment", "initViews>>>usedTime=" + (System.currentTimeMillis() - startTime));
    }

    private void bindListeners() {
        rootView.setOnClickListener(this);
        // The panel gets a listener so that taps on its background are consumed there and do not
        // reach rootView and close the screen; its id matches no platform in onClick, so nothing
        // happens.
        panel.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        wechatMomentsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        sinaWeiboButton.setOnClickListener(this);
        tencentWeiboButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        copyLinkButton.setOnClickListener(this);
    }

    // ************** CLICK **************

    @Override
    public void onClick(View v) {
        // Taps outside the panel close the screen; otherwise the view id picks the platform, and
        // ids with no match, such as the panel's, are ignored.
        if (v == rootView) {
            finishActivity();
        } else {
            int id = v.getId();
            if (id == AppResources.id.xwshare_btn_wechat) {
                shareTo(SharePlatform.Wechat);
            }
            else if (id == AppResources.id.xwshare_btn_wechat_moments) {
                shareTo(SharePlatform.WechatMoments);
            }
            else if (id == AppResources.id.xwshare_btn_qq) {
                shareTo(SharePlatform.QQ);
            }
            else if (id == AppResources.id.xwshare_btn_qzone) {
                shareTo(SharePlatform.QZone);
            }
            else if (id == AppResources.id.xwshare_btn_sina_weibo) {
                shareTo(SharePlatform.SinaWeibo);
            }
            else if (id == AppResources.id.xwshare_btn_tencent_weibo) {
                shareTo(SharePlatform.TencentWeibo);
            }
            else if (id == AppResources.id.xwshare_btn_sms) {
                shareTo(SharePlatform.Sms);
            }
            else if (id == AppResources.id.xwshare_btn_copylink) {
                shareTo(SharePlatform.CopyLink);
            }
        }
    }

    private void shareTo(SharePlatform platform) {
        // Hands the hosting activity to the manager, then starts the share with the parameter
        // prepared in BaseShareFragment.
        ShareManager.getInstance().setActivity(getActivity());
        ShareManager.getInstance().share(platform, shareParameter);
    }

    // ************** COMPLETE **************

    private void finishActivity() {
        // Handler messages are handled after they are posted, so the fragment may be detached by
        // then; getActivity is checked for null first.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onShareComplete(SharePlatform platform, ShareParameter sharePara, ShareAction action) {
        Log.d("ShareFragment", "onShareComplete>>>platform=" + platform + ",action=" + action);
        // Copy link gets its own success toast; every other platform gets the generic success
        // toast.
        if (SharePlatform.CopyLink.equals(platform)) {
            handler.sendEmptyMessage(11);
        } else {
            handler.sendEmptyMessage(10);
        }
    }

    @Override
    public void onShareCancel(SharePlatform platform, ShareAction action) {
        Log.d("ShareFragment", "onShareCancel>>>platform=" + platform + ",action=" + action);
        // A cancel only closes the screen, with no toast.
        handler.sendEmptyMessage(30);
    }

    @Override
    public void onShareError(SharePlatform platform, ShareAction action, Throwable t) {
        Log.e("ShareFragment", "onShareError>>>platform=" + platform + ",action=" + action + ",t=" + t);
        // An error shows the failure toast and closes the screen; the throwable is only logged.
        handler.sendEmptyMessage(40);
    }

    /**
     * Runs the toast and the finish on the looper of the thread that created the fragment. Codes
     * 10 and 11 show success toasts, 40 shows the failure toast, and 30 only finishes; any other
     * code is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                showToast(AppResources.string.xwshare_share_success);
                finishActivity();
            }
            else if (msg.what == 11) {
                showToast(AppResources.string.xwshare_copylink_success);
                finishActivity();
            }
            else if (msg.what == 30) {
                finishActivity();
            }
            else if (msg.what == 40) {
                showToast(AppResources.string.xwshare_share_fail);
                finishActivity();
            }
        };

    };

    /**
     * Uses the application context so the toast does not depend on the activity finished right
     * after it; does nothing if the fragment is detached.
     */
    private void showToast(int resId) {
        Context context = null;
        if (getActivity() != null) {
            context = getActivity().getApplicationContext();
        }
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

}
