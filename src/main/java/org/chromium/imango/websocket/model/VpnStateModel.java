/*
 * Carries a state, an info text and a start time as strings and writes them under the keys state,
 * info and startTime. toJson returns them as text and toJsonObj as an object. Both methods build
 * the same object, and a null field is left out because put with a null value removes the key.
 */
package org.chromium.imango.websocket.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VpnStateModel {
    /**
     * 状态
     */
    private String state;
    /**
     * 连接信息
     */
    private String info;
    /**
     * 开始时间
     */
    private String startTime;
    public VpnStateModel(String state, String info, String startTime) {
        this.state = state;
        this.info = info;
        this.startTime = startTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String toJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("state",this.state);
            obj.put("info",this.info);
            obj.put("startTime",this.startTime);
        } catch (JSONException e) {
            // A failed put is only printed, so the method still returns the keys set before the
            // failure instead of null, unlike ResponseModel.
            e.printStackTrace();
        }

        return obj.toString();
    }
    public JSONObject toJsonObj(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("state",this.state);
            obj.put("info",this.info);
            obj.put("startTime",this.startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }
}
