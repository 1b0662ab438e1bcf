/*
 * Wraps the bound background VPN service. It binds with a callback when built, turns ParamsModel
 * into a Config to start, and uses a null config to stop. Each RemoteException is printed and
 * turned into a fallback value. The callback reacts to state 2 by starting a disconnect-listener
 * thread and logging an event, and to state 4 by closing the socket client. It then always
 * forwards the state to the subclass. binderDied rebinds and onDestroy unbinds.
 */
package org.chromium.chrome.browser.starspeed.connect;

import org.chromium.imango.websocket.util.birdSocket.SocketClient;
import org.chromium.imango.websocket.OnBeDisconnectListener;
import org.chromium.imango.websocket.model.ParamsModel;
import android.os.RemoteException;

import com.github.wombat.aidl.Config;
import com.github.wombat.aidl.IWombatServiceCallback;
import com.github.wombat.ss.ServiceBoundContext;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.starspeed.AppConstants;
import org.chromium.chrome.browser.starspeed.SDeviceInfo;
import org.chromium.chrome.browser.syrorel.JiGuangAnalysisHelper;
import org.chromium.chrome.browser.starspeed.util.ILog;

abstract class VpnImpl extends ServiceBoundContext implements IVpnDelegate {

    private final String TAG = "VpnServer";
    /**
     * trafficUpdated is left empty, so only state changes are acted on.
     */
    private IWombatServiceCallback.Stub mCallback = new IWombatServiceCallback.Stub() {
        @Override
        public void stateChanged(int state, String msg) throws RemoteException {
            ILog.e37("vpn 状态变更 ： "+state);
            if (state == 2){
                new Thread(new OnBeDisconnectListener()).start();
                JiGuangAnalysisHelper.getInstance().onEvent(ContextUtils.getApplicationContext(),"connect_sucess");
            }else if(state == 4){
                SocketClient.getSingle().closeSocket();
            }
            notifyStateChangeListeners(state);
        }

        @Override
        public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) throws RemoteException {

        }
    };

    VpnImpl() {
        attachService();
    }

    void attachService() {
        attachService(mCallback);
    }

    @Override
    public boolean startVpn(ParamsModel params) {
        boolean result = true;
        // While unbound, this starts binding and returns false; the caller has to try again later.
        if (bgService == null) {
            attachService();
            return false;
        }

        // A missing port returns false, while a non-numeric one throws from Integer.valueOf, which
        // is not caught here.
        if (params == null || params.getPort() == null)
            return false;

        // Only the address, password, encryption method, user, remote port and API domain come
        // from the caller; the remaining arguments are fixed values and local ports.
        Config m_config = new Config(
                true,
                true,
                "",
                "d2o",
                4, false, false,false,
                "US-03-50020",
                params.getUrl(),
                params.getPassword(),
                params.getEncrypt_method(),
                params.getUser(),
                "gfwlist", Integer.valueOf(params.getPort()), AppConstants.SSLocalPORT, AppConstants.SSLocalPORT2, -1,
                SDeviceInfo.getApi_domain());
        try {
            bgService.use(m_config);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public void stopVpn() {
        if (bgService == null)
            return;
        try {
            // A null config is what stops the service here, in contrast to the config passed in
            // startVpn.
            bgService.use(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getVpnState() {
        // Returns 4, which the code marks as stopped, both when unbound and when the call fails.
        if (bgService == null)
            return 4;
        try {
            return bgService.getState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 4;//ST_STOPPED
    }

    public void check(){
        if (bgService != null){
            try {
                bgService.check();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @Deprecated
    public long getStartVpnTime() {
        // Returns -1 when unbound or when the call fails.
        if (bgService == null)
            return -1;
        try {
            return bgService.getStartTime();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    abstract void notifyStateChangeListeners(int state);//在VpnDelegate中实现

    @Override
    protected void onServiceConnected() {}

    @Override
    protected void onServiceDisconnected() {
        // Closes the socket client, as a state 4 callback does.
        SocketClient.getSingle().closeSocket();
    }

    @Override
    public void binderDied() {
        // Rebind to the service after its binder died
        detachService();
        attachService(mCallback);
    }

    void onDestroy() {
        // Unregisters the callback before detaching, while the service handle may still exist.
        unregisterCallback();
        detachService();
    }

    boolean isBgServiceIsNull() {
        return bgService == null;
    }
}
