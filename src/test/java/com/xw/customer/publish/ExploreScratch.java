package com.xw.customer.publish;

import com.xw.customer.view.publish.PublishTransferFragment;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

public class ExploreScratch extends PublishTestCase {
    @Test
    public void explore() throws Exception {
        stepOne(NEW_MOBILE, "xwc_rb_transfer_shop");
        fill("xwc_llet_contact", "杨先生");
        android.app.Activity form = host.top();
        host.tap("xwc_tv_contact_info_edit_more");
        System.out.println("FORRESULT " + shadowOf(form).getNextStartedActivityForResult());
        fill("xwc_llet_qq", "123456");
        android.app.Activity editor = host.top();
        tapTitle(false);
        System.out.println("RESULT " + shadowOf(editor).getResultCode() + " " + shadowOf(editor).getResultIntent() + " finishing=" + editor.isFinishing());
        java.lang.reflect.Field fb = PublishTransferFragment.class.getDeclaredField("contactBean");
        fb.setAccessible(true);
        Object b = fb.get(fragment());
        java.lang.reflect.Method m = b.getClass().getMethod("getQqNumber");
        System.out.println("QQ " + m.invoke(b) + " top=" + fragment());
    }
}
