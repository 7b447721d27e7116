/*
 * Carries an optional nickname, gender and avatar id for a profile update and writes only the ones
 * that were set.
 */
package com.xw.customer.parameter;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.parameter.AbsJsonObjectParameter;

import org.json.JSONObject;

/**
 * 更新用户资料Parameter类
 */
public class InfoParameterObject extends AbsJsonObjectParameter implements IProtocolBean {

    private String nickname = null; // 昵称
    private Integer gender = null; // 性别
    private Integer avatarId;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setAvatarId(Integer avatarId) {
        this.avatarId = avatarId;
    }

    @Override
    public void onJSONObjectFillData(JSONObject object) throws Exception {
        // putOpt skips null values, so calling only setNickname yields a body that holds just
        // nickname.
        object.putOpt("nickname", nickname);
        object.putOpt("gender", gender); // 性别
        object.putOpt("avatarId", avatarId);
    }
}
