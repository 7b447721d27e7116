/*
 * Builds the main screen's data from protocol beans passed one at a time to fillDataWithBean. A
 * TopInfoBean supplies the user's own rank and the top ranks. BaseListBean results fill two lists
 * in the order they arrive. Any other bean returns false.
 */
package com.xw.customer.viewdata.main;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.example.ExampleItemBean2;
import com.xw.customer.protocolbean.top.TopInfoBean;
import com.xw.customer.protocolbean.wallet.RankInfo;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

public class MainInfoViewData implements IProtocolBean, ResponseData {
	public RankInfo myRank;
	public List<RankInfo> topRanks;
	public List<ExampleItemBean2> mTransfer;
	public List<ExampleItemBean2> mFindShop;
	
	@Override
	public boolean fillDataWithBean(IProtocolBean obj) {
		if (obj instanceof TopInfoBean) {
			myRank = ((TopInfoBean)obj).myRank;
			topRanks = ((TopInfoBean)obj).topRanks;
			return true;
		} else if (obj instanceof BaseListBean) {
			// The first list received is the transfer list, the second one the find-shop list
			if (mTransfer == null) {
				// If the first list bean carries a null objects list, mTransfer stays null, so the
				// next list also lands here instead of in mFindShop.
				mTransfer = ((BaseListBean)obj).objects;
			} else {
				mFindShop = ((BaseListBean)obj).objects;
			}
			return true;
		}
		return false;
	}
}
