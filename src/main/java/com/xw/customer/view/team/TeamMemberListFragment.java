/*
 * Shows a team's members in a pull-to-refresh swipe list and lets a team's creator remove members
 * and see pending applicants. Creator mode is chosen wherever it matters by comparing creatorId,
 * read from the activity bundle in onCreate, with the current user's created team id. Loading
 * starts in onViewCreatedComplete and in the adapter's refresh and load-more hooks, and results
 * arrive through updateViewWithSuccessData and updateViewWithFailData for the two registered
 * TeamController actions. Removing a member runs through the shared selectedUserId field: the
 * row's delete button stores the id and opens callDialog, the positive button sends deleteMember,
 * and success refreshes the list and marks the activity result as changed.
 */
package com.xw.customer.view.team;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.daimajia.swipe.SwipeLayout;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.SwipeListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshDataCallBack;
import com.xw.common.widget.PullToRefreshMenuLayout;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.TeamController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.team.MemberItemBean;
import com.xw.customer.protocolbean.team.TeamStatisticBean;
import com.xw.customer.util.LevelDrawables;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * Serves as the click listener for the new-members row and as the item click listener for member
 * rows.
 */
public class TeamMemberListFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Filled by ViewInjector.inject in injectViews, so these views are null until
     * onCreateContentView has run.
     */
    @ViewInject(id = R.id.listview)
    private PullToRefreshMenuLayout listLayout;
    /**
     * Footer row added below the list; its text shows the total count taken from the member list
     * response.
     */
    private TextView footerText;

    @ViewInject(id = R.id.llayout_new_members)
    private LinearLayout newMembersLayout;
    @ViewInject(id = R.id.tv_new_members_num)
    private TextView newMembersNumView;

    private SwipeListAdapter<MemberItemBean> memberAdapter;

    /**
     * The dialog is opened from the title bar's right button, and the text confirmed in it is kept
     * in inputContent so the next opening starts with it.
     */
    private InputDialog inputDialog;
    private InputDialog.InputDialogListener inputDialogListener;
    private CallDialog callDialog;
    private String inputContent;
    /**
     * Captured in injectViews and used by initListeners to build the input dialog and to reach its
     * window.
     */
    private Activity activity = null;

    /**
     * Stays 0 when the intent carries no bundle, since Bundle.getInt returns 0 for a missing key.
     */
    private int creatorId;
    /**
     * Written when a row's delete button is tapped and read when callDialog is confirmed, so only
     * the member tapped last is deleted.
     */
    private int selectedUserId;

    private View.OnClickListener memberDeleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The bean is the tag that bindMemberView put on the delete button; a view without
            // that tag is ignored.
            MemberItemBean bean = (MemberItemBean)v.getTag(R.id.xw_data_item);
            if (bean != null){
                callDialog.show();
                selectedUserId = bean.getUserId();
            }
        }

    };

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // The order matters: injectViews sets listLayout and activity, initListViews then creates
        // the adapter and callDialog, and initListeners needs all of them.
        View v = inflater.inflate(R.layout.xwc_frag_team_members_list, null);
        injectViews(v);
        initListViews();
        initListeners();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                // The creator id lives in the nested bundle stored under ExtraKeys.BUNDLE, not in
                // the intent extras directly.
                creatorId = bundle.getInt("team_creatorid");
            }
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_team_member_null);
        tb.setTitle(R.string.xwc_team_member);
        tb.rightAction.iconResId=R.drawable.xwc_team_ic_horn;
        return tb;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int actionId) {
        // The right action, given the horn icon in onCreateTitleBar, opens the input dialog
        // prefilled with the last confirmed text.
        if (TitleBarAction.RIGHT_BUTTON == actionId) {
            inputDialog.showWithContent(inputContent);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        super.onResume();
        // Reloads on resume only when the last member-list request ended in the error view.
        if (isErrorViewStatus()) {
            refreshView();
        }
    }

    @Override
    public void onViewCreatedComplete(View parentView, Bundle savedInstanceState,
                                      Object controlExtras) {
        // The creator gets the creator member request; anyone else gets the general member list
        // with the applicant panel hidden.
        if (creatorId == UserController.getInstance().getUserInfo().getCreatedTeamId()) {
            setRightButtonVisible(false);
            TeamController.getInstance().loadCreatorMembers(creatorId);
        } else {
            setRightButtonVisible(false);
            newMembersLayout.setVisibility(View.GONE);
            TeamController.getInstance().refreshMembers();
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these two actions reach the update callbacks below.
        registerControllerAction(TeamController.getInstance(), ActionType.Team_MemberList, ActionType.Team_DeleteMember);
    }

    private void setRightButtonVisible(boolean visible) {
        TitleBar titleBar = getActivityTitleBar();
        if (titleBar != null) {
            // INVISIBLE hides the button but keeps its space in the title bar.
            titleBar.getRightButton().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void injectViews(View v) {
        ViewInjector.inject(this, v);
        activity = getActivity();
    }

    private void initListViews() {
        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_view_footer, null);
        footerText = (TextView) view.findViewById(R.id.xwc_footer_text);
        listLayout.getListView().addFooterView(view);

        memberAdapter = new MemberListAdapter(getActivity(), R.layout.xwc_layout_team_members_item_list_swipe);
        // Both hooks are empty; the footer total is set in updateViewWithSuccessData from the
        // response instead.
        listLayout.setPullToRefreshDataCallBack(new PullToRefreshDataCallBack() {
            @Override
            public void onRefresh(int pageIndex, int pageSize, List allDataList) {
            }

            @Override
            public void onLoadMore(int pageIndex, int pageSize, List allDataList) {
            }
        });
        listLayout.setAdapter(memberAdapter, true);
        callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
        callDialog.setMessage(getResources().getString(R.string.xwc_team_kick_member_hint));
    }

    private void initListeners() {
        newMembersLayout.setOnClickListener(this);

        inputDialogListener = new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm(String content) {
                inputContent = content;
                // After confirming, the soft keyboard is kept hidden and the window resizes for
                // input.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        };
        // inputContent is still null here, so the dialog starts empty; input is limited to 50
        // characters.
        inputDialog = new InputDialog(activity, inputContent, activity.getResources().getString(R.string.xwc_business_publish_recruit), inputDialogListener);
        inputDialog.setMaxLength(50);

        listLayout.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                return false;
            }
        });

        listLayout.setOnItemClickListener(this);

        callDialog.setDialogClickListener(new DialogClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int n) {
                // Only the positive button shows the loading dialog and sends the delete; any
                // other button does nothing.
                switch (n) {
                    case DialogInterface.BUTTON_POSITIVE:
                        TeamMemberListFragment.super.showLoadingDialog();
                        TeamController.getInstance().deleteMember(selectedUserId);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void setFooterTotal(int total) {
        // The total is formatted into the footer string resource as its argument.
        String strTotal = getResources().getString(R.string.xwc_business_members_footer_total_number, total);
        footerText.setText(strTotal);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llayout_new_members:
                // Opens the new-members screen for this creator id.
                TeamController.getInstance().openNewMembers(this, creatorId);
                //启动添加成员的列表
                break;
            default:
                break;
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType controllerAction,
                                          ResponseData responseData, Bundle controlExtras) {
        // The loading dialog from a delete or from onActivityResult is hidden on any success.
        super.hideLoadingDialog();
        if (ActionType.Team_MemberList.equals(controllerAction)) {
            Logger.log("controlExtras=" + controlExtras);
            if (controlExtras != null) {
                TeamStatisticBean data = (TeamStatisticBean) controlExtras.getSerializable("extras_data");
                Logger.log("data=" + data);
                if (data != null) {
                    // For example, 3 applicants puts "3" on the badge and shows it, while 0 hides
                    // the badge.
                    if (data.getApplicantCount() > 0)
                    {
                        newMembersNumView.setText(data.getApplicantCount() + "");
                        newMembersNumView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        newMembersNumView.setVisibility(View.GONE);
                    }
                }
            }

            // the member list itself is only updated when the extras flag it
            if (controlExtras != null && controlExtras.getBoolean("memberlist_status")) {
                // The response is cast to ListResponseData only here, so the list and footer are
                // left unchanged when the flag is absent or false.
                memberAdapter.setData((ListResponseData) responseData);
                setFooterTotal(((ListResponseData) responseData).getTotal());
            }
            // The normal view is shown even when the list itself was not updated.
            showNormalView();
        } else if (ActionType.Team_DeleteMember.equals(controllerAction)) {
            if (listLayout != null) {
                // A successful delete shows a toast, sets RESULT_TEAM_CHANGED for the calling
                // screen, and refreshes, which goes back through MemberListAdapter.onRefresh.
                ToastManager.getInstance().show(getResources().getString(R.string.xwc_team_kick_member_success));
                getActivity().setResult(RequestCodes.RESULT_TEAM_CHANGED);
                listLayout.refresh();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType controllerAction,
                                       ErrorInfo errorInfo, Bundle controlExtras) {
        super.hideLoadingDialog();
        if (ActionType.Team_MemberList.equals(controllerAction)) {
            // A failed list load shows the error view, which onResume later uses to retry; a
            // failed delete only shows a toast.
            showErrorView(errorInfo);
        } else if (ActionType.Team_DeleteMember.equals(controllerAction)) {
            showToast(errorInfo);
        }
    }

    /**
     * Picks the creator or general TeamController request for refresh and load-more using the same
     * creatorId test as the fragment; the creator calls always pass 1.
     */
    class MemberListAdapter extends SwipeListAdapter {

        public MemberListAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onRefresh() {
            if (creatorId == UserController.getInstance().getUserInfo().getCreatedTeamId()) {
                TeamController.getInstance().refreshCreatorMembers(1);
            } else {
                TeamController.getInstance().refreshMembers();
            }
        }

        @Override
        public void onLoadMore() {
            if (creatorId == UserController.getInstance().getUserInfo().getCreatedTeamId()) {
                TeamController.getInstance().loadMoreCreatorMembers(1);
            } else {
                TeamController.getInstance().loadMoreMembers();
            }
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        @Override
        public SwipeLayout bindItem(ViewHolder viewHolder, Object itemObj) {
            return bindMemberView(viewHolder, (MemberItemBean) itemObj);
        }

        public SwipeLayout bindMemberView(ViewHolder viewHolder, MemberItemBean bean) {
            TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
            TextView tv_money = (TextView) viewHolder.getView(R.id.tv_money);
            TextView tv_exit = (TextView) viewHolder.getView(R.id.tv_exit);
            ImageView iv_icon = (ImageView) viewHolder.getView(R.id.iv_icon);
            TextView levelIcon = (TextView) viewHolder.getView(R.id.tv_level);
            View line = viewHolder.getView(R.id.line);
            tv_name.setText(bean.getUserName());
            // Hides the separator on the last row, for example position 4 with 5 items gives 4 + 1
            // == 5.
            if (viewHolder.getPosition() + 1 == getCount()) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // The quitting marker and money view are set only for the creator; for others money
            // text is still filled but its visibility is left as the layout has it.
            if (creatorId == UserController.getInstance().getUserInfo().getCreatedTeamId()) {
                if (bean.getQuiting() == 1) {
                    tv_exit.setVisibility(View.VISIBLE);
                } else {
                    tv_exit.setVisibility(View.GONE);
                }
                tv_money.setVisibility(View.VISIBLE);
            }
            tv_money.setText("" + bean.getContributionFixed());
            setLevelIcon(bean, levelIcon);
            // A null avatar url is replaced by an empty string before it is passed to the image
            // loader with the default avatar drawable.
            ServiceLocator.getInstance().getImageLoader()
                    .displayImage(iv_icon, bean.getUserAvatarUrl() == null ? "" : bean.getUserAvatarUrl(),
                            R.drawable.xw_ic_avatar_default);

            // The position argument is ignored because getSwipeLayoutResourceId returns the same
            // id for every row.
            SwipeLayout swipeLayout = (SwipeLayout) viewHolder.getView(getSwipeLayoutResourceId(0));
            // Right swipe, which shows the delete button, is enabled only for the team creator.
            if (creatorId == UserController.getInstance().getUserInfo().getCreatedTeamId()) {
                swipeLayout.setRightSwipeEnabled(true);
            } else {
                swipeLayout.setRightSwipeEnabled(false);
            }

            swipeLayout.setClickToClose(true);

            // The delete button and the swipe layout both carry the bean under R.id.xw_data_item,
            // which memberDeleteListener and onItemClick read back.
            View viewByID = viewHolder.getView(R.id.delete);
            viewByID.setTag(R.id.xw_data_item,bean);
            viewByID.setOnClickListener(memberDeleteListener);
            swipeLayout.setTag(R.id.xw_data_item,bean);
            return swipeLayout;
        }

        private void setLevelIcon(MemberItemBean itemBean, TextView tv) {
            int memberLevel = itemBean.getLevel();
            // The level drawable is placed on the left of the level text view.
            tv.setCompoundDrawablesWithIntrinsicBounds(LevelDrawables.getLevelDrawable(getActivity(), memberLevel), 0, 0, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.log("position=" + position + "mAdapter.getCount()" + memberAdapter.getCount());
        // The footer row carries no bean tag, so a click on it fails the instanceof check and does
        // nothing.
        Object obj = view.getTag(R.id.xw_data_item);
        if (obj instanceof MemberItemBean)
        {
            TeamController.getInstance().openMemberDetails(this, creatorId, ((MemberItemBean)obj).getUserId(), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the member screen reports a change, the list reloads behind a loading dialog and
        // the change is passed up as RESULT_TEAM_CHANGED.
        if (requestCode == RequestCodes.REQUEST_TEAM_MEMBER && RequestCodes.RESULT_TEAM_MEMBER_CHANGED == resultCode) {
            super.showLoadingDialog();
            refreshView();
            getActivity().setResult(RequestCodes.RESULT_TEAM_CHANGED);
        }
    }
}
