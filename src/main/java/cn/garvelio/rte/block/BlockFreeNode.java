/*
 * Places a node block whose exact spot within its cell comes from where the player clicked.
 * method_9605 stores the hit point relative to the block, a pitch chosen from the clicked side and
 * that side's method_10146 value in a per-thread slot, then defers to the parent. method_9567
 * later takes that slot, clears it and copies the values onto the new BlockEntityFreeNode before
 * calling sendUpdateC2S. The two calls must run in that order on the same thread; otherwise
 * nothing is copied.
 */
package cn.garvelio.rte.block;

import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.mapper.BlockEntityExtension;

import net.minecraft.class_1309;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;

public class BlockFreeNode extends BlockDirectNode {
    /**
     * Carries placement data from method_9605 to method_9567; being a ThreadLocal, each thread
     * sees only the value it stored itself.
     */
    private static final ThreadLocal<PlacementData> PLACEMENT_DATA = new ThreadLocal<>();

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2338 blockPos = context.method_8037();
        class_243 hitPos = context.method_17698();
        class_2350 side = context.method_8038();

        // Offsets are measured from the block's horizontal centre and from 0.125 above its base,
        // e.g. a hit at x 10.7 on block x 10 gives 10.7 - 10 - 0.5 = 0.2; pitch is 0 for
        // field_11036, 180 for field_11033 and -90 for every other side.
        PLACEMENT_DATA.set(new PlacementData(
                hitPos.field_1352 - blockPos.method_10263() - 0.5,
                hitPos.field_1351 - blockPos.method_10264() - 0.125,
                hitPos.field_1350 - blockPos.method_10260() - 0.5,
                side == class_2350.field_11036 ? 0 : (side == class_2350.field_11033 ? 180 : -90),
                side.method_10146()
        ));

        return super.method_9605(context);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
        super.method_9567(world, pos, state, placer, itemStack);
        PlacementData placementData = PLACEMENT_DATA.get();
        // Cleared before the null check so a stored value is never picked up by a later placement
        // on this thread.
        PLACEMENT_DATA.remove();
        if (placementData == null) return;
        // Only a BlockEntityFreeNode at pos receives the values; with any other or no block entity
        // they are dropped.
        if (world.method_8321(pos) instanceof BlockEntityFreeNode freeNode) {
            freeNode.setOffsetsLocal(placementData.x, placementData.y, placementData.z);
            freeNode.setPitchLocal(placementData.pitch);
            freeNode.setAttachmentFaceLocal(placementData.face);
            freeNode.sendUpdateC2S();
        }
    }

    @Override
    public BlockEntityExtension createBlockEntity(BlockPos pos, BlockState state) {
        return new BlockEntityFreeNode(pos, state);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    private record PlacementData(double x, double y, double z, double pitch, int face) {}

    public static class BlockEntityFreeNode extends BlockEntityDirectNode {
        public BlockEntityFreeNode(BlockPos pos, BlockState state) {
            super(pos, state, true);
        }
    }
}
