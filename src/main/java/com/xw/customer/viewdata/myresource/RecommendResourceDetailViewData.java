/*
 * Holds an opportunity's details copied field by field from an OpportunityInfoBean. It keeps the
 * same fields as the detail view data, but has no recommend count and stores the bean's buyOrFree
 * value as dataOrFree. Only an OpportunityInfoBean is accepted; any other bean returns false and
 * changes nothing.
 */
package com.xw.customer.viewdata.myresource;

import com.xw.common.bean.requirement.RequirementContent;
import com.xw.customer.protocolbean.business.OpportunityInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class RecommendResourceDetailViewData implements IProtocolBean, ResponseData {
	public boolean isMerchantPost;
	public int serviceId;
	public int cityId;
	public int status;
	public int opportunityId;
	public long createTime;
	public String pluginId;
	public String contact;
	public String mobile;
	public String title;
	public String description;
    public String salesNickname;
    public RequirementContent content;
    public byte isNew;
    public byte validity;
    public long lastRecordTime;
    public boolean isIntermediary;
    public int creator;
    public String creatorNickname;
    public int contentLevel;
    /**
     * Filled from the bean's buyOrFree field. It is the only field whose name differs from its
     * source in the copy.
     */
    public int dataOrFree;    
	@Override
	public boolean fillDataWithBean(IProtocolBean obj) {
		// Each field is read by casting obj again. content is assigned by reference and shared
		// with the bean. A later OpportunityInfoBean overwrites every field.
		if(obj instanceof OpportunityInfoBean){
			isMerchantPost =((OpportunityInfoBean) obj).isMerchantPost;
			serviceId =((OpportunityInfoBean) obj).serviceId;
			cityId =((OpportunityInfoBean) obj).cityId;
			status =((OpportunityInfoBean) obj).status;
			opportunityId =((OpportunityInfoBean) obj).opportunityId;
			createTime =((OpportunityInfoBean) obj).createTime;
			pluginId =((OpportunityInfoBean) obj).pluginId;
			contact =((OpportunityInfoBean) obj).contact;
			mobile =((OpportunityInfoBean) obj).mobile;
			title =((OpportunityInfoBean) obj).title;
			description =((OpportunityInfoBean) obj).description;
			salesNickname = ((OpportunityInfoBean) obj).salesNickname;
			content =((OpportunityInfoBean) obj).content;
			isNew =((OpportunityInfoBean) obj).isNew;
			validity =((OpportunityInfoBean) obj).validity;
			lastRecordTime =((OpportunityInfoBean) obj).lastRecordTime;
			isIntermediary =((OpportunityInfoBean) obj).isIntermediary;
			creator =((OpportunityInfoBean) obj).creator;
			creatorNickname =((OpportunityInfoBean) obj).creatorNickname;
			contentLevel =((OpportunityInfoBean) obj).contentLevel;      
			dataOrFree =((OpportunityInfoBean) obj).buyOrFree;			
			return true;
		}
		return false;
	}
}
