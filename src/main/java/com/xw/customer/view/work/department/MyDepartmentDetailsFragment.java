/*
 * Department detail screen. It fetches one combined record for the department id passed in the
 * activity parameters. The reply fills a header (name, type, manager with a call button, member
 * count, total amount) and up to three recent sign items, built by hand into a LinearLayout.
 * Replies are accepted only when their bundle carries this screen's department id. Links open the
 * full sign list and the contacts for the same department.
 */
package com.xw.customer.view.work.department;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.protocolbean.department.DepartmentInfoBean;
import com.xw.customer.protocolbean.department.DepartmentManageComboBean;
import com.xw.customer.protocolbean.department.DepartmentNewsItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

import java.math.BigDecimal;
import java.util.List;

public class MyDepartmentDetailsFragment extends BaseViewFragment implements View.OnClickListener{
    @ViewInject(id = R.id.tv_department)
    private TextView departmentNameView;
    @ViewInject(id = R.id.tv_department2)
    private TextView departmentTypeView;
    @ViewInject(id = R.id.tv_director_name_phone)
    private TextView directorPhoneView;
    @ViewInject(id = R.id.iv_call_phone)
    private CallPhoneButton callPhoneButton;
    @ViewInject(id = R.id.xwc_tv_contacts)
    private TextView contactsView;
    @ViewInject(id = R.id.xwc_tv_employee_count)
    private TextView employeeCountView;
    @ViewInject(id = R.id.xwc_tv_quota)
    private TextView quotaView;
    @ViewInject(id = R.id.xwc_tv_all)
    private TextView allView;
    @ViewInject(id = R.id.ll_sign_list)
    private LinearLayout signListLayout;
    @ViewInject(id = R.id.ll_data_null)
    private LinearLayout dataNullLayout;

