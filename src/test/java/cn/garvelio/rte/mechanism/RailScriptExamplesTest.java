package cn.garvelio.rte.mechanism;

import cn.garvelio.rte.scripting.ScriptHolderServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The bundled examples and a broken script, run through the runtime's holders on a mechanism of two crossing rails,
 * the way LevelState.runScript calls them (restore, create, then dispatch with the drained events).
 */
class RailScriptExamplesTest {

	private static MechanismScriptContext start(RailScriptRuntime runtime, RailScriptRuntime.LevelState level, String scriptId, String server) throws Exception {
		runtime.store.write(scriptId, RailScriptStore.Part.META, "{\"engine\": \"auto\"}");
		runtime.store.write(scriptId, RailScriptStore.Part.SERVER, server);
		runtime.reload(scriptId);
		level.registry.rebuild(List.of(
				new MechanismRegistry.RailInfo("a1", scriptId, scriptId, new RailPose(0, 64, -5, 0, 64, 5)),
				new MechanismRegistry.RailInfo("b2", scriptId, "", new RailPose(-5, 64, 0, 5, 64, 0))));
		final MechanismScriptContext context = new MechanismScriptContext(level, level.registry.get(scriptId));
		final ScriptHolderServer holder = runtime.holder(scriptId);
		if (holder != null) {
			holder.tryCallFunctionAsync("__rteRestoreState", context, () -> context.restored = true);
			holder.tryCallFunctionAsync("create", context, () -> context.created = true);
			context.scriptStatus.get();
		}
		return context;
	}

	private static void dispatch(RailScriptRuntime runtime, MechanismScriptContext context, MechanismEventInfo event) throws Exception {
		context.queue(event);
		runtime.holder(context.mechanism.scriptId).tryCallFunctionAsync("__rteDispatch", context, null, context.drainEvents(System.currentTimeMillis()));
		context.scriptStatus.get();
	}

	@Test
	void examplesTurnAndRaiseTheirDecksAndBrokenScriptsAreReported(@TempDir Path world) throws Exception {
		final MinecraftServer server = new MinecraftServer(world);
		final class_3218 overworld = new class_3218(server, class_1937.field_25179);
		server.addLevel(overworld);
		final RailScriptRuntime runtime = RailScriptRuntime.get(server);
		final RailScriptRuntime.LevelState level = runtime.levelState(overworld);

		// turntable: an approaching train that needs the other track turns the deck; its rails are then not aligned
		final MechanismScriptContext turntable = start(runtime, level, "turntable", RailScriptExamples.read("turntable.server.js"));
		assertTrue(turntable.created && turntable.restored);
		final Mechanism table = turntable.mechanism;
		assertEquals("a1", table.activeRailId);
		final MechanismEventInfo approach = new MechanismEventInfo("approach");
		approach.train = 7;
		approach.requiredRail = "b2";
		dispatch(runtime, turntable, approach);
		final long now = System.currentTimeMillis();
		assertEquals("b2", table.targetRailId);
		assertEquals("moving", MechanismGate.state(table, now));
		assertTrue(MechanismGate.blocks(table, "a1", false, now));
		assertEquals("moving b2", turntable.pendingSync);
		assertEquals(90, table.target.angularDistance(MechanismTransform.IDENTITY), 0.01);

		// drawbridge: a redstone signal raises the deck about its first end
		final MechanismScriptContext drawbridge = start(runtime, level, "drawbridge", RailScriptExamples.read("drawbridge.server.js"));
		final MechanismEventInfo redstone = new MechanismEventInfo("redstone");
		redstone.newPower = 15;
		dispatch(runtime, drawbridge, redstone);
		final Mechanism bridge = drawbridge.mechanism;
		assertEquals(70, bridge.target.pitch, 0.01);
		assertEquals(-5, bridge.target.pivotZ, 0.01);
		assertEquals("raised", drawbridge.pendingSync);
		assertTrue(runtime.errors("turntable").isEmpty() && runtime.errors("drawbridge").isEmpty());

		// a handler that throws is reported at its line and the dispatch goes on; a script that does not parse has no holder
		final MechanismScriptContext broken = start(runtime, level, "broken", "function onMessage(ctx, state, mech, e) {\n  null.x;\n}\nfunction tick(ctx, state, mech) { ctx.sync('ticked'); }");
		final MechanismEventInfo message = new MechanismEventInfo("message");
		dispatch(runtime, broken, message);
		assertEquals("ticked", broken.pendingSync);
		assertTrue(runtime.errors("broken").containsKey(2), runtime.errors("broken").toString());
		runtime.store.write("broken", RailScriptStore.Part.SERVER, "function create(ctx) {\n  if (\n}");
		runtime.reload("broken");
		assertNull(runtime.holder("broken"));
		assertTrue(!runtime.errors("broken").isEmpty() && !runtime.errors("broken").containsKey(2), runtime.errors("broken").toString());
		RailScriptRuntime.onServerStopping(server);
		for (final String id : new String[]{"turntable", "drawbridge", "broken"}) {
			for (final RailScriptStore.Part part : RailScriptStore.Part.values()) {
				Files.deleteIfExists(runtime.store.root().resolve(id + part.suffix));
			}
		}
		// the store sits in the working directory: take away the folders the runtime made there if nothing else is in them
		for (Path folder = runtime.store.root(); folder != null; folder = folder.getParent()) {
			try {
				Files.deleteIfExists(folder);
			} catch (DirectoryNotEmptyException e) {
				break;
			}
		}
	}
}
