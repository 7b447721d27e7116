/*
 * Carries one page of supplementary achievements and their total. It is both the parsed answer and
 * the view data, so filling copies from another instance of this same class.
 */
package com.xw.customer.viewdata.achievement;

import com.xw.customer.protocolbean.achievement.SupplyAchievementItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The supplementary achievements recorded for an opportunity (a page of the list answer).
 */
public class AchievementListData implements IProtocolBean, ResponseData {

    /** How many records the opportunity has. */
    public int total;

    /**
     * The answer's "list" key is bound to this field.
     */
    @JsonProperty("list")
    public List<SupplyAchievementItemBean> achievements = new ArrayList<SupplyAchievementItemBean>();

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof AchievementListData) {
            total = ((AchievementListData) bean).total;
            // The list is shared by reference, not copied, so both instances see any later changes
            // to it.
            achievements = ((AchievementListData) bean).achievements;
            return true;
        }
        return false;
    }
}
