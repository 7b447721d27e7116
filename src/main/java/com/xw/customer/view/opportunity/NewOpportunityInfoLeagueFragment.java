/*
 * Shows the detail of one franchise opportunity and lets the user bookmark it or open the linked
 * employee's profile. onCreate takes the opportunity id from the intent or saved state and hides
 * the title bar. Once the view exists, a detail request goes out tagged with classNameLength, and
 * only responses that carry that tag back under BundleKeys.ID are acted on. A matching response
 * fills every section through showLeagueInfo, which may start a user-info request for the avatar
 * and call button, and then the bookmark state is requested. collectionData being non-null is the
 * single flag for "bookmarked", and the collect button toggles on it.
 */
package com.xw.customer.view.opportunity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.image.loader.ImageResizer;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.ExpandableTextView;
import com.xw.common.widget.NoScrollListView;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.CollectController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.controller.UserController;
import com.xw.customer.ui.widget.ObservableScrollView;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.collection.CollectionViewData;
import com.xw.customer.viewdata.league.LeagueInfoViewData;
import com.xw.customer.viewdata.user.UserInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 加盟机会详情
 */
public class NewOpportunityInfoLeagueFragment extends BaseViewFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

	/**
	 * Kept from the last matching detail response; its id, not leagueId, is used when asking for
	 * the bookmark state.
	 */
	private LeagueInfoViewData leagueInfo;

	@ViewInject(id = R.id.iv_back)
	private ImageView backButton;
	@ViewInject(id = R.id.iv_collection)
	private ImageView collectButton;
	@ViewInject(id = R.id.tv_title)
	private TextView titleView;
	@ViewInject(id = R.id.tv_num_time)
	private TextView numTimeView;
	@ViewInject(id = R.id.tv_area)
	private TextView areaView;
	@ViewInject(id = R.id.listView)
	private NoScrollListView basicInfoList;
	@ViewInject(id = R.id.partnerlistView)
	private NoScrollListView partnerList;
	@ViewInject(id = R.id.communicatelistView)
	private NoScrollListView contactList;
	@ViewInject(id = R.id.tv_describe)
	private TextView describeView;
	@ViewInject(id = R.id.ex_tv_describe)
	private ExpandableTextView describeExpandView;

	@ViewInject(id = R.id.iv_icon_customer)
	private CircleImageView customerAvatar;
	@ViewInject(id = R.id.tv_name_customer)
	private TextView customerNameView;
	@ViewInject(id = R.id.tv_exclusive_customer)
	private CallPhoneButton exclusiveCallButton;

	@ViewInject(id = R.id.iv_callphone)
	private CallPhoneButton callPhoneButton;
	@ViewInject(id = R.id.tv_name)
	private TextView nameView;
	@ViewInject(id = R.id.tv_phone)
	private TextView phoneView;

	/**
	 * Non-null means the opportunity is bookmarked. Only its presence is checked, so after a
	 * successful add an empty instance is stored.
	 */
	private CollectionViewData collectionData;

	@ViewInject(id = R.id.llayout_customer)
	private LinearLayout customerLayout;

	/**
	 * Stays 0 when neither the intent bundle nor saved state supplies an id.
	 */
	private int leagueId = 0;
	private String simpleClassName = "";
	private int pageCount = 0;
	/**
	 * Used as the request tag: for this class the simple name is 32 characters, so the request is
	 * sent with 32 and only responses whose bundle ID is 32 are handled.
	 */
	private int classNameLength = this.getClass().getSimpleName().length();
	/**
	 * 0 means no customer is linked, and a tap on the avatar then does nothing; showLeagueInfo
	 * sets it from whichever source the customer type selects.
	 */
	private int customerId = 0;

	@Override
	public void onViewCreatedComplete(View arg0, Bundle arg1, Object arg2) {
		showLoadingDialog();
		// The loading dialog opened here is closed only by a League_GetInfo response carrying the
		// matching tag.
		LeagueController.getInstance().getLeagueInfo(leagueId,classNameLength);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1）表明界面是从Activity传值过来的
		Intent intent = this.getActivityIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
			if (null != bundle) {
				leagueId = bundle.getInt("id");
			}
		}

		// 2）从保存的状态中恢复
		if(savedInstanceState!=null){
			// Saved state is read last and wins. When the key is absent, the id from the intent
			// is kept.
			leagueId = savedInstanceState.getInt("id", leagueId);
		}
		super.hideTitleBar();
		simpleClassName = this.getClass().getSimpleName();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.xwc_frag_new_oppirtunityinfo_league, null);
		injectViews(viewRoot);
		bindClicks();
		initData();

		return viewRoot;
	}

	private void injectViews(View viewRoot) {
		ViewInjector.inject(NewOpportunityInfoLeagueFragment.this, viewRoot);
		// Sets up the description widget to collapse after 5 lines, with the expand label taken
		// from a string resource; setShouldCollapse(false) is applied last, after the styling.
		describeExpandView.setCollapseMaxLine(5);
		describeExpandView.getContentTextView().setTextColor(getResources().getColor(R.color.xw_color_gray3));
		describeExpandView.getContentTextView().setTextSize(16);
		describeExpandView.getContentTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		describeExpandView.getChangeButton().setTextColor(Color.rgb(0, 145, 222));
		describeExpandView.getChangeButton().setTextSize(16);
		describeExpandView.getChangeButton().setBackgroundColor(getResources().getColor(R.color.xw_transparent));
		describeExpandView.setExpandString(R.string.xw_expand_all);
		describeExpandView.setShouldCollapse(false);
	}

	private void bindClicks() {
		backButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		customerAvatar.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		// The bookmark button is handled here rather than in the switch below, because its id is
		// not one of the switch cases. A present collectionData means cancel, otherwise add; each
		// path opens a loading dialog that its success or failure callback closes.
		if (v == collectButton) {
			// 收藏&&取消收藏
			showLoadingDialog();
			if(collectionData != null){
				CollectController.getInstance().cancelCollect(CollectController.TYPE_LEAGUE, leagueId);
			} else {
				CollectController.getInstance().addCollect(leagueId, CollectController.TYPE_LEAGUE, "加盟");
			}
		}
		switch (v.getId()) {
			case R.id.iv_back:
				super.goBack();
				break;
			case R.id.iv_icon_customer: // 点击客户头像
				// Tapping the avatar before the detail has loaded, or when no customer id was
				// found, is ignored.
				if (customerId != 0) {
					EmployeeController.getInstance().gotoEmployeeDetail(getActivity(), customerId);
				}
				break;
		}
	}

	@Override
	public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

	}

	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(LeagueController.getInstance(), CustomerActionType.League_GetInfo);
		super.registerControllerAction(UserController.getInstance(), CustomerActionType.User_GetUserInfo);
		super.registerControllerAction(CollectController.getInstance(), CustomerActionType.Collect_Get_For_League, CustomerActionType.Collect_Set_For_League, CustomerActionType.Collect_Cancel_For_League);
	}

	@Override
	public void updateViewWithSuccessData(final RequestAction action, final ActionType actionType, final ResponseData responseData,
										  final Bundle bundle) {
		if(actionType.matches(CustomerActionType.League_GetInfo)){
			// Responses without this tag, for example ones sent for another requester of the same
			// action, are dropped and the loading dialog stays up.
			if (bundle != null && bundle.getInt(BundleKeys.ID) == classNameLength) {
				hideLoadingDialog();
				leagueInfo = (LeagueInfoViewData) responseData;
				showLeagueInfo(leagueInfo);
				showNormalView();
				// The bookmark state is asked for only after the detail has loaded, so the icon
				// reflects the server state from that point on.
				CollectController.getInstance().requestCollectState(CollectController.TYPE_LEAGUE, leagueInfo.id);
			}
		} else if (actionType.matches(CustomerActionType.User_GetUserInfo)) {
			UserInfoViewData userInfo = (UserInfoViewData) responseData;
			// The avatar is loaded only when a URL is present, with a default drawable shown as
			// the placeholder; the call button gets the nickname and mobile either way.
			if(userInfo != null && userInfo.getUserAvatarUrl() != null){
				ImageResizer.getInstance().displayImage(customerAvatar, userInfo.getUserAvatarUrl(), R.drawable.xw_ic_avatar_default);
			}
			exclusiveCallButton.setNameAndNumber(userInfo.getNickname(),userInfo.getMobile());
		} else if (CustomerActionType.Collect_Get_For_League.matches(actionType)) {
			super.showNormalView();
			// A successful lookup counts as "bookmarked": the response is kept as the flag and the
			// add icon is shown, while the failure callback handles "not bookmarked".
			collectionData = (CollectionViewData) responseData;
			collectButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
		} else if (CustomerActionType.Collect_Set_For_League.matches(actionType)) {
			collectButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
			// An empty instance is enough here, because only non-null is tested in onClick.
			collectionData = new CollectionViewData();
			hideLoadingDialog();
			showToast(getString(R.string.xwc_collection_success));
		} else if (CustomerActionType.Collect_Cancel_For_League.matches(actionType)) {
			hideLoadingDialog();
			collectionData = null;
			collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
			showToast(getString(R.string.xwc_collection_cancel_success));
		}
	}

	/**
	 * Fills each section from one detail response. Optional rows are added only when their text is
	 * non-empty, and new adapters are built on every call.
	 */
	private void showLeagueInfo(LeagueInfoViewData leagueInfo){
		if(leagueInfo != null){
			//标签
			if(leagueInfo.getTags()!=null&&leagueInfo.getTags().size()>0){
				StringBuffer title = new StringBuffer("");
	        	int size=leagueInfo.getTags().size();
	        	for(int i = 0;i<size;i++){
	        		title.append(leagueInfo.getTags().get(i).name).append("、");
	        	}
	        	// Drops the last character only when a separator appears past index 0. For
	        	// example, tags A and B build "A、B、", which becomes "A、B", and a single tag A
	        	// gives "A、", which becomes "A".
	        	String titleText = title.lastIndexOf("、")>0 ? title.substring(0,title.length()-1) : title.toString();
	        	titleView.setText(titleText);
			}
        	//发布时间和编号
			StringBuffer timeAndId = new StringBuffer("");
			if(leagueInfo.publishTime > 0){
				// For example, a positive time followed by id 15 gives "<date>发布  编号: 15". If
				// either part is 0 or less it is left out, and the text can end up empty.
				timeAndId.append(DateUtils.formatDate(getActivity(), leagueInfo.publishTime)).append("发布").append("  ");
			}
			if (leagueInfo.id > 0){
				timeAndId.append("编号: ").append(leagueInfo.id);
			}
			numTimeView.setText(timeAndId);
			//投资金额
			if (leagueInfo.getMinAmount().compareTo(new BigDecimal(0)) > 0 && leagueInfo.getMaxAmount().compareTo(new BigDecimal(0)) > 0) {
				NumberFormat nf = NumberFormat.getInstance();
				String minAmt = nf.format(leagueInfo.getMinAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
				String maxAmt = nf.format(leagueInfo.getMaxAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
				areaView.setText(minAmt + "-" + maxAmt + "万元");
			}
			//基本信息(意向行业、意向城市、投资时间)
			List<InfoItem> basicInfoItems = new ArrayList<>();
			if (!TextUtils.isEmpty(leagueInfo.getIndustry())) {
				basicInfoItems.add(new InfoItem("意向行业", leagueInfo.getIndustry()));
			}
			if (!TextUtils.isEmpty(leagueInfo.getCity())) {
				basicInfoItems.add(new InfoItem("意向城市", leagueInfo.getCity()));
			}
			if (!TextUtils.isEmpty(leagueInfo.investmentMonths)) {
				basicInfoItems.add(new InfoItem("投资时间", leagueInfo.investmentMonths + "个月"));
			}
			LeagueBasicInfoAdapter basicInfoAdapter = new LeagueBasicInfoAdapter(getActivity());
			basicInfoAdapter.setData(basicInfoItems);
			basicInfoList.setAdapter(basicInfoAdapter);
			//合伙人
			List<InfoItem> partnerItems = new ArrayList<>();
			// All three partner rows are decided by the single test partnerCount > 0.
			partnerItems.add(new InfoItem("合伙人", leagueInfo.partnerCount > 0 ? "有合伙人" : "无合伙人"));
			partnerItems.add(new InfoItem("行业经验", leagueInfo.partnerCount > 0 ? "有行业经验" : "无行业经验"));
			partnerItems.add(new InfoItem("经营项目", leagueInfo.partnerCount > 0 ? "目前有其它项目经营" : "目前无其它项目经营"));
			LeaguePartnerAdapter partnerAdapter = new LeaguePartnerAdapter(getActivity());
			partnerAdapter.setData(partnerItems);
			partnerList.setAdapter(partnerAdapter);
			//联系方式
			List<InfoItem> contactItems = new ArrayList<>();
			if (!TextUtils.isEmpty(leagueInfo.qq)) {
				contactItems.add(new InfoItem("QQ", leagueInfo.qq));
			}
			if (!TextUtils.isEmpty(leagueInfo.weixin)) {
				contactItems.add(new InfoItem("微信", leagueInfo.weixin));
			}
			LeagueContactAdapter contactAdapter = new LeagueContactAdapter(getActivity());
			contactAdapter.setData(contactItems);
			contactList.setAdapter(contactAdapter);
			//加盟描述
			if (!TextUtils.isEmpty(leagueInfo.description)) {
				describeView.setVisibility(View.VISIBLE);
				describeExpandView.setVisibility(View.VISIBLE);
				describeExpandView.setContentText(leagueInfo.description);
			} else {
				describeExpandView.setVisibility(View.GONE);
				describeView.setVisibility(View.GONE);
			}
			//客户信息
			if (leagueInfo.customerType == 3) {
				customerLayout.setVisibility(View.GONE);
			} else {
				if(leagueInfo.customerType == 0){
					customerLayout.setVisibility(View.VISIBLE);
					customerNameView.setText(leagueInfo.customerName);
					if (leagueInfo.userId > 0) {
						customerId = leagueInfo.userId;
						// The user-info response fills the avatar and exclusive call button in the
						// User_GetUserInfo branch of the success callback.
						UserController.getInstance().requestUserInfo(leagueInfo.userId);
					}
				} else if(leagueInfo.customerType == 1){
					customerLayout.setVisibility(View.VISIBLE);
					if (leagueInfo.creatorInfo != null) {
						if (!TextUtils.isEmpty(leagueInfo.creatorInfo.creatorName)) {
							customerNameView.setText(leagueInfo.creatorInfo.creatorName);
						}
						customerId = leagueInfo.creatorInfo.creator;
						UserController.getInstance().requestUserInfo(leagueInfo.creatorInfo.creator);
					}
				} else if(leagueInfo.customerType == 2){
					customerLayout.setVisibility(View.VISIBLE);
					if (leagueInfo.userInfo != null) {
						if (!TextUtils.isEmpty(leagueInfo.userInfo.userName)) {
							customerNameView.setText(leagueInfo.userInfo.userName);
						}
						customerId = leagueInfo.userInfo.userId;
						UserController.getInstance().requestUserInfo(leagueInfo.userInfo.userId);
					} else if (leagueInfo.creatorInfo != null) {
						if (!TextUtils.isEmpty(leagueInfo.creatorInfo.creatorName)) {
							customerNameView.setText(leagueInfo.creatorInfo.creatorName);
						}
						customerId = leagueInfo.creatorInfo.creator;
						UserController.getInstance().requestUserInfo(leagueInfo.creatorInfo.creator);
					}
				}
			}
			//联系人信息
			nameView.setText(leagueInfo.contactName);
			StringBuffer phoneBuffer = new StringBuffer("");
			// Missing numbers become empty strings, so a single phone 123 with no second number
			// shows as "123 " with a trailing space.
			phoneBuffer.append(TextUtils.isEmpty(leagueInfo.phone)?"":leagueInfo.phone).append(" ").append(TextUtils.isEmpty(leagueInfo.secondPhone)?"":leagueInfo.secondPhone);
			phoneView.setText(phoneBuffer.toString());
			callPhoneButton.setNameAndPhones(leagueInfo.contactName, leagueInfo.phone, leagueInfo.secondPhone);
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo error, Bundle bundle) {
		if (actionType.matches(CustomerActionType.League_GetInfo)) {
			// The same tag filter as the success path applies, so only this fragment's own detail
			// request switches to the error view.
			if (bundle != null && bundle.getInt(BundleKeys.ID) == classNameLength) {
				hideLoadingDialog();
				showErrorView(error);
			}
		} else if (actionType.matches(CustomerActionType.User_GetUserInfo)) {
			hideLoadingDialog();
			showToast(error);
		} else if (CustomerActionType.Collect_Set_For_League.matches(actionType)) {
			hideLoadingDialog();
			showToast(error);
		} else if (CustomerActionType.Collect_Get_For_League.matches(actionType)) {
			// A failed bookmark lookup is treated as "not bookmarked", so the next tap on the
			// button adds a bookmark.
			super.showNormalView();
			this.collectionData = null;
			collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
		} else if (CustomerActionType.Collect_Cancel_For_League.matches(actionType)) {
			hideLoadingDialog();
			showToast(error);
		}
	}

	/**
	 * A label/value pair that feeds all three detail lists.
	 */
	private class InfoItem {
		String label;
		String value;

		public InfoItem(String label, String value) {
			this.label = label;
			this.value = value;
		}
	}

	public class LeagueBasicInfoAdapter extends BaseListAdapter<InfoItem> {

		public LeagueBasicInfoAdapter(Context context) {
			super(context, null, R.layout.xwc_layout_opportunity_list_item);
		}

		@Override
		public void convert(final ViewHolder helper, InfoItem item) {
			TextView labelView = (TextView) helper.getView(R.id.tv_label);
			TextView contentView = (TextView) helper.getView(R.id.tv_content);
			// Both branches set visibility, so a row view that is reused never keeps an earlier
			// item's hidden label.
			if (TextUtils.isEmpty(item.label)) {
				labelView.setVisibility(View.GONE);
			} else {
				labelView.setVisibility(View.VISIBLE);
			}
			labelView.setText(item.label);
			contentView.setText(item.value);
			// Clears any compound drawable on the content text, so these rows show text only.
			contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	public class LeaguePartnerAdapter extends BaseListAdapter<InfoItem> {

		public LeaguePartnerAdapter(Context context) {
			super(context, null, R.layout.xwc_layout_opportunity_list_item);
		}

		@Override
		public void convert(final ViewHolder helper, InfoItem item) {
			TextView labelView = (TextView) helper.getView(R.id.tv_label);
			TextView contentView = (TextView) helper.getView(R.id.tv_content);
			if (TextUtils.isEmpty(item.label)) {
				labelView.setVisibility(View.GONE);
			} else {
				labelView.setVisibility(View.VISIBLE);
			}
			labelView.setText(item.label);
			contentView.setText(item.value);
			contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	public class LeagueContactAdapter extends BaseListAdapter<InfoItem> {

		public LeagueContactAdapter(Context context) {
			super(context, null, R.layout.xwc_layout_opportunity_list_item);
		}

		@Override
		public void convert(final ViewHolder helper, InfoItem item) {
			TextView labelView = (TextView) helper.getView(R.id.tv_label);
			TextView contentView = (TextView) helper.getView(R.id.tv_content);
			if (TextUtils.isEmpty(item.label)) {
				labelView.setVisibility(View.GONE);
			} else {
				labelView.setVisibility(View.VISIBLE);
			}
			labelView.setText(item.label);
			contentView.setText(item.value);
			contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
}
