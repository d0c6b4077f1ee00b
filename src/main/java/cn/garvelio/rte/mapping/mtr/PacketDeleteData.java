/*
 * Non-instantiable pass-throughs that unwrap the server world holder and ask MTR to delete rail
 * data on the server, either by rail id or by rail node position.
 */
package cn.garvelio.rte.mapping.mtr;

import cn.garvelio.rte.mapping.holder.ServerWorld;

import org.mtr.core.data.Position;

public final class PacketDeleteData {
    private PacketDeleteData() {}

    public static void sendDirectlyToServerRailId(ServerWorld serverWorld, String id) {
        org.mtr.packet.PacketDeleteData.sendDirectlyToServerRailId(serverWorld.data, id);
    }

    public static void sendDirectlyToServerRailNodePosition(ServerWorld serverWorld, Position position) {
        org.mtr.packet.PacketDeleteData.sendDirectlyToServerRailNodePosition(serverWorld.data, position);
    }
}
