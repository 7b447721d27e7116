// Part of the stand-in for the outside Baidu location and search SDK: where this stand-in
// "device" is. Not in the real SDK; LocationClient, GeoCoder and PoiSearch read it.
package com.baidu.location;

/**
 * The location the stand-in reports, from Java system properties: xw.location.lat,
 * xw.location.lng, xw.location.city, xw.location.address (defaults: 31.2304, 121.4737, 上海市,
 * 上海市黄浦区人民大道).
 */
public final class LocationSetting {

    private LocationSetting() {
    }

    public static double latitude() {
        return parse(System.getProperty("xw.location.lat"), 31.2304);
    }

    public static double longitude() {
        return parse(System.getProperty("xw.location.lng"), 121.4737);
    }

    public static String city() {
        return System.getProperty("xw.location.city", "上海市");
    }

    public static String address() {
        return System.getProperty("xw.location.address", "上海市黄浦区人民大道");
    }

    /**
     * The district named in the address: the part after the city up to the first 区 or 县
     * ("黄浦区" for the default), or "" when there is none.
     */
    public static String district() {
        String address = address();
        String city = city();
        String rest = city != null && address.startsWith(city) ? address.substring(city.length()) : address;
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '区' || c == '县') {
                return rest.substring(0, i + 1);
            }
        }
        return "";
    }

    private static double parse(String value, double fallback) {
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
