/*
 * Shows the paged list of remarks for one league and lets the user add new ones. onCreate reads
 * the league id and charge flag from the activity bundle. The pull-to-refresh list drives
 * RemarkAdapter, whose refresh and load-more callbacks ask LeagueRemarkController for pages, and
 * the replies come back through updateViewWithSuccessData or updateViewWithFailData. The add
 * button opens a type dialog: a plain remark is typed into an input dialog and posted from here,
 * while the other types start separate screens that report back through onActivityResult. Tapping
 * a photo thumbnail in a row opens a full-screen slide popup at that photo.
 */
package com.xw.customer.view.league;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.KeyboardUtil;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.RemarkTypeDict;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.InvitationController;
import com.xw.customer.controller.LeagueRemarkController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.protocolbean.league.remark.LeagueRemarkItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the add and manage buttons, and onClick tells them
 * apart by reference.
 */
public class LeagueRemarkListFragment extends BaseViewFragment implements View.OnClickListener {

	@ViewInject(id = R.id.xwc_ptrl_list)
	private PullToRefreshLayout listLayout;

	@ViewInject(id = R.id.xwc_btn_add)
	private Button addButton;

	@ViewInject(id = R.id.xwc_btn_manage)
	private Button manageButton;

	/**
	 * Created in initList and handed to the list layout, which calls its onRefresh and onLoadMore.
	 */
	private RemarkAdapter adapter;

	/**
	 * Read in onCreate from the "id" key, and stays 0 when there is no bundle.
	 */
	private int leagueId;

	/**
	 * Read from the "isCharge" key. When it equals 1, showTypeDialog offers only the entries
	 * tagged 0 and 2.
	 */
	private int isCharge;

	/**
	 * Set in initView, so it is null until onCreateContentView runs. The adapter, the popup and
	 * the row date formatting all use it.
	 */
	private FragmentActivity activity;

	private FullScreenSlideNetworkPopupWindow networkPopup;

	private InputDialog remarkInputDialog;

	private IdentityDialog typeDialog;

