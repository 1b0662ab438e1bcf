/*
 * Stand-in for the VPN library's AIDL callback interface com.github.wombat.aidl.IWombatServiceCallback.
 * No binder here: the service calls the callback directly, on its own background thread.
 */
package com.github.wombat.aidl;

import android.os.RemoteException;

public interface IWombatServiceCallback {
    /**
     * @param state 1 connecting, 2 connected, 3 stopping, 4 stopped
     */
    void stateChanged(int state, String msg) throws RemoteException;

    void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) throws RemoteException;

    abstract class Stub implements IWombatServiceCallback {
    }
}
