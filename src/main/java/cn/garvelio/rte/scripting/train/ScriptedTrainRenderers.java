/*
 * Renders vehicles whose cars have a registered script. Each car is mapped to a logical unit and a
 * script group, and each (vehicle, unit start, unit size, group) gets its own TrainScriptContext.
 * Each car drawn writes its door, pose and visibility data into every one of its unit's contexts
 * and commits its draw. When the vehicle's last scripted car is drawn, each unit's render function
 * is started asynchronously. beginFrame advances a pass counter that lets each car commit at most
 * once per pass. Connection draws depend on beginConnectionFrame and endConnectionFrame bracketing
 * them with a thread-local vehicle and car index, and dropDeadContexts prunes state for vehicles
 * the client no longer lists.
 */
package cn.garvelio.rte.scripting.train;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.compat.MtrPose;
import cn.garvelio.rte.data.CouplingPaddingPolicy;
import cn.garvelio.rte.data.GangwayPolicy;
import cn.garvelio.rte.data.ScriptedCustomTrains;
import cn.garvelio.rte.data.TrainExtraSupplier;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfx.math.Vector3f;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.ClientWorld;
import cn.garvelio.rte.mapping.holder.LightType;
import cn.garvelio.rte.mapping.holder.LightmapTextureManager;
import cn.garvelio.rte.mapping.holder.MinecraftClient;
import cn.garvelio.rte.mapping.holder.Vector3d;
import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import cn.garvelio.rte.mapping.mtr.Init;
import cn.garvelio.rte.mixin.VehicleCarAccessor;
import cn.garvelio.rte.render.RenderUtil;
import cn.garvelio.rte.render.train.BuiltinGangwayRenderer;
import cn.garvelio.rte.render.train.RenderVehicleCarFrameState;
import cn.garvelio.rte.render.train.TrainUnits;
import cn.garvelio.rte.render.train.VehiclePathCache;
import cn.garvelio.rte.scripting.ScriptHolderBase;
import cn.garvelio.rte.scripting.compat.ClientDataCompat;
import cn.garvelio.rte.scripting.util.TimingUtil;
import cn.garvelio.rte.scripting.util.client.MinecraftClientUtil;
import cn.garvelio.rte.util.JcmCompat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.mtr.core.data.VehicleCar;
import org.mtr.core.tool.Vector;
import org.mtr.data.VehicleExtension;
import org.mtr.render.PositionAndRotation;

public final class ScriptedTrainRenderers {
	/**
	 * Script contexts keyed by contextKey. dropDeadContexts also uses this map as the monitor
	 * while it prunes entries.
	 */
	private static final Map<Long, TrainScriptContext> CONTEXTS = new ConcurrentHashMap<>();
	/**
	 * Per-car pass guards keyed by getStateKey; each records the last pass in which that car was
	 * committed.
	 */
	private static final Map<Long, CarFrameState> CAR_FRAME_STATES = new HashMap<>();
	/**
	 * Connection keys already committed in the current pass. beginFrame clears it, so a connection
	 * requested twice in one pass is drawn only once.
	 */
	private static final Set<Long> CONNECTIONS_RENDERED_THIS_PASS = new HashSet<>();
	/**
	 * Cached door-scan results per car, keyed by getStateKey; an entry is removed as soon as that
	 * car's door value drops to zero.
	 */
	private static final Map<Long, DoorSideState> DOOR_SIDE_STATES = new HashMap<>();
	/**
	 * The connection draw call receives only geometry, so the vehicle and car index travel through
	 * this per-thread slot, set by beginConnectionFrame.
	 */
	private static final ThreadLocal<ConnectionFrameState> CONNECTION_FRAME_STATE = new ThreadLocal<>();
	/**
	 * A new CarFrameState starts with renderPass 0, so after clear() no car is committed until
	 * beginFrame has raised this above 0.
	 */
	private static int currentRenderPass;

	private ScriptedTrainRenderers() {
	}

	public static void beginFrame() {
		JcmCompat.beginFrame();
		currentRenderPass++;
		CONNECTIONS_RENDERED_THIS_PASS.clear();
		// Before the counter can overflow, it wraps to 1 and forgets every stored pass. Otherwise
		// a car last drawn long ago at pass 1 would match the reused number and be skipped.
		if (currentRenderPass == Integer.MAX_VALUE) {
			currentRenderPass = 1;
			CAR_FRAME_STATES.clear();
		}
	}

	/**
	 * Drops every cache and context reference without releasing context resources. The
	 * thread-local is removed only for the calling thread.
	 */
	public static void clear() {
		CONTEXTS.clear();
		UNIT_LAYOUTS.clear();
		TrainUnits.clear();
		CAR_FRAME_STATES.clear();
		CONNECTIONS_RENDERED_THIS_PASS.clear();
		DOOR_SIDE_STATES.clear();
		CONNECTION_FRAME_STATE.remove();
		RENDER_TRACE.clear();
		currentRenderPass = 0;
		TrainWrapper.clearGlobalCaches();
		VehiclePathCache.clear();
		ClientDataCompat.clearVehicleSchedules();
	}

	public static void beginConnectionFrame(VehicleExtension vehicle, int carIndex) {
		// Must be paired with endConnectionFrame; otherwise later connection calls on this thread
		// still see this vehicle and car.
		CONNECTION_FRAME_STATE.set(new ConnectionFrameState(vehicle, carIndex));
	}

	public static void endConnectionFrame() {
		CONNECTION_FRAME_STATE.remove();
	}

