/*
 * Builds the app's dialogs, one new instance per call with nothing kept between calls, so a caller
 * that needs a dialog's state again must hold on to the returned object. The choice dialogs are
 * all built the same way. Options are gathered into a DialogItem list, either from a fixed set or
 * from an enum's values() in declaration order, and some are filtered by a caller's type, mode or
 * id list. The list then goes to IdentityDialog with the item to check, or to ActionDialog with a
 * title. Pickers and wheels are returned unconfigured, except the status wheel, whose items are
 * set here.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.common.bean.DistrictBean;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.BusinessStatus;
import com.xw.common.constant.CategoryTag;
import com.xw.common.constant.ContactModeType;
import com.xw.common.constant.Education;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.constant.Gender;
import com.xw.common.constant.InterviewModeType;
import com.xw.common.constant.InterviewPersonType;
import com.xw.common.constant.InviteJoinModeType;
import com.xw.common.constant.InviteModeType;
import com.xw.common.constant.OpportunityRange;
import com.xw.common.constant.PayMode;
import com.xw.common.constant.PayType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.constant.TransferType;
import com.xw.common.constant.Wages;
import com.xw.common.widget.DialogItem;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the app's dialogs (ServiceLocator.getInstance().getDialogFactory()). The choice dialogs
 * with fixed options carry each option's value as its DialogItem tag: the constant itself for
 * the constants' dialogs (Gender, TransferType ...), an Integer otherwise.
 */
public class DialogFactory {

    // ---------------------------------------------------------------- messages and input

    /** A message with two buttons: the first reports BUTTON_POSITIVE, the second BUTTON_NEGATIVE. */
    public CallDialog createCallDialog(Context context) {
        return new CallDialog(context);
    }

    /** A CallDialog that can also show a title. */
    public ConfirmDialog createConfirmDialog(Context context) {
        return new ConfirmDialog(context);
    }

    /** Tells a user without a department to join one. */
    public PromptDialog createPromptDialog(Context context) {
        return new PromptDialog(context, "您还没有加入部门，请联系管理员将您加入部门");
    }

    public PayDialog createPayDialog(Context context, PayDialog.PayListener listener) {
        return new PayDialog(context, listener);
    }

    public MerchantDialog createMerchantDialog(Context context, boolean singleLine) {
        return new MerchantDialog(context, singleLine);
    }

    /** @param content the text the box starts with; title the line above it */
    public InputDialog createInputDialog(Context context, String content, String title, InputDialog.InputDialogListener listener) {
        return new InputDialog(context, content, title, listener);
    }

    // ---------------------------------------------------------------- lists of DialogItems

    public ItemListDialog createItemListDialog(Context context, List<DialogItem> items) {
        return new ItemListDialog(context, items);
    }

    public CustomerMultiDialog createCustomerMultiDialog(Context context, List<DialogItem> items) {
        return new CustomerMultiDialog(context, items);
    }

    /** See ItemListDialog(Context, boolean withCancel, boolean cancelOnTouchOutside). */
    public MerchantMultiDialog createMerchantMultiDialog(Context context, boolean withCancel, boolean cancelOnTouchOutside) {
        return new MerchantMultiDialog(context, withCancel, cancelOnTouchOutside);
    }

    /** See ItemListDialog(Context, boolean withCancel, boolean cancelOnTouchOutside). */
    public ItemDialog createItemDialog(Context context, boolean withCancel, boolean cancelOnTouchOutside) {
        return new ItemDialog(context, withCancel, cancelOnTouchOutside);
    }

    /** See ItemListDialog(Context, boolean withCancel, boolean cancelOnTouchOutside). */
    public ListSelectDialog createListDialog(Context context, boolean withCancel, boolean cancelOnTouchOutside) {
        return new ListSelectDialog(context, withCancel, cancelOnTouchOutside);
    }

    /** See ItemListDialog(Context, boolean withCancel, boolean cancelOnTouchOutside). */
    public SelectDialog createSelectDialog(Context context, boolean withCancel, boolean cancelOnTouchOutside) {
        return new SelectDialog(context, withCancel, cancelOnTouchOutside);
    }

    /** See ItemListDialog(Context, boolean withCancel, boolean cancelOnTouchOutside). */
    public InputItemDialog createInputItemDialog(Context context, boolean withCancel, boolean cancelOnTouchOutside) {
        return new InputItemDialog(context, withCancel, cancelOnTouchOutside);
    }

