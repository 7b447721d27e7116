/*
 * Shows a pull-to-refresh list of people to recommend for one recruitment position, and records a
 * recommendation when a row's recommend button is tapped. onCreate reads serviceId and positionId.
 * onCreateContentView then builds the views, picks one of two adapters by type and prepares a
 * confirmation dialog. The adapters ask ResourceController for pages, and each result comes back
 * through updateViewWithSuccessData or updateViewWithFailData. A recommend tap first runs a check.
 * If the check reports isAvailable, the confirmation dialog decides; otherwise the add is sent
 * directly. On success the row is marked as recommended in place.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.Gender;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.protocolbean.myresource.MyResourceQueryBean;
import com.xw.customer.protocolbean.myresource.MyResumeResourceListItem;
import com.xw.customer.protocolbean.myresource.match.ResourceMatchRecruitmentItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.data.CheckResponse;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * Acts as the click listener for the add-resource and award buttons; row clicks use the two
 * listener fields further down instead.
 */
public class RecruitmentRecommendFragment extends BaseViewFragment implements View.OnClickListener {

    protected RelativeLayout mRlAdd, mRlChangeCity;
    protected View mBtnAdd;
    protected View mBtnAward;
    protected TextView mFilter;
    protected PullToRefreshLayout mPtrLayout;
    protected Bundle mBundle;

    /**
     * serviceId goes into the recommendation check, while positionId is used for the match queries
     * and for the add request.
     */
    protected int serviceId;
    protected int positionId;

    /**
     * Only the position id is set on this query, and its JSON is what the resume adapter sends on
     * refresh and load more.
     */
    protected MyResourceQueryBean mQueryBean = new MyResourceQueryBean();
    protected MatchRecruitmentAdapter mMatchRecruitmenAdapter;
    /**
     * Holds the row most recently tapped by either row listener; the dialog and the check/add
     * callbacks read this field rather than anything in the response.
     */
    protected ResourceMatchRecruitmentItemBean mRecruitmentItem;
    protected MyResumeResourceListItem mResumeItem;
    protected ResumeResourceAdapter mResumeResourceAdapter;

    protected int type;    // 类型：0为职位匹配简历的推荐，其他为简历匹配职位的推荐
    private CallDialog mCommonDialog;

    /**
     * Action id given to the title bar's right button and matched in
     * onTitleBarNavigationButtonClick.
     */
    protected static final int TITLEBARINFO = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fragment arguments override the activity bundle only when they carry a non-zero
        // serviceId. For example, an activity serviceId of 5 with argument serviceId 0 keeps 5.
        // Argument serviceId 7 sets 7, and positionId is then also taken from the arguments, even
        // if it is 0 there.
        super.onCreate(savedInstanceState);
        mBundle = this.getActivityParamBundle();
        if (mBundle != null) {
            serviceId = mBundle.getInt("serviceId");
            positionId = mBundle.getInt("recrPositionId");
        }

        Bundle args = this.getArguments();
        if (args != null && args.getInt("serviceId") != 0) {
            serviceId = args.getInt("serviceId");
            positionId = args.getInt("recrPositionId");
        }

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Inflated with no parent; the base fragment is given the returned view.
        View view = inflater.inflate(R.layout.xwc_frag_recommend, null);
        // Order matters: initData uses mPtrLayout found here, and initListen attaches a listener
        // to the dialog that initData creates.
        initView(view);
        initData();
        initListen();

