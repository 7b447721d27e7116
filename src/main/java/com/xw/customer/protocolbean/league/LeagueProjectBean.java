/*
 * Collects the projects available for league work: getProject filters allProject against the
 * restrictProject ids, while fillDataWithBean fills projects from a BaseListBean response.
 */
package com.xw.customer.protocolbean.league;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.brand.BrandItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.protocolbean.IntegerBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LeagueProjectBean implements IProtocolBean,ResponseData {

	public List<IntegerBean> restrictProject;
	public List<BrandItemBean> allProject;
	public List<BrandItemBean> projects = new ArrayList<>();
	public List<BrandItemBean> getProject(){
		List<BrandItemBean> brands = new ArrayList<>();
		Set<Integer> idlist = new HashSet<Integer>();
		if (restrictProject!=null&&!restrictProject.isEmpty()) {
			for (IntegerBean id : restrictProject) {
				idlist.add(id.intValue());
			}
		}
		if (allProject!=null&&!allProject.isEmpty()) {
			for (BrandItemBean brand : allProject) {
				// Set.add returns false for restricted ids and repeats, so e.g. restrict [2] with
				// all ids [1,2,3,1] yields projects 1 and 3.
				if (idlist.add(brand.id)) {
					brands.add(brand);
				}
			}
		}
		return brands;
	}
	
	
	
	@Override
	public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
		// Any other bean type returns false; a null objects list keeps the previous projects yet
		// still returns true.
		if (iProtocolBean instanceof BaseListBean) {
			BaseListBean baseListBean = (BaseListBean)iProtocolBean;
			if (baseListBean.objects!=null) {
				projects.clear();
				projects.addAll(baseListBean.objects);
			}
			return true;
		}
		return false;
	}
	
}
