/*
 * Holds an offline payment record as public fields and turns them into what the payment screens
 * read: the amount in yuan as a BigDecimal, and the two photo lists as upload items. Both photo
 * getters go through one helper, so voucher photos and contract photos are converted the same way.
 * fillDataWithBean always returns false, so the fields are never copied from another bean here.
 */
package com.xw.customer.viewdata.contract;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline payment recorded for a service: when and how it was paid, its amount (cents), its
 * voucher photos, whether a contract goes with it (and the contract's photos), and its remark.
 */
public class ContractViewData implements IProtocolBean, ResponseData {

    /** A kept photo: its file id and address. */
    public static class Image {
        public String fileId;
        public String url;
    }

    public int id;
    public long payTime;
    public int payMode;
    public long amount;
    public boolean hasContract;
    public String remark;
    public List<Image> payImages;
    public List<Image> contractImages;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }

    /** @return the amount in yuan */
    public BigDecimal getAmount() {
        // Dividing by 100 is always exact, so nothing is rounded, and the scale follows the value:
        // 1250 cents gives 12.5 and 1200 gives 12.
        return new BigDecimal(amount).divide(new BigDecimal(100));
    }

    public List<ImgUploadItemImpl> getPayImages() {
        return items(payImages);
    }

    public List<ImgUploadItemImpl> getContractImages() {
        return items(contractImages);
    }

    /**
     * A null list gives an empty list, never null. Each call builds fresh items, so changes to
     * them don't reach payImages or contractImages.
     */
    private static List<ImgUploadItemImpl> items(List<Image> images) {
        List<ImgUploadItemImpl> items = new ArrayList<ImgUploadItemImpl>();
        if (images != null) {
            for (Image image : images) {
                // Each item gets a null constructor argument and only its file id and url.
                ImgUploadItemImpl item = new ImgUploadItemImpl(null);
                item.setFileId(image.fileId);
                item.setUrl(image.url);
                items.add(item);
            }
        }
        return items;
    }
}
