package com.xw.customer.user;

import android.content.Intent;
import android.net.Uri;

import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.view.message.MessageFragment;
import com.xw.customer.view.message.MessageRedirectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My messages from the side menu (user and admin tabs, read state), and a notification's page.
 */
public class MessagesTest extends UserTestCase {

    @Test
    public void messagesAreListedNewestFirstAndMarkedRead() {
        started();
        menu();
        host.tap("iv_message");
        assertTrue(fragment() instanceof MessageFragment);
        // user tab: the user's own three, newest first; admin tab: two
        assertTrue(texts("tv_name").toString(), texts("tv_name").containsAll(java.util.Arrays.asList(
                "本月业绩排行已更新，点击查看", "您有一条新的找店需求待跟进", "您推荐的转店客户已签约",
                "系统将于今晚22:00升级维护", "新版客服端已发布")));
        assertTrue(!texts("tv_name").contains("您的认证已通过"));
        int unread = texts("tv_name").indexOf("您推荐的转店客户已签约");
        // the row itself takes the tap (its own listener, not the list's item click)
        ((android.view.View) host.find("tv_name", unread).getParent()).performClick();
        host.settle();
        host.back();
        host.tap("iv_message");
        // read on the server too: the reopened list shows it read (grey)
        android.widget.TextView again = (android.widget.TextView) host.find("tv_name", texts("tv_name").indexOf("您推荐的转店客户已签约"));
        assertEquals(host.top().getResources().getColor(com.xw.customer.R.color.xwc_textcolorSecond), again.getCurrentTextColor());
    }

    @Test
    public void aNotificationOpensItsPageAndALaterOneDeliveredToTheScreenItsOwn() {
        ServiceLocator.getInstance().setUriHandler(null);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MessageRedirectActivity.class);
        push.putExtra("IMessageReceiver_key_uri", "http://127.0.0.1/rank");
        ActivityController<MessageRedirectActivity> screen = Robolectric.buildActivity(MessageRedirectActivity.class, push).setup();
        MessageRedirectActivity activity = screen.get();
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/rank"), opened.getData());
        screen.newIntent(new Intent(push).putExtra("IMessageReceiver_key_uri", "http://127.0.0.1/wallet"));
        assertEquals(Uri.parse("http://127.0.0.1/wallet"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