	/**
	 * Builds the JSON body from the league id, the typed text, type 0 and isSystem 0. The loading
	 * dialog stays up until the create action reports back, and both update methods hide it.
	 */
	private InputDialog.InputDialogListener remarkInputListener = new InputDialog.InputDialogListener() {

		@Override
		public void onConfirm(String catchData) {
			// 1：面谈备注 2：联系备注 3：邀约备注 0:普通备注
			JSONObject member = new JSONObject();
			try {
				member.put("leagueId", leagueId);
				member.put("text", catchData);
				member.put("type", 0);
				member.put("isSystem", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showLoadingDialog();
			LeagueRemarkController.getInstance().createRemark(member, 2);
			remarkInputDialog.dismiss();
		}
	};

	/**
	 * Switches on the tags set in showTypeDialog. Tag 0 opens the input dialog here, and tags 1, 2
	 * and 3 hand off to other controllers. Any other tag only closes the dialog.
	 */
	private OnDialogItemClickListener typeDialogListener = new OnDialogItemClickListener() {

		@Override
		public void onItemClick(DialogInterface dialog, int position, long id, DialogItem item) {
			typeDialog.dismiss();
			int type = (Integer) item.tag;
			if (type == 0) {
				showRemarkInputDialog();
			} else if (type == 1) {
				// Passes RequestCodes.LEAGUE_REMARK, so onActivityResult refreshes the list when
				// this screen returns RESULT_OK.
				InvitationController.getInstance().startInterviewRemark(LeagueRemarkListFragment.this,
						RequestCodes.LEAGUE_REMARK, null, 10, leagueId);
			} else if (type == 2) {
				OpportunityController.getInstance().startContactRemark(LeagueRemarkListFragment.this, leagueId, 1);
			} else if (type == 3) {
				// 邀约
				InvitationController.getInstance().startInvitationRemark(LeagueRemarkListFragment.this,
						RequestCodes.LEAGUE_REMARK, null, null, 10, leagueId);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getActivityParamBundle();
		if (bundle != null) {
			leagueId = bundle.getInt("id");
			isCharge = bundle.getInt("isCharge");
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_league_remark_list, null);
		// Order matters: initView injects the annotated fields that initList and setClickListeners
		// then use.
		initView(view);
		initList();
		setClickListeners();
		return view;
	}

	private void initView(View view) {
		ViewInjector.inject(this, view);
		activity = getActivity();
	}

	private void initList() {
		listLayout.setPullEnabled(true, true);
		listLayout.setViewEmpty(R.layout.xwc_layout_datanull);
		listLayout.setViewError(R.layout.xwc_layout_error);
		adapter = new RemarkAdapter(activity);
		listLayout.setAdapter(adapter, true);
		networkPopup = new FullScreenSlideNetworkPopupWindow(activity);
	}

	private void setClickListeners() {
		addButton.setOnClickListener(this);
		manageButton.setOnClickListener(this);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle(R.string.xwc_info_remark);

		return titleBar;
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object extra) {
		// The first page is loaded by triggering the layout's refresh, which reaches
		// RemarkAdapter.onRefresh.
		listLayout.refresh();
	}

	@Override
	protected void onRegisterControllerActions() {
		// Only these two actions are routed to the update methods below.
		super.registerControllerAction(LeagueRemarkController.getInstance(), ActionType.League_Remark_QueryPageList,
				ActionType.League_Remark_Create);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data,
			Bundle extra) {
		if (ActionType.League_Remark_QueryPageList.matches(actionType)) {
			// A page-list reply is applied only when its extras carry page type 1. Replies with no
			// extras or another page type are ignored.
			if (extra != null && extra.getInt(BundleKeys.PAGE_TYPE) == 1) {
				showNormalView();
				ListResponseData responseData = (ListResponseData) data;
				adapter.setData(responseData);
			}
		} else if (ActionType.League_Remark_Create.matches(actionType)) {
			hideLoadingDialog();
			// Closes the keyboard that showRemarkInputDialog opened, using the same add button as
			// anchor.
			KeyboardUtil.hideSoftInput(getActivity(), addButton);
			showToast(R.string.xwc_publish_add_remark_success);
			// Reloads the list so the new remark appears.
			listLayout.refresh();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo,
			Bundle extra) {
		if (ActionType.League_Remark_QueryPageList.matches(actionType)) {
			if (extra != null && extra.getInt(BundleKeys.PAGE_TYPE) == 1) {
				showNormalView();
				// A failed page load shows the adapter's error state, while a failed create
				// switches the whole fragment to its error view.
				adapter.setError(errorInfo);
			}
		} else if (ActionType.League_Remark_Create.matches(actionType)) {
			hideLoadingDialog();
			showErrorView(errorInfo);
		}
	}

	private void showRemarkInputDialog() {
		// Built once and then reused, and the same listener handles every confirm.
		if (remarkInputDialog == null) {
			remarkInputDialog = ServiceLocator.getInstance().getDialogFactory()
					.createInputDialog(getActivity(), null, getResources().getString(R.string.xwc_input_remarks),
							remarkInputListener);
			remarkInputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
			// Typed remarks are capped at 260 characters.
			remarkInputDialog.setMaxLength(260);
			remarkInputDialog.setTextSize(14.0F);
		}
		KeyboardUtil.showSoftInput(getActivity(), addButton);
		remarkInputDialog.show();
	}

	private void showTypeDialog() {
		// Created once with an empty item list and a placeholder item. The real entries are
		// rebuilt every time the dialog is shown.
		if (typeDialog == null) {
			typeDialog = ServiceLocator
					.getInstance()
					.getDialogFactory()
					.createIdentityDialog(getActivity(), new ArrayList<DialogItem>(),
							new DialogItem("", -1));
			typeDialog.setOnItemClickListener(typeDialogListener);
		}
		// Example: isCharge 1 gives two entries tagged 0 and 2. Any other value gives four entries
		// tagged 0, 1, 2 and 3 in that order. typeDialogListener switches on these tags.
		ArrayList<DialogItem> dialogItems = new ArrayList<>();
		DialogItem item;
		item = new DialogItem("\u666e\u901a\u5907\u6ce8", 0);
		dialogItems.add(item);
		if (isCharge != 1) {
			item = new DialogItem("\u9762\u8c08\u5907\u6ce8", 1);
			dialogItems.add(item);
		}
		item = new DialogItem("\u8054\u7cfb\u5907\u6ce8", 2);
		dialogItems.add(item);
		if (isCharge != 1) {
			item = new DialogItem("\u9080\u7ea6\u5907\u6ce8", 3);
			dialogItems.add(item);
		}
		// The cast assumes the dialog's adapter is a BaseListAdapter, and notifyDataSetChanged
		// redraws it with the new entries.
		BaseListAdapter adapter = (BaseListAdapter) typeDialog.getAdapter();
		adapter.setData(dialogItems);
		adapter.notifyDataSetChanged();
		typeDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == addButton) {
			showTypeDialog();
		} else if (v == manageButton) {
			LeagueRemarkController.getInstance().startRemarkManage(this, leagueId);
		}
	}

	/**
	 * Row adapter for remarks. Each row shows the time, text, author name and avatar, an optional
	 * type label and a strip of photos.
	 */
	private class RemarkAdapter extends BaseListAdapter<LeagueRemarkItemBean> {

		public RemarkAdapter(Context context) {
			super(context, R.layout.xwc_layout_remark_item);
		}

		@Override
		public void onLoadMore() {
			// Both callbacks pass the league id and 1. Their replies arrive as
			// League_Remark_QueryPageList in the update methods.
			LeagueRemarkController.getInstance().loadMoreRemarks(leagueId, 1);
		}

		@Override
		public void onRefresh() {
			LeagueRemarkController.getInstance().loadRemarks(leagueId, 1);
		}

		@Override
		public void convert(ViewHolder holder, LeagueRemarkItemBean data) {
			CircleImageView head = (CircleImageView) holder.getView(R.id.iv_head);
			TextView txtContent = (TextView) holder.getView(R.id.tv_remark_content);
			TextView tvName = (TextView) holder.getView(R.id.tv_name);
			TextView tvTime = (TextView) holder.getView(R.id.tv_time);
			TextView tvRemarkType = (TextView) holder.getView(R.id.tv_type);
			TextView tvRemarkDetail = (TextView) holder.getView(R.id.tv_details);
			RelativeLayout rlType = (RelativeLayout) holder.getView(R.id.rl_type);

			// The details view is hidden for every row.
			tvRemarkDetail.setVisibility(View.GONE);

			HorizontalScrollView svPhotos = (HorizontalScrollView) holder.getView(R.id.sv_photos);
			LinearLayout llPhotos = (LinearLayout) holder.getView(R.id.ll_photos);

			// createAt must not be null, because it is unboxed here.
			tvTime.setText(DateUtils.formatTime(activity, data.createAt.longValue()));
			// Null or empty text hides the content view. setText still runs, so a reused row never
			// keeps the previous item's text.
			if (TextUtils.isEmpty(data.appText)) {
				txtContent.setVisibility(View.GONE);
			} else {
				txtContent.setVisibility(View.VISIBLE);
			}
			txtContent.setText(data.appText);
			tvName.setText(data.userName);

			ServiceLocator.getInstance().getImageLoader().displayImage(head, data.userPhotoUrl);

			// A type 0 remark shows no type label. League remarks are 1 invitation, 2 interview and
			// 3 contact (phone).
			if (data.type == 0) {
				rlType.setVisibility(View.GONE);
			} else {
				// Type 2 shows dictionary name 2, type 3 shows name 1, and any other non-zero
				// type, such as 1, shows name 3.
				if (data.type == 2) {
					tvRemarkType.setText(RemarkTypeDict.getName(2));
				} else if (data.type == 3) {
					tvRemarkType.setText(RemarkTypeDict.getName(1));
				} else {
					tvRemarkType.setText(RemarkTypeDict.getName(3));
				}
				rlType.setVisibility(View.VISIBLE);
			}

			// A null or empty photo list hides the strip. removeAllViews runs in both branches, so
			// thumbnails from a previously bound item are always dropped.
			if (data.photoes == null || data.photoes.size() == 0) {
				svPhotos.setVisibility(View.GONE);
				llPhotos.removeAllViews();
			} else {
				int photosNum = data.photoes.size();
				llPhotos.removeAllViews();
				svPhotos.setVisibility(View.VISIBLE);

				for (int i = 0; i < photosNum; i++) {
					ImageView ivPhoto = new ImageView(getActivity());
					ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

					// Each thumbnail is 100 by 75 dp, and every one after the first gets a 5 dp
					// left gap.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							DensityUtil.dp2px(100.0F), DensityUtil.dp2px(75.0F));
					if (i != 0) {
						layoutParams.leftMargin = DensityUtil.dp2px(5.0F);
					}
					ivPhoto.setLayoutParams(layoutParams);
					// The tag holds the index and then the photo info list. itemClickListener
					// reads them back by position and casts them to Integer and ArrayList, so the
					// order and types must match.
					LinkedList list = new LinkedList();
					list.add(i);
					list.add(data.getPhotoInfos());
					ivPhoto.setTag(R.id.xw_data_item, list);
					ivPhoto.setOnClickListener(itemClickListener);

					ServiceLocator.getInstance().getImageLoader().displayImage(ivPhoto, data.photoes.get(i).imageUrl);

					llPhotos.addView(ivPhoto, layoutParams);
				}
			}
		}
	}

	/**
	 * One listener is shared by all thumbnails. It opens networkPopup at the tapped photo's index
	 * within that row's photo list.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LinkedList list = (LinkedList) v.getTag(R.id.xw_data_item);
			// show photos network popup
			networkPopup.show((Integer) list.get(0), (ArrayList) list.get(1));
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reached when the interview or invitation remark screen returns. refreshView runs only on
		// RESULT_OK.
		if (requestCode == RequestCodes.LEAGUE_REMARK) {
			if (resultCode == Activity.RESULT_OK) {
				this.refreshView();
			}
		}
	}
}
