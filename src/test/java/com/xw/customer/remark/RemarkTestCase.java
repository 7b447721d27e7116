/*
 * Gives the remark tests contents, which turns a remark list answer into the list of its remark
 * texts in the order the server sent them.
 */
package com.xw.customer.remark;

import com.xw.customer.AppTestCase;

import org.json.JSONObject;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The remarks and dynamics part's tests: logged in with the example account (王晓明, 1001), the
 * app started, screens opened the way the app opens them (a tall screen: every row is laid out).
 */
@Config(qualifiers = "w400dp-h1600dp")
abstract class RemarkTestCase extends AppTestCase {

    /** The contents of a remark list answer's page. */
    protected List<String> contents(JSONObject answer) throws Exception {
        List<String> found = new ArrayList<String>();
        // The JSON must hold data.list, and every item must hold a content string; org.json throws
        // if either is missing. An empty list gives an empty result. For
        // {"data":{"list":[{"content":"a"}]}} the result is ["a"].
        org.json.JSONArray list = answer.getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            found.add(list.getJSONObject(i).getString("content"));
        }
        return found;
    }
}
