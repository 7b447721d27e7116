/*
 * Shows the consultant's own service remarks for an opportunity in a refreshable list, and lets
 * each one be edited or deleted. The adapter's refresh and load-more hooks ask
 * ServiceRecordController for the list. The results come back through updateViewWithSuccessData,
 * which hands them to the adapter. Edits and deletes go through the base class dialogs: onItemEdit
 * or onItemDelete stores the remark id in the inherited pageNumber or position field, and the
 * matching confirm callback sends that id to ServiceController. When an update or delete succeeds,
 * the stored id is cleared and finishRefresh is called.
 */
package com.xw.customer.view.remark;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.RemarkTypeDict;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.protocolbean.opportunity.OpportunityRemarkItemBean;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 顾问-服务备注
 */
public class ServiceRemarkManageFragment extends BaseRemarkManageFragment {

    /**
     * Full-screen viewer for a remark's photos. It is created once the view is ready and reused by
     * every photo click.
     */
    private FullScreenSlideNetworkPopupWindow imagePopupWindow;

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object extra) {
        super.onViewCreatedComplete(view, savedInstanceState, extra);
        imagePopupWindow = new FullScreenSlideNetworkPopupWindow(activity);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only actions registered here reach the two updateView callbacks. Both list actions come
        // from ServiceRecordController, while update and batch delete come from ServiceController.
        registerControllerAction(ServiceRecordController.getInstance(), ActionType.Service_Remark_My_List, ActionType.Opp_Remark_Mylist);
        registerControllerAction(ServiceController.getInstance(), ActionType.Service_Remark_Update, ActionType.Service_Remark_Batch_Delete);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData resData, Bundle supportData) {

        // Both list actions take the same path: the response replaces the adapter data, the normal
        // view is shown and the keyboard is closed. Note that Opp_Remark_Mylist is tested with
        // matches rather than equals.
        if (ActionType.Service_Remark_My_List.equals(actionType)) {
            //顾问-服务备注列表
            adapter.setData(resData);
            showNormalView();
            KeyboardUtil.hideSoftInput(getActivity(), topHintView);
        } else if (ActionType.Service_Remark_Update.equals(actionType)) {
            //修改服务备注接口
            hideLoadingDialog();
            // pageNumber holds the id of the remark being edited, set in onItemEdit. Resetting it
            // to 0 makes onRemarkSubmitted send nothing until another item is chosen.
            pageNumber = 0;
            hasResult = true;
            KeyboardUtil.hideSoftInput(getActivity(), listLayout);
            finishRefresh();
        } else if (ActionType.Service_Remark_Batch_Delete.equals(actionType)) {
            // 批量删除服务备注
            hideLoadingDialog();
            // position holds the id of the remark chosen for deletion. Clearing it makes
            // onDeleteConfirmed do nothing until onItemDelete picks another remark.
            position = 0;
            hasResult = true;
            finishRefresh();
        } else if (ActionType.Opp_Remark_Mylist.matches(actionType)) {
            //顾问-备注列表
            adapter.setData(resData);
            showNormalView();
            KeyboardUtil.hideSoftInput(getActivity(), topHintView);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errInfo, Bundle supportData) {

        // List failures replace the list with an error view. A failed update or delete only closes
        // the loading dialog and shows a toast, so the stored id in pageNumber or position is
        // kept.
        if (ActionType.Service_Remark_My_List.equals(actionType)) {
            //顾问-服务备注列表
            showErrorView(errInfo);
        } else if (ActionType.Service_Remark_Update.equals(actionType)) {
            //修改服务备注接口
            hideLoadingDialog();
            showToast(errInfo);

        } else if (ActionType.Service_Remark_Batch_Delete.equals(actionType)) {
            // 批量删除服务备注
            hideLoadingDialog();
            showToast(errInfo);
        } else if (ActionType.Opp_Remark_Mylist.matches(actionType)) {
            //顾问-备注列表
            hideLoadingDialog();
            showErrorView(errInfo);
        }
    }

    @Override
    protected void onItemEdit(Object object) {

        // The cast expects the tag to be an OpportunityRemarkItemBean. The dialog is prefilled
        // with originContent, not the content shown in the row.
        OpportunityRemarkItemBean item = (OpportunityRemarkItemBean) object;
        Logger.e("update item:" + item);
        if (item != null) {
            pageNumber = item.id;
            showInputDialog(item.originContent);
        }
    }

    @Override
    protected void onItemDelete(Object object) {
        OpportunityRemarkItemBean item = (OpportunityRemarkItemBean) object;
        Logger.e("delete item:" + item);
        if (item != null) {
            // A remark id, not a list index, is stored in position for onDeleteConfirmed to use.
            position = item.id;
            showDeleteDialog();
        }
    }

    @Override
    protected void onDeleteConfirmed() {
        // An id of 0 or less means nothing is selected, so no request is sent and no loading
        // dialog appears.
        if (position > 0) {
            showLoadingDialog();
            Logger.e("删除");
            ServiceController.getInstance().deleteRemark(position);
        }
    }

    @Override
    protected void onRemarkSubmitted(String remarkContent) {
        // The update is sent only when onItemEdit has stored a positive id. For example, after
        // editing remark 42 this calls updateRemark(42, remarkContent).
        if (pageNumber > 0) {
            showLoadingDialog();
            ServiceController.getInstance().updateRemark(pageNumber, remarkContent);
        }
    }

    View.OnClickListener jumpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OpportunityRemarkItemBean item = (OpportunityRemarkItemBean) v.getTag();
            // Type 5 treats jumpUrl as a web address. Every other type expects a numeric
            // opportunity id: "1234" loads detail 1234, while a non-numeric value closes the
            // loading dialog and nothing more happens.
            if (item.type == 5) {
                ActivityNavigator.openUrl(activity, item.jumpUrl);
            } else {
                showLoadingDialog();
                try {
                    OpportunityController.getInstance().loadDetail(Integer.parseInt(item.jumpUrl));
                } catch (NumberFormatException e) {
                    hideLoadingDialog();
                    e.printStackTrace();
                }
            }

        }
    };
    View.OnClickListener photoClickListener = new View.OnClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            // The tag is the two-element list built in convert. Index 0 is the tapped photo's
            // position and index 1 is the remark's photo infos, so the viewer opens on the tapped
            // photo.
            LinkedList<Object> list = (LinkedList<Object>) v.getTag(R.id.xw_data_item);
            imagePopupWindow.show(((Integer) list.get(0)).intValue(), (ArrayList) list.get(1));
        }
    };

    View.OnClickListener editClickListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the item tagged on the clicked view into the same edit path the base class
            // uses.
            onItemEdit(v.getTag());
        }
    };

    View.OnClickListener deleteClickListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Attached to each row's delete button in convert, which tags the button with the
            // row's item.
            onItemDelete(v.getTag());
        }
    };

    @Override
    protected BaseListAdapter createAdapter() {
        return new RemarkAdapter(getActivity());
    }

    class RemarkAdapter extends com.xw.common.adapter.BaseListAdapter<OpportunityRemarkItemBean> {

        public RemarkAdapter(Context context) {
            super(context, R.layout.xwc_layout_remark_item);
        }

        @Override
        public void onRefresh() {
            // Both requests pass the current opportunityId and the fixed value 2; neither passes a
            // page number.
            ServiceRecordController.getInstance().requestMyRemarkList(opportunityId, 2);
        }

        @Override
        public void onLoadMore() {
            ServiceRecordController.getInstance().requestMoreMyRemarkList(opportunityId, 2);
        }

        @Override
        public void convert(ViewHolder holder, final OpportunityRemarkItemBean item) {
            CircleImageView ivHead = (CircleImageView) holder.getView(R.id.iv_head);
            TextView tvRemarkContent = (TextView) holder.getView(R.id.tv_remark_content);
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            TextView tvTime = (TextView) holder.getView(R.id.tv_time);
            TextView tvType = (TextView) holder.getView(R.id.tv_type);
            TextView tvDetails = (TextView) holder.getView(R.id.tv_details);
            RelativeLayout rlType = (RelativeLayout) holder.getView(R.id.rl_type);
            HorizontalScrollView svPhotos = (HorizontalScrollView) holder.getView(R.id.sv_photos);
            LinearLayout llPhotos = (LinearLayout) holder.getView(R.id.ll_photos);
            TextView tvDelete = (TextView) holder.getView(R.id.tv_delete);


            // Rows are recycled, so each view state below is set on both branches or reset. This
            // way a reused row keeps nothing from its previous item.
            tvDelete.setVisibility(View.VISIBLE);
            tvTime.setText(DateUtils.formatTime(activity, item.createTime));
            tvRemarkContent.setText(item.content);
            tvName.setText(item.nickname);
            ServiceLocator.getInstance().getImageLoader().displayImage(ivHead, item.avatarUrl);
            // Type 0 means the type label is hidden; any other value is looked up in
            // RemarkTypeDict for its name.
            if (item.type == 0) {
                rlType.setVisibility(View.GONE);
            } else {
                tvType.setText(RemarkTypeDict.getName(item.type));
                rlType.setVisibility(View.VISIBLE);
            }
            // The details link appears only when jumpUrl is non-empty. jumpClickListener reads the
            // item back from the tag.
            if (!TextUtils.isEmpty(item.jumpUrl)) {
                tvDetails.setVisibility(View.VISIBLE);
                tvDetails.setTag(item);
                tvDetails.setOnClickListener(jumpClickListener);
            } else {
                tvDetails.setVisibility(View.GONE);
            }

            tvDelete.setTag(item);
            tvDelete.setOnClickListener(deleteClickListener5);
            // The last row hides its divider with INVISIBLE, which keeps the divider's space so
            // all rows stay the same height.
            if (holder.getPosition() == getCount() - 1) {
                holder.getView(R.id.line).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            }

            // Null and empty photo lists are handled the same way: the strip is hidden and
            // thumbnails left from a recycled row are removed before returning.
            if (item.photoUrl == null || item.photoUrl.size() == 0) {
                svPhotos.setVisibility(View.GONE);
                llPhotos.removeAllViews();
                return;
            }
            int size = item.photoUrl.size();
            // Old thumbnails are removed first so a recycled row never shows another remark's
            // photos.
            llPhotos.removeAllViews();
            svPhotos.setVisibility(View.VISIBLE);
            // Each thumbnail is 100x75 dp, and only photos after the first get a 5 dp left margin.
            // Three photos therefore span 3×100 + 2×5 = 310 dp inside the horizontal scroll view.
            for (int i = 0; i < size; i++) {
                ImageView ivPhoto = new ImageView(getActivity());
                ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(100), DensityUtil.dp2px(75));
                if (i != 0) {
                    params.leftMargin = DensityUtil.dp2px(5);
                }
                ivPhoto.setLayoutParams(params);
                // Each thumbnail carries its own index plus the remark's photo info list, which
                // photoClickListener unpacks in that order.
                LinkedList<Object> list = new LinkedList<>();
                list.add(i);//点击的图片序号
                list.add(item.getPhotoInfos());//所有图片的基本信息
                ivPhoto.setTag(R.id.xw_data_item, list);
                ivPhoto.setOnClickListener(photoClickListener);
                ServiceLocator.getInstance().getImageLoader().displayImage(ivPhoto, item.photoUrl.get(i));
                llPhotos.addView(ivPhoto, params);
            }


        }

    }
}
