package cn.garvelio.rte.scripting.train;

import cn.garvelio.rte.compat.MtrRender;
import cn.garvelio.rte.gfx.math.Matrices;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.reuse.DrawScheduler;
import cn.garvelio.rte.mapping.holder.Direction;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.holder.Vector3d;
import cn.garvelio.rte.scripting.AbstractScriptContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import org.mtr.core.tool.Vector;
import org.mtr.data.VehicleExtension;
import org.mtr.render.QueuedRenderLayer;

/**
 * The script context of one unit of a train (cars unitStart to unitStart + unitCount - 1). The
 * script fills the writing draw list; when its render function finishes the lists swap and the
 * renderer draws the finished one every frame.
 */
public final class TrainScriptContext extends AbstractScriptContext {
	public VehicleExtension train;
	public final int unitStart;
	public final int unitCount;
	public TrainWrapper trainExtra;
	private TrainWrapper trainExtraWriting;
	public TrainDrawCalls scriptResult = new TrainDrawCalls();
	private TrainDrawCalls writing = new TrainDrawCalls();
	private long deadSince = -1;

	public TrainScriptContext(VehicleExtension train, int unitStart, int unitCount) {
		this.train = train;
		this.unitStart = unitStart;
		this.unitCount = unitCount;
		trainExtra = new TrainWrapper(train, unitStart, unitCount);
		trainExtraWriting = new TrainWrapper(train, unitStart, unitCount);
	}

	/** The car's index inside this unit. */
	public int localCar(int carIndex) {
		return Math.max(0, Math.min(unitCount - 1, carIndex - unitStart));
	}

	public TrainWrapper getTrainExtraWriting() {
		return trainExtraWriting;
	}

	/** The renderer finished writing this frame's train state: the script sees it from now on. */
	public synchronized void extraFinished() {
		final TrainWrapper finished = trainExtraWriting;
		trainExtraWriting = trainExtra;
		trainExtra = finished;
	}

	/** The vehicle object changes when the client receives it again; the context and its wrappers stay. */
	public synchronized void rebind(VehicleExtension vehicle) {
		train = vehicle;
		trainExtra.vehicle = vehicle;
		trainExtraWriting.vehicle = vehicle;
	}

	public synchronized void commitCar(int carIndex, DrawScheduler drawScheduler, Matrix4f basePose, Matrix4f worldPose, int light) {
		scriptResult.commit(scriptResult.carDraws, localCar(carIndex), drawScheduler, basePose, light);
	}

	public synchronized void commitConn(int carIndex, DrawScheduler drawScheduler, Matrix4f connectionPose, Matrix4f viewPose, int light) {
		scriptResult.commit(scriptResult.connDraws, localCar(carIndex), drawScheduler, connectionPose, light);
	}

	public void releaseResources() {
		scriptResult = new TrainDrawCalls();
		writing = new TrainDrawCalls();
	}

	/** Whether the context has been without a live bearer for longer than the grace period. */
	public boolean rte$deadFor(long graceNanos, boolean alive, long now) {
		if (alive) {
			deadSince = -1;
			return false;
		}
		if (deadSince < 0) deadSince = now;
		return now - deadSince > graceNanos;
	}

	@Override
	public synchronized void renderFunctionFinished() {
		final TrainDrawCalls finished = writing;
		writing = scriptResult;
		scriptResult = finished;
		writing.reset();
	}

	@Override
	public Object getWrapperObject() {
		return trainExtra;
	}

	@Override
	public boolean isBearerAlive() {
		return !disposed && train != null;
	}

	/** Draws a model on a car of the unit (car counted inside the unit). */
	public void drawCarModel(ModelCluster model, int car, Matrices poseStack) {
		writing.add(writing.carDraws, car, model, poseStack);
	}

	/** Draws a model on the connection behind a car of the unit. */
	public void drawConnModel(ModelCluster model, int car, Matrices poseStack) {
		writing.add(writing.connDraws, car, model, poseStack);
	}

	/** Stretches a texture over the connection behind a car, as a gangway. */
	public void drawConnStretchTexture(class_2960 texture, int car) {
		writing.stretchTextures.put(car, texture);
	}

	/** One frame's draws of a train script, per car of the unit. */
	public static final class TrainDrawCalls {
		private record Draw(ModelCluster model, Matrix4f pose) {
		}

		final Map<Integer, List<Draw>> carDraws = new HashMap<>();
		final Map<Integer, List<Draw>> connDraws = new HashMap<>();
		final Map<Integer, class_2960> stretchTextures = new HashMap<>();

		void add(Map<Integer, List<Draw>> draws, int car, ModelCluster model, Matrices poseStack) {
			draws.computeIfAbsent(car, key -> new ArrayList<>()).add(new Draw(model, poseStack == null ? new Matrix4f() : poseStack.getAsMatrix4f().copy()));
		}

		void commit(Map<Integer, List<Draw>> draws, int car, DrawScheduler drawScheduler, Matrix4f basePose, int light) {
			for (final Draw draw : draws.getOrDefault(car, List.of())) {
				final Matrix4f pose = basePose.copy();
				pose.multiply(draw.pose);
				drawScheduler.enqueue(draw.model, pose, light);
			}
		}

		void reset() {
			carDraws.clear();
			connDraws.clear();
			stretchTextures.clear();
		}

		/** The connection's stretched texture, if the script set one: three quads (both sides and the roof) between the cars' corners. */
		public void commitConnStretchTexture(int car, boolean useOffset, Vector3d offset, int exteriorLight, int interiorLight,
											 Vector prev1, Vector prev2, Vector prev3, Vector prev4, Vector this1, Vector this2, Vector this3, Vector this4) {
			final class_2960 texture = stretchTextures.get(car);
			if (texture == null) return;
			MtrRender.scheduleRender(new Identifier(texture), false, QueuedRenderLayer.EXTERIOR, (graphicsHolder, renderOffset) -> {
				quad(graphicsHolder, offset, prev1, prev2, this2, this1, exteriorLight);
				quad(graphicsHolder, offset, prev2, prev3, this3, this2, exteriorLight);
				quad(graphicsHolder, offset, prev3, prev4, this4, this3, exteriorLight);
			});
		}

		private static void quad(cn.garvelio.rte.mapping.mapper.GraphicsHolder graphicsHolder, Vector3d offset, Vector a, Vector b, Vector c, Vector d, int light) {
			MtrRender.drawTexture(graphicsHolder, a.x, a.y, a.z, b.x, b.y, b.z, c.x, c.y, c.z, d.x, d.y, d.z, offset, 0, 0, 1, 1, Direction.UP, -1, light);
		}
	}
}
