/*
 * Holds the quote's service items as an enum of int values paired with string resources, and maps
 * an int from a PriceInfoBean back to its item.
 */
package com.xw.customer.constants;

import android.content.Context;

import com.xw.customer.R;

/**
 * Constants of the price information of a business quote.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * Service items a quote includes (PriceInfoBean.infos).
     */
    public enum Info {
        Match(1, R.string.xwc_const_price_info_match),
        ManualRecommend(2, R.string.xwc_const_price_info_manual_recommend),
        ManualMatch(3, R.string.xwc_const_price_info_manual_match),
        Visit(4, R.string.xwc_const_price_info_visit),
        PayToEnd(5, R.string.xwc_const_price_info_pay_to_end),
        Advertising(6, R.string.xwc_const_price_info_advertising);

        private final int value;
        private final int nameRes;

        Info(int value, int nameRes) {
            this.value = value;
            this.nameRes = nameRes;
        }

        /**
         * Looks the name up on each call, so it follows the context's current language.
         */
        public String getName(Context context) {
            return context.getString(nameRes);
        }
    }

    /**
     * @return the service item with this value, or Match for an unknown value
     */
    public static Info getInfo(int value) {
        for (Info info : Info.values()) {
            if (info.value == value) {
                return info;
            }
        }
        // Any value outside 1 to 6, such as 0 or 7, returns Match, so it cannot be told apart from
        // a real 1.
        return Info.Match;
    }
}
