/*
 * Shows the saved search keywords as a tappable list with a clear control, reading them from the
 * static historyList that SearchOpportunityListFragment.search fills (newest first, up to ten) and
 * saves to the cache under SEARCH_KEY. Tapping a row sends its text to the parent
 * SearchOpportunityMainFragment, which fills its edit box and switches to the result list.
 * Clearing empties the shared list, deletes the cached copy and hides the clear control. The
 * fragment must be hosted as a child of SearchOpportunityMainFragment, since the row click casts
 * getParentFragment() to that type.
 */
package com.xw.customer.view.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.SimpleListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.manager.CommonManager;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchOpportunityHistoryFragment extends BaseViewFragment implements View.OnClickListener{
    /**
     * Shared by every instance and by the list fragment, which inserts new keywords at index 0;
     * the adapter below is built on this same list.
     */
    public static List<String> historyList = new ArrayList<String>();
    /**
     * Cache key for the saved history, formed by appending "SEARCH" to this class's fully
     * qualified name; the list fragment writes under it and the clear action removes it.
     */
    public final static String SEARCH_KEY = SearchOpportunityHistoryFragment.class.getName() + "SEARCH";
    @ViewInject(id = R.id.ls_search_history)
    private ListView historyListView;
    @ViewInject(id = R.id.ll_search_clear)
    private LinearLayout clearLayout;
    //适配器
    private SimpleListAdapter<String> historyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.xwc_recruitment_title);
    }

    @Override
    protected void onRegisterControllerActions() {

    }


    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData responseData, Bundle bundle) {

    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {

    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
        showNormalView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_layout_search_history_of_opprtunity, null);
        // Injection must run first, because the listener and adapter setup both use the injected
        // historyListView and clearLayout fields.
        initViews(view);
        initListeners();
        initAdapter();

        return view;
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
    }

    private void initListeners() {
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到主搜索界面，并且调用搜索接口
                SearchOpportunityMainFragment searchRecruitMainFragment = (SearchOpportunityMainFragment)getParentFragment();
                // The row position indexes straight into historyList, because the adapter shows
                // that list in order with no header rows.
                searchRecruitMainFragment.search(historyList.get(position));
            }
        });
        clearLayout.setOnClickListener(this);
    }

    private void initAdapter() {
        historyAdapter = new SimpleListAdapter<String>(getActivity(), historyList, R.layout.xwc_layout_recruit_history_search_list_item) {
            @Override
            public void convert(ViewHolder viewHolder, String s) {
                TextView historyTv = (TextView) viewHolder.getView(R.id.tv_search_history);

                historyTv.setText(s);
            }
        };

        historyListView.setAdapter(historyAdapter);
        // Hides the clear control when there is no history, so an empty list never offers a clear
        // action.
        updateClearVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs again on every start because the list fragment may have added keywords while this
        // fragment was hidden.
        updateClearVisibility();
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2  titleBar = CommonManager.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getTitle());
        titleBar.titleItem.iconResId = R.drawable.xwc_ic_search;
        return titleBar;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search_clear:
                Logger.e("SearchOpportunityHistoryFragment","handle>>>to clear history !  ll_search_clear ");
                // The list is cleared in place, not replaced, so the adapter and the list fragment
                // keep pointing at the same emptied list.
                historyList.clear();
                CommonManager.getInstance().getCacheManager().remove(SEARCH_KEY);
                historyAdapter.notifyDataSetChanged();
                clearLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     *更新历史记录的显示隐藏
     */
    private void updateClearVisibility() {
        // Guards against a null list as well as an empty one; either case hides the clear control.
        if (historyList != null && !historyList.isEmpty()) {
            clearLayout.setVisibility(View.VISIBLE);
        } else {
            clearLayout.setVisibility(View.GONE);
        }
    }

}
