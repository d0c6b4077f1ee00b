/*
 * Moves the player along an MTR rail on the server when this item is used on a rail node block, as
 * the logged error message describes. It finds the rail simulator for the player's world by
 * reflection on MTR's static fields. Among the rails joined at the clicked node, it picks the one
 * whose far end lines up best with the player's facing. It then carries the player's offset from
 * the clicked end over to the far end, rotated by the turn between the two rail ends, and queues
 * the move on the player's field_13995 executor. findSimulator fills the static Field handles on
 * its first call and reuses them afterwards.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mapping.holder.ActionResult;
import cn.garvelio.rte.mapping.holder.ItemSettings;
import cn.garvelio.rte.mapping.holder.ItemUsageContext;
import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.mapper.ItemExtension;
import cn.garvelio.rte.mapping.mtr.Init;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_243;
import net.minecraft.class_3532;

import org.mtr.MTR;
import org.mtr.block.BlockNode;
import org.mtr.core.Main;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Vector;

public class DisplacementTool extends ItemExtension {

	// --- MTR 加载器结构反射 ---
	private static final Class<?> MTR_ENTRY_CLASS = MTR.class;
	/**
	 * Reflective handles shared by every call; each stays null until findSimulator first needs it.
	 */
	private static Field initMainField;
	private static Field worldIdListField;
	private static Field mainSimulatorsField;

	public DisplacementTool(ItemSettings itemSettings) {
		super(itemSettings);
	}

	@Override
	public ActionResult useOnBlock2(ItemUsageContext context) {
		final var level = context.getWorld();
		// The work runs only on the server side; the client just reports SUCCESS.
		if (level.isClient()) return ActionResult.SUCCESS;

		final var block = context.getWorld().getBlockState(context.getBlockPos()).getBlock();
		// PASS leaves other handling free to act on blocks whose data is not a BlockNode.
		if (!(block.data instanceof BlockNode)) return ActionResult.PASS;

		final var player = ServerPlayerEntity.cast(context.getPlayer());
		if (player == null) return ActionResult.PASS;

		try {
			final var simulator = findSimulator(player);
			// SUCCESS is returned even when nothing moves, as in every early exit after this
			// point.
			if (simulator == null) return ActionResult.SUCCESS;

			final Position posClicked = Init.blockPosToPosition(context.getBlockPos());
			// positionsToRail is keyed by a node and then by the other end of each rail that
			// touches that node.
			final Map<Position, Rail> railsConnected = simulator.positionsToRail.get(posClicked);
			if (railsConnected == null || railsConnected.isEmpty()) return ActionResult.SUCCESS;

			final var playerEntity = player.data;
			final var blockPos = context.getBlockPos().data;

			// Picks the entry with the lowest method_15356 value between the bearing from the
			// clicked block to the other end and the player's method_36454 value. The bearing is
			// -toDegrees(atan2(dx, dz)): an end at dx=0, dz=5 gives 0, and one at dx=5, dz=0 gives
			// -90.
			final var posRail = railsConnected.entrySet().stream()
					.min(Comparator.comparingDouble(entry -> {
						return class_3532.method_15356(
								(float) -Math.toDegrees(Math.atan2(entry.getKey().getX() - blockPos.method_10263(), entry.getKey().getZ() - blockPos.method_10260())),
								playerEntity.method_36454());
					})).orElse(null);
			if (posRail == null) return ActionResult.SUCCESS;

			final Rail rail = posRail.getValue();
			final Position posEnd = posRail.getKey();

			final RailExtraSupplier supplier = (RailExtraSupplier) rail;
			final Position p1 = supplier.getExtraPosition1();
			// When the clicked node is extra position 1, distance 0 along the rail is the clicked
			// end; otherwise the ends are swapped. For a rail of length 20 with p1 clicked,
			// vecPosRail is taken at 0 and vecPosEnd at 20.
			final boolean p1FromRail = p1 != null && p1.equals(posClicked);
			final double railLength = rail.railMath.getLength();
			final Vector vecPosRail = supplier.railMathPositionFromP1(p1FromRail ? 0 : railLength);
			final Vector vecPosEnd = supplier.railMathPositionFromP1(p1FromRail ? railLength : 0);

			// Player position minus the clicked end, so the offset can be rotated about that end.
			final class_243 vecRelativePosition = playerEntity.method_19538().method_1023(vecPosRail.x(), vecPosRail.y(), vecPosRail.z());
			// For a straight rail the far end's start angle is the opposite of the near one, so
			// taking its opposite gives the near angle again and angleDelta is 0: the offset is
			// then carried across without rotation.
			final double angleDelta = rail.getStartAngle(posEnd).getOpposite().angleRadians - rail.getStartAngle(posClicked).angleRadians;
			final class_243 targetVec = vecRelativePosition.method_1024((float) -angleDelta).method_1031(vecPosEnd.x(), vecPosEnd.y(), vecPosEnd.z());

			// The same angleDelta, in degrees, is added to the player's method_36454 value so the
			// facing turns with the offset; method_36455 is passed through unchanged.
			playerEntity.field_13995.execute(() -> playerEntity.method_14251(
					McCompat.serverLevel(playerEntity),
					targetVec.field_1352,//x
					targetVec.field_1351,//y
					targetVec.field_1350,//z
					playerEntity.method_36454() + (float) Math.toDegrees(angleDelta),
					playerEntity.method_36455()
			));
		} catch (final Exception e) {
			// Any reflection, cast or lookup failure is logged, and the item use still reports
			// SUCCESS.
			RTE.LOGGER.error("Failed displacing player along rail", e);
		}

		return ActionResult.SUCCESS;
	}

	/**
	 * Assumes WORLD_ID_LIST and Main's simulators list share indexes, so a world's position in the
	 * first list selects its simulator. Returns null if main is unset, the world id is not listed,
	 * or the index is past the end of the simulators list.
	 */
	private static Simulator findSimulator(ServerPlayerEntity player) throws Exception {
		if (initMainField == null) {
			initMainField = MTR_ENTRY_CLASS.getDeclaredField("main");
			initMainField.setAccessible(true);
		}
		if (worldIdListField == null) {
			worldIdListField = MTR_ENTRY_CLASS.getDeclaredField("WORLD_ID_LIST");
			worldIdListField.setAccessible(true);
		}
		if (mainSimulatorsField == null) {
			mainSimulatorsField = Main.class.getDeclaredField("simulators");
			mainSimulatorsField.setAccessible(true);
		}

		// main and WORLD_ID_LIST are static fields, so they are read with a null instance.
		Main main = (Main) initMainField.get(null);
		if (main == null) {
			return null;
		}

		@SuppressWarnings("unchecked")
		List<String> worldIds = (List<String>) worldIdListField.get(null);
		String worldId = Init.getWorldId(player.getEntityWorld());
		int index = worldIds.indexOf(worldId);
		if (index < 0) {
			return null;
		}

		@SuppressWarnings("unchecked")
		List<Simulator> simulators = (List<Simulator>) mainSimulatorsField.get(main);
		return index < simulators.size() ? simulators.get(index) : null;
	}
}
