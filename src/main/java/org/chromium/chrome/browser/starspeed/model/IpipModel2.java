/*
 * Holds the parsed reply of the server's own location route, with named fields instead of
 * IpipModel's positional location list; like it, only reflection such as Gson's fills it.
 */
package org.chromium.chrome.browser.starspeed.model;

/**
 * Reply of the API server's location route "commons/location": {"success":true,
 * "data":{"country":..,"province":..,"city":..,"client_ip":..}}.
 */
public class IpipModel2 {
    /**
     * Stays false when the reply has no "success" key, since an unset boolean field keeps its Java
     * default.
     */
    private boolean success;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String country;
        private String province;
        private String city;
        private String client_ip;

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getClient_ip() {
            return client_ip;
        }
    }
}
