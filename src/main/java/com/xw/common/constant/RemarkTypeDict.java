/*
 * Turns remark type codes into hard-coded literal names with a switch instead of string resources,
 * so the names do not follow the device language.
 */
package com.xw.common.constant;

/**
 * Kinds of follow-up remarks: 1 phone call, 2 interview, 3 invitation, 4 other.
 */
public class RemarkTypeDict {

    /**
     * @return the name of a remark type, "" for an unknown type
     */
    public static String getName(int type) {
        switch (type) {
            case 1:
                return "电话";
            case 2:
                return "面谈";
            case 3:
                return "邀约";
            case 4:
                return "其他";
            default:
                return "";
        }
    }
}
