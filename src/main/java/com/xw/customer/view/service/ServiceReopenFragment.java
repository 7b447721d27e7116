/*
 * Screen for picking a new end date and reopening a service with it. onCreate reads the service
 * id, and onCreateContentView builds the date dialog, which defaults to thirty days ahead and
 * seeds dateParameter to match. Each date pick replaces dateParameter, and it falls back to
 * tomorrow when the pick is not after today. The title bar's right button opens a confirm dialog.
 * That dialog's listener sends the reopen request with dateParameter's fields, and the
 * Service_Reopen result either shows the error or sets a result code and finishes the activity.
 */
package com.xw.customer.view.service;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DateSelectDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.parameter.DateParameter;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 重新开启服务视图
 */
public class ServiceReopenFragment extends BaseViewFragment implements View.OnClickListener{

	@ViewInject(id = R.id.llt_end_date)
	private LeftLabelTextView endDateView;// 选择截止日期

    /**
     * Read from the "serviceId" key in onCreate, where a saved-state value overrides the activity
     * parameter; Bundle.getInt yields 0 when neither bundle holds the key. It is sent with the
     * reopen request and saved again in onSaveInstanceState.
     */
    private int serviceId;// 服务Id

    private DateSelectDialog dateDialog;// 时间选择对话框

    /**
     * End date sent with the reopen request, with a 1-based month. It is first set in initDates
     * during onCreateContentView, so the confirm listener, which reads it, always finds an object.
     * It is then replaced on every date pick.
     */
    private DateParameter dateParameter;// 时间参数对象

    /** 时间选择监听*/
    private DateSelectDialog.OnDateSelectListener dateSelectListener = new DateSelectDialog.OnDateSelectListener() {

        @Override
        public void onDateSelected(String year, String month, String day) {
            // A new object on every pick, so the previous choice is dropped whichever branch runs
            // below.
            dateParameter = new DateParameter();

            // The dialog hands back a 1-based month while GregorianCalendar counts months from 0,
            // hence the -1; month "3" becomes calendar month 2.
            GregorianCalendar gc = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            // Today with no time fields, so only whole dates are compared; picking today itself is
            // not after gc2 and falls into the else branch.
            GregorianCalendar gc2 = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            //判断选择的日期是否在当前之后
            if(gc.after(gc2)){
                //年
                dateParameter.setYear(Integer.valueOf(year));
                //月
                dateParameter.setMonth(Integer.valueOf(month));
                //日
                dateParameter.setDay(Integer.valueOf(day));
                String dateRange = DateUtils.formatDate(gc.getTimeInMillis());
                endDateView.setContentText(dateRange);
            }else{//选择的日期在当前之前给用户相应提示
                // A past or same-day pick is replaced by tomorrow. Calendar.add rolls over month
                // and year ends, and MONTH + 1 turns the result back into a 1-based month for
                // dateParameter.
                showToast("不可以选择过去的日期");
                //获取当天推后一天的时间
                gc2.add(GregorianCalendar.DATE, 1);
                dateParameter.setYear(gc2.get(Calendar.YEAR));
                dateParameter.setMonth(gc2.get(Calendar.MONTH) + 1);
                dateParameter.setDay(gc2.get(Calendar.DAY_OF_MONTH));
                String dateRange = DateUtils.formatDate(gc2.getTimeInMillis());
                endDateView.setContentText(dateRange);
            }
        }

        @Override
        public void onCancel() {

        }

    };

