/*
 * Sends a packet to the server on its class's registered channel, encoded by that packet's own
 * write method.
 */
package cn.garvelio.rte.bridge.network;

import dev.architectury.networking.NetworkManager;

/**
 * The client's side of RteNetwork.
 */
public final class RteClientNetwork {
    private RteClientNetwork() {
    }

    public static void sendToServer(RtePacket packet) {
        NetworkManager.sendToServer(RteNetwork.channel(packet), RteNetwork.encode(packet));
    }
}
