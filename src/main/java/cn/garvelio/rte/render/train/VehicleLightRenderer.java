package cn.garvelio.rte.render.train;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.compat.MatrixCompat;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.compat.VertexCompat;
import cn.garvelio.rte.data.VehicleLightRegistry;
import cn.garvelio.rte.render.ShadersModHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.mtr.data.VehicleExtension;
import org.mtr.render.PositionAndRotation;
import org.mtr.resource.VehicleResource;

/**
 * Renders vehicle lamps: additive flare and glare quads, plus light-caster
 * spots handed to {@link VehicleLightPass}.
 *
 * <p>The car render only <em>collects</em> lamps; all of the additive-quad
 * emitting happens inside {@link #render} against the shared buffer source,
 * after the opaque geometry.</p>
 *
 * <p>Flares are camera-facing, pulled toward the camera and size-compensated
 * for that pull.</p>
 */
public final class VehicleLightRenderer {

	private static final class_2960 FLARE_TEXTURE = McCompat.id("rte", "textures/misc/vehicle_light_flare.png");
	private static final class_2960 GLARE_TEXTURE = McCompat.id("rte", "textures/misc/vehicle_light_glare.png");
	private static final float GLARE_ASPECT = 64f / 32f;
	private static final int FRONT_LOCAL_Z = -1;
	/** How long the brake lamps stay latched on after the speed last fell. */
	private static final long BRAKE_HOLD_MILLIS = 400L;
	/** Largest distance a flare moves toward the camera. */
	private static final float FLARE_PULL = 0.90f;
	/** Scale applied to flares while a shader pack is in use. */
	private static final float SHADER_FLARE_SCALE = 0.80f;
	/** Extra flare relative to the base size, reached as the lamp faces the camera. */
	private static final float GLARE_GROWTH = 1.4f;

	/** Per-vehicle braking state, so holding the speed does not flicker the lamps off. */
	private static final Map<Long, BrakeState> BRAKE_STATES = new HashMap<>();
	/** Automatically derived lamp layouts, keyed by vehicle resource id. */
	private static final Map<String, List<VehicleLightRegistry.Light>> AUTO_LIGHTS = new HashMap<>();

	/** Positioned lamps queued during the car render, emitted by {@link #render}. */
	private static final List<Job> JOBS = new ArrayList<>();
	/** The light-caster spots collected for the deferred lighting pass. */
	private static final List<VehicleLightPass.Spot> SPOTS = new ArrayList<>();
	/** Matrices of the last {@link #render} call. */
	private static final org.joml.Matrix4f PROJECTION = new org.joml.Matrix4f();
	private static final org.joml.Matrix4f VIEW = new org.joml.Matrix4f();

	// Spotlight tuning: range, a soft outer/inner cone and intensity per lamp type.
	private static final float HEAD_RANGE = 48f;
	private static final float HEAD_COS_OUTER = (float) Math.cos(Math.toRadians(26));
	private static final float HEAD_COS_INNER = (float) Math.cos(Math.toRadians(9));
	private static final float HEAD_INTENSITY = 1.8f;
	private static final float HEAD_TILT = 0.06f;
	private static final float TAIL_RANGE = 6f;
	private static final float TAIL_COS_OUTER = (float) Math.cos(Math.toRadians(85));
	private static final float TAIL_COS_INNER = (float) Math.cos(Math.toRadians(40));
	private static final float TAIL_INTENSITY = 0.35f;
	private static final float PER_LAMP_SHARE = 0.6f;

	private static long frame;

	private VehicleLightRenderer() {
	}

	/** Drops every derived cache. */
	public static void reload() {
		AUTO_LIGHTS.clear();
		ModelLampFinder.reset();
		ScriptedLamps.reset();
		BRAKE_STATES.clear();
	}

	/** Starts a new rendering pass: drops queued lamps and counts the frame. */
	public static void beginFrame() {
		JOBS.clear();
		VehicleLightEditor.beginFrame();
		frame++;
		// Every 512 frames, drop states of vehicles not seen for 600 frames.
		if ((frame & 0x1FF) == 0) {
			BRAKE_STATES.values().removeIf(state -> frame - state.frame > 600);
		}
	}

