/*
 * Shows the detail of one registered business record: amounts, how payment was received, invoice
 * and contract facts, project and shop address, a remark, payment and contract photos, and how the
 * result is split among staff. onCreate takes a record id and a tag from the activity intent's
 * bundle, or from saved state. Once the view exists, a loading dialog is shown and the controller
 * singleton is asked for that id's detail. The reply arrives through the success or fail handler,
 * which act only on the detail action whose response bundle carries the same tag. Success binds
 * the data into the injected views and three list adapters, and failure shows the error view.
 */
package com.xw.customer.view.registebusiness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CustomListView;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.NoScrollListView;
import com.xw.customer.R;
import com.xw.customer.controller.RegisteBusinessController;
import com.xw.customer.protocolbean.registebusiness.BusinessAllocationVoInfoBean;
import com.xw.customer.protocolbean.registebusiness.BusinessPhotoVoInfoBean;
import com.xw.customer.ui.widget.ObservableScrollView;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.registebusiness.RegisteBusinessDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:登记跟进详情
 */
public class RegisteBusinessDetailInfoFragment extends BaseViewFragment implements View.OnClickListener,
        ObservableScrollView.ScrollViewListener {
    /**
     * Horizontal scroller around the payment-photo strip; bindViewData shows or hides it together
     * with payPhotosList.
     */
    @ViewInject(R.id.hsv_payPhotoes)
    private HorizontalScrollView payPhotosScroll;
    @ViewInject(R.id.xwc_clv_pay_photos)
    private CustomListView payPhotosList;
    /**
     * Created lazily on the first bind that has payment photos, then reused on later binds with
     * its data replaced each time.
     */
    private PayPhotoAdapter payPhotosAdapter;
    @ViewInject(R.id.hsv_contractPhotoes)
    private HorizontalScrollView contactPhotosScroll;
    @ViewInject(R.id.xwc_clv_contract_photos)
    private CustomListView contactPhotosList;
    /**
     * Created lazily on the first bind that has contract photos, then reused on later binds with
     * its data replaced each time.
     */
    private ContactPhotoAdapter contactPhotosAdapter;
    @ViewInject(R.id.nsl_business_allocation_list)
    private NoScrollListView allocationList;
    /**
     * Row holding the remark; hidden together with remarkText when the remark is empty.
     */
    @ViewInject(R.id.rl_remark_sign)
    private RelativeLayout remarkLayout;
    @ViewInject(R.id.tv_remark)
    private TextView remarkText;
    /**
     * Full-screen viewers built from the same photo list the adapter shows, in the same order, so
     * a thumbnail's adapter position is also its index here. A new window replaces the old one on
     * every bind that has photos, and the field stays null until the first such bind.
     */
    private FullScreenSlideNetworkPopupWindow payPhotosPopup;
    private FullScreenSlideNetworkPopupWindow contactPhotosPopup;

    /**
     * Last detail received from the controller, cast from the response data.
     */
    private RegisteBusinessDetailViewData viewData;

    @ViewInject(R.id.iv_back)
    private ImageView backButton;

    @ViewInject(R.id.ll_totalAmount)
    private LinearLayout totalAmountLayout;
    @ViewInject(R.id.tv_totalAmount)
    private TextView totalAmountText;

    @ViewInject(R.id.ll_achievementAmount)
    private LinearLayout achievementAmountLayout;
    @ViewInject(R.id.tv_achievementAmount)
    private TextView achievementAmountText;

    @ViewInject(R.id.ll_receivables_date)
    private LinearLayout receivablesDateLayout;
    @ViewInject(R.id.tv_receivables_date)
    private TextView receivablesDateText;

    @ViewInject(R.id.tv_receivables_type)
    private TextView receivablesTypeText;

    @ViewInject(R.id.ll_receivables_name)
    private LinearLayout receivablesNameLayout;
    @ViewInject(R.id.tv_receivables_name)
    private TextView receivablesNameText;

    @ViewInject(R.id.tv_receivables_invoice)
    private TextView receivablesInvoiceText;

    @ViewInject(R.id.ll_receivables_invoice_title)
    private LinearLayout invoiceTitleLayout;
    @ViewInject(R.id.tv_receivables_invoice_title)
    private TextView invoiceTitleText;

    @ViewInject(R.id.ll_receivables_invoice_amount)
    private LinearLayout invoiceAmountLayout;
    @ViewInject(R.id.tv_receivables_invoice_amount)
    private TextView invoiceAmountText;

    @ViewInject(R.id.tv_contract_situation)
    private TextView contractSituationText;

    @ViewInject(R.id.ll_contract_number)
    private LinearLayout contractNumberLayout;
    @ViewInject(R.id.tv_contract_number)
    private TextView contractNumberText;

    @ViewInject(R.id.ll_league_project)
    private LinearLayout leagueProjectLayout;
    @ViewInject(R.id.tv_league_project)
    private TextView leagueProjectText;

    @ViewInject(R.id.ll_shop_address)
    private LinearLayout shopAddressLayout;
    @ViewInject(R.id.tv_shop_address)
    private TextView shopAddressText;

    /**
     * Sent with the detail request and compared with the tag in each response bundle, so replies
     * carrying any other tag are ignored. It stays empty unless onCreate reads a tag.
     */
    private String tag = "";
    private int pageIndex = 0;
    /**
     * Id of the record to load; stays 0 when neither the intent bundle nor saved state supplies
     * it, since Bundle.getInt returns 0 for a missing key.
     */
    private int detailId = 0;
    private int viewState = 1;

    /**
     * Runs after the content view is built, so detailId and tag are already set by onCreate. The
     * loading dialog stays up until the success or fail handler hides it.
     */
    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object status) {
        showLoadingDialog();
        RegisteBusinessController.getInstance().requestDetail(detailId, tag);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no intent or no bundle extra, detailId and tag keep their defaults, 0 and the empty
        // string.
        Intent intent = getActivityIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (null != bundle) {
                detailId = bundle.getInt("id");
                tag = bundle.getString("tag");
            }
        }

        // Values in the saved state (kept by onSaveInstanceState) replace those read from the
        // intent.
        if (null != savedInstanceState) {
            detailId = savedInstanceState.getInt("id");
            tag = savedInstanceState.getString("tag");
        }
        // The title bar is hidden; this screen's own iv_back view handles going back through
        // onClick.
        super.hideTitleBar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys "id" and "tag" must match those read back in onCreate, or a recreated fragment
        // would load with the intent values only.
        super.onSaveInstanceState(outState);
        outState.putInt("id", detailId);
        outState.putString("tag", tag);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_registe_business_detail, null);

        // Injection has to run before bindClickListeners, because @ViewInject fields such as
        // backButton are null until then.
        injectViews(contentView);

        bindClickListeners();

        initDefaults();

        return contentView;

    }

    private void injectViews(View contentContainer) {

        ViewInjector.inject(this, contentContainer);

    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
    }

    private void initDefaults() {

    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so every other id falls through to
        // default.
        switch (v.getId()) {
            case R.id.iv_back:
                super.goBack();
                break;
            default:
                break;
        }
    }


    @Override
    public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    @Override
    protected void onRegisterControllerActions() {
        // Registers for the detail action on the controller, so its results reach
        // updateViewWithSuccessData and updateViewWithFailData.
        super.registerControllerAction(RegisteBusinessController.getInstance(), com.xw.customer.constants.CustomerAction.RegisteBusiness_Detail_Info);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData data, Bundle bundle) {
        // Acts only when the action is the detail action, a bundle came back and its "tag" equals
        // this fragment's tag. Any other reply leaves the loading dialog showing.
        if (actionType.matches(com.xw.customer.constants.CustomerAction.RegisteBusiness_Detail_Info) && null != bundle && bundle.getString("tag").equals(tag)) {
            hideLoadingDialog();

            // The cast assumes the controller answers this action with
            // RegisteBusinessDetailViewData.
            viewData = (RegisteBusinessDetailViewData) data;
            bindViewData(viewData);
            showNormalView();

        }
    }

    private void bindViewData(RegisteBusinessDetailViewData viewData) {
        // A null detail leaves every view as it was. Each optional row below follows one rule: an
        // empty or null value hides the whole row, otherwise the text is set and the row made
        // visible.
        if (null != viewData) {
            if (TextUtils.isEmpty(viewData.getTotalAmountFixed())) {
                totalAmountLayout.setVisibility(View.GONE);
            } else {
                totalAmountText.setText(viewData.getTotalAmountFixed());
                totalAmountLayout.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(viewData.getAchievementAmountFixed())) {
                achievementAmountLayout.setVisibility(View.GONE);
            } else {
                achievementAmountText.setText(viewData.getAchievementAmountFixed());
                achievementAmountLayout.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(viewData.getFormatedRecipientDate())) {
                receivablesDateLayout.setVisibility(View.GONE);
            } else {
                receivablesDateText.setText(viewData.getFormatedRecipientDate());
                receivablesDateLayout.setVisibility(View.VISIBLE);
            }

            // The receipt type text is always visible, unlike the optional rows.
            receivablesTypeText.setVisibility(View.VISIBLE);
            // Codes 0 to 3 map to fixed labels and 4 shows the free text from getOtherPayWay. A
            // null code or any other value, for example 7, leaves the text as it already was.
            if (null != viewData.getRecipientWay()) {
                switch (viewData.getRecipientWay()) {
                    case 0:
                        receivablesTypeText.setText("银行转账");
                        break;
                    case 1:
                        receivablesTypeText.setText("现金");
                        break;
                    case 2:
                        receivablesTypeText.setText("微信转账");
                        break;
                    case 3:
                        receivablesTypeText.setText("支付宝转账");
                        break;
                    case 4:
                        receivablesTypeText.setText(viewData.getOtherPayWay());
                        break;
                    default:
                        break;
                }
            }

            if (TextUtils.isEmpty(viewData.getRecipientorName())) {
                receivablesNameLayout.setVisibility(View.GONE);
            } else {
                receivablesNameLayout.setVisibility(View.VISIBLE);
                receivablesNameText.setText(viewData.getRecipientorName());
            }

            // Any positive hasInvoice shows "有"; 0 or a negative value shows "没有".
            receivablesInvoiceText.setText(viewData.getHasInvoice() > 0 ? "有" : "没有");

            if (TextUtils.isEmpty(viewData.getInvoiceHead())) {
                invoiceTitleLayout.setVisibility(View.GONE);
            } else {
                invoiceTitleText.setText(viewData.getInvoiceHead());
                invoiceTitleLayout.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(viewData.getInvoiceAmountFixed())) {
                invoiceAmountLayout.setVisibility(View.GONE);
            } else {
                invoiceAmountText.setText(viewData.getInvoiceAmountFixed());
                invoiceAmountLayout.setVisibility(View.VISIBLE);
            }

            // Any positive hasContract shows "有签合同"; 0 or a negative value shows "未签合同".
            contractSituationText.setText(viewData.getHasContract() > 0 ? "有签合同" : "未签合同");

            if (TextUtils.isEmpty(viewData.getContractCode())) {
                contractNumberLayout.setVisibility(View.GONE);
            } else {
                contractNumberText.setText(viewData.getContractCode());
                contractNumberLayout.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(viewData.getLeagueProjectName())) {
                leagueProjectLayout.setVisibility(View.GONE);
            } else {
                leagueProjectText.setText(viewData.getLeagueProjectName());
                leagueProjectLayout.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(viewData.getAddress())) {
                shopAddressLayout.setVisibility(View.GONE);
            } else {
                shopAddressText.setText(viewData.getAddress());
                shopAddressLayout.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(viewData.getRemark())) {
                remarkLayout.setVisibility(View.GONE);
                remarkText.setVisibility(View.GONE);
            } else {
                remarkLayout.setVisibility(View.VISIBLE);
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setText(viewData.getRemark());
            }
            // 支付证明
            if (null != viewData.getPayPhotoes() && (viewData.getPayPhotoes() == null || viewData.getPayPhotoes().size() != 0)) {
                if (payPhotosAdapter == null) {
                    payPhotosAdapter = new PayPhotoAdapter(getActivity());
                }
                payPhotosList.setVisibility(View.VISIBLE);
                payPhotosList.setOrientation(LinearLayout.HORIZONTAL);
                payPhotosScroll.setVisibility(View.VISIBLE);
                // Data is set before the adapter is attached, so the list builds its items from
                // the current photos.
                payPhotosAdapter.setData(viewData.getPayPhotoes());
                payPhotosList.setAdapter(payPhotosAdapter);

                // Each photo becomes a PhotoInfo whose id is the photoId turned into a string, for
                // example 12 becoming "12", with its imageUrl and an empty third value. Order
                // follows the adapter data, so position 2 in the strip opens image 2 in the popup.
                List<PhotoInfo> payPhotos = new ArrayList<>();
                int size = viewData.getPayPhotoes().size();
                for (int index = 0; index < size; index++) {
                    payPhotos.add(new PhotoInfo("" + viewData.getPayPhotoes().get(index).photoId, viewData.getPayPhotoes().get(index).imageUrl, ""));
                }

                // Replaces any previous viewer. The thumbnail listeners read this field at click
                // time, so they open the newest one.
                payPhotosPopup = new FullScreenSlideNetworkPopupWindow(getActivity(), payPhotos);

            } else {
                payPhotosScroll.setVisibility(View.GONE);
                payPhotosList.setVisibility(View.GONE);
            }

            // 合同照片
            if (null != viewData.getContactPhotoes() && (viewData.getContactPhotoes() == null || viewData.getContactPhotoes().size() != 0)) {
                if (contactPhotosAdapter == null) {
                    contactPhotosAdapter = new ContactPhotoAdapter(getActivity());
                }
                contactPhotosList.setVisibility(View.VISIBLE);
                contactPhotosList.setOrientation(LinearLayout.HORIZONTAL);
                contactPhotosScroll.setVisibility(View.VISIBLE);
                contactPhotosAdapter.setData(viewData.getContactPhotoes());
                contactPhotosList.setAdapter(contactPhotosAdapter);

                List<PhotoInfo> contactPhotos = new ArrayList<>();
                int size = viewData.getContactPhotoes().size();
                for (int index = 0; index < size; index++) {
                    // Built in adapter order so that a thumbnail's position selects the same image
                    // in contactPhotosPopup.
                    contactPhotos.add(new PhotoInfo("" + viewData.getContactPhotoes().get(index).photoId, viewData.getContactPhotoes().get(index).imageUrl, ""));
                }

                contactPhotosPopup = new FullScreenSlideNetworkPopupWindow(getActivity(), contactPhotos);

            } else {
                contactPhotosScroll.setVisibility(View.GONE);
                contactPhotosList.setVisibility(View.GONE);
            }

            // 分配列表
            if (null != viewData.getBusinessAllocationVos() && viewData.getBusinessAllocationVos().size() > 0) {
                List<AllocationItem> allocationItems = new ArrayList<>();
                int size = viewData.getBusinessAllocationVos().size();
                for (int index = 0; index < size; index++) {
                    BusinessAllocationVoInfoBean bean = viewData.getBusinessAllocationVos().get(index);
                    // Copies the fields the row needs from each bean into an AllocationItem,
                    // keeping the beans' order.
                    allocationItems.add(new AllocationItem(bean.userName, bean.departmentName, bean.parentDepartmentName, bean.proportion, bean.type));
                }

                // A new adapter is made on every bind, unlike the photo adapters, which are
                // reused.
                AllocationAdapter allocationAdapter = new AllocationAdapter(getActivity());
                allocationAdapter.setData(allocationItems);
                allocationList.setAdapter(allocationAdapter);
            }
        }
    }

    /**
     * Builds the allocation label from a type code and a percentage. Both must be non-null,
     * otherwise the result is "" and the row hides. Example: type 1 and percent 30 give "接待30%".
     * An unknown type such as 9 leaves status empty, so percent 30 gives just "30%".
     */
    private String formatStatusPercent(Integer percent, Integer howtoStatus) {
        String result = "";

        if (null != howtoStatus && null != percent) {
            String status = "";
            switch (howtoStatus) {
                case 0:
                    status = "发布信息";
                    break;
                case 1:
                    status = "接待";
                    break;
                case 2:
                    status = "邀约";
                    break;
                case 3:
                    status = "手工分单";
                    break;
                default:
                    break;
            }
            result = status + percent + "%";
        }

        return result;
    }

    /**
     * Same filter as the success handler: only the detail action with a matching tag hides the
     * dialog and shows the error view.
     */
    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo error, Bundle bundle) {
        if (actionType.matches(com.xw.customer.constants.CustomerAction.RegisteBusiness_Detail_Info) && null != bundle && bundle.getString("tag").equals(tag)) {
            hideLoadingDialog();
            showErrorView(error);
        }
    }

    /**
     * Adapter for the contract photo strip; it starts with an empty list that setData replaces.
     */
    private class ContactPhotoAdapter extends CustomListView.ItemAdapter<BusinessPhotoVoInfoBean> {

        public ContactPhotoAdapter(Context context) {
            super(context, new ArrayList<BusinessPhotoVoInfoBean>(), R.layout.xwc_example_photos_item);

        }

        @Override
        public void convert(final ViewHolder viewHolder, BusinessPhotoVoInfoBean item) {
            if (null != item) {

                ImageView photo = (ImageView) viewHolder.getView(R.id.xwc_iv_photo);

                // A new listener is set each time a row is converted, so it always captures this
                // row's holder.
                photo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Guard for a click before any bind with contract photos has built the
                        // viewer; the position from the holder opens the matching image.
                        if (contactPhotosPopup != null) {
                            contactPhotosPopup.show(viewHolder.getPosition());
                        }
                    }
                });

                // Loads the thumbnail from the bean's URL through the shared image loader.
                ServiceLocator.getInstance().getImageLoader().displayImage(photo, item.imageUrl);
            }
        }
    }

    /**
     * Same as ContactPhotoAdapter, but its clicks open payPhotosPopup.
     */
    private class PayPhotoAdapter extends CustomListView.ItemAdapter<BusinessPhotoVoInfoBean> {

        public PayPhotoAdapter(Context context) {
            super(context, new ArrayList<BusinessPhotoVoInfoBean>(), R.layout.xwc_example_photos_item);

        }

        @Override
        public void convert(final ViewHolder viewHolder, BusinessPhotoVoInfoBean item) {
            if (null != item) {

                ImageView photo = (ImageView) viewHolder.getView(R.id.xwc_iv_photo);

                photo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Guard for a click before any bind with payment photos has built the
                        // viewer; the position from the holder opens the matching image.
                        if (payPhotosPopup != null) {
                            payPhotosPopup.show(viewHolder.getPosition());
                        }
                    }
                });

                // Loads the thumbnail from the bean's URL through the shared image loader.
                ServiceLocator.getInstance().getImageLoader().displayImage(photo, item.imageUrl);
            }
        }
    }

    /**
     * Plain holder for one allocation row, filled from a BusinessAllocationVoInfoBean; proportion
     * and type may be null, and formatStatusPercent handles that.
     */
    private class AllocationItem {
        String userName;
        String departmentName;
        String parentDepartmentName;
        Integer proportion;
        Integer type;

        public AllocationItem(String userName, String departmentName, String parentDepartmentName, Integer proportion, Integer type) {
            this.userName = userName;
            this.departmentName = departmentName;
            this.parentDepartmentName = parentDepartmentName;
            this.proportion = proportion;
            this.type = type;
        }
    }

    /**
     * Starts with a null data list; bindViewData supplies the rows through setData before
     * attaching it.
     */
    public class AllocationAdapter extends BaseListAdapter<AllocationItem> {

        public AllocationAdapter(Context context) {
            super(context, null, R.layout.xwc_layout_registe_business_detail_allocation_item);
        }

        @Override
        public void convert(ViewHolder viewHolder, AllocationItem item) {
            TextView userNameText = (TextView) viewHolder.getView(R.id.tv_username);
            LinearLayout departmentLayout = (LinearLayout) viewHolder.getView(R.id.ll_department);
            TextView departmentNameText = (TextView) viewHolder.getView(R.id.tv_department);
            LinearLayout supDepartmentLayout = (LinearLayout) viewHolder.getView(R.id.ll_superior_department);
            TextView supDepartmentNameText = (TextView) viewHolder.getView(R.id.tv_superior_department);
            LinearLayout achievementPercentLayout = (LinearLayout) viewHolder.getView(R.id.ll_achievement_percent);
            TextView achievementPercentText = (TextView) viewHolder.getView(R.id.tv_achievement_percent);

            // Each field hides its own view when empty. For the department rows, both the row
            // layout and the text are hidden so no label is left on its own.
            if (TextUtils.isEmpty(item.userName)) {
                userNameText.setVisibility(View.GONE);
            } else {
                userNameText.setVisibility(View.VISIBLE);
                userNameText.setText(item.userName);
            }

            if (TextUtils.isEmpty(item.departmentName)) {
                departmentLayout.setVisibility(View.GONE);
                departmentNameText.setVisibility(View.GONE);
            } else {
                departmentLayout.setVisibility(View.VISIBLE);
                departmentNameText.setVisibility(View.VISIBLE);
                departmentNameText.setText(item.departmentName);
            }

            if (TextUtils.isEmpty(item.parentDepartmentName)) {
                supDepartmentLayout.setVisibility(View.GONE);
                supDepartmentNameText.setVisibility(View.GONE);
            } else {
                supDepartmentLayout.setVisibility(View.VISIBLE);
                supDepartmentNameText.setVisibility(View.VISIBLE);
                supDepartmentNameText.setText(item.parentDepartmentName);
            }

            // The label is built twice, once to test for emptiness and once to display. An empty
            // result, from a null proportion or null type, hides the percent row.
            if (TextUtils.isEmpty(formatStatusPercent(item.proportion, item.type))) {
                achievementPercentLayout.setVisibility(View.GONE);
                achievementPercentText.setVisibility(View.GONE);
            } else {
                achievementPercentLayout.setVisibility(View.VISIBLE);
                achievementPercentText.setVisibility(View.VISIBLE);
                achievementPercentText.setText(formatStatusPercent(item.proportion, item.type));
            }
        }
    }
}
