/*
 * Lets a client page through every rail the simulator knows of, as coarse x/z polylines. The
 * server gathers rails from all positionsToRail maps and keeps one per hex id. It sorts them by
 * hex id so a page number selects the same slice on each request while the rail set is unchanged.
 * It then samples each rail in the requested 256-entry slice and replies with PacketAllRails,
 * including whether more pages follow. Nothing is sent when RTEConfig.allowFullRailSync is off or
 * the page is negative.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.data.RailExtraSupplier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TwoPositionsBase;
import org.mtr.core.simulation.Simulator;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

public class PacketRequestAllRails extends RtePacket {

    private static final int PAGE_SIZE = 256;
    private static final int MAX_SAMPLES = 32;
    private final int page;

    public PacketRequestAllRails(RtePacketReader sender) {
        this.page = sender.readInt();
    }

    public PacketRequestAllRails(int page) {
        this.page = page;
    }

    @Override
    protected void write(RtePacketWriter sender) {
        sender.writeInt(page);
    }

    @Override
    protected void handleServer(MinecraftServer server, class_3222 player) {
        if (!RTEConfig.allowFullRailSync || page < 0) return;
        server.execute(() -> {
            if (player == null) return;
            try {
                Simulator simulator = MtrBridge.simulator(McCompat.serverLevel(player));
                if (simulator == null) return;
                LinkedHashMap<String, Rail> unique = new LinkedHashMap<>();
                for (Object2ObjectOpenHashMap<Position, Rail> railMap : simulator.positionsToRail.values()) {
                    for (Rail rail : railMap.values()) {
                        // The same rail can be reached through more than one map entry, so
                        // putIfAbsent keeps the first one seen for each hex id.
                        if (rail != null) unique.putIfAbsent(rail.getHexId(), rail);
                    }
                }
                List<Rail> all = new ArrayList<>(unique.values());
                all.sort(Comparator.comparing(TwoPositionsBase::getHexId));
                // The product is computed in long so large pages cannot overflow. For example,
                // page 10,000,000 gives 2,560,000,000, which is above Integer.MAX_VALUE, so the
                // request gets no reply.
                long fromLong = (long) page * PAGE_SIZE;
                if (fromLong > Integer.MAX_VALUE) return;
                int from = (int) fromLong;
                // A page past the end gets an empty reply with the more-pages flag false.
                if (from >= all.size()) {
                    RteNetwork.sendToPlayer(player, new PacketAllRails(page, false, List.of()));
                    return;
                }
                // For example, with 600 rails, page 1 covers 256 to 512 and reports more pages.
                // Page 2 covers 512 to 600 and reports none.
                int to = Math.min(all.size(), from + PAGE_SIZE);
                List<PacketAllRails.RailLine> lines = new ArrayList<>(to - from);
                for (int i = from; i < to; i++) {
                    PacketAllRails.RailLine line = sample(all.get(i));
                    // Rails that fail sampling are dropped, so a page can hold fewer than 256
                    // lines. The more-pages flag still counts them.
                    if (line != null) lines.add(line);
                }
                RteNetwork.sendToPlayer(player, new PacketAllRails(page, to < all.size(), lines));
            } catch (Exception ignored) {
            }
        });
    }

    private static PacketAllRails.RailLine sample(Rail rail) {
        // Only rails that implement RailExtraSupplier can be sampled. Others give null and are
        // skipped.
        if (!(rail instanceof RailExtraSupplier extra)) return null;
        try {
            Position p1 = extra.getExtraPosition1();
            Position p2 = extra.getExtraPosition2();
            if (p1 == null || p2 == null) return null;
            double length = extra.getLength();
            // A non-finite or non-positive length is treated as straight, giving two points at the
            // endpoint block centres.
            boolean straight = !Double.isFinite(length) || length <= 0.0;
            // There is about one segment per 6 units of length, clamped to 1..32. For example,
            // length 40 gives ceil(6.67) = 7 segments and 8 points, and length 300 would give 50
            // but is capped at 32.
            int samples = straight ? 1 : (int) Math.max(1, Math.min(MAX_SAMPLES, Math.ceil(length / 6.0)));
            float[] xs = new float[samples + 1];
            float[] zs = new float[samples + 1];
            for (int i = 0; i <= samples; i++) {
                double x;
                double z;
                if (straight) {
                    Position p = i == 0 ? p1 : p2;
                    x = p.getX() + 0.5;
                    z = p.getZ() + 0.5;
                } else {
                    // Points fall at equal distance steps from 0 to the full length, both ends
                    // included.
                    class_243 pos = extra.getPosition(length * i / samples);
                    x = pos.field_1352;
                    z = pos.field_1350;
                }
                // A single non-finite coordinate discards the whole rail rather than one point.
                if (!Double.isFinite(x) || !Double.isFinite(z)) return null;
                xs[i] = (float) x;
                zs[i] = (float) z;
            }
            return new PacketAllRails.RailLine(rail.getHexId(), 0, xs, zs);
        } catch (Exception ignored) {
            return null;
        }
    }
}
