/*
 * Checks the hooks this mod places on other mods: rail collision in the vehicle mod's world
 * wrapper, a setIdentity on the scripting add-on's Matrices, and how that add-on and
 * ScriptedCustomTrains share a pack's legacy trains. Each test hands a nested Runnable to
 * MixinHost.run instead of running the body itself. The two script tests read one in-memory pack
 * built by legacyPack. Both call ScriptedCustomTrains.init(null) in a finally block, and the rail
 * test clears railIdMap the same way, so no test leaves its data behind.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.ScriptedCustomTrains;

import com.google.gson.JsonParser;
import com.lx862.mtrscripting.core.util.Matrices;
import com.lx862.mtrscripting.mod.resource.MTRContentResourceManager;
import com.lx862.mtrscripting.mod.resource.VehicleResourceProvider;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import mcinterface1201.WrapperWorld;
import minecrafttransportsimulator.baseclasses.BoundingBox;
import minecrafttransportsimulator.baseclasses.Point3D;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.render.StoredMatrixTransformations;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The hooks on other mods apply where those mods are loaded: the vehicle mod's world collides with rails, the scripting
 * add-on's matrices get setIdentity, and that add-on leaves legacy trains' inline scripts and legacy vehicles to the mod.
 */
class OtherModHooksTest {
	@Test
	void vehicleModBoxesCollideWithRails() {
		MixinHost.run(Vehicles.class);
	}

	@Test
	void scriptMatricesSetIdentityReplacesTheTop() {
		MixinHost.run(Scripting.class);
	}

	@Test
	void scriptAddOnLeavesLegacyInlineScriptsToTheMod() {
		MixinHost.run(ScriptHandoff.class);
	}

	@Test
	void scriptAddOnGivesLegacyVehiclesNoScriptEntry() {
		MixinHost.run(ScriptEntries.class);
	}

	/** A pack's legacy trains: jcm_a with an inline script, jcm_b naming the add-on's script b. */
	private static final String LEGACY_TRAINS = "{\"custom_trains\":{\"jcm_a\":{\"script_texts\":[\"function render(ctx, state, train) {}\"]},\"jcm_b\":{\"script_id\":\"b\"}}}";

	private static class_3300 legacyPack() {
		// The supplier opens a new stream on each call, so the same file can be read more than
		// once, as the add-on and ScriptedCustomTrains both do.
		final class_3298 file = new class_3298("test", () -> new ByteArrayInputStream(LEGACY_TRAINS.getBytes(StandardCharsets.UTF_8)));
		return new class_3300() {
			@Override
			public Optional<class_3298> method_14486(class_2960 id) {
				return Optional.of(file);
			}

			@Override
			public List<class_3298> method_14489(class_2960 id) {
				// Only an id whose method_12832 value is "mtr_custom_resources.json" yields the
				// file here; method_14486 above returns it for any id.
				return id.method_12832().equals("mtr_custom_resources.json") ? List.of(file) : List.of();
			}

			@Override
			public Map<class_2960, class_3298> method_14488(String prefix, Predicate<class_2960> filter) {
				return Map.of();
			}

			@Override
			public Set<String> method_14487() {
				return Set.of("test");
			}
		};
	}

	static class ScriptHandoff implements Runnable {
		@Override
		public void run() {
			final class_3300 pack = legacyPack();
			try {
				// the add-on reads the pack without jcm_a's inline script, and so does its provider given the root
				MTRContentResourceManager.readMtrCustomResources(pack);
				// jcm_a has only an inline script, so the add-on reports no script entry for it,
				// while jcm_b keeps its named entry "b".
				assertNull(MTRContentResourceManager.getVehicleScriptEntryId("mtr_custom_train_jcm_a"));
				assertEquals("b", MTRContentResourceManager.getVehicleScriptEntryId("mtr_custom_train_jcm_b"));
				final VehicleResourceProvider provider = new VehicleResourceProvider();
				provider.parseMtrResources(JsonParser.parseString(LEGACY_TRAINS).getAsJsonObject(), true);
				assertNull(provider.getVehicleScriptEntryId("mtr_custom_train_jcm_a"));
				// the mod runs it
				ScriptedCustomTrains.init(pack);
				assertNotNull(ScriptedCustomTrains.getScript("jcm_a"));
			} finally {
				// Pairs with init(pack) above; being in finally, it runs even when an assertion
				// fails.
				ScriptedCustomTrains.init(null);
			}
		}
	}

