package org.chromium.chrome.browser.starspeed.model;

/**
 * An API reply {"success":..,"error_code":..,"message":..,"data":..} read by Gson. Read through
 * a TypeToken, data has the given type; read as the raw class it is Gson's map, list or string.
 */
public class ResponseModel<T> {
    private boolean success;
    private int error_code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
