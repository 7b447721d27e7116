/*
 * Shows the remarks of one opportunity in a list and lets the user edit them, delete them, open
 * linked details and view photos. The adapter asks ServiceRecordController for pages of remarks.
 * Row taps go to onItemEdit and onItemDelete, which keep the chosen remark id in the inherited
 * pageNumber or position field and open a dialog. The dialog callbacks then send the update or
 * delete through RemarkController. Replies come back through updateViewWithSuccessData and
 * updateViewWithFailData, which close the loading dialog and, on success, clear the stored id and
 * refresh the list. A details link loads the opportunity first and opens its screen when that
 * reply arrives.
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
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.RemarkController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.protocolbean.opportunity.OpportunityRemarkItemBean;
import com.xw.customer.viewdata.opportunity.OpportunityData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.LinkedList;

public class OpportunityRemarkManageFragment extends BaseRemarkManageFragment {
    
    /**
     * Full-screen photo viewer, created once the view exists and reused by every photo tap in
     * photoClickListener.
     */
    private FullScreenSlideNetworkPopupWindow popupWindow;
    
    @Override
    public void onViewCreatedComplete(View mainView, Bundle savedInstanceState, Object customParams_v1_1_0) {
        super.onViewCreatedComplete(mainView, savedInstanceState, customParams_v1_1_0);
        // Built here, after the view exists; photoClickListener assumes this field is non-null
        // when a photo is tapped.
        popupWindow = new FullScreenSlideNetworkPopupWindow(activity);
    }
    
    @Override
    protected void onRemarkSubmitted(String content) {
        // pageNumber holds the id of the remark being edited. onItemEdit sets it, and a successful
        // update resets it to 0, so a submit with no chosen remark sends nothing.
        if(pageNumber > 0) {
            showLoadingDialog();
            RemarkController.getInstance().updateRemark(pageNumber, content);
        }
    }
    
    @Override
    protected void onDeleteConfirmed() {
        // position holds the id of the remark chosen in onItemDelete. It is 0 until one is chosen
        // and again after a successful delete, and then nothing is sent.
        if(position > 0) {
            showLoadingDialog();
            Logger.e("\u5220\u9664");
            RemarkController.getInstance().deleteRemark(position);
        }
    }
    
    @Override
    protected void onItemDelete(Object data) {
        // The tag set in convert is the row's bean; a null tag leaves the stored id untouched and
        // shows no dialog.
        OpportunityRemarkItemBean bean = (OpportunityRemarkItemBean)data;
        Logger.e("delete item:"+bean);
        if(bean != null) {
            // Stored for onDeleteConfirmed, which runs only after the user confirms the dialog.
            position = bean.id;
            showDeleteDialog();
        }
    }
    
    @Override
    protected void onItemEdit(Object data) {
        OpportunityRemarkItemBean bean = (OpportunityRemarkItemBean)data;
        Logger.e("update item:"+bean);
        if(bean != null) {
            // Stored for onRemarkSubmitted; the dialog is prefilled with originContent rather than
            // the displayed content.
            pageNumber = bean.id;
            showInputDialog(bean.originContent);
        }
    }
    
    @Override
    protected void onRegisterControllerActions() {
        // Only these four actions reach the callbacks below. The list comes from
        // ServiceRecordController, delete and update go through RemarkController, and the
        // opportunity of a details link comes from OpportunityController.
        registerControllerAction(ServiceRecordController.getInstance(), ActionType.Opp_Remark_Mylist);
        registerControllerAction(RemarkController.getInstance(), ActionType.Remark_BatchDelete, ActionType.Remark_Update);
        registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Frag_Detail);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData resultObj, Bundle bundle) {
        if(ActionType.Remark_My_list.equals(actionType)) {//备注列表
            adapter.setData((ListResponseData) resultObj);
            showNormalView();
            KeyboardUtil.hideSoftInput(getActivity(), topHintView);
        }else if(ActionType.Remark_BatchDelete.equals(actionType)) {
            hideLoadingDialog();
            // Clearing the id stops a later confirm from deleting the same remark again;
            // finishRefresh then reloads the list.
            position = 0;
            hasResult = true;
            finishRefresh();
        }else if(ActionType.Remark_Update.equals(actionType)) {
            hideLoadingDialog();
            // Cleared so that a later submit without a new edit sends nothing.
            pageNumber = 0;
            hasResult = true;
            finishRefresh();
        }else if(ActionType.Opp_Remark_Mylist.matches(actionType)) {//备注列表
            adapter.setData((ListResponseData) resultObj);
            showNormalView();
            KeyboardUtil.hideSoftInput(getActivity(), topHintView);
        }else if(ActionType.Opportunity_Frag_Detail.matches(actionType) && isResumed()) {
            // Only the reply to this screen's details link opens the opportunity; the detail
            // screens opened above it ask for the same action.
            hideLoadingDialog();
            OpportunityController.getInstance().openDetail(this, ((OpportunityData) resultObj).getId(), 0);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle bundle) {
        if(ActionType.Remark_My_list.equals(actionType)) {//备注列表
            hideLoadingDialog();
            showErrorView(error);
        }else if(ActionType.Remark_BatchDelete.equals(actionType)) {
            hideLoadingDialog();
            showToast(error);
        }else if(ActionType.Remark_Update.equals(actionType)) {
            hideLoadingDialog();
            showToast(error);
        }else if(ActionType.Opp_Remark_Mylist.matches(actionType)) {//备注列表
            hideLoadingDialog();
            showErrorView(error);
        }else if(ActionType.Opportunity_Frag_Detail.matches(actionType) && isResumed()) {
            hideLoadingDialog();
            showToast(error);
        }
    }
    
    @Override
    protected BaseListAdapter createAdapter() {
        // The base class uses this adapter for the list; each row uses the remark item layout.
        return new OpportunityRemarkAdapter(getActivity());
    }
    
    class OpportunityRemarkAdapter extends BaseListAdapter<OpportunityRemarkItemBean> {

        public OpportunityRemarkAdapter(Context context) {
            super(context, R.layout.xwc_layout_remark_item);
        }
        
        @Override
        public void onRefresh() {
            // Reloads from the start for the inherited opportunityId; the reply replaces the
            // adapter data in updateViewWithSuccessData.
            ServiceRecordController.getInstance().requestMyRemarkList(opportunityId, 1);
        }
        
        @Override
        public void onLoadMore() {
            // Requests the following page of remarks for the same opportunity.
            ServiceRecordController.getInstance().requestMoreMyRemarkList(opportunityId, 1);
        }
        
        @Override
        public void convert(ViewHolder holder, OpportunityRemarkItemBean data) {
            CircleImageView imageHead = (CircleImageView)holder.getView(R.id.iv_head);
            TextView tvRemarkContent = (TextView)holder.getView(R.id.tv_remark_content);
            TextView tvName = (TextView)holder.getView(R.id.tv_name);
            TextView tvTime = (TextView)holder.getView(R.id.tv_time);
            TextView tvType = (TextView)holder.getView(R.id.tv_type);
            TextView tvDetails = (TextView)holder.getView(R.id.tv_details);
            RelativeLayout rlType = (RelativeLayout)holder.getView(R.id.rl_type);
            HorizontalScrollView svPhotos = (HorizontalScrollView)holder.getView(R.id.sv_photos);
            LinearLayout llPhotos = (LinearLayout)holder.getView(R.id.ll_photos);
            TextView tvDelete = (TextView)holder.getView(R.id.tv_delete);
            // The delete action is shown on every row.
            tvDelete.setVisibility(View.VISIBLE);
            
            tvTime.setText(DateUtils.formatTime(activity, data.createTime));
            tvRemarkContent.setText(data.content);
            tvName.setText(data.nickname);
            ServiceLocator.getInstance().getImageLoader().displayImage(imageHead, data.avatarUrl);
            // Type 0 has no label, so the type row is removed; any other type shows its name from
            // RemarkTypeDict.
            if(data.type == 0) {
                rlType.setVisibility(View.GONE);
            }else {
                tvType.setText(RemarkTypeDict.getName(data.type));
                rlType.setVisibility(View.VISIBLE);
            }
            
            if(!TextUtils.isEmpty(data.jumpUrl)) {//跳转信息显示
                tvDetails.setVisibility(View.VISIBLE);
                // The bean rides on the view tag so the shared contentClickListener knows which
                // remark was tapped; the delete button below uses the same approach.
                tvDetails.setTag(data);
                tvDetails.setOnClickListener(contentClickListener);
            }else {
                tvDetails.setVisibility(View.GONE);
            }
            
            //item操作
            tvDelete.setTag(data);
            tvDelete.setOnClickListener(deleteClickListener3);
            
            // Hides the divider under the last row while keeping its space; with 3 rows, only the
            // row at position 2 (3-1) hides it. Rows are recycled, so the visible case must be set
            // again for the other rows.
            if(holder.getPosition() == getCount()-1) {
                holder.getView(R.id.line).setVisibility(View.INVISIBLE);
            }else {
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            }
            
            //加载图片
            if(data.photoUrl == null || data.photoUrl.size() == 0) {
                svPhotos.setVisibility(View.GONE);
                // Old photo views are removed on both paths because a recycled row may still hold
                // photos from another remark.
                llPhotos.removeAllViews();
            }else {
                int size = data.photoUrl.size();
                llPhotos.removeAllViews();
                svPhotos.setVisibility(View.VISIBLE);
                for(int i=0; i<size; i++) {
                    ImageView ivPhoto = new ImageView(getActivity());
                    ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each thumbnail is 100 by 75 dp, and every photo except the first gets a 5 dp
                    // left gap, so 3 photos get margins of 0, 5 and 5 dp.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(100), DensityUtil.dp2px(75));
                    if(i != 0) {
                        lp.leftMargin = DensityUtil.dp2px(5);
                    }
                    ivPhoto.setLayoutParams(lp);
                    // The tag holds the photo index and then the full photo list, which
                    // photoClickListener reads back to open the viewer on the tapped photo.
                    LinkedList<Object> list = new LinkedList<Object>();
                    list.add(i);
                    list.add(data.getPhotoInfos());
                    ivPhoto.setTag(R.id.xw_data_item, list);
                    ivPhoto.setOnClickListener(photoClickListener);
                    ServiceLocator.getInstance().getImageLoader().displayImage(ivPhoto, data.photoUrl.get(i));
                    llPhotos.addView(ivPhoto, lp);
                }
            }  
        }
        
    }
    
    View.OnClickListener contentClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            OpportunityRemarkItemBean info = (OpportunityRemarkItemBean)v.getTag();
            // For type 5, jumpUrl is opened as a link. For every other type it is parsed as a
            // numeric opportunity id, and a non-numeric value is printed and sends no request.
            if(info.type == 5) {
                ActivityNavigator.openUrl(activity, info.jumpUrl);
            }else {
                showLoadingDialog();
                try {
                    OpportunityController.getInstance().loadDetail(Integer.parseInt(info.jumpUrl));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // No request was sent, so no reply would close the loading dialog; it is
                    // closed here instead.
                    hideLoadingDialog();
                }
            }
        }
    };
    
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            LinkedList<Object> list = (LinkedList<Object>)v.getTag(R.id.xw_data_item);
            // Opens the full-screen viewer on the tapped photo's index within that remark's photo
            // list.
            popupWindow.show((Integer)list.get(0), (ArrayList)list.get(1));//显示大图
        }
    };
    
    View.OnClickListener editClickListener3 = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            onItemEdit(v.getTag());
        }
    };
    
    View.OnClickListener deleteClickListener3 = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Goes through onItemDelete, which stores the id and asks for confirmation.
            onItemDelete(v.getTag());
        }
    };
    
}