	/** Queues the lamps of one car for this frame. */
	public static void queue(RenderVehicleCarFrameState state, VehicleResource vehicleResource, float bogieShift) {
		if (!ClientConfig.vehicleLights || ClientConfig.vanillaVehicleMode) return;
		if (state == null || state.vehicle == null || vehicleResource == null) return;
		if (state.absolutePositionAndRotation == null) return;
		if (ShadersModHandler.isRenderingShadowPass()) return;

		final VehicleExtension vehicle = state.vehicle;
		final int carCount;
		try {
			// Any exception while reading the car list skips this car entirely, with no lamps and
			// no editor record.
			carCount = vehicle.vehicleExtraData.immutableVehicleCars.size();
		} catch (Exception nonVanilla) {
			return;
		}

		final List<VehicleLightRegistry.Light> registered = VehicleLightRegistry.lightsFor(vehicleResource.getId());
		// Registered lamps always win. Automatic layouts are only tried when the config allows
		// them; otherwise a resource with no registered lamps gets null.
		final List<VehicleLightRegistry.Light> lights = registered != null
				? registered
				: (ClientConfig.vehicleLightsAuto
						? automaticLights(vehicle.getId(), vehicleResource, state.carNumber, carCount)
						: null);

		// Hand the resolved lamps and the car frame to the editor.
		final PositionAndRotation present = state.absolutePositionAndRotation;
		// A fresh matrix is built on every call, and the Job keeps it as its pose, so the roll
		// below must be applied here, before both the editor and the Job use it.
		final org.joml.Matrix4f carToWorld = carToWorld(present);
		// Roll the car frame around a pivot one block up.
		if (Math.abs(bogieShift) > 1e-4f) {
			// bogieShift is in degrees. The car frame rolls about its Z axis around a point one
			// block above the car origin, not around the origin itself.
			carToWorld.translate(0, 1, 0).rotateZ((float) Math.toRadians(bogieShift)).translate(0, -1, 0);
		}
		// The editor is handed the lamps before the empty check, so it also sees cars with no
		// lamps (lights may be null).
		VehicleLightEditor.record(vehicle.getId(), state.carNumber, carCount, vehicleResource, carToWorld, lights);

		// The editor's preview replaces the lamps of its model.
		final List<VehicleLightRegistry.Light> preview = VehicleLightEditor.previewFor(vehicleResource.getId());
		// The preview is keyed by resource id, so it replaces the lamps of every car of that
		// model, not just this one.
		final List<VehicleLightRegistry.Light> effective = preview != null ? preview : lights;

		if (effective == null || effective.isEmpty()) {
			return;
		}

		// Being on route counts as moving even at zero speed, so lamps stay on while a train waits
		// at a stop.
		final boolean moving = vehicle.getIsOnRoute() || vehicle.getSpeed() > 1e-6;
		final boolean reversed = vehicle.getReversed();
		final boolean braking = isBraking(vehicle, moving);
		// Only turn the door lamps on while the doors are actually open.
		final boolean doorsOpen = vehicle.persistentVehicleData.getDoorValue() > 0.0;
		final long now = System.currentTimeMillis();
		final int carNumber = state.carNumber;
		// With a single car, carNumber 0 is also carCount - 1. Unreversed, its front-end lamps
		// lead and its rear-end lamps are tail. Reversed, the roles swap.
		final boolean isFrontForward = !reversed && carNumber == 0;
		final boolean isRearForward = reversed && carNumber == carCount - 1;
		final boolean isFrontReverse = reversed && carNumber == 0;
		final boolean isRearReverse = !reversed && carNumber == carCount - 1;

		final List<VehicleLightRegistry.Light> jobLights = new ArrayList<>();
		for (final VehicleLightRegistry.Light light : effective) {
			final boolean atFront = light.atFrontEnd();
			final boolean lead = atFront ? isFrontForward : isRearForward;
			final boolean tail = atFront ? isFrontReverse : isRearReverse;
			// This switch expression must cover every Type, so adding a lamp type needs a case
			// here.
			final boolean on = switch (light.type()) {
				case HEADLIGHT -> moving && lead;
				case TAILLIGHT -> moving && tail;
				case BRAKE -> moving && tail && braking;
				case DOOR -> doorsOpen;
				case RUNNING -> moving;
				case ALWAYS -> true;
			};
			// The editor previews every lamp of the model so they can all be tuned;
			// otherwise the lamps follow the configured on/off logic.
			if ((preview != null || on) && blinkVisible(light, now)) {
				jobLights.add(light);
			}
		}
		if (jobLights.isEmpty()) {
			return;
		}

		// Higher brightness as it gets darker.
		final float darkness = darkness(present.light);
		// Flares are drawn a little dimmer while a shader pack is in use.
		final float shaderScale = ShadersModHandler.isShaderPackInUse() ? SHADER_FLARE_SCALE : 1.0f;
		// Darkness 0 gives 0.6 and darkness 1 gives 1.0. With a shader pack these become 0.48 and
		// 0.8.
		final float flareFactor = (0.60f + 0.40f * darkness) * shaderScale;

		// The lamp list is copied so later edits to jobLights cannot change the queued Job.
		JOBS.add(new Job(carToWorld, List.copyOf(jobLights), flareFactor, darkness));
	}

