/*
 * Shows one order's detail screen. It reads the order number from the launching intent, asks
 * OrderController for the detail, and then fills in the status, shop, goods, promotion and
 * amounts, plus the verification, comment and payment sections for that status. Responses arrive
 * through updateViewWithSuccessData. A detail response sets off a second request for a service
 * phone by city, and the phone that comes back is what the title bar's right button and the call
 * dialog use. Taps on the QR code, comment, pay and shop views go through onClick, using the last
 * bound viewData.
 */
package com.xw.customer.view.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.OrderDetailStatus;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.dialog.ConfirmDialog;
import com.xw.common.widget.dialog.VerificationCodeDialog;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.CommentController;
import com.xw.customer.controller.OrderController;
import com.xw.customer.controller.ReservationController;
import com.xw.customer.protocolbean.order.OrderDetailBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.order.OrderDetailViewData;
import com.xw.fwcore.viewdata.ContactPhone;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

public class OrderDetailFragment extends BaseViewFragment implements View.OnClickListener{
	
	/**
	 * Last detail passed to bindData; onClick reads the shop id, order number, rating id and
	 * verification code from it.
	 */
	private OrderDetailViewData viewData;
	/**
	 * Host activity, captured in initViews after injection and used for strings, dialogs and
	 * navigation.
	 */
	private FragmentActivity activity;
	/**
	 * Filled only by an Order_GetPhone response; while it is null or has an empty number, the
	 * title bar phone button and the dialog listener do nothing.
	 */
	private ContactPhone contactPhone;
	private GoodsAdapter goodsAdapter;
	/**
	 * Built the first time the phone button is tapped and reused afterwards; its message keeps the
	 * number it had when it was built.
	 */
	private ConfirmDialog contactDialog;
	
	@ViewInject(id=R.id.mTVOrderStatus)
	private TextView statusView;
	@ViewInject(id=R.id.mTVOrderId)
	private TextView orderIdView;
	@ViewInject(id=R.id.mTVPayTime)
	private TextView payTimeView;
	@ViewInject(id=R.id.mTVConsumeTime)
	private TextView consumeTimeView;
	@ViewInject(id=R.id.mTVDepositValue)
	private TextView depositView;
	@ViewInject(id=R.id.mTVRebate)
	private TextView rebateView;
	@ViewInject(id=R.id.mTVPay)
	private TextView payView;
	@ViewInject(id=R.id.mTVShopName)
	private TextView shopNameView;
	@ViewInject(id=R.id.mIVLabel1)
	private ImageView label1View;
	@ViewInject(id=R.id.mIVLabel2)
	private ImageView label2View;
	@ViewInject(id=R.id.mIVLabel3)
	private ImageView label3View;
	@ViewInject(id=R.id.mIVLabel4)
	private ImageView label4View;
	@ViewInject(id=R.id.mTVShopDescribe)
	private TextView shopDescView;
	@ViewInject(id=R.id.mRLShop)
	private RelativeLayout shopLayout;
	@ViewInject(id=R.id.mLVGoods)
	private ListView goodsList;
	@ViewInject(id=R.id.mTVPromotionsLabel)
	private TextView promotionLabelView;
	@ViewInject(id=R.id.mTVPromotionContent)
	private TextView promotionContentView;
	@ViewInject(id=R.id.mLLPromotion)
	private LinearLayout promotionLayout;
	@ViewInject(id=R.id.mTVTotalPriceValue)
	private TextView totalPriceView;
	@ViewInject(id=R.id.mTVResidualPayment)
	private TextView residualPaymentView;
	@ViewInject(id=R.id.mTVComment)
	private TextView commentView;
	@ViewInject(id=R.id.mTVUnpaid)
	private TextView unpaidView;
	@ViewInject(id=R.id.mIVQRCode)
	private ImageView qrCodeView;
	@ViewInject(id=R.id.mTVVerificationCode)
	private TextView verificationCodeView;
    /**
     * 验证码弹框
     */
    private VerificationCodeDialog verificationDialog;
    
