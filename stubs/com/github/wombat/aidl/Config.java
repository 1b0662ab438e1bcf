/*
 * Stand-in for the VPN library's com.github.wombat.aidl.Config (the parcelable tunnel profile handed
 * to the VPN service over AIDL). Here it is a plain value object; fields are named after what the
 * app puts into them (see VpnImpl.startVpn).
 */
package com.github.wombat.aidl;

public class Config {
    public final boolean isVpnMode;
    public final boolean isUdpDns;
    public final String proxiedAppString;
    public final String channel;
    public final int ipVersion;
    public final boolean isBypassApps;
    public final boolean isIpv6;
    public final boolean isAuth;
    public final String profileName;
    /** Proxy server host / url. */
    public final String proxy;
    public final String password;
    /** Encryption method. */
    public final String encMethod;
    public final String user;
    /** Route mode, e.g. "gfwlist". */
    public final String route;
    /** Port of the proxy server. */
    public final int remotePort;
    /** Local proxy port (AppConstants.SSLocalPORT). */
    public final int localPort;
    /** ss-local control port (AppConstants.SSLocalPORT2). */
    public final int controlPort;
    public final int profileId;
    /** API domain the tunnel reports to. */
    public final String apiDomain;

    public Config(boolean isVpnMode, boolean isUdpDns, String proxiedAppString, String channel,
            int ipVersion, boolean isBypassApps, boolean isIpv6, boolean isAuth,
            String profileName, String proxy, String password, String encMethod, String user,
            String route, int remotePort, int localPort, int controlPort, int profileId,
            String apiDomain) {
        this.isVpnMode = isVpnMode;
        this.isUdpDns = isUdpDns;
        this.proxiedAppString = proxiedAppString;
        this.channel = channel;
        this.ipVersion = ipVersion;
        this.isBypassApps = isBypassApps;
        this.isIpv6 = isIpv6;
        this.isAuth = isAuth;
        this.profileName = profileName;
        this.proxy = proxy;
        this.password = password;
        this.encMethod = encMethod;
        this.user = user;
        this.route = route;
        this.remotePort = remotePort;
        this.localPort = localPort;
        this.controlPort = controlPort;
        this.profileId = profileId;
        this.apiDomain = apiDomain;
    }

    @Override
    public String toString() {
        // The password is left out on purpose.
        return "Config{" +
                "profileName='" + profileName + '\'' +
                ", proxy='" + proxy + '\'' +
                ", remotePort=" + remotePort +
                ", encMethod='" + encMethod + '\'' +
                ", user='" + user + '\'' +
                ", route='" + route + '\'' +
                ", localPort=" + localPort +
                ", controlPort=" + controlPort +
                ", apiDomain='" + apiDomain + '\'' +
                '}';
    }
}
