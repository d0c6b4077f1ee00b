/*
 * Registers callbacks on Architectury's server lifecycle, tick and player events. Each raw game
 * object an event delivers is wrapped into this layer's holder before the caller's consumer runs.
 * Every call adds a new listener lambda, and instances can be made only within the registry
 * package.
 */
package cn.garvelio.rte.mapping.registry;

import cn.garvelio.rte.mapping.holder.MinecraftServer;
import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.holder.ServerWorld;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class EventRegistry {

    EventRegistry() {
    }

    public void registerServerStarting(Consumer<MinecraftServer> minecraftServerConsumer) {
        LifecycleEvent.SERVER_STARTING.register(minecraftServer -> minecraftServerConsumer.accept(new MinecraftServer(minecraftServer)));
    }

    public void registerServerStarted(Consumer<MinecraftServer> minecraftServerConsumer) {
        LifecycleEvent.SERVER_STARTED.register(minecraftServer -> minecraftServerConsumer.accept(new MinecraftServer(minecraftServer)));
    }

    public void registerServerStopping(Consumer<MinecraftServer> minecraftServerConsumer) {
        LifecycleEvent.SERVER_STOPPING.register(minecraftServer -> minecraftServerConsumer.accept(new MinecraftServer(minecraftServer)));
    }

    public void registerServerStopped(Consumer<MinecraftServer> minecraftServerConsumer) {
        LifecycleEvent.SERVER_STOPPED.register(minecraftServer -> minecraftServerConsumer.accept(new MinecraftServer(minecraftServer)));
    }

    /**
     * The server argument is dropped, so tick runnables receive nothing. The lifecycle
     * registrations above are the way to get the server.
     */
    public void registerStartServerTick(Runnable runnable) {
        TickEvent.SERVER_PRE.register(minecraftServer -> runnable.run());
    }

    public void registerEndServerTick(Runnable runnable) {
        TickEvent.SERVER_POST.register(minecraftServer -> runnable.run());
    }

    /**
     * Fires with the raw server level wrapped as a ServerWorld; the pre and post pair mirrors the
     * server tick methods.
     */
    public void registerStartWorldTick(Consumer<ServerWorld> serverWorldConsumer) {
        TickEvent.SERVER_LEVEL_PRE.register(serverLevel -> serverWorldConsumer.accept(new ServerWorld(serverLevel)));
    }

    public void registerEndWorldTick(Consumer<ServerWorld> serverWorldConsumer) {
        TickEvent.SERVER_LEVEL_POST.register(serverLevel -> serverWorldConsumer.accept(new ServerWorld(serverLevel)));
    }

    /**
     * The server comes from the joining player's field_13995 rather than from the event. Both the
     * server and the player are wrapped anew on each call.
     */
    public void registerPlayerJoin(BiConsumer<MinecraftServer, ServerPlayerEntity> minecraftServerServerPlayerEntityBiConsumer) {
        PlayerEvent.PLAYER_JOIN.register(userJoin -> minecraftServerServerPlayerEntityBiConsumer.accept(new MinecraftServer(userJoin.field_13995), new ServerPlayerEntity(userJoin)));
    }

    /**
     * Mirrors registerPlayerJoin for the quit event and takes the server from the same player
     * field.
     */
    public void registerPlayerDisconnect(BiConsumer<MinecraftServer, ServerPlayerEntity> minecraftServerServerPlayerEntityBiConsumer) {
        PlayerEvent.PLAYER_QUIT.register(userQuit -> minecraftServerServerPlayerEntityBiConsumer.accept(new MinecraftServer(userQuit.field_13995), new ServerPlayerEntity(userQuit)));
    }
}
