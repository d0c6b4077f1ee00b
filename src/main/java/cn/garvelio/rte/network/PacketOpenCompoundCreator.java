/*
 * Tells the client to open the compound creator screen for one hand; the hand travels as a single
 * boolean, true for the main hand, so any other Hand value arrives as the off hand.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.client.gui.CompoundCreatorScreen;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.MinecraftClient;

import net.minecraft.class_310;

public class PacketOpenCompoundCreator extends RtePacket {
    private final boolean isMainHand;

    public PacketOpenCompoundCreator(Hand hand) {
        this.isMainHand = hand == Hand.MAIN_HAND;
    }

    public PacketOpenCompoundCreator(RtePacketReader reader) {
        this.isMainHand = reader.readBoolean();
    }

    @Override
    protected void write(RtePacketWriter writer) {
        writer.writeBoolean(isMainHand);
    }

    @Override
    protected void handleClient() {
        // Opening is deferred through execute on the object class_310.method_1551 returns, rather
        // than run directly in the handler, and createScreen gets null as its first argument.
        class_310.method_1551().execute(() -> MinecraftClient.getInstance().openScreen(CompoundCreatorScreen.createScreen(null, isMainHand ? Hand.MAIN_HAND : Hand.OFF_HAND)));
    }
}
