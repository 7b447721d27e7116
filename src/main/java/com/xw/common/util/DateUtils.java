/*
 * Static helpers for display text: dates and times in the device time zone, relative times and
 * countdowns, durations in days or months, money kept in fen, numbers with at most two decimals,
 * and a few text and input checks. The money and number helpers all end in formatNumber, so every
 * figure is rounded and trimmed the same way. Day comparisons use dayIndex, which counts calendar
 * days in local time, so a time late yesterday is one day ago even if fewer than 24 hours have
 * passed.
 */
package com.xw.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 界面上的格式化与输入校验：时间、日期、金额、数字、距离、联系方式、文字长度。
 * <br>时间都是毫秒时间戳，按设备时区显示；时间为 0 或负数表示没有，显示为空串。
 */
public class DateUtils {

    /**
     * The long literal makes HOUR and DAY long arithmetic; DAY is 86,400,000 ms.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /* ---------------- 日期与时间 ---------------- */

    /**
     * 日期，如 "2016-03-08"
     */
    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String formatDate(Context context, long time) {
        return formatDate(time);
    }

    /**
     * 日期加时分，如 "2016-03-08 14:05"
     */
    public static String formatDateTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatDateTime(Context context, long time) {
        return formatDateTime(time);
    }

    /**
     * 按远近显示的时间：今天 "今天 14:05"，昨天 "昨天 14:05"，今年 "03-08 14:05"，更早 "2015-03-08 14:05"
     */
    public static String formatTime(long time) {
        if (time <= 0) {
            return "";
        }
        // Counts calendar days, not 24-hour spans: at 00:30, a time of 23:50 the night before
        // gives 1 and reads as yesterday.
        int days = daysSince(time);
        if (days == 0) {
            return "今天 " + format(time, "HH:mm");
        }
        if (days == 1) {
            return "昨天 " + format(time, "HH:mm");
        }
        // Two or more days ago, only the year decides whether it is printed; a future time also
        // lands here, because daysSince is then negative.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return format(time, "MM-dd HH:mm");
        }
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(Context context, long time) {
        return formatTime(time);
    }

    /**
     * 同 {@link #formatTime(long)}；filterCode 是列表当前的状态筛选码，不改变显示
     */
    public static String formatTime(int filterCode, long time) {
        return formatTime(time);
    }

    /**
     * 离现在多久：不到 1 分钟 "刚刚"，不到 1 小时 "5分钟前"，不到 1 天 "3小时前"，再早 "2天前"
     */
    public static String formatRelativeTime(long time) {
        if (time <= 0) {
            return "";
        }
        // Each unit truncates: 150 minutes ago gives 150 × 60000 / 3600000 = 2, so "2小时前". A
        // future time gives a negative difference below MINUTE and reads as "刚刚".
        long passed = System.currentTimeMillis() - time;
        if (passed < MINUTE) {
            return "刚刚";
        }
        if (passed < HOUR) {
            return passed / MINUTE + "分钟前";
        }
        if (passed < DAY) {
            return passed / HOUR + "小时前";
        }
        return passed / DAY + "天前";
    }

    public static String formatRelativeTime(Context context, long time) {
        return formatRelativeTime(time);
    }

