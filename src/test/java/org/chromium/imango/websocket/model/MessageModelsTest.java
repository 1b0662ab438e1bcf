/*
 * Tests the JSON form of the ss-local and H5 message models. ParamsModel is written and read back.
 * fromJson2 fills other fields from the session and user. RequestModel accepts nested parames as
 * an object or as a string. ResponseModel and VpnStateModel leave null values out of their JSON.
 * Every test builds its models directly, without starting the app.
 */
package org.chromium.imango.websocket.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ss-local and H5 message models: JSON round trips and the error paths their comments describe. */
@RunWith(RobolectricTestRunner.class)
public class MessageModelsTest {

    @Test
    public void paramsRoundTripKeepsSetFieldsAndDropsNulls() throws Exception {
        ParamsModel params = new ParamsModel();
        params.setUrl("127.0.0.1");
        params.setPort("8388");
        params.setUser("u|s|t");
        String json = params.toJsonStr();
        // The unset password is left out of the JSON rather than written as null.
        assertFalse(new JSONObject(json).has("password"));

        ParamsModel back = ParamsModel.fromJson(json);
        assertEquals("127.0.0.1", back.getUrl());
        assertEquals("8388", back.getPort());
        assertEquals("u|s|t", back.getUser());
        // A key missing from the JSON reads back as null.
        assertNull(back.getPassword());
    }

    @Test
    public void paramsFromBadJsonGivesEmptyModelAndAKeyNameInsideAValueIsNoKey() {
        // Null or unparsable input gives an empty model, not an exception or a null model.
        assertNull(ParamsModel.fromJson(null).getUrl());
        assertNull(ParamsModel.fromJson("not json").getUrl());
        // "to" stands only inside the value of "url": there is no "to" key, and "title" is still read.
        ParamsModel params = ParamsModel.fromJson("{\"url\":\"toronto\",\"title\":\"t\"}");
        assertEquals("toronto", params.getUrl());
        // Parsing goes by keys, not by searching the text, so "to" inside "toronto" does not count
        // as a key.
        assertNull(params.getTo());
        assertEquals("t", params.getTitle());
    }

    @Test
    public void paramsFromJson2FillsSessionAndUserIntoOtherFields() {
        ParamsModel pm = ParamsModel.fromJson2("{\"proxy_session_id\":\"42\",\"user\":\"bob\"}");
        // fromJson2 stores proxy_session_id in encrypt_method and user in password.
        assertEquals("42", pm.getEncrypt_method());
        assertEquals("bob", pm.getPassword());
    }

    @Test
    public void requestParsesNestedParamsAsObjectOrString() {
        RequestModel asObject = RequestModel.fromJson("{\"fnc\":\"start\",\"parames\":{\"port\":\"1\"}}");
        assertEquals("start", asObject.getFnc());
        assertEquals("1", asObject.getParames().getPort());
        // parames given as an escaped JSON string is parsed into the same model as the object
        // form.
        RequestModel asString = RequestModel.fromJson("{\"fnc\":\"start\",\"parames\":\"{\\\"port\\\":\\\"2\\\"}\"}");
        assertEquals("2", asString.getParames().getPort());
        // A request without fnc gives null, as does text that is not JSON.
        assertNull(RequestModel.fromJson("{\"parames\":{}}"));
        assertNull(RequestModel.fromJson("garbage"));
    }

    @Test
    public void responseLeavesOutNullValues() throws Exception {
        JSONObject withData = new JSONObject(new ResponseModel("0", "notify", new JSONObject().put("a", 1), "ok").toJson());
        // data is nested as an object, not as a string.
        assertEquals(1, withData.getJSONObject("data").getInt("a"));
        assertEquals("notify", withData.getString("fnc"));
        // toJsonObj returns the object without going through a string.
        JSONObject bare = new ResponseModel("1", "f", null, null).toJsonObj();
        assertFalse(bare.has("data"));
        assertFalse(bare.has("msg"));
    }

    @Test
    public void vpnStateSerializesItsThreeKeys() throws Exception {
        // The arguments are state, info and startTime; the null info is left out.
        JSONObject state = new JSONObject(new VpnStateModel("2", null, "99").toJson());
        assertEquals("2", state.getString("state"));
        assertEquals("99", state.getString("startTime"));
        assertFalse(state.has("info"));
        assertEquals("2", new VpnStateModel("2", "i", "1").toJsonObj().getString("state"));
    }
}
