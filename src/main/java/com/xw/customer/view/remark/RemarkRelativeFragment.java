/*
 * Shows a pull-to-refresh list of remarks related to one opportunity, taking the opportunity id
 * and tab position from the hosting activity's intent bundle. Once the view exists the list is
 * refreshed. The adapter's refresh and load-more hooks ask RemarkController for pages keyed by
 * that id, and the list response comes back through the registered action to fill the adapter or
 * show the error view. Each row marks whether the remark belongs to the current opportunity and
 * shows its type tag, an optional details link and a strip of photo thumbnails. Tapping details
 * either opens a URL or requests opportunity details behind a loading dialog, and tapping a
 * thumbnail opens a full-screen slide popup at that photo.
 */
package com.xw.customer.view.remark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.DensityUtil;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.RemarkTypeDict;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.RemarkController;
import com.xw.customer.protocolbean.opportunity.OpportunityRemarkItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.LinkedList;

public class RemarkRelativeFragment extends BaseViewFragment{

    @ViewInject(id = R.id.xwc_ptrl_list)
    private PullToRefreshLayout refreshLayout;

    @ViewInject(id = R.id.mLLBottom)
    private LinearLayout bottomLayout;

    @ViewInject(id = R.id.xwc_header_sperate)
    private View headerSeparator;

    private RemarkAdapter adapter;

    /**
     * Opportunity whose related remarks are listed. It is passed to every refresh and load-more
     * request and compared against each item's id to label rows, and it stays 0 if the activity
     * intent has no bundle extra.
     */
    private int opportunityId;

    /**
     * Created once per content view in initPopup and shared by every thumbnail click.
     */
    private FullScreenSlideNetworkPopupWindow photoPopup;

    /**
     * Set in initViews; the adapter, the popup and date formatting all use it, so it is null until
     * the content view is built.
     */
    protected Activity activity = null;

    private int tabPosition = 0;

    private boolean showSeparator = false;