	/**
	 * Stores the pass matrices, collects the light-caster spots and emits all
	 * flares and glares queued by {@link #queue} against the given buffer source.
	 */
	public static void render(class_4587 matrices, org.joml.Matrix4f projection, class_4597.class_4598 immediate, class_243 cameraPos) {
		SPOTS.clear();
		final org.joml.Matrix4f view = MatrixCompat.pose(matrices);
		// Both matrices are stored even when nothing is queued, so projection() and view() follow
		// every pass.
		PROJECTION.set(projection);
		VIEW.set(view);
		// With no jobs, SPOTS stays empty and renderLighting does nothing.
		if (JOBS.isEmpty()) {
			return;
		}
		// Spots must be collected before JOBS is cleared at the end of this method.
		collectSpots(cameraPos);

		// Flares for every lamp with a flare size.
		final class_1921 flareLayer = VehicleLightRenderType.glow(FLARE_TEXTURE);
		final class_4588 flareBuffer = immediate.method_23000(flareLayer);
		for (final Job job : JOBS) {
			final Emitter emitter = new Emitter(flareBuffer, view, job.pose, cameraPos);
			final float[] cam = emitter.cameraLocal();
			for (final VehicleLightRegistry.Light light : job.lights) {
				if (light.flareWidth() <= 0 || light.flareHeight() <= 0) {
					continue;
				}
				drawFlare(emitter, light, color(light, job.flareFactor), cam);
			}
		}
		immediate.method_22994(flareLayer);

		// Glare overlay for headlights.
		final class_1921 glareLayer = VehicleLightRenderType.glow(GLARE_TEXTURE);
		final class_4588 glareBuffer = immediate.method_23000(glareLayer);
		for (final Job job : JOBS) {
			final Emitter emitter = new Emitter(glareBuffer, view, job.pose, cameraPos);
			final float[] cam = emitter.cameraLocal();
			for (final VehicleLightRegistry.Light light : job.lights) {
				if (light.type() != VehicleLightRegistry.Type.HEADLIGHT || light.flareWidth() <= 0 || light.flareHeight() <= 0) {
					continue;
				}
				drawGlare(emitter, light, color(light, job.flareFactor), cam);
			}
		}
		immediate.method_22994(glareLayer);

		// Jobs are emitted once. A second render in the same frame draws no lamps and collects no
		// spots.
		JOBS.clear();
	}

	// ---------- deferred lighting ----------

	/** Runs the {@link VehicleLightPass} lighting for the spots collected in {@link #render}. */
	public static void renderLighting() {
		if (SPOTS.isEmpty()) {
			return;
		}
		// Uses the matrices and spots of the most recent render call, so it must run after render.
		VehicleLightPass.render(SPOTS, PROJECTION, VIEW);
		SPOTS.clear();
	}