    /** Choose one of items; the one equal to selected (same tag) is checked. */
    public IdentityDialog<DialogItem> createIdentityDialog(Context context, List<DialogItem> items, DialogItem selected) {
        // Matching goes by tag, so selected must carry the same kind of tag as items: an Integer 1
        // never equals an enum constant, even one whose value is 1.
        return new IdentityDialog<DialogItem>(context, items, selected);
    }

    /**
     * A literal null as the second argument fits both this overload and
     * createIdentityDialog(Context, DialogItem), so the call will not compile unless the null is
     * cast to the wanted type.
     */
    public IdentityDialog<DialogItem> createIdentityDialog(Context context, List<DialogItem> items) {
        return new IdentityDialog<DialogItem>(context, items, null);
    }

    /** Why one gives something up; the chosen item's name is the reason. */
    public IdentityDialog<DialogItem> createIdentityDialog(Context context) {
        // The tags 1 to 4 follow list order, so a caller can switch on the tag as well as read the
        // name.
        List<DialogItem> items = new ArrayList<DialogItem>();
        items.add(new DialogItem("联系不上对方", 1));
        items.add(new DialogItem("对方已无意向", 2));
        items.add(new DialogItem("条件不符合", 3));
        items.add(new DialogItem("其他原因", 4));
        return new IdentityDialog<DialogItem>(context, items, null);
    }

