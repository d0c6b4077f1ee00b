package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

/**
 * Wraps the game's server. The type is named in full because this class takes its simple name.
 */
public final class MinecraftServer extends HolderBase<net.minecraft.server.MinecraftServer> {

    public MinecraftServer(net.minecraft.server.MinecraftServer data) {
        super(data);
    }
}
