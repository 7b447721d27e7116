/*
 * Plain data holder for one headline entry exchanged through the protocol layer; it has no
 * behavior, and callers read and write its public fields directly, including a flag marking an
 * empty tag.
 */
package com.xw.customer.protocolbean.headlines;

import com.xw.fwcore.interfaces.IProtocolBean;

public class HeadLinesItemBean implements IProtocolBean {
        /**
         * PC端访问地址，无访问权
         */
        public String content;
        /**
         * 创建时间
         */
        public long createTime;
        /**
         * 该标签下是否无消息
         */
        public boolean isEmpty;
        /**
         * 新闻ID
         */
        public int sourceId;
        /**
         * 消息类型(0:最新消息  1:更多)
         */
        public int type;
        /**
         * 应用访问地址，有访问权
         */
        public String uri;

}
