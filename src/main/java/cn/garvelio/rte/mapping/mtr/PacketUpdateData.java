/*
 * Sends rail updates by two routes. An instance keeps an UpdateDataRequest and sends it to the
 * server as an MTR packet through the client registry. The static method unwraps a server world
 * and hands a single rail directly to MTR.
 */
package cn.garvelio.rte.mapping.mtr;

import cn.garvelio.rte.mapping.holder.ServerWorld;

import org.mtr.core.data.Rail;
import org.mtr.core.operation.UpdateDataRequest;
import org.mtr.registry.RegistryClient;

public final class PacketUpdateData {

    private final UpdateDataRequest updateDataRequest;

    public PacketUpdateData(UpdateDataRequest updateDataRequest) {
        this.updateDataRequest = updateDataRequest;
    }

    public void sendToServer() {
        RegistryClient.sendPacketToServer(new org.mtr.packet.PacketUpdateData(updateDataRequest));
    }

    public static void sendDirectlyToServerRail(ServerWorld serverWorld, Rail rail) {
        org.mtr.packet.PacketUpdateData.sendDirectlyToServerRail(serverWorld.data, rail);
    }
}
