/*
 * Shows a pull-to-refresh list of remarks for one league and lets the user edit or delete them.
 * The league id comes from the activity's parameter bundle in onCreate. RemarkAdapter asks
 * LeagueRemarkController for pages tagged 2, and results come back through
 * updateViewWithSuccessData or updateViewWithFailData, which handle only the three action types
 * registered in onRegisterControllerActions. onItemDelete opens the delete dialog and
 * onDeleteConfirmed sends the request; onItemEdit opens the input dialog with the remark text and
 * onRemarkSubmitted sends the change. Between these steps the chosen remark id is kept in the
 * inherited fields position and pageNumber, and a successful update or delete reloads the list.
 */
package com.xw.customer.view.league;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.RemarkTypeDict;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.controller.LeagueRemarkController;
import com.xw.customer.protocolbean.league.remark.LeagueRemarkItemBean;
import com.xw.customer.view.remark.BaseRemarkManageFragment;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.base.adapter.ViewHolder;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeagueManageRemarkListFragment extends BaseRemarkManageFragment {

	@ViewInject(id = R.id.xwc_ptrl_list)
	private PullToRefreshLayout refreshLayout;

	/**
	 * League whose remarks are listed; stays 0 when there is no parameter bundle or it has no "id"
	 * entry.
	 */
	private int leagueId;

	private FragmentActivity activity;
	private RemarkAdapter remarkAdapter;
	private FullScreenSlideNetworkPopupWindow photoPopupWindow;
	/**
	 * Remark chosen for editing; onRemarkSubmitted reads its type, so onItemEdit must set it
	 * first, and a successful update clears it.
	 */
	private LeagueRemarkItemBean selectedItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getActivityParamBundle();
		if (b != null) {
			leagueId = b.getInt("id");
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.xwc_frag_league_manage_remark_list, null);

		initViews(rootView);
		// Must run after initViews, because the adapter and the photo popup are built with
		// activity.
		readOpportunityId();
		initData();

		return rootView;
	}

	private void initViews(View rootView) {
		ViewInjector.inject(this, rootView);
		activity = getActivity();
	}

	@Override
	protected BaseListAdapter createAdapter() {
		// The list is driven by remarkAdapter, which readOpportunityId sets on refreshLayout.
		return null;
	}

	private void readOpportunityId() {
		refreshLayout.setPullEnabled(true, true);
		refreshLayout.setViewEmpty(R.layout.xwc_layout_datanull);
		refreshLayout.setViewError(R.layout.xwc_layout_error);
		remarkAdapter = new RemarkAdapter(activity);
		refreshLayout.setAdapter(remarkAdapter, true);
		photoPopupWindow = new FullScreenSlideNetworkPopupWindow(activity);
	}

	private void initData() {
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
				.createTitleBar(getActivity());
		titleBar.setTitle(R.string.xwc_info_remark);
		return titleBar;
	}

	@Override
	public void onViewCreatedComplete(View rootView,
			Bundle savedInstanceState, Object action) {

		// Starts the first load once the views exist; leagueId has already been read in onCreate
		// by this point.
		refreshLayout.refresh();
	}

	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(LeagueRemarkController.getInstance(),
				ActionType.League_Remark_QueryPageList,
				ActionType.League_Remark_Update,
				ActionType.League_Remark_Delete);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle options) {
		if (ActionType.League_Remark_QueryPageList.matches(actionType)) {
			// Only responses to requests tagged 2, the tag RemarkAdapter passes on refresh and
			// load-more, are applied; other results for the same action are ignored.
			if (options != null && options.getInt(BundleKeys.KEY_REQUEST_TAG) == 2) {
				showNormalView();
				remarkAdapter.setData((ListResponseData) responseData);
			}
		}
		else if (ActionType.League_Remark_Update.matches(actionType)) {
			hideLoadingDialog();
			// pageNumber held the id of the edited remark; clearing it and selectedItem ends the
			// edit before the list is reloaded.
			pageNumber = 0;
			selectedItem = null;
			hasResult = true;
			refreshView();
		}
		else if (ActionType.League_Remark_Delete.matches(actionType)) {
			hideLoadingDialog();
			// position held the id of the deleted remark and is reset before the reload.
			position = 0;
			hasResult = true;
			refreshView();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle options) {
		// Failed page loads show the error inside the list, while failed edits and deletes only
		// close the loading dialog and show a toast, leaving the list and the stored remark id as
		// they were.
		if (ActionType.League_Remark_QueryPageList.matches(actionType)) {
			if (options != null && options.getInt(BundleKeys.KEY_REQUEST_TAG) == 2) {
				showNormalView();
				remarkAdapter.setError(error);
			}
		}
		else if (ActionType.League_Remark_Update.matches(actionType)) {
			hideLoadingDialog();
			showToast(error);
		}
		else if (ActionType.League_Remark_Delete.matches(actionType)) {
			hideLoadingDialog();
			showToast(error);
		}
	}

	private class RemarkAdapter extends BaseListAdapter<LeagueRemarkItemBean> {

		public RemarkAdapter(Context context) {
			super(context, R.layout.xwc_layout_remark_item);
		}

		@Override
		public void onRefresh() {
			// Requests remarks for leagueId with tag 2, the value updateViewWithSuccessData and
			// updateViewWithFailData check before touching this adapter.
			LeagueRemarkController.getInstance().loadRemarks(leagueId, 2);
		}

		@Override
		public void onLoadMore() {
			LeagueRemarkController.getInstance().loadMoreRemarks(leagueId, 2);
		}

		@Override
		public void convert(ViewHolder helper, final LeagueRemarkItemBean item) {

			CircleImageView iv_head = (CircleImageView) helper
					.getView(R.id.iv_head);
			TextView tv_content = (TextView) helper.getView(R.id.tv_remark_content);
			TextView tv_name = (TextView) helper.getView(R.id.tv_name);
			TextView tv_time = (TextView) helper.getView(R.id.tv_time);
			TextView tv_type = (TextView) helper.getView(R.id.tv_type);
			TextView tv_details = (TextView) helper.getView(R.id.tv_details);
			RelativeLayout rl_type = (RelativeLayout) helper.getView(R.id.rl_type);
			// Details are never shown in this list and the delete button always is, so every bind
			// of a reused row sets both.
			tv_details.setVisibility(View.GONE);
			HorizontalScrollView sv_photoes = (HorizontalScrollView) helper
					.getView(R.id.sv_photos);
			LinearLayout ll_photos = (LinearLayout) helper
					.getView(R.id.ll_photos);

			TextView tv_delete = (TextView)helper.getView(R.id.tv_delete);
			tv_delete.setVisibility(View.VISIBLE);
			tv_time.setText(DateUtils.formatTime(activity,
					item.createAt));

			// Null or empty app text hides the content view.
			if (TextUtils.isEmpty(item.appText)) {

				tv_content.setVisibility(View.GONE);
			}
			else {
				tv_content.setVisibility(View.VISIBLE);
			}

			tv_content.setText(item.appText);

			tv_name.setText(item.userName);
			ServiceLocator.getInstance().getImageLoader().displayImage(iv_head, item.userPhotoUrl);

			// Type 0 hides the label, 2 (interview) shows type 2's name, 3 (contact) type 1's, and any
			// other value (1, invitation) shows type 3's name.
			if (item.type == 0) {
				rl_type.setVisibility(View.GONE);
			}
			else {
				if (item.type == 2) {
					tv_type.setText(RemarkTypeDict.getName(2));
				}
				else if (item.type == 3) {
					tv_type.setText(RemarkTypeDict.getName(1));
				}
				else {
					tv_type.setText(RemarkTypeDict.getName(3));
				}
				rl_type.setVisibility(View.VISIBLE);
			}

			if (item.photoes == null || item.photoes.size() == 0) {
				sv_photoes.setVisibility(View.GONE);
				// Rows are reused, so thumbnails left from a previous item are removed in both
				// branches before this item's photos are added.
				ll_photos.removeAllViews();
			}
			else {
				int photoSize = item.photoes.size();
				ll_photos.removeAllViews();
				sv_photoes.setVisibility(View.VISIBLE);
				for (int i = 0; i < photoSize; i++) {
					ImageView iv = new ImageView(
							LeagueManageRemarkListFragment.this.getActivity());
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Each thumbnail is 100 by 75 dp with a 5 dp gap before every one but the
					// first; three photos give a strip 310 dp wide inside the horizontal scroll
					// view.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							DensityUtil.dp2px(100), DensityUtil.dp2px(75));
					if (i != 0) {
						params.leftMargin = DensityUtil.dp2px(5);
					}
					iv.setLayoutParams(params);

					// tag holds the photo index and the full photo list for the viewer
					LinkedList<Object> data = new LinkedList<Object>();
					data.add(i);
					data.add(item.getPhotoInfos());
					iv.setTag(R.id.xw_data_item, data);
					iv.setOnClickListener(photoClickListener);
					ServiceLocator.getInstance().getImageLoader().displayImage(iv,
							item.photoes.get(i).imageUrl);
					ll_photos.addView(iv, params);
				}

			}

			// The item rides on the delete button's tag so deleteClickListener2 can pass it to
			// onItemDelete.
			tv_delete.setTag(item);
			tv_delete.setOnClickListener(deleteClickListener2);

		}

	}

	View.OnClickListener editClickListener2 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onItemEdit(v.getTag());
		}
	};
	
	View.OnClickListener deleteClickListener2 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onItemDelete(v.getTag());
		}
	};

	View.OnClickListener photoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LinkedList<Object> data = (LinkedList<Object>) v
					.getTag(R.id.xw_data_item);
			// Opens the full-screen viewer at the tapped photo's index within this remark's photo
			// list, both read back from the tag set in convert.
			photoPopupWindow.show((Integer) data.get(0),
					(ArrayList) data.get(1));
		}
	};

	@Override
	protected void onRemarkSubmitted(String remarkText) {
		showLoadingDialog();
		// The request carries the remark id stored in pageNumber by onItemEdit, the new text, the
		// league and the selected remark's original type. A JSONException from put is only
		// printed, and the request is still sent with whatever fields were added.
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("id", pageNumber);
			jsObj.put("text", remarkText);
			jsObj.put("leagueId", leagueId);
			jsObj.put("type", selectedItem.type);

		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		LeagueRemarkController.getInstance().updateRemark(jsObj);
	}

	@Override
	protected void onItemEdit(Object object) {
		// The tag is the remark bound in convert; a null tag clears selectedItem and opens no
		// dialog.
		selectedItem = (LeagueRemarkItemBean) object;
		Logger.e("update item:" + selectedItem);
		if (selectedItem != null) {
			// pageNumber is reused to hold the remark id until onRemarkSubmitted sends it.
			pageNumber = selectedItem.id;
			showInputDialog(selectedItem.text);
		}
	}

	@Override
	protected void onDeleteConfirmed() {
		showLoadingDialog();
		// position carries the remark id stored by onItemDelete, not a list index.
		LeagueRemarkController.getInstance().deleteRemark(position);
	}

	@Override
	protected void onItemDelete(Object object) {
		LeagueRemarkItemBean items = (LeagueRemarkItemBean) object;
		Logger.e("delete item:" + items);
		if (items != null) {
			// The remark id is kept in position until the delete is confirmed; a null tag shows no
			// dialog.
			position = items.id;
			showDeleteDialog();
		}
	}

}
