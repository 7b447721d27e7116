/*
 * Mirrors the application module's R for the resources shared widgets use: each nested class
 * matches an R nested class, and each field takes its value from the R field of the same name, so
 * AppResources.layout.x and R.layout.x are the same id. Code that imports this class instead of R
 * writes the same expressions. Adding a resource for shared code means adding a line under the
 * matching class; removing or renaming the resource in R breaks compilation at that line.
 */
package com.xw.common;

import com.xw.customer.R;

/**
 * 公共控件用到的资源id：与应用的R里同名的资源相同，公共代码经由这里引用资源。
 */
public final class AppResources {

    /**
     * No instances: the outer class only groups the nested classes, and every member is a static
     * constant.
     */
    private AppResources() {
    }

    /**
     * Colour resource ids. Each int names a resource, not a colour: resolve it with
     * getResources().getColor or ContextCompat.getColor first, because calls such as
     * setTextColor(int) expect the resolved value and would read the id's bits as a colour.
     */
    public static final class color {
        public static final int color_888888 = R.color.color_888888;
        public static final int color_d9d9d9 = R.color.color_d9d9d9;
        public static final int color_dcdcdc = R.color.color_dcdcdc;
        public static final int color_fbfbfb = R.color.color_fbfbfb;
        public static final int xw_color_gray = R.color.xw_color_gray;
        public static final int xw_color_gray5 = R.color.xw_color_gray5;
        public static final int xw_color_red = R.color.xw_color_red;
        public static final int xw_white = R.color.xw_white;
    }

    /**
     * Dimension resource ids; getDimensionPixelSize or getDimensionPixelOffset turns them into
     * pixels for the current display density, so one id gives different pixel counts on different
     * screens.
     */
    public static final class dimen {
        public static final int xw_gap_large = R.dimen.xw_gap_large;
        public static final int xwshare_row_padding = R.dimen.xwshare_row_padding;
    }

    /**
     * Drawable resource ids for setImageResource, setBackgroundResource or getDrawable; the int is
     * only the id, and a drawable exists only once one of those calls resolves it.
     */
    public static final class drawable {
        public static final int wheel_bg_light = R.drawable.wheel_bg_light;
        public static final int wheel_val_light = R.drawable.wheel_val_light;
        public static final int xw_bg_line = R.drawable.xw_bg_line;
        public static final int xw_ic_edit_clear = R.drawable.xw_ic_edit_clear;
        public static final int xw_ic_error_pager_default = R.drawable.xw_ic_error_pager_default;
        public static final int xw_ic_phone_green = R.drawable.xw_ic_phone_green;
        public static final int xw_ic_video_start_large = R.drawable.xw_ic_video_start_large;
        public static final int xw_sl_item_dark_click = R.drawable.xw_sl_item_dark_click;
        public static final int xw_video_background = R.drawable.xw_video_background;
        public static final int xwc_ic_icon = R.drawable.xwc_ic_icon;
        public static final int xwc_ic_phone = R.drawable.xwc_ic_phone;
    }

