/*
 * Manages the current user's service-history remarks for one opportunity: it lists them, lets a
 * row be edited or deleted, and opens whatever a row's details link points to. The adapter loads
 * pages through ServiceRecordController, and list replies from either ServiceRecordController or
 * ServiceController fill it. Edit and delete keep the chosen item's id in the inherited pageNumber
 * and position fields between the row click and the dialog callback. A successful update or delete
 * resets that id to 0 and refreshes the list. Replies arrive through updateViewWithSuccessData and
 * updateViewWithFailData, which branch on the action types registered in
 * onRegisterControllerActions.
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
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.RemarkTypeDict;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.protocolbean.opportunity.OpportunityRemarkItemBean;
import com.xw.customer.viewdata.opportunity.OpportunityData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Depends on BaseRemarkManageFragment for the adapter, the dialogs, the views and the shared
 * fields pageNumber, position, hasResult and opportunityId; this class supplies the requests and
 * the row layout.
 */
public class ServiceHistoryManageFragment extends BaseRemarkManageFragment {

    /**
     * Full-screen photo viewer that the photo taps open, built once the view exists and reused for
     * every tap.
     */
    private FullScreenSlideNetworkPopupWindow networkPopup;

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object userData) {
        super.onViewCreatedComplete(contentView, savedInstanceState, userData);
        networkPopup = new FullScreenSlideNetworkPopupWindow(activity);
    }

    @Override
    protected void onRegisterControllerActions() {
        // The two update methods below branch on exactly these action types; replies to the list
        // may come from ServiceRecordController, which the adapter calls, or from
        // ServiceController.
        super.registerControllerAction(ServiceRecordController.getInstance(), ActionType.Opp_Remark_Mylist);
        super.registerControllerAction(ServiceController.getInstance(), ActionType.Service_History_Of_MyList,
                ActionType.Service_History_Update,
                ActionType.Service_History_Batch_Delete);
        super.registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Frag_Detail);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionKey,
            ResponseData responseData, Bundle arguments) {
        // A loaded list replaces the adapter data, shows the list and closes the keyboard left
        // open by the edit dialog.
        if (ActionType.Service_History_Of_MyList.equals(actionKey)) {
            adapter.setData((ListResponseData) responseData);
            showNormalView();
            KeyboardUtil.hideSoftInput(getActivity(), topHintView);
        } else if (ActionType.Service_History_Update.equals(actionKey)) {
            hideLoadingDialog();
            // pageNumber held the id of the edited item; resetting it to 0 means a later submit
            // with no new edit sends nothing, because onRemarkSubmitted needs a positive id.
            pageNumber = 0;
            hasResult = true;

            KeyboardUtil.hideSoftInput(getActivity(), listLayout);
            finishRefresh();
        } else if (ActionType.Service_History_Batch_Delete.equals(actionKey)) {
            hideLoadingDialog();
            // position held the id of the deleted item, so this reset stops a repeated confirm
            // from deleting again until a new row is chosen.
            position = 0;
            hasResult = true;
            finishRefresh();
        } else if (ActionType.Opp_Remark_Mylist.matches(actionKey)) {
            adapter.setData((ListResponseData) responseData);
            showNormalView();
            KeyboardUtil.hideSoftInput(getActivity(), topHintView);
        } else if (ActionType.Opportunity_Frag_Detail.matches(actionKey) && isResumed()) {
            // Only the reply to this screen's details link opens the opportunity; the detail
            // screens opened above it ask for the same action.
            hideLoadingDialog();
            // The id comes from the loaded OpportunityData, and the third argument is passed as 0.
            OpportunityController.getInstance().openDetail(this, ((OpportunityData) responseData).getId(), 0);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionKey,
            ErrorInfo errorInfo, Bundle arguments) {
        // A failed list load replaces the list with the error view, while failed updates and
        // deletes only show a toast and keep the current rows.
        if (ActionType.Service_History_Of_MyList.equals(actionKey)) {
            showErrorView(errorInfo);
        } else if (ActionType.Service_History_Update.equals(actionKey)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Service_History_Batch_Delete.equals(actionKey)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Opp_Remark_Mylist.matches(actionKey)) {
            hideLoadingDialog();
            showErrorView(errorInfo);
        } else if (ActionType.Opportunity_Frag_Detail.matches(actionKey) && isResumed()) {
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }

    @Override
    protected void onItemEdit(Object item) {
        OpportunityRemarkItemBean bean = (OpportunityRemarkItemBean) item;
        Logger.e("update item:" + bean);
        if (bean != null) {
            // The item id is kept in pageNumber until the dialog returns, for example editing item
            // 42 leads to updateServiceHistory(42, text) in onRemarkSubmitted.
            pageNumber = bean.id;

            // The dialog starts with originContent, the item's text as entered, rather than the
            // displayed content.
            showInputDialog(bean.originContent);
        }
    }

    @Override
    protected void onItemDelete(Object item) {
        OpportunityRemarkItemBean bean = (OpportunityRemarkItemBean) item;
        Logger.e("delete item:" + bean);
        if (bean != null) {
            // The item id is kept in position until the user confirms, for example deleting item
            // 17 leads to deleteServiceHistory(17).
            position = bean.id;
            showDeleteDialog();
        }
    }

    @Override
    protected void onDeleteConfirmed() {
        // Ids of 0 or below send no request, which also covers a confirm after position has been
        // reset.
        if (position > 0) {
            showLoadingDialog();
            Logger.e("删除");
            ServiceController.getInstance().deleteServiceHistory(position);
        }
    }

    @Override
    protected void onRemarkSubmitted(String content) {
        // Ids of 0 or below send no request and show no loading dialog.
        if (pageNumber > 0) {
            showLoadingDialog();
            ServiceController.getInstance().updateServiceHistory(pageNumber, content);
        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new ServiceHistoryAdapter(getActivity());
    }

    /**
     * Attached in convert only to rows with a non-empty jumpUrl, so the tag always holds the bound
     * item.
     */
    View.OnClickListener jumpClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OpportunityRemarkItemBean item = (OpportunityRemarkItemBean) v.getTag();
            // Type 5 carries a web address in jumpUrl. Every other type carries a numeric
            // opportunity id, for example "123" opens opportunity 123. A value that does not parse
            // is logged and sends no request.
            if (item.type == 5) {
                ActivityNavigator.openUrl(activity, item.jumpUrl);
            } else {
                showLoadingDialog();
                try {
                    OpportunityController.getInstance().loadDetail(Integer.parseInt(item.jumpUrl));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    hideLoadingDialog();
                }
            }
        }
    };

    /**
     * The tag is a two-element list of the tapped photo's index and the item's photo infos, so
     * tapping the third photo opens the viewer at index 2 over all of that row's photos.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            LinkedList<Object> data = (LinkedList<Object>) v.getTag(R.id.xw_data_item);
            networkPopup.show((Integer) data.get(0), (ArrayList) data.get(1));
        }
    };

    View.OnClickListener editClickListener4 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onItemEdit(v.getTag());
        }
    };

    /**
     * Passes the row's item to onItemDelete, which stores its id and asks for confirmation.
     */
    View.OnClickListener deleteClickListener4 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onItemDelete(v.getTag());
        }
    };

    /**
     * Renders each remark with avatar, name, time, optional type label, optional details link and
     * a horizontal photo strip, and always shows a delete button.
     */
    class ServiceHistoryAdapter extends BaseListAdapter<OpportunityRemarkItemBean> {

        public ServiceHistoryAdapter(Context context) {
            super(context, R.layout.xwc_layout_remark_item);
        }

        @Override
        public void onRefresh() {
            // onRefresh asks for the first page of source-3 remarks, and onLoadMore
            // asks for the next page.
            ServiceRecordController.getInstance().requestMyRemarkList(opportunityId, 3);
        }

        @Override
        public void onLoadMore() {
            ServiceRecordController.getInstance().requestMoreMyRemarkList(opportunityId, 3);
        }

        @SuppressWarnings("unchecked")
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

            TextView deleteTV = (TextView) holder.getView(R.id.tv_delete);
            // The delete button is shown on every row of this screen.
            deleteTV.setVisibility(View.VISIBLE);

            tvTime.setText(DateUtils.formatTime(activity, item.createTime));
            tvRemarkContent.setText(item.content);
            tvName.setText(item.nickname);

            ServiceLocator.getInstance().getImageLoader().displayImage(ivHead, item.avatarUrl);

            // Type 0 means no type label; any other type is named through RemarkTypeDict.
            if (item.type == 0) {
                rlType.setVisibility(View.GONE);
            } else {
                tvType.setText(RemarkTypeDict.getName(item.type));
                rlType.setVisibility(View.VISIBLE);
            }

            // Rows are reused, so the details link is hidden when jumpUrl is empty rather than
            // left as the previous item set it.
            if (!TextUtils.isEmpty(item.jumpUrl)) {
                tvDetails.setVisibility(View.VISIBLE);
                tvDetails.setTag(item);
                tvDetails.setOnClickListener(jumpClickListener);
            } else {
                tvDetails.setVisibility(View.GONE);
            }

            deleteTV.setTag(item);
            deleteTV.setOnClickListener(deleteClickListener4);

            // The divider is hidden only under the last row, for example row 4 of 5 rows.
            if (holder.getPosition() == getCount() - 1) {
                holder.getView(R.id.line).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            }

            // With no photo list or an empty one the strip is hidden and cleared, so a reused row
            // shows none of the previous item's photos.
            if (item.photoUrl == null || item.photoUrl.size() == 0) {
                svPhotos.setVisibility(View.GONE);
                llPhotos.removeAllViews();
            } else {
                int photoNum = item.photoUrl.size();

                // Clearing first keeps a reused row from stacking new photos after the old ones.
                llPhotos.removeAllViews();
                svPhotos.setVisibility(View.VISIBLE);

                for (int i = 0; i < photoNum; i++) {
                    ImageView iv = new ImageView(ServiceHistoryManageFragment.this.getActivity());
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each thumbnail is 100 by 75 dp, and each one after the first gets a 5 dp
                    // left gap, so three photos take 100 + 105 + 105 = 310 dp.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(100),
                            DensityUtil.dp2px(75));
                    if (i != 0) {
                        lp.leftMargin = DensityUtil.dp2px(5);
                    }
                    iv.setLayoutParams(lp);

                    // Every thumbnail carries its own index together with the whole photo list,
                    // which the photo listener reads back.
                    LinkedList<Object> data = new LinkedList<Object>();
                    data.add(i);
                    data.add(item.getPhotoInfos());

                    iv.setTag(R.id.xw_data_item, data);
                    iv.setOnClickListener(photoClickListener);

                    ServiceLocator.getInstance().getImageLoader().displayImage(iv, item.photoUrl.get(i));

                    llPhotos.addView(iv, lp);
                }
            }
        }

    }
}
