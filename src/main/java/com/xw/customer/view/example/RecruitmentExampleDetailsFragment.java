/*
 * Shows one recruitment example in detail: the customer-service contact, the service period and
 * evaluation, the example's title, photos and procedure, and below them a list of matched
 * requirements. onCreate reads the service, source and example ids from the activity's parameter
 * bundle, onCreateContentView builds the page and adds a second inflated header to the
 * pull-to-refresh list, and onViewCreatedComplete asks ExampleController for details by service
 * id. Results come back through updateViewWithSuccessData and updateViewWithFailData for the two
 * registered actions. Example_Details fills the header and the adapter. Example_Recommend, started
 * by the mark-case button, shows a toast and closes the screen.
 */
package com.xw.customer.view.example;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.protocolbean.example.ExampleDetailsBean;
import com.xw.customer.protocolbean.example.ExampleDetailsComboBean;
import com.xw.customer.protocolbean.myservice.CsDetailsBean;
import com.xw.customer.protocolbean.myservice.ServiceInfoBean;
import com.xw.customer.protocolbean.requirement.RequirementItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.example.ExampleDetailsViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 雇主招聘案例详情
 */
public class RecruitmentExampleDetailsFragment extends BaseViewFragment implements View.OnClickListener{

    @ViewInject(id = R.id.photoPager)
    private NumberIndicatorPhotoPager photoPager;

    @ViewInject(id = R.id.tv_title)
    private TextView titleView;//案例标题
    @ViewInject(id = R.id.iv_css_photo)
    private CircleImageView csPhoto;
    @ViewInject(id = R.id.tv_css_name)
    private TextView csName;
    @ViewInject(id = R.id.tv_css_phone)
    private TextView csPhone;
    @ViewInject(id = R.id.xwc_btn_phone_cs)
    private CallPhoneButton callPhoneButton;
    @ViewInject(id = R.id.tv_time_day)
    private TextView timeDay;
    @ViewInject(id = R.id.tv_date)
    private TextView date;
    @ViewInject(id = R.id.tv_evaluate)
    private TextView evaluate;
    @ViewInject(id = R.id.tv_remark)
    private TextView remark;
    @ViewInject(id = R.id.et_procedure)
    private EditText procedure;//招聘流程
    @ViewInject(id = R.id.btn_service_record)
    private TextView serviceRecord;//服务记录
    private Button markCaseButton;//标记案例按钮

    /**
     * Key for loading the details, and also passed on when opening the service history.
     */
    private int serviceId;
    /**
     * Sent with sourceId when the example is recommended from the mark-case button.
     */
    private int exampleId;//案例ID
    private int sourceId;
    private PullToRefreshLayout refreshLayout;

    private RequirementItemAdapter requirementAdapter;
    private FragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ids stay 0 when no bundle is present, and Bundle.getInt also returns 0 for a missing
        // key.
        Bundle bundle = getActivityParamBundle();
        if(bundle!=null){
            serviceId = bundle.getInt("serviceId");
            sourceId = bundle.getInt(BundleKeys.SOURCE_ID);
            exampleId = bundle.getInt("example_id");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_case_details, null);

