/*
 * Shows the user's resume resources in a pull-to-refresh list, and dials a resume's mobile number
 * when its row is tapped. The inner adapter's refresh and load-more callbacks send requests to
 * ResourceController with the query bean, the paging cursor and this fragment's type. Results come
 * back through the success and failure callbacks. These act only when the action matches and the
 * bundle's type equals this fragment's type. The list loads once the view is complete, and again
 * when a refresh result returns OK.
 */
package com.xw.customer.view.myresource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.image.loader.ImageResizer;
import com.xw.base.util.Logger;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.Gender;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.protocolbean.myresource.MyResumeResourceListItem;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

public class ResumeListFragment extends BaseMyResourceListFragment implements AdapterView.OnItemClickListener{

    @Override
    protected void onRegisterControllerActions() {
        // Without this registration, the controller's list results would never reach the success
        // and failure callbacks below.
        registerControllerAction(ResourceController.getInstance(), ActionType.MyResumeResource_List);
    }
    protected PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Set in initData. The adapter and the search hint string both read it, so
     * gotoSearchMyResourceFragment assumes the content view was already created.
     */
    protected FragmentActivity mAdvantageActivity;
    private ResumeListAdapter mAdapter;
    /**
     * Paging cursor sent with both refresh and load-more requests. It starts at "0" and this class
     * never reassigns it.
     */
    private String cursor = "0";//游标
    protected View mParentView;

