package org.chromium.chrome.browser.starspeed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * An API reply {"success":..,"error_code":..,"message":..,"data":{..}} read by Gson.
 */
public class ApiResponse<T> {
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

    /**
     * Parses a reply. Callers write new ApiResponse<RoutesResponse>(), which keeps no type
     * argument at run time, so data is read as RoutesResponse, the one reply read through this
     * class. Returns null for empty text; malformed JSON throws JsonSyntaxException.
     */
    @SuppressWarnings("unchecked")
    public ApiResponse<T> fromJson(String json) throws JsonSyntaxException {
        Type type = TypeToken.getParameterized(ApiResponse.class, RoutesResponse.class).getType();
        return (ApiResponse<T>) new Gson().fromJson(json, type);
    }
}