	/** Collects camera-relative spots for all queued lamps, keeping the nearest twelve. */
	private static void collectSpots(class_243 cameraPos) {
		final List<VehicleLightPass.Spot> spots = new ArrayList<>();
		for (final Job job : JOBS) {
			for (final VehicleLightRegistry.Light light : job.lights) {
				addSpot(spots, job, light, cameraPos);
			}
		}
		// The pool is small, so keep the nearest lamps instead of the first queued.
		spots.sort((a, b) -> Float.compare(
				a.x() * a.x() + a.y() * a.y() + a.z() * a.z(),
				b.x() * b.x() + b.y() * b.y() + b.z() * b.z()));
		// Spots are camera-relative, so sorting by squared length ranks them by distance from the
		// camera. At most twelve are kept.
		for (int i = 0; i < Math.min(VehicleLightPass.MAX_LIGHTS, spots.size()); i++) {
			SPOTS.add(spots.get(i));
		}
	}

	/** Builds one camera-relative spot from the lamp's world-space pose. */
	private static void addSpot(List<VehicleLightPass.Spot> spots, Job job, VehicleLightRegistry.Light light, class_243 cameraPos) {
		final boolean head = light.type() == VehicleLightRegistry.Type.HEADLIGHT;
		// Headlights get 1.8 × 0.6 = 1.08 and other lamps 0.35 × 0.6 = 0.21, times darkness and
		// brightness. At darkness 0 no spot is made.
		final float intensity = (head ? HEAD_INTENSITY : TAIL_INTENSITY) * PER_LAMP_SHARE * job.darkness * light.brightness();
		if (intensity <= 0.01f) {
			return;
		}
		final int color = light.rgb();
		final float[] pos = local(light.x(), light.y(), light.z());
		// Headlight axes have their y lowered by HEAD_TILT before the flip and normalisation.
		final float[] axis = normalise(local(light.axisX(), light.axisY() - (head ? HEAD_TILT : 0f), light.axisZ()));
		final Vector3f worldPos = job.pose.transformPosition(new Vector3f(pos[0], pos[1], pos[2]));
		final Vector3f worldAxis = job.pose.transformDirection(new Vector3f(axis[0], axis[1], axis[2])).normalize();
		// The colour channels carry the intensity. Range and both cone cosines are picked by
		// whether the lamp is a headlight.
		spots.add(new VehicleLightPass.Spot(
				(float) (worldPos.x - cameraPos.field_1352),
				(float) (worldPos.y - cameraPos.field_1351),
				(float) (worldPos.z - cameraPos.field_1350),
				head ? HEAD_RANGE : TAIL_RANGE,
				worldAxis.x, worldAxis.y, worldAxis.z,
				head ? HEAD_COS_OUTER : TAIL_COS_OUTER,
				((color >> 16) & 0xFF) / 255f * intensity,
				((color >> 8) & 0xFF) / 255f * intensity,
				(color & 0xFF) / 255f * intensity,
				head ? HEAD_COS_INNER : TAIL_COS_INNER));
	}

	/**
	 * Emits car-space quads through the car pose and the view matrix. Vertices
	 * carry position, colour and UV only.
	 */
	private static final class Emitter {
		private final class_4588 consumer;
		private final org.joml.Matrix4f view;
		private final org.joml.Matrix4f pose;
		private final class_243 camera;
		private final Vector3f scratch = new Vector3f();

		Emitter(class_4588 consumer, org.joml.Matrix4f view, org.joml.Matrix4f pose, class_243 camera) {
			this.consumer = consumer;
			this.view = view;
			this.pose = pose;
			this.camera = camera;
		}

		/** The camera position in car space, for facing flares at it. */
		float[] cameraLocal() {
			// Inverts the pose once per call, so callers fetch this once per job rather than per
			// lamp.
			final Vector3f in = new org.joml.Matrix4f(pose).invert().transformPosition(new Vector3f((float) camera.field_1352, (float) camera.field_1351, (float) camera.field_1350));
			return new float[]{in.x, in.y, in.z};
		}

