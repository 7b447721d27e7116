/*
 * Shows departments found by a search in a pull-to-refresh list and lets the user mark one and
 * return it to the calling activity. The adapter's refresh and load-more callbacks ask
 * DepartmentController for results using the fragment's keyword and type. Replies come back
 * through updateViewWithSuccessData and updateViewWithFailData, which drop any reply whose TYPE
 * extra differs from this fragment's type. A successful reply is filtered and sets the first
 * selection before it reaches the adapter. Row taps move mSelectedItem; the submit button, or a
 * result from a nested search screen, sets the activity result with ID and name and closes it.
 */
package com.xw.customer.view.work.department;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.Logger;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.round.RoundTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;

import java.util.ArrayList;
import java.util.List;

public class NewSelectDepartmentSearchResultFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected Activity mAdvantageActivity = null;
    /**
     * Read from the fragment arguments in onViewCreatedComplete and stays 0 without them; sent
     * with every request and compared with the TYPE extra of each reply.
     */
    protected int type = 0;
    /**
     * Passed unchanged to both search calls; nothing in this class assigns it, so the search runs
     * with an empty keyword here.
     */
    protected String keyword = "";
    /**
     * Department id to preselect, taken from the activity params; Bundle.getInt gives 0 when the
     * key is missing.
     */
    private int employeeId;

    private PullToRefreshLayout mPullToRefreshLayout;
    private NewSelectDepartmentSearchResultAdapter mAdapter;
    /**
     * Shared by convert (which row shows the checked icon), onItemClick (changes it) and onClick
     * (returns it); null means nothing is chosen.
     */
    private DepartmentItemBean mSelectedItem;
    private Button btn_submit;

    private boolean isRefreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideTitleBar();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_new_select_department_search, null);
        // initView must run before initListener, because initListener uses mPullToRefreshLayout
        // and btn_submit, which initView assigns.
        initView(view);
        initData();
        initListener();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        mAdvantageActivity = getActivity();
        ViewInjector.inject(this, view);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptrl_list);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);

        mAdapter = new NewSelectDepartmentSearchResultAdapter(mAdvantageActivity);
        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        // The layout hosts the adapter, and the adapter's onRefresh and onLoadMore overrides are
        // what issue the search requests.
        mPullToRefreshLayout.setAdapter(mAdapter, true);

        hideTitleBar();
    }

    /**
     * 初始化Data
     */
    private void initData() {
        mAdvantageActivity = getActivity();
        Bundle params = getActivityParamBundle();
        if (params != null) {
            employeeId = params.getInt("employeeId");
        }

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mPullToRefreshLayout.setOnItemClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object restoreData) {
        // type is read before the first refresh so that the first request already carries it;
        // otherwise the reply would be checked against the default 0.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            type = mBundle.getInt(BundleKeys.TYPE);
        }
        pullToRefreshLayout();
    }

    /**
     * 手动进行第一次刷新
     */
    public void pullToRefreshLayout() {
        // Before onCreateContentView has run the layout is still null, so an early call does
        // nothing.
        if (mPullToRefreshLayout != null)
            mPullToRefreshLayout.refresh();
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(DepartmentController.getInstance(), ActionType.New_Select_Department_Search);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData result, Bundle extendData) {
        // The reply must match the action and this fragment's type, and extendData must be
        // non-null; result must be a ListResponseData, or the cast below throws.
        if (ActionType.New_Select_Department_Search.equals(actionType) && type == extendData.getInt(BundleKeys.TYPE) && result instanceof ResponseData) {
            com.xw.fwcore.model.ListResponseData responseData = (com.xw.fwcore.model.ListResponseData) result;

            List<DepartmentItemBean> items = responseData.getList();
            List<DepartmentItemBean> retList = new ArrayList<DepartmentItemBean>();

            // Rows with ownerType 3 are kept only when the current user's permission map contains
            // key 1109; every other row is kept. Example: [A ownerType 2, B ownerType 3] without
            // that key gives [A].
            for (DepartmentItemBean item : items){
                if (item.ownerType == 3){
                    if (!UserController.getInstance().getUserInfo().getPermissions().containsKey(1109))
                        continue;
                }
                retList.add(item);
                // The row whose id equals the "employeeId" param becomes the selection only while
                // nothing is selected yet, so a later load keeps the row the user picked.
                if (mSelectedItem == null && item != null && item.id == employeeId) {//第一次加载部门ID
                    mSelectedItem = item;
                }
            }

            // Swapping the filtered list into the response means the adapter only ever receives
            // rows that passed the check above.
            responseData.setList(retList);
            mAdapter.setData(responseData);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle extendData) {
        if (ActionType.New_Select_Department_Search.equals(actionType) && type == extendData.getInt(BundleKeys.TYPE)) {
            // The failure goes to the adapter rather than to a full-page error view, so the error
            // shows inside the list.
            mAdapter.setError(error);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the index into the adapter, and negative ids are ignored, so such
        // rows never become the selection.
        if (id >= 0) {
            mSelectedItem = mAdapter.getItem((int) id);
            // The redraw re-runs convert for the visible rows, which moves the checked icon to the
            // new choice.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_submit) {
            // A selection with a negative id is treated as no selection and only shows the hint
            // toast.
            if (mSelectedItem != null && mSelectedItem.id >= 0) {
                Intent intent = new Intent();
                // These extras use the same keys that onActivityResult forwards, so the caller
                // reads both paths the same way.
                intent.putExtra("ID", mSelectedItem.id);
                intent.putExtra(ExtraKeys.EXTRA_NAME, mSelectedItem.name);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finishActivity();
            } else {
                showToast(R.string.xwc_choose_industry_hint);
            }
        }
    }

    /**
     * 描述:部门搜索结果列表Adapter
     */
    class NewSelectDepartmentSearchResultAdapter extends BaseListAdapter<DepartmentItemBean> {

        public NewSelectDepartmentSearchResultAdapter(Context context) {
            super(context, R.layout.xwc_layout_new_select_department_search_list_item);
        }

        @Override
        public void onRefresh() {
            // Requests the first page for keyword and type; the reply's TYPE extra is matched
            // against type in the update methods.
            DepartmentController.getInstance().searchDepartments(keyword, 0, 0, -1, type);
        }

        @Override
        public void onLoadMore() {
            // Same arguments as onRefresh, sent to the load-more search call.
            DepartmentController.getInstance().searchMoreDepartments(keyword, 0, 0, -1, type);
        }

        @Override
        public void convert(ViewHolder viewHolder, DepartmentItemBean itemData) {
            ImageView noView = (ImageView) viewHolder.getView(R.id.iv_check);
            // Rows are compared by id, not by reference, so a row from a later load with the
            // selected id still shows as checked.
            if (mSelectedItem != null && mSelectedItem.id == itemData.id) {
                noView.setBackgroundResource(R.drawable.xwc_ic_check_red_48);
            } else {
                noView.setBackgroundResource(R.drawable.xwc_ic_check_red_48_normal);
            }


            RoundTextView tv_department_type = (RoundTextView) viewHolder.getView(R.id.tv_department_type);
            // ownerType 2 and 3 each get a labelled badge with its own stroke and text colour. Any
            // other value hides the badge and clears its text, so a reused row view never keeps an
            // old label.
            if (itemData.ownerType == 2){
                tv_department_type.setVisibility(View.VISIBLE);
                tv_department_type.setText("直营店");
                tv_department_type.getDelegate().setStrokeColor(Color.parseColor("#ff3a55"));
                tv_department_type.setTextColor(Color.parseColor("#ff3a55"));
            } else if(itemData.ownerType == 3){
                tv_department_type.setVisibility(View.VISIBLE);
                tv_department_type.setText("加盟店");
                tv_department_type.getDelegate().setStrokeColor(Color.parseColor("#28d378"));
                tv_department_type.setTextColor(Color.parseColor("#28d378"));
            }else{
                tv_department_type.setVisibility(View.GONE);
                tv_department_type.setText("");
            }


            TextView tv_department_name = (TextView) viewHolder.getView(R.id.tv_name);
            TextView tv_department_manager = (TextView) viewHolder.getView(R.id.tv_department_manager);
            tv_department_name.setText(TextUtils.isEmpty(itemData.name) ? "" : itemData.name);
            // Rows with id -1 hide the manager line.
            tv_department_manager.setVisibility(itemData.id == -1 ? View.GONE : View.VISIBLE);
            // An empty ownerName falls back to the xwc_department_no_owner string; otherwise the
            // name is shown after the manager prefix.
            tv_department_manager.setText(TextUtils.isEmpty(itemData.ownerName) ? context.getString(R.string.xwc_department_no_owner) : "主管 " + itemData.ownerName);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick made on the nested search screen is passed straight on as this activity's result
        // (ID defaults to 0 if missing) and closes it, so the caller receives it in one step.
        if (requestCode == RequestCodes.REQUEST_SEARCH_DEPARTMENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Logger.e("data:" + data);
                Intent intent = new Intent();
                intent.putExtra("ID", data.getIntExtra("ID", 0));
                intent.putExtra(ExtraKeys.EXTRA_NAME, data.getStringExtra(ExtraKeys.EXTRA_NAME));
                getActivity().setResult(Activity.RESULT_OK, intent);
                finishActivity();
            }
        }
    }


}