    /**
     * Packs the id and tab position into the fragment arguments under the keys shown here.
     */
    public static RemarkRelativeFragment newInstance(int opportunityId, int tabPosition) {
        RemarkRelativeFragment fragment = new RemarkRelativeFragment();
        Bundle args = new Bundle();
        args.putInt(BundleKeys.EXTRA_OPPORTUNITY_ID, opportunityId);
        args.putInt("recommend_tab_position", tabPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The values used at runtime come from the hosting activity's intent, under the nested
        // ExtraKeys.BUNDLE bundle. When the intent or that bundle is missing, both fields keep
        // their default of 0.
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                opportunityId = bundle.getInt(BundleKeys.OPPORTUNITY_ID);
                tabPosition = bundle.getInt("recommend_tab_position");
            }
        }

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initViews sets activity and injects the annotated fields, and
        // initPopup needs that activity.
        View content = inflater.inflate(R.layout.xwc_frag_remark_list, null);
        initViews(content);
        initPopup();
        setupListeners();
        return content;
    }

    private void initViews(View content) {
        activity = getActivity();
        // Fills the @ViewInject fields from content; every view call below depends on this having
        // run first.
        ViewInjector.inject(this, content);

        adapter = new RemarkAdapter(activity);
        refreshLayout.setViewEmpty(R.layout.xwc_layout_datanull_remark);
        refreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        refreshLayout.setAdapter(adapter, true);

        // The shared remark-list layout has a bottom action bar that this screen never shows.
        bottomLayout.setVisibility(View.GONE);

        headerSeparator.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
    }

    private void initPopup() {
        photoPopup = new FullScreenSlideNetworkPopupWindow(activity);
    }

    private void setupListeners() {
    }

    @Override
    public void onViewCreatedComplete(View savedInstanceState, Bundle viewCreatedState, Object extraInfo) {
        // Starts the first load as soon as the view is ready.
        stopRefresh();
    }

    /**
     * Despite its name this triggers a refresh of the list. The null check covers calls made
     * before initViews has injected refreshLayout.
     */
    public void stopRefresh() {
        if (null != refreshLayout) {
            refreshLayout.refresh();
        }
    }


    @Override
    protected void onRegisterControllerActions() {
        // Only these two actions reach the update callbacks below; the detail action exists to
        // close the loading dialog raised in itemClickListener.
        super.registerControllerAction(RemarkController.getInstance(), ActionType.Opp_Remark_AppRelated_list);
        super.registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Detail_Info);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction reqAction, com.xw.fwcore.interfaces.ActionType action, ResponseData resultData, Bundle extraInfo) {
        if (ActionType.Opp_Remark_AppRelated_list.matches(action)) {
            showNormalView();
            // The list result is cast to ListResponseData and handed to the adapter.
            adapter.setData((ListResponseData) resultData);
        } else if (ActionType.Opportunity_Detail_Info.matches(action)) {
            // Only the loading dialog is closed here; the detail data itself is not used by this
            // fragment.
            hideLoadingDialog();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction reqAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo error, Bundle extraInfo) {
        if (ActionType.Opp_Remark_AppRelated_list.matches(action)) {
            // A failed list load replaces the list with the error layout set in initViews.
            showErrorView(error);
        } else if (ActionType.Opportunity_Detail_Info.matches(action)) {
            hideLoadingDialog();
        }
    }



    /**
     * Binds OpportunityRemarkItemBean rows and supplies the paging hooks that call
     * RemarkController.
     */
    class RemarkAdapter extends BaseListAdapter<OpportunityRemarkItemBean> {

        public RemarkAdapter(Context context) {
            super(context, R.layout.xwc_layout_remark_item);
        }

        @Override
        public void onRefresh() {
            RemarkController.getInstance().refreshRelatedRemarks(opportunityId);
        }

        @Override
        public void onLoadMore() {
            RemarkController.getInstance().loadMoreRelatedRemarks(opportunityId);
        }

        @Override
        public void convert(ViewHolder holder, OpportunityRemarkItemBean t) {

            CircleImageView portrait = holder.getView(R.id.iv_head);
            TextView remarkcontent = holder.getView(R.id.tv_remark_content);
            TextView name = holder.getView(R.id.tv_name);
            TextView time = holder.getView(R.id.tv_time);
            TextView type = holder.getView(R.id.tv_type);
            TextView details = holder.getView(R.id.tv_details);
            TextView mark= holder.getView(R.id.tv_info_count);
            RelativeLayout typeRl = holder.getView(R.id.rl_type);
            HorizontalScrollView horizontalScrollView = holder.getView(R.id.sv_photos);
            LinearLayout linearLayout = holder.getView(R.id.ll_photos);

            mark.setVisibility(View.VISIBLE);
            // Remarks from this fragment's opportunity get a fixed label. Others show a second
            // label followed by their own id, so an item with id 42 on a screen for id 7 shows
            // that label plus 42.
            if (RemarkRelativeFragment.this.opportunityId == t.opportunityId){
                mark.setText(getString(R.string.xwc_business_map_current_info));
            }else {
                mark.setText(getString(R.string.xwc_my_publish_identify_code) + t.opportunityId);
            }
            time.setText(DateUtils.formatTime(activity, t.createTime));
            remarkcontent.setText(t.content);
            name.setText(t.nickname);
            ServiceLocator.getInstance().getImageLoader().displayImage(portrait, t.avatarUrl);

            // Type 0 means no type tag; any other value is looked up in RemarkTypeDict.
            if (t.type == 0){
                typeRl.setVisibility(View.GONE);
            }else {
                type.setText(RemarkTypeDict.getName(t.type));
                typeRl.setVisibility(View.VISIBLE);
            }
            // The item itself is stored as the tag so the shared itemClickListener can read its
            // type and jumpUrl.
            if (!TextUtils.isEmpty(t.jumpUrl)) {
                details.setVisibility(View.VISIBLE);
                details.setTag(t);
                details.setOnClickListener(itemClickListener);
            } else {
                details.setVisibility(View.GONE);
            }

            // The divider under the last row is made invisible but keeps its space.
            if (holder.getPosition() == getCount() - 1) {
                holder.getView(R.id.line).setVisibility(View.INVISIBLE);
            }else{
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            }


            // Row views are reused, so the thumbnail strip is emptied before it is rebuilt and
            // also in the no-photo branch; otherwise thumbnails from an earlier item would remain.
            if (t.photoUrl != null && t.photoUrl.size()!= 0){
                int photoNum = t.photoUrl.size();
                linearLayout.removeAllViews();
                horizontalScrollView.setVisibility(View.VISIBLE);
                for(int i = 0; i < photoNum; i++){
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // Each thumbnail is 100 by 75 dp with a 5 dp gap before all but the first, so
                    // three photos span 3 × 100 + 2 × 5 = 310 dp inside the horizontal scroll
                    // view.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(100),DensityUtil.dp2px(75));
                    if(i!=0)
                        layoutParams.leftMargin=DensityUtil.dp2px(5);

                    // The tag holds the thumbnail's index and the item's full photo list, which
                    // photoClickListener unpacks in that order.
                    LinkedList<Object> tagList = new LinkedList<Object>();
                    tagList.add(i);
                    tagList.add(t.getPhotoInfos());

                    imageView.setLayoutParams(layoutParams);
                    imageView.setTag(R.id.xw_data_item, tagList);
                    imageView.setOnClickListener(photoClickListener);


                    ServiceLocator.getInstance().getImageLoader().displayImage(imageView, t.photoUrl.get(i));
                    linearLayout.addView(imageView,layoutParams);
                }
            }else{
                horizontalScrollView.setVisibility(View.GONE);
                linearLayout.removeAllViews();
            }
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OpportunityRemarkItemBean detail = (OpportunityRemarkItemBean) v.getTag();
            // Type 5 treats jumpUrl as a web address. Every other type treats it as a numeric
            // opportunity id, so "123" requests details for opportunity 123.
            if (detail.type == 5) {
                ActivityNavigator.openUrl(activity, detail.jumpUrl);
            } else {
                // The dialog is closed by either update callback for the detail action. If parsing
                // fails no request is sent, so it is closed here instead.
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

    /**
     * Opens the full-screen popup at the tapped thumbnail, using the index and photo list stored
     * by convert.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinkedList<Object> tagList = (LinkedList<Object>) v.getTag(R.id.xw_data_item);

            photoPopup.show((Integer)tagList.get(0), (ArrayList) tagList.get(1));
        }
    };
}
