/*
 * Replaces RailAction's bridge builder so that slab blocks follow the rail's height in half
 * blocks. It also routes RailAction's length and position lookups to the rail's own geometry when
 * the rail implements RailExtraSupplier. createBridge hands a callback to RailAction's create,
 * which feeds it each sampled position along the rail. The callback places a block and clears the
 * block above it, and it records a priority for each packed position so a later, weaker write
 * cannot undo an earlier one.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.Property;
import cn.garvelio.rte.mapping.holder.ServerWorld;
import cn.garvelio.rte.mapping.holder.SlabType;
import cn.garvelio.rte.mapping.mapper.SlabBlockExtension;
import cn.garvelio.rte.mapping.mtr.Init;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.mtr.core.data.Rail;
import org.mtr.core.data.RailMath;
import org.mtr.core.tool.Vector;
import org.mtr.data.RailAction;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = RailAction.class, remap = false)
public abstract class RailActionMixin {

    @Shadow(remap = false) private boolean isSlab;
    @Shadow(remap = false) private class_2680 state;
    @Shadow(remap = false) private class_3218 serverWorld;
    @Shadow(remap = false) private Rail rail;

    @Shadow(remap = false) protected abstract boolean create(boolean removeExisting, Consumer<Vector> editPos);
    /**
     * Mixin binds calls here to RailAction's own canPlace, so this body is never run.
     */
    @Shadow(remap = false) private static boolean canPlace(class_3218 serverWorld, class_2338 blockPos) { return true; }

    /**
     * Priority last written at each packed block position: 1 for a lower-half placement, 2 for an
     * upper-half placement, 3 for air. It is an instance field, so it lasts across callbacks and
     * overlapping samples compare against earlier writes.
     */
    @Unique
    private final Map<Long, Integer> rte$placedState = new HashMap<>();

    /**
     * Places bridge blocks following the rail height, using slab halves when the block is a slab.
     * Each position keeps the highest-priority state placed so far (bottom slab, double slab, air).
     */
    @Overwrite(remap = false)
    private boolean createBridge() {
        return create(false, editPos -> {
            BlockState state = new BlockState(this.state);
            ServerWorld serverWorld = new ServerWorld(this.serverWorld);
            double refY = editPos.y();
            BlockPos pos = Init.newBlockPos(editPos.x(), refY, editPos.z());
            // The fractional height picks the half. With refY 64.7 the fraction is 0.7, an upper
            // half, so a slab rail places a bottom slab at pos with air above it. With refY 64.2
            // the fraction is 0.2, so it places a double slab (or the plain state) below pos with
            // air at pos.
            boolean isTopHalf = (refY - Math.floor(refY)) >= 0.5;
            BlockPos placePos;
            BlockPos airPos;
            BlockState placeState;

            if (isSlab && isTopHalf) {
                // TopHalf: PlacePos=This, AirPos=Up
                placePos = pos;
                airPos = pos.up();
                placeState = state.with(new Property<>(SlabBlockExtension.field_11501), SlabType.BOTTOM.data);
            } else {
                // Default behavior: PlacePos=Down, AirPos=This
                placePos = pos.down();
                airPos = pos;
                placeState = isSlab ? state.with(new Property<>(SlabBlockExtension.field_11501), SlabType.DOUBLE.data) : state;
            }
    
            // Priority depends only on the half, even for non-slab blocks. An upper-half write (2)
            // replaces a lower-half one (1) at the same position, but not the reverse, and
            // canPlace must also allow the write.
            int slabPriority = isTopHalf ? 2 : 1;
            
            long placePosLong = placePos.data.method_10063();
            if (rte$placedState.getOrDefault(placePosLong, 0) < slabPriority && canPlace(serverWorld.data, placePos.data)) {
                serverWorld.setBlockState(placePos, placeState);
                rte$placedState.put(placePosLong, slabPriority);
            }
            
            long airPosLong = airPos.data.method_10063();
            // Air carries the top priority 3, so once a position is cleared, no later placement in
            // this action refills it.
            if (rte$placedState.getOrDefault(airPosLong, 0) < 3 && canPlace(serverWorld.data, airPos.data)) {
                serverWorld.setBlockState(airPos, new BlockState(class_2246.field_10124.method_9564()));
                rte$placedState.put(airPosLong, 3);
            }
        });
    }

    /**
     * In the constructor, a RailExtraSupplier rail reports its own length in place of RailMath's;
     * other rails keep RailMath's value.
     */
    @Redirect(method = "<init>", at = @At(value = "INVOKE", target = "Lorg/mtr/core/data/RailMath;getLength()D"))
    private double rte$getLength(RailMath railMath) {
        return rail instanceof RailExtraSupplier railExtraSupplier ? railExtraSupplier.getLength() : railMath.getLength();
    }

    @Redirect(method = "create", at = @At(value = "INVOKE", target = "Lorg/mtr/core/data/RailMath;getPosition(DZ)Lorg/mtr/core/tool/Vector;"))
    private Vector rte$getPosition(RailMath railMath, double value, boolean reverse) {
        // Supplier rails are sampled from their own curve without the reverse flag, and the x, y,
        // z of the returned vector are copied into an MTR Vector.
        if (rail instanceof RailExtraSupplier railExtraSupplier) {
            class_243 vector = railExtraSupplier.getPosition(value);
            return new Vector(vector.field_1352, vector.field_1351, vector.field_1350);
        } else {
            return railMath.getPosition(value, reverse);
        }
    }
}
