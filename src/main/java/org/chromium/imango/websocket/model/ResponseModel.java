/*
 * Builds a reply under the keys code, fnc, data and msg, returned either as text by toJson or as
 * an object by toJsonObj. Both methods build the same object from the same four fields. data has
 * no setter, so only the constructor sets it.
 */
package org.chromium.imango.websocket.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseModel {
    //ss-local应答Key
    private static final String CODE_KEY = "code";
    private static final String FNC_KEY = "fnc";
    private static final String DATA_KEY = "data";
    private static final String MSG_KEY = "msg";

    /**
     * 状态码
     */
    private String code;
    /**
     * 方法名
     */
    private String fnc;
    /**
     * 数据
     */
    private JSONObject data;
    /**
     * 提示信息
     */
    private String msg;



    public ResponseModel(String code, String fnc, JSONObject data, String msg) {
        this.code = code;
        this.fnc = fnc;
        this.data = data;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFnc() {
        return fnc;
    }

    public void setFnc(String fnc) {
        this.fnc = fnc;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toJson(){
        JSONObject obj = new JSONObject();
        try {
            // Android's put removes the key when the value is null, so a null code, fnc or msg is
            // left out rather than written as null; data is checked explicitly to the same effect.
            obj.put(CODE_KEY, code);
            obj.put(FNC_KEY, fnc);
            if (data != null) {
                // data is nested as an object, so the output reads "data":{...} and not a quoted
                // string.
                obj.put(DATA_KEY, data);
            }
            obj.put(MSG_KEY, msg);

        } catch (JSONException e) {
            Log.e("ContentValues", e.toString());
            // Returns null instead of a partial reply if a put fails, so callers of either method
            // must handle null.
            return null;
        }

        return obj.toString();
    }

    public JSONObject toJsonObj(){
        // Returns the object itself, so it can be nested into another JSONObject without parsing
        // text again.
        JSONObject obj = new JSONObject();
        try {
            obj.put(CODE_KEY, code);
            obj.put(FNC_KEY, fnc);
            if (data != null) {
                obj.put(DATA_KEY, data);
            }
            obj.put(MSG_KEY, msg);

        } catch (JSONException e) {
            Log.e("ContentValues", e.toString());
            return null;
        }

        return obj;
    }
}
