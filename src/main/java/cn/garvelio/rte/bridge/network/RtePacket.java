package cn.garvelio.rte.bridge.network;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * One of our packets. A subclass also has a constructor taking an RtePacketReader that reads back what write puts
 * down, and overrides the handler of the side that receives it; the other handler does nothing.
 */
public abstract class RtePacket {
    protected abstract void write(RtePacketWriter writer);

    /**
     * Runs on the receiving (network) thread; world work is queued on the server thread by the packet itself.
     */
    protected void handleServer(MinecraftServer server, class_3222 player) {
    }

    protected void handleClient() {
    }
}
