/*
 * Serves two roles through one class. The outer object carries myTeamInfoBean and joinedList,
 * while the nested myTeamInfoBean uses only id, name and coverUrl. Because that field holds the
 * same type, nesting could go deeper, but nothing here reads past one level.
 */
package com.xw.customer.protocolbean.team;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * 我的团队：我创建的团队（myTeamInfoBean，没有时为null）与我加入的团队。
 * 团队本身也用这个类：id、名称、封面。
 */
public class MyTeamViewData implements IProtocolBean, ResponseData {

    private int id;
    private String name;
    private String coverUrl;
    private MyTeamViewData myTeamInfoBean;
    private List<JoinedTeamItemBean> joinedList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public MyTeamViewData getMyTeamInfoBean() {
        return myTeamInfoBean;
    }

    public void setMyTeamInfoBean(MyTeamViewData myTeamInfoBean) {
        this.myTeamInfoBean = myTeamInfoBean;
    }

    public List<JoinedTeamItemBean> getJoinedList() {
        return joinedList;
    }

    public void setJoinedList(List<JoinedTeamItemBean> joinedList) {
        this.joinedList = joinedList;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Returns false without reading bean, so nothing is copied through this call.
        return false;
    }
}
