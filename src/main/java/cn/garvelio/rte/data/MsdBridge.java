/*
 * wraps each call RTE makes into msd code: finding msd node block entities near a point, placing
 * node blocks with their data, and linking pairs of nodes with catenaries on the server. Each
 * public entry point first calls isLoaded, which probes once for an msd class and caches the
 * answer; without msd they return an empty list, zero or true, or do nothing. The two placement
 * methods share one path: node blocks go into empty or replaceable cells, then for each requested
 * span both end offsets are read back from the block entities, msd's verifier checks the span, the
 * catenary is sent to msd and both nodes get their connected flag. A span can therefore only be
 * linked once the node pass has left node entities at both of its ends.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import org.mtr.core.data.Position;

import top.mcmtr.core.data.Catenary;
import top.mcmtr.core.data.CatenaryType;
import top.mcmtr.core.data.OffsetPosition;
import top.mcmtr.mod.blocks.BlockCatenaryWithModel;
import top.mcmtr.mod.blocks.BlockNodeBase;
import top.mcmtr.mod.packet.MSDPacketUpdateData;

/** everything RTE touches inside msd code lives here; each entry point checks
 *  first that msd is present. */
public final class MsdBridge {

    /**
     * null until the first isLoaded call, then holds whether the probe class was found; the probe
     * does not run again after that.
     */
    private static Boolean loaded;

    public static boolean isLoaded() {
        if (loaded == null) {
            try {
                Class.forName("top.mcmtr.core.data.Catenary");
                loaded = true;
            } catch (ClassNotFoundException e) {
                loaded = false;
            }
        }
        return loaded;
    }

    /** msd node blocks within {@code rMax} of {@code near}, as
     *  {@code [BlockPos, tag-snbt]} pairs. */
    public static List<Object[]> findCatenaryNodesNear(class_1937 world, class_2338 near, int rMax) {
        List<Object[]> found = new ArrayList<>();
        if (!isLoaded()) {
            return found;
        }
        // scans the whole cube around near, so rMax of 2 checks 5×5×5 = 125 cells; the work grows
        // with the cube of rMax, and a negative rMax checks nothing.
        for (int dx = -rMax; dx <= rMax; dx++) {
            for (int dy = -rMax; dy <= rMax; dy++) {
                for (int dz = -rMax; dz <= rMax; dz++) {
                    class_2338 p = near.method_10069(dx, dy, dz);
                    class_2586 blockEntity = world.method_8321(p);
                    if (blockEntity instanceof BlockNodeBase.BlockNodeBaseEntity be) {
                        class_2487 tag = new class_2487();
                        // the entity writes into a fresh tag, and that tag's text form is what
                        // each pair carries alongside the position.
                        be.writeCompoundTag(tag);
                        found.add(new Object[]{p.method_10062(), tag.toString()});
                    }
                }
            }
        }
        return found;
    }

