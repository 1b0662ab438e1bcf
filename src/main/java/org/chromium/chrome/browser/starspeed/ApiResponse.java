package org.chromium.chrome.browser.starspeed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import org.chromium.chrome.browser.starspeed.model.ResponseModel;

import java.lang.reflect.Type;

/**
 * An API reply read by Gson, as ResponseModel, with its own parser.
 */
public class ApiResponse<T> extends ResponseModel<T> {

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