	static class ScriptEntries implements Runnable {
		@Override
		public void run() {
			final class_3300 pack = legacyPack();
			try {
				// Order matters: the add-on reads the pack first, and only after init(pack) does
				// jcm_b lose its entry, whereas ScriptHandoff sees "b" before init.
				MTRContentResourceManager.readMtrCustomResources(pack);
				final VehicleResourceProvider provider = new VehicleResourceProvider();
				provider.parseMtrResources(JsonParser.parseString(LEGACY_TRAINS).getAsJsonObject(), true);
				// once the mod has read the pack, jcm_b is a legacy vehicle: the add-on names no script for it
				ScriptedCustomTrains.init(pack);
				assertNull(MTRContentResourceManager.getVehicleScriptEntryId("mtr_custom_train_jcm_b"));
				assertNull(provider.getVehicleScriptEntryId("mtr_custom_train_jcm_b"));
			} finally {
				ScriptedCustomTrains.init(null);
			}
		}
	}

	static class Vehicles implements Runnable {
		@Override
		public void run() {
			final class_638 level = new class_638(class_1937.field_25179);
			// A straight 20-block rail from x 0 to x 20 at y 0.
			final Rail rail = RailFactory.newRail(new Position(0, 0, 0), Angle.E, new Position(20, 0, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
			((RailExtraSupplier) rail).setCollisionEnabled(true);
			// Registered on the client data so the world wrapper can find the rail; removed in the
			// finally block.
			MinecraftClientData.getInstance().railIdMap.put(rail.getHexId(), rail);
			try {
				// a vehicle's box over the rail, in the air: no block below, the rail's boxes stop it
				final WrapperWorld world = new WrapperWorld(level);
				final BoundingBox box = new BoundingBox(new Point3D(10, 0.6, 0.5), 0.3, 0.5, 0.3);
				final Point3D down = new Point3D(0, -0.5, 0);
				// Moving down by 0.5 from y 0.6, with no block below, the box is expected to hit
				// the rail's boxes.
				assertTrue(world.checkForCollisions(box, down, true, false));
				// The box is lowered into the rail so that the update below reports a negative y
				// depth and the colliding positions.
				box.globalCenter.y -= 0.5;
				world.updateBoundingBoxCollisions(box, down, false);
				assertTrue(box.currentCollisionDepth.y < 0, "depth " + box.currentCollisionDepth.y);
				assertFalse(box.collidingBlockPositions.isEmpty());
				final Point3D marker = box.collidingBlockPositions.get(0);
				// The position reported for the rail reads as hardness -1 and not liquid.
				assertEquals(-1F, world.getBlockHardness(marker));
				assertFalse(world.isBlockLiquid(marker));
			} finally {
				MinecraftClientData.getInstance().railIdMap.clear();
			}
		}
	}

	static class Scripting implements Runnable {
		@Override
		public void run() {
			try {
				final Matrices matrices = new Matrices();
				// older scripts call it by name, as the script engine does
				final Method setIdentity = Matrices.class.getMethod("setIdentity");
				final StoredMatrixTransformations before = matrices.last();
				setIdentity.invoke(matrices);
				// setIdentity puts a new object on top instead of changing the old one in place.
				assertNotSame(before, matrices.last());
				// A single pop empties the stack, so after setIdentity the stack still held just
				// one entry.
				matrices.popPose();
				assertThrows(EmptyStackException.class, matrices::last);
				// On an empty stack, setIdentity still leaves a top entry.
				setIdentity.invoke(matrices);
				assertNotNull(matrices.last());
			} catch (ReflectiveOperationException e) {
				// Runnable.run cannot throw checked exceptions, so reflection failures are
				// rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}
	}
}
