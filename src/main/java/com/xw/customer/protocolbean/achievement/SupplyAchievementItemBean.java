/*
 * Serializable protocol bean for one achievement record, with the amount held as a BigDecimal and
 * the pay photos as PhotoInfo entries. Two helpers derive display forms from these fields, and
 * fillDataWithBean copies nothing and returns false.
 */
package com.xw.customer.protocolbean.achievement;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.common.bean.PhotoInfo;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SupplyAchievementItemBean implements IProtocolBean, ResponseData, Serializable {

    public int id;
    public int userId;
    public String pluginId;
    public int type;
    public int opportunityId;
    public String title;
    public int status;
    public BigDecimal amount;
    public int creator;
    public long createTime;
    public long payTime;
    public String remark;
    public String nickname;
    public String mobile;
    public List<PhotoInfo> payPhoto;

    /**
     * Divides amount by 100 exactly, so 12345 gives 123.45; division by 100 always ends, so divide
     * cannot throw for a non-exact result, but a null amount throws NullPointerException.
     */
    public BigDecimal getFixAmount() {
        return amount.divide(new BigDecimal(100));
    }

    /**
     * Builds a new list on each call, one upload item per PhotoInfo, with the numeric file id
     * turned into a string; a null payPhoto gives an empty list.
     */
    public List<ImgUploadItemImpl> getListPhotos() {
        List<ImgUploadItemImpl> listP = new ArrayList<ImgUploadItemImpl> ();
        if (payPhoto != null) {
            for (PhotoInfo pm : payPhoto) {
                ImgUploadItemImpl itemimpl = new ImgUploadItemImpl(null);
                itemimpl.setFileId(pm.getFileId() + "");
                itemimpl.setUrl(pm.getUrl());
                listP.add(itemimpl);
            }
        }
        return listP;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        return false;
    }
}
