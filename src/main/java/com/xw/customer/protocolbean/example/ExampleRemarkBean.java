/*
 * Plain record of one case remark entry, with its photos kept as a list of Photo objects and
 * serviceId held as text.
 */
package com.xw.customer.protocolbean.example;

import com.xw.common.bean.recruitment.Photo;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class ExampleRemarkBean implements IProtocolBean {

    public String serviceId;
    public long createTime;
    public String procedure;
    public int id;
    public int creator;
    public String title;
    public List<Photo> photos;
}
