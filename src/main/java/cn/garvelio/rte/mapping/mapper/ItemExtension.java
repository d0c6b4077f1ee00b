package cn.garvelio.rte.mapping.mapper;

import cn.garvelio.rte.mapping.holder.ActionResult;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.ItemSettings;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.holder.ItemUsageContext;
import cn.garvelio.rte.mapping.holder.MutableText;
import cn.garvelio.rte.mapping.holder.PlayerEntity;
import cn.garvelio.rte.mapping.holder.World;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

/**
 * An item of the mod. The final overrides take the game's types, wrap them and call the
 * holder-typed methods, which subclasses override instead.
 */
public class ItemExtension extends class_1792 {

    public ItemExtension(ItemSettings itemSettings) {
        super(itemSettings.data);
    }

    /**
     * Used on a block. The default is the game's own behaviour.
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

    /**
     * Lines added under the item's name. The tooltip context of this game version holds no world,
     * so world is null.
     *
     * @param stack          the stack.
     * @param world          null.
     * @param tooltip        the lines to add to.
     * @param tooltipContext the game's tooltip context.
     */
    public void addTooltips(ItemStack stack, World world, List<MutableText> tooltip, class_1792.class_9635 tooltipContext) {
    }

    @Override
    public final void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        final List<MutableText> lines = new ArrayList<>();
        addTooltips(new ItemStack(stack), null, lines, context);
        lines.forEach(line -> tooltip.add(line.data));
    }
}
