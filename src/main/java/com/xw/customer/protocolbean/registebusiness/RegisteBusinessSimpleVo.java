/*
 * Response carrying only a registered business id. fillDataWithBean returns true without copying
 * anything from its argument.
 */
package com.xw.customer.protocolbean.registebusiness;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class RegisteBusinessSimpleVo implements IProtocolBean,ResponseData {

    public int registeBusinessId;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return true;
    }
}
