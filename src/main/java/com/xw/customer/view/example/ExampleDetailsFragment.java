/*
 * Shows the details of one service case: a header with title, photos, duration, end date, remark,
 * rating and a label that depends on the plugin id, followed by a list of related requirement
 * items. serviceId and pageType come from the activity's parameter bundle, and the details are
 * loaded from ExampleController once the view is created. The success callback fills the header
 * from a combined bean passed in the bundle and fills the list from the response data. The header
 * fills pluginId and exampleId, which list clicks and the mark button need. Marking the case
 * recommends it and closes the activity when that succeeds.
 */
package com.xw.customer.view.example;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.OnlineState;
import com.xw.common.constant.ResourceTypes;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.controller.RequirementController;
import com.xw.customer.protocolbean.example.ExampleDetailsBean;
import com.xw.customer.protocolbean.example.ExampleDetailsComboBean;
import com.xw.customer.protocolbean.myservice.ServiceInfoBean;
import com.xw.customer.protocolbean.requirement.RequirementItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.example.ExampleRequirementViewData;
import com.xw.fwcore.model.ListResponseData;
import com.xw.common.net.RequestError;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;
import com.xw.fwcore.interfaces.ActionType;

@SuppressWarnings("unused")
public class ExampleDetailsFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Root of the inflated layout, used by initViews to find the mark button and the refresh
     * layout.
     */
    private View rootView;
    private View headerView;
    private FragmentActivity activity;

    @ViewInject(id = R.id.tv_ce_de_title)
    private TextView titleText; // 标题 title

    @ViewInject(id = R.id.tv_ce_de_time_day)
    private TextView timeDayText; // 持续时间 day

    @ViewInject(id = R.id.tv_ce_de_time_date)
    private TextView timeDateText; // 持续时间 date

    @ViewInject(id = R.id.tv_ce_de_evaluation_level)
    private TextView evaluationText; // 评价

    @ViewInject(id = R.id.tv_ce_de_remark)
    private TextView remarkText; // 用户备注

    @ViewInject(id = R.id.tv_ce_de_process)
    private TextView processText; // 流程 content

    @ViewInject(id = R.id.tv_ce_de_process_desc)
    private TextView processDescText;

    @ViewInject(id = R.id.photopager_ce_de_top)
    private NumberIndicatorPhotoPager photoPager; // 顶部滚动条

    private PullToRefreshLayout refreshLayout; // 上拉刷新控件

    private Button markButton; // 标记案例
    private RequirementItemAdapter requirementAdapter; // 适配器

    /**
     * 一些参数
     */
    private int serviceId; // 服务ID
    /**
     * Empty until the details load; list clicks are ignored while it is null, and the adapter uses
     * it to decide whether to show item icons.
     */
    private String pluginId; // 业务ID
    /**
     * Set from the loaded details and sent with the mark request; it stays 0 if the button is
     * pressed before the details arrive.
     */
    private int exampleId; // 案例ID
    private int pageType; // 类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        // Without a bundle, serviceId and pageType stay 0 and the detail request is sent with id
        // 0.
        if (null != bundle) {
            serviceId = bundle.getInt("serviceId");
            pageType = bundle.getInt(BundleKeys.TYPE);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xwc_frag_case_details, null);

        // Order matters: initViews creates the refresh layout and header that initAdapter and
        // bindListeners use.
        initViews();
        initAdapter();
        bindListeners();

        return rootView;
    }

    private void bindListeners() {
        refreshLayout.setOnItemClickListener(this);
        markButton.setOnClickListener(this);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        markButton = (Button) rootView.findViewById(R.id.btn_my_service_de_mark_case);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.xwc_ptr_case_details);
        refreshLayout.setPullEnabled(false, false);
        headerView = inflater.inflate(R.layout.xwc_layout_case_details_header, null);
        // The header is added before initAdapter sets the adapter, which older ListView versions
        // require for headers.
        refreshLayout.getListView().addHeaderView(headerView);
        // Fills the annotated header fields; they must be injected before any data callback writes
        // to them.
        ViewInjector.inject(this, headerView);
    }

    private void initAdapter() {
        activity = getActivity();
        requirementAdapter = new RequirementItemAdapter(activity);
        refreshLayout.setAdapter(requirementAdapter, true);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        // The result comes back through updateViewWithSuccessData or updateViewWithFailData under
        // Example_Details.
        ExampleController.getInstance().loadExampleDetails(serviceId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to both controller actions that the update callbacks branch on.
        super.registerControllerAction(ExampleController.getInstance(), CustomerAction.Example_Details,
                CustomerAction.Example_Recommend);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_example_details_title));
        return titleBar;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestType, ActionType requestInfo, ResponseData responseData, Bundle bundle) {
        if (CustomerAction.Example_Details.equals(requestInfo)) { // 案例详情
            showNormalView();
            if (bundle != null) {
                // The bundle's combo bean holds both the case details and the service info; the
                // response data itself holds only the requirement list.
                ExampleDetailsComboBean extrasComboBean = (ExampleDetailsComboBean) bundle.getSerializable("extras_data");
                // 设置属性
                pluginId = (extrasComboBean.mServiceInfoBean.pluginId);
                exampleId = extrasComboBean.mExampleDetailsBean.id;
                // 设置各个子项值
                fillDetails(extrasComboBean.mExampleDetailsBean);
                fillServiceInfo(extrasComboBean.mServiceInfoBean);
                ExampleRequirementViewData data = (ExampleRequirementViewData) responseData;
                // 填充数据为空项
                if (data.getList().size() == 0){
                    RequirementItemBean bean = new RequirementItemBean();
                    bean.isEmptyBean = true;
                    data.getList().add(bean);
                }
                requirementAdapter.setData((ListResponseData) responseData);
            } else {
                requirementAdapter.setData((ListResponseData) responseData);
            }

        } else if (CustomerAction.Example_Recommend.equals(requestInfo)) { // 标记案例
            // A successful mark ends the screen after a toast, so no local state needs updating.
            hideLoadingDialog();
            showToast(R.string.xwc_my_resource_recommend_success);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestType, ActionType requestInfo, ErrorInfo error, Bundle bundle) {
        if (CustomerAction.Example_Details.equals(requestInfo)) {
            // The error goes to the adapter and to the page so both the list and the full-page
            // error view reflect it.
            requirementAdapter.setError(error);
            showErrorView(error);
        } else if (CustomerAction.Example_Recommend.equals(requestInfo)) { // 标记失败
            hideLoadingDialog();
            showToast(error);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == markButton) {
            // The dialog is hidden in either callback for Example_Recommend.
            showLoadingDialog();
            ExampleController.getInstance().recommendExample(exampleId, pageType);
        }
    }

    /**
     * 填充案例详情属性
     *
     * @param bean 案例详情Bean
     */
    private void fillDetails(ExampleDetailsBean bean) {
        if (bean != null) {
            titleText.setText(bean.title);
            // A null procedure shows as empty text.
            processText.setText(bean.procedure == null ? "" : bean.procedure);

            List<String> imgUrls = new ArrayList<String>();
            if (bean.photos != null) {
                for (Photo phoBean : bean.photos) {
                    imgUrls.add(phoBean.getUrl());
                }
                // The pager is only updated when at least one photo exists, so a case without
                // photos leaves the pager as it was.
                if (imgUrls.size() != 0) {
                    photoPager.setUrls(imgUrls);
                }
            }
        }
    }

    /**
     * 填充服务详细信息属性
     *
     * @param bean 服务信息Bean
     */
    public void fillServiceInfo(ServiceInfoBean bean) {
        if (bean != null) {

            // The day text is the span from startAt to endAt, while the date text shows only
            // endAt.
            timeDayText.setText(DateUtils.formatDuration(bean.startAt, bean.endAt));
            timeDateText.setText(DateUtils.formatDate(bean.endAt));
            remarkText.setText(bean.remark);
            setEvaluationText(evaluationText, bean.opinion); // 设置评价
            // Runs after the end date has been written, because the label appends a business word
            // to the date text already in place; since the date is rewritten first on every call,
            // the word is never added twice.
            applyPluginLabel(processDescText, timeDateText, bean.pluginId); // 应用不同业务的label
        }
    }

    /**
     * 应用不同业务的label
     */
    private void applyPluginLabel(TextView titleText, TextView label, String pluginId) {
        // Unknown or null plugin ids leave both the title and the date text unchanged.
        if (pluginId != null) {
            switch (pluginId) {
                case "xw:transfer": // 转店
                    titleText.setText(R.string.xwc_example_details_transfer_shop); // 转店案例
                    label.setText(label.getText() + "转店"); // 转店交易情况
                    break;
                case "xw:siting": // 选址
                    titleText.setText(R.string.xwc_example_details_find_shop); // 找店案例
                    label.setText(label.getText() + "找店"); // 找店交易情况
                    break;
                case "xw:recruitment": // 招聘
                    titleText.setText(R.string.xwc_example_details_recruitment);
                    label.setText(label.getText() + "招聘");
                    break;
                case "xw:reservation": // 预约
                    titleText.setText(R.string.xwc_example_details_consumption);
                    label.setText(label.getText() + "消费");
                    break;
                default:
                    break; // 不做任何处理
            }
        }
    }

    /**
     * 装饰评价
     */
    private void setEvaluationText(TextView tvEvaluate, int valuate) {
        // Ratings 0 to 3 map to four labels from most to least satisfied; any other value, such as
        // -1 or 4, shows the unrated text.
        switch (valuate) {
            case 0:
                tvEvaluate.setText("非常满意");
                break;
            case 1:
                tvEvaluate.setText("满意");
                break;
            case 2:
                tvEvaluate.setText("一般");
                break;
            case 3:
                tvEvaluate.setText("不满意");
                break;
            default:
                tvEvaluate.setText("未评价");
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 belong to the header rows, so the adapter index is position minus 2;
        // for example, position 2 opens item 0.
        if (position >= 2) { // 排除头部项
            // Before the details have loaded, the plugin id is unknown and no detail page can be
            // chosen.
            if (pluginId == null){
                return;
            }
            RequirementItemBean bean = requirementAdapter.getItem(position - 2);
            Bundle bundle = new Bundle();
            bundle.putInt("ID", bean.id );
            bundle.putString(ResourceTypes.KEY_SOURCE, "isExample");

            // Each plugin id opens its own detail page with the item's id; reservation and unknown
            // ids do nothing.
            switch (pluginId) {
                case "xw:transfer": // 转店
                    RequirementController.getInstance().toTransferDetail(this, bean.id, 0,null,null,null);
                    break;
                case "xw:siting": // 选址
                    RequirementController.getInstance().toSitingDetail(this, bean.id, 0, null, null, null);
                    break;
                case "xw:recruitment": // 招聘
                    RequirementController.getInstance().toRecruitmentDetail(this, bean.id, 0, null, null, null, null);
                    break;
                case "xw:reservation": // 预约

                    break;
                default:

                    break; // 不做任何处理
            }
        }
    }

    class RequirementItemAdapter extends BaseListAdapter<RequirementItemBean> {

        public RequirementItemAdapter(Context context) {
            super(context, R.layout.xwc_layout_case_details_requirement_item);
        }

        /**
         * Pull-to-refresh reloads the full details, header included, through the same action as
         * the first load.
         */
        @Override
        public void onRefresh() {
            ExampleController.getInstance().loadExampleDetails(serviceId);
        }

        @Override
        public void onLoadMore() {
            // Loading more asks RequirementController for the service's requirements in the
            // offline state.
            RequirementController.getInstance().loadRequirementList(serviceId, OnlineState.Offline.getValue());
        }

        @Override
        public void convert(ViewHolder holder, RequirementItemBean item) {
            // The placeholder row from updateViewWithSuccessData is hidden with INVISIBLE, which
            // keeps its space in the list.
            if (item.isEmptyBean ){ // 空Bean
                holder.getConvertView().setVisibility(View.INVISIBLE);
            }else {
                holder.setText(R.id.tv_case_de_rq_item_title, item.title);
                holder.setText(R.id.tv_case_de_rq_item_desc, item.slogan);
                ImageView imageView = (ImageView) holder.getView(R.id.iv_case_de_rq_item_ic);

                // 转店才显示图标
                if (pluginId != null && pluginId.equals("xw:transfer")) {
                    imageView.setVisibility(View.VISIBLE);
                    // Without a photo URL the drawable is cleared so a reused row does not keep
                    // the previous item's image.
                    if (item.photo != null && item.photo.getUrl() != null)
                        ServiceLocator.getInstance().getImageLoader().displayImage(imageView, item.photo.getUrl());
                    else
                        imageView.setImageDrawable(null);
                }
            }
        }
    }

    private View.OnClickListener requirementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bean is read from the view's tag under xw_data_item; the chosen detail page
            // depends on pluginId, as in onItemClick.
            RequirementItemBean bean = (RequirementItemBean) v.getTag(R.id.xw_data_item);
            Bundle bundle = new Bundle();
            bundle.putInt("ID", bean.id);
            bundle.putString(ResourceTypes.KEY_SOURCE, "isExample");

            switch (pluginId) {
                case "xw:transfer": // 转店
                    RequirementController.getInstance().toTransferDetail(ExampleDetailsFragment.this, bean.id, 0, null, null, null);
                    break;
                case "xw:siting": // 选址
                    RequirementController.getInstance().toSitingDetail(ExampleDetailsFragment.this, bean.id, 0, null, null, null);
                    break;
                case "xw:recruitment": // 招聘
                    RequirementController.getInstance().toRecruitmentDetail(ExampleDetailsFragment.this, bean.id, 0, null, null, null, null);
                    break;
                case "xw:reservation": // 预约

                    break;
                default:

                    break; // 不做任何处理
            }
        }
    };

}
