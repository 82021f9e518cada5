/*
 * Receives a parsed server reply; the Object type lets it carry a Packet, a list target object or
 * a plain string.
 */
package com.TelriLia.engine;

public interface ICommonCallback {
    public void onGetDataByServer(Object responsePacket);
}