		void vertex(float[] local, float u, float v, int argb) {
			// The camera is subtracted in double precision before narrowing to float, which keeps
			// vertices precise far from the world origin.
			pose.transformPosition(local[0], local[1], local[2], scratch);
			// Camera-relative position through the view matrix.
			VertexCompat.of(consumer).vertex(view,
							(float) (scratch.x - camera.field_1352),
							(float) (scratch.y - camera.field_1351),
							(float) (scratch.z - camera.field_1350))
					.color((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF)
					.uv(u, v).endVertex();
		}

		void quad(float[] p0, float[] p1, float[] p2, float[] p3, int argb) {
			// The UV corners must match the corner order drawFlare and drawGlare pass: top-left,
			// top-right, bottom-right, bottom-left.
			vertex(p0, 0, 1, argb);
			vertex(p1, 1, 1, argb);
			vertex(p2, 1, 0, argb);
			vertex(p3, 0, 0, argb);
		}
	}

	// ---------- transform ----------

	private static org.joml.Matrix4f carToWorld(PositionAndRotation present) {
		// Yaw about Y, then pitch about X, each turned by half a turn.
		return new org.joml.Matrix4f()
				.translate((float) present.position.x(), (float) present.position.y(), (float) present.position.z())
				.rotateY((float) (present.yaw + Math.PI))
				.rotateX((float) (present.pitch + Math.PI));
	}

	// ---------- lamp layouts ----------

	/**
	 * Head and taillights for the scripted lamp positions of a car. Each lamp is
	 * {x, y, z, size}; lamps near the middle of the car are skipped.
	 */
	private static List<VehicleLightRegistry.Light> scriptedLights(List<float[]> lamps, VehicleResource vehicleResource) {
		// Lamps closer to the centre than 60% of the half length are not end lamps.
		final float endLampCutoff = (float) (vehicleResource.getLength() / 2d * 0.6);
		// Example: a car of length 20 gives a cutoff of 10 × 0.6 = 6, so lamps with |z| < 6 are
		// skipped.
		final List<VehicleLightRegistry.Light> lights = new ArrayList<>(lamps.size() * 2);
		for (final float[] lamp : lamps) {
			if (Math.abs(lamp[2]) < endLampCutoff) continue;
			// Lamps face the end they sit at.
			final int sign = lamp[2] > 0 ? 1 : -1;
			// Each kept lamp yields a headlight and a taillight at the same point. A size of 0.1
			// gives length 0.8 and width 0.6 through the minimums.
			final float length = Math.max(0.8f, lamp[3] * 4f);
			final float width = Math.max(0.6f, lamp[3] * 3f);
			lights.add(new VehicleLightRegistry.Light(VehicleLightRegistry.Type.HEADLIGHT, 0xFFF3DC, 1.0f,
					lamp[0], lamp[1], lamp[2], 0f, -0.035f, sign, length, length, 3.2f, 20f, 0, 0));
			lights.add(new VehicleLightRegistry.Light(VehicleLightRegistry.Type.TAILLIGHT, 0xFF2A1A, 0.9f,
					lamp[0], lamp[1], lamp[2], 0f, 0f, sign, width, width, 0f, 0f, 0, 0));
		}
		return lights;
	}

	// ---------- automatic layout ----------

	private static List<VehicleLightRegistry.Light> automaticLights(long vehicleId, VehicleResource vehicleResource, int carNumber, int carCount) {
		// First lamps found in this carriage's model.
		final List<VehicleLightRegistry.Light> real = ModelLampFinder.find(vehicleResource, carNumber, carCount);
		// The lookups run in order: model lamps, then the legacy definition, then scripted
		// positions, then generic lamps. The first non-empty result wins.
		if (real != null && !real.isEmpty()) {
			return real;
		}
		// Then lamp data from the legacy definition.
		final List<VehicleLightRegistry.Light> definition = LegacyLampReader.lightsFor(vehicleResource.getId(), carNumber, carCount);
		if (definition != null && !definition.isEmpty()) {
			return definition;
		}
		// Then lamp positions from the vehicle's scripted model.
		final List<float[]> scripted = ScriptedLamps.lampsFor(vehicleId, carNumber);
		if (scripted != null && !scripted.isEmpty()) {
			final List<VehicleLightRegistry.Light> lights = scriptedLights(scripted, vehicleResource);
			if (!lights.isEmpty()) {
				return lights;
			}
		}
		// Otherwise fall back to generic end lamps, unless the model finder gave
		// no answer at all.
		return real == null
				? null
				: AUTO_LIGHTS.computeIfAbsent(vehicleResource.getId(), id -> autoLights(vehicleResource));
	}

