/*
 * Lightweight requirement list row with an id, photo, title and slogan. isEmptyBean defaults to
 * false, and fillDataWithBean returns false without reading its argument.
 */
package com.xw.customer.protocolbean.requirement;

import com.xw.common.bean.PhotoInfo;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class RequirementItemBean implements IProtocolBean,ResponseData{
    /**
     * 1）如果ID是："-1"，则是标题对应的item。
     * 2）如果ID是："-2"，则是点击item之后，所需要的添加item。
     * 3）如果ID是："-3"，则是点击item之后，所需要的修改item。
     * 4）如果ID是："-4"，则是点击item之后，所需要的删除对应逻辑。
     */
    public int id;
    public boolean isEmptyBean=false;
    public PhotoInfo photo;
    public String title;
    public String slogan;


    @Override
    public boolean fillDataWithBean(IProtocolBean protocolBean) {
        return false;
    }
}
