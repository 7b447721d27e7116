/*
 * Two blocks of int constants: request codes 10001 to 10073, passed to startActivityForResult, and
 * result codes, mostly 11001 to 11073, passed to setResult and read in onActivityResult. Because
 * the blocks do not overlap, a request code from this class never equals a result code from it.
 * Each block counts up by one in alphabetical order, so a new constant goes at the end of its
 * block with the next free number, leaving existing values unchanged.
 */
package com.xw.customer.constants;

/**
 * Request codes the screens start each other with and result codes they answer with. All are
 * distinct ints below 0x10000 (a fragment's request code must fit in 16 bits), apart from the two
 * result codes that name a result another class already gives.
 */
public final class RequestCodes {

    /**
     * Private: only the constants are used.
     */
    private RequestCodes() {
    }

    // ---- request codes ----
    public static final int ACCUSE_DETAIL_REQUEST_CODE = 10001;
    public static final int ADD_BUSINESS = 10002;
    public static final int BUSINESS_DETAIL = 10003;
    public static final int BUSINESS_MODIFY = 10004;
    /**
     * CERTIFICATION_REQUEST (10005) and REQUEST_CERTIFICATION (10029) are two codes; whichever one
     * starts the screen is the one onActivityResult receives back.
     */
    public static final int CERTIFICATION_REQUEST = 10005;
    public static final int CHANGE_EMPLOYEE = 10006;
    public static final int DEPARTMENT_MODIFY = 10007;
    public static final int EDIT_EMPLOYEE = 10008;
    public static final int EDIT_RESOURCE = 10009;
    public static final int EMPLOYEE_DETAIL = 10010;
    public static final int EMPLOYEE_ENTRY = 10011;
    public static final int IDENTITY_AUTHENTICATION = 10012;
    public static final int ITEM_DETAIL = 10013;
    public static final int LEAGUE_DETAIL = 10014;
    public static final int LEAGUE_REMARK = 10015;
    public static final int LEAGUE_SEARCH = 10016;
    public static final int LEAGUE_UPDATE_REQUEST = 10017;
    public static final int MODIFY_OPPORTUNITY = 10018;
    public static final int OPPORTUNITY_DETAIL = 10019;
    /**
     * OpportunityDetail (10020) and OPPORTUNITY_DETAIL (10019) are different codes; a screen
     * started with one does not pass a check for the other.
     */
    public static final int OpportunityDetail = 10020;
    public static final int RECOMMEND_RECRUITMENT = 10021;
    public static final int RECOMMEND_REQUEST = 10022;
    /**
     * REFRESH_LIST (10023) and REQUEST_REFRESH_LIST (10049) are distinct, as are REQUEST_DETAIL
     * and the other *_DETAIL codes, so the caller's check must use the constant it started with.
     */
    public static final int REFRESH_LIST = 10023;
    public static final int REFRESH_ORDER = 10024;
    public static final int REFRESH_VIEW = 10025;
    public static final int REQUEST_ADD_ALLOCATION = 10026;
    public static final int REQUEST_APPLY_PAUSE = 10027;
    public static final int REQUEST_BRAND_AUTHENTICATION = 10028;
    public static final int REQUEST_CERTIFICATION = 10029;
    public static final int REQUEST_CLOSE_SERVICE = 10030;
    /**
     * REQUEST_CODE_EDIT, REQUEST_EDIT and REQUEST_EMPLOYEE_EDIT are three separate codes: 10031,
     * 10038 and 10042.
     */
    public static final int REQUEST_CODE_EDIT = 10031;
    public static final int REQUEST_CODE_LEAGUE = 10032;
    public static final int REQUEST_CODE_LEAGUE_REMARK = 10033;
    public static final int REQUEST_CODE_SEARCH = 10034;
    public static final int REQUEST_CODE_SERVICE = 10035;
    public static final int REQUEST_CONFIRM_RECORD = 10036;
    public static final int REQUEST_DETAIL = 10037;
    public static final int REQUEST_EDIT = 10038;
    public static final int REQUEST_EDIT_ALLOCATION = 10039;
    public static final int REQUEST_EDIT_ARTICLE = 10040;
    public static final int REQUEST_EDIT_PROCEDURE = 10041;
    public static final int REQUEST_EMPLOYEE_EDIT = 10042;
    public static final int REQUEST_EXAMPLE_UPDATE = 10043;
    public static final int REQUEST_FILTER = 10044;
    public static final int REQUEST_LEAGUE_DETAIL = 10045;
    public static final int REQUEST_MODIFY = 10046;
    public static final int REQUEST_MODIFY_PROMO_CODE = 10047;
    public static final int REQUEST_RECOMMEND = 10048;
    public static final int REQUEST_REFRESH_LIST = 10049;
    public static final int REQUEST_REMARK = 10050;
    public static final int REQUEST_REONLINE = 10051;
    public static final int REQUEST_SEARCH_DEPARTMENT = 10052;
    public static final int REQUEST_SELECT_EMPLOYEE = 10053;
    public static final int REQUEST_SERVICE_EDIT = 10054;
    public static final int REQUEST_SET_ARTICLE = 10055;
    public static final int REQUEST_SIGNING_NO_ACTION = 10056;
    public static final int REQUEST_SIGNING_UPDATE = 10057;
    public static final int REQUEST_TAKE_DETAIL = 10058;
    public static final int REQUEST_TEAM_ARTICLE = 10059;
    public static final int REQUEST_TEAM_MEMBER = 10060;
    public static final int REQUEST_TEAM_UPDATE = 10061;
    public static final int REQUEST_TRANSFER_DETAIL = 10062;
    public static final int REQUEST_UPDATE_INFO = 10063;
    public static final int RESOURCE_DETAIL = 10064;
    public static final int SELECT_DEPARTMENT = 10065;
    public static final int SELECT_DEPARTMENT_OWNER = 10066;
    public static final int SELECT_PARENT_DEPARTMENT = 10067;
    public static final int SERVICE_SEARCH = 10068;
    /**
     * Though named like a result, SITING_CHANGED is numbered as a request code, 10069.
     */
    public static final int SITING_CHANGED = 10069;
    public static final int SITING_DETAIL = 10070;
    /**
     * TAKE_DETAIL (10071) and REQUEST_TAKE_DETAIL (10058) are different codes.
     */
    public static final int TAKE_DETAIL = 10071;
    public static final int TEAM_LIST = 10072;
    /**
     * Last request code; the next one added would be 10074.
     */
    public static final int UPGRADE = 10073;

