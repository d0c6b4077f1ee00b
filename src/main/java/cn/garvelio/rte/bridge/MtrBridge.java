/*
 * Connects this code to MTR: converts block positions to and from MTR Position values, looks up
 * world ids, sends rail and node updates or deletions straight to the server through MTR packets,
 * and recognises MTR node blocks. simulator reaches into fields of the MTR entry class and of Main
 * by reflection to find the Simulator for a given world, caching each Field after its first
 * lookup.
 */
package cn.garvelio.rte.bridge;

import cn.garvelio.rte.compat.MtrNodes;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.ServerWorld;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mapping.mtr.Init;
import cn.garvelio.rte.mapping.mtr.PacketDeleteData;
import cn.garvelio.rte.mapping.mtr.PacketUpdateData;

import java.lang.reflect.Field;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.mtr.MTR;
import org.mtr.block.BlockNode;
import org.mtr.core.Main;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.simulation.Simulator;

public final class MtrBridge {
    /**
     * Class searched for the main and WORLD_ID_LIST fields; assigned only in the static block.
     */
    private static final Class<?> MTR_ENTRY_CLASS;
    /**
     * Resolved by simulator on first use and reused afterwards; null until then.
     */
    private static Field initMainField;
    private static Field worldIdListField;
    private static Field mainSimulatorsField;

    static {
        MTR_ENTRY_CLASS = MTR.class;
    }

    private MtrBridge() {
    }

    public static Position position(class_2338 pos) {
        return new Position(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    public static class_2338 blockPos(Position position) {
        // Inverse of position, casting each coordinate back to int.
        return new class_2338((int) position.getX(), (int) position.getY(), (int) position.getZ());
    }

    public static String worldId(class_1937 level) {
        return Init.getWorldId(new World(level));
    }

    public static void sendRailToServer(class_3218 level, Rail rail) {
        PacketUpdateData.sendDirectlyToServerRail(new ServerWorld(level), rail);
    }

    public static void deleteRailOnServer(class_3218 level, String railId) {
        PacketDeleteData.sendDirectlyToServerRailId(new ServerWorld(level), railId);
    }

    public static boolean isNode(class_2680 state) {
        return state.method_26204() instanceof BlockNode;
    }

    public static float nodeAngle(class_2680 state) {
        return MtrNodes.getAngle(new BlockState(state));
    }

    public static void deleteRailNodeOnServer(class_3218 level, class_2338 pos) {
        PacketDeleteData.sendDirectlyToServerRailNodePosition(new ServerWorld(level), position(pos));
    }

    /**
     * Returns null rather than throwing when the level is null, MTR's main is not set, the world
     * id is absent from WORLD_ID_LIST, or the simulators list is too short; reflection failures
     * propagate as exceptions.
     */
    public static Simulator simulator(class_1937 level) throws Exception {
        if (level == null) {
            return null;
        }
        if (initMainField == null) {
            initMainField = MTR_ENTRY_CLASS.getDeclaredField("main");
            // setAccessible lets get read the field whatever its declared access.
            initMainField.setAccessible(true);
        }
        if (worldIdListField == null) {
            worldIdListField = MTR_ENTRY_CLASS.getDeclaredField("WORLD_ID_LIST");
            worldIdListField.setAccessible(true);
        }
        if (mainSimulatorsField == null) {
            mainSimulatorsField = Main.class.getDeclaredField("simulators");
            mainSimulatorsField.setAccessible(true);
        }

        Main main = (Main) initMainField.get(null);
        if (main == null) {
            return null;
        }

        @SuppressWarnings("unchecked")
        java.util.List<String> worldIds = (java.util.List<String>) worldIdListField.get(null);
        // The index found in WORLD_ID_LIST is used to index simulators, so both lists must hold
        // worlds in the same order.
        int worldIndex = worldIds.indexOf(worldId(level));
        if (worldIndex < 0) {
            return null;
        }

        @SuppressWarnings("unchecked")
        java.util.List<Simulator> simulators = (java.util.List<Simulator>) mainSimulatorsField.get(main);
        // For example, index 2 with only two simulators yields null instead of an
        // IndexOutOfBoundsException.
        return worldIndex < simulators.size() ? simulators.get(worldIndex) : null;
    }
}
