package cn.garvelio.rte.item;

import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.block.RTEBlocks;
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
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.mtr.mapping.holder.Block;
import org.mtr.mapping.holder.BlockPos;
import org.mtr.mapping.holder.BlockState;
import org.mtr.mapping.holder.CompoundTag;
import org.mtr.mapping.holder.Hand;
import org.mtr.mapping.holder.ItemSettings;
import org.mtr.mapping.holder.PlayerEntity;
import org.mtr.mapping.holder.World;
import org.mtr.mapping.mapper.BlockItemExtension;

public class BlockItemEyeCandy extends BlockItemExtension {

    public BlockItemEyeCandy(Block block, ItemSettings itemSettings) {
        super(block, itemSettings);
    }

    @Override
    public void useWithoutResult(World world, PlayerEntity user, Hand hand) {
        if (world.isClient()) {
            openEyeCandyScreen(hand == Hand.MAIN_HAND ? class_1268.field_5808 : class_1268.field_5810);
        }
    }

    private static void openEyeCandyScreen(class_1268 hand) {
        EyeCandyScreen.open(hand, null);
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 level, List<class_2561> list, class_1836 flag) {
        class_2487 tag = stack.method_7941("BlockEntityTag");
        if (tag == null) {
            return;
        }
        if (tag.method_10545("prefabId")) {
            if (EyeCandyRegistry.ELEMENTS.containsKey(tag.method_10558("prefabId"))) {
                list.add(EyeCandyRegistry.ELEMENTS.get(tag.method_10558("prefabId")).name);
            } else {
                list.add(class_2561.method_43470(tag.method_10558("prefabId")));
            }
        }
    }

    public static class Client {
        public static void fillItemCategory(List<class_1799> items) {
            class_1792 eyeCandyItem = class_7923.field_41178.method_10223(new class_2960("rte", "eye_candy"));
            for (EyeCandyProperties prop : EyeCandyRegistry.ELEMENTS.values()) {
                if (eyeCandyItem == class_1802.field_8162) {
                    return;
                }
                class_1799 stack = new class_1799(eyeCandyItem);
                stack.method_7911("BlockEntityTag");
                VirtualEyeCandy virtualEyeCandy = new VirtualEyeCandy(() -> stack.method_7911("BlockEntityTag"));
                virtualEyeCandy.setPrefabId(prop.key);
                virtualEyeCandy.doWriteTag();
                items.add(stack);
            }
        }

        private static class VirtualEyeCandy extends BlockEyeCandy.BlockEntityEyeCandy {
            private final Supplier<class_2487> tagSupplier;

            public VirtualEyeCandy(Supplier<class_2487> tagSupplier) {
                super(new BlockPos(0, -1145141919, 0), new BlockState(RTEBlocks.EYE_CANDY.get().data.method_9564()));
                readCompoundTag(new CompoundTag(tagSupplier.get()));
                this.tagSupplier = tagSupplier;
            }

            public void doWriteTag() {
                writeCompoundTag(new CompoundTag(tagSupplier.get()));
            }

            @Override
            public void sendUpdateC2S() {
                doWriteTag();
            }
        }
    }
}
