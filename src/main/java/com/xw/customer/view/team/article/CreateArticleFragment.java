/*
 * Collects a category, a title and the content of a new team article and submits them through
 * ArticleController. The team id is read from the activity's parameter bundle in onCreate. The
 * publish button starts disabled, and a shared text watcher on both inputs re-checks it after
 * every edit. Tapping the right title-bar button reads the checked category, shows a loading
 * dialog and calls createArticle. The answer comes back through the Team_CreateArticle callbacks,
 * and on success the activity returns RESULT_ARTICLE_CHANGED and closes.
 */
package com.xw.customer.view.team.article;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.customer.R;
import com.xw.customer.constants.ArticleCategory;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.ArticleController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.team.ArticleData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

/**
 * 文章发表
 */
public class CreateArticleFragment extends BaseViewFragment {
	public CreateArticleFragment() {
		super();
	}

	private RadioGroup categoryGroup = null;
	private EditText titleInput = null;
	private EditText contentInput = null;

	/**
	 * Stays 0 when the activity passes no parameter bundle, and is sent as is with the create
	 * request.
	 */
	private int teamId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = super.getActivityParamBundle();
		if (bundle != null) {
			// Bundle.getInt yields 0 when the key is absent, so a bundle without a team id also
			// leaves teamId at 0.
			teamId = bundle.getInt(ExtraKeys.KEY_TEAM_ID);
		}
	}

	private OnCheckedChangeListener categoryListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
		}
	};

	@Override
	protected void onRegisterControllerActions() {
		// This registration is what routes the controller's createArticle answer back to the two
		// updateView callbacks, which ignore every other action type.
		super.registerControllerAction(ArticleController.getInstance(), CustomerActionType.Team_CreateArticle);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_article_create, null);
		initViews(view);
		// Both inputs start empty and would fail the length check anyway; disabling here means the
		// first edit decides the state.
		disablePublishButton();
		// This must run after initViews, because the watcher is attached to the inputs it assigns.
		addTextWatchers();
		return view;
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
		super.showNormalView();
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_article_publish);
		tb.setTitle(R.string.xwc_article_create);
		return tb;
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int action) {
		boolean handled = false;
		// Only the right button publishes; any other action returns false as not handled here.
		if (TitleBarAction.RIGHT_BUTTON == action) { // publish
			publishArticle();
			handled = true;
		}
		return handled;
	}

	/**
	 * When the activity has no title bar this does nothing, so the enable state is silently
	 * skipped.
	 */
	private void setPublishEnabled(boolean enabled) {
		TitleBar tb = super.getActivityTitleBar();
		if (tb != null) {
			tb.getRightButton().setEnabled(enabled);
		}
	}

	private void initViews(View view) {
		categoryGroup = (RadioGroup) view.findViewById(R.id.xwc_article_category_group);
		categoryGroup.setOnCheckedChangeListener(categoryListener);

		titleInput = (EditText) view.findViewById(R.id.xwc_article_input_title);
		contentInput = (EditText) view.findViewById(R.id.xwc_article_input_content);
	}

	private void disablePublishButton() {
		setPublishEnabled(false);
	}

	private void addTextWatchers() {
		titleInput.addTextChangedListener(textWatcher);
		contentInput.addTextChangedListener(textWatcher);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit of either field re-checks both fields, not only the one that changed.
			updatePublishButtonState();
		}
	};

	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType type, ResponseData responseData, Bundle loadingData) {
		// Success path: the loading dialog shown by publishArticle is hidden, a toast confirms,
		// and the result code lets the starting activity know an article was added before this one
		// finishes.
		if (CustomerActionType.Team_CreateArticle.equals(type)) {
			ArticleData vd = (ArticleData) responseData;
			Log.i(CreateArticleFragment.class.getSimpleName(), "updateViewWithSuccessData>>>articleId=" + vd.articleId + "," + Logger.getTrace());
			Logger.log(CreateArticleFragment.class.getSimpleName(), "updateViewWithSuccessData>>>articleId=" + vd.articleId);

			super.hideLoadingDialog();
			super.showToast(R.string.xwc_article_publish_success);

			super.getActivity().setResult(ExtraKeys.RESULT_ARTICLE_CHANGED, new Intent());
			super.getActivity().finish();
		}

	}

	@Override
	public void updateViewWithFailData(RequestAction action, ActionType type, ErrorInfo error, Bundle loadingData) {
		if (CustomerActionType.Team_CreateArticle.equals(type)) {
			// On failure the dialog is hidden and the error is shown, but the screen stays open so
			// the user can try again.
			super.hideLoadingDialog();
			super.showToast(error);
		}
	}

	private void publishArticle() {
		// category stays null when neither radio button is checked, and null is then passed to
		// createArticle.
		ArticleCategory category = null; // 文章类别
		int catCheckedId = categoryGroup.getCheckedRadioButtonId();
		if (catCheckedId == R.id.xwc_article_cat_train) { // 培训
			category = ArticleCategory.Training;
		} else if (catCheckedId == R.id.xwc_article_cat_activity) { // 活动分享
			category = ArticleCategory.Activity;
		}

		// Title and content are sent untrimmed, although the enable check measures them trimmed.
		String title = titleInput.getText().toString(); // 文章标题
		String content = contentInput.getText().toString(); // 文章内容

		// The dialog stays up until one of the update callbacks hides it.
		super.showLoadingDialog();
		ArticleController.getInstance().createArticle(teamId, category, title, content);
	}

	private void updatePublishButtonState() {
		int titleLen = titleInput.getText().toString().trim().length();
		int contentLen = contentInput.getText().toString().trim().length();
		// Lengths are counted after trimming: the title needs 1 to 20 characters and the content
		// at least 2. For example, title "  Hi  " trims to 2 and passes, while content "a" gives 1
		// and keeps the button disabled.
		boolean canEnable = titleLen >= 1 && titleLen <= 20 && contentLen >= 2 && contentLen <= Integer.MAX_VALUE;
		setPublishEnabled(canEnable);
	}
}
