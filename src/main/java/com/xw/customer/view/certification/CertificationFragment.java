/*
 * Shows the user's certification items in a grid. It requests them from CertificationController
 * once the view is ready and receives them as a Certification_List response. On success it copies
 * the per-type summary into the cached user info and swaps the adapter's data; on failure it shows
 * the error view. Tapping an item whose state is 2 or -1 starts the detail screen with
 * CERTIFICATION_REQUEST. When that screen returns CERTIFICATION_RESULT, the list is requested
 * again. ItemAdapter maps each item's state to a ViewFlipper child and its type to an icon.
 */
package com.xw.customer.view.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.CertificationController;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.CertificationItem;
import com.xw.customer.protocolbean.user.UserCertifiCationBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.certification.CertificationViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证首页界面Fragment
 */
public class CertificationFragment extends BaseViewFragment {

    @ViewInject(id = R.id.GV)
    private GridView gridView = null;//认证项目列表

    /**
     * Created in setupAdapter over the empty items list; later data is pushed in through setData,
     * not by changing this field.
     */
    private ItemAdapter itemAdapter = null;//认证项目列表适配器

    private Activity activity = null;//context

    /**
     * Starts empty so the grid can have an adapter before the first response arrives. The success
     * handler works on a local list of the same name and leaves this field unchanged.
     */
    private List<CertificationItem> items = new ArrayList<>();

    /**
     * 标题栏创建
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());
        titleBar.setTitle(getTitle());
        return titleBar;
    }

    /**
     * 控件初始化
     */
    private void initViews(View contentView) {
        ViewInjector.inject(this, contentView);
        activity = getActivity();
    }

    /**
     * 数据适配器
     */
    private void setupAdapter() {
        // The title is set here, during content view creation.
        super.setTitle(R.string.xwc_certification);
        itemAdapter = new ItemAdapter(activity, items, R.layout.xwc_layout_certification_list_item);
        gridView.setAdapter(itemAdapter);
    }

