/*
 * Provides the item form of the eye candy block. Using it on the client opens EyeCandyScreen for
 * the hand used. Its tooltip shows the prefab named by "prefabId" in the stack's "BlockEntityTag".
 * Client.fillItemCategory builds one stack per registered prefab by letting VirtualEyeCandy, a
 * block entity held only in memory, read that tag, take a prefab id and write its state back into
 * the same tag.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.data.EyeCandyProperties;
import cn.garvelio.rte.data.EyeCandyRegistry;
import cn.garvelio.rte.gui.EyeCandyScreen;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

import cn.garvelio.rte.mapping.holder.Block;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.ItemSettings;
import cn.garvelio.rte.mapping.holder.PlayerEntity;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mapping.mapper.BlockItemExtension;

public class BlockItemEyeCandy extends BlockItemExtension {

    public BlockItemEyeCandy(Block block, ItemSettings itemSettings) {
        super(block, itemSettings);
    }

    @Override
    public void useWithoutResult(World world, PlayerEntity user, Hand hand) {
        // The screen opens only on the client, so on the server this use does nothing.
        if (world.isClient()) {
            // Hand.MAIN_HAND maps to field_5808, and any other hand maps to field_5810.
            openEyeCandyScreen(hand == Hand.MAIN_HAND ? class_1268.field_5808 : class_1268.field_5810);
        }
    }

    private static void openEyeCandyScreen(class_1268 hand) {
        EyeCandyScreen.open(hand, null);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> list, class_1836 flag) {
        // A stack without a block entity tag gets no extra tooltip line.
        class_2487 tag = ItemData.getTagElement(stack, "BlockEntityTag");
        if (tag == null) {
            return;
        }
        if (tag.method_10545("prefabId")) {
            // A registered id shows the prefab's name. An unknown id shows the raw id as literal
            // text instead, so a stack whose prefab has left the registry still shows something.
            if (EyeCandyRegistry.ELEMENTS.containsKey(tag.method_10558("prefabId"))) {
                list.add(EyeCandyRegistry.ELEMENTS.get(tag.method_10558("prefabId")).name);
            } else {
                list.add(class_2561.method_43470(tag.method_10558("prefabId")));
            }
        }
    }

    public static class Client {
        public static void fillItemCategory(List<class_1799> items) {
            class_1792 eyeCandyItem = class_7923.field_41178.method_10223(McCompat.id("rte", "eye_candy"));
            for (EyeCandyProperties prop : EyeCandyRegistry.ELEMENTS.values()) {
                // If the lookup gives field_8162, the method returns before adding anything, so no
                // stacks are made at all.
                if (eyeCandyItem == class_1802.field_8162) {
                    return;
                }
                class_1799 stack = new class_1799(eyeCandyItem);
                // The tag has to exist before VirtualEyeCandy's constructor reads from it.
                ItemData.getOrCreateTagElement(stack, "BlockEntityTag");
                // The supplier always returns this stack's own tag, so every later write lands in
                // the stack added below.
                VirtualEyeCandy virtualEyeCandy = new VirtualEyeCandy(() -> ItemData.getOrCreateTagElement(stack, "BlockEntityTag"));
                virtualEyeCandy.setPrefabId(prop.key);
                virtualEyeCandy.doWriteTag();
                items.add(stack);
            }
        }

        private static class VirtualEyeCandy extends BlockEyeCandy.BlockEntityEyeCandy {
            private final Supplier<class_2487> tagSupplier;

            public VirtualEyeCandy(Supplier<class_2487> tagSupplier) {
                // The position and default block state are fixed values, because this entity only
                // reads and writes tag data.
                super(new BlockPos(0, -1145141919, 0), new BlockState(RTEBlocks.EYE_CANDY.get().data.method_9564()));
                readCompoundTag(new CompoundTag(tagSupplier.get()));
                this.tagSupplier = tagSupplier;
            }

            public void doWriteTag() {
                writeCompoundTag(new CompoundTag(tagSupplier.get()));
            }

            /**
             * An update is written back into the stack's tag rather than sent anywhere.
             */
            @Override
            public void sendUpdateC2S() {
                doWriteTag();
            }
        }
    }
}
