/*
 * Carries the edited fields of a requirement and writes them into a JSON object when the parameter
 * framework asks for its data through onJSONObjectFillData.
 */
package com.xw.common.bean.requirement;

import com.xw.fwcore.parameter.AbsJsonObjectParameter;

import org.json.JSONObject;

/**
 * The fields of a requirement an edit changes: title, slogan, contact, description and the
 * plugin's content.
 */
public class RequirementUpdateContentBean extends AbsJsonObjectParameter {

    public String title;
    public String slogan;
    public String contact;
    public String description;
    public JSONObject content;

    @Override
    public void onJSONObjectFillData(JSONObject object) throws Exception {
        // putOpt skips a key whose value is null, so only the fields that were set are sent; an
        // unset field is left out rather than sent as null.
        object.putOpt("title", title);
        object.putOpt("slogan", slogan);
        object.putOpt("contact", contact);
        object.putOpt("description", description);
        object.putOpt("content", content);
    }
}
