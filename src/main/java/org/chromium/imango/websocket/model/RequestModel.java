/*
 * Parses request text into a function name under fnc and an optional nested ParamsModel under
 * parames.
 */
package org.chromium.imango.websocket.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestModel {
    //ss-local请求Key
    private static final String FNC_KEY = "fnc";
    private static final String PARAMES_KEY = "parames";

    private String fnc;
    private ParamsModel parames;

    public String getFnc() {
        return fnc;
    }

    public void setFnc(String fnc) {
        this.fnc = fnc;
    }

    public ParamsModel getParames() {
        return parames;
    }

    public void setParames(ParamsModel parames) {
        this.parames = parames;
    }

    @Override
    public String toString() {
        return "RequestModel{" +
                "fnc='" + fnc + '\'' +
                ", parames=" + parames +
                '}';
    }

    /**
     * Returns null when the text is not a JSON object or lacks fnc, because getString then throws;
     * parames stays null when it is absent.
     */
    public static RequestModel fromJson(String jsonStr){
        JSONObject obj;
        RequestModel rm = new RequestModel();
        try {
            obj = new JSONObject(jsonStr);
            rm.fnc = obj.getString(FNC_KEY);
            if (jsonStr.contains(PARAMES_KEY)){
                // getString returns the nested object as JSON text, which ParamsModel.fromJson
                // parses again; {"fnc":"start","parames":{"port":"1080"}} gives fnc start and a
                // model whose port is 1080.
                rm.parames = ParamsModel.fromJson(obj.getString(PARAMES_KEY));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return rm;
    }
}