	@ViewInject(id=R.id.mTVVerificationCodeLabel)
	private TextView verificationCodeLabel;
	@ViewInject(id=R.id.mLLVerificationCode)
	private LinearLayout verificationCodeLayout;
	@ViewInject(id=R.id.mRlPay)
	private RelativeLayout payLayout;
	
	/**
	 * 订单编号
	 */
	private String orderNo;
	
	/**
	 * Binds one goods row: name, count and price, with the price formatted by
	 * DateUtils.formatAmount.
	 */
	private class GoodsAdapter extends BaseListAdapter<OrderDetailBean.Content> {

		public GoodsAdapter(Context context) {
			super(context, null, R.layout.xwc_layout_order_detail_goods_item);
		}

		@Override
		public void convert(ViewHolder viewHolder, OrderDetailBean.Content item) {
			// A null item leaves the row's views as they were.
			if(item != null){
				viewHolder.setText(R.id.mTVName, item.productName);
				viewHolder.setText(R.id.mTVCount, item.size + "");
				viewHolder.setText(R.id.mTVPrice, DateUtils.formatAmount(item.price));
			}
		}
	}
	
	/**
	 * Places a call only when the dialog reports isConfirm as false and a non-empty contact number
	 * is known.
	 */
	private ConfirmDialog.OnDialogListener dialogListener = new ConfirmDialog.OnDialogListener() {
		
		@Override
		public void onClickListener(boolean isConfirm, int value) {
			if(!isConfirm && contactPhone!=null && !TextUtils.isEmpty(contactPhone.getPhone())){
				PhoneCallHelper.call(activity, contactPhone.getPhone());
			}
		}
	};
	
	/**
	 * Views must be injected before bindListeners touches qrCodeView and shopLayout; orderNo is
	 * read here so that onViewCreatedComplete can send it.
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_order_detail, null);
		
		initViews(view);
		
		bindListeners();

		loadOrderNo();
		
		return view;
	}

	private void initViews(View view) {
		ViewInjector.inject(this, view);
		
		activity = getActivity();
	}
	
	private void bindListeners() {
		qrCodeView.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
	}

	/**
	 * The order number comes from the bundle stored under ExtraKeys.BUNDLE in the launching
	 * intent. If the intent or the bundle is absent, orderNo stays null.
	 */
	private void loadOrderNo(){
		// If the intent or its ExtraKeys.BUNDLE extra is missing, orderNo stays null and the
		// detail request is sent with null.
		Intent intent = getActivityIntent();
		if(intent != null){
			Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
			if(bundle != null){
				orderNo = bundle.getString("orderNo");
			}
		}
	}
	