	private static List<VehicleLightRegistry.Light> autoLights(VehicleResource vehicleResource) {
		// Example: length 20 and width 3 give lamps at z = ±10.02, headlights at x = ±0.93 and
		// taillights at x = ±0.825.
		final float length = (float) Math.max(1.0, vehicleResource.getLength() / 2.0);
		final float width = (float) Math.max(0.6, vehicleResource.getWidth() / 2.0);
		final float headX = width * 0.62f;
		final float tailX = width * 0.55f;
		final float y = 1.15f;
		final float tailY = 1.0f;
		final float z = length + 0.02f;
		final List<VehicleLightRegistry.Light> lights = new ArrayList<>(8);
		// This builds four headlights and four taillights: both sides at both ends. Each lamp
		// faces the end it sits at.
		for (final int side : new int[]{-1, 1}) {
			for (final int sign : new int[]{-1, 1}) {
				lights.add(new VehicleLightRegistry.Light(VehicleLightRegistry.Type.HEADLIGHT, 0xFFF3DC, 1.0f, side * headX, y, sign * z, 0, -0.035f, sign, 1.1f, 1.1f, 3.2f, 20f, 0, 0));
				lights.add(new VehicleLightRegistry.Light(VehicleLightRegistry.Type.TAILLIGHT, 0xFF2A1A, 0.9f, side * tailX, tailY, sign * z, 0, 0, sign, 0.8f, 0.8f, 0f, 0f, 0, 0));
			}
		}
		// The returned list is unmodifiable because it is shared through AUTO_LIGHTS.
		return List.copyOf(lights);
	}

	// ---------- state ----------

	private static boolean isBraking(VehicleExtension vehicle, boolean moving) {
		final double speed = vehicle.getSpeed();
		final var state = BRAKE_STATES.computeIfAbsent(vehicle.getId(), id -> new BrakeState());
		// queue runs once per car, so a vehicle is updated only once per frame. Otherwise later
		// cars would compare the speed with itself and miss the drop.
		final boolean fresh = state.frame != frame;
		if (fresh) {
			final long now = System.currentTimeMillis();
			// Any drop in speed re-arms the 400 ms hold. A new state starts at speed 0, so the
			// first sample never counts as braking.
			if (speed < state.speed - 1e-7) {
				state.brakingUntil = now + BRAKE_HOLD_MILLIS;
			}
			// A vehicle on route that has nearly stopped also shows brake lamps.
			state.braking = moving && (speed < 1e-6 || now < state.brakingUntil);
			state.speed = speed;
			state.frame = frame;
		}
		return state.braking;
	}

	private static boolean blinkVisible(VehicleLightRegistry.Light light, long now) {
		final int period = light.blinkOnMillis() + light.blinkOffMillis();
		// If either duration is zero or less, the lamp is steady. Example: 500 on and 500 off is
		// visible while now % 1000 < 500. The phase comes from the wall clock, so all such lamps
		// blink together.
		return light.blinkOnMillis() <= 0 || light.blinkOffMillis() <= 0 || now % period < light.blinkOnMillis();
	}

	private static float darkness(int light) {
		// This reads the packed light value: block light from bits 4–7 and sky light from bits
		// 20–23, each 0–15.
		final int block = (light >> 4) & 0xF;
		final int sky = (light >> 20) & 0xF;
		float skyLight = 1f;
		final class_638 world = class_310.method_1551().field_1687;
		if (world != null) {
			// A world value of 0.2 maps to 0 and 1.0 maps to 1. With no world loaded, sky light
			// counts in full.
			skyLight = clamp((world.method_23783(1f) - 0.2f) / 0.8f);
		}
		// Block light is weighted by 0.6, so full block light with no sky light still leaves a
		// darkness of 0.4.
		return clamp(1f - Math.max(block / 15f * 0.6f, sky / 15f * skyLight));
	}