	/**
	 * Returns true to suppress the native connection in two cases: the car and the car before it
	 * are both scripted but in different units, or the auto gangway policy is on and the vehicle
	 * type handles its own gangway. It returns false whenever lighting is off, no frame state is
	 * set, or anything throws.
	 */
	public static boolean shouldSuppressNativeConnection(boolean canHaveLight) {
		if (!canHaveLight) {
			return false;
		}
		ConnectionFrameState state = CONNECTION_FRAME_STATE.get();
		if (state == null || state.vehicle == null || state.vehicle.vehicleExtraData == null) {
			return false;
		}
		try {
			// Clamps the car index into the list, so 7 with five cars becomes 4. With an empty
			// list it becomes 0, the get throws, and the catch returns false.
			int car = Math.max(0, Math.min(state.carIndex, state.vehicle.vehicleExtraData.immutableVehicleCars.size() - 1));
			String vehicleId = state.vehicle.vehicleExtraData.immutableVehicleCars.get(car).getVehicleId();
			UnitLayout layout = unitLayout(state.vehicle);
			// Both cars are scripted (start >= 0) but in different units, which marks a unit
			// boundary.
			if (car > 0 && layout.start[car] >= 0 && layout.start[car - 1] >= 0 && !layout.sameUnit(car - 1, car)) {
				return true;
			}
			return cn.garvelio.rte.ClientConfig.autoGangwayPolicy && GangwayPolicy.isSelfHandled(vehicleId);
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Draws the connection between car carIndex-1 and car carIndex. prevPos1..4 are the previous
	 * car's corners, and the matching corners of this car are computed below. Only connections
	 * inside one scripted unit reach the script, and each is committed at most once per pass.
	 */
	public static void renderConnectionIfScripted(
			boolean canHaveLight,
			Vector prevPos1,
			Vector prevPos2,
			Vector prevPos3,
			Vector prevPos4,
			PositionAndRotation positionAndRotation,
			boolean useOffset,
			double vehicleLength,
			double width,
			double height,
			double yOffset,
			double zOffset,
			double oscillationAmount,
			boolean isOnRoute
	) {
		ConnectionFrameState frameState = CONNECTION_FRAME_STATE.get();
		// The first car has no connection in front of it, so carIndex 0 is rejected.
		if (frameState == null || frameState.vehicle == null || frameState.carIndex <= 0 || RenderUtil.shouldSkipRenderTrain(frameState.vehicle)) {
			return;
		}
		if (prevPos1 == null || prevPos2 == null || prevPos3 == null || prevPos4 == null) {
			return;
		}

		VehicleExtension connVehicle = frameState.vehicle;
		if (connVehicle.vehicleExtraData == null || frameState.carIndex >= connVehicle.vehicleExtraData.immutableVehicleCars.size()) {
			return;
		}
		String connVehicleId = connVehicle.vehicleExtraData.immutableVehicleCars.get(frameState.carIndex).getVehicleId();
		{
			// Only connections between two cars of the same scripted unit are drawn here.
			UnitLayout layout = unitLayout(connVehicle);
			if (!layout.sameUnit(frameState.carIndex - 1, frameState.carIndex)) {
				return;
			}
		}
		TrainScriptContext context = contextForCar(connVehicle, frameState.carIndex);
		if (context == null) {
			return;
		}
		// Unit-local index of the earlier car of the pair, since connection slots are numbered by
		// the car they follow.
		int localConn = context.localCar(frameState.carIndex - 1);
		long connectionKey = getStateKey(connVehicle.getId(), frameState.carIndex - 1);
		// Set.add returns false when the key is already present, which marks a second request for
		// this connection in the same pass.
		if (!CONNECTIONS_RENDERED_THIS_PASS.add(connectionKey)) {
			return;
		}

		// Corners sit on the car's end face at z = zOffset - halfLength. Corner 1 is bottom-left,
		// 2 top-left, 3 top-right and 4 bottom-right, and x is ±width/2 (±1.5 for a width of 3).
		// The negated oscillation angle in radians rolls them before they are moved into world
		// space.
		double halfLength = vehicleLength / 2;
		double newOscillationAmount = -Math.toRadians(oscillationAmount);
		double bellows = 0.0031250000465661287;
		Vector thisPos1 = MtrPose.forwards(positionAndRotation, new Vector(-width / 2, yOffset + bellows, zOffset - halfLength).rotateZ(newOscillationAmount));
		Vector thisPos2 = MtrPose.forwards(positionAndRotation, new Vector(-width / 2, height + yOffset + bellows, zOffset - halfLength).rotateZ(newOscillationAmount));
		Vector thisPos3 = MtrPose.forwards(positionAndRotation, new Vector(width / 2, height + yOffset + bellows, zOffset - halfLength).rotateZ(newOscillationAmount));
		Vector thisPos4 = MtrPose.forwards(positionAndRotation, new Vector(width / 2, yOffset + bellows, zOffset - halfLength).rotateZ(newOscillationAmount));

		ClientWorld clientWorld = MinecraftClient.getInstance().getWorldMapped();
		if (clientWorld == null) {
			return;
		}
		// Block and sky light are sampled one block above corner 1 and packed into one lightmap
		// value.
		BlockPos blockPosConnection = Init.newBlockPos(thisPos1.x(), thisPos1.y() + 1, thisPos1.z());
		int exteriorLight = LightmapTextureManager.pack(
				clientWorld.getLightLevel(LightType.getBlockMapped(), blockPosConnection),
				clientWorld.getLightLevel(LightType.getSkyMapped(), blockPosConnection)
		);
		// Interior light is the full default only for a lit car on its route; otherwise it matches
		// the exterior light.
		int interiorLight = canHaveLight && isOnRoute ? GraphicsHolder.getDefaultLight() : exteriorLight;

		// Locks the same context monitor that renderIfScripted holds while committing cars, so
		// connection and car commits for one context do not interleave.
		synchronized (context) {
			context.commitConn(
					frameState.carIndex - 1,
					RTEClient.drawScheduler,
					rte$createConnectionPose(connVehicle, useOffset, prevPos1, prevPos4, thisPos1, thisPos4),
					createViewPose(),
					exteriorLight
			);
			context.scriptResult.commitConnStretchTexture(
					localConn,
					useOffset,
					Vector3d.getZeroMapped(),
					exteriorLight,
					interiorLight,
					prevPos1,
					prevPos2,
					prevPos3,
					prevPos4,
					thisPos1,
					thisPos2,
					thisPos3,
					thisPos4
			);
			if (!GangwayPolicy.hasDeclaredConnection(connVehicleId)
					&& !(cn.garvelio.rte.ClientConfig.autoGangwayPolicy && GangwayPolicy.isSelfHandled(connVehicleId))) {
				// Fall back to the builtin gangway unless the vehicle declares or handles its own
				// connection; each side of the gangway follows the roll of its own car.
				BuiltinGangwayRenderer.renderFromCorners(prevPos1, prevPos2, prevPos3, prevPos4, thisPos1, thisPos2, thisPos3, thisPos4,
					vehicleLength, rte$rollOf(connVehicle, frameState.carIndex - 1), rte$rollOf(connVehicle, frameState.carIndex), useOffset,
					exteriorLight, interiorLight);
			}
		}
	}

	/** Signed roll for car carIndex (0 when rolling is off or unavailable). */
	private static double rte$rollOf(VehicleExtension vehicle, int carIndex) {
		// The returned sign is the negation of the roll createPose applies for the same car and
		// direction.
		if (!ClientConfig.enableRolling || vehicle == null || carIndex < 0) {
			return 0.0D;
		}
		try {
			float roll = TrainExtraSupplier.getRollAngleAt(vehicle, carIndex);
			boolean reversed = ((TrainExtraSupplier) vehicle).getVehicleReversed();
			return reversed ? (double) roll : -roll;
		} catch (Throwable ignored) {
			return 0.0D;
		}
	}

	/**
	 * Builds a pose centred midway between the bottom-edge midpoints of both ends. Its yaw points
	 * from the previous end to this end, and pitch is applied only where the transport mode allows
	 * it. For example, ends at (0,0,0) and (0,0,2) give a translation of (0,0,1) and a yaw of PI +
	 * atan2(0,2) = PI.
	 */
	private static Matrix4f rte$createConnectionPose(VehicleExtension vehicle, boolean useOffset, Vector prevPos1, Vector prevPos4, Vector thisPos1, Vector thisPos4) {
		double prevX = (prevPos1.x() + prevPos4.x()) * 0.5D;
		double prevY = (prevPos1.y() + prevPos4.y()) * 0.5D;
		double prevZ = (prevPos1.z() + prevPos4.z()) * 0.5D;
		double thisX = (thisPos1.x() + thisPos4.x()) * 0.5D;
		double thisY = (thisPos1.y() + thisPos4.y()) * 0.5D;
		double thisZ = (thisPos1.z() + thisPos4.z()) * 0.5D;

		net.minecraft.class_243 camera = net.minecraft.class_310.method_1551().field_1773.method_19418().method_19326();
		double originX = 0.0D;
		double originY = 0.0D;
		double originZ = 0.0D;
		// With useOffset the origin is the camera. Otherwise it is the camera minus the render
		// offset, or zero when no render offset is set.
		if (useOffset) {
			originX = camera.field_1352;
			originY = camera.field_1351;
			originZ = camera.field_1350;
		} else {
			Vector3d mtrOffset = RenderUtil.mtrRenderOffset;
			if (mtrOffset != null) {
				originX = camera.field_1352 - mtrOffset.getXMapped();
				originY = camera.field_1351 - mtrOffset.getYMapped();
				originZ = camera.field_1350 - mtrOffset.getZMapped();
			}
		}

		Matrix4f pose = new Matrix4f();
		pose.translate((float) ((prevX + thisX) * 0.5D - originX), (float) ((prevY + thisY) * 0.5D - originY), (float) ((prevZ + thisZ) * 0.5D - originZ));
		double dx = thisX - prevX;
		double dy = thisY - prevY;
		double dz = thisZ - prevZ;
		double horizontal = Math.hypot(dx, dz);
		double distance = Math.hypot(horizontal, dy);
		// A zero-length or non-finite span has no defined direction, so the pose keeps only its
		// translation.
		if (distance > 1.0e-6D && Double.isFinite(distance)) {
			pose.rotateY((float) (Math.PI + Math.atan2(dx, dz)));
			float pitch = (float) Math.atan2(dy, horizontal);
			// A negative pitch is allowed by hasPitchAscending and any other pitch by
			// hasPitchDescending, which is the same rule createPose uses.
			boolean hasPitch = pitch < 0
					? vehicle.getTransportMode().hasPitchAscending
					: vehicle.getTransportMode().hasPitchDescending;
			pose.rotateX(hasPitch ? pitch : 0);
		}
		return pose;
	}

	/**
	 * Keys of the form vehicleId|message already logged by rte$diagOnce. clear() never empties
	 * this set.
	 */
	private static final Set<String> RTE_DIAG_SEEN = java.util.concurrent.ConcurrentHashMap.newKeySet();
	/**
	 * Millisecond timestamp shared by all vehicles, so at most one vehicle's gap line is logged
	 * per two seconds.
	 */
	private static long rte$nextGapProbe = 0L;

	// Diagnostics: logs the gap and yaw delta between consecutive cars, at most every two seconds.
	private static void rte$probeCarGaps(VehicleExtension vehicle, int carIndex) {
		// Only car 0 triggers the probe, which then walks every car. The yaw delta is the raw
		// radian difference in degrees, with no wrapping. Cars at (0,0,0) and (0,0,20) log
		// gap0-1=20.000.
		if (!cn.garvelio.rte.ClientConfig.enableRenderDiagnostics || carIndex != 0) return;
		long now = System.currentTimeMillis();
		if (now < rte$nextGapProbe) return;
		rte$nextGapProbe = now + 2000L;
		try {
			int cars = vehicle.vehicleExtraData.immutableVehicleCars.size();
			StringBuilder line = new StringBuilder();
			PositionAndRotation previous = null;
			for (int c = 0; c < cars; c++) {
				PositionAndRotation par = getCarPositionAndRotation(vehicle, c);
				if (par == null) {
					line.append("car").append(c).append("=null ");
					continue;
				}
				if (previous != null) {
					double dx = par.position.x() - previous.position.x();
					double dy = par.position.y() - previous.position.y();
					double dz = par.position.z() - previous.position.z();
					line.append(String.format(java.util.Locale.ROOT, "gap%d-%d=%.3f yawDelta=%.1f  ",
						c - 1, c, Math.sqrt(dx * dx + dy * dy + dz * dz), Math.toDegrees(par.yaw - previous.yaw)));
				}
				previous = par;
			}
			RTE.LOGGER.info("[GapProbe] {} cars={} {}",
				vehicle.vehicleExtraData.immutableVehicleCars.get(0).getVehicleId(), cars, line.toString().trim());
		} catch (Throwable ignored) {}
	}

	private static long rte$nextSideProbe = 0L;

	// Diagnostics: compares the door value with the resolved door sides the script sees,
	// at most once per second.
	private static void rte$probeDoorSides(String vehicleId, int carIndex, float doorValue, DoorSideState resolved, TrainWrapper visibleToScript) {
		// The throttle is one timestamp for all vehicles, so only the first car reaching it in
		// each second is logged.
		if (!cn.garvelio.rte.ClientConfig.enableRenderDiagnostics) return;
		long now = System.currentTimeMillis();
		if (now < rte$nextSideProbe) return;
		rte$nextSideProbe = now + 1000L;
		try {
			RTE.LOGGER.info("[SideProbe] {} car{} doorValue={} resolved=L{}/R{} scriptSees=L{}/R{} stale={}",
				vehicleId, carIndex, String.format(java.util.Locale.ROOT, "%.3f", doorValue),
				resolved.leftOpen, resolved.rightOpen,
				java.util.Arrays.toString(visibleToScript.doorLeftOpen), java.util.Arrays.toString(visibleToScript.doorRightOpen),
				visibleToScript == null);
		} catch (Throwable ignored) {}
	}

	private static long rte$nextDoorProbe = 0L;

	// Diagnostics: logs the door value and script timing, at most once per second.
	private static void rte$probeDoor(VehicleExtension vehicle, String vehicleId) {
		// Like the other probes, it logs nothing unless render diagnostics are enabled, and its
		// throttle is global rather than per vehicle.
		if (!cn.garvelio.rte.ClientConfig.enableRenderDiagnostics) return;
		long now = System.currentTimeMillis();
		if (now < rte$nextDoorProbe) return;
		rte$nextDoorProbe = now + 1000L;
		try {
			RTE.LOGGER.info("[DoorProbe] {} doorValue={} elapsed={} runningSeconds={}",
				vehicleId, String.format(java.util.Locale.ROOT, "%.3f", vehicle.persistentVehicleData.getDoorValue()),
				String.format(java.util.Locale.ROOT, "%.2f", TimingUtil.elapsed()),
				String.format(java.util.Locale.ROOT, "%.2f", TimingUtil.runningSeconds));
		} catch (Throwable ignored) {}
	}
	/**
	 * Logs each vehicleId and message pair once.
	 */
	private static void rte$diagOnce(String vehicleId, String what) {
		if (!cn.garvelio.rte.ClientConfig.enableRenderDiagnostics) return;
		if (RTE_DIAG_SEEN.add(vehicleId + "|" + what)) RTE.LOGGER.info("[RteDiag] {} -> {}", vehicleId, what);
	}

	public static void renderIfScripted(VehicleExtension vehicle, int carIndex, int light) {
		// Without a frame state, the car pose is computed from the vehicle and drawn relative to
		// the camera.
		renderIfScripted(vehicle, carIndex, light, null);
	}

	public static void renderIfScripted(VehicleExtension vehicle, int carIndex, int light, RenderVehicleCarFrameState frameState) {
		// The spacing dump runs before the null checks, and its own catch absorbs a null vehicle.
		if (cn.garvelio.rte.ClientConfig.enableRenderDiagnostics) rte$traceSpacing(vehicle);
		if (vehicle == null) return;
		if (vehicle.vehicleExtraData == null) {
			return;
		}
		if (carIndex < 0 || carIndex >= vehicle.vehicleExtraData.immutableVehicleCars.size()) {
			return;
		}

		String vehicleId = vehicle.vehicleExtraData.immutableVehicleCars.get(carIndex).getVehicleId();
		// Vehicles that JcmCompat reports as taken are left to it when auto-dedupe is on.
		if (JcmCompat.shouldAutoDedupe() && JcmCompat.isVehicleTakenByJcm(vehicle.getHexId())) {
			rte$diagOnce(vehicleId, "SKIPPED: deduped away to JCM");
			return;
		}
		ScriptHolderBase holder = ScriptedCustomTrains.getScript(vehicleId);
		if (holder == null) {
			rte$diagOnce(vehicleId, "SKIPPED: RTE has no script holder for this vehicle id");
			trace(vehicleId, "no script holder");
			return;
		}
		if (cn.garvelio.rte.ClientConfig.enableRenderDiagnostics) {
			rte$probeDoor(vehicle, vehicleId);
			rte$diagOnce(vehicleId, "RTE will render; engine=" + holder.engineType + " functions="
				+ holder.functions.keySet() + (holder.failException != null
					? " parseOrRunFailure=" + holder.failException : " noFailureRecorded"));
			try {
				org.mtr.core.data.VehicleCar c0 = vehicle.vehicleExtraData.immutableVehicleCars.get(0);
				StringBuilder lens = new StringBuilder();
				for (org.mtr.core.data.VehicleCar c : vehicle.vehicleExtraData.immutableVehicleCars) {
					lens.append(String.format(Locale.ROOT, "%.2f ", c.getLength()));
				}

				trace(vehicleId, String.format(Locale.ROOT, "cars=%d car0Len=%.2f width=%.2f lens=[%s]",
					vehicle.vehicleExtraData.immutableVehicleCars.size(), c0.getLength(), c0.getWidth(), lens.toString().trim()));
			} catch (Exception ignored) {}

			trace(vehicleId, "holder engine=" + holder.engineType + " functions=" + holder.functions.keySet()
				+ (holder.failException != null ? " FAILED=" + holder.failException : ""));
		}
		// Returns early if this car was already committed in the current pass, so a second render
		// call for the same car in one frame adds no duplicate draw.
		CarFrameState carFrameState = CAR_FRAME_STATES.computeIfAbsent(getStateKey(vehicle.getId(), carIndex), value -> new CarFrameState());
		if (carFrameState.renderPass == currentRenderPass) {
			return;
		}
		carFrameState.renderPass = currentRenderPass;

		// 分组:按 (vehicleId, 单元, 分组) 取各自脚本上下文
		UnitLayout layout = unitLayout(vehicle);
		int unitStart = layout.start[carIndex];
		int unitCount = layout.count[carIndex];
		// Cars that had no script holder when the layout was built have start -1 and are not drawn
		// here.
		if (unitStart < 0) {
			return;
		}
		// For a unit starting at car 3, car 5 has local index 2, which indexes the per-unit
		// wrapper arrays.
		int localCar = carIndex - unitStart;
		int[] unitGroups = layout.groupsOfUnit(unitStart);
		TrainScriptContext[] unitContexts = new TrainScriptContext[unitGroups.length];
		// One context is kept per distinct script group in the unit. A disposed context is
		// released and replaced under the same key, and each context is rebound to the current
		// vehicle object on every call.
		for (int g = 0; g < unitGroups.length; g++) {
			long key = contextKey(vehicle.getId(), unitStart, unitCount, unitGroups[g]);
			TrainScriptContext unitContext = CONTEXTS.computeIfAbsent(key, value -> new TrainScriptContext(vehicle, unitStart, unitCount));
			if (unitContext.disposed) {
				unitContext.releaseResources();
				unitContext = new TrainScriptContext(vehicle, unitStart, unitCount);
				CONTEXTS.put(key, unitContext);
			}
			unitContext.rebind(vehicle);
			unitContexts[g] = unitContext;
		}
		// The frame state's absolute pose is preferred, and the pose is computed from the vehicle
		// only when none was supplied.
		PositionAndRotation positionAndRotation = frameState != null && frameState.absolutePositionAndRotation != null
			? frameState.absolutePositionAndRotation
			: getCarPositionAndRotation(vehicle, carIndex);
		if (positionAndRotation == null) {
			trace(vehicleId, "no position");
			return;
		}
		// carPose uses a zero origin and is stored for world conversions. basePose is what gets
		// drawn and comes from one of three paths: the riding offset path, the frame state's
		// render pose relative to the render offset, or a pose relative to the camera.
		boolean offsetMode = frameState != null && frameState.offsetVector != null && frameState.ridingCarPositionAndRotation != null;
		Matrix4f carPose = createBasePose(vehicle, carIndex, positionAndRotation);
		Matrix4f worldPose = createViewPose();
		Matrix4f basePose;
		if (offsetMode) {
			PositionAndRotation renderPositionAndRotation = MtrPose.renderPositionAndRotation(
				frameState.offsetVector, frameState.offsetRotation, frameState.ridingCarPositionAndRotation, positionAndRotation,
				frameState.cameraShakeOffset != null ? frameState.cameraShakeOffset : Vector3d.getZeroMapped());
			Vector3d mtrOffset = RenderUtil.mtrRenderOffset;
			basePose = new Matrix4f();
			// In offset mode the pose is shifted by the render offset minus the camera position
			// before the car's own pose is applied.
			if (mtrOffset != null) {
				net.minecraft.class_243 camera = net.minecraft.class_310.method_1551().field_1773.method_19418().method_19326();
				basePose.translate((float) (mtrOffset.getXMapped() - camera.field_1352), (float) (mtrOffset.getYMapped() - camera.field_1351), (float) (mtrOffset.getZMapped() - camera.field_1350));
			}
			basePose.multiply(createBasePose(vehicle, carIndex, renderPositionAndRotation));
		} else if (frameState != null && frameState.renderPositionAndRotation != null && RenderUtil.mtrRenderOffset != null) {
			Vector3d mtrOffset = RenderUtil.mtrRenderOffset;
			basePose = createPose(vehicle, carIndex, frameState.renderPositionAndRotation, mtrOffset.getXMapped(), mtrOffset.getYMapped(), mtrOffset.getZMapped());
		} else {
			basePose = createCameraRelativePose(vehicle, carIndex, positionAndRotation);
		}

		float currentDoorValue = (float) vehicle.persistentVehicleData.getDoorValue();
		boolean shouldRender = !RenderUtil.shouldSkipRenderTrain(vehicle);
		if (!shouldRender) trace(vehicleId, "skipped by shouldSkipRenderTrain");
		// The door-side trace flag also turns on the spacing dump and the car position log.
		if (cn.garvelio.rte.ClientConfig.traceDoorSides) {
			rte$traceSpacing(vehicle);
			rte$traceCarPosition(vehicle, carIndex, positionAndRotation);
		}
		DoorSideState doorSideState = resolveDoorSides(vehicle, carIndex, positionAndRotation, currentDoorValue);
		// The probe reads the first group's current wrapper.
		rte$probeDoorSides(vehicleId, carIndex, currentDoorValue, doorSideState, unitContexts[0].trainExtra);
		rte$probeCarGaps(vehicle, carIndex);
		for (TrainScriptContext ctx : unitContexts) {
			// Data is written into the context's writing wrapper while the current wrapper is only
			// read. previousDoorValue is taken from the current wrapper, so the script sees the
			// previous and present door values side by side.
			TrainWrapper currentWrapper = ctx.trainExtra;
			TrainWrapper writingWrapper = ctx.getTrainExtraWriting();
			// 每辆车写入各自单元的 slot
			writingWrapper.previousDoorValue = currentWrapper.currentDoorValue;
			writingWrapper.currentDoorValue = currentDoorValue;
			writingWrapper.shouldRender = shouldRender;
			// Every car drawn through this path is marked as within detail distance.
			writingWrapper.isInDetailDistance = true;
			writingWrapper.doorLeftOpen[localCar] = doorSideState.leftOpen;
			writingWrapper.doorRightOpen[localCar] = doorSideState.rightOpen;
			// Probe the connection angles once per unit, from its first car.
			if (localCar == 0) currentWrapper.rte$probeConnAngles();
			// Record each car's world pose for world <-> car-local conversions.
			writingWrapper.lastWorldPose[localCar] = carPose.copy();
			// The car's world position is the translation of carPose. The rotation is stored as
			// (0, yaw, pitch) in radians.
			writingWrapper.lastCarPosition[localCar] = carPose.getTranslationPart();
			writingWrapper.lastCarRotation[localCar] = new cn.garvelio.rte.gfx.math.Vector3f(0.0f, (float) positionAndRotation.yaw, (float) positionAndRotation.pitch);

			synchronized (ctx) {
				if (writingWrapper.shouldRender) {
					trace(vehicleId, "commitCar");
					// The lamp scope is closed in finally, so it ends even when commitCar throws.
					cn.garvelio.rte.render.train.ScriptedLamps.begin(vehicle.getId(), carIndex, basePose);
					try { ctx.commitCar(carIndex, RTEClient.drawScheduler, basePose, worldPose, light); } finally {
						cn.garvelio.rte.render.train.ScriptedLamps.end();
					}
				}
			}
		}
		// 列车最后一节已渲染:按单元调度脚本渲染
		if (carIndex == layout.lastScripted) {
			// Runs only when the vehicle's highest-index scripted car is drawn. It visits each
			// unit head, whose start equals its own index.
			for (int c = 0; c < layout.start.length; c++) {
				if (layout.start[c] != c) continue; // 单元首车
				for (int group : layout.groupsOfUnit(c)) {
					// Group indices point into one holder list for the whole vehicle. The context
					// lookup can return null when no car of that unit has been drawn yet, and then
					// that group is skipped.
					ScriptHolderBase carHolder = layout.holders.get(group);
					TrainScriptContext carContext = CONTEXTS.get(contextKey(vehicle.getId(), c, layout.count[c], group));
					if (carHolder != null && carContext != null) {
						// For each context, the path-change check runs first, then extraFinished,
						// then the asynchronous render call.
						rte$reinitOnPathChange(carContext);
						carContext.extraFinished();
						carHolder.tryCallRenderFunctionAsync(carContext);
					}
				}
			}
		}

	}

	private static void rte$reinitOnPathChange(TrainScriptContext context) {
		if (context == null || context.trainExtra == null) {
			return;
		}
		if (!context.trainExtra.rte$consumePathChanged()) {
			return;
		}
		// 只失效路径快照,脚本状态保留
		context.trainExtra.rte$invalidatePathSnapshot();
		// Only the path snapshot is invalidated; the log line falls back to "?" when the context
		// has no train.
		RTE.LOGGER.debug("[Script] vehicle {} path changed, snapshot invalidated", context.train == null ? "?" : context.train.getHexId());
	}

	public static void dropDeadContexts() {
		Set<Long> aliveVehicleIds = new HashSet<>();
		// A vehicle counts as alive only if it appears in the client's current vehicle list.
		org.mtr.client.MinecraftClientData.getInstance().vehicles.forEach(v -> aliveVehicleIds.add(v.getId()));

		UNIT_LAYOUTS.keySet().removeIf(vid -> !aliveVehicleIds.contains(vid));
		TrainUnits.retainVehicles(aliveVehicleIds);

		// Disposed contexts are dropped once their script has finished; live ones once
		// their vehicle has been gone for the grace period.
		synchronized (CONTEXTS) {
			CONTEXTS.entrySet().removeIf(entry -> {
				TrainScriptContext ctx = entry.getValue();
				if (ctx == null) return true;
				if (ctx.disposed) {
					// A disposed context stays until its script status reports done; a null status
					// counts as done.
					boolean disposedScriptIsDone = ctx.scriptStatus == null || ctx.scriptStatus.isDone();
					if (!disposedScriptIsDone) return false;
				} else {
					boolean alive;
					try {
						alive = ctx.isBearerAlive();
					} catch (Exception ignored) {
						// If the liveness check throws, the context is kept for another round.
						return false;
					}
					// Ten seconds, in nanoseconds, that a live context's vehicle may stay missing
					// before the context is dropped.
					long gracePeriodNanos = 10_000_000_000L;
					boolean timeOut = ctx.rte$deadFor(gracePeriodNanos, alive, System.nanoTime());
					if (!timeOut) return false;
				}

				// A failure while releasing resources is ignored, and the entry is still removed.
				try { ctx.releaseResources(); } catch (Exception ignored) {}
				return true;
			});
		}
	}

	public static boolean hasUnit(VehicleExtension vehicle, int unitStart, int unitCount) {
		UnitLayout layout = unitLayout(vehicle);
		// True only when unitStart is a unit head and that unit has exactly unitCount cars. For
		// start [0,0,0,3], hasUnit(v,0,3) is true and hasUnit(v,1,2) is false.
		return unitStart >= 0 && unitStart < layout.start.length && layout.start[unitStart] == unitStart
			&& layout.count[unitStart] == unitCount;
	}

	public static TrainScriptContext contextForCar(VehicleExtension vehicle, int carIndex) {
		UnitLayout layout = unitLayout(vehicle);
		// Returns null for an index out of range, an unscripted car, or a unit whose context has
		// not been created yet.
		if (carIndex < 0 || carIndex >= layout.start.length || layout.start[carIndex] < 0) return null;
		return CONTEXTS.get(contextKey(vehicle.getId(), layout.start[carIndex], layout.count[carIndex], layout.group[carIndex]));
	}

	private static long contextKey(long vehicleId, int unitStart, int unitCount, int group) {
		// Folds the four values into one long. Vehicle 1, start 0, count 4, group 0 gives
		// ((1·1000003+0)·1009+4)·31+0 = 31279093961.
		return ((vehicleId * 1_000_003L + unitStart) * 1_009L + unitCount) * 31L + group;
	}

	/**
	 * Layouts by vehicle id, rebuilt whenever the vehicle's car list is a different list instance.
	 */
	private static final Map<Long, UnitLayout> UNIT_LAYOUTS = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * Parallel arrays indexed by car. start holds the unit's first car index, or -1 for an
	 * unscripted car. count holds the unit size on every member and 0 elsewhere. group is an index
	 * into holders, the distinct script holders across the whole vehicle. lastScripted is the
	 * highest scripted index, or -1.
	 */
	static final class UnitLayout {
		final Object cars; // identity token: immutableVehicleCars list instance at build time
		final int[] start;
		final int[] count;
		final int[] group;
		final java.util.List<ScriptHolderBase> holders;
		final int lastScripted;

		private UnitLayout(Object cars, int[] start, int[] count, int[] group, java.util.List<ScriptHolderBase> holders) {
			this.cars = cars;
			this.start = start;
			this.count = count;
			this.group = group;
			this.holders = holders;
			int last = -1;
			// Keeps the last index with a scripted start; it stays -1 when no car is scripted.
			for (int i = 0; i < start.length; i++) if (start[i] >= 0) last = i;
			this.lastScripted = last;
		}

		int[] groupsOfUnit(int unitStart) {
			// Walks forward while cars share the given start and returns their distinct groups in
			// ascending order. A start that is not a unit head fails the first check, giving an
			// empty array.
			if (unitStart < 0 || unitStart >= start.length) return new int[0];
			java.util.TreeSet<Integer> found = new java.util.TreeSet<>();
			for (int i = unitStart; i < start.length && start[i] == unitStart; i++) found.add(group[i]);
			return found.stream().mapToInt(Integer::intValue).toArray();
		}

		boolean sameUnit(int carA, int carB) {
			// False when either car is out of range or unscripted, so two unscripted cars never
			// count as one unit.
			return carA >= 0 && carB >= 0 && carA < start.length && carB < start.length
				&& start[carA] >= 0 && start[carA] == start[carB];
		}
	}

	/**
	 * Splits the car list into units. For example, the ids A_cab_1, A_mid, A_cab_2, B_cab_1 and an
	 * unscripted X give start [0,0,0,3,-1] and count [3,3,3,1,0].
	 */
	static UnitLayout unitLayout(VehicleExtension vehicle) {
		java.util.List<org.mtr.core.data.VehicleCar> cars = vehicle.vehicleExtraData.immutableVehicleCars;
		UnitLayout cached = UNIT_LAYOUTS.get(vehicle.getId());
		// The cache is checked by list identity, so a list replaced with equal contents still
		// causes a rebuild.
		if (cached != null && cached.cars == cars) return cached;
		int size = cars.size();
		int[] start = new int[size];
		int[] count = new int[size];
		int[] group = new int[size];
		java.util.List<ScriptHolderBase> holders = new java.util.ArrayList<>();
		String previousId = null;
		int currentStart = -1;
		for (int i = 0; i < size; i++) {
			String id = cars.get(i).getVehicleId();
			ScriptHolderBase holder = ScriptedCustomTrains.getScript(id);
			if (holder == null) {
				start[i] = -1;
				group[i] = -1;
				// An unscripted car ends the current run, and the next scripted car starts a new
				// unit.
				currentStart = -1;
				previousId = null;
				continue;
			}
			// A new logical unit starts at a head cab car or right after a tail cab car.
			if (currentStart < 0 || rte$isHeadCar(id) || rte$isTailCar(previousId)) {
				currentStart = i;
			}
			start[i] = currentStart;
			int groupIndex = -1;
			// Linear search with the first match winning, so group numbers follow the order in
			// which each script set first appears.
			for (int j = 0; j < holders.size(); j++) {
				if (holder.runsSameScripts(holders.get(j))) {
					groupIndex = j;
					break;
				}
			}
			if (groupIndex < 0) {
				groupIndex = holders.size();
				holders.add(holder);
			}
			group[i] = groupIndex;
			previousId = id;
		}
		// First pass: each scripted car adds one to the count at its unit head.
		for (int i = 0; i < size; i++) {
			if (start[i] >= 0) count[start[i]]++;
		}
		// Second pass: every member copies its head's total, and unscripted cars get 0.
		for (int i = 0; i < size; i++) {
			count[i] = start[i] >= 0 ? count[start[i]] : 0;
		}
		UnitLayout layout = new UnitLayout(cars, start, count, group, holders);
		UNIT_LAYOUTS.put(vehicle.getId(), layout);
		return layout;
	}

	/** true for a logical unit's leading car (id ends with the head cab). */
	private static boolean rte$isHeadCar(String vehicleTypeId) {
		// Both suffixes _cab_1 and _cab_3 start a unit, and _cab_3 also ends one in rte$isTailCar,
		// so a _cab_3 car forms a unit of its own.
		return vehicleTypeId != null && (vehicleTypeId.endsWith("_cab_1") || vehicleTypeId.endsWith("_cab_3"));
	}

	/** true for a trailing car (id ends with the tail cab). */
	private static boolean rte$isTailCar(String vehicleTypeId) {
		// The car after a match begins a new unit, because unitLayout checks the previous car's
		// id.
		return vehicleTypeId != null && (vehicleTypeId.endsWith("_cab_2") || vehicleTypeId.endsWith("_cab_3"));
	}

	public static Matrix4f createBasePose(VehicleExtension vehicle, int carIndex, PositionAndRotation positionAndRotation) {
		// A zero origin gives absolute world coordinates; this pose is stored as the car's world
		// pose and is also composed in offset mode.
		return createPose(vehicle, carIndex, positionAndRotation, 0D, 0D, 0D);
	}

	public static Matrix4f createCameraRelativePose(VehicleExtension vehicle, int carIndex, PositionAndRotation positionAndRotation) {
		// Subtracts the camera position so the pose is relative to the camera.
		net.minecraft.class_243 camera = net.minecraft.class_310.method_1551().field_1773.method_19418().method_19326();
		return createPose(vehicle, carIndex, positionAndRotation, camera.field_1352, camera.field_1351, camera.field_1350);
	}

	private static Matrix4f createPose(VehicleExtension vehicle, int carIndex, PositionAndRotation positionAndRotation, double originX, double originY, double originZ) {
		Matrix4f pose = new Matrix4f();
		pose.translate((float) (positionAndRotation.position.x() - originX), (float) (positionAndRotation.position.y() - originY), (float) (positionAndRotation.position.z() - originZ));
		// The yaw is turned by PI, and createConnectionPose applies the same half turn to its
		// connection direction.
		pose.rotateY((float) (Math.PI + positionAndRotation.yaw));
		boolean hasPitch = positionAndRotation.pitch < 0
				? vehicle.getTransportMode().hasPitchAscending
				: vehicle.getTransportMode().hasPitchDescending;
		pose.rotateX(hasPitch ? (float) positionAndRotation.pitch : 0);
		// The casts require the vehicle to implement TrainExtraSupplier; otherwise a
		// ClassCastException is thrown.
		float roll = cn.garvelio.rte.data.TrainExtraSupplier.getRollAngleAt(vehicle, carIndex);
		boolean reversed = ((cn.garvelio.rte.data.TrainExtraSupplier) vehicle).getVehicleReversed();
		// Roll around a pivot one unit below the car origin, then shift up.
		pose.translate(0.0f, -1.0f, 0.0f);
		pose.rotateZ(reversed ? -roll : roll);
		// The pivot steps (-1 then +2) leave a net upward shift of one block; with zero roll the
		// result is a plain translate by (0,1,0).
		pose.translate(0.0f, 2.0f, 0.0f);
		return pose;
	}

	/**
	 * Resolves the render pose of a car. When the frame state carries a riding
	 * car, MTR's offset render path (with its camera-shake vector) is used;
	 * otherwise the pose is relative to the camera.
	 */
	public static Matrix4f renderPoseFor(VehicleExtension vehicle, int carIndex,
			PositionAndRotation positionAndRotation, RenderVehicleCarFrameState frameState) {
		// This matches renderIfScripted's offset branch, but without offset mode it always returns
		// the camera-relative pose and has no render-offset branch.
		boolean offsetMode = frameState != null && frameState.offsetVector != null && frameState.ridingCarPositionAndRotation != null;
		if (!offsetMode) return createCameraRelativePose(vehicle, carIndex, positionAndRotation);
		PositionAndRotation renderPositionAndRotation = MtrPose.renderPositionAndRotation(
			frameState.offsetVector, frameState.offsetRotation, frameState.ridingCarPositionAndRotation, positionAndRotation,
			frameState.cameraShakeOffset != null ? frameState.cameraShakeOffset : Vector3d.getZeroMapped());
		Vector3d mtrOffset = RenderUtil.mtrRenderOffset;
		Matrix4f basePose = new Matrix4f();
		if (mtrOffset != null) {
			net.minecraft.class_243 camera = net.minecraft.class_310.method_1551().field_1773.method_19418().method_19326();
			basePose.translate((float) (mtrOffset.getXMapped() - camera.field_1352), (float) (mtrOffset.getYMapped() - camera.field_1351), (float) (mtrOffset.getZMapped() - camera.field_1350));
		}
		basePose.multiply(createBasePose(vehicle, carIndex, renderPositionAndRotation));
		return basePose;
	}

	public static Matrix4f createViewPose() {
		net.minecraft.class_243 camera = net.minecraft.class_310.method_1551().field_1773.method_19418().method_19326();
		// Translating by the negative camera position maps world coordinates to coordinates
		// relative to the camera.
		return Matrix4f.translation(-(float) camera.field_1352, -(float) camera.field_1351, -(float) camera.field_1350);
	}

	public static PositionAndRotation getCarPositionAndRotation(VehicleExtension vehicle, int carIndex) {
		return MtrPose.carPositionAndRotation(vehicle, carIndex);
	}

	private static long getStateKey(long vehicleId, int carIndex) {
		// Shifts the id eight bits and XORs in the car index. Vehicle 5, car 2 gives 1280 ^ 2 =
		// 1282.
		return (vehicleId << 8) ^ carIndex;
	}

	/**
	 * Returns [left, right], where each side is open only if it was detected and the door value is
	 * above zero. Any failure returns both false.
	 */
	public static boolean[] doorSidesOf(VehicleExtension vehicle, int carIndex, PositionAndRotation positionAndRotation) {
		try {
			float doorValue = (float) vehicle.persistentVehicleData.getDoorValue();
			DoorSideState state = resolveDoorSides(vehicle, carIndex, positionAndRotation, doorValue);
			return new boolean[]{
				state.leftOpen && doorValue > 0.0F,
				state.rightOpen && doorValue > 0.0F
			};
		} catch (Throwable ignored) {
			return new boolean[]{false, false};
		}
	}

	/**
	 * The returned object is the live cached state, or the shared CLOSED constant when the door
	 * value is zero or less.
	 */
	private static DoorSideState resolveDoorSides(VehicleExtension
			vehicle, int carIndex, PositionAndRotation positionAndRotation, float doorValue) {
		long stateKey = getStateKey(vehicle.getId(), carIndex);
		if (doorValue <= 0.0F) {
			// Closing the doors drops the cached sides, so the next opening scans again.
			DOOR_SIDE_STATES.remove(stateKey);
			return DoorSideState.CLOSED;
		}

		long now = System.nanoTime();
		DoorSideState state = DOOR_SIDE_STATES.computeIfAbsent(stateKey, ignored -> new DoorSideState());
		// Until the next scan time, the cached sides are returned unchanged.
		if (now < state.nextScanNanos) return state;
		try {
			// Scans at two points half the scan spacing ahead of and behind the car centre, never
			// less than one block. With a spacing of 20, yaw 0 and pitch 0, the points are the
			// centre ±(0,0,10).
			double halfLength = Math.max(1.0D, rte$doorScanSpacing(vehicle, carIndex) / 2.0D);
			double yaw = positionAndRotation.yaw;
			double pitch = positionAndRotation.pitch;
			double horizontal = Math.cos(pitch) * halfLength;
			double deltaX = Math.sin(yaw) * horizontal;
			double deltaY = Math.sin(pitch) * halfLength;
			double deltaZ = Math.cos(yaw) * horizontal;
			org.mtr.core.tool.Vector center = positionAndRotation.position;
			boolean[] warningSides = MinecraftClientUtil.canOpenDoorsAt(
				new Vector3f(
					(float) (center.x() - deltaX),
					(float) (center.y() - deltaY),
					(float) (center.z() - deltaZ)
				),
				new Vector3f(
					(float) (center.x() + deltaX),
					(float) (center.y() + deltaY),
					(float) (center.z() + deltaZ)
				)
			);
			// canOpenDoorsAt returns a two-element array of {left, right}.
			state.leftOpen = warningSides[0];
			state.rightOpen = warningSides[1];
			rte$traceDoorSides(vehicle, carIndex, positionAndRotation, doorValue, state);
		} catch (Throwable ignored) {
			// Any failure marks both sides closed, which schedules a rescan 250 ms later.
			state.leftOpen = false;
			state.rightOpen = false;
		}
		// Once a side is found it is kept; otherwise rescan after 250 ms.
		state.nextScanNanos = state.leftOpen || state.rightOpen
			? Long.MAX_VALUE
			: now + 250_000_000L;
		return state;
	}

	public static boolean legacyDoorsOpen(VehicleExtension vehicle, int carIndex) {
		// Only vehicle types in the legacy format report open doors here.
		if (vehicle == null || vehicle.persistentVehicleData.getDoorValue() <= 0) return false;
		try {
			String vehicleId = vehicle.vehicleExtraData.immutableVehicleCars.get(carIndex).getVehicleId();
			if (!GangwayPolicy.isLegacyFormat(vehicleId)) return false;
			PositionAndRotation positionAndRotation = getCarPositionAndRotation(vehicle, carIndex);
			if (positionAndRotation == null) return false;
			boolean[] warningSides = doorSidesOf(vehicle, carIndex, positionAndRotation);
			return warningSides[0] || warningSides[1];
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static double rte$doorScanSpacing(VehicleExtension vehicle, int carIndex) {
		// Returns the centre-to-centre distance from this car to its neighbour, counting the
		// coupling paddings between them.
		java.util.List<VehicleCar> cars = vehicle.vehicleExtraData.immutableVehicleCars;
		// An empty car list falls back to 2 blocks.
		if (cars.isEmpty()) return 2.0D;
		int current = Math.max(0, Math.min(carIndex, cars.size() - 1));
		// A single car, or a closed coupling gap, uses the car's own length.
		if (cars.size() == 1 || cn.garvelio.rte.ClientConfig.closeCouplingGap) {
			return cars.get(current).getLength();
		}
		// A car pairs with the next car, and the last car pairs with the previous one. Lengths 20
		// and 18 with paddings of 0.5 each give 10 + 9 + 0.5 + 0.5 = 20.
		int first = current + 1 < cars.size() ? current : current - 1;
		org.mtr.core.data.VehicleCar a = cars.get(first);
		org.mtr.core.data.VehicleCar b = cars.get(first + 1);
		try {
			VehicleCarAccessor aa = (VehicleCarAccessor) a;
			VehicleCarAccessor bb = (VehicleCarAccessor) b;
			return a.getLength() / 2.0D + b.getLength() / 2.0D
				+ CouplingPaddingPolicy.getEffectivePadding(a, aa.rte$getCouplingPadding2())
				+ CouplingPaddingPolicy.getEffectivePadding(b, bb.rte$getCouplingPadding1());
		} catch (Throwable ignored) {
			return cars.get(current).getLength();
		}
	}

	// Door-scan diagnosis log: once per second per car.
	private static final Map<Long, Long> RTE_DOOR_TRACE_NEXT = new java.util.concurrent.ConcurrentHashMap<>();

	// One-time per-vehicle geometry dump: car lengths, coupling paddings and the
	// resulting total length.
	private static final java.util.Set<String> rte$tracedSpacing = java.util.concurrent.ConcurrentHashMap.newKeySet();
	/**
	 * Last logged position line per car, keyed by vehicleId·100 + carIndex.
	 */
	private static final java.util.Map<Long, String> rte$lastCarPos = new java.util.concurrent.ConcurrentHashMap<>();
	/** Logs a car's resolved map position only when it CHANGES (per car). */
	private static void rte$traceCarPosition(VehicleExtension vehicle, int carIndex, PositionAndRotation par) {
		if (!cn.garvelio.rte.ClientConfig.traceDoorSides) return;
		try {
			long key = vehicle.getId();
			String id = vehicle.vehicleExtraData.immutableVehicleCars.get(carIndex).getVehicleId();
			if (!id.contains("crt333")) return; // only this consist
			String line = String.format(java.util.Locale.ROOT, "car%d pos=(%.2f,%.2f,%.2f) yaw=%.3f",
				carIndex, par.position.x(), par.position.y(), par.position.z(), par.yaw);
			String prev = rte$lastCarPos.get(key * 100 + carIndex);
			// Nothing is logged while the formatted line is unchanged.
			if (line.equals(prev)) return;
			rte$lastCarPos.put(key * 100 + carIndex, line);
			RTE.LOGGER.info("[CarPos] {} {}", id, line);
		} catch (Throwable ignored) {}
	}

	private static void rte$traceSpacing(VehicleExtension vehicle) {
		try {
			java.util.List<org.mtr.core.data.VehicleCar> cars = vehicle.vehicleExtraData.immutableVehicleCars;
			// Keyed by the first car's vehicle type id, so vehicles that share a leading type are
			// dumped only once.
			if (cars.isEmpty() || !rte$tracedSpacing.add(cars.get(0).getVehicleId())) return;
			StringBuilder sb = new StringBuilder();
			double total = 0;
			for (int i = 0; i < cars.size(); i++) {
				org.mtr.core.data.VehicleCar car = cars.get(i);
				double pad1 = ((VehicleCarAccessor) car).rte$getCouplingPadding1();
				double pad2 = ((VehicleCarAccessor) car).rte$getCouplingPadding2();
				// pad1 applies before car i (except car0), pad2 after it
				total += car.getLength() + (i == 0 ? 0 : pad1) + pad2;
				sb.append(String.format("[%d] id=%s len=%.2f pad1=%.2f pad2=%.2f%n",
					i, car.getVehicleId(), car.getLength(), pad1, pad2));
			}
			RTE.LOGGER.info("[Spacing] cars={} totalLength={}\n{}", cars.size(), String.format("%.2f", total), sb);
		} catch (Throwable ignored) {}
	}

	// Logs the result of a door-side scan, at most once per second per car.
	private static void rte$traceDoorSides(VehicleExtension vehicle, int carIndex,
			PositionAndRotation positionAndRotation, float doorValue, DoorSideState state) {
		if (!cn.garvelio.rte.ClientConfig.traceDoorSides) return;
		// Throttled per car. The next time is stored before logging, so a failed log attempt still
		// waits a second.
		long now = System.currentTimeMillis();
		long traceKey = getStateKey(vehicle.getId(), carIndex);
		Long next = RTE_DOOR_TRACE_NEXT.get(traceKey);
		if (next != null && now < next) return;
		RTE_DOOR_TRACE_NEXT.put(traceKey, now + 1000L);
		try {
			int multiplier = vehicle.persistentVehicleData.getAdjustedDoorMultiplier(vehicle.vehicleExtraData);
			RTE.LOGGER.info("[DoorSide] vehicle={} type={} car={} doorValue={} scanLeft={} scanRight={} mtrMultiplier={} yaw={}",
				vehicle.getId(),
				vehicle.vehicleExtraData.immutableVehicleCars.get(carIndex).getVehicleId(), carIndex,
				doorValue, state.leftOpen, state.rightOpen, multiplier, (float) positionAndRotation.yaw);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Per-car marker of the last pass in which the car was committed.
	 */
	private static final class CarFrameState {
		private int renderPass;
	}

	private static final class DoorSideState {
		/**
		 * Shared closed result with both sides false.
		 */
		private static final DoorSideState CLOSED = new DoorSideState();

		private boolean leftOpen;
		private boolean rightOpen;
		/**
		 * Starts at 0, so a new state scans on first use. It is set to Long.MAX_VALUE once a side
		 * is found.
		 */
		private long nextScanNanos;
	}

	private static final class ConnectionFrameState {
		/**
		 * Vehicle and car index held for one connection draw on the current thread.
		 */
		private final VehicleExtension vehicle;
		private final int carIndex;

		private ConnectionFrameState(VehicleExtension vehicle, int carIndex) {
			this.vehicle = vehicle;
			this.carIndex = carIndex;
		}
	}

	/**
	 * Keys of the form vehicleId|stage already logged by trace. clear() empties this set, so
	 * stages can be logged again afterwards.
	 */
	private static final Set<String> RENDER_TRACE = java.util.concurrent.ConcurrentHashMap.newKeySet();

	private static void trace(String vehicleId, String stage) {
		// Logs each vehicle and stage pair once, and only when render diagnostics are enabled.
		if (!cn.garvelio.rte.ClientConfig.enableRenderDiagnostics) return;
		if (RENDER_TRACE.add(vehicleId + "|" + stage)) {
			RTE.LOGGER.info("[ScriptedTrainRender] {} -> {}", vehicleId, stage);
		}
	}
}