    public static ResumeListFragment newInstance() {
        ResumeListFragment fragment = new ResumeListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.xwc_layout_pull_to_refresh, null);
        // initView must run first, because initData dereferences the pull-to-refresh layout that
        // initView looks up.
        initView();
        initData();
        initListener();
        return mParentView;
    }

    private void initView(){
        mPullToRefreshLayout = (PullToRefreshLayout) mParentView.findViewById(R.id.lv_my_service);
        mPullToRefreshLayout.setBackgroundColor(getResources().getColor(R.color.xwc_color_gray));
    }

    private void initData(){
        mPullToRefreshLayout.setOnItemClickListener(this);
        mAdvantageActivity = getActivity();
        mAdapter = new ResumeListAdapter(mAdvantageActivity);
        // 设置无数据时界面
        this.mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        // 设置错误时界面
        this.mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        mPullToRefreshLayout.setAdapter(mAdapter, true);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header,null);
        // With a header row added, list positions no longer equal item indexes, which is why
        // onItemClick works from the row id instead of the position.
        mPullToRefreshLayout.getListView().addHeaderView(headView);
    }


    private void initListener(){

    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceStat, Object createParams) {
        super.onViewCreatedComplete(view, savedInstanceStat, createParams);
        pullToRefreshLayout();
    }

    @Override
    public void gotoFilterFragment() {
    }

    @Override
    protected void pullToRefreshLayout() {
        // Guards against the layout not existing yet, since this is also reached from
        // onActivityResult and from subclasses' setKey.
        if (this.mPullToRefreshLayout != null) this.mPullToRefreshLayout.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error("resume list fragment onCreate");
    }

    @Override
    public void gotoSearchMyResourceFragment() {
        ResourceController.getInstance().openSearch(this,
                SearchResumeListFragment.class.getName(),
                mAdvantageActivity.getString(R.string.xwc_search_recommend_recruitment_hint),
                1, 3, ExtraKeys.SEARCH_REQUEST);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ResponseData responseData, Bundle bundle) {
        // Responses whose bundle TYPE differs from this fragment's type are ignored, so each list
        // shows only data requested for its own type.
        if (ActionType.MyResumeResource_List.matches(action)
                && type == bundle.getInt(BundleKeys.TYPE)) {
            // A response that is not list data is ignored, and the current view stays as it was.
            if (responseData instanceof ListResponseData) {
                mAdapter.setData((ListResponseData) responseData);
                showNormalView();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo errorInfo, Bundle bundle) {
        if (ActionType.MyResumeResource_List.equals(action)
                && type == bundle.getInt(BundleKeys.TYPE)) {
            showErrorView(errorInfo);
            mAdapter.setError(errorInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows report a negative id and are skipped, and for other rows the id is used as
        // the adapter index. Any exception from the lookup or the dial is only logged, so a click
        // cannot crash the fragment.
        if(id >= 0){
            try {
                ResourceController.getInstance().callMobile(this,
                        mAdapter.getItem((int) id).getMobile());
            }catch (Exception e){
                Logger.logException(e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a REFRESH_RESULT that returns RESULT_OK reloads the list. Other results are left to
        // the base class.
        if (requestCode == ExtraKeys.REFRESH_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                pullToRefreshLayout();
            }
        }
    }

    /**
     * Binds resume items to rows and forwards the list's paging callbacks to ResourceController,
     * reading the query bean, cursor and type from the outer fragment.
     */
    class ResumeListAdapter extends BaseListAdapter<MyResumeResourceListItem> {
        public ResumeListAdapter(Context context) {
            super(context, R.layout.xwc_layout_my_resume_resource_item);
        }

        @Override
        public void onLoadMore() {
            // Load-more and refresh send the same query JSON, cursor and type. They differ only in
            // which controller request they call.
            ResourceController.getInstance().requestList(mQueryBean.toJsonObject(), cursor, type);
        }

        @Override
        public void onRefresh() {
            ResourceController.getInstance().requestRefreshList(mQueryBean.toJsonObject(),cursor, type);
        }

        @Override
        public void convert(ViewHolder helper, MyResumeResourceListItem resumeResourceData) {
            helper.setText(R.id.mTVName,resumeResourceData.getRealName());
            CircleImageView mIvAvatar = (CircleImageView) helper.getView(R.id.mIVAvatar);
            // With no photo or an empty URL, the default head image is set directly. Otherwise the
            // loader shows it as the placeholder while fetching.
            if (resumeResourceData.getPhoto() != null &&
                    !TextUtils.isEmpty(resumeResourceData.getPhoto().getUrl())) {
                ImageResizer.getInstance()
                        .displayImage(mIvAvatar,
                                resumeResourceData.getPhoto().getUrl(),
                                R.drawable.xwc_ic_head);
            } else {
                mIvAvatar.setImageResource(R.drawable.xwc_ic_head);
            }

            // Zero means no left icon, so a gender that is neither male nor female clears the icon
            // through the call below.
            int genderResId = 0;
            TextView mTVGenderAge = (TextView) helper.getView(R.id.mTVGenderAge);
            // Concatenating with an empty string hands setText a String, so the age is never taken
            // for a resource id.
            mTVGenderAge.setText("" + resumeResourceData.getAge());
            if (Gender.Male.getValue() == resumeResourceData.getGender()) {
                genderResId = R.drawable.xwc_ic_gender_male_white;
                mTVGenderAge.setBackgroundResource(R.drawable.xwc_sl_gendar_male);
            } else if (Gender.Female.getValue() == resumeResourceData.getGender()) {
                genderResId = R.drawable.xwc_ic_gender_female_white;
                mTVGenderAge.setBackgroundResource(R.drawable.xwc_sl_gendar_female);
            }
            mTVGenderAge.setCompoundDrawablesWithIntrinsicBounds(genderResId, 0, 0, 0);

            helper.setText(R.id.mTVMobile,
                    TextUtils.isEmpty(resumeResourceData.getMobile()) ? "" : resumeResourceData.getMobile());

            // Rows are reused, so the divider is made visible again on every row except the last.
            if(helper.getPosition() == getCount()-1){
                helper.getView(R.id.xwc_line).setVisibility(View.INVISIBLE);
            }else {
                helper.getView(R.id.xwc_line).setVisibility(View.VISIBLE);
            }
        }
    }
}
