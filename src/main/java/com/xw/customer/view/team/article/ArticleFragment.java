/*
 * Lists a team's articles in a pull-to-refresh swipe list, where the team's creator can add
 * articles from the title bar and swipe a row to delete it. teamId comes from the activity
 * parameter bundle in onCreate, and comparing it with the user's created team id decides both the
 * add button and whether swiping is allowed. A list refresh reaches ArticleListAdapter.onRefresh,
 * which asks ArticleController for the team's articles; the result comes back through
 * updateViewWithSuccessData into the adapter, and the paging callback sets the footer total from
 * the adapter. Deleting or returning from the add screen triggers another refresh, and leaving
 * with back always reports RESULT_ARTICLE_CHANGED to the caller.
 */
package com.xw.customer.view.team.article;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.SwipeListAdapter;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshDataCallBack;
import com.xw.common.widget.PullToRefreshMenuLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ArticleController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.team.ArticleItemBean;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

public class ArticleFragment extends BaseViewFragment {
    /**
     * Looked up by id in initViews rather than injected.
     */
    private PullToRefreshMenuLayout listLayout;
    private TextView footerText;


    private SwipeListAdapter<ArticleItemBean> adapter;

    /**
     * Stays 0 when the activity passes no parameter bundle.
     */
    private int teamId = 0;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row clicks reuse articleClickListener with the row view, whose bean tag was set on
            // the convert view in bindArticleItem.
            articleClickListener.onClick(view);
        }
    };

    private View.OnClickListener articleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object obj = v.getTag(R.id.xw_data_item);
            if (obj instanceof ArticleItemBean) {
                ArticleItemBean itemBean = (ArticleItemBean) obj;
                // The detail url is built by AppConfig from the item's url path, and the detail
                // screen opens with that url and the title.
                String url = AppConfig.getArticleUrl(itemBean.getUrlPath());
                Logger.log("ArticleFragment", "mListItemClickListener->onClick>>>title=" + itemBean.getTitle() + ",url=" + url);
                ArticleController.getInstance().openArticleDetail(getActivity(), itemBean.getTitle(), url);
            }
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object obj = v.getTag(R.id.xw_data_item);
            if (obj instanceof ArticleItemBean) {
                ArticleItemBean itemBean = (ArticleItemBean) obj;
                // The fragment's teamId is sent with the item's publish id; the delete is sent as
                // soon as the button is tapped, with no confirmation step.
                int bizTeamId = teamId;
                int cmsPublishId = itemBean.getCmsPublishId();
                ArticleController.getInstance().deleteArticle(bizTeamId, cmsPublishId);
            }
        }

    };

    /**
     * Both callbacks ignore their page arguments and list and only refresh the footer count from
     * the adapter.
     */
    private PullToRefreshDataCallBack pullToRefreshCallBack = new PullToRefreshDataCallBack() {
        @Override
        public void onRefresh(int pageIndex, int pageSize, List allDataList) {
            onDataLoaded(allDataList);
        }

        @Override
        public void onLoadMore(int pageIndex, int pageSize, List allDataList) {
            onDataLoaded(allDataList);
        }
    };

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 tb;
        // Only the team's creator gets an icon-only ADD action, which
        // onTitleBarNavigationButtonClick handles.
        if (isBizTeamCreator()) {
            tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            tb.setTitle(R.string.xwc_document);
            tb.rightAction = new TitleBarAction(TitleBarAction.ADD);
            tb.rightAction.text=null;
            tb.rightAction.iconResId=R.drawable.xwc_ic_add;
        } else {
            tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            tb.setTitle(R.string.xwc_document);
        }
        return tb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            teamId = bundle.getInt(ExtraKeys.BIZ_TEAM_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only when the last list request left the error view showing.
        if (isErrorViewStatus()) {
            refreshView();
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(ArticleController.getInstance(), ActionType.Team_GetArticleList, ActionType.Team_DeleteArticle);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.xwc_frag_article, null);
        // initViews must run first because initAdapter and initListeners use listLayout; the title
        // bar is rebuilt here since the creator check needs teamId from onCreate.
        initViews(v);
        initAdapter();
        initListeners();
        super.refreshTitleBar(onCreateTitleBar());
        return v;
    }

    @Override
    public void onViewCreatedComplete(View arg0, Bundle arg1, Object arg2) {
        // The first load is started by triggering a refresh, not by calling the controller
        // directly.
        listLayout.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int actionId) {
        if (TitleBarAction.ADD == actionId) {
            openAddArticle();
            return true;
        }
        return false;
    }

    private void initViews(View v) {
        listLayout = (PullToRefreshMenuLayout) v.findViewById(R.id.xwc_ptr_layout);
        Drawable draw = getResources().getDrawable(R.drawable.xw_bg_line);
        // Each divider is drawn with the line drawable at 1 pixel high.
        listLayout.getListView().setDivider(draw);
        listLayout.getListView().setDividerHeight(1);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_view_footer, null);
        footerText = (TextView) view.findViewById(R.id.xwc_footer_text);
        listLayout.getListView().addFooterView(view);
    }

    private void initAdapter() {
        adapter = new ArticleListAdapter();
        listLayout.setPullToRefreshDataCallBack(pullToRefreshCallBack);
        listLayout.setAdapter(adapter, true);
        // Empty and error layouts come from the base fragment.
        listLayout.setViewEmpty(getLayoutResIdForEmpty());
        listLayout.setViewError(getLayoutResIdForError());
    }

    private void initListeners() {
        listLayout.setOnItemClickListener(itemClickListener);
    }

    private void setFooterTotal(int total) {
        String strTotal = getResources().getString(R.string.xwc_article_footer_total_number, total);
        footerText.setText(strTotal);
    }

    private void onDataLoaded(List allDataList) {
        // A null adapter gives a total of 0.
        int totalCount = adapter != null ? adapter.getTotalCount() : 0;
        setFooterTotal(totalCount);
    }

    private void openAddArticle() {
        // The request code passed here is the one onActivityResult checks before refreshing.
        ArticleController.getInstance().openAddArticle(this, teamId, ExtraKeys.REQUEST_ADD_ARTICLE);
    }

    private boolean isBizTeamCreator() {
        return isTeamCreator(teamId);
    }

    private boolean isTeamCreator(int bizTeamId) {
        // For example, a created team id of 12 and a teamId of 12 give true, while 12 and 15 give
        // false.
        int createTeamId = UserController.getInstance().getUserInfo().getCreatedTeamId();
        Logger.log("ArticleFragment", "checkBizTeamCreator>>>New ArticleFragment, createdTeamId=" + createTeamId + ",currentBizTeamId=" + bizTeamId);
        return (createTeamId == bizTeamId);
    }

    private class ArticleListAdapter extends SwipeListAdapter {

        public ArticleListAdapter() {
            // Rows use the article item layout, whose swipe layout id is R.id.xwc_swipe.
            super(getActivity(), R.layout.xwc_li_article);
        }

        @Override
        public void onRefresh() {
            // Both paging hooks always load the team taken from teamId.
            ArticleController.getInstance().refreshArticles(teamId);
        }

        @Override
        public void onLoadMore() {
            ArticleController.getInstance().loadMoreArticles(teamId);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.xwc_swipe;
        }

        @Override
        public SwipeLayout bindItem(ViewHolder viewHolder, Object itemObj) {
            return bindArticleItem(viewHolder, (ArticleItemBean) itemObj);
        }

        public SwipeLayout bindArticleItem(ViewHolder viewHolder, ArticleItemBean itemData) {

            // The bean is tagged on the convert view so that row clicks can find it.
            viewHolder.getConvertView().setTag(R.id.xw_data_item, itemData);
            viewHolder.setText(R.id.xwc_title, itemData.getTitle());
            // Type 1 gets the activity icon and type 2 the training icon; any other type leaves
            // the icon view unchanged.
            if (itemData.getType() == 1) {
                viewHolder.setImageResource(R.id.xwc_icon, R.drawable.xwc_ic_activity);
            } else if (itemData.getType() == 2) {
                viewHolder.setImageResource(R.id.xwc_icon, R.drawable.xwc_ic_train);
            }

            SwipeLayout swipeLayout = (SwipeLayout) viewHolder.getView(getSwipeLayoutResourceId(0));
            // Swiping to reveal delete is enabled only for the team's creator.
            swipeLayout.setRightSwipeEnabled(isBizTeamCreator());
            swipeLayout.setClickToClose(true);

            View viewByID = viewHolder.getView(R.id.xwc_delete);
            viewByID.setTag(R.id.xw_data_item, itemData);
            viewByID.setOnClickListener(deleteClickListener);

            return swipeLayout;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the add screen reports that articles changed.
        if (requestCode == ExtraKeys.REQUEST_ADD_ARTICLE && resultCode == ExtraKeys.RESULT_ARTICLE_CHANGED) {
            if (listLayout != null) {
                listLayout.refresh();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The changed result is set on every back press, whether or not anything changed.
        getActivity().setResult(ExtraKeys.RESULT_ARTICLE_CHANGED);
        return super.onBackPressed();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType controllerAction, ResponseData responseData,
                                          Bundle controlExtras) {
        Logger.log("ArticleFragment", "updateViewWithSuccessData>>>controllerAction=" + controllerAction);
        // A loaded list replaces the adapter data and shows the normal view.
        if (ActionType.Team_GetArticleList.equals(controllerAction)) {
            ListResponseData listViewData = (ListResponseData) responseData;
            Logger.log("ArticleFragment", "updateViewWithSuccessData>>>listViewData.getList()=" + listViewData.getList());
            adapter.setData(listViewData);
            showNormalView();
        } else if (ActionType.Team_DeleteArticle.equals(controllerAction)) {
            ToastManager.getInstance().show(R.string.xwc_article_delete_success);

            // reload the list so the deleted article disappears
            if (listLayout != null) {
                listLayout.refresh();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType controllerAction, ErrorInfo error, Bundle controlExtras) {
        Logger.log("ArticleFragment", "updateViewWithFailData>>>controllerAction=" + controllerAction);
        // A failed list load passes the error to the adapter and shows the error view; a failed
        // delete only shows a toast.
        if (ActionType.Team_GetArticleList.equals(controllerAction)) {
            adapter.setError(error);
            showErrorView(error);
        } else if (ActionType.Team_DeleteArticle.equals(controllerAction)) {
            showToast(error);
        }
    }
}
