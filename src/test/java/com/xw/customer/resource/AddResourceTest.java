/*
 * Checks that the add action of "我的资源" offers a chooser of resource kinds and that each kind opens
 * its own publish form, judged by the type of the fragment on top.
 */
package com.xw.customer.resource;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.view.publish.PublishRecruitmentFragment;
import com.xw.customer.view.publish.PublishTransferFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * Choosing what kind of resource to add, from "我的资源".
 */
public class AddResourceTest extends ResourceTestCase {

    /** The add button of "我的资源" offers the kinds; each opens its form. */
    @Test
    public void choosesTheKindOfResource() {
        started();
        ResourceController.getInstance().open(fragment());
        host.settle();
        // The chooser is reached through the title bar's ID_ADD action.
        tapTitleAction(TitleBarAction.ID_ADD);
        host.tap("rl_resource_recruitment");
        assertTrue(fragment() instanceof PublishRecruitmentFragment);

        // Going back leaves the recruitment form. button2 has to be tapped before
        // rl_resource_transfer can be reached, and the second kind is then checked in the same
        // way.
        host.back();
        host.tap("button2");
        host.tap("rl_resource_transfer");
        assertTrue(fragment() instanceof PublishTransferFragment);
    }
}
