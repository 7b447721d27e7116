/*
 * String keys shared by a sender that puts values into a Bundle and the screen or controller that
 * reads them back. Every value is "xw.bundle." followed by the constant's name in lower case; for
 * example ParamsKeys is "xw.bundle.paramskeys". Both sides must use the same constant, because
 * several keys name near-identical things and a value stored under one is not found under another.
 */
package com.xw.customer.constants;

/**
 * Keys of the bundles a screen hands to its controller and gets back with the answer, and of
 * saved state. Each key is a distinct string.
 */
public final class BundleKeys {

    /**
     * Private so that the holder of constants is never instantiated.
     */
    private BundleKeys() {
    }

    public static final String ACTION_TYPE = "xw.bundle.action_type";
    public static final String ACTIVITY_TYPE = "xw.bundle.activity_type";
    public static final String ADDTYPE = "xw.bundle.addtype";
    public static final String AREA_ID = "xw.bundle.area_id";
    public static final String BIZ_ID = "xw.bundle.biz_id";
    public static final String BUSINESS_KEY = "xw.bundle.business_key";
    /**
     * BUSINESS_TYPE and KEY_BUSINESS_TYPE are distinct strings, as are TYPE, KEY_TYPE and TYPE_ID.
     */
    public static final String BUSINESS_TYPE = "xw.bundle.business_type";
    public static final String CERTIFICATION = "xw.bundle.certification";
    public static final String CONTACT_ID = "xw.bundle.contact_id";
    public static final String CUSTOMER_ID = "xw.bundle.customer_id";
    public static final String DYNAMIC_TYPE = "xw.bundle.dynamic_type";
    public static final String EDIT_TYPE = "xw.bundle.edit_type";
    /**
     * EXTRA_OPPORTUNITY_ID, KEY_OPPORTUNITY_ID, OPPORTUNITY_ID, OPP_ID and
     * RECOMMEND_OPPORTUNITY_ID are five different keys. An id put with putInt under OPP_ID and
     * read with getInt under OPPORTUNITY_ID yields getInt's default 0, not the id.
     */
    public static final String EXTRA_OPPORTUNITY_ID = "xw.bundle.extra_opportunity_id";
    public static final String EXTRA_REMARK_LIST_TYPE = "xw.bundle.extra_remark_list_type";
    /**
     * ID and KEY_ID are separate keys; neither is a fallback for the other.
     */
    public static final String ID = "xw.bundle.id";
    public static final String INVITE_TYPE = "xw.bundle.invite_type";
    public static final String KEY_BUSINESS_TYPE = "xw.bundle.key_business_type";
    public static final String KEY_CUSTOMER_TYPE = "xw.bundle.key_customer_type";
    public static final String KEY_ID = "xw.bundle.key_id";
    public static final String KEY_IS_MIDDLEMAN = "xw.bundle.key_is_middleman";
    public static final String KEY_LIST_MODE = "xw.bundle.key_list_mode";
    public static final String KEY_MESSAGE_TYPE = "xw.bundle.key_message_type";
    /**
     * KEY_MODE and MODE differ; AchievementController writes its form mode under MODE.
     */
    public static final String KEY_MODE = "xw.bundle.key_mode";
    public static final String KEY_OPPORTUNITY_ID = "xw.bundle.key_opportunity_id";
    public static final String KEY_PAGE = "xw.bundle.key_page";
    public static final String KEY_PARAM = "xw.bundle.key_param";
    public static final String KEY_REQUEST_TAG = "xw.bundle.key_request_tag";
    public static final String KEY_SERVICE_ID = "xw.bundle.key_service_id";
    public static final String KEY_SOURCE_ID = "xw.bundle.key_source_id";
    public static final String KEY_SOURCE_NAME = "xw.bundle.key_source_name";
    /**
     * SOURCE_ID and SOURCE_TYPE below, without the KEY_ prefix, are keys separate from
     * KEY_SOURCE_ID and KEY_SOURCE_TYPE.
     */
    public static final String KEY_SOURCE_TYPE = "xw.bundle.key_source_type";
    public static final String KEY_TYPE = "xw.bundle.key_type";
    public static final String KEY_VIEW_DATA = "xw.bundle.key_view_data";
    public static final String LIST_TYPE = "xw.bundle.list_type";
    public static final String LOBBY_TYPE = "xw.bundle.lobby_type";
    public static final String MODE = "xw.bundle.mode";
    public static final String NICKNAME = "xw.bundle.nickname";
    public static final String OPPORTUNITY_ID = "xw.bundle.opportunity_id";
    public static final String OPP_ID = "xw.bundle.opp_id";
    public static final String ORDER_ID = "xw.bundle.order_id";
    public static final String PAGE_TYPE = "xw.bundle.page_type";
    /**
     * The one constant not in upper case; its value still follows the lower-case rule.
     */
    public static final String ParamsKeys = "xw.bundle.paramskeys";
    public static final String QUOTE_ID = "xw.bundle.quote_id";
    public static final String RECOMMEND_FLAG = "xw.bundle.recommend_flag";
    public static final String RECOMMEND_OPPORTUNITY_ID = "xw.bundle.recommend_opportunity_id";
    public static final String RECOMMEND_TYPE = "xw.bundle.recommend_type";
    public static final String REGISTER_TYPE = "xw.bundle.register_type";
    public static final String REMARK_SOURCE = "xw.bundle.remark_source";
    public static final String REQUEST_PARAM = "xw.bundle.request_param";
    public static final String REQUEST_TYPE = "xw.bundle.request_type";
    public static final String RESOURCE_ID = "xw.bundle.resource_id";
    public static final String RESOURCE_TYPE = "xw.bundle.resource_type";
    public static final String SERVICE_TYPE = "xw.bundle.service_type";
    public static final String SOURCE_ID = "xw.bundle.source_id";
    public static final String SOURCE_TYPE = "xw.bundle.source_type";
    public static final String TAB_INDEX = "xw.bundle.tab_index";
    public static final String TAG_NAME = "xw.bundle.tag_name";
    /**
     * AchievementController stores the opportunity id under this key rather than under one of the
     * opportunity keys.
     */
    public static final String TARGET_ID = "xw.bundle.target_id";
    public static final String TYPE = "xw.bundle.type";
    public static final String TYPE_ID = "xw.bundle.type_id";
    public static final String VALUE = "xw.bundle.value";
}
