/*
 * Applies a list of tasks stored on the item to the rail between two clicked nodes. A node click
 * goes through the base class's node selection, and any other server-side use opens the compound
 * creator screen for the player. When a connection completes, the rail is looked up in either
 * direction and the tasks run in list order. Slice tasks place blocks along the rail, and rail
 * modifier tasks swap the rail for one rebuilt from a template. If a rail action module exists,
 * slices are queued as SliceRailAction entries and broadcast; otherwise they are placed at once.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.BezierCurve;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mapping.holder.ActionResult;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.ItemSettings;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.holder.ItemUsageContext;
import cn.garvelio.rte.mapping.holder.PlayerEntity;
import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.holder.ServerWorld;
import cn.garvelio.rte.mapping.holder.Text;
import cn.garvelio.rte.mapping.holder.World;
import cn.garvelio.rte.mapping.mapper.TextHelper;
import cn.garvelio.rte.mapping.mtr.Init;
import cn.garvelio.rte.mapping.mtr.ItemNodeModifierBase;
import cn.garvelio.rte.mapping.mtr.PacketDeleteData;
import cn.garvelio.rte.mapping.mtr.PacketUpdateData;
import cn.garvelio.rte.mixin.RailActionModuleAccessor;
import cn.garvelio.rte.network.RTEPackets;
import cn.garvelio.rte.util.RailRebuildHelper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.joml.Vector3d;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.data.RailType;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class CompoundCreator extends ItemNodeModifierBase {

	public CompoundCreator(ItemSettings itemSettings) {
		super(true, false, false, true, itemSettings);
	}

	@Override
	public ActionResult useOnBlock2(ItemUsageContext context) {
		// A click that meets clickCondition is left to the base class's node handling. The client
		// always gets SUCCESS, whatever the base result. Other clicks send the open-screen packet
		// from the server, and only to a server player.
		if (clickCondition(context)) {
			ActionResult result = super.useOnBlock2(context);
			return context.getWorld().isClient() ? ActionResult.SUCCESS : result;
		}
		if (!context.getWorld().isClient()) {
			PlayerEntity user = context.getPlayer();
			if (ServerPlayerEntity.isInstance(user)) {
				RTEPackets.sendOpenCompoundCreatorScreen(ServerPlayerEntity.cast(user).data, context.getHand());
			}
		}
		return ActionResult.SUCCESS;
	}

	@Override
	public void useWithoutResult(World world, PlayerEntity user, Hand hand) {
		if (!world.isClient() && ServerPlayerEntity.isInstance(user)) {
			RTEPackets.sendOpenCompoundCreatorScreen(ServerPlayerEntity.cast(user).data, hand);
		}
	}

	@Override
	protected void onConnect(World world, ItemStack stack, TransportMode transportMode, BlockState stateStart, BlockState stateEnd, BlockPos posStart, BlockPos posEnd, Angle facingStart, Angle facingEnd, ServerPlayerEntity player) {
		// Every outcome below reports to the player through a message, so nothing runs without
		// one.
		if (player == null) return;

		List<CompoundCreatorLogic.Task> tasks = CompoundCreatorLogic.getTasks(stack);
		if (tasks.isEmpty()) {
			player.sendMessage(new Text(TextHelper.translatable("gui.rte.compound_creator.msg.no_tasks").data), true);
			return;
		}

		// The lookup tries start to end first, then end to start. Either click order finds the
		// rail, and the not-found message is sent only when both lookups return null.
		ItemNodeModifierBase.getRail(world, posStart, posEnd, player, rail -> {
			if (rail == null) {
				ItemNodeModifierBase.getRail(world, posEnd, posStart, player, reversedRail -> {
					if (reversedRail == null) {
						player.sendMessage(new Text(TextHelper.translatable("gui.rte.compound_creator.msg.rail_not_found").data), true);
						return;
					}
					executeCompoundTasks(world, player, reversedRail, tasks);
				});
				return;
			}
			executeCompoundTasks(world, player, rail, tasks);
		});
	}

	private void executeCompoundTasks(World world, ServerPlayerEntity player, Rail rail, List<CompoundCreatorLogic.Task> tasks) {
		ServerWorld serverWorld = new ServerWorld((class_3218) world.data);
		// Single-element arrays let the lambda set flags that are read after getRailActionModule
		// returns. A callback that has not run by then counts as no module.
		boolean[] moduleFound = {false};
		boolean[] queuedAction = {false};

		Init.getRailActionModule(serverWorld, railActionModule -> {
			moduleFound[0] = true;
			RailActionModuleAccessor accessor = (RailActionModuleAccessor) (Object) railActionModule;
			// Slices are queued while modifier tasks run at once, in list order. A modifier listed
			// after a slice may therefore change the rail before the queued slice is processed.
			for (CompoundCreatorLogic.Task task : tasks) {
				if (task instanceof CompoundCreatorLogic.SliceTask sliceTask) {
					accessor.getRailActions().add(new SliceRailAction(serverWorld, player, rail, sliceTask));
					queuedAction[0] = true;
					continue;
				}
				if (task instanceof CompoundCreatorLogic.RailModifierTask modTask) {
					executeRailModifierTask(world, player, rail, modTask);
				}
			}
			// The broadcast is sent only if at least one slice was queued.
			if (queuedAction[0]) {
				accessor.invokeBroadcastUpdate();
			}
		});
		
		// Without a rail action module, slices are placed immediately
		if (!moduleFound[0]) {
			for (CompoundCreatorLogic.Task task : tasks) {
				if (task instanceof CompoundCreatorLogic.SliceTask sliceTask) {
					executeSliceTask(world, player, rail, sliceTask);
					continue;
				}
				if (task instanceof CompoundCreatorLogic.RailModifierTask modTask) {
					executeRailModifierTask(world, player, rail, modTask);
				}
			}
		}
	}

	/**
	 * Removing a connection with this item does nothing.
	 */
	@Override
	protected void onRemove(World world, BlockPos posStart, BlockPos posEnd, ServerPlayerEntity player) {
	}

	/**
	 * Walks the rail from task.start to the smaller of start plus length and the rail length,
	 * placing one cross-section per step. An increment below 0.1 is raised to 0.1, so a zero or
	 * negative step cannot loop forever. For example, start 0, no length, a 10-long rail and
	 * increment 0.05 give steps of 0.1, about 100 slices.
	 */
	private void executeSliceTask(World world, ServerPlayerEntity player, Rail rail, CompoundCreatorLogic.SliceTask task) {
		RailExtraSupplier railExtra = (RailExtraSupplier) rail;
		double length = railExtra.getLength();
		double distance = task.start;
		double endDistance = task.length != null ? task.start + task.length : length;
		double increment = Math.max(0.1, task.increment);
		
		int width = task.width;
		int height = task.height;

		for (; distance < endDistance && distance < length; distance += increment) {
			class_243 pos = railExtra.getPosition(distance);
			// A sample 0.1 further on, clamped to the rail length, gives the local direction for
			// yaw and pitch.
			class_243 nextPos = railExtra.getPosition(Math.min(distance + 0.1, length));

			float yaw = 0;
			float pitch = 0;
			float roll = 0;

			if (task.useYaw) {
				// Yaw comes from atan2 of the horizontal deltas in radians, the same deltas that
				// feed the pitch.
				yaw = (float) Math.atan2(nextPos.field_1352 - pos.field_1352, nextPos.field_1350 - pos.field_1350);
			}
			if (task.usePitch) {
				double dx = nextPos.field_1352 - pos.field_1352;
				double dz = nextPos.field_1350 - pos.field_1350;
				double hDist = Math.sqrt(dx * dx + dz * dz);
				pitch = (float) Math.atan2(nextPos.field_1351 - pos.field_1351, hDist);
			}
			if (task.useRoll && rail instanceof RailExtraSupplier) {
				roll = RailExtraSupplier.getRollAngle(rail, distance);
			}

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Lumps are read row by row. For width 3, the cell at x 2 and y 1 is index 5.
					// Indices past the list and lumps with no block state are skipped.
					int idx = y * width + x;
					if (idx >= task.lumps.size()) continue;
					CompoundCreatorLogic.Lump lump = task.lumps.get(idx);
					if (lump.blockState == null) continue;

					// Integer division centres the grid. Width 3 gives offsets -1 to 1, and width
					// 4 gives -2 to 1, so an even size leans to the negative side.
					int offsetX = x - width / 2;
					int offsetY = y - height / 2;

					// The cell is turned as SliceRailAction turns it: roll, then pitch, then yaw.
					Vector3d offset = new Vector3d(offsetX, offsetY, 0).rotateZ(roll).rotateX(pitch).rotateY(yaw);
					double bx = pos.field_1352 + offset.x;
					double by = pos.field_1351 + offset.y;
					double bz = pos.field_1350 + offset.z;

					// Flooring maps negative coordinates down, so -0.5 becomes -1 where an int
					// cast would give 0.
					BlockPos blockPos = new BlockPos((int) Math.floor(bx), (int) Math.floor(by), (int) Math.floor(bz));
					
				// A replacement lump overwrites whatever is there; any other lump is placed only
				// into air.
				if (lump.replacement || world.getBlockState(blockPos).isAir()) {
					world.setBlockState(blockPos, lump.blockState, 3);
				}
				}
			}
		}
		
		// Sent once per slice task, after all of its cells are placed.
		player.sendMessage(new Text(TextHelper.translatable("gui.rte.compound_creator.msg.slice_done").data), true);
	}

	private void executeRailModifierTask(World world, ServerPlayerEntity player, Rail rail, CompoundCreatorLogic.RailModifierTask task) {
		RailExtraSupplier targetExtra = (RailExtraSupplier) rail;
		Rail templateRail = CompoundCreatorLogic.RailModifierTask.copyRail(task.rail);
		RailExtraSupplier templateExtra = (RailExtraSupplier) templateRail;
		
		Position position1 = targetExtra.getExtraPosition1();
		Position position2 = targetExtra.getExtraPosition2();
		Angle angle1 = targetExtra.getExtraAngle1();
		Angle angle2 = targetExtra.getExtraAngle2();
		
		// All four endpoint values of the target are needed; if any is missing, the task stops
		// before the rail is touched.
		if (position1 == null || position2 == null || angle1 == null || angle2 == null) {
			player.sendMessage(new Text(TextHelper.translatable("gui.rte.compound_creator.msg.modifier_failed").data), true);
			return;
		}

		// Reversing swaps the ends, so the replacement runs from the target's second end to its
		// first.
		if (task.isReversed) {
			Position tempPos = position1;
			position1 = position2;
			position2 = tempPos;
			Angle tempAngle = angle1;
			angle1 = angle2;
			angle2 = tempAngle;
		}

		Rail replacement = createReplacementRail(targetExtra, templateRail, templateExtra, position1, angle1, position2, angle2, task.isOneWay);
		replacement.copySignalColors(rail);
		
		// The template's attributes, type and speed limit are applied first. restoreTargetGeometry
		// runs last, so its values for angles, offsets, pitch and path win.
		if (replacement instanceof RailExtraSupplier replacementExtra && templateRail instanceof RailExtraSupplier tplExtra) {
			replacementExtra.partialCopyFrom(tplExtra);
			replacementExtra.setRenderReversed(task.isReversed);
			replacementExtra.setRailType(tplExtra.getRailType());
			replacementExtra.setSpeedLimitKph(tplExtra.getSpeedLimitKph());
			restoreTargetGeometry(replacementExtra, targetExtra, task.isReversed);
		}

		// Validity is checked before and after the rebuild. Either failure returns before any
		// delete or update packet, so the existing rail is left unchanged.
		if (!replacement.isValid()) {
			player.sendMessage(new Text(TextHelper.translatable("gui.mtr.invalid_orientation").data), true);
			return;
		}
		Rail finalReplacement = RailRebuildHelper.rebuildFromCurrentState(replacement);
		if (!finalReplacement.isValid()) {
			player.sendMessage(new Text(TextHelper.translatable("gui.mtr.invalid_orientation").data), true);
			return;
		}

		ServerWorld serverWorld = ServerWorld.cast(world);
		Rail originalReverse = targetExtra.getTransposition();
		Rail replacementReverse = ((RailExtraSupplier) finalReplacement).getTransposition();

		// The old rail and its transposition are deleted only when their ids differ from the new
		// ones. The set stops a second delete when both share one id.
		Set<String> deletedRailIds = new LinkedHashSet<>();
		if (!rail.getHexId().equals(finalReplacement.getHexId()) && deletedRailIds.add(rail.getHexId())) {
			PacketDeleteData.sendDirectlyToServerRailId(serverWorld, rail.getHexId());
		}
		if (!originalReverse.getHexId().equals(replacementReverse.getHexId()) && deletedRailIds.add(originalReverse.getHexId())) {
			PacketDeleteData.sendDirectlyToServerRailId(serverWorld, originalReverse.getHexId());
		}

		// The reverse is sent as well unless it shares the replacement's id.
		PacketUpdateData.sendDirectlyToServerRail(serverWorld, finalReplacement);
		if (!finalReplacement.getHexId().equals(replacementReverse.getHexId())) {
			PacketUpdateData.sendDirectlyToServerRail(serverWorld, replacementReverse);
		}

		player.sendMessage(new Text(TextHelper.translatable("gui.rte.compound_creator.msg.modifier_applied").data), true);
	}

	/**
	 * Copies the target's end angles, node offsets and pitches onto the replacement, taking end 2
	 * for end 1 when reversed to match the swapped positions. Path mode 1 regenerates its curve. A
	 * Bézier mode with a curve gets a copy, transposed when reversed. Any other case, including a
	 * Bézier mode with no curve, falls back to mode 0.
	 */
	private static void restoreTargetGeometry(RailExtraSupplier replacement, RailExtraSupplier target, boolean reversed) {
		replacement.setExtraAngle1Rad(reversed ? target.getExtraAngle2Rad() : target.getExtraAngle1Rad());
		replacement.setExtraAngle2Rad(reversed ? target.getExtraAngle1Rad() : target.getExtraAngle2Rad());
		replacement.setNodeXOffset1(reversed ? target.getNodeXOffset2() : target.getNodeXOffset1());
		replacement.setNodeYOffset1(reversed ? target.getNodeYOffset2() : target.getNodeYOffset1());
		replacement.setNodeZOffset1(reversed ? target.getNodeZOffset2() : target.getNodeZOffset1());
		replacement.setNodeXOffset2(reversed ? target.getNodeXOffset1() : target.getNodeXOffset2());
		replacement.setNodeYOffset2(reversed ? target.getNodeYOffset1() : target.getNodeYOffset2());
		replacement.setNodeZOffset2(reversed ? target.getNodeZOffset1() : target.getNodeZOffset2());
		replacement.setNodePitch1(reversed ? target.getNodePitch2() : target.getNodePitch1());
		replacement.setNodePitch2(reversed ? target.getNodePitch1() : target.getNodePitch2());
		int pathMode = target.getPathMode();
		BezierCurve bezier = target.getBezierCurve();
		if (pathMode == 1) {
			replacement.setPathModeRaw(pathMode);
			replacement.regenerateAutoBezier();
		} else if (RailExtraSupplier.usesBezierCurve(pathMode) && bezier != null) {
			replacement.setPathModeRaw(pathMode);
			replacement.setBezier(reversed ? bezier.getTransposition() : bezier.copy());
		} else {
			replacement.setPathModeRaw(0);
		}
	}

	/**
	 * The rail type comes from the template's stored or inferred name. Platform, siding and
	 * turn-back are tested in that order, each matching either the parsed type or the template's
	 * own flag, and those three are built without a speed limit. Transport mode always comes from
	 * the target.
	 */
	private static Rail createReplacementRail(RailExtraSupplier targetExtra, Rail templateRail, RailExtraSupplier templateExtra, Position position1, Angle angle1, Position position2, Angle angle2, boolean isOneWay) {
		ObjectArrayList<String> styles = new ObjectArrayList<>(templateExtra.getExtraStyles());
		RailType railType = RailRebuildHelper.parseRailType(RailRebuildHelper.getStoredOrInferredRailTypeName(templateRail));
		// A speed limit of 0 or less becomes 1. For a one-way rail the reverse limit is 0.
		long speedLimit = Math.max(1, RailRebuildHelper.getStoredOrCurrentSpeedLimitKph(templateRail));

		if (railType == RailType.PLATFORM || templateRail.isPlatform()) {
			return RailFactory.newPlatformRail(position1, angle1, position2, angle2, templateExtra.getExtraShape(), templateExtra.getExtraVerticalRadius(), styles, targetExtra.getExtraTransportMode());
		}

		if (railType == RailType.SIDING || templateRail.isSiding()) {
			return RailFactory.newSidingRail(position1, angle1, position2, angle2, templateExtra.getExtraShape(), templateExtra.getExtraVerticalRadius(), styles, targetExtra.getExtraTransportMode());
		}

		if (railType == RailType.TURN_BACK || templateRail.canTurnBack()) {
			return RailFactory.newTurnBackRail(position1, angle1, position2, angle2, templateExtra.getExtraShape(), templateExtra.getExtraVerticalRadius(), styles, targetExtra.getExtraTransportMode());
		}

		// With no parsed type, shape, acceleration and signal come from the template itself.
		// Remote connection holds for a runway type or a template that allows it.
		Rail.Shape shape = railType == null ? templateExtra.getExtraShape() : railType.railShape;
		boolean canAccelerate = railType == null ? templateRail.canAccelerate() : railType.canAccelerate;
		boolean canConnectRemotely = railType == RailType.RUNWAY || templateRail.canConnectRemotely();
		boolean canHaveSignal = railType == null ? templateExtra.getExtraCanHaveSignal() : railType.hasSignal;
		return RailFactory.newRail(position1, angle1, position2, angle2, shape, templateExtra.getExtraVerticalRadius(), styles, speedLimit, isOneWay ? 0 : speedLimit, false, false, canAccelerate, canConnectRemotely, canHaveSignal, targetExtra.getExtraTransportMode());
	}
}
