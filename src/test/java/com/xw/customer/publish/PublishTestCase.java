/*
 * Shared base for the publishing tests, built on the host and helpers of AppTestCase. Every test
 * starts through started or startedAs, which call loginTime before startAs for the given mobile.
 * The step-one helpers then type the mobile, tick a type's radio button and press the title bar's
 * Next. content and fill reach the labelled-row widgets by id name, and lastPublished reads the
 * head of the server's my-publishes list.
 */
package com.xw.customer.publish;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.AppTestCase;
import com.xw.customer.controller.PublishController;

import org.json.JSONObject;

/**
 * The publishing part's tests: logged in with the example account (王晓明, 北京), step one opened
 * as the main screen's publish button opens it, then the forms used through their views.
 */
abstract class PublishTestCase extends AppTestCase {

    /** A mobile the example data holds nowhere. */
    protected static final String NEW_MOBILE = "13912345678";

    /** Logs in and starts the app (its start screen's steps come a second apart). */
    @Override
    protected Activity started() {
        // Every test that calls started runs as the MOBILE account; startedAs lets a test choose
        // another account.
        return startedAs(MOBILE);
    }

    /** Logs in with the account (password as the example account's) and starts the app. */
    @Override
    protected Activity startedAs(String mobile) {
        // loginTime is called before startAs. The Activity returned is whatever is on top once the
        // start has finished.
        loginTime();
        startAs(mobile);
        return host.top();
    }

    /** Opens step one with the main screen's publish button. */
    protected void openStepOne() {
        started();
        // Tapping the main screen's publish button is how step one opens here, so openStepOne
        // always begins with a fresh start.
        host.tap("xwc_btn_publish");
    }

    /** Opens step one (again) over the screen on top. */
    protected void openStepOneAgain() {
        // Goes through PublishController instead of the publish button, so step one can open over
        // any screen, not only the main one. settle lets step one appear before anything is typed
        // into it.
        PublishController.getInstance().showPublish(host.top());
        host.settle();
    }

    /** Logs in; in step one types the mobile, checks the type (a radio button id name), taps Next. */
    protected void stepOne(String mobile, String typeId) {
        openStepOne();
        host.type("xwc_input", mobile);
        host.tap(typeId);
        // The Next press sends the mobile and type to the server's check. The screen that follows
        // depends on that answer, so callers assert it themselves.
        tapTitle(true);
    }

    /** Step one (again) over the screen on top: the mobile, the type, Next. */
    protected void stepOneAgain(String mobile, String typeId) {
        openStepOneAgain();
        host.type("xwc_input", mobile);
        host.tap(typeId);
        tapTitle(true);
    }

    @Override
    protected Fragment fragment() {
        return currentFragment();
    }

    /** The content of a labelled row (LeftLabelTextView or LeftLabelEditText). */
    protected String content(String idName) {
        View row = host.find(idName);
        // Any row that is not a LeftLabelTextView is cast to LeftLabelEditText, so an id naming
        // another kind of view fails with a ClassCastException.
        return row instanceof LeftLabelTextView ? ((LeftLabelTextView) row).getContent() : ((LeftLabelEditText) row).getContent();
    }

    /** Types into the edit field of a labelled row (LeftLabelEditText). */
    protected void fill(String idName, String text) {
        ((LeftLabelEditText) host.find(idName)).setContentText(text);
        // settle after setting the text lets the form react to the change, such as enabling its
        // publish button, before the next check.
        host.settle();
    }

    /** The newest opportunity I published, as the server holds it (my publishes' list). */
    protected JSONObject lastPublished() throws Exception {
        // Index 0 of the list is taken as the newest. An empty list makes getJSONObject throw a
        // JSONException.
        return ask("mypublish/list", "{}").getJSONArray("list").getJSONObject(0);
    }
}
