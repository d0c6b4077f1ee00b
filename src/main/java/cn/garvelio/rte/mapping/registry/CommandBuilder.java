package cn.garvelio.rte.mapping.registry;

import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.holder.World;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Builds one node of a brigadier command tree. A child added with then is complete when it is
 * attached, so build it fully inside its consumer.
 */
public final class CommandBuilder<T extends ArgumentBuilder<class_2168, T>> {
    final T argumentBuilder;

    /**
     * Package-private, so instances come only from Registry.registerCommand and then.
     */
    CommandBuilder(T argumentBuilder) {
        this.argumentBuilder = argumentBuilder;
    }

    /**
     * Only sources with at least this permission level can use this node and everything under it.
     */
    public void permissionLevel(int permissionLevel) {
        argumentBuilder.requires(source -> source.method_9259(permissionLevel));
    }

    public void then(String name, Consumer<CommandBuilder<?>> buildCommand) {
        final LiteralArgumentBuilder<class_2168> child = class_2170.method_9247(name);
        buildCommand.accept(new CommandBuilder<>(child));
        argumentBuilder.then(child);
    }

    /**
     * The function's result is the command's result: 1 for success, 0 for failure.
     */
    public void executes(Function<ContextHandler, Integer> function) {
        argumentBuilder.executes(context -> function.apply(new ContextHandler(context)));
    }

    /**
     * The running command as the mod sees it: where it runs, who runs it, and its feedback.
     */
    public static final class ContextHandler {
        private final CommandContext<class_2168> context;

        private ContextHandler(CommandContext<class_2168> context) {
            this.context = context;
        }

        public World getWorld() {
            return new World(context.getSource().method_9225());
        }

        /**
         * Null when the console or another non-player source runs the command.
         */
        public ServerPlayerEntity getServerPlayer() {
            final class_3222 player = context.getSource().method_44023();
            return player == null ? null : new ServerPlayerEntity(player);
        }

        /**
         * Sends the translated key with its arguments; broadcastToOps also reports it to operators.
         */
        public void sendSuccess(String key, boolean broadcastToOps, Object... arguments) {
            context.getSource().method_9226(() -> class_2561.method_43469(key, arguments), broadcastToOps);
        }

        public void sendFailure(String key, Object... arguments) {
            context.getSource().method_9213(class_2561.method_43469(key, arguments));
        }
    }
}
