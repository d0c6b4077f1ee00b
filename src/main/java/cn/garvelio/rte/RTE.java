/*
 * Sets up the mod at startup. init() logs the build identity, adds end-of-world-tick and
 * server-stopping callbacks for rail repair, rail scripts, train triggers and the web services,
 * and mounts the web-map servlet. It then builds the operator-level rte command tree and the
 * rteweb login commands. After that it initializes blocks, block entity types, items, sounds,
 * particles and packets, and calls REGISTRY.init() last, after every registration above. Command
 * handlers first check for a server level or a player source.
 */
package cn.garvelio.rte;

import cn.garvelio.rte.block.RTEBlockEntityTypes;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailTrainTriggers;
import cn.garvelio.rte.item.RTEItems;
import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.registry.CommandBuilder;
import cn.garvelio.rte.mapping.registry.Registry;
import cn.garvelio.rte.mechanism.RailScriptRuntime;
import cn.garvelio.rte.network.RTEPackets;
import cn.garvelio.rte.util.RailRepairUtil;
import cn.garvelio.rte.web.RteWebServlet;
import cn.garvelio.rte.web.TerrainService;
import cn.garvelio.rte.web.TrainSnapshotService;
import cn.garvelio.rte.web.WebAuthService;
import cn.garvelio.rte.web.WebSnapshotService;