    /** How one got in touch (tag 1 phone, 2 WeChat, 3 message, 4 QQ: ContactModeType values). */
    public IdentityDialog<DialogItem> createIdentityDialog(Context context, DialogItem selected) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        // Unlike createContactModeDialog, the tag here is the Integer from getValue() and not the
        // ContactModeType constant, so selected must carry an Integer tag to be checked.
        for (ContactModeType type : ContactModeType.values()) {
            items.add(new DialogItem(context.getString(type.getStringResId()), type.getValue()));
        }
        return new IdentityDialog<DialogItem>(context, items, selected);
    }

    /**
     * An employee's identity (tag 1 员工, 2 非员工); mode says which may be given: 1 only 员工, 2
     * only 非员工, 3 both.
     */
    public IdentityDialog<DialogItem> createIdentityDialog(Context context, DialogItem selected, int mode) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        // mode is read as two bit flags. For example, 3 (binary 11) gives both items in the order
        // 员工, 非员工; 1 gives only 员工; 0 or 4 gives an empty list.
        if ((mode & 1) != 0) {
            items.add(new DialogItem("员工", 1));
        }
        if ((mode & 2) != 0) {
            items.add(new DialogItem("非员工", 2));
        }
        return new IdentityDialog<DialogItem>(context, items, selected);
    }

    /** How a payment came in (PayType); cash only for a franchise store (ownerType 3). */
    public IdentityDialog<DialogItem> createPayTypeDialog(Context context, DialogItem selected, int ownerType) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (PayType type : PayType.values()) {
            // CASH is dropped unless ownerType is exactly 3. For example, ownerType 1 lists every
            // PayType except CASH, in declaration order.
            if (type != PayType.CASH || ownerType == 3) {
                items.add(new DialogItem(context.getString(type.getNameRes()), type));
            }
        }
        return new IdentityDialog<DialogItem>(context, items, selected);
    }

    /** How an offline payment is taken (PayMode); taking the money oneself only for a franchise store (ownerType 3). */
    public IdentityDialog<DialogItem> createPayWayDialog(Context context, DialogItem selected, int ownerType) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (PayMode mode : PayMode.values()) {
            // RECEIVE_MONEY is kept only for ownerType 3; every other PayMode is always listed.
            if (mode != PayMode.RECEIVE_MONEY || ownerType == 3) {
                items.add(new DialogItem(context.getString(mode.getNameRes()), mode));
            }
        }
        return new IdentityDialog<DialogItem>(context, items, selected);
    }

    public IdentityDialog<DialogItem> createGenderDialog(Context context, DialogItem selected) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        // Only Male and Female are offered, in that order, whatever other Gender constants exist.
        items.add(new DialogItem(context.getString(Gender.Male.getNameResId()), Gender.Male));
        items.add(new DialogItem(context.getString(Gender.Female.getNameResId()), Gender.Female));
        return new IdentityDialog<DialogItem>(context, items, selected);
    }

    public IdentityDialog<DialogItem> createEducationDialog(Context context, DialogItem selected) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (Education education : Education.values()) {
            // Unknown is left out so it cannot be chosen; a selected item tagged Unknown matches
            // no option, so nothing is checked.
            if (education != Education.Unknown) {
                items.add(new DialogItem(context.getString(education.getNameResId()), education));
            }
        }
        return new IdentityDialog<DialogItem>(context, items, selected);
    }

    public IdentityDialog<DialogItem> createWagesDialog(Context context, DialogItem selected) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (Wages wages : Wages.values()) {
            // The same rule as Education: Wages.Unknown is never offered.
            if (wages != Wages.Unknown) {
                items.add(new DialogItem(context.getString(wages.getNameResId()), wages));
            }
        }
        return new IdentityDialog<DialogItem>(context, items, selected);
    }

    /** Transfer or rent (TransferType). */
    public IdentityDialog<DialogItem> createTransferTypeDialog(Context context, DialogItem selected) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        // Only Transfer and Rent are listed. TransferType.Unknown, which the menu version below
        // uses for 全部, is not offered here.
        items.add(new DialogItem(context.getString(TransferType.Transfer.getNameRes()), TransferType.Transfer));
        items.add(new DialogItem(context.getString(TransferType.Rent.getNameRes()), TransferType.Rent));
        return new IdentityDialog<DialogItem>(context, items, selected);
    }

    /** Open or closed (BusinessStatus). */
    public IdentityDialog<DialogItem> createOperatingStateDialog(Context context, DialogItem selected) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (BusinessStatus status : BusinessStatus.values()) {
            // Every BusinessStatus constant is listed, with no filter.
            items.add(new DialogItem(context.getString(status.getNameRes()), status));
        }
        return new IdentityDialog<DialogItem>(context, items, selected);
    }

    /** Whether the shop is handed over empty (EmptyTransferType). */
    public IdentityDialog<DialogItem> createEmptyTransferDialog(Context context, DialogItem selected) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (EmptyTransferType type : EmptyTransferType.values()) {
            items.add(new DialogItem(context.getString(type.getNameRes()), type));
        }
        return new IdentityDialog<DialogItem>(context, items, selected);
    }

    /** The sort orders of the special business search (CategoryTag); selected is checked. */
    public IdentityDialog<DialogItem> createSearchFilterDialog(Context context, CategoryTag selected) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (CategoryTag tag : CategoryTag.values()) {
            items.add(new DialogItem(context.getString(tag.getNameRes()), tag));
        }
        // selected is wrapped in an unnamed DialogItem so that it can be matched by tag against
        // the items, whose tags are the CategoryTag constants. The empty name plays no part in the
        // match.
        return new IdentityDialog<DialogItem>(context, items, new DialogItem("", selected));
    }

    public IdentityDialog<DialogItem> createModeDialog(Context context, InterviewModeType selected) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (InterviewModeType type : InterviewModeType.values()) {
            items.add(new DialogItem(context.getString(type.getNameRes()), type));
        }
        // The same wrapping as createSearchFilterDialog: selected becomes the tag of an unnamed
        // DialogItem.
        return new IdentityDialog<DialogItem>(context, items, new DialogItem("", selected));
    }

    public IdentityDialog<DialogItem> createPersonDialog(Context context, InterviewPersonType selected) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (InterviewPersonType type : InterviewPersonType.values()) {
            items.add(new DialogItem(context.getString(type.getNameRes()), type));
        }
        return new IdentityDialog<DialogItem>(context, items, new DialogItem("", selected));
    }

    public IdentityDialog<DialogItem> createContactModeDialog(Context context, ContactModeType selected) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (ContactModeType type : ContactModeType.values()) {
            // Here the tag is the ContactModeType constant itself, so an item from this dialog
            // does not match one from createIdentityDialog(Context, DialogItem), whose tags are
            // Integers.
            items.add(new DialogItem(context.getString(type.getStringResId()), type));
        }
        return new IdentityDialog<DialogItem>(context, items, new DialogItem("", selected));
    }

    /**
     * The ways to invite (InviteModeType); only those whose value + 1 is in modeIds (null or
     * empty: all).
     */
    public IdentityDialog<DialogItem> createInviteModeDialog(Context context, InviteModeType selected, List<Integer> modeIds) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (InviteModeType type : InviteModeType.values()) {
            // modeIds holds values shifted up by one. For example, modeIds [1, 3] keeps the types
            // whose getValue() is 0 and 2; a null or empty list keeps them all.
            if (modeIds == null || modeIds.isEmpty() || modeIds.contains(type.getValue() + 1)) {
                items.add(new DialogItem(context.getString(type.getStringResId()), type));
            }
        }
        return new IdentityDialog<DialogItem>(context, items, new DialogItem("", selected));
    }

    /** As createInviteModeDialog, for a franchise invitation (InviteJoinModeType). */
    public IdentityDialog<DialogItem> createInviteJoinModeDialog(Context context, InviteJoinModeType selected, List<Integer> modeIds) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (InviteJoinModeType type : InviteJoinModeType.values()) {
            // Same filter as createInviteModeDialog: a type is kept when its value + 1 is in
            // modeIds.
            if (modeIds == null || modeIds.isEmpty() || modeIds.contains(type.getValue() + 1)) {
                items.add(new DialogItem(context.getString(type.getStringResId()), type));
            }
        }
        return new IdentityDialog<DialogItem>(context, items, new DialogItem("", selected));
    }

    /**
     * What to do next on a service (tag 0 recommend, 1 search resources, 2 recommend page); type 1
     * (a service being stopped) offers only the recommendations so far.
     */
    public IdentityDialog<DialogItem> createItemDialog(Context context, int type) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        items.add(new DialogItem("查看推荐", 0));
        // The 查看推荐 item, tag 0, is always present; type 1 yields a one-item dialog.
        if (type != 1) {
            items.add(new DialogItem("搜索资源", 1));
            items.add(new DialogItem("推荐资源", 2));
        }
        return new IdentityDialog<DialogItem>(context, items, null);
    }

    /** What to do for a service (tag 0 recommend, 1 resources); type 0 offers only recommend. */
    public IdentityDialog<DialogItem> createOptionDialog(Context context, int type) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        items.add(new DialogItem("推荐", 0));
        // Any type other than 0, including negative values, adds the 资源 option.
        if (type != 0) {
            items.add(new DialogItem("资源", 1));
        }
        return new IdentityDialog<DialogItem>(context, items, null);
    }

    // ---------------------------------------------------------------- menus (ActionDialog)

    /** A menu of items under title's name, with a cancel button. */
    public ActionDialog createActionDialog(Context context, DialogItem title, List<DialogItem> items) {
        return new ActionDialog(context, title, items);
    }

    /**
     * The sort orders of the opportunity search: type 0 (transfer) 默认排序, 距离最近, 最新发布,
     * 最近刷新, 空转; otherwise 默认排序, 最新发布, 最近刷新. The listener reads the position.
     */
    public ActionDialog createSortDialog(Context context, DialogItem title, int type) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        items.add(new DialogItem(context.getString(R.string.xwc_search_default_sort), 0));
        if (type == 0) {
            items.add(new DialogItem(context.getString(R.string.xwc_search_nearest_distance), 1));
        }
        // Each tag is taken from items.size() before the add, so the tag always equals the
        // position. For type 0 the tags run 0 to 4. For other types 最新发布 gets tag 1 and 最近刷新 gets
        // tag 2, so the same tag means a different order depending on type, and the listener must
        // read the position with type in mind.
        items.add(new DialogItem(context.getString(R.string.xwc_search_latest_release), items.size()));
        items.add(new DialogItem(context.getString(R.string.xwc_search_recent_refresh), items.size()));
        if (type == 0) {
            items.add(new DialogItem(context.getString(R.string.xw_transfer_empty_yes), items.size()));
        }
        return new ActionDialog(context, title, items);
    }

    /** The ranges of the opportunity search, in OpportunityRange order (position = value). */
    public ActionDialog createRangeDialog(Context context, DialogItem title, int type) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (OpportunityRange range : OpportunityRange.values()) {
            // The tag is the OpportunityRange constant, while the ActionDialog listener reads the
            // position; the two agree only because items are added in values() order.
            items.add(new DialogItem(context.getString(range.getNameRes()), range));
        }
        return new ActionDialog(context, title, items);
    }

    /** 全部 (position 0) or only invitations waiting (position 1). */
    public ActionDialog createInvitationTypeDialog(Context context, DialogItem title, int type) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        items.add(new DialogItem("全部", 0));
        items.add(new DialogItem("邀约待处理", 1));
        return new ActionDialog(context, title, items);
    }

    /** 全部, transfer, rent: positions 0, 1, 2 (TransferType Unknown, Transfer, Rent). */
    public ActionDialog createTransferTypeDialog(Context context, DialogItem title, int type) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        // Unknown stands for 全部, so that position 0 carries a TransferType like the other two
        // items.
        items.add(new DialogItem("全部", TransferType.Unknown));
        items.add(new DialogItem(context.getString(TransferType.Transfer.getNameRes()), TransferType.Transfer));
        items.add(new DialogItem(context.getString(TransferType.Rent.getNameRes()), TransferType.Rent));
        return new ActionDialog(context, title, items);
    }

    /** How an example was charged (tag 0 all, 1 until done, 2 by time, 3 custom). */
    public ActionDialog createQuoteModeDialog(Context context) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        items.add(new DialogItem("全部", 0));
        items.add(new DialogItem("服务到成交为止", 1));
        items.add(new DialogItem("按时间", 2));
        items.add(new DialogItem("自定义服务", 3));
        // These example menus are built with a null title, unlike the search menus, which take one
        // from the caller.
        return new ActionDialog(context, null, items);
    }

    /** What the customer thought of an example (tag -1 all, 1 good, 2 fair, 3 poor). */
    public ActionDialog createOpinionDialog(Context context) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        items.add(new DialogItem("全部", -1));
        items.add(new DialogItem("客户看好", 1));
        items.add(new DialogItem("一般", 2));
        items.add(new DialogItem("不好", 3));
        return new ActionDialog(context, null, items);
    }

    /** When an example ended (SortConstantsProvider.getDealTimeList, tag = code). */
    public ActionDialog createEndTimeDialog(Context context) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        // Items keep the order in which getDealTimeList returns them; the code becomes the tag.
        for (SortConstans time : SortConstantsProvider.getDealTimeList()) {
            items.add(new DialogItem(time.getName(), time.getCode()));
        }
        return new ActionDialog(context, null, items);
    }

    /** The sort orders of examples (tag 0 smart, 1 latest ended, 2 earliest ended). */
    public ActionDialog createOrderbyDialog(Context context) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        items.add(new DialogItem(context.getString(R.string.xwc_search_recr_intelligent), 0));
        items.add(new DialogItem("最近结束", 1));
        items.add(new DialogItem("最早结束", 2));
        return new ActionDialog(context, null, items);
    }

    // ---------------------------------------------------------------- wheels and pickers

    /** The statuses of a resource on a wheel (id 0 all, 1 published, 2 offline). */
    public SelectWheelOneLineDialog<SelectWheelOneLineDialog.Item> createStatusDialog(Context context) {
        SelectWheelOneLineDialog<SelectWheelOneLineDialog.Item> dialog = new SelectWheelOneLineDialog<SelectWheelOneLineDialog.Item>(context);
        List<SelectWheelOneLineDialog.Item> items = new ArrayList<SelectWheelOneLineDialog.Item>();
        items.add(new SelectWheelOneLineDialog.Item(0, "全部"));
        items.add(new SelectWheelOneLineDialog.Item(1, "已发布"));
        items.add(new SelectWheelOneLineDialog.Item(2, "已下线"));
        // The items are set before the dialog is returned, so callers receive the wheel already
        // filled.
        dialog.setItems(items);
        return dialog;
    }

    public CityDialog createCityDialog(Context context, List<DistrictBean> cities) {
        return new CityDialog(context, cities);
    }

    public CityDialog createCityDialog(Context context) {
        return new CityDialog(context, null);
    }

    public ServicePickerDialog createServicePickerDialog(Context context) {
        return new ServicePickerDialog(context);
    }

    public TimeDialog createTimeDialog(Context context) {
        return new TimeDialog(context);
    }

    public DateSelectDialog createDateDialog(Context context) {
        return new DateSelectDialog(context);
    }

    public DistrictDialog createDistrictDialog(Context context) {
        return new DistrictDialog(context);
    }

    public DistrictSelectDialog createDistrictSelectDialog(Context context) {
        return new DistrictSelectDialog(context);
    }

    public DistrictListDialog createDistrictListDialog(Context context) {
        return new DistrictListDialog(context);
    }

    public DistrictPickerDialog createDistrictPickerDialog(Context context) {
        return new DistrictPickerDialog(context);
    }

    public BizCategoryDialog createBizCategoryDialog(Context context) {
        return new BizCategoryDialog(context);
    }

    public BizCategoryListDialog createBizCategoryListDialog(Context context) {
        return new BizCategoryListDialog(context);
    }

    public JobDialog createJobDialog(Context context) {
        return new JobDialog(context);
    }

    public PositionDialog createPositionDialog(Context context) {
        return new PositionDialog(context);
    }

    public AuthorizationSelectDialog createAuthorizationSelectDialog(Context context) {
        return new AuthorizationSelectDialog(context);
    }
}