	@Override
	public TitleBar2 onCreateTitleBar(){
		// A right button with the phone icon and empty text is added; its taps reach
		// onTitleBarNavigationButtonClick as RIGHT_BUTTON.
		TitleBar2 titleBar = ServiceLocator.getInstance()
		.getTitleBarFactory()
		.createTitleBar(getActivity());
	    titleBar.setTitle(R.string.xwc_order_detail);
		titleBar.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();
		titleBar.rightAction.iconResId = R.drawable.xwc_ic_phone_white;
		titleBar.rightAction.text = null;
		titleBar.rightAction.text = "";
		return titleBar;
	}
	
	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int action) {
	    // Nothing is shown until the service phone response has arrived with a number; the base
	    // handler is called in every case.
	    if(TitleBarAction.RIGHT_BUTTON == action && contactPhone!=null && !TextUtils.isEmpty(contactPhone.getPhone())){
	    	if(contactDialog == null){
	    		contactDialog = new ConfirmDialog(activity);
	    		contactDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_call);
	    		contactDialog.setMessage(activity.getString(R.string.xwc_order_contact_service) + contactPhone.getPhone());
	    		contactDialog.getNegativeButton().setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
	    	}
	    	// The listener is set again on every show, so the reused dialog always dials through
	    	// dialogListener.
	    	contactDialog.setOnDialogListener(dialogListener);
	    	contactDialog.show();
	    }
		return super.onTitleBarNavigationButtonClick(v, action);
	}
	
	/**
	 * Shows the loading view and requests the detail for orderNo. onActivityResult calls this with
	 * all-null arguments to reload.
	 */
	@Override
	public void onViewCreatedComplete(View container, Bundle savedInstanceState, Object object) {
		super.onViewCreatedComplete(container, savedInstanceState, object);
		super.showLoadingView();
		OrderController.getInstance().requestOrderDetail(orderNo);
	}
	
	/**
	 * Both the detail response and the service phone response are registered, so each one reaches
	 * the update methods below.
	 */
	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(OrderController.getInstance(), CustomerActionType.Order_Detail,CustomerActionType.Order_GetPhone);
	}
	
	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType type, ResponseData data, Bundle bundle) {
		// Detail results are told apart by data type first. A phone result is handled only when
		// data is not an OrderDetailViewData.
		super.hideLoadingDialog();
		if (data instanceof OrderDetailViewData) {
			if(CustomerActionType.Order_Detail.matches(type)){
				viewData = (OrderDetailViewData)data;
				if (viewData  != null) {
					bindData(viewData );
					super.showNormalView();
					// The phone lookup is chained after a successful detail, keyed by the order's
					// city id.
					OrderController.getInstance().requestServicePhone(viewData.getCityId());
				} else {
					super.showEmptyView();
				}
			}
		}else if(CustomerActionType.Order_GetPhone.matches(type)){
			contactPhone = (ContactPhone) data;
		}
	}
	
	/**
	 * Fills every view from one detail and then turns on only the sections for the current status.
	 * It runs again on each reload and replaces the goods adapter each time.
	 */
	private void bindData(OrderDetailViewData orderDetail){
		statusView.setCompoundDrawablesWithIntrinsicBounds(0,orderDetail.getOrderDetailStatus().getIconResId(), 0, 0);
		statusView.setText(orderDetail.getOrderDetailStatus().getLabel());
		orderIdView.setText(activity.getString(R.string.xwc_order_order_no) + orderDetail.getOrderNo());
		
		shopNameView.setText(orderDetail.getShopName());
		shopDescView.setText(orderDetail.getShopDesc());
		label1View.setVisibility(orderDetail.isCanBook()?View.VISIBLE:View.GONE);
		label2View.setVisibility(orderDetail.isHasWifi()?View.VISIBLE:View.GONE);
		label3View.setVisibility(orderDetail.isHasParking()?View.VISIBLE:View.GONE);
		label4View.setVisibility(orderDetail.isCanCardPay()?View.VISIBLE:View.GONE);
		
		goodsAdapter = new GoodsAdapter(activity);
		goodsList.setAdapter(goodsAdapter);
		goodsAdapter.setData(orderDetail.getGoods());
		
		// The promotion row stays hidden when the description is null, empty, or the literal text
		// "null".
		if(orderDetail.getPromotion() != null && !TextUtils.isEmpty(orderDetail.getPromotion().description) && !"null".equals(orderDetail.getPromotion().description)){
			promotionLabelView.setText(orderDetail.getPromotion().description);
			// The minus-prefixed amount appears only when reducePrice truncated to a long is above
			// zero. For example, 5.00 shows "-5.00", while 0.50 has longValue 0 and shows an empty
			// string.
			promotionContentView.setText((orderDetail.getPromotion().reducePrice != null && orderDetail.getPromotion().reducePrice.longValue() > 0) == true?"-" + DateUtils.formatAmount(orderDetail.getPromotion().reducePrice):"");
			promotionLayout.setVisibility(View.VISIBLE);
		}else {
			promotionLayout.setVisibility(View.GONE);
		}
		
		// Shows the prepayment and the remainder. For example, amount 100.00 and prepayment 30.00
		// give 30.00 and 70.00 (100.00 − 30.00).
		residualPaymentView.setText(activity.getString(R.string.xwc_order_money_hint, DateUtils.formatAmount(orderDetail.getPrepayment()),DateUtils.formatAmount((orderDetail.getAmount().subtract(orderDetail.getPrepayment())))));
		totalPriceView.setText(DateUtils.formatAmount(orderDetail.getAmount()));
		
		// Every status-dependent view is hidden first, so a reload never keeps sections from the
		// status shown before.
		payTimeView.setVisibility(View.GONE);
		consumeTimeView.setVisibility(View.GONE);
		verificationCodeLayout.setVisibility(View.GONE);
		payLayout.setVisibility(View.GONE);
		commentView.setVisibility(View.GONE);
		unpaidView.setVisibility(View.GONE);
		
		switch (orderDetail.getOrderDetailStatus()) {
		// Booked shows the booking time if known, the verification code, and splits the money text
		// into prepayment and an unpaid remainder line.
		case Booked:
			if(orderDetail.getPayTime() > 0){
				payTimeView.setVisibility(View.VISIBLE);
				payTimeView.setText(DateUtils.formatDateTime(orderDetail.getPayTime()) + "预定");
			}
			
			verificationCodeLayout.setVisibility(View.VISIBLE);
			verificationCodeView.setText(DateUtils.format(orderDetail.getVerificationCode()));
			
			unpaidView.setVisibility(View.VISIBLE);
			// Replaces the combined text set above with the prepayment alone; the remainder moves
			// to unpaidView.
			residualPaymentView.setText(activity.getString(R.string.xwc_order_prepayment) + DateUtils.formatAmount(orderDetail.getPrepayment()));
			unpaidView.setText(activity.getString(R.string.xwc_order_residual_payment) + DateUtils.formatAmount((orderDetail.getAmount().subtract(orderDetail.getPrepayment()))));
			break;
		// Consumed greys out the verification code, swaps in the grey QR icon and offers a rating
		// via commentView.
		case Consumed:
			payTimeView.setVisibility(View.VISIBLE);
			if(orderDetail.getPayTime() > 0){
				payTimeView.setVisibility(View.VISIBLE);
				payTimeView.setText(DateUtils.formatDateTime(orderDetail.getPayTime()) + activity.getString(R.string.xwc_order_book));
			}
			if(orderDetail.getConsumeTime() > 0){
				consumeTimeView.setVisibility(View.VISIBLE);
				consumeTimeView.setText(DateUtils.formatDateTime(orderDetail.getConsumeTime()) + activity.getString(R.string.xwc_consumption));
			}

			verificationCodeLayout.setVisibility(View.VISIBLE);
			verificationCodeView.setText(orderDetail.getVerificationCode());
			verificationCodeLabel.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray));
			verificationCodeView.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray));
			qrCodeView.setImageResource(R.drawable.xwc_ic_qr_code_gray);
			// Removing the listener stops the verification dialog from opening for a used code.
			qrCodeView.setOnClickListener(null);
			
			commentView.setVisibility(View.VISIBLE);
			commentView.setText(R.string.xwc_reservation_rating);
			commentView.setOnClickListener(this);
			break;
		// Comment matches Consumed, except that the button text offers to edit the existing
		// rating.
		case Comment:
			if(orderDetail.getPayTime() > 0){
				payTimeView.setVisibility(View.VISIBLE);
				payTimeView.setText(DateUtils.formatDateTime(orderDetail.getPayTime()) + activity.getString(R.string.xwc_order_book));
			}
			if(orderDetail.getConsumeTime() > 0){
				consumeTimeView.setVisibility(View.VISIBLE);
				consumeTimeView.setText(DateUtils.formatDateTime(orderDetail.getConsumeTime()) + activity.getString(R.string.xwc_consumption));
			}
			
			verificationCodeLayout.setVisibility(View.VISIBLE);
			verificationCodeView.setText(orderDetail.getVerificationCode());
			verificationCodeLabel.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray));
			verificationCodeView.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray));
			qrCodeView.setImageResource(R.drawable.xwc_ic_qr_code_gray);
			qrCodeView.setOnClickListener(null);
			
			commentView.setVisibility(View.VISIBLE);
			commentView.setText(R.string.xwc_order_modify_comment);
			commentView.setOnClickListener(this);
			break;
		// Unpaid shows the pay section with the deposit and a cashback figure, and arms the pay
		// button.
		case Unpaid:
			payLayout.setVisibility(View.VISIBLE);
			depositView.setText(DateUtils.formatAmount(orderDetail.getPrepayment()));
			// Cashback is a tenth of the prepayment, rounded half-up to two decimals. For example,
			// 45.55 × 0.1 = 4.555, which becomes 4.56.
			rebateView.setText(activity.getString(R.string.xwc_order_cashback, DateUtils.formatAmount(orderDetail.getPrepayment().multiply(new BigDecimal("0.1")).setScale(2, BigDecimal.ROUND_HALF_UP))));
			payView.setOnClickListener(this);
			break;
		}
	}
	
	/**
	 * Covers both the detail and the phone request: it logs, hides the loading dialog and shows
	 * the error as a toast.
	 */
	@Override
	public void updateViewWithFailData(RequestAction action, ActionType type, ErrorInfo error, Bundle bundle) {
		Logger.error("mira updateViewWithFailData");
		super.hideLoadingDialog();
		showToast(error);
	}

	@Override
	public void onClick(View v) {
		// The QR view listener is bound before any data arrives, so this branch relies on viewData
		// having been set.
		if(v == qrCodeView){
			Logger.log((Object) "mira 验证码");
			  // The dialog is built once; its code is set again from the current viewData on every
			  // tap.
			  if (verificationDialog == null) {
                  verificationDialog = new VerificationCodeDialog(getActivity());
                  verificationDialog.setLogo(R.drawable.xwc_logo);
              }
              verificationDialog.setCode(viewData.getVerificationCode());
              verificationDialog.show();
			
		}else if(v == commentView){
			// A Consumed order opens a new rating (rating id 0); a Comment order opens the stored
			// rating for editing. Any other status does nothing.
			if(viewData!=null && viewData.getOrderDetailStatus() == OrderDetailStatus.Consumed){
				Logger.log((Object) "mira 评价");
				CommentController.getInstance().openComment(OrderDetailFragment.this,viewData.getShopId(),0L,viewData.getOrderNo());
			}else if(viewData!=null && viewData.getOrderDetailStatus() == OrderDetailStatus.Comment){
				Logger.log((Object) "mira 修改评价");
				CommentController.getInstance().openComment(OrderDetailFragment.this, viewData.getShopId(), viewData.getRatingId(), viewData.getOrderNo());
			}
		}else if(v == payView){
			Logger.log((Object) "mira 去付款");
			// The fragment itself is passed as the caller, together with the order number and shop
			// id.
			OrderController.getInstance().goToPay(this,viewData.getOrderNo(),viewData.getShopId());
		}else if(v == shopLayout){
			Logger.log((Object) "mira 店铺详情");
			// Opens the shop detail for the bound order's shop.
			ReservationController.getInstance().openShopDetail(activity, viewData.getShopId());
		}
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK on REQUEST_CODE_ORDER, or any result on REFRESH_ORDER, reloads the detail by
		// re-running onViewCreatedComplete.
		if(requestCode == ExtraKeys.REQUEST_CODE_ORDER && resultCode == Activity.RESULT_OK){
			onViewCreatedComplete(null, null, null);
		}else if(requestCode == RequestCodes.REFRESH_ORDER){
			onViewCreatedComplete(null, null, null);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        // Dismisses the verification dialog and drops it, so it does not outlive the fragment.
        if (verificationDialog != null) {
            verificationDialog.dismiss();
            verificationDialog = null;
        }
	}
}
