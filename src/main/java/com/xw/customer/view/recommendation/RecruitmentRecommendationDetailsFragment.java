/*
 * Shows one recruitment recommendation. onCreate reads "recommend_id" from the activity parameter
 * bundle, onCreateContentView inflates and binds the views, and onViewCreatedComplete asks
 * RecommendController to load the record. The answer comes back through updateViewWithSuccessData
 * or updateViewWithFailData, which react only to Recommend_Recruitment_Get. fillRecommendation
 * copies the shop, result and resume parts into the views and stores positionId, shopMobile and
 * resumeMobile for the click handlers to use later. Clicks open the position detail, open the
 * resume detail, or show a call dialog that dials the shop number.
 */
package com.xw.customer.view.recommendation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.PhoneCallHelper;
import com.xw.common.constant.Education;
import com.xw.common.constant.Gender;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.constant.WorkExperience;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.recommendation.RecruitmentRecommendViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 招聘推荐详情
 *
 */
public class RecruitmentRecommendationDetailsFragment extends BaseViewFragment implements OnClickListener {

	/**
	 * Views below are bound from their ids by ViewInjector.inject in injectViews; they are null until
	 * onCreateContentView runs.
	 */
	@ViewInject(id = R.id.tv_my_re_de_warning)
	private TextView warningText;
	@ViewInject(id = R.id.tv_recommend_time)
	private TextView recommendTimeText;
	@ViewInject(id = R.id.tv_my_re_de_number)
	private TextView numberText;
	@ViewInject(id = R.id.tv_my_re_de_title)
	private TextView titleText;
	@ViewInject(id = R.id.tv_my_re_de_slogan)
	private TextView sloganText;
	@ViewInject(id = R.id.rl_my_re_de_rl)
	private RelativeLayout positionLayout;
	
	@ViewInject(id = R.id.llayout_my_re_de_result)
	private LinearLayout resultLayout;
	@ViewInject(id = R.id.tv_my_re_de_pr_result)
	private TextView resultText;
	@ViewInject(id = R.id.tv_my_re_de_pr_time)
	private TextView handleTimeText;
	@ViewInject(id = R.id.tv_my_re_de_pr_remark)
	private TextView remarkText;
	
	@ViewInject(id = R.id.mCIVAvatar)
	private CircleImageView avatarImage;
	@ViewInject(id = R.id.mTVName)
	private TextView nameText;
	@ViewInject(id = R.id.mTVMobile)
	private TextView mobileText;
	@ViewInject(id = R.id.mTVAge)
	private TextView ageText;
	@ViewInject(id = R.id.mTVExperience)
	private TextView experienceText;
	@ViewInject(id = R.id.mTVQualifications)
	private TextView qualificationsText;
	
	@ViewInject(id = R.id.xwc_callButton)
	private CallPhoneButton callButton;
	@ViewInject(id = R.id.ll_resource_details)
	private LinearLayout resourceDetailsLayout;
	@ViewInject(id = R.id.tv_my_re_rw)
	private TextView interviewText;
	@ViewInject(id = R.id.tv_my_re_cm)
	private TextView contactText;
	@ViewInject(id = R.id.line1)
	private View divider1;
	@ViewInject(id = R.id.line2)
	private View divider2;
	
	private int recommendId;
	private int positionId;
	private int resumeId;
	
	private CallDialog callDialog;
	private String shopMobile;
	
	private String resumeMobile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle=getActivityParamBundle();
		if(bundle!=null){
			// recommendId stays 0 when there is no bundle or the key is absent, because getInt
			// returns 0 for a missing key, and that 0 is then passed to loadRecruitmentRecommend.
			recommendId=bundle.getInt("recommend_id");
		}
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View layout = inflater.inflate(R.layout.xwc_frag_recruitment_recommedtion_details, null);
		
		// The order matters: setupViews and bindListeners use the injected fields. bindListeners
		// also attaches the listener to the callDialog that setupViews creates, so swapping these
		// calls would cause a NullPointerException.
		injectViews(layout);
		setupViews();
		bindListeners();
		
