/*
 * Stand-in for the VPN library's AIDL service interface com.github.wombat.aidl.IWombatService,
 * implemented in-process by com.github.wombat.ss.WombatVpnService.
 */
package com.github.wombat.aidl;

import android.os.RemoteException;

public interface IWombatService {
    int STATE_CONNECTING = 1;
    int STATE_CONNECTED = 2;
    int STATE_STOPPING = 3;
    int STATE_STOPPED = 4;

    int getState() throws RemoteException;

    /** Start (or restart) the tunnel with config; null stops it. */
    void use(Config config) throws RemoteException;

    /** Checks the running tunnel; reports state 4 if it is gone. */
    void check() throws RemoteException;

    /** Time (ms since epoch) the tunnel reached state 2, 0 when not connected. */
    long getStartTime() throws RemoteException;

    void registerCallback(IWombatServiceCallback callback) throws RemoteException;

    void unregisterCallback(IWombatServiceCallback callback) throws RemoteException;
}
