/*
 * Wraps one server reply of the form {state, other, command, msg}. isok is false only when state
 * equals "error", and data keeps the raw other value. Each to_* helper casts data to a JSONObject
 * or JSONArray before converting it through JsonTools, so the caller must choose the helper that
 * matches the reply's shape or get a ClassCastException. getError builds a failed packet without
 * any parsing.
 */
package com.TelriLia.model;

import Domain.Global;

import com.DorreTor.AppContext;
import com.TelriLia.util.JsonTools;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *抽象成的服务器返回数据封装类
 *
 */

public class Packet {
    private String state;
    private Object data;// 服务器返回的数据（取自other节点）

    private String command;// 返回的指令
    private String msg;// 服务器返回的消息提示
    private boolean isok;

    public boolean isIsok() {
        return isok;
    }

    public void setIsok(boolean isok) {
        this.isok = isok;
    }

    public List<Map<String, Object>> to_list_items() throws JSONException {

        // Expects data to be an object that holds an items array.
        JSONArray arr_data = ((JSONObject) getData()).getJSONArray("items");
        return JsonTools.listKeyMap(arr_data);
    }

    public List<Map<String, Object>> to_list() throws JSONException {
        return JsonTools.listKeyMap((JSONArray) getData());
    }

    /**
     * Performs the same conversion as to_list.
     */
    public List<Map<String, Object>> to_list_notItem() throws JSONException {
        return JsonTools.listKeyMap((JSONArray) getData());
    }

    public Map<String, Object> to_obj() throws JSONException {
        return JsonTools.getMapForJson((JSONObject) getData());
    }

    public JSONObject to_json() {
        return (JSONObject) getData();
    }

    public Packet(JSONObject json) throws JSONException {
        super();
        // The state string is not stored, so getState returns null unless setState is called.
        isok = !(json.getString("state").equals("error"));
        this.data = json.get("other");
        command = json.getString("command");
        msg = json.getString("msg");
        if (!isok) {
            // A failed reply whose text contains belonguseridfront, in any letter case, clears the
            // stored user through Global.
            if (json.toString().toLowerCase().contains("belonguseridfront")) {
                Global.ClearUser(AppContext.context());
            }
        }
    }

    public Packet() {

    }

    public static Packet getError() {
        Packet pk = new Packet();
        pk.isok = false;
        pk.data = "请求失败，请稍后重试";
        pk.command = "";
        pk.msg = "";
        return pk;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