import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.mtr.core.data.Rail;
import org.mtr.core.servlet.Webserver;
import org.mtr.libraries.org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RTE {
	public static final String MOD_ID = "rte";
	public static final String LEGACY_RESOURCE_NAMESPACE = String.join("", "mtr", "steam", "loco");
	public static final Logger LOGGER = LoggerFactory.getLogger("RTE");
	public static final JsonParser JSON_PARSER = new JsonParser();
	public static final Registry REGISTRY = new Registry();

	public static void init() {
		BuildStamp.logOnce();
		REGISTRY.eventRegistry.registerEndWorldTick(RailRepairUtil::autoSweep);
		REGISTRY.eventRegistry.registerEndWorldTick(world -> RailScriptRuntime.tick(world.data));
		REGISTRY.eventRegistry.registerEndWorldTick(world -> RailTrainTriggers.tick(world.data));
		REGISTRY.eventRegistry.registerServerStopping(server -> RailScriptRuntime.onServerStopping(server.data));
		REGISTRY.eventRegistry.registerEndWorldTick(world -> WebSnapshotService.tick(world.data));
		REGISTRY.eventRegistry.registerServerStopping(server -> WebSnapshotService.onServerStopping());
		final ServletHolder webMap = new ServletHolder(new RteWebServlet());
		// The live-train stream keeps its request open, which needs async support.
		webMap.setAsyncSupported(true);
		Webserver.addServlet(webMap, "/rte/*");
		// Runs only after addServlet has returned, so WebSnapshotService is told about the servlet
		// once it has been added.
		WebSnapshotService.markMounted();
		REGISTRY.eventRegistry.registerEndWorldTick(world -> TrainSnapshotService.tick(world.data));
		REGISTRY.eventRegistry.registerEndWorldTick(world -> TerrainService.tick(world.data));
		REGISTRY.registerCommand("rte", command -> {
			// Permission level 2 applies to every subcommand in this tree, including any that the
			// dev hooks add below.
			command.permissionLevel(2);
			command.then("repairrails", c -> c.executes(ctx -> {
				// Fails unless the command's world is a server level; the pattern variable then
				// hands the typed level to the repair call.
				if (!(ctx.getWorld().data instanceof class_3218 serverLevel)) {
					ctx.sendFailure("commands.rte.repair_rails.failed");
					return 0;
				}
				final int repaired = RailRepairUtil.repairAll(serverLevel);
				// Only a negative count means failure; zero repairs is still a success, so
				// repaired = 0 sends the done message with 0.
				if (repaired < 0) {
					ctx.sendFailure("commands.rte.repair_rails.failed");
					return 0;
				}
				ctx.sendSuccess("commands.rte.repair_rails.done", true, repaired);
				return 1;
			}));
			command.then("rails", rails -> {
				rails.then("check", c -> c.executes(ctx -> {
					if (!(ctx.getWorld().data instanceof class_3218 serverLevel)) {
						ctx.sendFailure("commands.rte.rails.failed");
						return 0;
					}
					final List<Rail> dangling = RailRepairUtil.findDanglingRails(serverLevel);
					// A null result means the scan failed, while an empty list succeeds and
					// reports a count of 0.
					if (dangling == null) {
						ctx.sendFailure("commands.rte.rails.failed");
						return 0;
					}
					// Lists at most the first ten dangling rails; with 25 found, ten lines are
					// sent and the done message still reports 25.
					for (int i = 0; i < Math.min(10, dangling.size()); i++) {
						// Each returned Rail must also implement RailExtraSupplier, or this cast
						// throws ClassCastException; that interface supplies the two end positions
						// for the message.
						final RailExtraSupplier rail = (RailExtraSupplier) dangling.get(i);
						ctx.sendSuccess("commands.rte.rails.check.line", false,
								RailRepairUtil.describe(rail.getExtraPosition1()),
								RailRepairUtil.describe(rail.getExtraPosition2()));
					}
					ctx.sendSuccess("commands.rte.rails.check.done", false, dangling.size());
					return 1;
				}));
				rails.then("clean", c -> c.executes(ctx -> {
					if (!(ctx.getWorld().data instanceof class_3218 serverLevel)) {
						ctx.sendFailure("commands.rte.rails.failed");
						return 0;
					}
					final int removed = RailRepairUtil.cleanDanglingRails(serverLevel);
					if (removed < 0) {
						ctx.sendFailure("commands.rte.rails.failed");
						return 0;
					}
					ctx.sendSuccess("commands.rte.rails.clean.done", true, removed);
					return 1;
				}));
			});
			command.then("railscripts", scripts -> {
				scripts.then("reload", c -> c.executes(ctx -> {
					// Unlike the other subcommands, a non-server level here returns 0 without
					// sending any failure message.
					if (!(ctx.getWorld().data instanceof class_3218 serverLevel)) {
						return 0;
					}
					// The runtime is fetched from the level's method_8503 result, so the reload
					// acts on that shared runtime rather than on the per-level state used by list.
					RailScriptRuntime.get(serverLevel.method_8503()).reloadAll();
					ctx.sendSuccess("commands.rte.railscripts.reloaded", true);
					return 1;
				}));
				scripts.then("list", c -> c.executes(ctx -> {
					if (!(ctx.getWorld().data instanceof class_3218 serverLevel)) {
						return 0;
					}
					final RailScriptRuntime runtime = RailScriptRuntime.get(serverLevel.method_8503());
					ctx.sendSuccess("commands.rte.railscripts.scripts", false, String.join(", ", runtime.store.list()));
					// After the script names, sends one line per mechanism group from this level's
					// state, with each row rendered through String.valueOf.
					runtime.levelState(serverLevel).debugRows().forEach((group, row) ->
							ctx.sendSuccess("commands.rte.railscripts.mechanism", false, group, String.valueOf(row)));
					return 1;
				}));
			});
			// Dev hooks may add subcommands at this point; without dev tools, the default
			// registerRteCommands adds nothing.
			DevExtensions.hooks().registerRteCommands(command);
			command.then("fixoneway", c -> c.executes(ctx -> {
				if (!(ctx.getWorld().data instanceof class_3218 serverLevel)) {
					ctx.sendFailure("commands.rte.fix_oneway.failed");
					return 0;
				}
				final int fixed = RailRepairUtil.fixOneWayDirections(serverLevel);
				if (fixed < 0) {
					ctx.sendFailure("commands.rte.fix_oneway.failed");
					return 0;
				}
				ctx.sendSuccess("commands.rte.fix_oneway.done", true, fixed);
				return 1;
			}));
		});
		// Self-service web-map login, available to every player (permission 0).
		REGISTRY.registerCommand("rteweb", command -> {
			command.permissionLevel(0);
			command.then("login", c -> c.executes(ctx -> {
				// Non-player sources yield null and get the player-only failure.
				final class_3222 player = webCommandPlayer(ctx);
				if (player == null) {
					ctx.sendFailure("commands.rte.web.player_only");
					return 0;
				}
				// Checked after the player check, so a non-player source gets the player-only
				// message even while the web map is disabled.
				if (!RTEConfig.webMapEnabled) {
					ctx.sendFailure("commands.rte.web.disabled");
					return 0;
				}
				// The issued code is tied to the player's method_5667 value and to the profile
				// name.
				final String code = WebAuthService.issueCode(player.method_5667(), player.method_7334().getName());
				ctx.sendSuccess("commands.rte.web.login_code", false, code);
				return 1;
			}));
			command.then("logout", c -> c.executes(ctx -> {
				final class_3222 player = webCommandPlayer(ctx);
				if (player == null) {
					ctx.sendFailure("commands.rte.web.player_only");
					return 0;
				}
				// The value returned by revokeAll is passed straight into the message as its
				// argument.
				ctx.sendSuccess("commands.rte.web.logged_out", false, WebAuthService.revokeAll(player.method_5667()));
				return 1;
			}));
		});
		RTEBlocks.init();
		RTEBlockEntityTypes.init();
		RTEItems.init();
		RTESoundEvents.init();
		RTEParticleTypes.init();
		RTEPackets.init();
		REGISTRY.init();
	}

	/** The executing command's source as a player, or {@code null} when it is not a player. */
	private static class_3222 webCommandPlayer(CommandBuilder.ContextHandler ctx) {
		// Any exception from getServerPlayer is also treated as a non-player source and returns
		// null.
		try {
			final ServerPlayerEntity player = ctx.getServerPlayer();
			return player == null ? null : player.data;
		} catch (Exception ignored) {
			return null;
		}
	}

	public static void initClient() {
	}
}
