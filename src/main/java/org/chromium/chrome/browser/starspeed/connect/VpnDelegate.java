/*
 * Acts as the shared VPN entry point on top of VpnImpl, adding a PAC proxy setup and a list of
 * state listeners. startVpn retries setPac until one call succeeds, then hands the params to
 * VpnImpl. Service state changes arrive through notifyStateChangeListeners, which updates the
 * "vpn_connect" flag and calls each listener.
 */
package org.chromium.chrome.browser.starspeed.connect;

import org.chromium.imango.websocket.model.ParamsModel;
import com.github.wombat.ss.util.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.chromium.base.setting.GlobalSettings;
import org.chromium.base.setting.GlobalSettingsBridge;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.net.ProxyChangeListener;

public class VpnDelegate extends VpnImpl {
    private static class VpnControllerHolder {
        /**
         * Building the instance runs VpnImpl's constructor, which binds to the service on the
         * first getInstance call.
         */
        static VpnDelegate instance = new VpnDelegate();
    }

    public static VpnDelegate getInstance() {
        return VpnControllerHolder.instance;
    }

    private VpnDelegate() {}

    private List<OnStateChangeListener> onStateChangeListeners;
    /**
     * Set by setPac; once it is true, later starts skip PAC setup, and a failed setPac resets it
     * to false.
     */
    private boolean isPacSetSuccess;

    @Override
    public boolean startVpn(ParamsModel params) {
        boolean result = true;
        if (!isPacSetSuccess)
            result = setPac();
        if (result)
            result = super.startVpn(params);
        return result;
    }

    @Override
    public void stopVpn() {
        super.stopVpn();
    }

    @Override
    public boolean setPac() {
        String pacUrl = GlobalSettings.getInstance().getStringValue("gfwlist_pac_url");
        ILog.e12("setPac() ---- "+pacUrl);
        // Carries only the PAC URL: an empty host, port 0 and no bypass entries.
        ProxyChangeListener.ProxyConfig proxyConfig = new ProxyChangeListener.ProxyConfig("",0,pacUrl,new String[0]);
        // Applies only when a proxy listener exists and the "gfwlist_pac_url" setting is
        // non-empty; otherwise nothing changes and false is returned.
        if (ProxyChangeListener.proxyChangeListener != null && !StringUtils.isEmpty(pacUrl)) {
            ProxyChangeListener.proxyChangeListener.proxySettingsChanged2(proxyConfig);
            isPacSetSuccess = true;
        }else{
            isPacSetSuccess = false;
        }
        return isPacSetSuccess;
    }

    @Override
    void notifyStateChangeListeners(int state) {
        // "vpn_connect" is true only for state 2. It is set once, with or without listeners.
        GlobalSettingsBridge.getInstance().setBoolValue("vpn_connect",state == 2 ? true : false);
        if (onStateChangeListeners == null)
            return;
        // A CopyOnWriteArrayList iterates over a snapshot, so adding or removing listeners during
        // this loop does not affect this pass.
        for (OnStateChangeListener listener : onStateChangeListeners) {
            if (listener != null) listener.onStateChanged(state);
        }
    }

    /** 添加代理状态改变监听
     * @param listener
     */
    public void addOnStateChangeListener(OnStateChangeListener listener) {
        // The list is created lazily. Duplicates are kept, and remove drops one copy. The menu adds
        // and removes its listener on the main thread while the VPN notifies on its own thread.
        if (onStateChangeListeners == null)
            onStateChangeListeners = new CopyOnWriteArrayList<>();
        onStateChangeListeners.add(listener);
    }

    /** 删除代理状态改变监听
     * @param listener
     */
    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        // A null list means nothing was ever added, so there is nothing to remove.
        if (onStateChangeListeners != null && onStateChangeListeners.contains(listener))
            onStateChangeListeners.remove(listener);
    }

    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }
}