    // ---- result codes ----
    /** The employee screen answers a change with Activity.RESULT_OK. */
    public static final int EMPLOYEE_CHANGED = -1;
    /** The business detail screens answer a change with ExtraKeys.RESULT_BUSINESS_CHANGED. */
    public static final int RESULT_BUSINESS_CHANGED = com.xw.common.constant.ExtraKeys.RESULT_BUSINESS_CHANGED;
    /**
     * Result codes begin at 11001. Activity.RESULT_CANCELED is 0 and RESULT_OK is -1, so none of
     * these numbers can be read as a plain cancel or OK.
     */
    public static final int ADD_REMARK_SUCCESS = 11001;
    public static final int ALLOCATION_AUDIT = 11002;
    public static final int AUDIT_SUCCESS = 11003;
    /**
     * CERTIFICATION_IDENTITY_RESULT and CERTIFICATION_RESULT are separate answers, 11004 and
     * 11005.
     */
    public static final int CERTIFICATION_IDENTITY_RESULT = 11004;
    public static final int CERTIFICATION_RESULT = 11005;
    public static final int CHANGE_EMPLOYEE_RESULT = 11006;
    public static final int CONFIRM_HISTORY_CHANGED = 11007;
    /**
     * FINISH_CODE_1 and FINISH_CODE_2 are two separate codes, 11008 and 11009.
     */
    public static final int FINISH_CODE_1 = 11008;
    public static final int FINISH_CODE_2 = 11009;
    public static final int LEAGUE_CHANGED = 11010;
    public static final int LEAGUE_UPDATE_RESULT = 11011;
    public static final int MY_PAY_CERTIFICATE_LIST = 11012;
    public static final int PAY_CERTIFICATE_LIST = 11013;
    public static final int QUOTE_REMARK_ADDED = 11014;
    public static final int QUOTE_SUCCESS = 11015;
    public static final int RATING_ADD_SUCCESS = 11016;
    /**
     * RECOMMEND_BACK and RECOMMEND_RESULT differ (11017 and 11018); a caller must test the one the
     * answering screen sets.
     */
    public static final int RECOMMEND_BACK = 11017;
    public static final int RECOMMEND_RESULT = 11018;
    public static final int REFUND_AUDIT = 11019;
    public static final int REQUIREMENT_UPDATED = 11020;
    public static final int RESOURCE_FILTER_RESULT = 11021;
    public static final int RESULT_ACHIEVEMENT_ADDED = 11022;
    public static final int RESULT_ALLOCTION_ADDED = 11023;
    public static final int RESULT_APPLY_HANDLED = 11024;
    public static final int RESULT_BRAND_PUBLISHED = 11025;
    public static final int RESULT_CHECKED = 11026;
    public static final int RESULT_CODE_LEAGUE = 11027;
    public static final int RESULT_CODE_REMARK_SAVED = 11028;
    public static final int RESULT_CODE_SERVICE = 11029;
    public static final int RESULT_CODE_UPDATED = 11030;
    public static final int RESULT_COMPANY_CERTIFICATION = 11031;
    public static final int RESULT_CONFIRM_RECORD = 11032;
    public static final int RESULT_CONTRACT_AUDIT = 11033;
    public static final int RESULT_EDIT_PROCESS = 11034;
    public static final int RESULT_EMPLOYEE_SELECTED = 11035;
    public static final int RESULT_EXAMPLE_ARTICLE = 11036;
    public static final int RESULT_EXAMPLE_FILTER = 11037;
    public static final int RESULT_EXAMPLE_UPDATE = 11038;
    /**
     * LEAGUE_CHANGED (11010) and RESULT_LEAGUE_CHANGED (11039) are separate codes; a caller that
     * tests only one misses the other.
     */
    public static final int RESULT_LEAGUE_CHANGED = 11039;
    public static final int RESULT_LEAGUE_DELETED = 11040;
    public static final int RESULT_LEAGUE_SEARCH = 11041;
    public static final int RESULT_MEMBER_DELETED = 11042;
    public static final int RESULT_MODIFIED = 11043;
    public static final int RESULT_MODIFY_PROMO_CODE = 11044;
    public static final int RESULT_PUBLISH_LEAGUE = 11045;
    /**
     * QUOTE_SUCCESS (11015) and RESULT_QUOTE_SUCCESS (11046) are separate codes, so a quote
     * screen's caller must compare with the one that screen returns.
     */
    public static final int RESULT_QUOTE_SUCCESS = 11046;
    public static final int RESULT_RECORD_CREATED = 11047;
    public static final int RESULT_REFRESH = 11048;
    public static final int RESULT_REFUND_ADDED = 11049;
    public static final int RESULT_REMARK_CASE_SUCCESS = 11050;
    /**
     * Not a new number: it equals ADD_REMARK_SUCCESS, 11001. A caller receiving 11001 cannot tell
     * which name the answering screen used, and 11051 is left unused in the sequence.
     */
    public static final int RESULT_REMARK_CHANGED = ADD_REMARK_SUCCESS;
    public static final int RESULT_REMARK_SUCCESS = 11052;
    /**
     * REQUIREMENT_UPDATED (11020) and RESULT_REQUIREMENT_UPDATED (11053) are two codes, not
     * aliases.
     */
    public static final int RESULT_REQUIREMENT_UPDATED = 11053;
    public static final int RESULT_SERVICE_EDITED = 11054;
    public static final int RESULT_SERVICE_PAUSED = 11055;
    public static final int RESULT_SERVICE_REOPENED = 11056;
    public static final int RESULT_SERVICE_TAKEN = 11057;
    public static final int RESULT_SIGNING_NO_ACTION = 11058;
    /**
     * RESULT_SIGNING_NO_ACTION and RESULT_SIGNING_UPDATE (11058 and 11059) share a name stem with
     * the request codes REQUEST_SIGNING_NO_ACTION and REQUEST_SIGNING_UPDATE (10056 and 10057) but
     * have different values.
     */
    public static final int RESULT_SIGNING_UPDATE = 11059;
    public static final int RESULT_TEAM_ARTICLE = 11060;
    public static final int RESULT_TEAM_CHANGED = 11061;
    public static final int RESULT_TEAM_MEMBER_CHANGED = 11062;
    public static final int RESULT_TEAM_UPDATE = 11063;
    /**
     * Equal to RESULT_MODIFIED, 11043, so a check for either name accepts both; 11064 is skipped.
     */
    public static final int RESULT_UPDATED = RESULT_MODIFIED;
    public static final int RESUME_UPDATED = 11065;
    public static final int SERVICE_CLOSED = 11066;
    public static final int SERVICE_DELAY_APPLIED = 11067;
    /**
     * SERVICE_HALL_FILTER, SITING_FILTER_RESULT and TRANSFER_FILTER_RESULT are three separate
     * filter results (11068, 11071 and 11073), as is RESOURCE_FILTER_RESULT (11021).
     */
    public static final int SERVICE_HALL_FILTER = 11068;
    public static final int SERVICE_TAKE = 11069;
    public static final int SIGN_SUCCESS = 11070;
    public static final int SITING_FILTER_RESULT = 11071;
    public static final int SUPPLY_ACHIEVEMENT_AUDIT_DETAIL = 11072;
    /**
     * Last result code; the next free one is 11074.
     */
    public static final int TRANSFER_FILTER_RESULT = 11073;
}
