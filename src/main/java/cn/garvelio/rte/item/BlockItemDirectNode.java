/*
 * A block item whose tooltip reads the stack's BlockEntityTag: if the tag holds an angle, it shows
 * the bound message with that value, and otherwise the unbound message.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.mapping.holder.Block;
import cn.garvelio.rte.mapping.holder.ItemSettings;
import cn.garvelio.rte.mapping.mapper.BlockItemExtension;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

/**
 * 直连节点物品。已绑定时 tooltip 给出所绑角度，否则提示未绑定。
 */
public class BlockItemDirectNode extends BlockItemExtension {

    public BlockItemDirectNode(Block block, ItemSettings itemSettings) {
        super(block, itemSettings);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        // Null when the stack carries no block-entity data, which leads to the unbound line.
        class_2487 tag = ItemData.getTagElement(stack, "BlockEntityTag");
        // The key is checked before it is read, so a tag without an angle also counts as unbound.
        if (tag != null && tag.method_10545("angle")) {
            tooltip.add(class_2561.method_43469("tooltip.rte.direct_node.bound", tag.method_10574("angle")));
        } else {
            tooltip.add(class_2561.method_43471("tooltip.rte.direct_node.unbound"));
        }
    }
}
