/*
 * Holds eight string settings (encrypt_method, password, url, port, user, pacUrl, to, title) and
 * converts them to and from a flat JSON object that uses the same key names. fromJson and
 * toJsonStr mirror each other over those eight keys. Absent keys stay null on read, and null
 * fields are left out on write. A round trip therefore keeps the same keys, with every value as a
 * string.
 */
package org.chromium.imango.websocket.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsModel {

    //id
    private int proxy_session_id;

    private String title;
    private String encrypt_method;
    private String password;
    private String url;
    private String port;
    private String user;
    private String pacUrl;
    private String to;

    public String getEncrypt_method() {
        return encrypt_method;
    }

    public void setEncrypt_method(String encrypt_method) {
        this.encrypt_method = encrypt_method;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPacUrl() {
        return pacUrl;
    }

    public void setPacUrl(String pacUrl) {
        this.pacUrl = pacUrl;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists every field, including proxy_session_id, which the JSON form leaves out.
        return "ParamsModel{" +
                "title='" + title + '\'' +
                ", encrypt_method='" + encrypt_method + '\'' +
                ", password='" + password + '\'' +
                ", url='" + url + '\'' +
                ", port='" + port + '\'' +
                ", user='" + user + '\'' +
                ", pacUrl='" + pacUrl + '\'' +
                ", to='" + to + '\'' +
                ", proxy_session_id=" + proxy_session_id +
                '}';
    }

    public static ParamsModel fromJson(String jsonStr){
        ParamsModel pm = new ParamsModel();
        // Null or empty input yields a model with all fields null instead of an error.
        if (jsonStr == null || "".equals(jsonStr)){
            return pm;
        }

        JSONObject obj;
        try {
            // If parsing or a read throws, the exception is only printed and the model comes back
            // with whatever fields were set before that point; malformed text therefore gives an
            // all-null model.
            obj = new JSONObject(jsonStr);
            if (obj.has("encrypt_method")){
                pm.encrypt_method = obj.getString("encrypt_method");
            }
            if (obj.has("password")){
                pm.password = obj.getString("password");
            }
            if (obj.has("url")){
                pm.url = obj.getString("url");
            }
            if (obj.has("port")){
                // getString turns non-string values into text, so a numeric port such as 1080 is
                // stored as "1080".
                pm.port = obj.getString("port");
            }
            if (obj.has("user")){
                pm.user = obj.getString("user");
            }
            if (obj.has("pacUrl")){
                pm.pacUrl = obj.getString("pacUrl");
            }
            if (obj.has("to")){
                pm.to = obj.getString("to");
            }
            if (obj.has("title")){
                pm.title = obj.getString("title");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pm;
    }

    public static ParamsModel fromJson2(String jsonStr){
        ParamsModel pm = new ParamsModel();
        if (jsonStr == null || "".equals(jsonStr)){
            return pm;
        }

        JSONObject obj;
        try {
            obj = new JSONObject(jsonStr);
            if (obj.has("proxy_session_id")){
                pm.encrypt_method = obj.getString("proxy_session_id");
            }
            if (obj.has("user")){
                pm.password = obj.getString("user");
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pm;
    }


    public String toJsonStr(){

        // Null fields are skipped, so the output holds only keys that have values; an all-null
        // model gives {}.
        JSONObject obj = new JSONObject();
        try {
            if (this.encrypt_method != null){
                obj.put("encrypt_method", this.encrypt_method);
            }
            if (this.password != null){
                obj.put("password", this.password);
            }
            if (this.url != null){
                obj.put("url", this.url);
            }
            if (this.port != null){
                obj.put("port", this.port);
            }
            if (this.user != null){
                obj.put("user", this.user);
            }
            if (this.pacUrl != null){
                obj.put("pacUrl", this.pacUrl);
            }
            if (this.to != null){
                obj.put("to", this.to);
            }
            if (this.title != null){
                obj.put("title", this.title);
            }

        } catch (JSONException e) {
            Log.e("ContentValues", e.toString());
            // Returns null instead of partial JSON when a put fails.
            return null;
        }

        return obj.toString();
    }

}
