/*
 * A direct-node item variant whose tooltip adds two free-node lines after the parent's angle line.
 * Using it on a block hands the hit point, face, player and stack to FreeNodeManager on the server
 * side.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.bridge.MtrTypes;
import cn.garvelio.rte.mapping.holder.ActionResult;
import cn.garvelio.rte.mapping.holder.Block;
import cn.garvelio.rte.mapping.holder.ItemSettings;
import cn.garvelio.rte.mapping.holder.ItemUsageContext;
import cn.garvelio.rte.util.FreeNodeManager;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

public class BlockItemFreeNode extends BlockItemDirectNode {

    public BlockItemFreeNode(Block block, ItemSettings itemSettings) {
        super(block, itemSettings);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        super.method_7851(stack, context, tooltip, type); // 先加已绑定角度或未绑定
        tooltip.add(class_2561.method_43471("tooltip.rte.free_node"));
        tooltip.add(class_2561.method_43471("tooltip.rte.free_node.controls"));
    }

    @Override
    public ActionResult useOnBlock2(ItemUsageContext context) {
        // The client reports success at once without acting, and only the server performs the
        // placement.
        if (context.getWorld().isClient()) return ActionResult.SUCCESS;
        // Returns FAIL if the world is not a server world or there is no player, so
        // FreeNodeManager always gets non-null values.
        if (!(context.getWorld().data instanceof class_3218 world) || context.getPlayer() == null) return ActionResult.FAIL;
        class_243 hitPos = MtrTypes.vec(context.getHitPos());
        hitPos = new class_243(hitPos.field_1352, hitPos.field_1351, hitPos.field_1350); // 拷贝一份坐标
        // The .data fields unwrap the holder types into the raw game objects that
        // FreeNodeManager.place takes.
        class_2350 facing = context.getSide().data;
        class_1657 player = context.getPlayer().data;
        class_1799 itemStack = context.getStack().data;
        // The boolean result from placement is mapped directly to SUCCESS or FAIL.
        boolean success = FreeNodeManager.place(world, hitPos, facing, player, itemStack);
        return success ? ActionResult.SUCCESS : ActionResult.FAIL;
    }
}