    /**
     * View ids declared in layout files. An id is only a number shared by every layout that
     * declares it: findViewById returns the first matching view in the tree it searches, or null
     * when that tree has none, so lookups should start from the view inflated from the layout that
     * holds it.
     */
    public static final class id {
        public static final int content = R.id.content;
        public static final int gallery = R.id.gallery;
        public static final int line = R.id.line;
        public static final int mIV = R.id.mIV;
        public static final int mIVGoto = R.id.mIVGoto;
        public static final int mIVPlus = R.id.mIVPlus;
        public static final int mIVSubtract = R.id.mIVSubtract;
        public static final int mIV_add = R.id.mIV_add;
        public static final int mTVNum = R.id.mTVNum;
        public static final int netIV = R.id.netIV;
        public static final int pbar = R.id.pbar;
        public static final int pv_deitail_picture = R.id.pv_deitail_picture;
        public static final int vf = R.id.vf;
        public static final int vf_phone_view = R.id.vf_phone_view;
        public static final int xw_bn_guid = R.id.xw_bn_guid;
        public static final int xw_city_letter = R.id.xw_city_letter;
        public static final int xw_city_name = R.id.xw_city_name;
        public static final int xw_fl_guid = R.id.xw_fl_guid;
        public static final int xw_icon = R.id.xw_icon;
        public static final int xw_input = R.id.xw_input;
        public static final int xw_label = R.id.xw_label;
        public static final int xw_ll_guid = R.id.xw_ll_guid;
        public static final int xw_mIVChecked = R.id.xw_mIVChecked;
        public static final int xw_mTVCount = R.id.xw_mTVCount;
        public static final int xw_mTVName = R.id.xw_mTVName;
        public static final int xw_mWVLeft = R.id.xw_mWVLeft;
        public static final int xw_mWVRight = R.id.xw_mWVRight;
        public static final int xw_point_guid = R.id.xw_point_guid;
        public static final int xw_vp_guid = R.id.xw_vp_guid;
        public static final int xwc_lle_content = R.id.xwc_lle_content;
        public static final int xwc_lle_label = R.id.xwc_lle_label;
        public static final int xwc_lle_line = R.id.xwc_lle_line;
        public static final int xwc_lle_unit = R.id.xwc_lle_unit;
        public static final int xwshare_btn_copylink = R.id.xwshare_btn_copylink;
        public static final int xwshare_btn_panel = R.id.xwshare_btn_panel;
        public static final int xwshare_btn_qq = R.id.xwshare_btn_qq;
        public static final int xwshare_btn_qzone = R.id.xwshare_btn_qzone;
        public static final int xwshare_btn_sina_weibo = R.id.xwshare_btn_sina_weibo;
        public static final int xwshare_btn_sms = R.id.xwshare_btn_sms;
        public static final int xwshare_btn_tencent_weibo = R.id.xwshare_btn_tencent_weibo;
        public static final int xwshare_btn_wechat = R.id.xwshare_btn_wechat;
        public static final int xwshare_btn_wechat_moments = R.id.xwshare_btn_wechat_moments;
        public static final int xwshare_container = R.id.xwshare_container;
        public static final int xwshare_panel = R.id.xwshare_panel;
        public static final int xwshare_shareplatform = R.id.xwshare_shareplatform;
        public static final int xwshare_tv = R.id.xwshare_tv;
        public static final int xwshare_tv_mark = R.id.xwshare_tv_mark;
        public static final int xwshare_tv_rule = R.id.xwshare_tv_rule;
        public static final int xwshare_tv_title = R.id.xwshare_tv_title;
    }

    /**
     * Layout resource ids for LayoutInflater.inflate or setContentView; the ids in the id class
     * are found in the inflated tree only where the chosen layout declares them.
     */
    public static final class layout {
        public static final int full_screen_slide_local_item = R.layout.full_screen_slide_local_item;
        public static final int xw_frag_guidfragment = R.layout.xw_frag_guidfragment;
        public static final int xw_multi_select_two_line_left_item = R.layout.xw_multi_select_two_line_left_item;
        public static final int xw_multi_select_two_line_left_item_red = R.layout.xw_multi_select_two_line_left_item_red;
        public static final int xw_multi_select_two_line_right_item = R.layout.xw_multi_select_two_line_right_item;
        public static final int xw_multi_select_two_line_right_item_red = R.layout.xw_multi_select_two_line_right_item_red;
        public static final int xw_number_picker = R.layout.xw_number_picker;
        public static final int xw_photo_upload_view_layout = R.layout.xw_photo_upload_view_layout;
        public static final int xw_ptr_layout_empty = R.layout.xw_ptr_layout_empty;
        public static final int xw_ptr_layout_error = R.layout.xw_ptr_layout_error;
        public static final int xw_ptr_layout_loadingcover = R.layout.xw_ptr_layout_loadingcover;
        public static final int xw_upload_image_gallery = R.layout.xw_upload_image_gallery;
        public static final int xw_view_contact_mobile = R.layout.xw_view_contact_mobile;
        public static final int xw_view_two_line_picker = R.layout.xw_view_two_line_picker;
        public static final int xwc_view_left_label_edittext = R.layout.xwc_view_left_label_edittext;
        public static final int xwshare_act_share = R.layout.xwshare_act_share;
        public static final int xwshare_frag_share = R.layout.xwshare_frag_share;
        public static final int xwshare_frag_share_fit = R.layout.xwshare_frag_share_fit;
        public static final int xwshare_view_button = R.layout.xwshare_view_button;
    }

