/*
 * Shows one recruiting shop's details and its open positions. onCreateContentView injects the
 * views, binds the two navigation clicks and reads shopId and serviceId from the activity's
 * bundle. onViewCreatedComplete, which runs after that, then asks InfoDialogController for the
 * shop detail and for the position list, so both ids must already be set or 0 is sent. Each
 * response comes back through updateViewWithSuccessData or updateViewWithFailData and is routed by
 * its action type to bindShopInfo or bindPositions. "Load more" widens limit by 10 and asks again
 * from index 0, so each reply replaces the whole list.
 */
package com.xw.customer.view.requirement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.AgeRange;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.Gender;
import com.xw.common.constant.HolidayMode;
import com.xw.common.constant.SalaryLevel;
import com.xw.common.constant.WelfareType;
import com.xw.common.constant.WorkExperience;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.AddressPickerController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.protocolbean.requirement.RequirementCommonItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.requirement.PositionRecruitmentItemViewData;
import com.xw.customer.viewdata.requirement.ShopRecruitmentInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘门店详情及招聘职位列表
 */
public class RecruitmentShopDetailFragment extends BaseViewFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    
    /**
     * Read from the bundle key "shopId"; stays 0 when no bundle or key is present.
     */
    private int shopId;//门店Id
    /**
     * Read from the bundle key "serviceId"; it keys the position-list requests.
     */
    private int serviceId;//服务ID
    private FragmentActivity activity;
    //数据
    private ShopRecruitmentInfoViewData shopInfo;//招聘门店信息ViewData
    //控件变量
    @ViewInject(id = R.id.tv_recr_shop_title)
    private TextView shopTitle;//门店标题
    @ViewInject(id = R.id.tv_recr_shop_address)
    private TextView shopAddress;//门店地址
    @ViewInject(id = R.id.tv_recr_shop_distance)
    private TextView distance;//门店距离
    @ViewInject(id = R.id.tv_recr_shop_welfare)
    private TextView welfare;//门店福利
    @ViewInject(id = R.id.tv_recr_shop_description)
    private TextView description;//门店描述
    @ViewInject(id = R.id.xwc_vpi_recr_shop_banner)
    private NumberIndicatorPhotoPager banner;//门店封面
    @ViewInject(id = R.id.ptrl_recr_position_list)
    private PullToRefreshLayout positionListView;//职位列表
    @ViewInject(id = R.id.tv_recr_shop_certification)
    private ImageView certification;
    @ViewInject(id = R.id.ll_position_layout)
    private LinearLayout positionLayout;
    @ViewInject(id = R.id.iv_my_re_de_purikura)
    private CircleImageView contactAvatar;//联系人头像
    @ViewInject(id = R.id.tv_contact_name)
    private TextView contactName;//联系人姓名
    @ViewInject(id = R.id.tv_contact_mobile)
    private TextView contactMobile;//联系电话
    @ViewInject(id = R.id.iv_my_re_de_phone)
    private CallPhoneButton callPhoneButton;//拨打电话
    /**
     * Injected from the same id as distance, so both fields refer to one TextView; the navigation
     * click listener is set through this one.
     */
    @ViewInject(id = R.id.tv_recr_shop_distance)
    private TextView distanceLink;//门店距离，点击打开导航
    @ViewInject(id = R.id.iv_location_icon)
    private ImageView locationIcon;//定位icon
    //其他
    private List<RequirementCommonItemBean> positionItems;
    /**
     * Stays null until bindShopInfo runs, and navigateToShop passes it on as it is.
     */
    private GeoPoint shopLocation = null;
    /**
     * Nothing changes it, so every position request starts from the first item.
     */
    private int startIndex = 0;
    /**
     * Grows by 10 on each load-more click while itemCount >= PAGE_SIZE, e.g. 10, then 20, then 30,
     * so each reply holds all rows loaded so far.
     */
    private int limit = 10;
    /**
     * Row count of the list most recently bound; the footer click checks it to decide whether to
     * widen limit.
     */
    private int itemCount = 0;
    /**
     * Row count that makes bindPositions add the load-more footer and the extra height.
     */
    private int PAGE_SIZE = 10;
    /**
     * Inflated only once, when a list first reaches PAGE_SIZE rows, and kept so that a later
     * shorter page can remove it.
     */
    private View loadMoreFooter = null;
    /**
     * Rebuilt on every bindPositions call; onItemClick reads the clicked row from it.
     */
    private PositionAdapter positionAdapter = null;

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 bar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        bar.setTitle(getResources().getString(R.string.xwc_recruitment_shop_detail));
        return bar;
    }

    /**
     * The two requests go out together and each reply is handled on its own, so a failed position
     * list does not block the shop details.
     */
    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object viewData) {
        //获取商铺信息
        InfoDialogController.getInstance().requestShopDetail(shopId);
        //获取职位列表
        InfoDialogController.getInstance().requestPositionList(serviceId,startIndex,limit);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_recruitment_shop_detail, null);
        initViews(view);
        bindClickListeners();
        // Runs before onViewCreatedComplete, which sends the ids read here.
        readIntentArgs();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
        callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
    }

    /**
     * 绑定控件点击事件
     */
    private void bindClickListeners(){
        distanceLink.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
    }

    /**
     * 获取传递过来的参数
     */
    private void readIntentArgs() {
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle args = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (null != args) {
                shopId = args.getInt("shopId");
                serviceId = args.getInt("serviceId");
            }
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes this fragment to the controller's shop-detail and position-list results;
        // types not listed here are not delivered to the update methods.
        super.registerControllerAction(InfoDialogController.getInstance(),
                CustomerActionType.Requirement_Recruitment_Shop_Detail,
                CustomerActionType.Recruitment_Position_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType type, ResponseData responseData, Bundle args) {
        // A shop-detail reply takes the page from its loading state to the normal view.
        if (CustomerActionType.Requirement_Recruitment_Shop_Detail.matches(type)) {
            showNormalView();
            bindShopInfo((ShopRecruitmentInfoViewData)responseData);
        }
        
        if (CustomerActionType.Recruitment_Position_List.matches(type)) {
            hideLoadingDialog();//隐藏加载进度条
            // A null or empty list hides the whole position section instead of showing an empty
            // list.
            positionItems = ((PositionRecruitmentItemViewData)responseData).getmRequirementItemViewData();
            if (null != positionItems && positionItems.size() > 0) {
                positionLayout.setVisibility(View.VISIBLE);
                bindPositions(positionItems);
            } else {
                positionLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType type, ErrorInfo error, Bundle args) {
        // Only a shop-detail failure replaces the page with the error view; a position-list
        // failure just hides the progress dialog and toasts the message.
        if(CustomerActionType.Requirement_Recruitment_Shop_Detail.matches(type)){
            showErrorView(error);
        }
        //显示职位列表加载失败信息
        if(CustomerActionType.Recruitment_Position_List.matches(type)){
            hideLoadingDialog();//隐藏加载进度条
            ToastManager.getInstance().show(error.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes whatever the request or result code, e.g. after returning from a position's
        // detail screen.
        refreshView();
    }

    @Override
    public boolean onBackPressed() {
        // Sets RESULT_BACK before finishing and returns true so the back press counts as handled.
        getActivity().setResult(ExtraKeys.RESULT_BACK, new Intent());
        getActivity().finish();
        return true;
    }
    /**
     * 门店基本信息
     * @param info 门店基本信息
     */
    private void bindShopInfo(ShopRecruitmentInfoViewData info) {
        if (null != info) {
            shopInfo = info;
            // Only status 3 shows the badge; every other value hides it.
            certification.setVisibility(info.getStatus() == 3 ? View.VISIBLE : View.GONE);//认证徽章
            shopTitle.setText(info.getShopName());//门店标题
            shopAddress.setText(info.getAddress());//门店地址
            // GeoPoint takes longitude first, then latitude.
            shopLocation = new GeoPoint(info.getLongitude(), info.getLatitude());
            double dis = 0;
            String distanceStr = "";
            // A 0 longitude or latitude counts as no location and shows ">100km"; otherwise the
            // distance is measured from the device's current location.
            if (info.getLongitude() != 0 && info.getLatitude() != 0) {
                GeoPoint ss = new GeoPoint(ServiceLocator.getInstance().getLocationManager().getLongitude(), ServiceLocator.getInstance().getLocationManager().getLatitude());
                dis = ServiceLocator.getInstance().getLocationManager().getDistance(ss, shopLocation);//当前位置与门店坐标点的距离
                // A distance of 0 or less leaves the text empty.
                if (dis > 0) {
                    // The distance is divided by 1000 before formatting, e.g. 2500 becomes 2.5.
                    distanceStr = DateUtils.formatDistance(dis / 1000);//门店距离
                }
            } else {
                distanceStr = ">100km";
            }
            distance.setText(distanceStr);
            //门店福利信息，以、分隔
            StringBuffer buffer = new StringBuffer("");
            String welfareStr = "";
            if (info.getWelfareIds() != null && info.getWelfareIds().size() > 0) {
                int size = info.getWelfareIds().size();
                for (int i = 0; i < size; i++) {
                    buffer.append(WelfareType.getName(getActivity(), info.getWelfareIds().get(i))).append("、");
                }
                if (buffer.toString().length() > 0) {
                    welfareStr = buffer.substring(0, buffer.lastIndexOf("、"));
                } else {
                    welfareStr = "";
                }
            } else {
                welfareStr = "";
            }
            // With no welfare names the row is hidden rather than shown blank.
            if (TextUtils.isEmpty(welfareStr)) {
                welfare.setVisibility(View.GONE);
            } else {
                welfare.setVisibility(View.VISIBLE);
                welfare.setText(welfareStr);
            }
            welfare.setText(welfareStr);
            // An empty description shows a placeholder string instead of blank space.
            if(TextUtils.isEmpty(info.getDescription())){
                description.setText(getString(R.string.xwc_resume_datanull));
            }else{
                description.setText(info.getDescription());
            }
            // The banner is only set when there is a cover URL; otherwise it keeps whatever it
            // showed before.
            if (!TextUtils.isEmpty(info.getCoverUrl())) {
                List<String> list = new ArrayList<String>();
                list.add(info.getCoverUrl());
                banner.setUrls(list);//门店封面
            }
            // Falls back to the default avatar drawable.
            ServiceLocator.getInstance().getImageLoader().displayImage(contactAvatar, info != null ? info.getContactUrl() : "", R.drawable.xw_ic_avatar_default);//联系人头像
            contactName.setText(info.getContact());//联系人
            contactMobile.setText(info.getTelephone());//联系电话
            // The call button gets the same contact name and phone number that are shown as text.
            callPhoneButton.setNameAndNumber(info.getContact(), info.getTelephone());//拨打电话
        }
    }
    /**
     * 填充职位列表数据
     */
    private void bindPositions(List<RequirementCommonItemBean> itemBeens) {
        // A new adapter is built for each reply, so the full list returned replaces the old rows.
        positionAdapter = new PositionAdapter(getActivity(), R.layout.xwc_layout_recr_position_item);
        positionAdapter.setData(itemBeens);
        //获取职位列表的count
        itemCount = positionAdapter.getCount();
        // Footer rule: at PAGE_SIZE rows or more with no footer yet, the footer is added. When a
        // footer already exists and the count is not a multiple of 10, it is removed to mark the
        // end. E.g. limit 20 returning 15 rows gives 15 % 10 = 5, so the footer goes.
        if (itemCount >= PAGE_SIZE) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (positionListView.getListView().getFooterViewsCount() == 0) {
                loadMoreFooter = inflater.inflate(R.layout.xwc_layout_loadmore_footer, null);
                positionListView.getListView().addFooterView(loadMoreFooter);
            } else if (positionAdapter.getCount() % PAGE_SIZE != 0) {
                positionListView.getListView().removeFooterView(loadMoreFooter);
            }
        }
        //动态计算职位列表listview的高度
        int totalHeight = 0;
        // Each row is built and measured with unspecified size specs and the heights are summed.
        // The list is then sized to show every row at once instead of scrolling by itself.
        for (int i = 0, len = positionAdapter.getCount(); i < len; i++) {
            View temp = positionAdapter.getView(i, null, positionListView.getListView());
            temp.measure(0, 0);
            totalHeight = totalHeight + temp.getMeasuredHeight();
        }
        // Height is the sum of the rows plus one divider between each pair, e.g. 3 rows of 100
        // with divider 2 give 300 + 2*2 = 304. When the footer threshold is reached, 120 more is
        // added for the footer.
        if(itemCount >= PAGE_SIZE){
            positionListView.getLayoutParams().height = totalHeight
                    + positionListView.getListView().getDividerHeight()
                    * (positionAdapter.getCount() - 1) + 120;
        }else {
            positionListView.getLayoutParams().height = totalHeight
                    + positionListView.getListView().getDividerHeight()
                    * (positionAdapter.getCount() - 1);
        }
        positionListView.setAdapter(positionAdapter, false);
        // Pull gestures are turned off in both directions; more rows come only from the footer
        // click.
        positionListView.setPullEnabled(false, false);
        positionListView.setViewEmpty(getLayoutResIdForEmpty());
        positionListView.setViewError(getLayoutResIdForError());
        positionListView.setOnItemClickListener(this);
        //加载更多
        if (loadMoreFooter != null) {
            loadMoreFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // limit is widened only while the last list reached PAGE_SIZE, but the request
                    // is sent either way, still from startIndex 0.
                    if (itemCount >= PAGE_SIZE) {
                        limit = limit + 10;
                        showLoadingDialog();
                    }
                    InfoDialogController.getInstance().requestPositionList(serviceId, startIndex,limit);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The location icon and the distance text both open navigation.
        switch (view.getId()) {
            case R.id.iv_location_icon:
            case R.id.tv_recr_shop_distance:
                navigateToShop();
                break;
        }
    }

    /**
     * 打开定位导航
     */
    private void navigateToShop(){
        AddressPickerController.getInstance();
        // Passes the address as currently shown and shopLocation, which is still null if the shop
        // detail has not arrived.
        AddressPickerController.startNavigation(getActivity(),shopLocation,shopAddress.getText().toString());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked position is shifted down by one before the lookup, so position 1 maps to the
        // adapter's first row; a null item does nothing.
        RequirementCommonItemBean temp = positionAdapter.getItem(position - 1);
        if (null != temp) {
            InfoDialogController.getInstance().gotoRecruitmentDetail(this, temp.getId());
        }
    }

    /**
     * 职位列表适配器类
     */
    class PositionAdapter extends BaseListAdapter<RequirementCommonItemBean> {
        /**
         * Maps each position item into a row layout; the refresh and load-more hooks are left
         * empty because the fragment requests rows itself.
         */
        public PositionAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {

        }

        /**
         * Fills one row and swallows any exception after printing it, so one bad item does not
         * break the list. A code of 0 for wages, experience, gender or age shows that field's "no
         * requirement" string instead of a looked-up name.
         */
        @Override
        public void convert(ViewHolder viewHolder, RequirementCommonItemBean itemBean) {
            try {
                TextView mPositionName = (TextView) viewHolder.getView(R.id.tv_remark_title);//职位名称
                View lineView = viewHolder.getView(R.id.item_line);//分割线
                TextView mInfo = (TextView) viewHolder.getView(R.id.tv_recruit_welfare);//详情
                TextView mSalary = (TextView) viewHolder.getView(R.id.tv_rec_r_salary);//薪资
                if (null != itemBean) {
                    // Title is the position name, the number wanted and "名", e.g. a name plus 3
                    // gives name + "3名".
                    mPositionName.setText(itemBean.getPositionName().concat(String.valueOf(itemBean.getRecrNum())).concat("名"));
                    String salary,experience,gender,age,holidays;
                    // A wages code of 0 shows the interview string; any other code shows "￥"
                    // followed by the salary level's name.
                    salary = (itemBean.getWages() == 0) ?
                            getString(R.string.xwc_requirement_salary_interview) :
                            ("￥").concat(SalaryLevel.getName(getActivity(),itemBean.getWages()));
                    experience = (itemBean.getWorkExperience() == 0) ?
                            getString(R.string.xwc_requirement_not_limited_experience) :
                            WorkExperience.getName(getActivity(),itemBean.getWorkExperience()).concat("经验");
                    gender = (itemBean.getGender() == 0) ?
                            getString(R.string.xwc_requirement_male_or_female) :
                            Gender.getName(getActivity(),itemBean.getGender());
                    age = (itemBean.getAge() == 0) ?
                            getString(R.string.xwc_requirement_no_age_limit) :
                            AgeRange.getName(getActivity(),itemBean.getAge());
                    // Holiday mode has no 0 case and is always looked up by its code.
                    holidays = HolidayMode.getName(getActivity(),itemBean.getHolidayMode());
                    // Info line joins experience, gender, age and holidays with " / " between
                    // each.
                    mInfo.setText(experience.concat(" / ").concat(gender).concat(" / ").concat(age).concat(" / ").concat(holidays));
                    mSalary.setText(salary);
                }
                // The divider is shown even when the item is null.
                lineView.setVisibility(View.VISIBLE);//显示分割线
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