    /**
     * 为列表绑定Item点击事件
     */
    private void bindItemClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter, so it reflects the latest data set by
                // updateViewWithSuccessData.
                CertificationItem certification = itemAdapter.getItem(position);
                if (certification != null
                        && (certification.getState() == 2
                        || certification.getState() == -1)) {//只有可申请的认证项响应点击（“审核中”，“已认证”不做点击事件）
                    CertificationController.getInstance().startCertification(CertificationFragment.this, certification, RequestCodes.CERTIFICATION_REQUEST);//跳转到详情页去认证
                }
            }
        });
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are injected and the activity is cached before setupAdapter and bindItemClick
        // touch the grid.
        View contentView = inflater.inflate(R.layout.xwc_frag_certification, null);
        ViewInjector.inject(this, contentView);
        initViews(contentView);
        setupAdapter();
        bindItemClick();
        return contentView;
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(CertificationController.getInstance(), ActionType.Certification_List);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
        // The first load starts here. Results arrive asynchronously through the Certification_List
        // callbacks registered above.
        CertificationController.getInstance().requestCertificationList();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestParams, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle loadingData) {
        if(ActionType.Certification_List.matches(actionType)){
            // Responses of any other type are ignored, leaving the view in whatever state it was
            // in.
            if(responseData instanceof CertificationViewData){
                super.showNormalView();
                CertificationViewData viewData = (CertificationViewData) responseData;
                // The constructor takes the transfer, siting, reservation, recruitment and
                // identity values in that order. Storing the bean on the cached user info lets
                // other screens read the new certification state without another request.
                UserCertifiCationBean bean=new UserCertifiCationBean(viewData.getTransfer(),viewData.getSiting(),viewData.getReservation(),viewData.getRecruitment(),viewData.getIdentity());
                UserController.getInstance().getUserInfo().setCertification(bean);
                List<CertificationItem> items = viewData.getItems();
                // setData replaces the adapter's list, and notifyDataSetChanged makes the grid
                // redraw with it.
                itemAdapter.setData(items);
                itemAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestParams, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle loadingData) {
        if(ActionType.Certification_List.matches(actionType)){
            // A failed list load replaces the content with the base class error view.
            super.showErrorView(errorInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode== RequestCodes.CERTIFICATION_REQUEST){
            // Only CERTIFICATION_RESULT triggers a reload, so backing out of the detail page
            // without applying leaves the list as it was.
            if(RequestCodes.CERTIFICATION_RESULT==resultCode){
                CertificationController.getInstance().requestCertificationList();
                super.showLoadingDialog();
            }
        }
    }

    /**
     * 认证项目列表适配器
     */
    class ItemAdapter extends BaseListAdapter<CertificationItem> {

        public ItemAdapter(Context context, List<CertificationItem> mDatas, int itemLayoutResID) {
            super(context, mDatas, itemLayoutResID);
        }

        @Override
        public void convert(ViewHolder viewHolder, CertificationItem item) {
            ImageView iv_icon = (ImageView) viewHolder.getView(R.id.iv_icon);//认证项目图标
            ImageView iv_state = (ImageView) viewHolder.getView(R.id.iv_state);//认证项目已认证图标
            TextView tv_title = (TextView) viewHolder.getView(R.id.tv_title);//认证项目名称
            TextView tv_state = (TextView) viewHolder.getView(R.id.tv_state);//认证状态
            TextView tv_apply = (TextView) viewHolder.getView(R.id.tv_apply);//认证按钮
            ViewFlipper vf = (ViewFlipper) viewHolder.getView(R.id.vf);//根据认证状态切换按钮
            // A null entry renders as an empty cell by hiding every child view.
            if (item == null) {
                iv_icon.setVisibility(View.GONE);
                iv_state.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                tv_state.setVisibility(View.GONE);
                tv_apply.setVisibility(View.GONE);
                vf.setVisibility(View.GONE);
            } else {
                tv_title.setText(item.getName());//名称
                // States 0 and 1 show flipper child 1 and set a status text. State 2 and every
                // other value, including -1, show child 0, the apply button side. The title colour
                // is the same in all branches.
                switch (item.getState()) { //认证状态
                    case 0: // 审核中
                        tv_title.setTextColor(activity.getResources().getColor(R.color.xwc_textcolorPrimary));
                        vf.setDisplayedChild(1);
                        tv_state.setText("\u5ba1\u6838\u4e2d");
                        break;
                    case 1: // 已认证
                        tv_title.setTextColor(activity.getResources().getColor(R.color.xwc_textcolorPrimary));
                        tv_state.setText("\u5df2\u8ba4\u8bc1");
                        vf.setDisplayedChild(1);
                        break;
                    case 2: // 可申请
                        tv_title.setTextColor(activity.getResources().getColor(R.color.xwc_textcolorPrimary));
                        vf.setDisplayedChild(0);
                        break;
                    default:
                        tv_title.setTextColor(activity.getResources().getColor(R.color.xwc_textcolorPrimary));
                        vf.setDisplayedChild(0);
                        break;
                }

                // For each of types 1 to 5, the certified badge is shown only when state is 1, and
                // a type-specific icon is set. A type outside 1 to 5 changes neither view.
                switch (item.getType()) { //认证项目
                    case 1:
                        if (item.getState() == 1) {
                            iv_state.setVisibility(View.VISIBLE);
                        }
                        iv_icon.setImageResource(R.drawable.xwc_ic_certification_transfer_apply);
                        break;
                    case 2:
                        if (item.getState() == 1) {
                            iv_state.setVisibility(View.VISIBLE);
                        }
                        iv_icon.setImageResource(R.drawable.xwc_ic_certification_siting_apply);
                        break;
                    case 3:
                        if (item.getState() == 1) {
                            iv_state.setVisibility(View.VISIBLE);
                        }
                        iv_icon.setImageResource(R.drawable.xwc_ic_certification_recruitment_apply);
                        break;
                    case 4:
                        if (item.getState() == 1) {
                            iv_state.setVisibility(View.VISIBLE);
                        }
                        iv_icon.setImageResource(R.drawable.xwc_ic_certification_consumption_apply);
                        break;
                    case 5:
                        if (item.getState() == 1) {
                            iv_state.setVisibility(View.VISIBLE);
                        }
                        iv_icon.setImageResource(R.drawable.xwc_ic_certification_identity_apply);
                        break;
                }
            }
        }
    }
}
