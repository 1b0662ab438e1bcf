/*
 * Holds the parsed IP-location reply read-only: with private fields, no setters and no
 * constructor, only reflection such as Gson's fills it, and callers read it through the getters.
 */
package org.chromium.chrome.browser.starspeed.model;

import java.util.List;

/**
 * Reply of the IP-location lookup: {"ret":"ok","data":{"ip":"..","location":[country, province,
 * city, "", operator]}}.
 */
public class IpipModel {
    private String ret;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String ip;
        private List<String> location;

        public String getIp() {
            return ip;
        }

        public List<String> getLocation() {
            return location;
        }
    }
}
