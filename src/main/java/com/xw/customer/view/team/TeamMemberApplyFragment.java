/*
 * Shows a team's pending join requests and lets the viewer accept or reject each one. onCreate
 * reads the team creator id from the launching intent. The list is requested from TeamController
 * when the view is ready and again on first load or pull-to-refresh, and results come back through
 * the registered Team_MemberList and Team_AcceptJoin actions. The inner adapter binds each
 * MemberItemBean to a row and sends accept or reject through handleJoinApply, showing a loading
 * dialog that the result callbacks hide. Tapping a row opens that member's detail screen, passing
 * the creator id.
 */
package com.xw.customer.view.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.TeamController;
import com.xw.customer.protocolbean.team.MemberItemBean;
import com.xw.customer.util.LevelDrawables;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.team.MemberListViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 申请合作列表
 */
public class TeamMemberApplyFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    /**
     * Filled by ViewInjector in initViews, so it is null until onCreateContentView has run.
     */
    @ViewInject(id = R.id.listview)
    private PullToRefreshLayout listView;

    /**
     * Cached in initViews and used as the adapter's context, so initViews must run before
     * initAdapter.
     */
    private Activity activity = null;

    private TeamMemberApplyAdapter adapter = null;
    /**
     * Set in onCreate from the "team_creatorid" bundle entry; stays 0 when the intent or bundle is
     * missing. It is passed on unchanged to the member detail screen.
     */
    private int teamCreatorId;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_business_team_members_apply_list, null);
        // Order matters: views are injected first because initAdapter and setListeners both use
        // listView.
        initViews(view);
        initAdapter();
        setListeners();
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.xwc_team_member_apply_title);

        // onCreate runs before onCreateContentView, so teamCreatorId is already set by the time
        // any row can be clicked.
        Intent intent = getActivityIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (null != bundle) {
                teamCreatorId = bundle.getInt("team_creatorid");
            }
        }
    }

    /**
     * 设置标题栏
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(this.getActivity());
        titleBar.setTitle(getTitle());
        return titleBar;
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        listView.setOnItemClickListener(this);
    }

    /**
     * 视图创建完成后加载申请列表
     */
    @Override
    public void onViewCreatedComplete(View mainContainerView, Bundle savedInstanceState, Object loadingLayoutObj) {
        // The request is asynchronous; the list arrives later in updateViewWithSuccessData or
        // updateViewWithFailData.
        TeamController.getInstance().loadApplyMembers(0);
    }

    /**
     * 初始化组件
     */
    private void initViews(View rootView) {
        ViewInjector.inject(this, rootView);
        activity = this.getActivity();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        adapter = new TeamMemberApplyAdapter(activity, R.layout.xwc_layout_team_members_apply_list_item);
        listView.setAdapter(adapter, true);
    }

    //注册监听的事件
    @Override
    protected void onRegisterControllerActions() {
        // Only these two action types reach the update callbacks below.
        super.registerControllerAction(TeamController.getInstance(),
                ActionType.Team_MemberList,
                ActionType.Team_AcceptJoin);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction
                                                  actionName, com.xw.fwcore.interfaces.ActionType actionType, ResponseData viewData, Bundle act) {

        // A loaded list is handed to the adapter and the screen switches to the normal view.
        if (ActionType.Team_MemberList.equals(actionType)) {
            if (!act.getBoolean("memberlist_status")) {
            }
            adapter.setData((MemberListViewData) viewData);
            showNormalView();
        } else if (ActionType.Team_AcceptJoin.equals(actionType)) {
            // Closes the loading dialog opened by the accept or reject button in the adapter row.
            super.hideLoadingDialog();
            refreshView();
            // Any successful accept or reject marks the activity result with RESULT_TEAM_MEMBER_CHANGED.
            getActivity().setResult(RequestCodes.RESULT_TEAM_MEMBER_CHANGED);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction
                                               actionName, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle act) {

        // A failed list load replaces the content with the error view; any other failure (accept
        // or reject) only closes the loading dialog and shows a toast.
        if (ActionType.Team_MemberList.equals(actionType)) {
            showErrorView(errorInfo);
        } else {
            super.hideLoadingDialog();
            showToast(errorInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The clicked position is reduced by one before the adapter lookup, so a tap at position 1
        // reads item 0.
        MemberItemBean b = adapter.getItem(position - 1);
        TeamController.getInstance().openMemberDetails(this, teamCreatorId, b.getUserId(), true);
    }


    /**
     * 群成员显示adapter
     */
    class TeamMemberApplyAdapter extends BaseListAdapter<MemberItemBean> {

        /**
         * Binds MemberItemBean rows and issues the load and accept/reject requests; results reach
         * the enclosing fragment's update callbacks.
         */
        public TeamMemberApplyAdapter(Context context, int itemLayoutResId) {
            super(context, itemLayoutResId);
        }

        @Override
        public void onFirstLoad() {
            // First load and pull-to-refresh make the same request as onViewCreatedComplete.
            TeamController.getInstance().loadApplyMembers(0);
        }

        @Override
        public void onRefresh() {
            TeamController.getInstance().loadApplyMembers(0);
        }

        @Override
        public void convert(final ViewHolder helperHolder,
                             MemberItemBean item) {

            ImageView iv_icon = (ImageView) helperHolder.getView(R.id.iv_icon);
            TextView tv_name = (TextView) helperHolder.getView(R.id.tv_name);
            TextView tv_remark = (TextView) helperHolder.getView(R.id.tv_remark);
            TextView tv_date = (TextView) helperHolder.getView(R.id.tv_date);
            TextView tv_takein = (TextView) helperHolder.getView(R.id.tv_take_in);
            TextView tv_level = (TextView) helperHolder.getView(R.id.tv_level);
            TextView tv_take_on = (TextView) helperHolder.getView(R.id.tv_take_on);
            View line = helperHolder.getView(R.id.line);
            LinearLayout ll_apply_handle = (LinearLayout) helperHolder.getView(R.id.ll_apply_handle);

            // When quiting is 1 the accept/reject buttons are hidden; any other value shows them.
            if (item.getQuiting() == 1) {
                ll_apply_handle.setVisibility(View.GONE);
            } else {
                ll_apply_handle.setVisibility(View.VISIBLE);
            }

            tv_name.setText(item.getUserName());
            tv_remark.setText(item.getReason());

            bindLevel(item, tv_level);
            tv_date.setText(DateUtils.formatDate(item.getUpdateTime()));
            // A null avatar URL is replaced by an empty string before it reaches the image loader.
            ServiceLocator.getInstance().getImageLoader().displayImage(iv_icon,
                    item.getUserAvatarUrl() != null ? item.getUserAvatarUrl() : "",
                    R.drawable.xw_ic_avatar_default);

            // The row's item is stored as the button's tag and read back on click, so the click
            // acts on whatever item the recycled row currently shows.
            tv_takein.setTag(item);
            tv_takein.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Qualified super call from the inner class reaches the fragment's own
                    // base-class dialog; the Team_AcceptJoin success or failure callback hides it.
                    TeamMemberApplyFragment.super.showLoadingDialog();
                    MemberItemBean item = (MemberItemBean) v.getTag();
                    // true means accept; the reject button below sends false for the same user id.
                    TeamController.getInstance().handleJoinApply(item.getUserId(), true);
                }
            });

            tv_take_on.setTag(item);
            tv_take_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamMemberApplyFragment.super.showLoadingDialog();
                    MemberItemBean item = (MemberItemBean) v.getTag();
                    TeamController.getInstance().handleJoinApply(item.getUserId(), false);

                }
            });
            // Hides the divider on the last row only: with 3 items, position 2 gives 2 + 1 == 3,
            // so its line is gone.
            if (helperHolder.getPosition() + 1 == getCount()) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Puts the level icon to the left of the level name.
         */
        private void bindLevel(MemberItemBean viewData, TextView tv_level) {
            int level = viewData.getLevel();
            tv_level.setCompoundDrawablesWithIntrinsicBounds(
                    LevelDrawables.getLevelDrawable(TeamMemberApplyFragment.this.getActivity(),
                            level),
                    0, 0, 0);
            tv_level.setText(viewData.getLevelName());
        }
    }

}
