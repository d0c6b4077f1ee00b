/*
 * Static bridge from this layer's holder types to MTR's server-side helpers. Each method unwraps
 * holder arguments through their data field and delegates to MTR or the game's position class.
 * Where the return type is a holder, the result is wrapped back into one.
 */
package cn.garvelio.rte.mapping.mtr;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.ServerWorld;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mapping.registry.Registry;

import java.util.function.Consumer;

import net.minecraft.class_2338;

import org.apache.logging.log4j.Logger;
import org.mtr.MTR;
import org.mtr.core.data.Position;
import org.mtr.data.RailActionModule;

public final class Init {

    public static final Logger LOGGER = MTR.LOGGER;
    public static final Registry REGISTRY = RTE.REGISTRY;

    private Init() {}

    /**
     * The callback is handed to MTR unchanged, and only the world is unwrapped.
     */
    public static void getRailActionModule(ServerWorld serverWorld, Consumer<RailActionModule> callback) {
        MTR.getRailActionModule(serverWorld.data, callback);
    }

    public static BlockPos positionToBlockPos(Position position) {
        return new BlockPos(MTR.positionToBlockPos(position));
    }

    public static Position blockPosToPosition(BlockPos blockPos) {
        return MTR.blockPosToPosition(blockPos.data);
    }

    /**
     * The three doubles go straight to the game's static block position factory, and its result is
     * wrapped as a BlockPos holder.
     */
    public static BlockPos newBlockPos(double x, double y, double z) {
        return new BlockPos(class_2338.method_49637(x,y,z));
    }

    public static String getWorldId(World world) {
        return MTR.getWorldId(world.data);
    }

}
