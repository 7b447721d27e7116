/*
 * Runs two plain data classes under Robolectric, which supplies the Context used for resource
 * strings. PreferenceAllListResult keeps one preference list per plugin id, with later entries
 * replacing earlier ones. ServiceContentBean formats its area, district, rent and fixed cost
 * differently by plugin type value or by its cost type.
 */
package com.xw.customer.protocolbean;

import android.content.Context;

import com.xw.common.constant.PluginType;
import com.xw.customer.protocolbean.myservice.ServiceContentBean;
import com.xw.customer.protocolbean.preference.PreferenceAllListResult;
import com.xw.customer.protocolbean.preference.PreferenceListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The first commit's own rules that choose by plugin type: a user's preferences grouped per plugin,
 * and a service's content shown per plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginRulesTest {

    /**
     * Builds a result with only its plugin id set, the key the grouping reads.
     */
    private static PreferenceListResult result(String pluginId) {
        PreferenceListResult result = new PreferenceListResult();
        result.pluginId = pluginId;
        return result;
    }

    @Test
    public void preferencesAreGroupedByPluginAndALaterOneReplacesTheEarlier() {
        // 7 is the resource id, read back from the clone at the end.
        PreferenceAllListResult all = new PreferenceAllListResult(7);
        PreferenceListResult transfer = result("xw:transfer");
        PreferenceListResult siting = result("xw:siting");
        PreferenceListResult transferAgain = result("xw:transfer");
        all.putPreferenceListResult(transfer);
        all.putPreferenceListResult(siting);
        // An unknown plugin id and a null are put too; neither throws, and neither shows up under
        // the plugins checked below.
        all.putPreferenceListResult(result("xw:nothing"));
        all.putPreferenceListResult(null);
        all.putPreferenceListResult(transferAgain);

        // assertSame proves the later xw:transfer result replaced the earlier one as the same
        // instance.
        assertSame(transferAgain, all.getPreferenceListResult(PluginType.TransferShop));
        assertSame(siting, all.getPreferenceListResult(PluginType.FindShop));
        // Nothing was put for Recruitment, so it gives null.
        assertNull(all.getPreferenceListResult(PluginType.Recruitment));

        // The clone is taken before clearAll; afterwards the copy still returns the same siting
        // instance, so clearing the original leaves the copy's entries in place.
        PreferenceAllListResult copy = all.clone();
        all.clearAll();
        assertNull(all.getPreferenceListResult(PluginType.FindShop));
        assertSame(siting, copy.getPreferenceListResult(PluginType.FindShop));
        // The resource id is carried over to the clone.
        assertEquals(7, copy.getResourceId());
    }

    @Test
    public void serviceContentIsShownAsItsPluginTypeReadsIt() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceContentBean content = new ServiceContentBean();
        content.area = 80;
        content.minArea = 50;
        content.maxArea = 120;
        content.districtIds = new int[] {110105, 110108};
        content.districtId = 110105;

        // Transfer shows the single area 80, find-shop the range 50~120; recruitment has no area
        // form and gets null.
        assertEquals("80㎡", content.getArea(context, PluginType.TransferShop.getValue()));
        assertEquals("50~120㎡", content.getArea(context, PluginType.FindShop.getValue()));
        assertNull(content.getArea(context, PluginType.Recruitment.getValue()));

        // Transfer names the one districtId with its city; find-shop names the districtIds 110105
        // and 110108 as 朝阳区、海淀区 and adds 等.
        assertEquals("北京市朝阳区", content.getDistrict(context, PluginType.TransferShop.getValue()));
        assertEquals("朝阳区、海淀区等", content.getDistrict(context, PluginType.FindShop.getValue()));
        assertNull(content.getDistrict(context, PluginType.Reservation.getValue()));

        // With no rent set, the rent reads 面议.
        assertEquals("面议", content.getRent(context));
        content.minRent = 150000;
        content.maxRent = 300000;
        // Rents are in hundredths: 150000 and 300000 show as 1500~3000, with any non-digit text
        // stripped before the compare.
        assertEquals("1500~3000", content.getRent(context).replaceAll("[^0-9~]", ""));

        content.type = 1;
        // Type 1 with no cost reads 面议.
        assertEquals("面议", content.getFixCost(context));
        content.cost = 2500000;
        // 2500000 hundredths is 25000 yuan, shown as 2.5万元.
        assertEquals("2.5万元", content.getFixCost(context));
        content.type = 2;
        // Type 2 gives an empty string even with a cost set.
        assertEquals("", content.getFixCost(context));
    }
}
