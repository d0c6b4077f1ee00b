package cn.garvelio.rte.mapping.mapper;

import cn.garvelio.rte.mapping.holder.ActionResult;
import cn.garvelio.rte.mapping.holder.Block;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.ItemSettings;
import cn.garvelio.rte.mapping.holder.ItemUsageContext;
import cn.garvelio.rte.mapping.holder.PlayerEntity;
import cn.garvelio.rte.mapping.holder.World;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;

/**
 * The item that places a block of the mod. As in {@link ItemExtension}, the final overrides wrap
 * the game's types and call the holder-typed methods.
 */
public class BlockItemExtension extends class_1747 {

    public BlockItemExtension(Block block, ItemSettings itemSettings) {
        super(block.data, itemSettings.data);
    }

    /**
     * Used on a block. The default places the block, as the game does.
     *
     * @param context the use.
     * @return the outcome.
     */
    public ActionResult useOnBlock2(ItemUsageContext context) {
        return ActionResult.convert(super.method_7884(context.data));
    }

    @Override
    public final class_1269 method_7884(class_1838 context) {
        return useOnBlock2(new ItemUsageContext(context)).data;
    }

    /**
     * Used in the air with either hand. The returned outcome stays the game's own.
     *
     * @param world the world.
     * @param user  the player.
     * @param hand  the hand holding the item.
     */
    public void useWithoutResult(World world, PlayerEntity user, Hand hand) {
    }

    @Override
    public final class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        useWithoutResult(new World(world), new PlayerEntity(user), Hand.convert(hand));
        return super.method_7836(world, user, hand);
    }
}
