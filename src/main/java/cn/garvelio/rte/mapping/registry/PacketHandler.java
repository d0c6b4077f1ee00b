/*
 * Base for packets: subclasses must write their payload to the sender and may override the server
 * and client run hooks, which do nothing by default. Each member is marked MappedMethod.
 */
package cn.garvelio.rte.mapping.registry;

import cn.garvelio.rte.mapping.annotation.MappedMethod;
import cn.garvelio.rte.mapping.holder.MinecraftServer;
import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.tool.DummyClass;
import cn.garvelio.rte.mapping.tool.PacketBufferSender;

public abstract class PacketHandler extends DummyClass {

    @MappedMethod
    public abstract void write(PacketBufferSender packetBufferSender);

    @MappedMethod
    public void runServer(MinecraftServer minecraftServer, ServerPlayerEntity serverPlayerEntity) {}

    @MappedMethod
    public void runClient() {}

}
