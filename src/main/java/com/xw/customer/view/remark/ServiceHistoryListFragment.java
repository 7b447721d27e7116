/*
 * Lists the remarks of one opportunity inside a service screen and lets the user add a service
 * record or open remark management. Pull-to-refresh and load-more ask RemarkController for the
 * remark list with source 3, and only responses whose extra info carries that source fill the
 * adapter; a non-empty service history list response can fill it too. Adding goes through an input
 * dialog, built on first use, that calls ServiceController, and a successful add reloads the list.
 * The hosting screen pushes an opportunity summary through setData, and that summary decides
 * whether the bottom action bar is shown, both on arrival and on each list response. A successful
 * return from remark management reloads the list and passes RESULT_OK up to the hosting activity.
 */
package com.xw.customer.view.remark;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.RemarkTypeDict;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.DataReceiver;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.RemarkController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.protocolbean.opportunity.OpportunityRemarkItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.customer.viewdata.myservice.ServiceHistoryListViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.LinkedList;

public class ServiceHistoryListFragment extends BaseViewFragment implements View.OnClickListener,
        DataReceiver {

    @ViewInject(id = R.id.xwc_ptrl_list)
    private PullToRefreshLayout refreshLayout;

    @ViewInject(id = R.id.xwc_btn_add)
    private Button addButton;

    @ViewInject(id = R.id.xwc_btn_manage)
    private Button manageButton;

    private ServiceHistoryAdapter adapter;

    /**
     * Service that added history records are attached to; read from the arguments in initData.
     */
    private int serviceId;

    /**
     * Opportunity whose remarks are loaded and managed; also read in initData.
     */
    private int opportunityId;

    @ViewInject(id = R.id.mLLBottom)
    private LinearLayout bottomLayout;

    /**
     * Summary pushed in by setData. It stays null until the host delivers it, and while it is null
     * the bottom bar stays visible.
     */
    private OpportunitySummaryInfoViewData summaryInfo;

    /**
     * Built on the first add tap and reused afterwards.
     */
    protected InputDialog remarkDialog;

    private FullScreenSlideNetworkPopupWindow photoPopup;

    protected Activity activity = null;

    /**
     * Stores both ids in the fragment arguments. initData reads them back with the same keys and
     * calls getInt on getArguments() directly, so the fragment needs these arguments before its
     * view is built.
     */
    public static ServiceHistoryListFragment newInstance(int opportunityId, int serviceId) {
        ServiceHistoryListFragment fragment = new ServiceHistoryListFragment();
        Bundle args = new Bundle();
        args.putInt("serviceId", serviceId);
        args.putInt(BundleKeys.EXTRA_OPPORTUNITY_ID, opportunityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initViews must run first: it sets activity and injects the views that initData and
        // setupListeners use.
        View content = inflater.inflate(R.layout.xwc_frag_remark_list, null);
        initViews(content);
        initData();
        setupListeners();
        return content;
    }

    private void initViews(View content) {
        activity = getActivity();
        ViewInjector.inject(this, content);

        adapter = new ServiceHistoryAdapter(activity);
        refreshLayout.setViewEmpty(R.layout.xwc_layout_datanull_remark);
        refreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        refreshLayout.setAdapter(adapter, true);

        addButton.setText(R.string.xwc_add);
        manageButton.setText(R.string.xwc_manage);
    }

    private void initData() {
        Bundle args = getArguments();
        serviceId = args.getInt("serviceId");
        opportunityId = args.getInt(BundleKeys.EXTRA_OPPORTUNITY_ID);

        // The popup needs activity, which initViews has already set.
        photoPopup = new FullScreenSlideNetworkPopupWindow(activity);
    }

    private void setupListeners() {
        addButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View content, Bundle savedInstanceState, Object extraInfo) {
        // Starts the first load once the view is ready.
        stopRefresh();
    }

    @Override
    protected void onRegisterControllerActions() {
        // The service controller delivers the history list and add results, the remark controller
        // the source-filtered remark list, and the opportunity controller the detail response
        // awaited by itemClickListener.
        super.registerControllerAction(ServiceController.getInstance(), ActionType.Service_History_List,
                ActionType.Service_History_Add);
        super.registerControllerAction(RemarkController.getInstance(), ActionType.Opp_Remark_list);
        super.registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Detail_Info);
    }

    /**
     * Triggers a list refresh despite its name; the null check covers calls made before initViews
     * has injected refreshLayout.
     */
    public void stopRefresh() {
        if (null != refreshLayout) {
            refreshLayout.refresh();
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction reqAction, com.xw.fwcore.interfaces.ActionType action,
            ResponseData resultData, Bundle extraInfo) {
        if (ActionType.Service_History_List.matches(action)) {
            // Results of another type are ignored. An empty item list shows the empty layout
            // without passing the page to the adapter.
            if (resultData instanceof ServiceHistoryListViewData) {
                updateBottomLayout();
                if (((ServiceHistoryListViewData) resultData).getItems().size() == 0) {
                    showEmptyView();
                } else {
                    showNormalView();
                    adapter.setData((ListResponseData) resultData);
                }
            }
        } else if (ActionType.Service_History_Add.matches(action)) {
            // After an add succeeds, the keyboard opened for the dialog is hidden and the list is
            // reloaded.
            hideLoadingDialog();
            KeyboardUtil.hideSoftInput(getActivity(), addButton);
            stopRefresh();
        } else if (ActionType.Opp_Remark_list.matches(action)) {
            // The remark list action can carry other source values; only source 3, the one this
            // adapter requests, updates this screen.
            if (null != extraInfo && extraInfo.getInt(BundleKeys.REMARK_SOURCE) == 3) {
                updateBottomLayout();
                showNormalView();
                adapter.setData((ListResponseData) resultData);
            }
        } else if (ActionType.Opportunity_Detail_Info.matches(action)) {
            hideLoadingDialog();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction reqAction, com.xw.fwcore.interfaces.ActionType action,
            ErrorInfo error, Bundle viewNotHandleExtraInfo) {
        // Every failure closes the loading dialog first, whichever action failed.
        hideLoadingDialog();
        if (ActionType.Service_History_List.matches(action)) {
            adapter.setError(error);
            showErrorView(error);
        } else if (ActionType.Service_History_Add.matches(action)) {
            hideLoadingDialog();
            KeyboardUtil.hideSoftInput(getActivity(), addButton);
            // A failed add leaves the list unchanged and only reports the error as a toast.
            showToast(error);
        } else if (ActionType.Opp_Remark_list.matches(action)) {
            // Same source filter as in the success path.
            if (viewNotHandleExtraInfo != null && viewNotHandleExtraInfo.getInt(BundleKeys.REMARK_SOURCE) == 3) {
                showErrorView(error);
                adapter.setError(error);
            }
        } else if (ActionType.Opportunity_Detail_Info.matches(action)) {
            hideLoadingDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            showRemarkDialog();
        } else if (v == manageButton) {
            ServiceRecordController.getInstance().gotoRemarkManage(this, 2, opportunityId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from remark management reloads the list. RESULT_OK is then set
        // on the hosting activity, so the screen that opened it receives that result too.
        if (requestCode == ExtraKeys.REQUEST_REMARK_MANAGE) {
            if (resultCode == Activity.RESULT_OK) {
                stopRefresh();
                getActivity().setResult(Activity.RESULT_OK);
            }
        }
    }

    /**
     * Binds remark rows the same way as the related-remarks list, without the opportunity label.
     */
    class ServiceHistoryAdapter extends BaseListAdapter<OpportunityRemarkItemBean> {

        public ServiceHistoryAdapter(Context context) {
            super(context, R.layout.xwc_layout_remark_item);
        }

        @Override
        public void onRefresh() {
            // Source 3 here must match the REMARK_SOURCE check in both update callbacks, or every
            // list response would be dropped.
            RemarkController.getInstance().loadRemarkList(opportunityId, 3);
        }

        @Override
        public void onLoadMore() {
            RemarkController.getInstance().loadMoreRemarkList(opportunityId, 3);
        }

        @Override
        public void convert(ViewHolder holder, OpportunityRemarkItemBean t) {
            CircleImageView portrait = holder.getView(R.id.iv_head);
            TextView remarkcontent = holder.getView(R.id.tv_remark_content);
            TextView name = holder.getView(R.id.tv_name);
            TextView time = holder.getView(R.id.tv_time);
            TextView type = holder.getView(R.id.tv_type);
            TextView details = holder.getView(R.id.tv_details);
            RelativeLayout typeRl = holder.getView(R.id.rl_type);
            HorizontalScrollView horizontalScrollView = holder.getView(R.id.sv_photos);
            LinearLayout linearLayout = holder.getView(R.id.ll_photos);

            time.setText(DateUtils.formatTime(activity, t.createTime));
            remarkcontent.setText(t.content);
            name.setText(t.nickname);
            ServiceLocator.getInstance().getImageLoader().displayImage(portrait, t.avatarUrl);

            if (t.type == 0) {
                typeRl.setVisibility(View.GONE);
            } else {
                type.setText(RemarkTypeDict.getName(t.type));
                typeRl.setVisibility(View.VISIBLE);
            }
            // The bean is kept as the tag for itemClickListener.
            if (!TextUtils.isEmpty(t.jumpUrl)) {
                details.setVisibility(View.VISIBLE);
                details.setTag(t);
                details.setOnClickListener(itemClickListener);
            } else {
                details.setVisibility(View.GONE);
            }

            if (holder.getPosition() == getCount() - 1) {
                holder.getView(R.id.line).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            }

            // Recycled rows lose their old thumbnails in both branches before any new ones are
            // added.
            if (t.photoUrl != null && t.photoUrl.size() != 0) {
                int photoNum = t.photoUrl.size();
                linearLayout.removeAllViews();
                horizontalScrollView.setVisibility(View.VISIBLE);
                for (int i = 0; i < photoNum; i++) {
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // Each thumbnail is 100 by 75 dp with a 5 dp gap before every one after the
                    // first, so two photos take 2 × 100 + 5 = 205 dp.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(100), DensityUtil.dp2px(75));
                    if (i != 0)
                        layoutParams.leftMargin = DensityUtil.dp2px(5);

                    // Index first, then photo list, the order in which photoClickListener reads
                    // them back.
                    LinkedList<Object> tagList = new LinkedList<Object>();
                    tagList.add(i);
                    tagList.add(t.getPhotoInfos());

                    imageView.setLayoutParams(layoutParams);
                    imageView.setTag(R.id.xw_data_item, tagList);
                    imageView.setOnClickListener(photoClickListener);


                    ServiceLocator.getInstance().getImageLoader().displayImage(imageView, t.photoUrl.get(i));
                    linearLayout.addView(imageView, layoutParams);
                }
            } else {
                horizontalScrollView.setVisibility(View.GONE);
                linearLayout.removeAllViews();
            }
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OpportunityRemarkItemBean detail = (OpportunityRemarkItemBean) v.getTag();
            // Type 5 opens jumpUrl as a URL; for any other type jumpUrl must be an opportunity id
            // such as "88".
            if (detail.type == 5) {
                ActivityNavigator.openUrl(activity, detail.jumpUrl);
            } else {
                // The loading dialog is closed by the detail success or failure callback, or right
                // here when jumpUrl is not a number and no request is made.
                showLoadingDialog();
                try {
                    OpportunityController.getInstance().getOpportunityDetail(Integer.parseInt(detail.jumpUrl));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    hideLoadingDialog();
                }
            }
        }
    };

    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinkedList<Object> tagList = (LinkedList<Object>) v.getTag(R.id.xw_data_item);

            photoPopup.show((Integer) tagList.get(0), (ArrayList) tagList.get(1));
        }
    };


    private void showRemarkDialog() {
        // The dialog and its listeners are built once; later taps only show it again.
        if (remarkDialog == null) {
            remarkDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(),
                    null, getString(R.string.xwc_my_business_remarks),
                    new InputDialog.InputDialogListener() {
                        @Override
                        public void onConfirm(String content) {
                            // The text is recorded for serviceId with 0 as the second argument.
                            // The dialog closes without waiting for the response, which later
                            // arrives as Service_History_Add.
                            ServiceController.getInstance().addServiceHistory(
                                    ServiceHistoryListFragment.this.serviceId,
                                    0, content);
                            remarkDialog.dismiss();
                        }
                    }
            );
            remarkDialog.setInputType(InputType.TYPE_CLASS_TEXT);
            // Input is limited to 300 characters of plain text.
            remarkDialog.setMaxLength(300);
            // Any dismissal, including the one after confirm, hides the keyboard.
            remarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger.e("ondismiss");
                    KeyboardUtil.hideSoftInput(getActivity(), addButton);
                }
            });

        }
        // The keyboard is requested along with the dialog so the user can type at once.
        KeyboardUtil.showSoftInput(getActivity(), addButton);
        remarkDialog.show();

    }

    @Override
    public void setData(Object obj) {
        // Other objects are ignored. A summary updates the bottom bar at once if the view already
        // exists.
        if (obj instanceof OpportunitySummaryInfoViewData) {
            summaryInfo = (OpportunitySummaryInfoViewData) obj;
            updateBottomLayout();
        }
    }

    /**
     * Hides the bar only when summaryInfo.getIsCurrent() returns 1 and shows it in every other
     * case, including before any summary arrives. It does nothing before views are injected.
     */
    private void updateBottomLayout() {
        if (bottomLayout != null) {
            if (summaryInfo != null && summaryInfo.getIsCurrent() == 1) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
