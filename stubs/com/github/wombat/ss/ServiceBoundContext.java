/*
 * Stand-in for the VPN library's com.github.wombat.ss.ServiceBoundContext, which binds to the
 * VPN background service and keeps its AIDL interface in bgService. Here the service is the
 * in-process WombatVpnService; binding is immediate.
 */
package com.github.wombat.ss;

import android.os.RemoteException;
import android.util.Log;

import com.github.wombat.aidl.IWombatService;
import com.github.wombat.aidl.IWombatServiceCallback;

public abstract class ServiceBoundContext {
    private static final String TAG = "ServiceBoundContext";

    /** The bound service, null while unbound. */
    protected IWombatService bgService;
    private IWombatServiceCallback.Stub callback;

    /**
     * Binds to the service: sets bgService, registers the callback, then calls onServiceConnected.
     */
    protected void attachService(IWombatServiceCallback.Stub callback) {
        this.callback = callback;
        if (bgService == null) {
            bgService = WombatVpnService.getInstance();
        }
        if (callback != null) {
            try {
                bgService.registerCallback(callback);
            } catch (RemoteException e) {
                Log.e(TAG, "registerCallback failed", e);
            }
        }
        onServiceConnected();
    }

    /**
     * Unbinds: unregisters the callback, clears bgService and calls onServiceDisconnected.
     */
    protected void detachService() {
        unregisterCallback();
        callback = null;
        if (bgService != null) {
            bgService = null;
            onServiceDisconnected();
        }
    }

    protected void unregisterCallback() {
        if (bgService != null && callback != null) {
            try {
                bgService.unregisterCallback(callback);
            } catch (RemoteException e) {
                Log.e(TAG, "unregisterCallback failed", e);
            }
        }
    }

    /** Called when the service's binder dies. */
    public void binderDied() {
    }

    protected void onServiceConnected() {
    }

    protected void onServiceDisconnected() {
    }
}
