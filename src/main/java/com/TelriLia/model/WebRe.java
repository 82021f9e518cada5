/*
 * Serializable holder for the four reply fields as strings, with no accessors.
 */
package com.TelriLia.model;

import java.io.Serializable;

public class WebRe implements Serializable {

    /**
     * 请求状态
     */
    private String state;
    /**
     * 结果描述
     */
    private String msg;
    /**
     * 其它数据
     */
    private String other;
    /**
     * 命令
     */
    private String command;

}