	private static int color(VehicleLightRegistry.Light light, float factor) {
		final int alpha = Math.round(clamp(light.brightness() * factor) * 255f);
		// rgb is ORed in without a mask, so only its low 24 bits may be set or it changes the
		// alpha.
		return (alpha << 24) | light.rgb();
	}

	/** Current projection. Defaults to identity until the first pass. */
	public static org.joml.Matrix4f projection() {
		// Returns a copy, so callers cannot change the stored matrix.
		return new org.joml.Matrix4f(PROJECTION);
	}

	/** Current view matrix. */
	public static org.joml.Matrix4f view() {
		return new org.joml.Matrix4f(VIEW);
	}

	/** A lamp position moved into car space. */
	public static Vector3f lampToCar(float x, float y, float z) {
		final float[] v = local(x, y, z);
		return new Vector3f(v[0], v[1], v[2]);
	}

	// ---------- geometry ----------

	/** Lamp coordinates (x,y,z) to car space, with y and z flipped. */
	private static float[] local(float x, float y, float z) {
		// The same conversion as lampToCar, so editor positions match drawn ones.
		return new float[]{1.0f * x, -y, -1.0f * z};
	}

	private static void drawFlare(Emitter em, VehicleLightRegistry.Light light, int color, float[] cam) {
		final float[] lampCenter = local(light.x(), light.y(), light.z());
		final float[] axis = normalise(local(light.axisX(), light.axisY(), light.axisZ()));
		// Nudge the quad a touch forward along the lamp axis so it does not clip
		// the geometry it sits on.
		final float out = 0.01f;
		final float[] center = new float[]{lampCenter[0] + axis[0] * out, lampCenter[1] + axis[1] * out, lampCenter[2] + axis[2] * out};
		// Camera direction from the lamp centre, used to face the flare.
		final float cx = cam[0] - center[0];
		final float cy = cam[1] - center[1];
		final float cz = cam[2] - center[2];
		final float camDist = (float) Math.sqrt(cx * cx + cy * cy + cz * cz);
		if (camDist < 1e-3f) return;
		final float[] toCam = new float[]{cx / camDist, cy / camDist, cz / camDist};

		// Only the edge-on case is dropped.
		final float facingRaw = Math.max(0f, toCam[0] * axis[0] + toCam[1] * axis[1] + toCam[2] * axis[2]);
		// The cube below makes the flare fade quickly off-axis: a facing of 0.5 gives 0.125.
		if (facingRaw <= 0.02f) return;
		final float bright = facingRaw * facingRaw * facingRaw;

		// Pull the flare toward the camera. Not while the editor is open: there
		// the drawn position has to stay the lamp position.
		final float pull = VehicleLightEditor.isActive()
				? 0f
				: Math.min(FLARE_PULL, camDist * 0.5f) / camDist;
		final float pulled = 1f - pull;
		final float ax = center[0] + cx * pull;
		final float ay = center[1] + cy * pull;
		final float az = center[2] + cz * pull;

		final float[][] basis = basis(toCam);
		// Compensate for the pull and grow with the facing.
		final float sizeComp = (0.45f + GLARE_GROWTH * bright) * pulled;
		final float halfW = light.flareWidth() / 2 * sizeComp;
		final float halfH = light.flareHeight() / 2 * sizeComp;
		// Brightness by camera angle, mapped through the cube.
		final int alpha = Math.round(((color >>> 24) & 0xFF) * (0.25f + 0.45f * bright));
		final int blended = (alpha << 24) | (color & 0xFFFFFF);
		em.quad(
				offset(ax, ay, az, basis[0], -halfW, basis[1], halfH),
				offset(ax, ay, az, basis[0], halfW, basis[1], halfH),
				offset(ax, ay, az, basis[0], halfW, basis[1], -halfH),
				offset(ax, ay, az, basis[0], -halfW, basis[1], -halfH),
				blended);
	}