        return view;
    }

    protected void initView(View view) {
        mRlAdd = (RelativeLayout) view.findViewById(R.id.rl_add_resource);
        mBtnAdd = view.findViewById(R.id.xwc_btn_add);
        mBtnAward = view.findViewById(R.id.xwc_btn_award);
        mPtrLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptr_layout);
        mRlChangeCity = (RelativeLayout) view.findViewById(R.id.rl_change_city);
        mFilter = (TextView) view.findViewById(R.id.xwc_btn_filter);

        // Change-city and filter controls from the shared layout are hidden on this screen.
        mRlChangeCity.setVisibility(View.GONE);
        mFilter.setVisibility(View.GONE);
    }

    protected void initData() {
        // Only the type 0 list gets the custom empty layout. The other list shows its empty state
        // through showEmptyView when a first page comes back empty.
        if (type == 0) {                // 职位匹配简历
            mMatchRecruitmenAdapter = new MatchRecruitmentAdapter(getActivity());
            mPtrLayout.setAdapter(mMatchRecruitmenAdapter, true);

            mPtrLayout.setViewEmpty(R.layout.xwc_layout_empty_recommend);
        } else {                        // 简历匹配职位
            mResumeResourceAdapter = new ResumeResourceAdapter(getActivity());
            mPtrLayout.setAdapter(mResumeResourceAdapter, true);
        }
        // positionId is already final here because onCreate runs before the content view is
        // created.
        mQueryBean.setPositionId(positionId);

        // One dialog is created and reused for every recommend tap that passes the check with
        // isAvailable true.
        mCommonDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
        mCommonDialog.setMessage(getString(R.string.xwc_recommend_add_check_hint));
        mCommonDialog.setButtonTexts(getString(R.string.xwc_continue), getString(R.string.xwc_cancel));
    }

    protected void initListen() {
        mBtnAdd.setOnClickListener(this);
        mBtnAward.setOnClickListener(this);
        mCommonDialog.setDialogClickListener(new DialogClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positive sends the add for the stored item of the current type; negative only
                // hides the loading dialog shown when the row was tapped.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        if (type == 0)
                            RecommendController.getInstance().addRecommendation(type, positionId, mRecruitmentItem.mobile);
                        else
                            RecommendController.getInstance().addRecommendation(type, positionId, mResumeItem.getMobile());
                    }
                    break;
                    case DialogInterface.BUTTON_NEGATIVE: {
                        hideLoadingDialog();
                    }
                    break;
                }

            }
        });
    }

    @Override
    public final TitleBar2 onCreateTitleBar() {
        // final, so subclasses keep the same title and search action.
        TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        tb.setTitle(R.string.xwc_find_shop_details_recommend);
        tb.rightAction = new TitleBarAction(TITLEBARINFO);
        tb.rightAction.iconResId = R.drawable.xwc_title_search;
        return tb;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int direction) {
        if (direction == TITLEBARINFO) {
            // Opens the search screen with the activity bundle, so the search fragment receives
            // the same serviceId and recrPositionId keys.
            ResourceController.getInstance().openSearch(this, SearchRecruitmentRecommendFragment.class.getName(), getString(R.string.xwc_search_recommend_recruitment_hint), mBundle, ExtraKeys.SEARCH);
            return true;
        } else {
            return super.onTitleBarNavigationButtonClick(v, direction);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registers for the four action types that the update methods below dispatch on; other
        // actions from these controllers are not routed here.
        super.registerControllerAction(RecommendController.getInstance(), ActionType.Recommend_Recruitment_Add, ActionType.Recommend_Recruitment_Check);
        super.registerControllerAction(ResourceController.getInstance(), ActionType.Resource_Match_Recruitment, ActionType.MyResumeResource_List);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        // Requests the first page once the view exists, using the adapter that initData chose.
        mPtrLayout.refresh();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateViewWithSuccessData(RequestAction actionName, com.xw.fwcore.interfaces.ActionType subActionType, ResponseData data, final Bundle bundle) {
        if (ActionType.Resource_Match_Recruitment.equals(subActionType)) {
            // Every branch compares the request's TYPE from the bundle with this fragment's type.
            // Responses for requests made with another type are dropped, even when they share the
            // same controller action.
            if (type == bundle.getInt(BundleKeys.TYPE)) {
                showNormalView();
                mMatchRecruitmenAdapter.setData(data);
            }
        } else if (ActionType.Recommend_Recruitment_Check.equals(subActionType)) {
            if (type == bundle.getInt(BundleKeys.TYPE)) {
                // The loading dialog stays up across this step and is hidden only by the add
                // response or by the dialog's negative button.
                if (((CheckResponse) data).isAvailable())
                    mCommonDialog.show();
                else if (type == 0)
                    RecommendController.getInstance().addRecommendation(type, positionId, mRecruitmentItem.mobile);
                else
                    RecommendController.getInstance().addRecommendation(type, positionId, mResumeItem.getMobile());
            }
        } else if (ActionType.Recommend_Recruitment_Add.equals(subActionType)) {
            if (type == bundle.getInt(BundleKeys.TYPE)) {
                // Clears the loading dialog from the recommend tap, then confirms success with a
                // toast.
                hideLoadingDialog();
                ToastManager.getInstance().show(getResources().getString(R.string.xwc_my_resource_recommend_success));
                if (type == 0) {
                    // Updates the stored item in place and redraws, so the row switches to its
                    // recommended label without a reload.
                    mRecruitmentItem.hasRecommendation = true;
                    mMatchRecruitmenAdapter.notifyDataSetChanged();
                } else {
                    mResumeItem.setHasRecommendation(true);
                    mResumeResourceAdapter.notifyDataSetChanged();
                }
            }
        } else if (ActionType.MyResumeResource_List.equals(subActionType)) {
            // The instanceof test guards the casts below; other response shapes leave the view
            // untouched.
            if (type == bundle.getInt(BundleKeys.TYPE) && (data instanceof ListResponseData)) {
                // An empty first page shows the empty view, but the adapter still receives the data.
                if (((ListResponseData) data).getList().size() == 0 && ((ListResponseData) data).isFirstPage()) {
                    showEmptyView();
                } else {
                    showNormalView();
                }
                // Hidden on both success and failure of this list, so the add-resource bar is not
                // shown while it is in use.
                mRlAdd.setVisibility(View.GONE);
                mResumeResourceAdapter.setData(data);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction actionName, com.xw.fwcore.interfaces.ActionType subActionType, ErrorInfo error, final Bundle bundle) {
        // List failures replace the content with the error view and pass the error to the adapter
        // so paging can react. Check and add failures only end the loading dialog and toast.
        if (ActionType.Resource_Match_Recruitment.equals(subActionType)) {
            if (type == bundle.getInt(BundleKeys.TYPE)) {
                showErrorView(error);
                mMatchRecruitmenAdapter.setError(error);
            }
        } else if (ActionType.Recommend_Recruitment_Check.equals(subActionType)) {
            if (type == bundle.getInt(BundleKeys.TYPE)) {
                hideLoadingDialog();
                showToast(error);
            }
        } else if (ActionType.Recommend_Recruitment_Add.equals(subActionType)) {
            if (type == bundle.getInt(BundleKeys.TYPE)) {
                hideLoadingDialog();
                showToast(error);
            }
        } else if (ActionType.MyResumeResource_List.equals(subActionType)) {
            if (type == bundle.getInt(BundleKeys.TYPE)) {
                showErrorView(error);
                mRlAdd.setVisibility(View.GONE);
                mResumeResourceAdapter.setError(error);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null check lets this be called before the content view exists without failing.
     */
    protected void pullToRefreshLayout() {
        if (mPtrLayout != null) {
            mPtrLayout.refresh();
        }
    }

    /**
     * Adapter for a type other than 0, listing the user's resume resources. Refresh and load more
     * send the same query JSON and "0" argument; they differ only in the controller method called.
     */
    class ResumeResourceAdapter extends BaseListAdapter<MyResumeResourceListItem> {

        public ResumeResourceAdapter(Context context) {
            super(context, R.layout.xwc_layout_recruitment_item);
        }

        @Override
        public void onRefresh() {
            ResourceController.getInstance().requestRefreshList(mQueryBean.toJsonObject(), "0", type);
        }

        @Override
        public void onLoadMore() {
            ResourceController.getInstance().requestList(mQueryBean.toJsonObject(), "0", type);
        }

        @Override
        public void convert(ViewHolder holder, MyResumeResourceListItem item) {
            CircleImageView avatar = (CircleImageView) holder.getView(R.id.mIVAvatar);
            TextView mTVName = (TextView) holder.getView(R.id.mTVName);
            TextView mTVGenderAge = (TextView) holder.getView(R.id.mTVGenderAge);
            TextView mTVMobile = (TextView) holder.getView(R.id.mTVMobile);
            TextView mTVRecommend1 = (TextView) holder.getView(R.id.tv_recommend1);
            TextView mTVRecommend2 = (TextView) holder.getView(R.id.tv_recommend2);

            // Age is shown as plain text; the gender shows as an icon and background on the same
            // view.
            mTVGenderAge.setText("" + item.getAge());
            // Stays 0 when the gender matches neither value, which sets no left drawable in the
            // call below.
            int mipmapId = 0;
            if (Gender.Male.getValue() == item.getGender()) {
                mipmapId = R.drawable.xwc_ic_gender_male_white;
                mTVGenderAge.setBackgroundResource(R.drawable.xwc_sl_gendar_male);
            } else if (Gender.Female.getValue() == item.getGender()) {
                mipmapId = R.drawable.xwc_ic_gender_female_white;
                mTVGenderAge.setBackgroundResource(R.drawable.xwc_sl_gendar_female);
            }
            mTVGenderAge.setCompoundDrawablesWithIntrinsicBounds(mipmapId, 0, 0, 0);
            mTVName.setText(item.getRealName());
            mTVMobile.setText(item.getMobile());
            // A missing photo passes an empty URL along with the default avatar resource.
            ServiceLocator.getInstance().getImageLoader().displayImage(avatar
                    , item.getPhoto() != null ? item.getPhoto().getUrl() : ""
                    , R.drawable.xw_ic_avatar_default);

            // Hides the divider under the last row only. With 5 items, getCount() - 1 is 4, so the
            // row at position 4 has no line.
            if (holder.getPosition() == this.getCount() - 1) {
                holder.getView(R.id.xwc_line).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.xwc_line).setVisibility(View.VISIBLE);
            }

            // tv_recommend1 is the tappable action, and tv_recommend2 marks an already recommended
            // person. INVISIBLE rather than GONE keeps both in the same spot.
            if (!item.isHasRecommendation()) {
                mTVRecommend1.setVisibility(View.VISIBLE);
                mTVRecommend2.setVisibility(View.INVISIBLE);
            } else {
                mTVRecommend1.setVisibility(View.INVISIBLE);
                mTVRecommend2.setVisibility(View.VISIBLE);
            }

            // The item is stored on the views under R.id.xw_data_item so the shared listeners can
            // tell which row was tapped.
            mTVRecommend1.setTag(R.id.xw_data_item, item);
            mTVRecommend1.setOnClickListener(mOnClickRecommendListener);

            holder.getConvertView().setTag(R.id.xw_data_item, item);
            holder.getConvertView().setOnClickListener(mOnClickDetailsListener);
        }
    }

    /**
     * Adapter for type 0, listing people matched to positionId under the recruitment plugin type;
     * refresh reloads and load more appends through separate controller calls.
     */
    class MatchRecruitmentAdapter extends BaseListAdapter<ResourceMatchRecruitmentItemBean> {

        public MatchRecruitmentAdapter(Context context) {
            super(context, R.layout.xwc_layout_recruitment_item);
        }

        @Override
        public void onRefresh() {
            ResourceController.getInstance().loadMatchRecruitment(positionId, type, PluginType.Recruitment.getValue(), null);
        }

        @Override
        public void onLoadMore() {
            ResourceController.getInstance().loadMoreMatchRecruitment(positionId, type, PluginType.Recruitment.getValue(), null);
        }

        @Override
        public void convert(ViewHolder holder, ResourceMatchRecruitmentItemBean item) {
            CircleImageView avatar = (CircleImageView) holder.getView(R.id.mIVAvatar);
            TextView mTVName = (TextView) holder.getView(R.id.mTVName);
            TextView mTVGenderAge = (TextView) holder.getView(R.id.mTVGenderAge);
            TextView mTVMobile = (TextView) holder.getView(R.id.mTVMobile);
            TextView mTVRecommend1 = (TextView) holder.getView(R.id.tv_recommend1);
            TextView mTVRecommend2 = (TextView) holder.getView(R.id.tv_recommend2);

            mTVGenderAge.setText("" + item.age);
            int mipmapId = 0;
            // gender is unboxed here to compare with the Gender byte values, like the resume
            // adapter's int comparison.
            if (Gender.Male.getValue() == item.gender.byteValue()) {
                mipmapId = R.drawable.xwc_ic_gender_male_white;
                mTVGenderAge.setBackgroundResource(R.drawable.xwc_sl_gendar_male);
            } else if (Gender.Female.getValue() == item.gender.byteValue()) {
                mipmapId = R.drawable.xwc_ic_gender_female_white;
                mTVGenderAge.setBackgroundResource(R.drawable.xwc_sl_gendar_female);
            }
            mTVGenderAge.setCompoundDrawablesWithIntrinsicBounds(mipmapId, 0, 0, 0);
            mTVName.setText(item.realName);
            mTVMobile.setText(item.mobile);
            ServiceLocator.getInstance().getImageLoader().displayImage(avatar
                    , item.photo != null ? item.photo.getUrl() : ""
                    , R.drawable.xw_ic_avatar_default);

            if (holder.getPosition() == this.getCount() - 1) {
                holder.getView(R.id.xwc_line).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.xwc_line).setVisibility(View.VISIBLE);
            }

            if (!item.hasRecommendation) {
                mTVRecommend1.setVisibility(View.VISIBLE);
                mTVRecommend2.setVisibility(View.INVISIBLE);
            } else {
                mTVRecommend1.setVisibility(View.INVISIBLE);
                mTVRecommend2.setVisibility(View.VISIBLE);
            }

            mTVRecommend1.setTag(R.id.xw_data_item, item);
            mTVRecommend1.setOnClickListener(mOnClickRecommendListener);

            holder.getConvertView().setTag(R.id.xw_data_item, item);
            holder.getConvertView().setOnClickListener(mOnClickDetailsListener);
        }
    }

    /**
     * Shows the loading dialog before any request, then stores the tapped item by its class and
     * checks it by mobile number. A tag of any other class leaves the dialog showing without
     * sending a request.
     */
    private View.OnClickListener mOnClickRecommendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoadingDialog();
            if (v.getTag(R.id.xw_data_item) instanceof ResourceMatchRecruitmentItemBean) {
                mRecruitmentItem = (ResourceMatchRecruitmentItemBean) v.getTag(R.id.xw_data_item);
                RecommendController.getInstance().checkRecommendRecruitment(type, serviceId, mRecruitmentItem.mobile);
            } else if (v.getTag(R.id.xw_data_item) instanceof MyResumeResourceListItem) {
                mResumeItem = (MyResumeResourceListItem) v.getTag(R.id.xw_data_item);
                RecommendController.getInstance().checkRecommendRecruitment(type, serviceId, mResumeItem.getMobile());
            }
        }
    };

    /**
     * Opens the detail screen keyed by the row's mobile number; it also overwrites the stored item
     * used by later recommend callbacks.
     */
    private View.OnClickListener mOnClickDetailsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag(R.id.xw_data_item) instanceof ResourceMatchRecruitmentItemBean) {
                mRecruitmentItem = (ResourceMatchRecruitmentItemBean) v.getTag(R.id.xw_data_item);
                ResourceController.getInstance().openDetail(RecruitmentRecommendFragment.this, mRecruitmentItem.mobile);
            } else if (v.getTag(R.id.xw_data_item) instanceof MyResumeResourceListItem) {
                mResumeItem = (MyResumeResourceListItem) v.getTag(R.id.xw_data_item);
                ResourceController.getInstance().openDetail(RecruitmentRecommendFragment.this, mResumeItem.getMobile());
            }
        }
    };

    @Override
    public void onClick(View v) {

        // Compared by identity with the views found in initView; other clicks routed here do
        // nothing.
        if (v == mBtnAdd) {
            ResourceController.getInstance().openAddResource(getActivity());
        } else if (v == mBtnAward) {
            ActivityNavigator.gotoAward(getActivity());
        }
    }
}
