/*
 * Holds the reply metadata that travels with list data: the server code and info, the goods count,
 * the last page, and request values copied from RespondBuilder.
 */
package com.TelriLia.model;

//在有服务器获取到的具体业务数据之外，我们额外添加的服务器data节点的部分附加信息
public class ExtraBean {
    public int code;
    public String info;


    /**
     * Stays 0 when the data node has no goods key.
     */
    public int goods;

    public int requestCode;
    public boolean isPullDown;
    public boolean isClean;

    public int maxPage; //列表数据最大的页数。

    public ExtraBean() {

    }


    @Override
    public String toString() {
        // Leaves out goods, maxPage and isClean.
        return "ExtraBean{" +
                "code=" + code +
                ", info='" + info + '\'' +
                ", requestCode=" + requestCode +
                ", isPullDown=" + isPullDown +
                '}';
    }
}
