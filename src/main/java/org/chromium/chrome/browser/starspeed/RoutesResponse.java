package org.chromium.chrome.browser.starspeed;

/**
 * Data of the "commons/routes" reply: when the routing rules last changed (seconds) and where to
 * download the rule file gfwlist.acl.
 */
public class RoutesResponse {
    private long updated_at;
    private String gfwlist;

    public long getUpdated_at() {
        return updated_at;
    }

    public String getGfwlist() {
        return gfwlist;
    }

    @Override
    public String toString() {
        return "RoutesResponse{updated_at=" + updated_at + ", gfwlist='" + gfwlist + "'}";
    }
}
