/*
 * Shows the remarks recorded for one business and lets the user add a new remark through a text
 * input dialog. The business id comes from the activity parameters in onCreate and keys every
 * RemarkController call: the first load in onViewCreatedComplete, pull-to-refresh and load-more
 * from the adapter, and the add request from the dialog. Replies for the two registered actions
 * come back through updateViewWithSuccessData and updateViewWithFailData. A list page goes into
 * the adapter, and a successful add reloads the list. The dialog is built in setupList, so the
 * button click relies on onCreateContentView having run first.
 */
package com.xw.customer.view.business;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.RemarkController;
import com.xw.customer.protocolbean.business.BusinessRemarkItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 备注
 *
 */
public class RemarksFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.xwc_business_mBTNRecommend)
    private Button recommendButton;// 备注
    /**
     * Created once in setupList with a 300-character plain text limit; its listener sends the
     * typed content as a new remark.
     */
    private InputDialog remarksDialog;
    @ViewInject(id = R.id.lv_business_recommended)
    private PullToRefreshLayout recommendList;
    private RemarkAdapter adapter;
    /**
     * Captured in initViews so that setupList can pass it to the adapter; if setupList ran first,
     * the adapter would be built with null.
     */
    private FragmentActivity activity;
    /**
     * Read once in onCreate; Bundle.getInt gives 0 when the key is missing, and that 0 would then
     * be sent on every request.
     */
    private int businessId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        businessId = getActivityParamBundle().getInt(ExtraKeys.BUSINESS_ID);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        tb.setTitle(getResources()
                        .getString(R.string.xwc_remark)
        );

        return tb;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xwc_frag_remarks, null);

        // The order matters: injection fills the button and list fields that bindListeners and
        // setupList dereference, and initViews also sets the activity that the adapter needs.
        initViews(view);
        bindListeners();
        setupList();

        return view;
    }

    private void setupList() {

        adapter = new RemarkAdapter(activity, R.layout.xwc_layout_remarks_item);
        // The adapter is attached to the pull-to-refresh list, which drives the adapter's
        // onRefresh and onLoadMore callbacks.
        recommendList.setAdapter(adapter, true);
        recommendList.setViewEmpty(R.layout.xwc_layout_datanull);

        remarksDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null,
                getResources()
                        .getString(R.string.xwc_input_remarks),
                inputListener);
        remarksDialog.setInputType(InputType.TYPE_CLASS_TEXT);
        remarksDialog.setMaxLength(300);
    }

    private void bindListeners() {
        recommendButton.setOnClickListener(this);
    }

    private void initViews(View v) {
        ViewInjector.inject(this, v);
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        // Only the remark button is wired to this listener, so other views never reach this check.
        if (v == recommendButton) {
            remarksDialog.show();
        }
    }

    private InputDialog.InputDialogListener inputListener = new InputDialog.InputDialogListener() {

        @Override
        public void onConfirm(String content) {
            // The loading dialog shown here is hidden when the Remark_add reply arrives, success or
            // failure.
            showLoadingDialog();
            // The dialog is dismissed right after the request is queued, without waiting for the
            // reply.
            RemarkController.getInstance().addRemark(businessId, 0, content);
            remarksDialog.dismiss();
        }
    };

    @Override
    public void onViewCreatedComplete(View savedViewState,
                                      Bundle savedInstanceState, Object obj) {

        // The first page is fetched after the view exists, so the reply has a list and adapter to
        // update.
        RemarkController.getInstance().refreshRemarkList(businessId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these two action types are routed back to the update methods below.
        super.registerControllerAction(RemarkController.getInstance(), ActionType.Remark_add,
                ActionType.Remark_list);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction,
                                          com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData,
                                          Bundle savedInstanceState) {

        if (ActionType.Remark_list.matches(actionType)) {
            // The adapter receives the data only when the payload is a list page; any other
            // payload is ignored without updating the view.
            if (responseData instanceof ListResponseData) {
                showNormalView();
                adapter.setData((ListResponseData) responseData);
            }
        } else if (ActionType.Remark_add.matches(actionType)) {
            // A successful add reloads the list from the first page so that the new remark
            // appears, rather than inserting it locally.
            hideLoadingDialog();
            RemarkController.getInstance().refreshRemarkList(businessId);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction,
                                       com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error,
                                       Bundle savedInstanceState) {
        if (ActionType.Remark_list.matches(actionType)) {
            // A list failure replaces the content with the error view, while an add failure only
            // hides the loading dialog and shows a toast, so the current list stays on screen.
            showErrorView(error);
        } else if (ActionType.Remark_add.matches(actionType)) {
            hideLoadingDialog();
            showToast(error);
        }
    }

    /**
     * Binds each BusinessRemarkItemBean to a row; refresh and load-more fetch further pages for
     * the same business.
     */
    class RemarkAdapter extends BaseListAdapter<BusinessRemarkItemBean> {

        public RemarkAdapter(Context context, int itemLayoutResId) {
            super(context, itemLayoutResId);

        }

        @Override
        public void onRefresh() {
            RemarkController.getInstance().refreshRemarkList(businessId);

        }

        @Override
        public void onLoadMore() {
            RemarkController.getInstance().loadMoreRemarkList(businessId);
        }

        @Override
        public void convert(ViewHolder holder,
                                      BusinessRemarkItemBean item) {

            TextView tvRemarkContent = (TextView) holder
                    .getView(R.id.tv_business_content);

            TextView tvRemarkId = (TextView) holder
                    .getView(R.id.tv_business_remarksid);

            TextView tvRemarkTime = (TextView) holder
                    .getView(R.id.tv_business_time);

            TextView tvRemarkHandRMB = (TextView) holder
                    .getView(R.id.tv_business_rmb);
            TextView tvRemarkImportantContent = (TextView) holder
                    .getView(R.id.tv_business_money);

            // The divider under a row is hidden only for the last row in the adapter.
            if (holder.getPosition() == this.getCount() - 1) {
                holder.getView(R.id.vw_business_vw).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.vw_business_vw).setVisibility(
                        View.VISIBLE);
            }

            if (item != null) {
                // Type 0, and type 1 without a newline, use the plain content view. Type 1 with a
                // newline swaps in the highlighted pair of views instead. Any other type leaves
                // the three views' visibility as they already were in the reused row.
                if (item.getType() == 0) {
                    tvRemarkHandRMB.setVisibility(View.GONE);
                    tvRemarkImportantContent.setVisibility(View.GONE);
                    tvRemarkContent.setVisibility(View.VISIBLE);
                } else if (item.getType() == 1) {
                    String text = item.getContent();
                    if (text.contains("\n")) {
                        SpannableString spannableStr = new SpannableString(text);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_bg_primary_red));
                        // Colors from just after the first (char) 65306 up to the first newline.
                        // If that char is absent, or occurs only after the newline, the span starts at 0.
                        int lineEnd = text.indexOf((char) 10);
                        // For example, with X standing for that char, "abXcd\nxy" gives lineEnd 5
                        // and colorStart 3, so "cd" is colored. With no X present, colorStart is 0
                        // and "abXcd" would all be colored.
                        int colorStart = text.indexOf((char) 65306) + 1;
                        spannableStr.setSpan(colorSpan,
                                colorStart > lineEnd ? 0 : colorStart,
                                lineEnd,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tvRemarkHandRMB.setVisibility(View.VISIBLE);
                        tvRemarkImportantContent.setVisibility(View.VISIBLE);
                        tvRemarkImportantContent.setText(spannableStr);
                        tvRemarkContent.setVisibility(View.GONE);
                    } else {
                        tvRemarkHandRMB.setVisibility(View.GONE);
                        tvRemarkImportantContent.setVisibility(View.GONE);
                        tvRemarkContent.setVisibility(View.VISIBLE);
                    }
                }
                // Content is written to the plain view even when that view is hidden; nickname and
                // formatted creation time are set for every non-null item.
                tvRemarkContent.setText(item.getContent());
                tvRemarkId.setText(item.getNickname());
                tvRemarkTime.setText(DateUtils.formatTime(item.getCreateTime()));
            }
        }
    }

}