    /**
     * 确认提交的监听器
     */
    private DialogClickListener confirmListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    showLoadingDialog();
                    // The result arrives later through updateViewWithSuccessData or
                    // updateViewWithFailData, and both hide the loading dialog shown just above.
                    // BUTTON_POSITIVE does nothing.
                    ServiceController.getInstance().requestReopen(serviceId,dateParameter.getYear(),dateParameter.getMonth(),dateParameter.getDay());
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    break;

            }
        }
    };

	@Override
	protected void onRegisterControllerActions() {
        // Without this registration, Service_Reopen results from the controller would not reach
        // the updateViewWith methods below.
        registerControllerAction(ServiceController.getInstance(), ActionType.Service_Reopen);
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int buttonId) {
		boolean result = false;
		// Only the confirm (right) button asks for confirmation. Every other button returns false.
		if(TitleBarAction.RIGHT_BUTTON == buttonId){
            // A new dialog is built on each click; its listener, confirmListener, is the only path
            // that sends the request.
            CallDialog reviseOrderDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            reviseOrderDialog.setMessage("确定将服务重新上线？");
            reviseOrderDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_confirm));
            reviseOrderDialog.setDialogClickListener(confirmListener);
            reviseOrderDialog.show();
			result = true;
		}
		
		return result;
	}
	
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
        titleBar.setTitle(R.string.xwc_service_reopen);
        return titleBar;
    }

	@Override
	public void onViewCreatedComplete(View createdView, Bundle savedInstanceState, Object extraData) {
        showNormalView();
	}

	@Override
	public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ErrorInfo error, Bundle savedInstanceState) {
		// matches keeps results of other action types from closing the screen.
		if(ActionType.Service_Reopen.matches(type)){
			hideLoadingDialog();
			showToast(error);
		}
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ResponseData data, Bundle savedInstanceState) {
		if(ActionType.Service_Reopen.matches(type)){
			hideLoadingDialog();
			showToast(R.string.xwc_service_reopen_toast);
			// The result code tells the launching activity that the reopen succeeded before
			// finishActivity closes this screen.
			getActivity().setResult(RequestCodes.RESULT_SERVICE_REOPENED);
			finishActivity();
		}
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the id is kept; the date shown is rebuilt from the thirty-day default when the view
        // is created again.
        outState.putInt("serviceId", serviceId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle activityParamBundle = getActivityParamBundle();
        if(activityParamBundle != null){
            serviceId = activityParamBundle.getInt("serviceId");
        }

        // Checked after the activity bundle so a restored value takes precedence on recreation.
        if(savedInstanceState != null){
            serviceId = savedInstanceState.getInt("serviceId");
        }

    }
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.xwc_frag_service_reopen, null);

        initViews(contentView);

        setListeners();

        // Must run after initViews, since it writes into endDateView, which is only injected
        // there.
        showDefaultDate();

		return contentView;
	}

    private void initViews(View contentView) {
        ViewInjector.inject(this, contentView);

        //显示终止时间箭头图标
        endDateView.setGotoArrowVisivility(true);
        //显示终止时间日历图标
        endDateView.setGotoArrowIcon(R.drawable.xwc_ic_calendar_blue);
        //显示TextView右箭头图标
        endDateView.setTriangleVisibility(true);
    }

    /**
     * 设置监听
     */
    private void setListeners() {

        endDateView.setOnClickListener(this);

    }

    /**
     * 设置默认时间
     */
    private void showDefaultDate() {

        // 初始化时间选择器
        initDates();

        // 设置终止时间
        String dateRange = DateUtils.formatDate(new GregorianCalendar(Integer.parseInt(dateDialog.getYear()), Integer
                .parseInt(dateDialog.getMonth()) - 1, Integer.parseInt(dateDialog.getDay())).getTimeInMillis());
        // The label shows the dialog's default date. The dialog holds a 1-based month, so it is
        // rebuilt with month - 1 before formatting.
        endDateView.setContentText(dateRange);

    }
    
	/**
     * 初始化时间选择器
     */
    private void initDates() {
        dateDialog = ServiceLocator.getInstance().getDialogFactory().createDateDialog(getActivity());
        Calendar calendar = Calendar.getInstance();
        // The lower bound is tomorrow, not today. Its year, month (made 1-based) and day become
        // the dialog's minimum, and the upper bound is the year after tomorrow's year.
        calendar.add(Calendar.DATE, 1);
        dateDialog.setMaxYear(calendar.get(Calendar.YEAR) + 1);
        dateDialog.setMinYear(calendar.get(Calendar.YEAR));
        dateDialog.setMinMonth(calendar.get(Calendar.MONTH) + 1);
        dateDialog.setMinDay(calendar.get(Calendar.DAY_OF_MONTH));

        // 初始化默认时间
        Calendar calendarStart = Calendar.getInstance();
        // The default end date is thirty days from now; Calendar.add carries the day count across
        // month and year boundaries.
        calendarStart.add(Calendar.DATE, 30);
        dateDialog.setYear(calendarStart.get(Calendar.YEAR));
        dateDialog.setMonth(calendarStart.get(Calendar.MONTH) + 1);
        dateDialog.setDay(calendarStart.get(Calendar.DAY_OF_MONTH));
        dateDialog.setOnDateSelectListener(dateSelectListener);

        // Seeded with the same default the label shows, so confirming without picking sends
        // exactly the displayed date.
        dateParameter = new DateParameter();
        dateParameter.setYear(Integer.valueOf(String.valueOf(calendarStart.get(Calendar.YEAR))));
        dateParameter.setMonth(calendarStart.get(Calendar.MONTH) + 1);
        dateParameter.setDay(calendarStart.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onClick(View v) {
        // Only the end-date row is bound to this listener, but the check keeps other views from
        // opening the dialog.
        if(v==endDateView){
            dateDialog.show();
        }
    }

}
