/*
 * Lists the user's resume deliveries with pull-to-refresh and load-more. The adapter's refresh and
 * load-more callbacks ask ResumeController for the first or next page. Results come back through
 * the registered Resume_Delivery_List action and are passed to the adapter as data or as an error.
 * Each row is rendered with colors chosen by delivery status, and a tap opens that delivery's
 * detail screen by its service id.
 */
package com.xw.customer.view.resume;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.ResumeDeliveryStatus;
import com.xw.customer.controller.ResumeController;
import com.xw.customer.protocolbean.resume.ResumeDeliveryItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 我的投递列表
 */
public class ResumeDeliverListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {
    // **保存页面状态变量**
    protected View rootView;
    /**
     * Set in setupList and used by the adapter's convert for strings and colors, so convert relies
     * on setupList having run first.
     */
    protected FragmentActivity activity;
    protected PullToRefreshLayout listView;

    // **相关数据变量**
    private DeliverListAdapter listAdapter;

    private String statusFilter = String.valueOf(0);

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_resume_deliver));
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle savedInstanceState) {
        // rootView must exist before findViews, and listView must be found before setupList uses
        // it.
        rootView = layoutInflater.inflate(R.layout.xwc_layout_pull_to_refresh, null);
        findViews();
        setupList();
        initPlaceholder();
        return rootView;
    }

    private void findViews() {
        // The pull-to-refresh layout is looked up by the id lv_my_service.
        listView = (PullToRefreshLayout) rootView.findViewById(R.id.lv_my_service);
    }

    /** 设置ListView */
    private void setupList() {
        listView.setOnItemClickListener(this);
        activity = getActivity();
        listAdapter = new DeliverListAdapter(activity);
        // The empty and error layouts are handed to the pull-to-refresh view, which shows them
        // instead of rows.
        listView.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        listView.setViewError(R.layout.xwc_layout_expend_error);
        // The adapter is attached with a true flag.
        listView.setAdapter(listAdapter, true);
    }

    private void initPlaceholder() {
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object data) {
        super.onViewCreatedComplete(rootView, savedInstanceState, data);
        // The first page is requested directly; the list shows its own states until data or an
        // error arrives.
        ResumeController.getInstance().loadList();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only list results are routed to this fragment; refresh and load-more both report under
        // this one action type.
        super.registerControllerAction(ResumeController.getInstance(),
                ActionType.Resume_Delivery_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ResponseData data,
            Bundle bundle) {
        if (ActionType.Resume_Delivery_List.matches(type)) {
            if (data instanceof ListResponseData) {
                // The whole ListResponseData goes to the adapter, which decides how to apply it to
                // its rows.
                listAdapter.setData((ListResponseData) data);
                super.showNormalView();
            }
        }
    }

    @Override
    public void updateViewWithFailData(final RequestAction action, final com.xw.fwcore.interfaces.ActionType type,
            final ErrorInfo error, final Bundle bundle) {
        if (ActionType.Resume_Delivery_List.matches(type)) {
            // The error is shown on the fragment and also given to the adapter, so the list can
            // show its error layout.
            showErrorView(error);
            listAdapter.setError(error);
        }
    }

    /**
     * 投递适配器
     */
    class DeliverListAdapter extends BaseListAdapter<ResumeDeliveryItemBean> {
        public DeliverListAdapter(Context context) {
            // Rows are inflated from this item layout and handed to convert through a ViewHolder.
            super(context, R.layout.xwc_layout_resume_deliver_list_item);
        }


        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads through the same call used for the first load.
            ResumeController.getInstance().loadList();
        }

        @Override
        public void onLoadMore() {
            // Load-more asks the controller for the next page; that response also arrives as
            // Resume_Delivery_List.
            ResumeController.getInstance().loadMoreList();
        }

        @Override
        public void convert(ViewHolder holder, ResumeDeliveryItemBean bean) {
            // 绑定投递状态
            holder.getView(R.id.mTVAbandon).setVisibility(
                    bean.getAbandon() == 1 ? View.VISIBLE : View.GONE);
            // 绑定控件
            TextView shop_name = (TextView) holder.getView(R.id.mTVShopName);
            shop_name.setText(bean.getShopName());
            TextView welfwares = (TextView) holder.getView(R.id.mTVWelfwares);
            // Empty welfare text hides the view, and non-empty text shows it again. Both branches
            // are needed because rows are reused.
            if(!TextUtils.isEmpty(bean.getWelfwares())) {
                welfwares.setText(bean.getWelfwares());
                welfwares.setVisibility(View.VISIBLE);
            } else {
                welfwares.setVisibility(View.GONE);
            }
            TextView position = (TextView) holder.getView(R.id.mTVPosition);
            // The position line is a localized label, two spaces, then the positions text.
            position.setText(activity.getString(R.string.xwc_resume_deliver_for) + "  "
                    + bean.getPositions());
            TextView status = (TextView) holder.getView(R.id.mTVStatus);
            status.setText(ResumeDeliveryStatus.getText(activity, bean.getStatus()));

            // Colors are set on every bind because rows are recycled. Wait, Invitation, Hire and
            // Interviewed fall through to one normal scheme, not_fit grays out the whole row, and
            // Time_out keeps the normal colors but turns the status yellow.
            switch (ResumeDeliveryStatus.fromValue(bean.getStatus())) {
            case Wait:
                // 待处理
            case Invitation:
                // 接受邀请
            case Hire:
                // 入职
            case Interviewed:
                // 面试
                shop_name.setTextColor(activity.getResources().getColor(R.color.xw_deep_gray));
                welfwares.setTextColor(activity.getResources().getColor(R.color.xw_color_gray3));
                position.setTextColor(activity.getResources().getColor(R.color.xw_textcolorThird));
                status.setTextColor(activity.getResources().getColor(R.color.xw_textcolorThird));
                break;
            case not_fit:
                // 不合适
                shop_name.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray));
                welfwares.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray));
                position.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray));
                status.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray));
                break;
            case Time_out:
                // 超时
                shop_name.setTextColor(activity.getResources().getColor(R.color.xw_deep_gray));
                welfwares.setTextColor(activity.getResources().getColor(R.color.xw_color_gray3));
                position.setTextColor(activity.getResources().getColor(R.color.xw_textcolorThird));
                status.setTextColor(activity.getResources().getColor(R.color.xwc_light_yellow));
                break;
            }
        }

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // Negative ids are skipped; the id is then used as the adapter index.
        if (id < 0) {
            return;
        }
        try {
            // Any failure here, such as an index out of range or a null item, is logged instead of
            // crashing the click.
            ResumeDeliveryItemBean item = listAdapter.getItem((int) id);
            ResumeController.getInstance().openDetail(activity, item.getServiceId());
        } catch (Exception e) {
            Logger.logException(e);
        }

    }
}
