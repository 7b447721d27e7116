/*
 * Holds an employee profile as public fields and builds display texts from it: the identity, a
 * combined medal line, the medal name for each business, and the SMS status. Every text getter
 * takes a Context, but none of them reads it. Medal levels become names through one lookup, which
 * falls back to the first name for any level outside the table.
 */
package com.xw.customer.viewdata.employee;

import android.content.Context;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;

/**
 * 员工资料：账号、所在部门、职位、入职时间、工作城市、勋章、短信功能与师傅，如employee/get所答
 * （员工id与用户id相同）。
 */
public class EmployeeViewData implements IProtocolBean, ResponseData, Serializable {

    /** 勋章名，下标为勋章等级 */
    private static final String[] MEDAL_NAMES = {"无", "青铜", "铜牌", "银牌", "白银", "金牌", "铂金", "钻石"};

    public int id;
    public int userId;
    public String name;
    public String nickname;
    public String mobile;
    /** 修改号码时显示的原号码 */
    public String phone;
    public String avatarUrl;
    /** 在职状态：1 在职，0 非员工，2 离职 */
    public int status;
    /** 员工类型：1 员工，0 非员工，2 离职员工 */
    public int employeeType;
    /** 账号状态：0 正常，1 已禁用 */
    public int accountStatus;
    public int departmentId;
    public String departmentName;
    public int positionCode;
    public String positionName;
    /** 入职时间 */
    public long hiredTime;
    public int cityId;
    public String cityName;
    /** 短信功能：1 开启，其他 关闭 */
    public int smsStatus;
    public int smsMax;
    public int smsUsed;
    public String masterPhone;
    public String masterName;
    /** 勋章等级（0~7） */
    public int transferMedal;
    public int findShopMedal;
    public int recruitmentMedal;
    public int reservationMedal;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }

    public String getIdentityText(Context context) {
        // Only employeeType 1 counts as an employee. The values 0 and 2, and any other value, give
        // the non-employee text.
        return employeeType == 1 ? "员工" : "非员工";
    }

    /** 有勋章的业务及勋章名，如"转店:金牌 找店:银牌"；都没有时为空 */
    public String getMedalText(Context context) {
        StringBuilder sb = new StringBuilder();
        appendMedal(sb, "转店", transferMedal);
        appendMedal(sb, "找店", findShopMedal);
        appendMedal(sb, "招聘", recruitmentMedal);
        appendMedal(sb, "约惠", reservationMedal);
        return sb.toString();
    }

    /**
     * Levels of zero or below are left out. A single space is added only before the second and
     * later entries, so the result never starts or ends with a space.
     */
    private static void appendMedal(StringBuilder sb, String business, int level) {
        if (level > 0) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(business).append(":").append(medalName(level));
        }
    }

    private static String medalName(int level) {
        // A negative level, or a level of 8 and up, gives the first name. So a positive
        // out-of-range level, such as 9, still appears in getMedalText under that name instead of
        // being skipped.
        return level >= 0 && level < MEDAL_NAMES.length ? MEDAL_NAMES[level] : MEDAL_NAMES[0];
    }

    public String getSmsText(Context context) {
        // With smsStatus 1, smsUsed 3 and smsMax 50, the text reads 已开启（已用3条，上限50条）. The counts
        // are printed exactly as stored.
        return smsStatus == 1 ? "已开启（已用" + smsUsed + "条，上限" + smsMax + "条）" : "未开启";
    }

    public String getTransferMedalName(Context context) {
        return medalName(transferMedal);
    }

    public String getFindShopMedalName(Context context) {
        return medalName(findShopMedal);
    }

    public String getReservationMedalName(Context context) {
        return medalName(reservationMedal);
    }

    public String getRecruitmentMedalName(Context context) {
        return medalName(recruitmentMedal);
    }
}
