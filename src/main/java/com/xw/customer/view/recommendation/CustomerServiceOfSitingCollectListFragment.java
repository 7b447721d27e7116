/*
 * Shows a pull-to-refresh list of collected siting items for one service, which CollectController
 * loads and pages. newInstance packs the plugin id, service id and check status into arguments,
 * using the same keys that onCreate reads from getActivityParamBundle. The first load starts in
 * onViewCreatedComplete. Replies for the collect-list action reach the update methods, which
 * either feed the inner adapter or show the error view. Each row shows rent, area and a photo,
 * plus its distance from the current location when the item has coordinates. Tapping a row opens
 * the collect detail, and a refresh request code reloads the list.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.CollectController;
import com.xw.customer.protocolbean.business.CollectListItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;

import java.math.BigDecimal;

/**
 * 功能:客服给我的推荐-收藏
 * <p>
 */
public class CustomerServiceOfSitingCollectListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.listview)
    private PullToRefreshLayout listLayout;
    @ViewInject(id = R.id.btn_recommend)
    private Button recommendButton;
    @ViewInject(id = R.id.ll_recommend)
    private LinearLayout recommendLayout;

    private FragmentActivity activity;
    private CollectListAdapter adapter;
    private boolean isLoaded = false;

    private int statusType = 0;
    /**
     * onCreate overwrites this when a bundle is present, and getInt gives 0 if the key is missing.
     */
    private int checkStatus = -1;
    private int serviceId;
    private String pluginId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no bundle is supplied, serviceId stays 0, checkStatus stays -1 and pluginId stays
        // null.
        Bundle bundle = getActivityParamBundle();
        if (null != bundle) {
            serviceId = bundle.getInt("serviceId");
            checkStatus = bundle.getInt("checkStatus");
            pluginId = bundle.getString("plugin_id");
        }
    }

    /**
     * These keys must match the ones read in onCreate; otherwise the values fall back to the
     * defaults there.
     */
    public static CustomerServiceOfSitingCollectListFragment newInstance(String plugId, int sId, int checkStatus) {
        CustomerServiceOfSitingCollectListFragment fragment = new CustomerServiceOfSitingCollectListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", plugId);
        bundle.putInt("serviceId", sId);
        bundle.putInt("checkStatus", checkStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_my_service_recommend_list, null);
        // initView must inject the views before initListener and initList touch listLayout, and it
        // adds the tips header before the adapter is set.
        initView(view);
        initListener();
        initList();
        return view;
    }

    private void initView(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_history_tips_header, null);
        TextView tv = (TextView) header.findViewById(R.id.tv_common_tips);
        listLayout.getListView().addHeaderView(header);
        tv.setText(getString(R.string.xwc_my_business_merchant_collection_tips));
    }

    private void initListener() {
        listLayout.setOnItemClickListener(this);
    }

    private void initList() {
        // This screen offers no recommend action, so both the button and its container are hidden.
        recommendButton.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        adapter = new CollectListAdapter(activity, R.layout.xwc_layout_collect_siting_recommend_list_item);
        listLayout.setAdapter(adapter, true);
        listLayout.setViewEmpty(getLayoutResIdForEmpty());
        listLayout.setViewError(getLayoutResIdForError());
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object parameter) {
        // Only serviceId is sent, so pluginId and checkStatus play no part in the request.
        CollectController.getInstance().loadCollectList(serviceId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Without this registration, Collect_List replies would not reach the two update methods,
        // and the list would never fill.
        super.registerControllerAction(CollectController.getInstance(), ActionType.Collect_List);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        tb.setTitle(getResources().getString(R.string.xwc_my_service_recommend_list));
        return tb;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData data, Bundle savedInstanceState) {
        if (ActionType.Collect_List.matches(actionType)) {
            showNormalView();
            if (data instanceof ListResponseData) {
                // A response that is not a ListResponseData leaves the adapter's earlier rows in
                // place.
                adapter.setData((ListResponseData) data);
            }
        }

    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo
            error, Bundle savedInstanceState) {
        if (ActionType.Collect_List.matches(actionType)) {
            adapter.setError(error);
            showErrorView(error);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by two before indexing the adapter. Position 2 maps to bean 0 and
        // position 5 to bean 3, while position 1 is skipped.
        if (position != 1) {
            CollectListItemBean bean = adapter.getItem(position - 2);
            if (bean != null) {
                RecommendController.getInstance().gotoCollectDetail(this, bean.getId());
            }
        }

    }

    class CollectListAdapter extends BaseListAdapter<CollectListItemBean> {

        public CollectListAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
        }

        @Override
        public void onRefresh() {
            // Refresh and load-more both send only serviceId. They differ only in which controller
            // method they call.
            CollectController.getInstance().loadCollectList(serviceId);
        }

        @Override
        public void onLoadMore() {
            CollectController.getInstance().loadMoreCollectList(serviceId);
        }

        @Override
        public void convert(ViewHolder holder, CollectListItemBean bean) {
            if (bean != null) {
                ImageView imgHead = holder.getView(R.id.iv_header);
                TextView tvTitle = holder.getView(R.id.tv_title);
                TextView tvCon = holder.getView(R.id.tv_content);
                TextView tvDistance = holder.getView(R.id.tv_distance);
                View view = holder.getView(R.id.item_line);
                tvTitle.setText(bean.getTitle());
                MeasureUnits measureUnit = MeasureUnits.fromValue(bean.getRentMeasure());
                // A rent that compareTo finds equal to zero, including 0.00, shows the negotiable
                // text. Otherwise the formatted amount is followed by the unit string for
                // rentMeasure.
                String rent = bean.getRent().compareTo(new BigDecimal(0)) == 0 ? getString(R.string.xwc_my_business_rent_negotiable) :
                        DateUtils.formatAmount(bean.getRent()) + getString(measureUnit.getUnitResId());
                // The text is the area, the square-metre unit, a full-width comma, then the rent.
                tvCon.setText(bean.getArea() + getString(R.string.xwc_unit_square_meter) + "，" + rent);
                // An empty URL is passed when the photo or its URL is missing, with the error
                // drawable passed alongside it.
                ServiceLocator.getInstance().getImageLoader().displayImage(imgHead, bean.getPhoto() != null && !TextUtils.isEmpty(bean.getPhoto().getUrl()) ?
                        bean.getPhoto().getUrl() : "", R.drawable.xw_ic_error);

                // The distance text starts empty and is always set below, so a recycled row never
                // keeps an earlier row's distance.
                String strDis = "";
                //当前商户经纬度
                if (bean.getLongitude() != 0 && bean.getLatitude() != 0) {
                    //求距离
                    double d = ServiceLocator.getInstance().getLocationManager().getDistance(new GeoPoint(ServiceLocator.getInstance().getLocationManager().getLongitude(),
                                    ServiceLocator.getInstance().getLocationManager().getLatitude()),
                            new GeoPoint(bean.getLongitude(), bean.getLatitude()));
                    // The distance is computed only when both of the item's coordinates are
                    // non-zero. A positive result is divided by 1000 before formatting, so 2500
                    // becomes 2.5. A zero or negative result leaves the text empty.
                    if (d > 0) {
                        strDis = DateUtils.formatDistance(d / 1000.0);
                    }
                }
                tvDistance.setText(strDis);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries the refresh request code reloads the list, whatever the
        // resultCode is.
        if (requestCode == ExtraKeys.REQUEST_CODE_REFRESH) {
            listLayout.refresh();
        }
    }
}