    /**
     * Defaults to 0 if the activity parameters have no "departmentId". It is sent with the request
     * and compared with every reply.
     */
    private int departmentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null){
            departmentId = bundle.getInt("departmentId");
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 title = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        title.setTitle(getString(R.string.xwc_department_detail));
        return title;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are injected right after inflation, because bindClickListeners needs contactsView
        // and allView.
        View view = inflater.inflate(R.layout.xwc_frag_my_department,null);
        injectViews(view);
        initContent();
        bindClickListeners();
        return view;
    }

    private void injectViews(View view) {
        ViewInjector.inject(this, view);
    }

    private void initContent() {
    }

    private void bindClickListeners() {
        contactsView.setOnClickListener(this);
        // Only these two views use the fragment's onClick. Sign rows get itemClickListener in
        // fillDetails instead.
        allView.setOnClickListener(this);
    }
    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object contentView) {
        DepartmentController.getInstance().getMyDepartmentInfo(departmentId,departmentId);
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(DepartmentController.getInstance(),ActionType.Department_my_get_info);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
        // Replies for the same action carry a department id in their bundle. Only a reply for this
        // screen's department is drawn.
        if (ActionType.Department_my_get_info.matches(actionType) && departmentId == bundle.getInt(ExtraKeys.KEY_DEPARTMENT_ID)){
            showNormalView();
            fillDetails((DepartmentManageComboBean) responseData);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle bundle) {
        if (ActionType.Department_my_get_info.matches(actionType) && departmentId == bundle.getInt(ExtraKeys.KEY_DEPARTMENT_ID)){
            // On failure the whole screen shows the error view instead of an empty header.
            showErrorView(error);
        }
    }

    private void fillDetails(DepartmentManageComboBean bean){
        DepartmentInfoBean info = bean.departmentInfo;
        List<DepartmentNewsItemBean> signList = bean.signList;
        // With no department info, the header views keep their layout defaults. Only the sign
        // section below is updated.
        if (info != null){
            //部门名称
            departmentNameView.setText(info.name);
            //部门类型
            departmentTypeView.setText(info.typeName);
            //部门经理
            DepartmentInfoBean.Manager manager = info.manager;
            if (manager != null){
                // Shows the manager as "name (mobile)". The call button gets the same name and
                // number.
                directorPhoneView.setText(manager.name + " (" + manager.mobile + ")");
                callPhoneButton.setNameAndNumber(manager.name,manager.mobile);
            }else {
                directorPhoneView.setText(getString(R.string.xwc_resume_datanull));
                // With no manager, a "no data" text replaces the name and the call button is
                // hidden.
                callPhoneButton.setVisibility(View.GONE);
            }
            employeeCountView.setText(info.member + "");
            BigDecimal totalAmount = info.getFixTotalAmount();
            // Decides how the total is printed. For 1200, intValue gives 1200, they compare equal,
            // and the value is printed unchanged. For 1234.56 they differ, so it is cut to one
            // decimal, rounding down, giving "1234.5".
            if (new BigDecimal(totalAmount.intValue()).compareTo(totalAmount) == 0){
                quotaView.setText(info.getFixTotalAmount().toString());
            }else {
                quotaView.setText(info.getFixTotalAmount().setScale(1, BigDecimal.ROUND_DOWN).toString());
            }
        }
        // With no sign items, the "all" link is hidden and the empty placeholder is shown.
        if (signList == null || signList.size() == 0){
            allView.setVisibility(View.GONE);
            dataNullLayout.setVisibility(View.VISIBLE);
        }else {
            dataNullLayout.setVisibility(View.GONE);
            // At most three rows are built. The "all" link appears only when there are more than
            // three: five items give three rows and the link, exactly three give three rows and no
            // link.
            int maxSize = 3;
            int size = Math.min(signList.size(), maxSize);
            allView.setVisibility(signList.size() > maxSize ? View.VISIBLE : View.GONE);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < size; i++) {
                View signItem = inflater.inflate(R.layout.xwc_layout_department_sign_item,null);
                DepartmentNewsItemBean item = signList.get(i);
                // The bean goes on the row's tag so itemClickListener can find the tapped item.
                signItem.setTag(item);
                signItem.setOnClickListener(itemClickListener);
                bindSignItem(signItem,item);
                // Rows are appended in list order after any children the layout already holds.
                signListLayout.addView(signItem);
            }
        }
    }

    /**
     * 填充签约的信息
     */
    private void bindSignItem(View view, DepartmentNewsItemBean item) {
        // Fills the same item layout as the sign list screen, but looks up each view with
        // findViewById because these rows have no ViewHolder.
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView typeView = (TextView) view.findViewById(R.id.tv_type);
        TextView moneyView = (TextView) view.findViewById(R.id.tv_money);
        TextView nameView = (TextView) view.findViewById(R.id.tv_name);
        TextView signTimeView = (TextView) view.findViewById(R.id.tv_sign_time);
        titleView.setText(item.title);
        nameView.setText(item.salesName);
        signTimeView.setText(DateUtils.formatDate(getActivity(), item.endTime));
        moneyView.setText("金额" + item.getFixAmount().toString() + getString(R.string.xwc_publish_reminder_yuan));
        applyTypeStyle(typeView, item.pluginId);
    }

    /**
     * Shared by all the sign rows. It reads the bean from the row tag that fillDetails sets.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DepartmentNewsItemBean signBean = (DepartmentNewsItemBean) v.getTag();
            OpportunityController.getInstance().openDetail(getActivity(), signBean.opportunityId, 3);
        }
    };

    /**
     * 根据类型设置文字和背景
     */
    private static void applyTypeStyle(TextView tv, String pluginType) {
        // A null or unknown plugin type matches no branch, so the type view keeps its layout text
        // and background.
        if (PluginType.FindShop.getValue().equals(pluginType)) {
            //选址
            tv.setText(R.string.xwc_siting);
            tv.setBackgroundResource(R.drawable.xwc_coffee_frame);
        } else if (PluginType.TransferShop.getValue().equals(pluginType)) {
            //转让
            tv.setText(R.string.xwc_transfer);
            tv.setBackgroundResource(R.drawable.xwc_coffee_frame);
        } else if (PluginType.Recruitment.getValue().equals(pluginType)) {
            //招商
            tv.setText(R.string.xwc_recruitment);
            tv.setBackgroundResource(R.drawable.xwc_bule_frame);
        } else if (PluginType.Reservation.getValue().equals(pluginType)) {
            //消费
            tv.setText(R.string.xwc_consumption);
            tv.setBackgroundResource(R.drawable.xwc_bule_frame);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the two bound views. Any other view does
        // nothing.
        if (allView == v){
            DepartmentController.getInstance().openSignList(getActivity(),departmentId);
        }else if (contactsView == v){
            DepartmentController.getInstance().openContacts(getActivity(),departmentId,0);
        }
    }
}
