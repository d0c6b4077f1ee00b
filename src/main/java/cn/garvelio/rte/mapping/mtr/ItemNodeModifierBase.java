/*
 * Adapts MTR's node-modifier item to this layer's holder types. Each game-facing method is final
 * and wraps its raw arguments into holders before calling a holder-typed counterpart. Subclasses
 * therefore implement onConnect and onRemove, and may override useOnBlock2, useWithoutResult and
 * clickCondition. The holder-typed defaults reach the MTR parent through super, which keeps each
 * overload pair from calling itself forever.
 */
package cn.garvelio.rte.mapping.mtr;

import cn.garvelio.rte.mapping.holder.ActionResult;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.ItemSettings;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.holder.ItemUsageContext;
import cn.garvelio.rte.mapping.holder.PlayerEntity;
import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.holder.World;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;

import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;

public abstract class ItemNodeModifierBase extends org.mtr.item.ItemNodeModifierBase {

    /**
     * The flags pass straight to the MTR parent; only the settings holder is unwrapped.
     */
    public ItemNodeModifierBase(boolean forNonContinuousMovementNode, boolean forContinuousMovementNode, boolean forAirplaneNode, boolean isConnector, ItemSettings itemSettings) {
        super(forNonContinuousMovementNode, forContinuousMovementNode, forAirplaneNode, isConnector, itemSettings.data);
    }

    protected abstract void onConnect(World world, ItemStack itemStack, TransportMode transportMode, BlockState stateStart, BlockState stateEnd, BlockPos posStart, BlockPos posEnd, Angle facingStart, Angle facingEnd, @Nullable ServerPlayerEntity serverPlayerEntity);

    protected abstract void onRemove(World world, BlockPos posStart, BlockPos posEnd, @Nullable ServerPlayerEntity serverPlayerEntity);

    /**
     * The default calls the parent's method_7884 directly, not the final override below. A
     * subclass override can therefore call super.useOnBlock2 for the stock result without looping.
     */
    public ActionResult useOnBlock2(ItemUsageContext context){
        return ActionResult.convert(super.method_7884(context.data));
    }

    /**
     * Every call is routed through useOnBlock2, and the holder result is unwrapped, so any change
     * in behaviour belongs in useOnBlock2.
     */
    @Override
    public final class_1269 method_7884(class_1838 context){
        return useOnBlock2(new ItemUsageContext(context)).data;
    }

    /**在主手或副手中右键点击空气时触发
     */
    public void useWithoutResult(World world, PlayerEntity user, Hand hand){

    }

    /**
     * The hook runs first and its outcome is discarded. The returned value always comes from the
     * parent, so useWithoutResult can only add side effects.
     */
    @Override
    public final class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        useWithoutResult(new World(world), new PlayerEntity(user), Hand.convert(hand));
        return super.method_7836(world, user, hand);
    }


    /**
     * Follows the same pattern as useOnBlock2: the default asks the parent's raw clickCondition,
     * bypassing the final override so the two do not recurse.
     */
    protected boolean clickCondition(ItemUsageContext context) {
        return super.clickCondition(context.data);
    }

    @Override
    protected final boolean clickCondition(class_1838 context) {
        return clickCondition(new ItemUsageContext(context));
    }

    /**
     * Wraps the world and both positions; a null player stays null rather than being wrapped.
     */
    protected final void onRemove(class_1937 world, class_2338 startPos, class_2338 endPos, @Nullable class_3222 serverPlayerEntity) {
        onRemove(new World(world), new BlockPos(startPos), new BlockPos(endPos), serverPlayerEntity == null ? null : new ServerPlayerEntity(serverPlayerEntity));
    }

    /**
     * Only a non-null player is wrapped, and the transport mode and angles pass through unchanged.
     */
    protected final void onConnect(class_1937 world, class_1799 itemStack, TransportMode transportMode, class_2680 stateStart, class_2680 stateEnd, class_2338 posStart, class_2338 posEnd, Angle facingStart, Angle facingEnd, @Nullable class_3222 serverPlayerEntity) {
        onConnect(new World(world),new ItemStack(itemStack),transportMode,new BlockState(stateStart),
                new BlockState(stateEnd),new BlockPos(posStart),new BlockPos(posEnd),facingStart,facingEnd,
                serverPlayerEntity == null ? null : new ServerPlayerEntity(serverPlayerEntity));
    }

    /**
     * Static, so a rail can be looked up without an item instance; a null player is forwarded to
     * MTR as null.
     */
    public static void getRail(World world, BlockPos pos1, BlockPos pos2, @Nullable ServerPlayerEntity serverPlayerEntity, Consumer<Rail> callback){
        org.mtr.item.ItemNodeModifierBase.getRail(world.data, pos1.data, pos2.data, serverPlayerEntity == null ? null :serverPlayerEntity.data, callback);
    }
}