    /** place msd node blocks at {@code positions} using the block state found at
     *  {@code nodeStateRef}, with the tags as block-entity data, clone the
     *  catenaries and mark every linked node connected. Cells already holding a
     *  node, occupied cells and invalid spans are skipped (never replaced). */
    public static void serverPlaceAndLink(class_3218 sw, List<long[]> positions, List<String> tags,
                                          long nodeStateRef, List<long[]> catenaries, String type) {
        if (!isLoaded()) {
            return;
        }
        try {
            // every placed node copies the state of the block at this reference cell; if that is
            // not an msd node block, nothing is placed or linked.
            class_2338 referencePos = class_2338.method_10092(nodeStateRef);
            class_2680 nodeState = sw.method_8320(referencePos);
            if (!(nodeState.method_26204() instanceof BlockNodeBase)) {
                return;
            }
            // positions and tags are matched by index, and only the first long of each positions
            // entry is read as the packed cell.
            for (int i = 0; i < positions.size(); i++) {
                class_2338 pos = class_2338.method_10092(positions.get(i)[0]);
                class_2680 existing = sw.method_8320(pos);
                // a reused cell keeps its own entity data; the tag at this index is not applied to
                // it.
                if (existing.method_26204() instanceof BlockNodeBase) {
                    continue; // reuse an existing msd node cell
                }
                if (!existing.method_26215() && !existing.method_45474()) {
                    continue; // occupied by a non-replaceable block: never overwrite it
                }
                sw.method_8501(pos, nodeState);
                class_2586 blockEntity = sw.method_8321(pos);
                if (blockEntity instanceof BlockNodeBase.BlockNodeBaseEntity be) {
                    try {
                        // a tag that fails to parse, or a tags list shorter than positions, is
                        // ignored here, and the node keeps the data it was created with.
                        be.readCompoundTag(
                                class_2522.method_10718(tags.get(i)));
                    } catch (Exception ignored) {
                    }
                    blockEntity.method_5431();
                    sw.method_8413(pos, blockEntity.method_11010(), blockEntity.method_11010(), 3);
                }
            }
            // an unknown type name or NONE yields null, which stops before any linking but leaves
            // the nodes already placed.
            CatenaryType catenaryType = parseType(type);
            if (catenaryType == null) {
                return;
            }
            for (long[] cat : catenaries) {
                class_2338 pos0 = class_2338.method_10092(cat[0]);
                class_2338 pos1 = class_2338.method_10092(cat[1]);
                // the value is compared against 4*60*60 = 14400 and its square root is logged as
                // the length in blocks, so the limit is 120 blocks: a span of 121 blocks is
                // skipped, one of 120 is not.
                if (pos0.method_10262(pos1) > 4 * 60.0 * 60.0) {
                    RTE.LOGGER.warn("[MsdBridge] skipped catenary span of {} blocks between {} and {}",
                            String.format("%.1f", Math.sqrt(pos0.method_10262(pos1))), pos0, pos1);
                    continue;
                }
                // both ends must hold an msd node entity; a cell skipped earlier because it was
                // occupied has none, so any span touching it is skipped here.
                OffsetPosition offset0 = offsetAt(sw, pos0);
                OffsetPosition offset1 = offsetAt(sw, pos1);
                if (offset0 == null || offset1 == null) {
                    continue;
                }
                // only whole-block coordinates go into Position; the sub-block part of each end
                // comes from the offsets read back from the entities.
                Position position0 = new Position(pos0.method_10263(), pos0.method_10264(), pos0.method_10260());
                Position position1 = new Position(pos1.method_10263(), pos1.method_10264(), pos1.method_10260());
                if (!Catenary.verifyPosition(position0, position1, offset0, offset1)) {
                    continue;
                }
                Catenary serverCatenary = new Catenary(position0, position1, offset0, offset1, catenaryType);
                MSDPacketUpdateData.sendDirectlyToServerCatenary(sw, serverCatenary);
                // both ends are flagged connected only after the catenary has been sent.
                markConnected(sw, pos0);
                markConnected(sw, pos1);
            }
        } catch (Throwable t) {
            // any throwable, including errors raised inside msd classes, is logged and ends the
            // remaining placements and spans.
            RTE.LOGGER.error("[MsdBridge] place/link failed", t);
        }
    }

    /** runs msd's own catenary verifier on a planned span. */
    public static boolean verifyPlannedSpan(int x1, int y1, int z1, double off1x, double off1y, double off1z,
                                            int x2, int y2, int z2, double off2x, double off2y, double off2z) {
        if (!isLoaded()) {
            return true; // nothing to verify with; caller's own geometry stands
        }
        try {
            return Catenary.verifyPosition(
                    new Position(x1, y1, z1),
                    new Position(x2, y2, z2),
                    new OffsetPosition(off1x, off1y, off1z),
                    new OffsetPosition(off2x, off2y, off2z));
        } catch (Throwable t) {
            // with msd present but failing, the caller's own geometry still decides.
            return true; // a failure inside msd never rejects the span
        }
    }

