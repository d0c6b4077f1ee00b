/*
 * Opens an editor screen for an eye-candy block, either placed in the world (found by position) or
 * held in a hand. Both paths end in the block-entity overload, which builds the ImGui screen only
 * when the ImGui host is available and otherwise falls back to the previous screen. A held item is
 * wrapped in a private block-entity subclass that reads the item's "BlockEntityTag" when built and
 * writes edits back into the held stack. It then asks the server to sync that hand.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.gui.imgui.ImGuiEyeCandyScreen;
import cn.garvelio.rte.gui.imgui.RteImGuiHost;
import cn.garvelio.rte.item.BlockItemEyeCandy;
import cn.garvelio.rte.network.PacketUpdateHoldingItem;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_437;

import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.bridge.network.RteClientNetwork;

public class EyeCandyScreen {

    /**
     * Returns false only when the fallback previous screen is null. When nothing is built but a
     * previous screen exists, that previous screen is simply set again and true is returned.
     */
    public static boolean open(class_1268 hand, class_437 previousScreen) {
        class_437 screen = createScreen(hand, previousScreen);
        if (screen == null) return false;
        class_310.method_1551().method_1507(screen);
        return true;
    }

    public static boolean open(class_2338 blockPos, class_437 previousScreen) {
        class_437 screen = createScreen(blockPos, previousScreen);
        if (screen == null) return false;
        class_310.method_1551().method_1507(screen);
        return true;
    }

    public static class_437 createScreen(class_1268 hand, class_437 previousScreen) {
        // If the hand is empty or holds a different item, the previous screen is returned
        // unchanged.
        class_1799 itemStack = class_310.method_1551().field_1724.method_5998(hand);
        if (!itemStack.method_7960() && itemStack.method_7909() instanceof BlockItemEyeCandy) {
            // The supplier looks up the stack in the hand again on every call rather than holding
            // this one, so later saves reach whatever stack is in that hand at the time.
            var virtualEyeCandy = new VirtualEyeCandy(() -> ItemData.getOrCreateTagElement(class_310.method_1551().field_1724.method_5998(hand), "BlockEntityTag"), hand);
            return createScreen(virtualEyeCandy, previousScreen);
        }
        return previousScreen;
    }

    public static class_437 createScreen(class_2338 blockPos, class_437 previousScreen) {
        class_1937 level = class_310.method_1551().field_1687;
        // With no client world loaded there is no block entity to look up, so the previous screen
        // is kept.
        if (level == null) return previousScreen;
        class_2586 be = level.method_8321(blockPos);
        if (be instanceof BlockEyeCandy.BlockEntityEyeCandy blockEntity) {
            return createScreen(blockEntity, previousScreen);
        }
        return previousScreen;
    }

    public static class_437 createScreen(BlockEyeCandy.BlockEntityEyeCandy blockEntity, class_437 previousScreen) {
        // Both entry paths pass through this check, so an unavailable ImGui host always gives a
        // notification plus the previous screen, never a partial screen.
        if (!RteImGuiHost.isAvailable()) {
            RteImGuiHost.notifyUnavailable();
            return previousScreen;
        }
        return new ImGuiEyeCandyScreen(blockEntity, previousScreen);
    }

    private static class VirtualEyeCandy extends BlockEyeCandy.BlockEntityEyeCandy {

        private final net.minecraft.class_1268 hand;
        private final java.util.function.Supplier<net.minecraft.class_2487> tagSupplier;

        /**
         * Block-entity view of a held item. Its fields are filled once from the item tag, and its
         * save writes them back into the tag and sends a packet naming the hand.
         */
        public VirtualEyeCandy(java.util.function.Supplier<net.minecraft.class_2487> tag, net.minecraft.class_1268 hand) {
            // Built at a fixed position with the default state of the registered eye-candy block,
            // since a held item has no real position in the world.
            super(new BlockPos(0, -1145141919, 0), new BlockState(RTEBlocks.EYE_CANDY.get().data.method_9564()));
            this.hand = hand;
            super.readCompoundTag(new CompoundTag(tag.get()));
            this.tagSupplier = tag;
        }

        @Override
        public void sendUpdateC2S() {
            // The field values are written into the live tag from the supplier before the packet
            // is sent, so the packet goes out after the item has been updated on the client. Any
            // hand other than the main hand is sent as the off hand.
            super.writeCompoundTag(new CompoundTag(this.tagSupplier.get()));
            RteClientNetwork.sendToServer(new PacketUpdateHoldingItem(this.hand == net.minecraft.class_1268.field_5808 ? Hand.MAIN_HAND : Hand.OFF_HAND));
        }
    }
}
