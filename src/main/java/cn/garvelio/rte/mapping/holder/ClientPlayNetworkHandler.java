/*
 * Wraps a net.minecraft.class_634 and exposes its session id, profile, world, player list entries
 * and player UUIDs. Library types (UUID, GameProfile and Collection) are returned as they come,
 * while game types are wrapped in new ClientWorld or PlayerListEntry holders.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.class_2535;
import net.minecraft.class_8675;

public final class ClientPlayNetworkHandler
extends HolderBase<net.minecraft.class_634> {
    public ClientPlayNetworkHandler(net.minecraft.class_634 original) {
        super(original);
    }

    public static boolean isInstance(HolderBase<?> other) {
        return other != null && other.data instanceof net.minecraft.class_634;
    }

    public static ClientPlayNetworkHandler cast(HolderBase<?> other) {
        return new ClientPlayNetworkHandler((net.minecraft.class_634)other.data);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase)other).data);
    }

    public ClientPlayNetworkHandler(MinecraftClient client, class_2535 clientConnection, class_8675 conn) {
        // Only the MinecraftClient is unwrapped; the connection arguments are passed on as raw
        // class_2535 and class_8675 values with no holder in between.
        super(new net.minecraft.class_634(client.data, clientConnection, conn));
    }

    public UUID getSessionId() {
        return this.data.method_16690();
    }

    public GameProfile getProfile() {
        return this.data.method_2879();
    }

    public ClientWorld getWorld() {
        return new ClientWorld(this.data.method_2890());
    }

    public PlayerListEntry getPlayerListEntry(UUID uuid) {
        net.minecraft.class_640 val = this.data.method_2871(uuid);
        // If method_2871 returns null, this returns null instead of a holder; the name lookup
        // below does the same.
        return val == null ? null : new PlayerListEntry(val);
    }

    public PlayerListEntry getPlayerListEntry(String profileName) {
        net.minecraft.class_640 val = this.data.method_2874(profileName);
        return val == null ? null : new PlayerListEntry(val);
    }

    public Collection<UUID> getPlayerUuids() {
        return this.data.method_31363();
    }
}