    /** like {@link #serverPlaceAndLink} but picks the msd node block by registry
     *  id with the given horizontal facing, sets each node's offset position
     *  (plus the model rotation for model catenary nodes), and clones the
     *  planned spans. returns the linked-span count. */
    public static int serverPlacePlanned(class_3218 sw,
                                         List<long[]> xyz, List<double[]> offsets, List<String> nodeIds,
                                         List<Integer> facingDirs, List<Double> modelAngles,
                                         List<long[]> catenaries, String catenaryType) {
        if (!isLoaded()) {
            return 0;
        }
        int linked = 0;
        try {
            for (int i = 0; i < xyz.size(); i++) {
                // xyz, offsets, nodeIds, facingDirs and modelAngles are read by the same index, so
                // each must be at least as long as xyz; an id that does not resolve to an msd node
                // block skips that index.
                class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60655("msd", nodeIds.get(i)));
                if (!(block instanceof BlockNodeBase)) {
                    continue;
                }
                class_2680 nodeState = block.method_9564();
                nodeState = withFacing(nodeState, facingDirs.get(i));
                class_2338 pos = class_2338.method_10092(xyz.get(i)[0]);
                class_2680 existing = sw.method_8320(pos);
                // unlike serverPlaceAndLink, an existing node cell is not skipped: its block stays
                // as it is, but its offset is still overwritten below.
                if (!(existing.method_26204() instanceof BlockNodeBase)) {
                    if (!existing.method_26215() && !existing.method_45474()) {
                        continue;
                    }
                    sw.method_8501(pos, nodeState);
                }
                class_2586 be = sw.method_8321(pos);
                if (be instanceof BlockNodeBase.BlockNodeBaseEntity entity) {
                    double[] off = offsets.get(i);
                    OffsetPosition offsetPos = new OffsetPosition(off[0], off[1], off[2]);
                    // model catenary nodes also get a rotation, passed as the y component of a
                    // second offset whose x and z are zero.
                    if (entity instanceof BlockCatenaryWithModel.BlockCatenaryWithModelEntity modelEntity) {
                        modelEntity.setOffsetPosition(offsetPos, new OffsetPosition(0, modelAngles.get(i), 0));
                    } else {
                        entity.setOffsetPosition(offsetPos);
                    }
                    be.method_5431();
                    sw.method_8413(pos, be.method_11010(), be.method_11010(), 3);
                }
            }
            CatenaryType catType = parseType(catenaryType);
            // as in serverPlaceAndLink, NONE or an unknown type stops before any span and returns
            // 0, even though nodes may have been placed.
            if (catType == null) {
                return 0;
            }
            for (long[] cat : catenaries) {
                class_2338 pos0 = class_2338.method_10092(cat[0]);
                class_2338 pos1 = class_2338.method_10092(cat[1]);
                // spans longer than 120 blocks are skipped
                if (pos0.method_10262(pos1) > 4 * 60.0 * 60.0) {
                    RTE.LOGGER.warn("[MsdBridge] skipped planned span of {} blocks between {} and {}",
                            String.format("%.1f", Math.sqrt(pos0.method_10262(pos1))), pos0, pos1);
                    continue;
                }
                OffsetPosition offset0 = offsetAt(sw, pos0);
                OffsetPosition offset1 = offsetAt(sw, pos1);
                if (offset0 == null || offset1 == null) {
                    continue;
                }
                Position position0 = new Position(pos0.method_10263(), pos0.method_10264(), pos0.method_10260());
                Position position1 = new Position(pos1.method_10263(), pos1.method_10264(), pos1.method_10260());
                if (!Catenary.verifyPosition(position0, position1, offset0, offset1)) {
                    continue;
                }
                Catenary serverCatenary = new Catenary(position0, position1, offset0, offset1, catType);
                MSDPacketUpdateData.sendDirectlyToServerCatenary(sw, serverCatenary);
                markConnected(sw, pos0);
                markConnected(sw, pos1);
                // counts only spans that passed every check and were sent; if a throwable ends the
                // method part-way, the count reached so far is returned.
                linked++;
            }
        } catch (Throwable t) {
            RTE.LOGGER.error("[MsdBridge] planned place failed", t);
        }
        return linked;
    }

    private static class_2680 withFacing(class_2680 state, int dir) {
        try {
            for (class_2769<?> property : state.method_28501()) {
                // only a property named facing of this type is used; if the direction isn't among
                // its allowed values, or the state has no such property, the state comes back
                // unchanged.
                if (property instanceof class_2753 facing && "facing".equals(property.method_11899())) {
                    // dir & 3 keeps the low two bits, so any int maps into 0..3 before the lookup,
                    // e.g. 5 becomes 1 and -1 becomes 3.
                    class_2350 direction = class_2350.method_10139(dir & 3);
                    if (facing.method_11898().contains(direction)) {
                        return state.method_11657(facing, direction);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return state;
    }

    private static CatenaryType parseType(String type) {
        try {
            CatenaryType catenaryType = CatenaryType.valueOf(type);
            // NONE is treated like an invalid name, so callers link nothing for it.
            return catenaryType == CatenaryType.NONE ? null : catenaryType;
        } catch (Exception e) {
            return null;
        }
    }

    private static OffsetPosition offsetAt(class_3218 world, class_2338 pos) {
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity instanceof BlockNodeBase.BlockNodeBaseEntity be) {
            // null when the cell holds no msd node entity, which callers use to skip a span.
            return be.getOffsetPosition();
        }
        return null;
    }

    private static void markConnected(class_3218 world, class_2338 pos) {
        try {
            class_2680 state = world.method_8320(pos);
            // sets IS_CONNECTED on the node's current state; a cell that no longer holds an msd
            // node is left alone, and failures are ignored.
            if (state.method_26204() instanceof BlockNodeBase) {
                world.method_8501(pos, state.method_11657(BlockNodeBase.IS_CONNECTED, true));
            }
        } catch (Exception ignored) {
        }
    }

    private MsdBridge() {
    }
}