    /**
     * String resource ids, resolved in the current locale with getString; ToastManager.show(int)
     * takes one directly. A string with format arguments needs getString(id, args), since plain
     * getString(id) returns the pattern unfilled.
     */
    public static final class string {
        public static final int xw_btn_dial = R.string.xw_btn_dial;
        public static final int xw_cancel = R.string.xw_cancel;
        public static final int xw_cart_max = R.string.xw_cart_max;
        public static final int xw_contact_name = R.string.xw_contact_name;
        public static final int xw_contact_name_hint = R.string.xw_contact_name_hint;
        public static final int xw_ptr_pull_down_refresh = R.string.xw_ptr_pull_down_refresh;
        public static final int xw_ptr_pull_up_more = R.string.xw_ptr_pull_up_more;
        public static final int xw_ptr_pull_up_more_no_network_error = R.string.xw_ptr_pull_up_more_no_network_error;
        public static final int xw_ptr_pull_up_more_other_error = R.string.xw_ptr_pull_up_more_other_error;
        public static final int xw_ptr_pull_up_more_refreshing = R.string.xw_ptr_pull_up_more_refreshing;
        public static final int xw_ptr_pull_up_more_release = R.string.xw_ptr_pull_up_more_release;
        public static final int xw_ptr_update_time = R.string.xw_ptr_update_time;
        public static final int xwshare_copylink_success = R.string.xwshare_copylink_success;
        public static final int xwshare_share_fail = R.string.xwshare_share_fail;
        public static final int xwshare_share_success = R.string.xwshare_share_success;
    }

    /**
     * A style resource id, passed where an API takes a theme or style id, such as a Dialog or
     * AlertDialog.Builder constructor.
     */
    public static final class style {
        public static final int BizcategoryDialogTheme = R.style.BizcategoryDialogTheme;
    }

    /**
     * Attribute sets for custom views. Each int[] lists attribute ids for
     * obtainStyledAttributes(attrs, array), and each Name_attr int is that attribute's index in
     * the returned TypedArray, so an index is valid only with the array of the same prefix. The
     * TypedArray is recycled after reading.
     */
    public static final class styleable {
        /**
         * The field holds R's own array object, not a copy, so both carry the same ids in the same
         * order and the index constants below line up with it.
         */
        public static final int[] CallPhoneButton = R.styleable.CallPhoneButton;
        /**
         * Index into a TypedArray obtained with CallPhoneButton, e.g.
         * getBoolean(CallPhoneButton_isShowDefaultIcon, fallback) reads the attribute or returns
         * fallback when the layout leaves it out.
         */
        public static final int CallPhoneButton_isShowDefaultIcon = R.styleable.CallPhoneButton_isShowDefaultIcon;
        public static final int CallPhoneButton_src = R.styleable.CallPhoneButton_src;
        /**
         * Same pattern for LeftLabelEditText: its attributes are read by the LeftLabelEditText_
         * indexes from a TypedArray obtained with this array.
         */
        public static final int[] LeftLabelEditText = R.styleable.LeftLabelEditText;
        public static final int LeftLabelEditText_content = R.styleable.LeftLabelEditText_content;
        public static final int LeftLabelEditText_hint = R.styleable.LeftLabelEditText_hint;
        public static final int LeftLabelEditText_label = R.styleable.LeftLabelEditText_label;
        public static final int LeftLabelEditText_unit = R.styleable.LeftLabelEditText_unit;
    }
}
