/*
 * Asks the server for the path of one vehicle and answers with a per-segment summary. A request
 * carries the vehicle id and a flag for whether encoded curve geometry is wanted. The server
 * checks config and a rate limit, then on the server thread scans the sidings for the first
 * vehicle with that id and passes it to collect. collect turns each path entry into a
 * PacketVehiclePath.Segment under a segment cap and a geometry character budget. The reply is sent
 * only when at least one segment was built.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.network.util.RequestRateLimiter;
import cn.garvelio.rte.scripting.compat.PathGeometryCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.mtr.core.data.PathData;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.core.simulation.Simulator;

/**
 * Client → server request for the path of one vehicle. The server looks the
 * vehicle up in the sidings and returns a segment summary of its path.
 */
public class PacketRequestVehiclePath extends RtePacket {
    /**
     * Upper bound on segments per reply; path entries past it are ignored.
     */
    private static final int MAX_SEGMENTS = 2048;
    private final long vehicleId;
    private final boolean includeGeometry;

    public PacketRequestVehiclePath(RtePacketReader receiver) {
        vehicleId = receiver.readLong();
        boolean withGeometry;
        try {
            // When the buffer ends right after the id, readBoolean throws and geometry defaults to
            // off.
            withGeometry = receiver.readBoolean();
        } catch (IndexOutOfBoundsException ignored) {
            // Older requests carry no geometry flag
            withGeometry = false;
        }
        includeGeometry = withGeometry;
    }
    public PacketRequestVehiclePath(long vehicleId) {
        this.vehicleId = vehicleId;
        // Requests built with this constructor always ask for geometry.
        includeGeometry = true;
    }
    @Override protected void write(RtePacketWriter sender) {
        sender.writeLong(vehicleId); sender.writeBoolean(includeGeometry);
    }

    @Override protected void handleServer(MinecraftServer server, class_3222 player) {
        if (!RTEConfig.allowVehiclePathSync) return;
        // The rate limiter gets 1000 here for the VEHICLE_PATH channel, against 75 for marker
        // requests.
        if (!RequestRateLimiter.allow(player, RequestRateLimiter.Channel.VEHICLE_PATH, 1000L)) return;
        server.execute(() -> {
            if (player == null) return;
            try {
                Simulator simulator = MtrBridge.simulator(McCompat.serverLevel(player));
                if (simulator == null) return;
                for (Siding siding : simulator.sidings) {
                    for (Vehicle vehicle : SidingCompat.vehicles(siding)) {
                        if (vehicle.getId() != vehicleId) continue;
                        List<PacketVehiclePath.Segment> segments = collect(vehicle, includeGeometry);
                        if (!segments.isEmpty()) {
                            RteNetwork.sendToPlayer(player, new PacketVehiclePath(vehicleId, segments, includeGeometry));
                        }
                        // The search ends at the first matching id whether or not a reply was
                        // sent; any exception during lookup or collection is swallowed and nothing
                        // is sent.
                        return;
                    }
                }
            } catch (Exception ignored) { }
        });
    }

    private static List<PacketVehiclePath.Segment> collect(Vehicle vehicle, boolean includeGeometry) {
        List<PacketVehiclePath.Segment> segments = new ArrayList<>();
        int geometryChars = 0;
        for (PathData data : vehicle.vehicleExtraData.immutablePath) {
            if (segments.size() >= MAX_SEGMENTS) break;
            // Defaults kept when the entry has no rail or reading it throws: zero length, zero
            // speed and not a platform.
            double length = 0;
            long speed = 0;
            boolean platform = false;
            try {
                Rail rail = data.getRail();
                if (rail != null) {
                    length = rail.railMath.getLength();
                    speed = rail.getSpeedLimitKilometersPerHour(false);
                    // A non-positive limit from the false variant falls back to the limit from the
                    // true variant.
                    if (speed <= 0) speed = rail.getSpeedLimitKilometersPerHour(true);
                    platform = rail.isPlatform();
                }
            } catch (Exception ignored) { }
            String curve = "";
            if (includeGeometry) {
                try {
                    curve = PathGeometryCodec.encode(data);
                } catch (RuntimeException exception) {
                    RTE.LOGGER.debug("Unable to serialize vehicle path geometry", exception);
                }
            }
            // Drop geometry that is too long for one segment or for the whole packet
            if (curve.length() > PacketVehiclePath.MAX_SEGMENT_CHARS
                    || geometryChars + curve.length() > PacketVehiclePath.MAX_GEOMETRY_CHARS) {
                curve = "";
            }
            // The running total counts only curves actually kept. After a curve is dropped for
            // pushing the total past MAX_GEOMETRY_CHARS, a later shorter curve can still fit. A
            // dropped curve still leaves its segment in the list, with an empty string.
            geometryChars += curve.length();
            segments.add(new PacketVehiclePath.Segment(length, speed, platform, data.getDwellTime(), data.getSavedRailBaseId(), data.getStartDistance(), data.getEndDistance(), curve));
        }
        return segments;
    }
}
