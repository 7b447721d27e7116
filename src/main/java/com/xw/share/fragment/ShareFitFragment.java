/*
 * Builds a share sheet whose platform buttons come from the intent's platform list, or from the
 * ShareManager's list when none is passed, laid out in rows of equal-width cells. In onCreate the
 * fragment registers itself as the manager's listener. A tap on a platform button sets the
 * activity on the manager and starts the share, and the manager reports back through the
 * ShareCallback methods. Those methods post codes to a Handler, which shows a toast where needed
 * and finishes the activity. When the intent set its flag, they also forward the result to the
 * manager's own callback.
 */
package com.xw.share.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.common.AppResources;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.WebFragment;
import com.xw.share.ShareParameter;
import com.xw.share.ShareCallback;
import com.xw.share.ShareManager;
import com.xw.share.model.ShareAction;
import com.xw.share.platform.SharePlatform;

import java.util.ArrayList;
import java.util.List;

public class ShareFitFragment extends BaseShareFragment implements View.OnClickListener, ShareCallback {

    private View rootView;
    private View panel;
    private TextView titleView;
    private TextView ruleView;
    private ImageView markView;
    private LinearLayout buttonPanel;

    private List<SharePlatform> platforms = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            platforms = (ArrayList<SharePlatform>) intent.getSerializableExtra("SHARE_PLATFORM_LIST");
            // Lowers the column count to the number of platforms, so a short list fills one row
            // with wider buttons; for example, 3 platforms give 3 columns and no spacers. An empty
            // list gives 0 columns, but then the layout loop never runs, so the modulo is never
            // reached.
            if (platforms != null && platforms.size() < columnCount) {
                columnCount = platforms.size();
            }
        }
        ShareManager.getInstance().setShareListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.xwshare_frag_share_fit, null);
        rootView = view;
        initViews(view);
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
        panel = view.findViewById(AppResources.id.xwshare_panel);

        titleView = (TextView) view.findViewById(AppResources.id.xwshare_tv_title);
        ruleView = (TextView) view.findViewById(AppResources.id.xwshare_tv_rule);
        markView = (ImageView) view.findViewById(AppResources.id.xwshare_tv_mark);
        buttonPanel = (LinearLayout) view.findViewById(AppResources.id.xwshare_btn_panel);
        if (title != null) {
            titleView.setText(title);
        }
        if (ruleVisibility == View.VISIBLE) {
            ruleView.setVisibility(View.VISIBLE);
        }
        if (markVisibility == View.VISIBLE) {
            markView.setVisibility(View.VISIBLE);
        }
        if (ruleText != null) {
            ruleView.setText(ruleText);
        }

        LinearLayout row = null;

        long startTime = System.currentTimeMillis();
        // The intent's list takes priority, and the manager's list is used only when none was
        // passed; columnCount then keeps its default of 4.
        List<SharePlatform> list = platforms;
        if (list == null) {
            list = ShareManager.getInstance().getPlatformList();
        }
        Log.d("ShareFitFragment", "initViews>>>usedTime=" + (System.currentTimeMillis() - startTime));
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // A row is created only when the next button needs one, so no empty row is added
                // when the count divides evenly by columnCount.
                if (row == null) {
                    row = createRow();
                    buttonPanel.addView(row);
                }
                SharePlatform platform = list.get(i);
                View button = createPlatformButton(platform.getTextResId(), platform.getIconResId());

                // Storing the platform as a view tag lets onClick tell platform buttons apart from
                // other views and know which platform to share.
                button.setTag(AppResources.id.xwshare_shareplatform, platform);
                button.setOnClickListener(this);
                row.addView(button);
                // With 6 platforms and 4 columns, i = 3 closes the first row, and i = 4 and 5
                // start a second row that ends with two cells.
                if ((i + 1) % columnCount == 0) {
                    row = null;
                }
            }
            // Only a partial last row is padded; in the example above the second row gets two
            // spacers, so its two buttons keep a quarter of the width each.
            if (row != null) {
                // fill the last row with empty cells so the buttons keep their width
                while (row.getChildCount() < columnCount) {
                    row.addView(createSpacer());
                }
            }
        }
    }

    /**
     * The panel gets a listener so that taps on it are consumed there and do not reach rootView,
     * whose click closes the screen; onClick then finds no platform tag on the panel and does
     * nothing.
     */
    private void bindListeners() {
        rootView.setOnClickListener(this);
        panel.setOnClickListener(this);
        ruleView.setOnClickListener(this);
    }

    /**
     * Set to 4 when the fragment is constructed, before onCreate may lower it; the row weight sum,
     * the row break and the padding of the last row all read it.
     */
    private int columnCount = 4;

    /**
     * Each cell is weighted 1 against a weight sum of columnCount, so every cell takes
     * 1/columnCount of the row's width, for example a quarter with 4 columns.
     */
    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // change WeightSum as columnCount.
        row.setWeightSum(columnCount);

        int paddingSize = getResources().getDimensionPixelOffset(AppResources.dimen.xwshare_row_padding);
        row.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        row.setLayoutParams(rowLayoutParams);
        return row;
    }

    /**
     * Inflates one button showing the platform's label with its icon drawn above the text; its
     * weight of 1 gives it one column's share of the row.
     */
    private View createPlatformButton(int textResId, int iconResId) {
        View view = LayoutInflater.from(getActivity()).inflate(
                AppResources.layout.xwshare_view_button, null);
        TextView textView = (TextView) view.findViewById(AppResources.id.xwshare_tv);
        textView.setText(textResId);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
        return view;
    }

    private View createSpacer() {
        View spacer = new TextView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        spacer.setLayoutParams(layoutParams);
        return spacer;
    }

    // ************** CLICK **************

    @Override
    public void onClick(View v) {
        // Tapping outside the panel closes the screen; the rule text opens a web fragment with the
        // rule link and title from the intent; any other view shares only if it carries a platform
        // tag.
        if (v == rootView) {
            finishActivity();
        } else if (v == ruleView) {
            Bundle bundle = new Bundle();
            bundle.putString(ExtraKeys.WEB_URL, ruleUrl);
            bundle.putString(ExtraKeys.WEB_TITLE, ruleTitle);
            ActivityLauncher.startFragment(getActivity(), WebFragment.class, bundle);
        } else {
            Object object = v.getTag(AppResources.id.xwshare_shareplatform);
            if (object instanceof SharePlatform) {
                shareTo((SharePlatform) object);
            }
        }
    }

    private void shareTo(SharePlatform platform) {
        ShareManager.getInstance().setActivity(getActivity());
        ShareManager.getInstance().share(platform, shareParameter);
    }

    // ************** COMPLETE **************

    private void finishActivity() {
        // Handler messages are handled some time after they are posted, so the fragment may be
        // detached by then and getActivity may return null.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onShareComplete(SharePlatform platform, ShareParameter sharePara, ShareAction action) {
        Log.d("ShareFitFragment", "onShareComplete>>>platform=" + platform + ",action=" + action);
        // Chooses the handler code. Copy link gets its own toast, forward-text and a QQ share of
        // an image with no link close the screen without a toast, and every other platform shows
        // the success toast.
        if (SharePlatform.CopyLink.equals(platform)) {
            handler.sendEmptyMessage(11);
        } else if (SharePlatform.ForwardText.equals(platform)) {
            handler.sendEmptyMessage(50);
        } else if (SharePlatform.QQ.equals(platform) && sharePara.imageUrl != null && isEmpty(sharePara.url)) {
            handler.sendEmptyMessage(50);
        } else {
            handler.sendEmptyMessage(10);
        }
        // The result is forwarded only when the intent flagged a callback and the manager still
        // has one; the forward runs directly on the calling thread, not through the handler.
        if (hasCallback && ShareManager.getInstance().getShareCallback() != null) {
            ShareManager.getInstance().getShareCallback().onShareComplete(platform, sharePara, action);
        }
    }

    @Override
    public void onShareCancel(SharePlatform platform, ShareAction action) {
        Log.d("ShareFitFragment", "onShareCancel>>>platform=" + platform + ",action=" + action);
        handler.sendEmptyMessage(30);
        if (hasCallback && ShareManager.getInstance().getShareCallback() != null) {
            ShareManager.getInstance().getShareCallback().onShareCancel(platform, action);
        }
    }

    @Override
    public void onShareError(SharePlatform platform, ShareAction action, Throwable t) {
        Log.e("ShareFitFragment", "onShareError>>>platform=" + platform + ",action=" + action + ",t=" + t);
        handler.sendEmptyMessage(40);
        if (hasCallback && ShareManager.getInstance().getShareCallback() != null) {
            ShareManager.getInstance().getShareCallback().onShareError(platform, action, t);
        }
    }

    /**
     * Runs the toast and the finish on the looper of the thread that created the fragment,
     * whatever thread the callback came from. Codes 10 and 11 show success toasts, 40 shows the
     * failure toast, and 30 and 50 only finish; any other code is ignored.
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
            else if (msg.what == 50) {
                finishActivity();
            }
        };

    };

    /**
     * Uses the application context so the toast does not depend on the activity that is finished
     * right after it; does nothing when the fragment is detached.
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

    /**
     * Returns true for null or the empty string; a string of whitespace counts as non-empty.
     */
    private static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

}
