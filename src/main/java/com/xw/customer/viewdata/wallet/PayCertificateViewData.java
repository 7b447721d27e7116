/*
 * Holds one payment certificate and turns it into display text: the fen amount becomes a yuan
 * string, the pay time becomes a date, and the photos come back as an array that is never null.
 */
package com.xw.customer.viewdata.wallet;

import android.content.Context;

import com.xw.common.bean.PhotoInfo;
import com.xw.common.util.DateUtils;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * An uploaded payment certificate: who paid how much (fen) for what, on which day, in which city,
 * with its photos.
 */
public class PayCertificateViewData implements IProtocolBean, ResponseData {

    public int id;
    public int creator;
    public String payerName;
    public String payContent;
    public int cityId;
    /**
     * Starts at zero, so an unfilled instance formats as a zero amount.
     */
    public BigDecimal amount = BigDecimal.ZERO;
    public long payTime;
    public PhotoInfo[] photos = new PhotoInfo[0];

    public int getId() {
        return id;
    }

    /** @return the amount in yuan, e.g. "¥1234.5" */
    public String getAmount() {
        // Dividing by 100 always gives a finite decimal, so no rounding mode is needed; 12345 fen
        // becomes 123.45 before formatAmount runs.
        return "¥" + DateUtils.formatAmount(amount.divide(new BigDecimal(100)));
    }

    public String getPayContent() {
        return payContent;
    }

    public String getPayerName() {
        return payerName;
    }

    public String getPayTime(Context context) {
        return DateUtils.formatDate(context, payTime);
    }

    /** @return the photos (never null) */
    public PhotoInfo[] getPhotos() {
        return photos != null ? photos : new PhotoInfo[0];
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