		return layout;
	}

	/**
	 * 初始化视图
	 * @param layout
	 */
	private void injectViews(View layout) {
		ViewInjector.inject(this, layout);
	}

	/**
	 * Styles the interview prompt and creates the call dialog; the dialog's message is set only
	 * later, when fillRecommendation sees a position.
	 */
	private void setupViews() {
		String interview=getResources().getString(R.string.xwc_recommend_interview2);
		SpannableString spannable=new SpannableString(interview);
		ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(getResources().getColor(R.color.xwc_bg_primary_red));
		AbsoluteSizeSpan absoluteSizeSpan=new AbsoluteSizeSpan(24,true);
		// 从第5个字符起标红, 第5个字符放大
		spannable.setSpan(foregroundColorSpan, 5, interview.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// The size span covers only index 5, a single character, at 24 dp, since true means
		// device-independent pixels. Both setSpan calls need the string to have at least 6
		// characters, or SpannableString throws IndexOutOfBoundsException.
		spannable.setSpan(absoluteSizeSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		interviewText.setText(spannable);
		
		callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
		callDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_call));
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		positionLayout.setOnClickListener(this);
		contactText.setOnClickListener(this);
		resourceDetailsLayout.setOnClickListener(this);
		// The listener reads shopMobile when it is clicked, not now, so it dials whatever number
		// the latest fillRecommendation stored.
		callDialog.setDialogClickListener(callDialogListener);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle(getResources().getString(R.string.xwc_recommend_information));
		
		return titleBar;
	}

	@Override
	public void onViewCreatedComplete(View layout, Bundle savedInstanceState, Object originalParams) {
		// The load finishes asynchronously; its result reaches this fragment only because
		// onRegisterControllerActions registered the same action type.
		RecommendController.getInstance().loadRecruitmentRecommend(recommendId);
	}
	
	@Override
	protected void onRegisterControllerActions() {
		// Registration routes RecommendController results for Recommend_Recruitment_Get into the
		// two updateViewWith methods; results for other action types are not delivered here.
		super.registerControllerAction(RecommendController.getInstance(), CustomerActionType.Recommend_Recruitment_Get);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData data, Bundle requestWhat) {
		if(CustomerActionType.Recommend_Recruitment_Get.equals(actionType)){
			showNormalView();
			
			// The cast relies on the controller delivering RecruitmentRecommendViewData for this
			// action type.
			fillRecommendation((RecruitmentRecommendViewData)data);
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo error, Bundle requestWhat) {
		if(CustomerActionType.Recommend_Recruitment_Get.equals(actionType)){
			showErrorView(error);
		}
	}

	/**
	 * 填充招聘推荐数据
	 * @param vbRecommend
	 */
	private void fillRecommendation(RecruitmentRecommendViewData vbRecommend) {
		// With null data the method returns early and every view keeps its layout default.
		if(vbRecommend==null){
			return;
		}
		
		// The warning is only ever shown here, never hidden, so any flag other than 1 leaves the
		// layout's default visibility.
		if (vbRecommend.warningFlag == 1) {
			warningText.setVisibility(View.VISIBLE);
		}
		recommendTimeText.setText(DateUtils.formatDate(getActivity(), vbRecommend.recommendTime));
		String tel=vbRecommend.number;
		numberText.setText(tel);
		// Without a position, positionId stays 0 and shopMobile stays null, and the position click
		// and call button later use those values.
		if(vbRecommend.position!=null){
			titleText.setText(vbRecommend.position.shopName);
			sloganText.setText(getString(R.string.xwc_recruitment_detail_position)+vbRecommend.position.positionName);
			positionId=vbRecommend.position.positionId;
			shopMobile=vbRecommend.position.mobile;
			
			// The dialog message is the contact name, a space, then the number; for example,
			// contact "A" and mobile "123" give "A 123".
			String shopName=vbRecommend.position.contact+" "+shopMobile;
			callDialog.setMessage(shopName);
		}
		if(vbRecommend.result!=null){
			// Status 0 hides the whole result block; any other status fills it.
			if(vbRecommend.result.status==0){
				resultLayout.setVisibility(View.GONE);
			}else{
				// Only statuses 1 to 5 get a name here, since 0 was handled above. A negative
				// status or one of 6 or more leaves resultText unchanged, but the remark and
				// handle time are still written.
				if(-1<vbRecommend.result.status&&vbRecommend.result.status<6){
					resultText.setText(SortConstantsProvider.getHandleResultName(PluginType.Recruitment.getValue(),vbRecommend.result.status));
				}
				remarkText.setText(vbRecommend.result.remark);
				handleTimeText.setText(DateUtils.formatDateTime(getActivity(),vbRecommend.result.handleTime));
			}
		}
		
		if(vbRecommend.resume!=null){
			resumeId=vbRecommend.resume.resumeId;
			resumeMobile=vbRecommend.resume.mobile;
			callButton.setNameAndNumber(vbRecommend.resume.realName, vbRecommend.resume.mobile);
			ServiceLocator.getInstance().getImageLoader().displayImage(avatarImage, vbRecommend.resume.avatar,
					R.drawable.xw_ic_avatar_default);
			nameText.setText(vbRecommend.resume.realName);
			mobileText.setText(vbRecommend.resume.mobile);
			// sex holds a drawable resource id, and 0 means no icon, so a gender that matches
			// neither constant gets no drawable.
			int sex = 0;
			if(Gender.Male.getValue()==vbRecommend.resume.gender){
				sex=R.drawable.xwc_ic_gender_man;
			} else if (Gender.Female.getValue() == vbRecommend.resume.gender) {
				sex = R.drawable.xwc_ic_gender_woman;
			}
			// The icon goes in the right-hand slot of the name text, because the arguments are
			// left, top, right, bottom.
			nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, sex != 0 ? getResources().getDrawable(sex) : null, null);
			ageText.setText(vbRecommend.resume.age + getString(R.string.xwc_recommend_age_unit));
			// A workExperience of -1 hides the experience text and its divider, 0 shows the name
			// alone, and any other value adds the experience suffix string.
			if (vbRecommend.resume.workExperience == -1) {
				experienceText.setVisibility(View.GONE);
				divider1.setVisibility(View.GONE);
			} else if (vbRecommend.resume.workExperience == 0) {
				experienceText.setText(WorkExperience.getName(getActivity(),vbRecommend.resume.workExperience));
			} else {
				experienceText.setText(WorkExperience.getName(getActivity(),vbRecommend.resume.workExperience) + getString(R.string.xwc_resume_experience));
			}

			// Education 0 means none is given, so the text and divider2 are hidden.
			if(vbRecommend.resume.education==0){
				qualificationsText.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
			}else{
				qualificationsText.setText(Education.getName(getActivity(),vbRecommend.resume.education));
			}
		}		
	}
	
	@Override
	public void onClick(View v) {
		// Views are compared by identity against the injected fields.
		if(v==positionLayout){
			InfoDialogController.getInstance().gotoRecruitmentDetail(this, positionId);
		}else if (v == resourceDetailsLayout) {
			//简历详情
			ResourceController.getInstance().openDetail(this, resumeMobile );
		}else if(v==contactText){
			callDialog.show();
		}
	}
	
	/**
	 * Only the negative button triggers a call; any other button does nothing here.
	 */
	private DialogClickListener callDialogListener=new DialogClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 呼叫按钮为negative按钮
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				PhoneCallHelper.call(getActivity(), shopMobile);
			}
		}
	};
}
