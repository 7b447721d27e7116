/*
 * Drives the audit screens and their server calls. List screens open with empty bundles and fetch
 * pages through paired first-page and next-page methods. A row opens a detail screen for a result
 * under REQUEST_AUDIT_DETAIL; that screen loads its record and sends an audit. Every network call
 * goes through the base controller's request or requestList, with a path, a parameter map built
 * from name/value pairs, an ActionType and a Bundle that comes back with the answer. Several
 * record kinds share one path and one ActionType, so listeners tell answers apart by the Bundle's
 * TYPE, ACTION_TYPE or TAG_NAME, which typeBundle and the callers fill in.
 */
package com.xw.customer.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.protocolbean.alloction.AlloctionItemBean;
import com.xw.customer.protocolbean.audit.AuditSupplyAchievementItemBean;
import com.xw.customer.protocolbean.audit.ContractWholePageInfoBean;
import com.xw.customer.protocolbean.audit.RecordListCommonItemBean;
import com.xw.customer.protocolbean.audit.SupplyAchievementWholePageInfoBean;
import com.xw.customer.protocolbean.contract.ContractListItemBean;
import com.xw.customer.view.audit.AllocationAuditDetailFragment;
import com.xw.customer.view.audit.AuditAllocationListFragment;
import com.xw.customer.view.audit.AuditAllocationSearchListFragment;
import com.xw.customer.view.audit.AuditSupplyAchievementListFragment;
import com.xw.customer.view.audit.AuditSupplyAchievementSearchListFragment;
import com.xw.customer.view.audit.ContractAuditDetailFragment;
import com.xw.customer.view.audit.ContractAuditListFragment;
import com.xw.customer.view.audit.ContractAuditSearchListFragment;
import com.xw.customer.view.audit.DelayAuditDetailFragment;
import com.xw.customer.view.audit.DelayAuditListFragment;
import com.xw.customer.view.audit.DelayAuditSearchListFragment;
import com.xw.customer.view.audit.PauseAuditDetailFragment;
import com.xw.customer.view.audit.PauseAuditListFragment;
import com.xw.customer.view.audit.PauseAuditSearchListFragment;
import com.xw.customer.view.audit.RefundAuditDetailFragment;
import com.xw.customer.view.audit.RefundAuditListFragment;
import com.xw.customer.view.audit.RefundAuditSearchListFragment;
import com.xw.customer.view.audit.SupplyAchievementAuditDetailFragment;
import com.xw.customer.view.common.BaseSearchMainFragment;
import com.xw.customer.viewdata.audit.AllocationDetailViewData;
import com.xw.customer.viewdata.contract.ContractAuditViewData;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.Map;

/**
 * The audits of the work screen: contracts (three steps), supplementary achievements,
 * allocations, refunds (director then finance), service delays and pauses. Each has a list (its
 * answers carry the list's TYPE, or the contract list's TAG_NAME), a search over it and a detail
 * page. Detail answers carry TYPE = the entrance (1 achievement, 2 allocation, 3 refund, 4 delay,
 * 5 pause; contracts 1); audit answers carry TYPE = the result sent.
 */
public class AllocationAuditController extends BaseController {

    /** The request code of the detail pages (they answer with a result code when left). */
    public static final int REQUEST_AUDIT_DETAIL = 0x4a01;

    private AllocationAuditController() {
    }

