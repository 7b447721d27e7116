/*
 * Builds, fresh on every call, the choice lists that the filter menus, sort menus and quote
 * dialogs show, each a SortConstans or similar bean pairing a code with a label. Most lists come
 * from the private list helper, which numbers labels consecutively from a start code, so a label's
 * position and its code differ by a fixed offset that screens use to index them. A few lists use
 * hand-picked codes instead. Lookups such as getSortByOrder and getServiceHallType map a stored
 * code back to its choice, and the string helpers at the end name recommendation states by code.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.common.bean.filtermenubean.AreaRangeBean;
import com.xw.common.bean.filtermenubean.ServiceHallTypeBean;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.bean.pay.ServiceCycleConstans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The choices of the filter menus and dialogs. A choice's code is what the screens send to the
 * server; screens that index a list by code rely on the codes noted on each list.
 */
public class SortConstantsProvider {

    /**
     * Gives names[i] the code firstCode + i, so list(-1, "a", "b", "c") yields codes -1, 0 and 1;
     * passing no names gives an empty list.
     */
    private static List<SortConstans> list(int firstCode, String... names) {
        List<SortConstans> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            items.add(new SortConstans(firstCode + i, names[i]));
        }
        return items;
    }

    /** Codes 0..: the sort order. */
    public static List<SortConstans> getSortList() {
        return list(0, "默认排序", "最新发布", "最早发布");
    }

    /** Plugin categories, codes 0..5; a code indexes PluginType.values() and getCategoryMap(). */
    public static List<SortConstans> getCategoryList() {
        // The labels must stay in the same order as the ids in getCategoryMap, where code 3 is the
        // league entry.
        return list(0, "全部", "转店", "找店", "加盟", "招聘", "约惠");
    }

    /** Category code to a choice whose name is the plugin id ("league" for the league list). */
    public static Map<Integer, SortConstans> getCategoryMap() {
        // A LinkedHashMap keeps the codes in insertion order 0..5, so getBusinessTypeList returns
        // them in code order.
        Map<Integer, SortConstans> map = new LinkedHashMap<>();
        // Code 3 uses the literal id league rather than a PluginType value.
        String[] ids = {PluginType.All.getValue(), PluginType.TransferShop.getValue(), PluginType.FindShop.getValue(),
                "league", PluginType.Recruitment.getValue(), PluginType.Reservation.getValue()};
        for (int code = 0; code < ids.length; code++) {
            map.put(code, new SortConstans(code, ids[code]));
        }
        return map;
    }

    /** The names of getCategoryMap() as a list indexed by category code. */
    public static List<SortConstans> getBusinessTypeList() {
        // Copies the map's values into a new list, so callers may change the list without touching
        // the map.
        return new ArrayList<>(getCategoryMap().values());
    }

    /** Status of a business, codes 1..4 as the business's status (index = code - 1). */
    public static List<SortConstans> getCategoryList(Context context) {
        return list(1, "业务中", "签约中", "已完成", "已关闭");
    }

    /** Codes 0..: the time a business was taken. */
    public static List<SortConstans> getSubCategoryList() {
        return list(0, "全部时间", "最近领取", "即将到期");
    }

    /** Codes -1..: assisted businesses by state (index = code + 1). */
    public static List<SortConstans> getAssistCategoryList() {
        return list(-1, "全部", "协助中", "已完成");
    }

    /** Codes 1..: assisted businesses by time (index = code - 1). */
    public static List<SortConstans> getAssistSubCategoryList() {
        // Starts at 1 because this list has no all entry, unlike getSubCategoryList.
        return list(1, "最近领取", "即将到期");
    }

    /** Codes 0..: my own or assisted businesses. */
    public static List<SortConstans> getModeList() {
        return list(0, "我负责的", "我协助的");
    }

    /** Codes 0..: when the business was taken. */
    public static List<SortConstans> getTimeSorts() {
        return list(0, "全部时间", "近1个月", "近3个月", "近6个月", "近12个月");
    }

    /** Codes 0..: status of a business. */
    public static List<SortConstans> getBusinessStatusList(Context context) {
        // Unlike getCategoryList(Context), these codes start at 0 with an all entry, so 服务中 is
        // code 1 here while 业务中 is code 1 there.
        return list(0, "全部状态", "服务中", "签约中", "已完成", "已关闭");
    }

    /** Codes 0..: status of a league business. */
    public static List<SortConstans> getBusinessStatusSorts() {
        return list(0, "业务中", "洽谈中", "已签约", "已关闭");
    }

    /** Status of an assisted league business: 5 all, 4 assisting, 2 done (the league tab's codes). */
    public static List<SortConstans> getAssistStatusList() {
        // Built by hand because the codes 5, 4 and 2 are not consecutive and so cannot come from
        // list.
        List<SortConstans> items = new ArrayList<>();
        items.add(new SortConstans(5, "全部"));
        items.add(new SortConstans(4, "协助中"));
        items.add(new SortConstans(2, "已完成"));
        return items;
    }

    /** Codes 0..5: status of an opportunity, as OpportunityStatus. */
    public static List<SortConstans> getStatusList(Context context) {
        // Code n sits at index n, so 已过期 is both code 4 and the fifth entry.
        return list(0, "全部状态", "待接单", "服务中", "已收费", "已过期", "已关闭");
    }

    /** Codes -1..2: status of an audit (-1 all, 0 waiting, 1 passed, 2 refused). */
    public static List<SortConstans> getAuditStatusList() {
        return list(-1, "全部", "待审核", "已通过", "已拒绝");
    }

    /** Shop area ranges in square metres; an end of 0 is open. */
    public static List<AreaRangeBean> getAreaRangeList() {
        // The first entry, with both ends 0, puts no limit on area; the last, running from 200 to
        // 0, means at least 200.
        List<AreaRangeBean> items = new ArrayList<>();
        items.add(new AreaRangeBean("不限", 0, 0));
        items.add(new AreaRangeBean("20㎡以下", 0, 20));
        items.add(new AreaRangeBean("20-50㎡", 20, 50));
        items.add(new AreaRangeBean("50-100㎡", 50, 100));
        items.add(new AreaRangeBean("100-200㎡", 100, 200));
        items.add(new AreaRangeBean("200㎡以上", 200, 0));
        return items;
    }

    /** Codes 0..2: transfer or rent, as TransferType. */
    public static List<SortConstans> getCategorySortList() {
        return list(0, "全部", "转让", "出租");
    }

    /** Codes 0..: whose opportunities are listed. */
    public static List<SortConstans> getAssistTypeList() {
        return list(0, "全部", "我负责的", "我协助的");
    }

    /** Codes 0..: the sort order of recruitments. */
    public static List<SortConstans> getRecruitmentSorts(Context context) {
        return list(0, "默认排序", "薪资最高", "最新发布");
    }

    /** Codes 0..: amount ranges of pay certificates. */
    public static List<SortConstans> getPayAmountList() {
        return list(0, "全部金额", "1万以下", "1-5万", "5万以上");
    }

    /** Codes 0..: kinds of wallet entries. */
    public static List<SortConstans> getWalletCategories(Context context) {
        return list(0, "全部", "签约提成", "服务提成", "奖励");
    }

    /** Codes 0..: time ranges of wallet entries. */
    public static List<SortConstans> getWalletTimeRanges() {
        return list(0, "全部时间", "本月", "近3个月", "近半年", "近一年");
    }

    /** Codes 0..: when an example was closed. */
    public static List<SortConstans> getDealTimeList() {
        return list(0, "全部时间", "近1个月", "近3个月", "近6个月", "近1年");
    }

    /** Codes 0..: when an employee joined. */
    public static List<SortConstans> getEntryTimeOptions() {
        return list(0, "全部", "近1个月", "近3个月", "近半年", "一年以上");
    }

    /** Codes 1..: why an example ended (index = code - 1). */
    public static List<SortConstans> getEndReasons() {
        return list(1, "成功转让", "房东收回", "客户放弃", "其他原因");
    }

    /** Codes -1..3: status of my recommendations (-1 all), as getStatusName. */
    public static List<SortConstans> getStatusSortList() {
        return list(-1, "全部", "待处理", "已采纳", "不合适", "信息有误");
    }

    /** Codes -1..2: the kind of my recommendations (-1 all; 0 recruitment, 1 to a siting, 2 to a transfer). */
    public static List<SortConstans> getRecommendTypeList() {
        return list(-1, "全部", "招聘", "找店", "转店");
    }

    /** Codes 0..: status of my services. */
    public static List<SortConstans> getServiceStatusFilters() {
        return list(0, "全部", "服务中", "已完成", "已关闭");
    }

    /** Sort of transfer and siting services; the code is the orderBy sent. */
    public static List<SortConstans> getTransferSortList() {
        // Built by hand because the codes are the server's orderBy values rather than positions.
        List<SortConstans> items = new ArrayList<>();
        items.add(new SortConstans(1, "最近审核"));
        items.add(new SortConstans(2, "最近签约"));
        return items;
    }

    /** Sort of league services; the code is the orderBy sent. */
    public static List<SortConstans> getLeagueSortList() {
        List<SortConstans> items = new ArrayList<>();
        // League codes start at 4, which sets its first choice apart from the other lists' codes 1
        // and 2 in getSortByOrder.
        items.add(new SortConstans(4, "最近审核"));
        items.add(new SortConstans(2, "最近结束"));
        return items;
    }

    /** Sort of recruitment and consumption services; the code is the orderBy sent. */
    public static List<SortConstans> getServiceSortList() {
        List<SortConstans> items = new ArrayList<>();
        items.add(new SortConstans(1, "最近签约"));
        items.add(new SortConstans(2, "最近结束"));
        return items;
    }

    /**
     * @return the service sort choice with this orderBy, else the first transfer sort choice
     */
    public static SortConstans getSortByOrder(int orderBy) {
        // Joins the transfer, league and service lists in that order, and the first choice whose
        // code matches wins. So orderBy 2 gives the transfer list's 最近签约, 4 gives the league's
        // 最近审核, and an unknown code such as 3 falls back to the transfer list's first choice, code
        // 1.
        List<SortConstans> all = new ArrayList<>(getTransferSortList());
        all.addAll(getLeagueSortList());
        all.addAll(getServiceSortList());
        for (SortConstans item : all) {
            if (item.getCode() == orderBy) {
                return item;
            }
        }
        return all.get(0);
    }

    /** Types of the service hall: 1 转店, 2 找店, 3 加盟, 4 招聘, 5 消费. */
    public static List<ServiceHallTypeBean> getServiceHallTypes() {
        List<ServiceHallTypeBean> items = new ArrayList<>();
        String[] names = {"转店", "找店", "加盟", "招聘", "消费"};
        // Types are numbered from 1, so type n sits at index n - 1.
        for (int i = 0; i < names.length; i++) {
            items.add(new ServiceHallTypeBean(i + 1, names[i]));
        }
        return items;
    }

    /**
     * @return the service hall type with this number, else the first
     */
    public static ServiceHallTypeBean getServiceHallType(int type) {
        List<ServiceHallTypeBean> items = getServiceHallTypes();
        // Type 3 gives index 2, 加盟; 0, negatives and anything above 5 give the first type, 转店.
        return type >= 1 && type <= items.size() ? items.get(type - 1) : items.get(0);
    }

    /**
     * Service cycles a quote offers for a plugin (the transfer type matters for TransferShop only).
     */
    public static List<ServiceCycleConstans> getServiceCycles(PluginType pluginType, TransferType transferType) {
        // Iterates the map from getDurationLabels, whose LinkedHashMap keeps the days in insertion
        // order, so cycles run from shortest to longest.
        List<ServiceCycleConstans> cycles = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : getDurationLabels(pluginType, transferType).entrySet()) {
            cycles.add(new ServiceCycleConstans(entry.getKey(), entry.getValue()));
        }
        return cycles;
    }

    /**
     * Service durations in days with their labels, in order.
     */
    public static HashMap<Integer, String> getDurationLabels(PluginType pluginType, TransferType transferType) {
        // Declared as a HashMap but built as a LinkedHashMap, so the order in which the durations
        // are put survives for getServiceCycles.
        HashMap<Integer, String> labels = new LinkedHashMap<>();
        // Recruitment offers 7, 15 or 30 days and a rented transfer shop offers one or two months.
        // Every other plugin, including a transfer shop with any other or a null transfer type,
        // offers one to three months.
        if (pluginType == PluginType.Recruitment) {
            labels.put(7, "7天");
            labels.put(15, "15天");
            labels.put(30, "30天");
        } else if (pluginType == PluginType.TransferShop && transferType == TransferType.Rent) {
            labels.put(30, "1个月");
            labels.put(60, "2个月");
        } else {
            labels.put(30, "1个月");
            labels.put(60, "2个月");
            labels.put(90, "3个月");
        }
        return labels;
    }

    /**
     * @return how a recommendation was handled (0 waiting, RecommendProcessResult 1..3)
     */
    public static String getHandleResultName(String pluginId, int result) {
        // The constant's value calls equals with pluginId as the argument, so a null pluginId
        // counts as not recruitment.
        boolean recruitment = PluginType.Recruitment.getValue().equals(pluginId);
        // Only result 1 depends on the plugin, reading 已邀约 for recruitment and 已采纳 otherwise; 0
        // and any unknown result read as 待处理.
        switch (result) {
            case 1:
                return recruitment ? "已邀约" : "已采纳";
            case 2:
                return "不合适";
            case 3:
                return "信息有误";
            default:
                return "待处理";
        }
    }

    /**
     * @return the status of a recommendation made to me (named as any plugin's but recruitment's)
     */
    public static String getStatusName(int status) {
        // Passes a null plugin id, so result 1 always reads 已采纳, never 已邀约.
        return getHandleResultName(null, status);
    }

    /**
     * @return the status of a recommendation I made
     */
    public static String getMyStatusName(int status) {
        // Uses its own codes, separate from getHandleResultName: 1, 2 and 3 have their own labels,
        // and 0 or any other value reads as 待审核.
        switch (status) {
            case 1:
                return "已推荐";
            case 2:
                return "已采纳";
            case 3:
                return "未采纳";
            default:
                return "待审核";
        }
    }
}
