/*
 * Shows the signed-in user's wallet entries as a pull-to-refresh list, filtered by two drop-down
 * menus: category and time range. While the content view is created, views are injected, the menus
 * are built and the list is set up. Once the view is ready, the first page is requested from
 * WalletController with the user id and both filter codes. Picking a menu entry stores that menu's
 * code, updates its tab title and refreshes the list. The adapter's paging hooks send the same
 * three values, and Wallet_List results come back through the registered framework callbacks.
 */
package com.xw.customer.view.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.util.DateUtils;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.WalletController;
import com.xw.customer.protocolbean.wallet.WalletItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WalletDetailFragment extends BaseViewFragment{
    @ViewInject(R.id.mlistView)
    private PullToRefreshLayout refreshLayout;

    @ViewInject(R.id.expand_menu_view)
    private ExpandTabView expandTabView;
    
    private WalletItemAdapter listAdapter;
    /**
     * Cached from getActivity in injectViews; the time menu, the category items and the adapter
     * read it, so injectViews must run before they are built.
     */
    private FragmentActivity activity;
    /**
     * Both filter codes are sent with every list request; they start at 0 and change only in
     * applySort, category from tab 0 and time from tab 1.
     */
    private int timeCode = 0;
    private int categoryCode = 0 ;
    private FilterMenu<?> categoryMenu;
    private FilterMenu<?> timeMenu;
    /**
     * Holds the two menus in tab order, category at index 0 and time at index 1; applySort maps a
     * menu back to its tab by this position.
     */
    private final ArrayList<View> menuViews = new ArrayList<View>();
    /**
     * Filled in initListView during content-view creation, so it is set before
     * onViewCreatedComplete issues the first request.
     */
    private String userId;

    /**
     * Finishing with RESULT_WALLET_DETAIL hands that result code to whichever screen started this
     * one; returning true marks the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().setResult(ExtraKeys.RESULT_WALLET_DETAIL,new Intent());
        getActivity().finish();
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Order matters: injectViews fills the view fields and the activity field that
        // initFilterMenus and initListView use, and initListView sets userId before the first
        // load.
        View view = inflater.inflate(R.layout.xwc_frag_wallet_detail,null);
        injectViews(view);
        initFilterMenus();
        initListView();
        return view;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_wallet_detail));
        return titleBar;
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState,Object packagedData) {
        // First page request; its outcome arrives in updateViewWithSuccessData or
        // updateViewWithFailData, both filtered to Wallet_List.
        WalletController.getInstance().loadWalletList(userId,categoryCode, timeCode);
    }

    @Override
    public void updateViewWithFailData(RequestAction action,com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle userData) {
        // Only Wallet_List failures are handled: the adapter records the error and its message is
        // shown as a toast.
        if(ActionType.Wallet_List.equals(actionType)){
            listAdapter.setError(error);
            ToastManager.getInstance().show(error.getMessage());
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action,com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData,Bundle userData) {
        if(ActionType.Wallet_List.equals(actionType)){
            // The cast relies on the controller answering Wallet_List with a ListResponseData.
            listAdapter.setData((ListResponseData) responseData);
            showNormalView();
        }
    }
    
    /**
     * Compares by identity rather than equals, and returns -1 when the view is not one of the two
     * menus.
     */
    private int indexOfMenuView(View v) {
        for (int i = 0, count = menuViews.size(); i < count; i++) {
            if (menuViews.get(i) == v) {
                return i;
            }
        }
        return -1;
    }
    
    private void initListView(){
        userId = String.valueOf(UserController.getInstance().getUserInfo().getUserId());
        refreshLayout.setPullEnabled(true, true);
        listAdapter = new WalletItemAdapter(activity, R.layout.xwc_frag_wallet_detail_item);
        refreshLayout.setAdapter(listAdapter, true);
        
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // Empty data and network failure share one layout; other errors get their own.
        refreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        refreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        refreshLayout.setViewNetworkFail(R.layout.xwc_layout_expend_datanull);
        refreshLayout.getListView().addHeaderView(v);
    }
    
    private void initFilterMenus() {
        refreshLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
            }
        });
        
        // The category entries are read through the cached activity each time getItems runs, while
        // the time entries need no context.
        categoryMenu = new FilterMenu<SortConstans>(getActivity(),
                new int[] { R.layout.xwc_filter_item }) {
            @Override
            public void bindItem(int level, ViewHolder holder, SortConstans item) {
                TextView txtView = (TextView) holder.getView(R.id.tv_tag);
                // Only level-0 rows get a label; rows at deeper levels keep the inflated layout's
                // text.
                switch (level) {
                    case 0:
                        txtView.setText(item.getName());
                        break;
                    default:
                        break;
                }
            }
            @Override
            public List<SortConstans> getItems(int level, SortConstans selectedItem) {
                return SortConstantsProvider.getWalletCategories(activity);
            }

        };
        timeMenu = new FilterMenu<SortConstans>(activity,
                new int[] { R.layout.xwc_filter_item }) {
            @Override
            public void bindItem(int level, ViewHolder holder, SortConstans item) {
                TextView txtView = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        txtView.setText(item.getName());
                        break;
                    default:
                        break;
                }
            }
            @Override
            public List<SortConstans> getItems(int level, SortConstans selectedItem) {
                return SortConstantsProvider.getWalletTimeRanges();
            }
        };
        
        // Each listener passes its own menu so applySort can find which tab, and so which code, to
        // change.
        categoryMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object selectData, int id) {
                SortConstans item = (SortConstans) selectData;
                applySort(categoryMenu, item);
            }
            
        });
        
        timeMenu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object selectData, int id) {
                SortConstans item = (SortConstans) selectData;
                applySort(timeMenu, item);
            }
            
        });
        
        menuViews.add(categoryMenu);
        menuViews.add(timeMenu);
        
        ArrayList<String> tabTitles = new ArrayList<String>();
        tabTitles.add(getString(R.string.xwc_my_wallet_categrory));
        tabTitles.add(getString(R.string.xwc_my_wallet_time));
        // Titles are added in the same order as menuViews, so tab i shows menuViews.get(i) and
        // applySort's index matches the title it reads.
        expandTabView.setTabs(tabTitles, menuViews);
    }

    private void injectViews(View view) {
    	ViewInjector.inject(this, view);
    	activity = getActivity();
    	expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
    }
    
    /**
     * A selection always closes the popup and refreshes the list, but the stored code and tab
     * title change only when the chosen name differs from the tab's current title. For example,
     * choosing a new time range on tab 1 sets timeCode to its code and shows its name. Choosing
     * the name already shown leaves timeCode unchanged and reloads with the same filters.
     */
    private void applySort(FilterMenu<?> filterMenu, SortConstans sortEnum) {
        expandTabView.closePopup();
        int idx = indexOfMenuView(filterMenu);
        String textFilter = sortEnum.getName();
        if (idx >= 0) {
            String curShownText = expandTabView.getTitle(idx);
            if (!curShownText.equals(textFilter)) {
                
                expandTabView.setTitle(textFilter, idx);
                // idx 0 is the category tab and idx 1 the time tab, following the order of
                // menuViews.
                switch (idx) {
                case 0:
                    categoryCode = sortEnum.getCode();
                    break;
                case 1:
                    timeCode = sortEnum.getCode();
                default:
                    break;
                }
            }
        }
        refreshLayout.refresh();
    }
    
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(
                WalletController.getInstance(),
                ActionType.Wallet_List
                );
    }
    
  /**
   * Binds one WalletItemBean per row and turns the list's paging callbacks into WalletController
   * calls that use the fragment's current userId and filter codes.
   */
  private class WalletItemAdapter extends BaseListAdapter<WalletItemBean> {
        
        public WalletItemAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, WalletItemBean item) {
            // A null item leaves the recycled row's views as they were.
            if(item != null){
                TextView title = (TextView) holder.getView(R.id.tv_title);
                TextView time = (TextView) holder.getView(R.id.tv_data_time);
                TextView num = (TextView) holder.getView(R.id.tv_num);
                View item_Line = holder.getView(R.id.item_line);
                ImageView iv_freeze = (ImageView) holder.getView(R.id.iv_freeze);
                TextView settled = (TextView) holder.getView(R.id.tv_settled) ;
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
                // entry is settled.
                settled.setVisibility(item.getIsSettled()==1?View.VISIBLE:View.INVISIBLE);
                title.setText(item.getRemark());
                time.setText(DateUtils.formatTime(Long.valueOf(item.getCreateTime()).longValue()));
                // compareTo ignores scale, so a zero amount such as 0.00 gets the plus prefix. A
                // negative amount has its minus sign stripped from the string before formatting
                // and relies on its own "- ¥ " prefix instead. For -12.50 the text is "- ¥ "
                // followed by formatAmount("12.50").
                String numStr = item.getAmountFixed().compareTo(new BigDecimal(0)) >= 0 ? "+ \u00a5 "
                        + DateUtils.formatAmount(item.getAmountFixed().toString())
                        : "- \u00a5 "
                                + DateUtils
                                        .formatAmount(item.getAmountFixed().toString()
                                                .replace("-", ""));
                SpannableString spannedString=new SpannableString(numStr);
                spannedString.setSpan(new AbsoluteSizeSpan(14,true),numStr.length(),numStr.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannedString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.xwc_textcolorSecond)), numStr.length(), numStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                num.setText(
                        spannedString);
                // Frozen entries show the icon; other entries use GONE, so the icon takes no
                // space.
                iv_freeze.setVisibility(item.getFreeze()==1?View.VISIBLE:View.GONE);
                
                // Hides the divider only under the last row; with 3 items, position 2 matches
                // because 2 + 1 == 3. The else branch is needed because a recycled row may still
                // carry a hidden divider.
                if (holder.getPosition() + 1 == getCount()) {
                    item_Line.setVisibility(View.GONE);
                }else{
                    item_Line.setVisibility(View.VISIBLE);
                }
                
            }
            
            new SimpleDateFormat("dd.MM.yyyy");
            
        }

        @Override
        public void onLoadMore() {
            WalletController.getInstance().loadWalletList(
                    userId,
                    categoryCode, timeCode);
        }

        @Override
        public void onRefresh() {
            WalletController.getInstance().refreshWalletList(
                    userId,
                    categoryCode, timeCode);
        }
    }
}
