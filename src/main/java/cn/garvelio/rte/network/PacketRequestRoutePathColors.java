/*
 * Builds a map from rail hex id to an opaque ARGB color for every rail on a siding's three stored
 * paths. Each siding's color comes from the first route of its depot that exists in the
 * simulator's routeIdMap. The paths are read through SidingAccessor, and the map is sent back as
 * PacketRoutePathColors. The request itself carries no data.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.mixin.SidingAccessor;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Route;
import org.mtr.core.data.Siding;
import org.mtr.core.simulation.Simulator;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class PacketRequestRoutePathColors extends RtePacket {

    /**
     * The packet has no payload, so this constructor reads nothing.
     */
    public PacketRequestRoutePathColors(RtePacketReader sender) {
    }

    public PacketRequestRoutePathColors() {
    }

    @Override
    protected void write(RtePacketWriter sender) {
    }

    @Override
    protected void handleServer(MinecraftServer server, class_3222 player) {
        server.execute(() -> {
            if (player == null) return;
            Map<String, Integer> railColors = new HashMap<>();
            try {
                Simulator simulator = MtrBridge.simulator(McCompat.serverLevel(player));
                if (simulator == null) return;
                for (Siding siding : simulator.sidings) {
                    Depot depot = siding.area;
                    // A siding is skipped if it has no depot or its depot has no route that can be
                    // found.
                    if (depot == null) continue;
                    Integer color = colorOfDepot(simulator, depot);
                    if (color == null) continue;
                    SidingAccessor accessor = (SidingAccessor) siding;
                    // Every rail is added with putIfAbsent, so a rail shared by several sidings
                    // keeps the color of the first siding and path visited.
                    collect(accessor.rte$getPathMainRoute(), color, railColors);
                    collect(accessor.rte$getPathSidingToMainRoute(), color, railColors);
                    collect(accessor.rte$getPathMainRouteToSiding(), color, railColors);
                }
            } catch (Exception ex) {
                RTE.LOGGER.error("[RoutePathColors] failed to collect", ex);
                return;
            }
            RTE.LOGGER.info("[RoutePathColors] sending {} rails to {}", railColors.size(), player.method_5477().getString());
            RteNetwork.sendToPlayer(player, new PacketRoutePathColors(railColors));
        });
    }

    private static Integer colorOfDepot(Simulator simulator, Depot depot) {
        try {
            for (long routeId : depot.getRouteIds()) {
                Route route = simulator.routeIdMap.get(routeId);
                // The alpha byte is forced to full. For example, a route color of 0x12345678
                // becomes 0xFF345678.
                if (route != null) return 0xFF000000 | (route.getColor() & 0xFFFFFF);
            }
        } catch (Exception ignored) {
        }
        // Null means the depot has no route ids, none of them is in the map, or reading them
        // threw.
        return null;
    }

    private static void collect(ObjectArrayList<PathData> pd, int color, Map<String, Integer> out) {
        if (pd == null) return;
        for (PathData p : pd) {
            // Each path entry has its own try, so a failing entry skips only that entry and not
            // the rest of the path.
            try {
                Rail rail = p.getRail();
                if (rail != null) out.putIfAbsent(rail.getHexId(), color);
            } catch (Exception ignored) {
            }
        }
    }
}
