/*
 * Contract for starting the VPN with ParamsModel, stopping it, and setting PAC.
 */
package org.chromium.chrome.browser.starspeed.connect;

import org.chromium.imango.websocket.model.ParamsModel;

public interface IVpnDelegate {

    long getStartVpnTime();

    boolean startVpn(ParamsModel paramsModel);

    void stopVpn();

    boolean setPac();
}
