/*
 * Shows a pull-to-refresh list of contract audit records with a search button and, in some cases,
 * three filter tabs for category, city and audit status. onCreateContentView builds the views and
 * reads the tag name, and it builds the filter tabs only when that tag is empty. Picking a filter
 * stores pluginId, cityId or auditStatus and refreshes the list. The adapter's refresh and
 * load-more callbacks send these fields, keyword and tagName to AllocationAuditController. Replies
 * arrive in updateViewWithSuccessData and updateViewWithFailData and are applied only when their
 * tag matches tagName, so fragments with different tags ignore each other's replies.
 */
package com.xw.customer.view.audit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.DensityUtil;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.util.DateUtils;
import com.xw.common.util.DrawableUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.protocolbean.contract.ContractListItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;

import java.util.ArrayList;
import java.util.List;

public class ContractAuditListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    private PullToRefreshLayout mPullToRefreshLayout;
    private ExpandTabView mExpandMenuView;

    protected FilterMenu<?> m_viewLeft;
    protected FilterMenu<?> m_viewMiddle;
    protected FilterMenu<?> m_viewRight;
    /**
     * Reassigned each time the city menu loads its first level, with the id-0 "全国" entry at index
     * 0; the city listener maps a selected position back through this list.
     */
    protected List<District> mDistriceList;

    /**
     * Set in initView and passed to the adapter and the right-hand menu.
     */
    protected Activity mAdvantageActivity = null;
    private ContractAuditAdapter mAdapter;
    /**
     * Sent with every list request; stays empty unless a subclass changes it.
     */
    protected String keyword = "";
    /**
     * Defaults to the class name; initData may replace it from the arguments, and it is both sent
     * with each request and compared against the tag in each reply.
     */
    protected String tagName = ContractAuditListFragment.class.getSimpleName();
    /**
     * The order of this list is the tab index used by getPosition and by the tab title update in
     * onRefresh.
     */
    protected final ArrayList<View> mViewArray = new ArrayList<View>();
    private int popupMaxHeight;
    /**
     * With the defaults cityId 0, pluginId "all:all" and auditStatus 0, the first load has no
     * filter choices applied yet.
     */
    private int cityId = 0;
    private String pluginId = "all:all";
    private int auditStatus = 0;

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 title = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        title.setTitle(R.string.xwc_quote_contract);
        // The right button shows the search icon with empty text; onTitleBarNavigationButtonClick
        // handles its click.
        title.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();
        title.rightAction.iconResId = R.drawable.xwc_title_search;
        title.rightAction.text = "";
        return title;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int buttonType) {
        boolean ret = false;
        // Returns true only for the right button, so other buttons report the click as not handled
        // here.
        if (TitleBarAction.RIGHT_BUTTON == buttonType) {//导航按钮
            AllocationAuditController.getInstance().gotoSearch(this, ContractAuditListFragment.class.getSimpleName());
            ret = true;
        }
        return ret;
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.xwc_frag_audit_allocation_list, null);
        // initView must run first, because updateFilter, which initData may call, uses the list
        // layout and tab view that initView sets.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        ViewInjector.inject(this, view);
        mAdvantageActivity = getActivity();
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptrl_list);
        mAdapter = new ContractAuditAdapter(mAdvantageActivity);
        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_gray_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_gray_error);
        // Once attached, the adapter's onRefresh and onLoadMore issue the network requests.
        mPullToRefreshLayout.setAdapter(mAdapter, true);
        mExpandMenuView = (ExpandTabView) view.findViewById(R.id.xwc_expandTabView);
        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
    }

    private void initData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tagName = bundle.getString(BundleKeys.TAG_NAME, "");
        }
        // Arguments that have no tag give an empty string and build the filters. With no arguments
        // at all, tagName stays "ContractAuditListFragment", so neither the tabs nor the header
        // line are added.
        if (tagName.equals("")) {
            updateFilter();
        }
    }

    private void initListener() {
        mPullToRefreshLayout.setOnItemClickListener(this);
    }

    private void updateFilter() {
        // Single-level menu. Level 0 returns the category list and any other level returns null.
        m_viewLeft = new FilterMenu<SortConstans>(getActivity(), new int[]{R.layout.xwc_filter_item}) {
            @Override
            public List<SortConstans> getItems(int level, SortConstans sortConstansBean) {
                List<SortConstans> sortso = null;
                switch (level) {
                    case 0:
                        sortso = SortConstantsProvider.getCategoryList();
                        break;
                    default:
                        break;
                }
                return sortso;
            }

            @Override
            public void bindItem(int level, ViewHolder holder, SortConstans data) {
                TextView textView = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        textView.setText(data.getName());
                        break;
                    default:
                        break;
                }
            }
        };

        // Two-level menu: provinces first, then the sub-districts of the chosen one.
        m_viewMiddle = new FilterMenu<District>(getActivity(), new int[]{3, 2}, new int[]{R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {

            @Override
            public List<District> getItems(int level, District data) {
                List<District> districts = null;
                DistrictManager dm = ServiceLocator.getInstance().getDistrictManager();
                switch (level) {
                    case 0:
                        mDistriceList = dm.getDistricts(0, 1);
                        // Prepending id 0 at index 0 gives the whole-country choice, which
                        // onRefresh stores as cityId 0.
                        mDistriceList.add(0, new District(0, "全国"));
                        districts = mDistriceList;
                        break;
                    case 1:
                        // If no parent is passed, the first entry is used. That is the id-0 entry,
                        // so the second level then shows only "全部".
                        if (data == null && mDistriceList != null && mDistriceList.size() != 0) {
                            data = mDistriceList.get(0);
                        }
                        // The "全部" entry carries the parent's id, so choosing it filters by the
                        // parent. For parent id 5 the list is (5, "全部") followed by the children
                        // of 5.
                        District disWhole = new District(data.getId(), "全部");
                        // Id 0 loads no children and gets just the single "全部" entry.
                        if (data.getId() == 0) {
                            districts = new ArrayList<District>();
                            districts.add(disWhole);
                        } else {
                            districts = dm.getDistricts(data.getId(), 1);
                            districts.add(0, disWhole);
                        }
                        break;
                }
                return districts;
            }

            @Override
            public void bindItem(int level, ViewHolder holder, District data) {
                TextView textView = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        textView.setText(data.getName());
                        break;
                    case 1:
                        textView.setText(data.getName());
                        break;
                    default:
                        break;
                }
            }

        };
        // Ignores both the level and the parent and always returns the audit-status list.
        m_viewRight = new FilterMenu<SortConstans>(mAdvantageActivity, new int[]{R.layout.xwc_filter_item}) {

            @Override
            public void bindItem(int level, ViewHolder holder, SortConstans data) {
                TextView textView = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        textView.setText(data.getName());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int level, SortConstans data) {
                return SortConstantsProvider.getAuditStatusList();
            }
        };

        m_viewLeft.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object bean, int level) {
                onRefresh(m_viewLeft, bean);
            }
        });

        m_viewMiddle.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object area, int level) {
                if (level == 0) {
                    // At level 0 the passed object is replaced by the mDistriceList entry at the
                    // menu's first selected position.
                    area = mDistriceList.get(m_viewMiddle.getPositions()[0]);
                }
                onRefresh(m_viewMiddle, area);
            }
        });
        m_viewRight.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object bean, int level) {
                onRefresh(m_viewRight, bean);
            }
        });

        // Clearing first stops a second call from adding the tabs twice. The add order must match
        // the title strings below.
        mViewArray.clear();
        mViewArray.add(m_viewLeft);
        mViewArray.add(m_viewMiddle);
        mViewArray.add(m_viewRight);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(getString(R.string.xwc_category));
        mTextArray.add(getString(R.string.xwc_publish_city));
        mTextArray.add(getString(R.string.xwc_common_state));

        // Caps the popup at 360dp, converted to pixels.
        popupMaxHeight = DensityUtil.dp2px(360);
        mExpandMenuView.setMaxHeight(popupMaxHeight);
        mExpandMenuView.setTabs(mTextArray, mViewArray);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        mPullToRefreshLayout.getListView().addHeaderView(headView);
    }

    /**
     * Compares by reference and returns -1 when the view is not one of the tabs.
     */
    protected int getPosition(View view) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Closes the popup, updates only the filter field that belongs to the tab that fired, reloads
     * the list, then shows the chosen name as that tab's title.
     */
    private void onRefresh(FilterMenu<?> views, Object obj) {
        mExpandMenuView.closePopup();
        int position = getPosition(views);
        String showText = null;
        if (views == m_viewLeft) {
            SortConstans areaTmp = (SortConstans) obj;
            showText = areaTmp.getName();
            int code = areaTmp.getCode();
            // The code is used as an index into PluginType.values(). With code 0 the first
            // constant's value is used, and a negative or too-large code falls back to "all:all".
            if (code >= 0 && code < PluginType.values().length) {
                pluginId = PluginType.values()[code].getValue();
            } else {
                pluginId = "all:all";
            }
        } else if (views == m_viewMiddle) {
            District disTmp = (District) obj;
            showText = disTmp.getName();
            cityId = disTmp.getId();
        } else if (views == m_viewRight) {
            SortConstans sort = (SortConstans) obj;
            showText = sort.getName();
            auditStatus = sort.getCode();
        }
        // The fields must be set before this call, because the adapter's onRefresh reads them when
        // it builds the request.
        mPullToRefreshLayout.refresh();
        mExpandMenuView.setTitle(showText, position);
    }

    @Override
    public void onViewCreatedComplete(View fragmentRootView, Bundle savedInstanceState, Object extras) {
        // Shows the loading view and then starts the first load.
        showLoadingView();
        pullToRefreshLayout();
    }

    /**
     * Also called from outside this class. It does nothing until initView has set the layout.
     */
    public void pullToRefreshLayout() {
        if (null != mPullToRefreshLayout) {
            mPullToRefreshLayout.refresh();
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only the contract audit list action is routed to the two update callbacks below.
        registerControllerAction(AllocationAuditController.getInstance(), CustomerAction.ContractAudit_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction mRequestAction, ActionType mActionType, ResponseData mResponseData, Bundle mExtraData) {
        if (CustomerAction.ContractAudit_List.equals(mActionType)) {
            // If the extras hold no tag, getString returns null and equals fails, so the reply is
            // dropped.
            String expandTag = mExtraData.getString(BundleKeys.TAG_NAME);
            if (tagName.equals(expandTag)) {
                showNormalView();
                // The instanceof test only rejects a null response, since the declared type
                // already matches.
                if (mResponseData instanceof ResponseData) {
                    mAdapter.setData(mResponseData);
                }
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction mRequestAction, ActionType mActionType, ErrorInfo mErrorInfo, Bundle mExtraData) {
        if (CustomerAction.ContractAudit_List.equals(mActionType)) {
            String expandTag = mExtraData.getString(BundleKeys.TAG_NAME);
            if (tagName.equals(expandTag)) {
                // The error goes to the adapter as well as to the fragment's error view.
                mAdapter.setError(mErrorInfo);
                showErrorView(mErrorInfo);
            }
        }
    }

    /**
     * Inner class so that its request callbacks read the outer fragment's current filter fields at
     * call time.
     */
    class ContractAuditAdapter extends BaseListAdapter<ContractListItemBean> {

        public ContractAuditAdapter(Context context) {
            super(context, R.layout.xwc_layout_audit_supply_achievement_item);
        }

        @Override
        public void onRefresh() {
            // Requests the first page with the current filters, keyword and tag.
            AllocationAuditController.getInstance().requestContractAuditList(pluginId, cityId, auditStatus, keyword, tagName);
        }

        @Override
        public void onLoadMore() {
            // Requests the next page with the same filters as the last refresh.
            AllocationAuditController.getInstance().requestMoreContractAuditList(pluginId, cityId, auditStatus, keyword, tagName);
        }

        @Override
        public void convert(ViewHolder holder, ContractListItemBean data) {
            holder.setText(R.id.xwc_tv_title, data.oppTitle);//标题
            TextView mTypeTV = (TextView) holder.getView(R.id.xwc_tv_type);
            // A new rounded-rectangle drawable is built for each row that is bound, from the dp
            // sizes and colours shown.
            Drawable typeDraw = DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2.0F), context.getResources().getColor(R.color.xw_white), DensityUtil.dp2px(1.0F), context.getResources().getColor(R.color.color_fe4049));
            mTypeTV.setBackgroundDrawable(typeDraw);
            // For a plugin id matching neither type, the type text is not set here.
            if (PluginType.TransferShop.getValue().equals(data.pluginId)) {
                mTypeTV.setText(R.string.xwc_transfer);
            } else if (PluginType.FindShop.getValue().equals(data.pluginId)) {
                mTypeTV.setText(R.string.xwc_find_shop);
            }
            TextView mStatusTV = (TextView) holder.getView(R.id.xwc_tv_status);
            // Only statuses 1, 2 and 3 set text and colour. Any other value leaves the status view
            // as it was.
            switch (data.status) {
                case 1:
                    mStatusTV.setTextColor(context.getResources().getColor(R.color.color_fe4049));
                    mStatusTV.setText(R.string.xwc_audit_waiting);//待审核
                    break;
                case 2:
                    mStatusTV.setTextColor(context.getResources().getColor(R.color.color_28d378));
                    mStatusTV.setText(R.string.xwc_audit_already_pass);//已通过
                    break;
                case 3:
                    mStatusTV.setTextColor(context.getResources().getColor(R.color.color_888888));
                    mStatusTV.setText(R.string.xwc_audit_rejected);//已驳回
                    break;
            }
            // The formatted amount is followed by the currency unit.
            String amount = DateUtils.formatAmount(data.achivementAmount)+" 元";
            holder.setText(R.id.xwc_tv_amount, amount);//金额
            // The "归属" prefix is kept even when the nickname is empty.
            String mOwnerName="归属"+(TextUtils.isEmpty(data.onwerNickName) ? "" : data.onwerNickName);
            holder.setText(R.id.xwc_tv_owner, mOwnerName);//归属人
            holder.setText(R.id.xwc_tv_time, DateUtils.formatTime(context, data.createTime));//发表时间
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView reports id -1 for the header row that updateFilter adds, so this check skips
        // it. Otherwise the id is used as the index into the adapter.
        if (id >= 0) {
            ContractListItemBean bean = mAdapter.getItem((int) id);
            AllocationAuditController.getInstance().gotoContractAuditDetail(this, bean.contractId, bean.oppId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the contract audit result code and does not check requestCode.
        if (resultCode == RequestCodes.RESULT_CONTRACT_AUDIT) {
            refreshView();
        }
    }

}
