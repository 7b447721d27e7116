/*
 * A named project id that serialises as a JSON object with name and projectId, used as an entry in
 * LeagueCreateObject's projectInfo array.
 */
package com.xw.customer.parameter;

import com.xw.fwcore.parameter.AbsJsonObjectParameter;

import org.json.JSONObject;

public class ProjectBean extends AbsJsonObjectParameter{

    public String name;
    public int projectId;

    public ProjectBean(int projectId, String name) {
        this.projectId = projectId;
        this.name = name;
    }

    @Override
    public void onJSONObjectFillData(JSONObject object) throws Exception {

        object.put("name",name);
        object.put("projectId",projectId);

    }
}