    /**
     * 按 pattern（SimpleDateFormat 写法）格式化时间
     */
    public static String format(long time, String pattern) {
        if (time <= 0) {
            return "";
        }
        // A new SimpleDateFormat each call, because the class isn't thread-safe to share; it uses
        // the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 按 pattern 解析时间文字，得到毫秒时间戳；无法解析时为 0
     */
    public static long parseDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // Parsed in the device time zone and leniently, so a month of 13 rolls into the next
            // year instead of failing.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 从 time 所在的日子到今天过了几天（按日历日，今天为 0）
     */
    public static int daysSince(long time) {
        // Both ends go through dayIndex, so the difference counts local midnights crossed.
        return (int) (dayIndex(System.currentTimeMillis()) - dayIndex(time));
    }

    /**
     * 从今天到 time 所在的日子还有几天（按日历日，今天为 0，已过去的为负数）
     */
    public static int daysUntil(long time) {
        return -daysSince(time);
    }

    /**
     * 过去的天数的文字，如 "3"
     */
    public static String formatDayCount(long time) {
        return String.valueOf(daysSince(time));
    }

    /**
     * 从 time 到现在过了几个整小时
     */
    public static int getElapsedHours(long time) {
        // Integer division truncates: 119 minutes gives 1, and a future time gives a negative
        // count rounded toward zero.
        return (int) ((System.currentTimeMillis() - time) / HOUR);
    }

    /**
     * 离截止时间还剩多久。
     *
     * @param now     现在的毫秒时间戳
     * @param endTime 截止时间，"yyyy-MM-dd HH:mm:ss"
     * @param units   文字最多带几个单位（天、小时、分钟），如 2 得到 "2天3小时"
     * @return [0] 状态：未到期为 "REMAIN"，已到期为 "OVERDUE"，无法解析为 ""；[1] 剩余时间文字，到期后为空串
     */
    public static String[] getRemainTime(long now, String endTime, int units) {
        // An empty, null or unreadable end time parses to 0 and so yields the empty status.
        long end = parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
        if (end <= 0) {
            return new String[]{"", ""};
        }
        long left = end - now;
        if (left <= 0) {
            return new String[]{"OVERDUE", ""};
        }
        // Splits the time left into whole days, then leftover hours, then leftover minutes: 2 days
        // 3 hours 20 minutes gives {2, 3, 20}.
        long[] values = {left / DAY, left % DAY / HOUR, left % HOUR / MINUTE};
        String[] names = {"天", "小时", "分钟"};
        StringBuilder text = new StringBuilder();
        int used = 0;
        for (int i = 0; i < values.length && used < units; i++) {
            // Leading zero units are skipped, but after the first written unit the next ones are
            // written even when zero, up to units: {0, 5, 0} with units 2 gives "5小时0分钟".
            if (values[i] > 0 || used > 0) {
                text.append(values[i]).append(names[i]);
                used++;
            }
        }
        // Under a minute left, all three values are 0, so "1分钟" is shown and a REMAIN result never
        // has empty text; units of 0 or less also land here.
        if (text.length() == 0) {
            text.append("1分钟");
        }
        return new String[]{"REMAIN", text.toString()};
    }

    /**
     * 天数周期的文字，一个月按 30 天：29 为 "29天"，60 为 "2个月"，75 为 "2个月15天"
     */
    public static String formatCycle(int days) {
        if (days < 30) {
            return days + "天";
        }
        if (days % 30 == 0) {
            return days / 30 + "个月";
        }
        return days / 30 + "个月" + days % 30 + "天";
    }

    /**
     * 以月计的期限：8 为 "8个月"，24 为 "2年"，30 为 "2年6个月"；0 为空串
     */
    public static String formatPeriod(int months) {
        if (months <= 0) {
            return "";
        }
        if (months < 12) {
            return months + "个月";
        }
        return months / 12 + "年" + (months % 12 == 0 ? "" : months % 12 + "个月");
    }

    /**
     * 租金（以分计）与单位，如 1200000 为 "12000元/月"；0 为面议。area 为按面积计价时的面积（未用于文字）
     */
    public static String formatRent(Context context, BigDecimal rent, int rentMeasure, int area) {
        // A null or zero rent gives "面议" at once; otherwise the fen value is written in yuan,
        // followed by the unit text MeasureUnits returns for rentMeasure.
        if (rent == null || rent.signum() == 0) {
            return "面议";
        }
        return formatMoney(rent) + com.xw.common.constant.MeasureUnits.getRentUnit(context, rentMeasure);
    }

    /**
     * 租金与单位（见上）；区间为 "8000-15000元/月"，两端都为0时面议
     */
    public static String formatRent(Context context, BigDecimal rent, int rentMeasure) {
        return formatRent(context, rent, rentMeasure, 0);
    }

    public static String formatRent(Context context, Number minRent, Number maxRent, int rentMeasure) {
        // Going through toString keeps the number's decimal text whatever Number subclass it is; a
        // null end counts as 0.
        BigDecimal min = minRent == null ? BigDecimal.ZERO : new BigDecimal(minRent.toString());
        BigDecimal max = maxRent == null ? BigDecimal.ZERO : new BigDecimal(maxRent.toString());
        // Only both ends zero is "面议"; one zero end is still printed, so min 0 and max 500000
        // gives "0-5000" plus the unit.
        if (min.signum() == 0 && max.signum() == 0) {
            return "面议";
        }
        return formatMoney(min) + "-" + formatMoney(max) + com.xw.common.constant.MeasureUnits.getRentUnit(context, rentMeasure);
    }

    /**
     * 从 start 到 end 的时长，按 {@link #formatCycle(int)} 显示
     */
    public static String formatDuration(long start, long end) {
        // The span is rounded to the nearest whole day first: 36 hours is 1.5 days, which rounds
        // to 2.
        return formatCycle((int) Math.round((end - start) / (double) DAY));
    }

    /* ---------------- 金额与数字 ---------------- */

    /**
     * 数字最多两位小数，去掉末尾的 0：12.50 为 "12.5"，3.00 为 "3"；null 为空串
     */
    public static String formatNumber(BigDecimal value) {
        if (value == null) {
            return "";
        }
        // Rounds half up to two places, then strips trailing zeros; toPlainString avoids exponent
        // form, because stripping 1200.00 leaves 1.2E+3, which prints here as "1200".
        BigDecimal v = value.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Zero returns "0" directly instead of relying on how stripTrailingZeros treats a zero
        // value.
        return v.signum() == 0 ? "0" : v.toPlainString();
    }

    public static String formatNumber(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of its long
        // binary expansion.
        return formatNumber(BigDecimal.valueOf(value));
    }

    /**
     * A value kept in hundredths (e.g. 235 for 2.35 metres), written as {@link #formatNumber(BigDecimal)}.
     */
    public static String formatHundredths(int value) {
        // Scale 2 means 200 becomes 2.00, which prints as "2".
        return formatNumber(BigDecimal.valueOf(value, 2));
    }

    /**
     * 金额，写法同 {@link #formatNumber(BigDecimal)}
     */
    public static String formatAmount(BigDecimal amount) {
        return formatNumber(amount);
    }

    public static String formatAmount(double amount) {
        return formatNumber(amount);
    }

    /**
     * 以分计的金额，按元写出（写法同 {@link #formatNumber(BigDecimal)}）：12345 为 "123.45"；null 为空串
     */
    public static String formatMoney(Number fen) {
        // movePointLeft(2) divides by 100 exactly: 100 becomes 1.00 and prints as "1".
        return fen == null ? "" : formatNumber(new BigDecimal(fen.toString()).movePointLeft(2));
    }

    /**
     * 以分计的租金，按元写出，同 {@link #formatMoney(Number)}
     */
    public static String formatRent(Number fen) {
        return formatMoney(fen);
    }

    /**
     * 文字形式的金额；不是数字时原样返回
     */
    public static String formatAmount(String amount) {
        try {
            // A null amount throws a NullPointerException, which is caught here, so null comes
            // back as is; text that isn't a number comes back as is too.
            return formatNumber(new BigDecimal(amount.trim()));
        } catch (RuntimeException e) {
            return amount;
        }
    }

    /**
     * 以分计的金额，以万元写出：12500000 为 "12.5"
     */
    public static String formatTenThousand(double fen) {
        // Six places: two to go from fen to yuan and four more for ten thousand, so 12500000 fen
        // is 125000 yuan, or 12.5.
        return formatNumber(BigDecimal.valueOf(fen).movePointLeft(6));
    }

    /**
     * 数值区间，如 "20-50"
     */
    public static String formatRange(double min, double max) {
        return formatNumber(min) + "-" + formatNumber(max);
    }

    /**
     * 距离，参数以公里计：2.5 为 "2.5km"
     */
    public static String formatDistance(double km) {
        return formatNumber(km) + "km";
    }

    /**
     * 转铺面积对应的求租最小面积：面积的八成，向下取整
     */
    public static int getMinArea(int area) {
        // Computed in double: 101 gives 80.8, floored to 80.
        return (int) Math.floor(area * 0.8);
    }

    /**
     * 转铺面积对应的求租最大面积：面积的一点二倍，向上取整
     */
    public static int getMaxArea(int area) {
        // 101 gives 121.2, rounded up to 122.
        return (int) Math.ceil(area * 1.2);
    }

    /**
     * 编号类的数字串每 4 位空一格，如 "1234 5678 90"
     */
    public static String format(String code) {
        if (code == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            // A space goes before every index that is a multiple of 4, never before the first
            // character, so 10 characters split as 4, 4 and 2.
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(code.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 在输入框的 afterTextChanged 里限制小数输入：最多两位小数，以 "." 开头时补 "0"，超过 limit 时改为 limit
     */
    public static void limitDecimal(Editable s, BigDecimal limit) {
        String text = s.toString();
        int dot = text.indexOf('.');
        // A leading dot gets a 0 in front and the method returns; editing the Editable fires
        // afterTextChanged again, and that pass runs the other checks.
        if (dot == 0) {
            s.insert(0, "0");
            return;
        }
        // More than two digits after the dot: everything after the second is cut, so "3.456"
        // becomes "3.45".
        if (dot > 0 && text.length() - dot - 1 > 2) {
            s.delete(dot + 3, s.length());
            return;
        }
        try {
            // Empty text skips the comparison; above the limit, the whole text becomes the
            // formatted limit, so with limit 100, "150" becomes "100".
            if (text.length() > 0 && new BigDecimal(text).compareTo(limit) > 0) {
                s.replace(0, s.length(), formatNumber(limit));
            }
        } catch (NumberFormatException ignored) {
            // 不是数字的输入留给输入框自己的校验
        }
    }

    /* ---------------- 文字 ---------------- */

    /**
     * 把非空的几段用 "-" 连起来，如 "朝阳区-三里屯"；与前一段相同的一段只写一次（无商圈的区域交回区域自身）
     */
    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        String last = null;
        for (String part : parts) {
            // Only consecutive repeats are dropped: ("A", "A", "B") gives "A-B", but ("A", "B",
            // "A") gives "A-B-A"; empty parts don't reset last.
            if (!TextUtils.isEmpty(part) && !part.equals(last)) {
                last = part;
                if (sb.length() > 0) {
                    sb.append('-');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * 两项联系方式（如姓名与手机、手机与其他联系方式）中非空的用空格连起来
     */
    public static String formatContact(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return TextUtils.isEmpty(second) ? "" : second;
        }
        return TextUtils.isEmpty(second) ? first : first + " " + second;
    }

    /**
     * 11 位手机号按 3-4-4 分开，如 "138 0013 8000"；其他原样返回
     */
    public static String formatMobile(String mobile) {
        // Only the length is checked, so null and any other length come back unchanged.
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7);
    }

    /**
     * 推荐来源：0 平台推荐，1 业务员推荐，2 自己联系，3 "某某推荐"；其他为空串
     */
    public static String formatMiddleman(int middlemanType, String name) {
        switch (middlemanType) {
            case 0:
                return "平台推荐";
            case 1:
                return "业务员推荐";
            case 2:
                return "自己联系";
            case 3:
                return name + "推荐";
            default:
                return "";
        }
    }

    /**
     * 是否为手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNumber(String text) {
        // matches needs the whole text to fit, so spaces or a country prefix fail.
        return text != null && text.matches("1[0-9]{10}");
    }

    /**
     * 文字长度是否在 min 到 max 之间（含两端）；null 为否
     */
    public static boolean isLengthInRange(String text, int min, int max) {
        // length counts UTF-16 chars, so a character outside the BMP, such as many emoji, counts
        // as two.
        return text != null && text.length() >= min && text.length() <= max;
    }

    private static long dayIndex(long time) {
        // Shifts the UTC time by the zone's offset at that instant, DST included, then
        // floor-divides by a day, so times before the epoch still land on the right day. In a
        // UTC+8 zone, 20 hours after the epoch becomes 28 local hours, which is day 1.
        return Math.floorDiv(time + TimeZone.getDefault().getOffset(time), DAY);
    }
}