	/**
	 * The glare overlay: a quad turned to face the camera, sized by the lamp
	 * height, pulled toward the camera and faded with the viewing angle so it
	 * brightens as the lamp faces the camera.
	 */
	private static void drawGlare(Emitter em, VehicleLightRegistry.Light light, int color, float[] cam) {
		final float[] lampCenter = local(light.x(), light.y(), light.z());
		final float[] axis = normalise(local(light.axisX(), light.axisY(), light.axisZ()));
		// Nudge forward so the quad does not clip the geometry it sits on.
		final float out = 0.02f;
		final float[] center = new float[]{lampCenter[0] + axis[0] * out, lampCenter[1] + axis[1] * out, lampCenter[2] + axis[2] * out};
		final float cx = cam[0] - center[0];
		final float cy = cam[1] - center[1];
		final float cz = cam[2] - center[2];
		final float camDist = (float) Math.sqrt(cx * cx + cy * cy + cz * cz);
		if (camDist < 1e-3f) return;
		final float[] toCam = new float[]{cx / camDist, cy / camDist, cz / camDist};

		// Strength rises from zero at a facing of 0.2 to one head-on.
		final float facingRaw = Math.max(0f, toCam[0] * axis[0] + toCam[1] * axis[1] + toCam[2] * axis[2]);
		if (facingRaw <= 0.2f) return;
		// Example: a facing of 0.6 gives 0.5, so t = 0.25.
		final float viewAngle = (facingRaw - 0.2f) / 0.8f;
		final float t = viewAngle * viewAngle;

		// Pull toward the camera (gameplay only).
		final float pull = VehicleLightEditor.isActive()
				? 0f
				: Math.min(FLARE_PULL, camDist * 0.5f) / camDist;
		final float ax = center[0] + cx * pull;
		final float ay = center[1] + cy * pull;
		final float az = center[2] + cz * pull;

		final float[][] basis = basis(toCam);
		// Size tracks the lamp height; the width grows with the strength.
		final float glareH = light.flareHeight() * (0.5f + 0.9f * t) * (1f - pull);
		final float halfH = glareH / 2f;
		// Width is twice the height at t = 0 and five times the height head-on.
		final float halfW = halfH * GLARE_ASPECT * (1f + 1.5f * t);
		final int brightA = Math.round(((color >>> 24) & 0xFF) * t);
		if (brightA <= 0) return;
		final int blended = (brightA << 24) | (color & 0xFFFFFF);
		em.quad(
				offset(ax, ay, az, basis[0], -halfW, basis[1], halfH),
				offset(ax, ay, az, basis[0], halfW, basis[1], halfH),
				offset(ax, ay, az, basis[0], halfW, basis[1], -halfH),
				offset(ax, ay, az, basis[0], -halfW, basis[1], -halfH),
				blended);
	}

	private static float[] offset(float x, float y, float z, float[] u, float du, float[] v, float dv) {
		return new float[]{x + u[0] * du + v[0] * dv, y + u[1] * du + v[1] * dv, z + u[2] * du + v[2] * dv};
	}

	private static float[][] basis(float[] axis) {
		// When looking nearly along Y, the helper axis switches to X so the cross product does not
		// vanish.
		final float[] up = Math.abs(axis[1]) > 0.9f ? new float[]{1, 0, 0} : new float[]{0, 1, 0};
		final float[] u = normalise(cross(up, axis));
		final float[] v = normalise(cross(axis, u));
		return new float[][]{u, v};
	}

	private static float[] cross(float[] a, float[] b) {
		return new float[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
	}

	private static float[] normalise(float[] v) {
		final float len = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		// A near-zero vector falls back to (0, 0, -1). A zero lamp axis therefore faces lamp +z
		// after local().
		return len < 1e-6f ? new float[]{0, 0, -1} : new float[]{v[0] / len, v[1] / len, v[2] / len};
	}

	private static float clamp(float v) { return Math.max(0f, Math.min(1f, v)); }

	private static final class BrakeState {
		double speed;
		long frame;
		long brakingUntil;
		boolean braking;
	}

	/** One car's lamps, queued during the car render and emitted in {@link #render}. */
	private record Job(org.joml.Matrix4f pose, List<VehicleLightRegistry.Light> lights, float flareFactor, float darkness) {
	}
}
