/*
 * Shows a filter screen for the league list and hands the chosen filters back to the calling
 * activity. Fields are filled either from a LeagueQueryParamsBean passed in the activity bundle or
 * from "all" defaults. Each filter is changed through a picker that is built on first use and
 * reused; its callback only stores the chosen item in a selection field and updates the label. On
 * confirm, validateInputs checks the date and amount ranges, and submitResult copies the selection
 * fields into a bean that is returned as the activity result. Selections meaning "all"
 * (non-positive ids) become null id arrays.
 */
package com.xw.customer.view.opportunity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.DateSelectDialog;
import com.xw.common.widget.dialog.DistrictSelectDialog;
import com.xw.common.widget.dialog.ListSelectDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.DialogItem;
import com.xw.customer.R;
import com.xw.customer.protocolbean.brand.BrandItemBean;
import com.xw.customer.protocolbean.league.LeagueQueryParamsBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.customer.constants.RequestCodes;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 项目-加盟列表筛选页面
 */
public class LeagueSearchFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * Brands offered by the project picker, read from the "key_data" extra in onCreate; may stay
     * null, which leaves the project list empty.
     */
    private ArrayList<BrandItemBean> brandList;
    /**
     * Filters passed in by the caller; when present, submitResult writes the new values into this
     * same object instead of a new one.
     */
    private LeagueQueryParamsBean queryParams;
    private FragmentActivity activity;
    @ViewInject(R.id.ic_close)
    ImageView closeIcon;
    @ViewInject(R.id.edt_search)
    EditTextClear keywordInput;
    @ViewInject(R.id.tv_status)
    LeftLabelTextView statusView;
    @ViewInject(R.id.tv_project)
    LeftLabelTextView projectView;
    @ViewInject(R.id.tv_industry)
    LeftLabelTextView industryView;
    @ViewInject(R.id.tv_city)
    LeftLabelTextView cityView;
    @ViewInject(R.id.tv_invest_date)
    LeftLabelTextView investPeriodView;
    @ViewInject(R.id.et_min_investment)
    EditTextClear minInvestmentInput;
    @ViewInject(R.id.et_max_investment)
    EditTextClear maxInvestmentInput;
    @ViewInject(R.id.tv_publish_start_date)
    TextView publishStartDateView;
    @ViewInject(R.id.tv_publish_end_date)
    TextView publishEndDateView;
    @ViewInject(R.id.tv_sort)
    LeftLabelTextView sortView;
    @ViewInject(R.id.xwc_reset)
    TextView resetButton;
    @ViewInject(R.id.xwc_confirm)
    TextView confirmButton;

    // dialogs
    private ListSelectDialog statusDialog;
    /**
     * Pickers are created on first click and kept, so each option list is built only once per
     * fragment.
     */
    private ListSelectDialog projectDialog;
    private ListSelectDialog industryDialog;
    private DistrictSelectDialog cityDialog;
    private ListSelectDialog investPeriodDialog;
    private DateSelectDialog startDateDialog;
    private DateSelectDialog endDateDialog;
    private ListSelectDialog sortDialog;

    // fields
    private DialogItem statusItem;
    /**
     * Current selection for each filter, read by submitResult. A DialogItem tag holds the value
     * sent to the query: -1 means "all" for status and project, and 0 means "all" for invest
     * period and sort.
     */
    private DialogItem projectItem;
    /**
     * Id 0 means all categories; the industry picker stores the BizCategory itself as the item
     * tag.
     */
    private BizCategory industry;
    /**
     * Id -1 means all cities; this id is also used to look up the path preselected in the city
     * picker.
     */
    private District city;
    private DialogItem investPeriodItem;
    /**
     * Start of the publish range in epoch millis at local midnight; 0 means no start date, and
     * only then does validation skip the date check.
     */
    private long publishStartMillis;
    /**
     * End of the publish range in epoch millis at 23:59:59 local time; 0 means no end date.
     */
    private long endDateMillis;
    private DialogItem sortItem;

    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void updateViewWithSuccessData(RequestAction actionID,
                                          ActionType actionType, ResponseData responseData, Bundle param) {
    }

    @Override
    public void updateViewWithFailData(RequestAction actionID, ActionType actionType, ErrorInfo error, Bundle param) {
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object bizData) {
        showNormalView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Extras handed over by the opening activity; without them queryParams stays null and
        // fillFromQuery falls back to the defaults.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            brandList = bundle.getParcelableArrayList("key_data");
            queryParams = (LeagueQueryParamsBean) bundle.getSerializable("query_data");


        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must run before bindClickListeners and fillFromQuery, because both use the
        // injected view fields, which are null until then.
        View view = inflater.inflate(R.layout.xwc_frag_league_search, null);
        initViews(view);
        bindClickListeners();
        fillFromQuery();
        return view;
    }

    private void initViews(View view) {
        hideTitleBar();
        // view注入
        ViewInjector.inject(this, view);
        // The keyword box takes numeric input only.
        keywordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Both amount boxes get the same limits: at most 7 characters and a value capped by
        // DateUtils.limitDecimal at 9999.99.
        setupAmountFilter(minInvestmentInput, 7, 9999.99);
        setupAmountFilter(maxInvestmentInput, 7, 9999.99);
    }

    /**
     * Limits an amount field to maxDigits characters and decimal input. After every edit the text
     * is passed to DateUtils.limitDecimal with the limit.
     */
    private void setupAmountFilter(EditTextClear editText, int maxDigits, double limit) {
        // Replaces any filters set in the layout with a single length filter, so maxDigits counts
        // the decimal point as a character.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxDigits)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.addTextChangedListener(new TextWatcher() {
            BigDecimal formatLimit = new BigDecimal(limit);

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Runs after each edit, so it can rewrite the Editable in place when the typed
                // value goes past formatLimit.
                DateUtils.limitDecimal(s, formatLimit);
            }
        });
    }

    private void bindClickListeners() {
        closeIcon.setOnClickListener(this);
        statusView.setOnClickListener(this);
        projectView.setOnClickListener(this);
        industryView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        investPeriodView.setOnClickListener(this);
        publishStartDateView.setOnClickListener(this);
        publishEndDateView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Only the first element of each id array is shown, so a query with several project, industry
     * or city ids shows and resubmits just the first.
     */
    private void fillFromQuery() {
        if (queryParams != null) {
            keywordInput.setText(TextUtils.isEmpty(queryParams.keyword) ? "" : queryParams.keyword);
            // Places the cursor after the restored keyword.
            keywordInput.setSelection(keywordInput.getText().toString().length());
            // A null id array means no project filter and maps to the "all" item with tag -1,
            // which submitResult turns back into null.
            projectItem = queryParams.projectIds == null
                    ? new DialogItem("全部", -1)
                    : new DialogItem(queryParams.projectName, queryParams.projectIds[0]);
            projectView.setContentText(projectItem.name);

            statusItem = new DialogItem(queryParams.getStatusName(), queryParams.isCharge);
            statusView.setContentText(statusItem.name);

            // Null industry ids map to the category with id 0, which submitResult treats as no
            // filter.
            industry = queryParams.industryIds == null
                    ? new BizCategory(0, "全部分类")
                    : new BizCategory(queryParams.industryIds[0], queryParams.industryName);
            industryView.setContentText(industry.getName());

            city = queryParams.cityIds == null
                    ? new District(-1, "全部")
                    : new District(queryParams.cityIds[0], queryParams.cityName);
            cityView.setContentText(city.getName());

            investPeriodItem = new DialogItem(queryParams.getInvestPeriod(), queryParams.preInvertmentTime);
            investPeriodView.setContentText(investPeriodItem.name);

            sortItem = new DialogItem(queryParams.getSortName(), queryParams.orderBy);
            sortView.setContentText(sortItem.name);

            // Non-positive amounts mean no limit and leave the box empty; positive ones are shown
            // through DateUtils.formatTenThousand.
            minInvestmentInput.setText(queryParams.minInvestment > 0
                    ? DateUtils.formatTenThousand(queryParams.minInvestment) : "");
            maxInvestmentInput.setText(queryParams.maxInvestment > 0
                    ? DateUtils.formatTenThousand(queryParams.maxInvestment) : "");

            publishStartMillis = queryParams.publishStartDate;
            publishStartDateView.setText(queryParams.getStartDate());

            endDateMillis = queryParams.publishEndDate;
            publishEndDateView.setText(queryParams.getEndDate());
        } else {
            fillDefaults();
        }
    }

    /**
     * Resets every selection and view to its "all" state but leaves queryParams untouched, so
     * confirming after a reset still writes into the caller's bean.
     */
    private void fillDefaults() {
        projectItem = new DialogItem("全部", -1);
        projectView.setContentText(projectItem.name);

        statusItem = new DialogItem("全部", -1);
        statusView.setContentText(statusItem.name);

        industry = new BizCategory(0, "全部分类");
        industryView.setContentText(industry.getName());

        city = new District(-1, "全部");
        cityView.setContentText(city.getName());

        investPeriodItem = new DialogItem("全部", 0);
        investPeriodView.setContentText(investPeriodItem.name);

        sortItem = new DialogItem("默认排序", 0);
        sortView.setContentText(sortItem.name);

        minInvestmentInput.setText("");
        maxInvestmentInput.setText("");

        // Zero marks both dates as unset, so validateInputs skips the date comparison.
        publishStartMillis = 0l;
        publishStartDateView.setText("");

        endDateMillis = 0l;
        publishEndDateView.setText("");

        keywordInput.setText("");
    }

    @Override
    public void onClick(View view) {
        // Dispatches by comparing against the injected view instances rather than by id.
        if (view == closeIcon) {
            finishActivity();
        } else if (view == statusView) {
            showStatusDialog();
        } else if (view == projectView) {
            showProjectDialog();
        } else if (view == industryView) {
            showIndustryDialog();
        } else if (view == cityView) {
            showCityDialog();
        } else if (view == investPeriodView) {
            showInvestPeriodDialog();
        } else if (view == publishStartDateView) {
            showStartDatePicker();
        } else if (view == publishEndDateView) {
            showEndDatePicker();
        } else if (view == sortView) {
            showSortDialog();
        } else if (view == resetButton) {
            fillDefaults();
        } else if (view == confirmButton) {
            // submitResult runs only when validation passes; on failure a toast is shown and the
            // screen stays open.
            if (validateInputs()) {
                submitResult();
            }
        }

    }

    /**
     * Returns false and shows a toast for the first failing rule: an inverted date range, or an
     * amount range that is open at the top or inverted.
     */
    private boolean validateInputs() {
        // The check runs only when both dates are set; with a single date set, any value passes.
        if (publishStartMillis > 0 && endDateMillis > 0) {
            Calendar cStart = Calendar.getInstance();
            cStart.setTimeInMillis(publishStartMillis);
            Calendar cEnd = Calendar.getInstance();
            cEnd.setTimeInMillis(endDateMillis);
            // Compares calendar days only, so times of day do not matter. A start and end on the
            // same day give 0 and are rejected, as the end must fall on a later day.
            GregorianCalendar gregorianCalendarStart = new GregorianCalendar(cStart.get(Calendar.YEAR), cStart.get(Calendar.MONTH), cStart.get(Calendar.DAY_OF_MONTH));
            GregorianCalendar gregorianCalendarEnd = new GregorianCalendar(cEnd.get(Calendar.YEAR), cEnd.get(Calendar.MONTH), cEnd.get(Calendar.DAY_OF_MONTH));
            int result = gregorianCalendarStart.compareTo(gregorianCalendarEnd);
            if (result >= 0) {
                showToast("结束日期不得早于/等于开始日期");
                return false;
            }
        }
        // Runs only when a minimum is entered. Then the maximum is required and must be greater:
        // min 5 with max 5 fails, and min 5 with an empty max fails. A maximum alone is accepted.
        if (!TextUtils.isEmpty(minInvestmentInput.getText().toString().trim())) {
            String minAmount = minInvestmentInput.getText().toString().trim();
            String maxAmount = maxInvestmentInput.getText().toString().trim();
            if (TextUtils.isEmpty(maxAmount) || new BigDecimal(minAmount).compareTo(new BigDecimal(maxAmount)) >= 0) {
                showToast("最大投资额度不得小于/等于最小投资额度");
                return false;
            }
        }
        return true;
    }

    private void submitResult() {
        LeagueQueryParamsBean queryParamsBean = this.queryParams != null ? this.queryParams : new LeagueQueryParamsBean();
        queryParamsBean.keyword = keywordInput.getText().toString().trim();
        // The status tag is sent as given, so "all" is sent as -1 rather than cleared.
        queryParamsBean.isCharge = (int) statusItem.tag;
        // Only positive project ids are sent; the "all" tag -1 clears the filter, and the name
        // falls back to a generic label for the caller to show.
        if ((int) projectItem.tag > 0) {
            queryParamsBean.projectIds = new Integer[]{(int) projectItem.tag};
            queryParamsBean.projectName = projectItem.name;
        } else {
            queryParamsBean.projectIds = null;
            queryParamsBean.projectName = "项目";
        }
        if (industry.getId() > 0) {
            queryParamsBean.industryIds = new Integer[]{industry.getId()};
            queryParamsBean.industryName = industry.getName();
        } else {
            queryParamsBean.industryIds = null;
            queryParamsBean.industryName = "行业";
        }
        // City ids of zero or less, including the default -1, clear the city filter.
        if (city.getId() > 0) {
            queryParamsBean.cityIds = new Integer[]{city.getId()};
            queryParamsBean.cityName = city.getName();
        } else {
            queryParamsBean.cityIds = null;
            queryParamsBean.cityName = "城市";
        }
        // Entered amounts are multiplied by 1,000,000 and truncated to a long; for example "1.5"
        // becomes 1500000. An empty box sends 0, which fillFromQuery reads back as no limit.
        queryParamsBean.minInvestment = TextUtils.isEmpty(minInvestmentInput.getText().toString().trim())
                ? 0 : new BigDecimal(minInvestmentInput.getText().toString().trim()).multiply(new BigDecimal(1000000)).longValue();
        queryParamsBean.maxInvestment = TextUtils.isEmpty(maxInvestmentInput.getText().toString().trim())
                ? 0 : new BigDecimal(maxInvestmentInput.getText().toString().trim()).multiply(new BigDecimal(1000000)).longValue();
        queryParamsBean.preInvertmentTime = (int) investPeriodItem.tag;
        queryParamsBean.publishStartDate = publishStartMillis;
        queryParamsBean.publishEndDate = endDateMillis;
        queryParamsBean.orderBy = (int) sortItem.tag;
        Intent intent = new Intent();
        intent.putExtra("key_data", queryParamsBean);
        // The caller gets the bean under "key_data" with result code RESULT_LEAGUE_SEARCH.
        getActivity().setResult(RequestCodes.RESULT_LEAGUE_SEARCH, intent);
        finishActivity();
    }

    // 显示状态选择框
    private void showStatusDialog() {
        if (statusDialog == null) {
            statusDialog = ServiceLocator.getInstance().getDialogFactory().createListDialog(activity, false, false);
            // Selection only updates the label and statusItem; nothing is sent until confirm.
            statusDialog.setOnItemClickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(DialogInterface dialog, int which, long itemId, DialogItem item) {
                    statusView.setContentText(item.name);
                    statusItem = item;
                }
            });
            statusDialog.setItems(buildStatusItems());
        }
        // Passing the current item lets the dialog open with the existing choice marked.
        statusDialog.show(statusItem);
    }

    private List<DialogItem> buildStatusItems() {
        List<DialogItem> statusItems = new ArrayList<>();
        statusItems.add(new DialogItem("全部", -1));
        // Tags are the isCharge values sent to the query; -1 stands for all statuses.
        statusItems.add(new DialogItem("待领取", 0));
        statusItems.add(new DialogItem("已收费", 1));
        return statusItems;
    }

    // 显示项目选择框
    private void showProjectDialog() {
        if (projectDialog == null) {
            projectDialog = ServiceLocator.getInstance().getDialogFactory().createListDialog(activity, false, false);
            projectDialog.setOnItemClickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(DialogInterface dialog, int which, long itemId, DialogItem item) {
                    projectView.setContentText(item.name);
                    projectItem = item;
                }
            });
            // The list is built from brandList when the dialog is first created; with no brands it
            // offers no items at all, not even "all".
            projectDialog.setItems(buildProjectItems());
        }
        projectDialog.show(projectItem);
    }

    private List<DialogItem> buildProjectItems() {
        List<DialogItem> pItems = new ArrayList<>();
        if (brandList != null && !brandList.isEmpty()) {
            for (BrandItemBean bean : brandList) {
                pItems.add(new DialogItem(bean.brandName, bean.id));
            }
        }
        return pItems;
    }

    // 显示行业分类选择框
    private void showIndustryDialog() {
        if (industryDialog == null) {
            industryDialog = ServiceLocator.getInstance().getDialogFactory().createListDialog(activity, false, false);
            industryDialog.setOnItemClickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(DialogInterface dialog, int which, long itemId, DialogItem item) {
                    industryView.setContentText(item.name);
                    // The tag here is the BizCategory object put there by buildIndustryItems, so
                    // the cast holds only for items from that list.
                    industry = (BizCategory) item.tag;
                }
            });
            industryDialog.setMaxHeight(360);
            industryDialog.setItems(buildIndustryItems());
        }
        // Wraps the current category in an item so the dialog can mark it; the default id-0
        // category comes from the fill methods, not from the manager's list.
        industryDialog.show(new DialogItem(industry.getName(), industry));
    }

    private List<DialogItem> buildIndustryItems() {
        // Top-level categories come from the shared category manager; the list is read once, when
        // the dialog is first built.
        List<BizCategory> bCategories = ServiceLocator.getInstance().getBizCategoryManager().getCategories(0, true);
        List<DialogItem> bItems = new ArrayList<>();
        for (BizCategory bCategory : bCategories) {
            bItems.add(new DialogItem(bCategory.getName(), bCategory));
        }
        return bItems;
    }

    // 显示城市选择框
    private void showCityDialog() {
        if (cityDialog == null) {
            cityDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictSelectDialog(getActivity());
            // Adds an "all" choice to the picker.
            cityDialog.setShowAllOption(true);
            cityDialog.setListener(new DistrictSelectDialog.DistrictListener() {

                @Override
                public void onSelected(District from, District to) {
                    // A district with an empty name is shown as "all"; its id decides in
                    // submitResult whether a city filter is sent.
                    cityView.setContentText(TextUtils.isEmpty(to.getName()) ? "全部" : to.getName());
                    city = to;
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // The path for the current city id preselects the matching levels every time the picker
        // opens, including after a reset.
        List<District> selectedDistrictList = ServiceLocator.getInstance().getDistrictManager().getDistrictPath(city.getId());
        cityDialog.showWithSelected(selectedDistrictList);
    }

    // 显示预期投资时间选择框
    private void showInvestPeriodDialog() {
        if (investPeriodDialog == null) {
            investPeriodDialog = ServiceLocator.getInstance().getDialogFactory().createListDialog(activity, false, false);
            investPeriodDialog.setOnItemClickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(DialogInterface dialog, int which, long itemId, DialogItem item) {
                    investPeriodView.setContentText(item.name);
                    investPeriodItem = item;
                }
            });
            investPeriodDialog.setItems(buildInvestPeriodItems());
        }

        investPeriodDialog.show(investPeriodItem);
    }

    private List<DialogItem> buildInvestPeriodItems() {
        List<DialogItem> items = new ArrayList<>();
        // Tags are the months sent as preInvertmentTime; 0 means no period filter.
        items.add(new DialogItem("全部", 0));
        items.add(new DialogItem("3个月", 3));
        items.add(new DialogItem("6个月", 6));
        items.add(new DialogItem("12个月", 12));
        return items;
    }

    private void showStartDatePicker() {
        if (startDateDialog == null) {
            startDateDialog = ServiceLocator.getInstance().getDialogFactory().createDateDialog(activity);
            // The selectable years run from 2000 to the year the dialog was created.
            startDateDialog.setMaxYear(Calendar.getInstance().get(Calendar.YEAR));
            startDateDialog.setMinYear(2000);
            startDateDialog.setMinMonth(1);
            startDateDialog.setMinDay(1);
            startDateDialog.setOutsideCancelable(true);
            startDateDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(String year, String month, String day) {
                    Calendar cal = Calendar.getInstance();
                    // The month from the picker is 1-based, while Calendar months are 0-based; the
                    // time is set to 00:00:00.000 so the range starts at the beginning of the
                    // chosen day.
                    cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day), 0, 0, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    publishStartMillis = cal.getTime().getTime();
                    publishStartDateView.setText(year + "-" + month + "-" + day);
                }

                @Override
                public void onCancel() {
                }
            });
        }

        // The picker opens on the stored date, or on today when no start date is set.
        Calendar calendar = Calendar.getInstance();
        if (publishStartMillis > 0) {
            calendar.setTimeInMillis(publishStartMillis);
        }
        startDateDialog.setYear(calendar.get(Calendar.YEAR));
        startDateDialog.setMonth(calendar.get(Calendar.MONTH) + 1 /*calendar月从0开始*/);
        startDateDialog.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        startDateDialog.show();
    }

    private void showEndDatePicker() {
        if (endDateDialog == null) {
            endDateDialog = ServiceLocator.getInstance().getDialogFactory().createDateDialog(activity);
            endDateDialog.setMaxYear(Calendar.getInstance().get(Calendar.YEAR));
            endDateDialog.setMinYear(2000);
            endDateDialog.setMinMonth(1);
            endDateDialog.setMinDay(1);
            endDateDialog.setOutsideCancelable(true);
            endDateDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(String year, String month, String day) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, Integer.parseInt(year));
                    cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                    cal.set(Calendar.DATE, Integer.parseInt(day));
                    // Set to the end of the day (milliseconds left at 0) so a range ending on a
                    // given date includes records from that whole day.
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    cal.set(Calendar.MILLISECOND, 0);
                    endDateMillis = cal.getTime().getTime();
                    publishEndDateView.setText(year + "-" + month + "-" + day);
                }

                @Override
                public void onCancel() {
                }
            });
        }

        Calendar calendar = Calendar.getInstance();
        if (endDateMillis > 0) {
            calendar.setTimeInMillis(endDateMillis);
        }
        endDateDialog.setYear(calendar.get(Calendar.YEAR));
        endDateDialog.setMonth(calendar.get(Calendar.MONTH) + 1 /*calendar月从0开始*/);
        endDateDialog.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        endDateDialog.show();
    }

    private void showSortDialog() {
        if (sortDialog == null) {
            sortDialog = ServiceLocator.getInstance().getDialogFactory().createListDialog(activity, false, false);
            sortDialog.setOnItemClickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(DialogInterface dialog, int which, long itemId, DialogItem item) {
                    sortView.setContentText(item.name);
                    sortItem = item;
                }
            });
            sortDialog.setItems(buildSortItems());
        }

        sortDialog.show(sortItem);
    }

    private List<DialogItem> buildSortItems() {
        List<DialogItem> itemList = new ArrayList<>();
        itemList.add(new DialogItem("默认排序", 0));
        // Tags are the orderBy codes sent to the query, so the list order does not follow the
        // numeric order of the tags.
        itemList.add(new DialogItem("最近发布", 2));
        itemList.add(new DialogItem("最近刷新", 1));
        itemList.add(new DialogItem("最近收费", 4));
        return itemList;
    }
}