    public static AllocationAuditController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder class: the single instance is built on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final AllocationAuditController INSTANCE = new AllocationAuditController();
    }

    // ---------------------------------------------------------------- the lists

    public void startContractAudit(Activity activity) {
        // The list screens open with empty bundles, so this call passes them no preset filter.
        startNormalActivity(activity, ContractAuditListFragment.class, new Bundle());
    }

    public void startSupplyAchievement(Activity activity) {
        startNormalActivity(activity, AuditSupplyAchievementListFragment.class, new Bundle());
    }

    public void startAllocationAudit(Activity activity) {
        startNormalActivity(activity, AuditAllocationListFragment.class, new Bundle());
    }

    /**
     * Fragment-based openers start from fragment.getActivity(), so the fragment must be attached
     * when called, or that activity is null.
     */
    public void startRefundAudit(Fragment fragment) {
        startNormalActivity(fragment.getActivity(), RefundAuditListFragment.class, new Bundle());
    }

    public void startPostponeAudit(Fragment fragment) {
        startNormalActivity(fragment.getActivity(), DelayAuditListFragment.class, new Bundle());
    }

    public void startPauseAudit(Fragment fragment) {
        startNormalActivity(fragment.getActivity(), PauseAuditListFragment.class, new Bundle());
    }

    /**
     * Opens the search over the list the fragment shows; its result list gets TYPE = type (no
     * filter tabs).
     */
    public void gotoSearch(Fragment fragment, int type) {
        // Picks the search by the runtime class of the calling list; the order of the checks
        // matters only if one list class extends another.
        Class<? extends Fragment> target;
        if (fragment instanceof AuditSupplyAchievementListFragment) {
            target = AuditSupplyAchievementSearchListFragment.class;
        } else if (fragment instanceof AuditAllocationListFragment) {
            target = AuditAllocationSearchListFragment.class;
        } else if (fragment instanceof RefundAuditListFragment) {
            target = RefundAuditSearchListFragment.class;
        } else if (fragment instanceof DelayAuditListFragment) {
            target = DelayAuditSearchListFragment.class;
        } else {
            target = PauseAuditSearchListFragment.class;
        }
        Bundle args = new Bundle();
        args.putInt(BundleKeys.TYPE, type);
        openSearch(fragment, target, args);
    }

    /**
     * Opens the search over the contracts; its result list answers to TAG_NAME = tagName.
     */
    public void gotoSearch(Fragment fragment, String tagName) {
        // The contract list is not in the instanceof chain of the int overload. It reaches its
        // search through this String overload, which Java chooses whenever a tag name is passed.
        Bundle args = new Bundle();
        args.putString(BundleKeys.TAG_NAME, tagName);
        openSearch(fragment, ContractAuditSearchListFragment.class, args);
    }

    private void openSearch(Fragment fragment, Class<? extends Fragment> target, Bundle args) {
        Bundle bundle = new Bundle();
        // The result list's class travels as its name string, and its own arguments go as a nested
        // Bundle under search_bundle. The search screen also gets a fixed hint text under
        // key_hint.
        bundle.putString(ExtraKeys.KEY_TARGET_CLASS, target.getName());
        bundle.putString("key_hint", "请输入标题、联系人或手机号");
        bundle.putBundle("search_bundle", args);
        startNormalActivity(fragment.getActivity(), BaseSearchMainFragment.class, bundle);
    }

    /**
     * Each list kind has a first-page and a next-page method that differ only in the last argument
     * to auditList (false, then true). Both share the path, ActionType and item class, so a list
     * screen listens for one ActionType for both.
     */
    public void refreshSupplyAchievementList(String pluginId, int cityId, int auditStatus, String keyword, int type) {
        auditList("audit/achievementList", ActionType.AuditSupplyAchievement_List, AuditSupplyAchievementItemBean.class,
                pluginId, cityId, auditStatus, keyword, type, false);
    }

    public void loadMoreSupplyAchievementList(String pluginId, int cityId, int auditStatus, String keyword, int type) {
        auditList("audit/achievementList", ActionType.AuditSupplyAchievement_List, AuditSupplyAchievementItemBean.class,
                pluginId, cityId, auditStatus, keyword, type, true);
    }

    public void loadFirstPage(String pluginId, int cityId, int auditStatus, String keyword, int type) {
        auditList("audit/allocationList", ActionType.AuditAllocation_List, AlloctionItemBean.class,
                pluginId, cityId, auditStatus, keyword, type, false);
    }

    public void loadNextPage(String pluginId, int cityId, int auditStatus, String keyword, int type) {
        auditList("audit/allocationList", ActionType.AuditAllocation_List, AlloctionItemBean.class,
                pluginId, cityId, auditStatus, keyword, type, true);
    }

    /**
     * Refund, delay and pause lists all parse their rows as RecordListCommonItemBean but answer
     * under separate ActionTypes.
     */
    public void requestRefundAuditList(String pluginId, int cityId, int auditStatus, String keyword, int type) {
        auditList("audit/refundList", ActionType.RefundAudit_List, RecordListCommonItemBean.class,
                pluginId, cityId, auditStatus, keyword, type, false);
    }

    public void requestRefundAuditListNextPage(String pluginId, int cityId, int auditStatus, String keyword, int type) {
        auditList("audit/refundList", ActionType.RefundAudit_List, RecordListCommonItemBean.class,
                pluginId, cityId, auditStatus, keyword, type, true);
    }

    public void refreshDelayAuditList(String pluginId, int cityId, int auditStatus, String keyword, int type) {
        auditList("audit/delayList", ActionType.DelayAudit_List, RecordListCommonItemBean.class,
                pluginId, cityId, auditStatus, keyword, type, false);
    }

    public void loadMoreDelayAuditList(String pluginId, int cityId, int auditStatus, String keyword, int type) {
        auditList("audit/delayList", ActionType.DelayAudit_List, RecordListCommonItemBean.class,
                pluginId, cityId, auditStatus, keyword, type, true);
    }

    public void getPauseAuditList(String pluginId, int cityId, int auditStatus, String keyword, int type) {
        auditList("audit/pauseList", ActionType.PauseAudit_List, RecordListCommonItemBean.class,
                pluginId, cityId, auditStatus, keyword, type, false);
    }

    public void loadMorePauseAuditList(String pluginId, int cityId, int auditStatus, String keyword, int type) {
        auditList("audit/pauseList", ActionType.PauseAudit_List, RecordListCommonItemBean.class,
                pluginId, cityId, auditStatus, keyword, type, true);
    }

    /**
     * A page of an audit list (path, action, item type); the answer's bundle carries TYPE = type.
     */
    private void auditList(String path, ActionType action, Class<? extends IProtocolBean> itemType, String pluginId,
                           int cityId, int auditStatus, String keyword, int type, boolean more) {
        // No view-data class is passed. typeBundle(type) sends the caller's type back with the
        // answer, so a screen that requests several tabs under the same ActionType can match each
        // page to its tab.
        requestList(path, filter(pluginId, cityId, auditStatus, keyword), action, itemType, null, more, typeBundle(type));
    }

    public void requestContractAuditList(String pluginId, int cityId, int auditStatus, String keyword, String tagName) {
        contractList(pluginId, cityId, auditStatus, keyword, tagName, false);
    }

    public void requestMoreContractAuditList(String pluginId, int cityId, int auditStatus, String keyword, String tagName) {
        contractList(pluginId, cityId, auditStatus, keyword, tagName, true);
    }

    /**
     * Contract lists carry TAG_NAME instead of TYPE, so contract list listeners match answers by
     * the tag string.
     */
    private void contractList(String pluginId, int cityId, int auditStatus, String keyword, String tagName, boolean more) {
        Bundle bundle = new Bundle();
        bundle.putString(BundleKeys.TAG_NAME, tagName);
        // Uses the same filter map as the other lists, so the same "all" values for plugin, city
        // and status apply.
        requestList("audit/contractList", filter(pluginId, cityId, auditStatus, keyword), ActionType.ContractAudit_List,
                ContractListItemBean.class, null, more, bundle);
    }

    /**
     * The filters of an audit list: a plugin id (empty or "all:all" for all), a city or province
     * (0 for all), a status (-1 for all) and a keyword.
     */
    private static Map<String, Object> filter(String pluginId, int cityId, int auditStatus, String keyword) {
        // params takes names and values in alternating order; keep them paired when adding a
        // filter.
        return params("pluginId", pluginId, "cityId", cityId, "auditStatus", auditStatus, "keyword", keyword);
    }

    // ---------------------------------------------------------------- the details

    /**
     * Opens an audited record: entrance 1 a supplementary achievement, 2 an allocation, 3 a
     * refund, 4 a service delay, 5 a service pause.
     */
    public void gotoDetail(Fragment fragment, int id, int entrance) {
        // The case labels are AllocationDetailViewData constants. SUPPLY_ACHIEVEMENT has no case
        // of its own and is reached through default, together with any unlisted entrance. For
        // instance, entrance DELAY opens DelayAuditDetailFragment, while an unlisted value such as
        // 9 opens the supply-achievement detail.
        Class<? extends Fragment> detail;
        switch (entrance) {
            case AllocationDetailViewData.ALLOCATION:
                detail = AllocationAuditDetailFragment.class;
                break;
            case AllocationDetailViewData.REFUND:
                detail = RefundAuditDetailFragment.class;
                break;
            case AllocationDetailViewData.DELAY:
                detail = DelayAuditDetailFragment.class;
                break;
            case AllocationDetailViewData.PAUSE:
                detail = PauseAuditDetailFragment.class;
                break;
            default:
                detail = SupplyAchievementAuditDetailFragment.class;
                break;
        }
        Bundle bundle = new Bundle();
        // The detail screen is given its record under id and entrance. All five kinds share
        // REQUEST_AUDIT_DETAIL, so the caller's result handler cannot tell them apart by code.
        bundle.putInt("id", id);
        bundle.putInt("entrance", entrance);
        startNormalActivityForResult(fragment, detail, bundle, REQUEST_AUDIT_DETAIL);
    }

    /**
     * Opens the audit of a contract of an opportunity.
     */
    public void gotoContractAuditDetail(Fragment fragment, int contractId, int opportunityId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", contractId);
        // The opportunity id goes under BundleKeys.CONTACT_ID, and entrance is fixed at 1, the
        // same value that getContractWholePageInfo sends back as TYPE.
        bundle.putInt(BundleKeys.CONTACT_ID, opportunityId);
        bundle.putInt("entrance", 1);
        startNormalActivityForResult(fragment, ContractAuditDetailFragment.class, bundle, REQUEST_AUDIT_DETAIL);
    }

    public void loadDetail(int id) {
        // The five loaders differ only in entrance; all answer under the one ActionType
        // SupplyAchievement_Whole_Page_Info.
        detail(id, AllocationDetailViewData.SUPPLY_ACHIEVEMENT);
    }

    public void loadAllocationDetail(int id) {
        detail(id, AllocationDetailViewData.ALLOCATION);
    }

    public void getRefundDetail(int id) {
        detail(id, AllocationDetailViewData.REFUND);
    }

    public void loadDelayAuditDetail(int id) {
        detail(id, AllocationDetailViewData.DELAY);
    }

    public void loadPauseAuditDetail(int id) {
        detail(id, AllocationDetailViewData.PAUSE);
    }

    private void detail(int id, int entrance) {
        // TYPE and ACTION_TYPE both carry the entrance, so a listener of the shared ActionType can
        // check which kind of record arrived. For example, loadPauseAuditDetail(7) sends id 7 with
        // entranceType PAUSE and gets PAUSE back in both keys.
        Bundle bundle = typeBundle(entrance);
        bundle.putInt(BundleKeys.ACTION_TYPE, entrance);
        // For every entrance the answer is parsed as SupplyAchievementWholePageInfoBean and shown
        // through AllocationDetailViewData.
        request("audit/detail", params("id", id, "entranceType", entrance), ActionType.SupplyAchievement_Whole_Page_Info,
                SupplyAchievementWholePageInfoBean.class, AllocationDetailViewData.class, bundle);
    }

    public void getContractWholePageInfo(int contractId) {
        // TYPE is always 1 here, the same value as the contract entrance.
        request("audit/contractDetail", params("id", contractId), ActionType.Contract_Whole_Page_Info,
                ContractWholePageInfoBean.class, ContractAuditViewData.class, typeBundle(1));
    }

    // ---------------------------------------------------------------- audits (1 pass, 2 reject)

    /** A supplementary achievement. */
    public void audit(int id, int result, String remark) {
        // Audits other than refunds send an empty step string, so only entranceType sets them
        // apart in the parameters.
        auditRecord(id, AllocationDetailViewData.SUPPLY_ACHIEVEMENT, "", result, remark, ActionType.SupplyAchievement_Audit);
    }

    public void auditAllocation(int id, int result, String remark) {
        auditRecord(id, AllocationDetailViewData.ALLOCATION, "", result, remark, ActionType.Alloction_Audit);
    }

    public void auditDelay(int id, int result, String remark) {
        auditRecord(id, AllocationDetailViewData.DELAY, "", result, remark, ActionType.Delay_Audit);
    }

    public void auditPause(int id, int result, String remark) {
        auditRecord(id, AllocationDetailViewData.PAUSE, "", result, remark, ActionType.Pause_Audit);
    }

    /** A refund's director step; the answer also carries ACTION_TYPE = result. */
    public void refundChiefAudit(int id, int result, String remark) {
        // The director and finance steps share the path and entrance; only step and ActionType
        // differ.
        auditRecord(id, AllocationDetailViewData.REFUND, "chief", result, remark, ActionType.Refund_Chief_Audit);
    }

    /** A refund's finance step (after the director passed it). */
    public void refundFinanceAudit(int id, int result, String remark) {
        auditRecord(id, AllocationDetailViewData.REFUND, "finance", result, remark, ActionType.Refund_Finance_Audit);
    }

    private void auditRecord(int id, int entrance, String step, int result, String remark, ActionType action) {
        // TYPE and ACTION_TYPE both carry the result. For example, refundChiefAudit(12, 2, remark)
        // sends step chief and result 2, and the answer's Bundle holds 2 in both keys. No response
        // bean or view-data class is given.
        Bundle bundle = typeBundle(result);
        bundle.putInt(BundleKeys.ACTION_TYPE, result);
        request("audit/audit", params("id", id, "entranceType", entrance, "step", step, "result", result, "remark", remark),
                action, null, null, bundle);
    }

    // ---------------------------------------------------------------- contracts (1 reject, 2 pass)

    public void chiefAudit(int contractId, int result, String remark) {
        // Contract steps go to their own path with the step name. By this section's header, the
        // result codes here are the reverse of those for the record audits.
        contractAudit(contractId, "chief", result, remark, ActionType.Contract_Chief_Audit);
    }

    public void financeAudit(int contractId, int result, String remark) {
        contractAudit(contractId, "finance", result, remark, ActionType.Contract_Finance_Audit);
    }

    public void validationAudit(int contractId, int result, String remark) {
        contractAudit(contractId, "validation", result, remark, ActionType.Contract_Validation_Audit);
    }

    /** Undoes a step: result 0. */
    public void cancelChiefAudit(int contractId) {
        // A cancel sends result 0 and a null remark, so its answer carries TYPE 0.
        contractAudit(contractId, "chief", 0, null, ActionType.Contract_Cancel_Chief_Audit);
    }

    public void cancelFinanceAudit(int contractId) {
        contractAudit(contractId, "finance", 0, null, ActionType.Contract_Cancel_Finance_Audit);
    }

    public void cancelValidationAudit(int contractId) {
        // The validation cancel answers under Contract_Cancel_Refuse_Audit, so its listeners must
        // wait for that ActionType.
        contractAudit(contractId, "validation", 0, null, ActionType.Contract_Cancel_Refuse_Audit);
    }

    private void contractAudit(int contractId, String step, int result, String remark, ActionType action) {
        // Unlike auditRecord, this sets only TYPE, not ACTION_TYPE.
        request("audit/contract", params("id", contractId, "step", step, "result", result, "remark", remark),
                action, null, null, typeBundle(result));
    }

    private static Bundle typeBundle(int type) {
        // A fresh Bundle on each call, so callers such as detail and auditRecord can add keys
        // without touching another request's bundle.
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TYPE, type);
        return bundle;
    }
}