        ViewInjector.inject(this, view);
        // Order matters: initListHeader assigns refreshLayout and markCaseButton, and initAdapter
        // and bindListeners dereference them, so swapping these calls gives a
        // NullPointerException.
        initListHeader(view);
        initAdapter();
        bindListeners();
        return view;
    }

    /**
     * 初始化ListView头信息
     */
    private void initListHeader(View headVeiw) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        //获取标记案例按钮
        markCaseButton = (Button) headVeiw.findViewById(R.id.btn_my_service_de_mark_case);
        refreshLayout = (PullToRefreshLayout)headVeiw.findViewById(R.id.xwc_ptr_case_details);
        // Pulling is switched off, which is why the adapter's onRefresh and onLoadMore can stay
        // empty.
        refreshLayout.setPullEnabled(false,false);

        View headerVeiw = inflater.inflate(R.layout.xwc_frag_recruitment_example_details, null);
        // The second layout becomes the list header, so the header scrolls together with the
        // requirement rows.
        refreshLayout.getListView().addHeaderView(headerVeiw);
        // Injects a second time so the annotated fields that live in the header layout are bound
        // from this view.
        ViewInjector.inject(this, headerVeiw);
    }

    private void initAdapter(){
        activity = getActivity();
        requirementAdapter = new RequirementItemAdapter(activity);
        refreshLayout.setAdapter(requirementAdapter,true);
        callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone,0,0,0);
    }

    private void bindListeners(){

        markCaseButton.setOnClickListener(this);
        serviceRecord.setOnClickListener(this);
        // The procedure EditText sits inside the scrolling list, so without this the list would
        // take its vertical drags.
        procedure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Asks the parent not to intercept the touch stream so the field can scroll its
                // own text; returning false still lets the EditText handle the event.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @Override
    public void onViewCreatedComplete(View viewCreated, Bundle savedInstanceState, Object obj) {
        // The details request is keyed by serviceId, not by exampleId.
        ExampleController.getInstance().loadExampleDetails(serviceId);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_example_details_title));
        return titleBar;
    }

	@Override
	protected void onRegisterControllerActions() {
        // Subscribes this fragment to both actions, so the result callbacks below see only these
        // two types.
        super.registerControllerAction(ExampleController.getInstance(),ActionType.Example_Details,ActionType.Example_Recommend);
	}

	 @Override
	 public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                ResponseData data, Bundle extras){
        if(ActionType.Example_Details.equals(actionType)){
            showNormalView();
            if (extras != null) {
                // The header data comes in a combo bean stored under "extras_data"; each bind
                // method skips its part when that part is null.
                ExampleDetailsComboBean comboBean = (ExampleDetailsComboBean) extras.getSerializable("extras_data");
                bindCsDetails(comboBean.mCsDetailsBean);
                bindServiceInfo(comboBean.mServiceInfoBean);
                bindExampleDetails(comboBean.mExampleDetailsBean);
                ExampleDetailsViewData viewData =(ExampleDetailsViewData) data;
                // An empty requirement list gets one placeholder bean, which the adapter draws
                // invisibly, so the list shows one blank row rather than nothing.
                if(viewData.getRequirementList().size()==0){
                    RequirementItemBean bean = new RequirementItemBean();
                    bean.isEmptyBean = true;
                    viewData.getRequirementList().add(bean);
                }
                this.requirementAdapter.setData((ListResponseData) data);
            } else {
                // Without extras only the list is refreshed and the header keeps whatever it
                // already shows.
                this.requirementAdapter.setData((ListResponseData) data);
            }
        }else if(ActionType.Example_Recommend.equals(actionType)){
            hideLoadingDialog();
            showToast(R.string.xwc_my_resource_recommend_success);
            finishActivity();
        }
	}

    /**
     * 展示案例详情
     */
    private void bindExampleDetails(ExampleDetailsBean exampleDetailsBean) {
        if(exampleDetailsBean!=null){
            titleView.setText(exampleDetailsBean.title);
            photoPager.setUrls(exampleDetailsBean.getUrls());
            // A non-empty procedure is shown after a fixed label string; an empty or null one
            // hides the field entirely.
            if(!TextUtils.isEmpty(exampleDetailsBean.procedure)){
                procedure.setText(getString(R.string.xwc_example_details_recruitment2)+exampleDetailsBean.procedure);
            }else{
                procedure.setVisibility(View.GONE);
            }
        }
    }

    @Override
	public void updateViewWithFailData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errInfo, Bundle extras) {
        if(ActionType.Example_Details.equals(actionType)){
            // The adapter gets the error as well as the page, so the list can reflect the failure
            // too.
            requirementAdapter.setError(errInfo);
            showErrorView(errInfo);
        }else if(ActionType.Example_Recommend.equals(actionType)){
            hideLoadingDialog();
            showToast(errInfo);
        }
	}

    /**
     * 展示客服信息
     */
    private void bindCsDetails(CsDetailsBean csDetailsBean) {
        if(csDetailsBean!=null){
            // Builds "name(current-cs label)". With a three-letter name, indexOf('(') is 3, so
            // characters 0–2 get black 16dp text and index 3 to the end gets the hint color at
            // 12dp. indexOf finds the first '(', so a name that itself contains '(' moves the
            // split into the name.
            StringBuffer nameBuffer = new StringBuffer();
            nameBuffer.append(csDetailsBean.serviceName).append("(")
                    .append(getString(R.string.xwc_service_current_cs)).append(")");
            SpannableString ss = new SpannableString(nameBuffer.toString());
            ForegroundColorSpan colorNameSpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_textcolor_black));
            ForegroundColorSpan colorHintSpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_color_count_press));
            // The true flag makes both sizes dip rather than pixels.
            AbsoluteSizeSpan nameSpan = new AbsoluteSizeSpan(16,true);
            AbsoluteSizeSpan hintSpan =  new AbsoluteSizeSpan(12,true);
            ss.setSpan(colorNameSpan,0,nameBuffer.toString().indexOf('('), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(colorHintSpan,nameBuffer.toString().indexOf('('),nameBuffer.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(nameSpan,0,nameBuffer.toString().indexOf('('), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(hintSpan,nameBuffer.toString().indexOf('('),nameBuffer.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            csName.setText(ss);
            csPhone.setText(csDetailsBean.phone);
            callPhoneButton.setNameAndNumber(csDetailsBean.serviceName,csDetailsBean.phone);
            // A null avatar becomes an empty string, and the loader is given xwc_ic_head as the
            // default picture.
            ServiceLocator.getInstance().getImageLoader().displayImage(csPhoto,csDetailsBean.avator==null?"":csDetailsBean.avator, R.drawable.xwc_ic_head);
        }
    }

    /**
     * 展示服务信息
     */
    private void bindServiceInfo(ServiceInfoBean serviceInfoBean) {
        if(serviceInfoBean!=null){
            // The duration is computed from startAt to endAt, and the date line shows only endAt
            // plus a suffix string.
            timeDay.setText(DateUtils.formatDuration(serviceInfoBean.startAt,serviceInfoBean.endAt));
            date.setText(DateUtils.formatDate(serviceInfoBean.endAt)+getString(R.string.xwc_example_end));
            // opinion is shifted by one to index the evaluation array: -1 maps to entry 0 and 2 to
            // entry 3. An out-of-range value leaves the evaluate text as it was.
            int i = serviceInfoBean.opinion+1;
            String[] evaluateStrings = getResources().getStringArray(R.array.xwc_service_evaluate_list);
            if(i>=0&&i<evaluateStrings.length){
                evaluate.setText(evaluateStrings[i]);
            }
            // VISIBLE is set explicitly because an earlier bind may have hidden the remark.
            if(TextUtils.isEmpty(serviceInfoBean.remark)){
                remark.setVisibility(View.GONE);
            }else{
                remark.setVisibility(View.VISIBLE);
                remark.setText(serviceInfoBean.remark);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(serviceRecord==view){
            ServiceController.getInstance().gotoServiceHistory(getActivity(),serviceId, 2);
        } else if(markCaseButton==view){
            // The result arrives later as Example_Recommend in the callbacks above.
            ExampleController.getInstance().recommendExample(exampleId,sourceId);
        }
    }

    /**
     * 匹配需求列表适配器
     */
    class RequirementItemAdapter extends BaseListAdapter<RequirementItemBean> {

        public RequirementItemAdapter(Context context) {
            super(context, R.layout.xwc_layout_case_details_requirement_item);
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void convert(ViewHolder holder, RequirementItemBean itemData) {
            // The placeholder row keeps its space but shows nothing and gets no click listener.
            if(itemData.isEmptyBean){
                holder.getConvertView().setVisibility(View.INVISIBLE);
            }else{
                holder.setText(R.id.tv_case_de_rq_item_title, itemData.title);
                holder.setText(R.id.tv_case_de_rq_item_desc, itemData.slogan);
                // The bean is stored as the row's tag so the shared itemClickListener can tell
                // which row was tapped.
                holder.getConvertView().setTag(R.id.xw_data_item, itemData);
                holder.getConvertView().setOnClickListener(itemClickListener);
            }
        }

    }

    /**
     * One listener serves every row and reads the tapped bean back from the xw_data_item tag.
     */
    private View.OnClickListener itemClickListener =new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            RequirementItemBean item = (RequirementItemBean) v.getTag(R.id.xw_data_item);
            Bundle bundle = new Bundle();
            bundle.putInt("ID",item.id);
            bundle.putString(ExtraKeys.SOURCE_TYPE, "isExample");
            // Opens the recruitment detail for the tapped requirement's id, passing 0 and nulls
            // for the remaining arguments.
            InfoDialogController.getInstance().gotoRecruitmentDetail(RecruitmentExampleDetailsFragment.this, item.id, 0, null,null,null,null);
        }
    };

}
