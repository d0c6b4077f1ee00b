/*
 * Walks along a rail in small steps and, at each step, sets a grid of blocks across the rail that
 * is turned to follow its direction, adding pier columns beneath at a fixed spacing. The
 * constructor works out where each section begins. build() does about 2 ms of work per call and
 * returns false until it is finished, so it must be called again; progress between calls lives in
 * startIndex, distance and last. Every block set is recorded in blacklistedPositions so that later
 * steps skip that cell.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfx.math.Vector3f;
import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.holder.ServerWorld;
import cn.garvelio.rte.mapping.mapper.TextHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;

import org.mtr.block.BlockNode;
import org.mtr.core.data.Rail;
import org.mtr.core.tool.Utilities;
import org.mtr.data.RailAction;
import org.mtr.data.RailActionType;

public class SliceRailAction extends RailAction {

	private static final int COLOR = 0x47FEC4;
	private final CompoundCreatorLogic.SliceTask task;
	private final class_3218 nativeWorld;
	private final UUID uuid;
	private final String playerName;
	private final Rail rail;
	private final double railLength;
	private final double sectionLength;
	private final double increment;
	private final int width;
	private final int height;
	private final double[] starts;
	private final RailExtraSupplier railExtra;
	/**
	 * Packed block positions already set by this action; placeLump refuses them, so overlapping
	 * steps never overwrite an earlier block.
	 */
	private final Set<Long> blacklistedPositions = new HashSet<>();

	private int startIndex;
	private double distance;
	private class_243 last;

	public SliceRailAction(ServerWorld serverWorld, ServerPlayerEntity player, Rail rail, CompoundCreatorLogic.SliceTask task) {
		super(serverWorld.data, player.data, RailActionType.BRIDGE, rail, 0, 0, null);
		this.task = task;
		this.nativeWorld = serverWorld.data;
		this.uuid = player.getUuid();
		this.playerName = player.getName().getString();
		this.rail = rail;
		this.railExtra = (RailExtraSupplier) rail;
		this.railLength = railExtra.getLength();
		// A null task.length makes each section run to the rail's end, and a negative length is
		// clamped to zero.
		this.sectionLength = task.length == null ? railLength : Math.max(0, task.length);
		// The 0.1 floor ensures each loop pass moves distance forward.
		this.increment = Math.max(0.1, task.increment);
		this.width = Math.max(1, task.width);
		this.height = Math.max(1, task.height);
		this.starts = buildStarts(task, railLength);
		this.startIndex = 0;
		// With no starts, distance is placed at the rail's end, so there is no work left.
		this.distance = starts.length == 0 ? railLength : starts[0];
		this.last = starts.length == 0 ? railExtra.getPosition(0d) : railExtra.getPosition(distance);
	}

	@Override
	public String getDescription() {
		return TextHelper.translatable("gui.mtr.rail_action_slice", playerName, Utilities.round(railLength, 1)).getString();
	}

	@Override
	public int getColor() {
		return COLOR;
	}

	@Override
	public boolean build() {
		if (starts.length == 0) {
			sendProgressMessage(100);
			return true;
		}

		final long startTime = System.currentTimeMillis();
		// Time budget of 2 ms per call; the position is kept in fields so the next call resumes
		// here.
		while (System.currentTimeMillis() - startTime < 2) {
			if (startIndex >= starts.length) {
				sendProgressMessage(100);
				return true;
			}
			final double sectionStart = starts[startIndex];
			// For example, railLength 50, start 10 and length 8 end the section at 18.
			final double sectionEnd = task.length == null ? railLength : Math.min(railLength, sectionStart + sectionLength);
			if (distance >= sectionEnd) {
				startIndex++;
				if (startIndex >= starts.length) {
					sendProgressMessage(100);
					return true;
				}
				distance = starts[startIndex];
				// last is reset at the new start so the next transform is not stretched across the
				// gap from the previous section.
				last = railExtra.getPosition(distance);
				continue;
			}

			distance += increment;
			// Finishing 0.1 short of the rail end also ends the whole action, even if later starts
			// remain.
			if (distance >= railLength - 0.1) {
				sendProgressMessage(100);
				return true;
			}
			final class_243 next = railExtra.getPosition(distance);
			// The segment from last to next sets the orientation, and roll is sampled at its
			// midpoint.
			final Matrix4f matrix = createTransform(last, next, distance - increment / 2);
			last = next;

			// Lumps are chosen by the midpoint's distance measured from task.start.
			final List<CompoundCreatorLogic.Lump> activeLumps = task.lumpsAt(distance - increment / 2 - task.start);
			// Shifts to the first cell so the grid is centred on the rail; for width 3 that is one
			// block over, after which each column moves -1 in x.
			matrix.translate(width / 2f - 0.5f, height / 2f - 0.5f, 0);
			for(int y = 0; y < height; y++) {
				for(int x = 0; x < width; x++) {
					final int lumpIndex = y * width + x;
					// When the task supplies fewer lumps than width*height, the extra cells stay
					// empty, but the matrix still advances.
					if (lumpIndex < activeLumps.size()) {
						placeLump(activeLumps.get(lumpIndex), matrix);
					}
					matrix.translate(-1, 0, 0);
				}
				// Undoes the row's width column moves and drops one row.
				matrix.translate(width, -1, 0);
			}

			if (rte$shouldPlacePier(distance - increment / 2)) {
				rte$placePier(next);
			}
		}

		double denominator = Math.max(railLength, 0.1);
		sendProgressMessage((float) Utilities.round(100 * distance / denominator, 1));
		return false;
	}


	/**
	 * True when along has crossed a multiple of pierInterval since the previous step; for interval
	 * 10 and increment 0.5, along 10.25 against 9.75 gives floors 1 > 0.
	 */
	private boolean rte$shouldPlacePier(double along) {
		if (task.pierInterval <= 0 || task.pierDepth <= 0) return false;
		double previous = along - increment;
		return Math.floor(along / task.pierInterval) > Math.floor(previous / task.pierInterval);
	}

	private void rte$placePier(class_243 position) {
		final CompoundCreatorLogic.Lump pierLump = rte$pierLump();
		if (pierLump == null || pierLump.blockState == null) return;

		int baseX = (int) Math.floor(position.field_1352);
		int baseZ = (int) Math.floor(position.field_1350);
		// The column starts one block below the rail point and goes down for up to pierDepth
		// blocks, stopping at the limit from method_31607.
		int y = (int) Math.floor(position.field_1351) - 1;
		for(int placed = 0; placed < task.pierDepth && y > nativeWorld.method_31607(); placed++, y--) {
			final class_2338 target = new class_2338(baseX, y, baseZ);
			// The first block is always set, but the column ends at the first occupied cell below
			// it.
			if (nativeWorld.method_8320(target).method_26215() == false && placed > 0) break;
			Matrix4f pierMatrix = new Matrix4f();
			pierMatrix.translate(baseX + 0.5f, y + 0.5f, baseZ + 0.5f);
			placeLump(pierLump, pierMatrix);
		}
	}

	/**
	 * Prefers the grid's centre lump (width 3, height 3 gives index 4), otherwise the first lump
	 * with a block state.
	 */
	private CompoundCreatorLogic.Lump rte$pierLump() {
		final List<CompoundCreatorLogic.Lump> source = task.lumps;
		if (source == null || source.isEmpty()) return null;
		int centre = (height / 2) * width + (width / 2);
		if (centre < source.size() && source.get(centre).blockState != null) {
			return source.get(centre);
		}
		for(CompoundCreatorLogic.Lump lump : source) {
			if (lump.blockState != null) return lump;
		}
		return null;
	}

	/**
	 * Rotations follow the translation in the order yaw, pitch, roll, each in the already rotated
	 * frame. yaw = atan2(dx, dz), so travel along +z gives 0.
	 */
	private Matrix4f createTransform(class_243 start, class_243 end, double rollDistance) {
		Matrix4f matrix = new Matrix4f();
		matrix.translate((float) start.field_1352, (float) start.field_1351, (float) start.field_1350);
		if (task.useYaw) {
			final float yaw = (float) Math.atan2(
					end.field_1352 - start.field_1352,
					end.field_1350 - start.field_1350
			);
			matrix.rotateY(yaw);
		}
		if (task.usePitch) {
			final double dx = end.field_1352 - start.field_1352;
			final double dz = end.field_1350 - start.field_1350;
			final double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
			final float pitch = (float) Math.atan2(
					end.field_1351 - start.field_1351,
					horizontalDistance
			);
			matrix.rotateX(pitch);
		}
		if (task.useRoll) {
			final float roll = (rail instanceof RailExtraSupplier) ? RailExtraSupplier.getRollAngle(rail, rollDistance) : 0;
			matrix.rotateZ(roll);
		}
		return matrix;
	}

	private void placeLump(CompoundCreatorLogic.Lump lump, Matrix4f matrix) {
		if (lump == null || lump.blockState == null) {
			return;
		}
		// The target cell is the floor of the matrix's translation.
		Vector3f pos = matrix.getTranslationPart();
		class_2338 blockPos = new class_2338(
				(int) Math.floor(pos.x()),
				(int) Math.floor(pos.y()),
				(int) Math.floor(pos.z())
		);
		final long posKey = blockPos.method_10063();
		if (blacklistedPositions.contains(posKey)) return;
		// Non-replacement lumps fill only air. canPlace also rejects cells that have a block
		// entity or hold a BlockNode.
		if (!lump.replacement && !nativeWorld.method_8320(blockPos).method_26215()) return;
		if (!canPlace(blockPos)) return;
		class_2680 state = lump.blockState.data;
		state = rotateState(state, matrix);
		nativeWorld.method_8501(blockPos, state);
		blacklistedPositions.add(posKey);
	}

	/**
	 * Only the first of the three checked properties that the state has is rotated.
	 */
	private class_2680 rotateState(class_2680 state, Matrix4f matrix) {
		if (state.method_28498(class_2741.field_12525)) {
			return state.method_11657(class_2741.field_12525, rotateDirection(state.method_11654(class_2741.field_12525), matrix));
		}
		if (state.method_28498(class_2741.field_12481)) {
			return state.method_11657(class_2741.field_12481, rotateDirection(state.method_11654(class_2741.field_12481), matrix));
		}
		if (state.method_28498(class_2741.field_12545)) {
			return state.method_11657(class_2741.field_12545, rotateDirection(state.method_11654(class_2741.field_12545), matrix));
		}
		return state;
	}

	private class_2350 rotateDirection(class_2350 direction, Matrix4f matrix) {
		// Vertical directions are kept. A horizontal one is turned into a unit vector, rotated by
		// the matrix, and mapped back to a direction from its yaw in degrees.
		if (direction == class_2350.field_11036 || direction == class_2350.field_11033) {
			return direction;
		}
		Vector3f vector = switch (direction) {
			case field_11043 -> new Vector3f(0, 0, -1);
			case field_11035 -> new Vector3f(0, 0, 1);
			case field_11034 -> new Vector3f(1, 0, 0);
			case field_11039 -> new Vector3f(-1, 0, 0);
			default -> new Vector3f(0, 0, -1);
		};
		final Vector3f transformed = matrix.transform3(vector);
		// (0,0,1) maps to 0 degrees and (-1,0,0) maps to 90 degrees.
		final double yaw = Math.toDegrees(Math.atan2(-transformed.x(), transformed.z()));
		return class_2350.method_10150(yaw);
	}

	private boolean canPlace(class_2338 blockPos) {
		return nativeWorld.method_8321(blockPos) == null
				&& !(nativeWorld.method_8320(blockPos).method_26204() instanceof BlockNode);
	}


	private void sendProgressMessage(float percentage) {
		// The player is looked up by UUID on each call; if not found, the message is skipped.
		final class_1657 player = nativeWorld.method_18470(uuid);
		if (player != null) {
			player.method_7353(class_2561.method_43469("gui.mtr.percentage_complete_slice", percentage), true);
		}
	}

	/**
	 * Returns no starts when task.start is at or beyond the rail end, and a single start when
	 * interval or length is missing. Otherwise it steps by length plus interval while a whole step
	 * fits: start 0, length 8, interval 2 and rail 35 give 0, 10, 20. A non-positive step, or no
	 * step that fits, falls back to task.start alone.
	 */
	private static double[] buildStarts(CompoundCreatorLogic.SliceTask task, double railLength) {
		final List<Double> result = new ArrayList<>();
		if (task.start >= railLength) {
			return new double[0];
		}

		if (task.interval == null || task.length == null) {
			result.add(task.start);
			return result.stream().mapToDouble(Double::doubleValue).toArray();
		}

		final double step = task.length + task.interval;
		if (step > 0) {
			for(double current = task.start; current + step < railLength; current += step) {
				result.add(current);
			}
		}
		if (result.isEmpty()) {
			result.add(task.start);
		}
		return result.stream().mapToDouble(Double::doubleValue).toArray();
	}
}
