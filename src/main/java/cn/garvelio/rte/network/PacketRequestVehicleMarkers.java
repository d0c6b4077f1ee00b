/*
 * Serves a client's request for vehicle markers inside an X/Z rectangle. The four bounds are
 * written and read as doubles in the order minX, minZ, maxX, maxZ. On the server the request is
 * checked first, then the work moves to the server thread. There, every siding's vehicles are
 * scanned, each head position inside the bounds becomes a marker coloured by its route, and the
 * list goes back in one PacketVehicleMarkers reply.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.compat.VehicleCompat;
import cn.garvelio.rte.network.util.RequestRateLimiter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.mtr.core.data.Route;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Vector;

/**
 * Requests markers for the vehicles whose head is inside a map viewport,
 * capped at {@link #MAX_MARKERS}.
 */
public class PacketRequestVehicleMarkers extends RtePacket {
    /**
     * Cap on markers per reply; the scan stops as soon as this many have been collected.
     */
    private static final int MAX_MARKERS = 4096;
    private final double minX, minZ, maxX, maxZ;

    public PacketRequestVehicleMarkers(RtePacketReader receiver) {
        minX = receiver.readDouble(); minZ = receiver.readDouble(); maxX = receiver.readDouble(); maxZ = receiver.readDouble();
    }
    public PacketRequestVehicleMarkers(double minX, double minZ, double maxX, double maxZ) {
        this.minX = minX; this.minZ = minZ; this.maxX = maxX; this.maxZ = maxZ;
    }
    @Override protected void write(RtePacketWriter sender) { sender.writeDouble(minX); sender.writeDouble(minZ); sender.writeDouble(maxX); sender.writeDouble(maxZ); }

    @Override protected void handleServer(MinecraftServer server, class_3222 player) {
        if (!RTEConfig.allowVehicleMarkerSync) return;
        // NaN or infinite bounds are rejected before any work is queued, since a comparison with
        // NaN is always false and the inclusion test below could then let positions through.
        if (!Double.isFinite(minX) || !Double.isFinite(minZ) || !Double.isFinite(maxX) || !Double.isFinite(maxZ)) return;
        if (!RequestRateLimiter.allow(player, RequestRateLimiter.Channel.VEHICLE_MARKERS, 75L)) return;
        server.execute(() -> {
            if (player == null) return;
            List<PacketVehicleMarkers.Marker> markers = new ArrayList<>();
            try {
                Simulator simulator = MtrBridge.simulator(McCompat.serverLevel(player));
                if (simulator == null) return;
                outer:
                for (Siding siding : simulator.sidings) {
                    for (Vehicle vehicle : SidingCompat.vehicles(siding)) {
                        // The labelled break leaves both loops at once when the cap is reached.
                        if (markers.size() >= MAX_MARKERS) break outer;
                        Vector position;
                        // A vehicle whose head position cannot be read is skipped rather than
                        // ending the scan.
                        try { position = VehicleCompat.headPosition(vehicle); } catch (Exception ignored) { continue; }
                        if (position == null) continue;
                        // Bounds are inclusive: with minX 0 and maxX 100, a head at x = 100 is
                        // kept and one at 100.5 is dropped.
                        if (position.x() < minX || position.x() > maxX || position.z() < minZ || position.z() > maxZ) continue;
                        markers.add(new PacketVehicleMarkers.Marker(vehicle.getId(), (float)position.x(), (float)position.z(), colorOf(simulator, vehicle)));
                    }
                }
            } catch (Exception ignored) { return; }
            // Reached only when the scan finished without an exception; an exception inside the
            // try returns early and sends nothing, while an empty list is still sent.
            RteNetwork.sendToPlayer(player, new PacketVehicleMarkers(markers));
        });
    }

    /**
     * Returns the route colour with the top byte forced to 0xFF, so 0x123456 becomes 0xFF123456; a
     * zero route id, an unknown route or any exception gives the fixed fallback 0xFFFF6600.
     */
    private static int colorOf(Simulator simulator, Vehicle vehicle) {
        try {
            long routeId = vehicle.vehicleExtraData.getThisRouteId();
            if (routeId == 0L) return 0xFFFF6600;
            Route route = simulator.routeIdMap.get(routeId);
            return route == null ? 0xFFFF6600 : 0xFF000000 | (route.getColor() & 0x00FFFFFF);
        } catch (Exception ignored) { return 0xFFFF6600; }
    }
}
