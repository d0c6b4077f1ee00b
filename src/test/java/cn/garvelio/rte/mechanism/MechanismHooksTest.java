package cn.garvelio.rte.mechanism;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1269;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import org.mtr.block.BlockNode;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The mechanism hooks on the host's rail nodes: an empty-hand click on a node of a mechanism rail reaches the script
 * (BlockNodeMechanismUseMixin), the script's redstone output makes a node send a signal (BlockBehaviourRedstoneMixin),
 * and that signal at a rail end comes back to the script as a redstone event. A reload saves the script's state.
 */
class MechanismHooksTest {
	private static final String SCRIPT = "function onUse(ctx, state, mech, e) { if (e.player == 'Builder') mech.setRedstoneOutput(21, 64, 0, 9); }\n"
			+ "function onRedstone(ctx, state, mech, e) { if (e.newPower == 9) { state.seen = 9; mech.lock(); } }";

	@Test
	void nodeUseAndRedstoneReachTheScript() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			final ServerHost host;
			try {
				host = ServerHost.boot(Files.createTempDirectory("world"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			final RailScriptRuntime runtime = RailScriptRuntime.get(host.server);
			try {
				final class_3218 level = host.server.method_30002();
				final Simulator simulator = MtrBridge.simulator(level);
				runtime.store.write("hooks_probe", RailScriptStore.Part.META, "{\"engine\": \"auto\"}");
				runtime.store.write("hooks_probe", RailScriptStore.Part.SERVER, SCRIPT);
				runtime.reload("hooks_probe");
				final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
				((RailExtraSupplier) rail).setMechanismGroup("probe");
				((RailExtraSupplier) rail).setRailScriptId("hooks_probe");
				simulator.rails.add(rail);
				simulator.sync();
				// a node at the rail's first end, and one beside its other end that the script powers
				final BlockNode node = new BlockNode(class_4970.class_2251.method_9637());
				final class_2680 state = node.method_9564();
				final class_2338 used = new class_2338(0, 64, 0), powered = new class_2338(21, 64, 0);
				level.method_8652(used, state, 3);
				level.method_8652(powered, state, 3);
				final RailScriptRuntime.LevelState levelState = runtime.levelState(level);
				tickUntil(host, () -> levelState.registry.get("probe") != null && !RailScriptRuntime.GATE_INDEX.isEmpty());
				for (int i = 0; i < 5; i++) {
					host.tick();
				}
				assertEquals(0, level.method_49804(new class_2338(20, 64, 0)));

				// the click is taken by the mechanism (no node screen) and its use event reaches onUse
				final class_3965 hit = new class_3965(new class_243(0.5, 64.5, 0.5), class_2350.field_11036, used, false);
				assertEquals(class_1269.field_5812, state.method_55781(level, host.join("Builder", 0), hit));
				tickUntil(host, () -> levelState.registry.get("probe").locked);
				// the output made the powered node a signal source: 9 into the rail's end, which onRedstone saw
				assertEquals(9, RailScriptRuntime.REDSTONE_OUTPUTS.get(RailScriptRuntime.redstoneKey("minecraft:overworld", 21, 64, 0)));
				assertTrue(state.method_26219());
				assertEquals(9, level.method_49804(new class_2338(20, 64, 0)));
				// a click on a node that is not on a mechanism rail passes
				final class_2338 elsewhere = new class_2338(50, 64, 0);
				level.method_8652(elsewhere, state, 3);
				assertEquals(class_1269.field_5811, state.method_55781(level, host.join("Builder", 0), new class_3965(new class_243(50.5, 64.5, 0.5), class_2350.field_11036, elsewhere, false)));
				assertTrue(runtime.errors("hooks_probe").isEmpty(), runtime.errors("hooks_probe").toString());
				// a reload keeps the state that the script's context held
				runtime.reload("hooks_probe");
				tickUntil(host, () -> levelState.registry.get("probe").stateJson.contains("\"seen\":9"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				for (final RailScriptStore.Part part : RailScriptStore.Part.values()) {
					try {
						Files.deleteIfExists(runtime.store.root().resolve("hooks_probe" + part.suffix));
					} catch (Exception ignored) {
					}
				}
				host.stop();
			}
		}

		private static void tickUntil(ServerHost host, BooleanSupplier done) {
			for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
				host.tick();
			}
			assertTrue(done.getAsBoolean());
		}
	}
}
