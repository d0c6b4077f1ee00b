/*
 * Drives an editor camera by moving the entity in mc.field_1724 and setting its yaw and pitch.
 * capturePlayer saves that entity's pose and three flags, and restorePlayer writes them back.
 * beginTransition records the current pose, and repeated orient calls ease from it toward a
 * top-down or side view of a rail's two extra positions. screenToWorld and worldToScreen map
 * between viewport pixels and world points using that same pose, the field-of-view setting and the
 * size given to setViewport.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.data.RailExtraSupplier;

import net.minecraft.class_243;
import net.minecraft.class_310;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;

class EditorCamera {
	static final double MIN_CAM_HEIGHT = 10.0;
	static final double MAX_CAM_HEIGHT = 250.0;
	private static final long ANIM_DURATION_MS = 500;

	double currentY;
	/**
	 * Height of the horizontal plane that screenToWorld intersects and xzToScreen projects onto;
	 * orient sets it to the mean Y of the rail's two extra positions.
	 */
	double planeY;
	double panX;
	double panZ;
	double panY;
	/**
	 * Camera distance from the rail: above currentY in top-down view, sideways from the midpoint
	 * in side view; pixelsPerBlock scales with it too.
	 */
	double cameraHeight = 60.0;

	/**
	 * Starts at 1 so no transition runs until beginTransition sets it to 0, and only orient
	 * advances it.
	 */
	private float animProgress = 1.0f;
	private long animStartTime;
	private float animFromYaw;
	private float animFromPitch;
	private double animFromX, animFromY, animFromZ;

	private class_243 savedPlayerPos;
	private float savedYaw;
	private float savedPitch;
	private boolean savedFlying;
	private boolean savedAllowFlying;
	private boolean savedHideGui;

	/**
	 * Defaults of 1 keep the aspect and pixel divisions defined before setViewport is first
	 * called.
	 */
	private int viewWidth = 1;
	private int viewHeight = 1;

	void setViewport(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	boolean isAnimating() {
		return animProgress < 1.0f;
	}

	/**
	 * Saves state only while savedPlayerPos is null, so repeated calls keep the state from before
	 * editing until restorePlayer clears it. After saving, the three flags are forced to true.
	 */
	void capturePlayer() {
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 != null && savedPlayerPos == null) {
			savedPlayerPos = mc.field_1724.method_19538();
			savedYaw = mc.field_1724.method_36454();
			savedPitch = mc.field_1724.method_36455();
			savedFlying = mc.field_1724.method_31549().field_7479;
			savedAllowFlying = mc.field_1724.method_31549().field_7478;
			savedHideGui = mc.field_1690.field_1842;
			mc.field_1724.method_31549().field_7479 = true;
			mc.field_1724.method_31549().field_7478 = true;
			mc.field_1690.field_1842 = true;
		}
	}

	/**
	 * Writes the saved position into method_5814 and both coordinate field trios, then restores
	 * yaw, pitch and the three flags. Clearing savedPlayerPos last lets a later capturePlayer save
	 * afresh.
	 */
	void restorePlayer() {
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 != null && savedPlayerPos != null) {
			mc.field_1724.method_5814(savedPlayerPos.field_1352, savedPlayerPos.field_1351, savedPlayerPos.field_1350);
			mc.field_1724.field_6014 = savedPlayerPos.field_1352;
			mc.field_1724.field_6036 = savedPlayerPos.field_1351;
			mc.field_1724.field_5969 = savedPlayerPos.field_1350;
			mc.field_1724.field_6038 = savedPlayerPos.field_1352;
			mc.field_1724.field_5971 = savedPlayerPos.field_1351;
			mc.field_1724.field_5989 = savedPlayerPos.field_1350;
			mc.field_1724.method_36456(savedYaw);
			mc.field_1724.method_36457(savedPitch);
			mc.field_1724.field_5982 = savedYaw;
			mc.field_1724.field_6004 = savedPitch;
			mc.field_1724.method_31549().field_7479 = savedFlying;
			mc.field_1724.method_31549().field_7478 = savedAllowFlying;
			mc.field_1724.method_18800(0, 0, 0);
			mc.field_1724.field_6017 = 0;
			mc.field_1690.field_1842 = savedHideGui;
			savedPlayerPos = null;
		}
	}

	/**
	 * Must run before the orient calls of a transition, because orient blends from the pose stored
	 * here; with no entity present no transition starts.
	 */
	void beginTransition() {
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 != null) {
			animFromYaw = mc.field_1724.method_36454();
			animFromPitch = mc.field_1724.method_36455();
			animFromX = mc.field_1724.method_23317();
			animFromY = mc.field_1724.method_23318();
			animFromZ = mc.field_1724.method_23321();
			animStartTime = System.currentTimeMillis();
			animProgress = 0f;
		}
	}

	void resetPan() {
		panX = 0.0;
		panZ = 0.0;
		panY = 0.0;
	}

	/**
	 * Returns early unless the rail supplies both extra positions. Side view turns the yaw 90
	 * degrees further and steps cameraHeight along (az, -ax), so an axis of (0.6, 0.8) and a
	 * height of 60 put the camera 48 blocks further along X and 36 back along Z from the midpoint.
	 */
	void orient(boolean topDown, Rail rail) {
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 == null || rail == null) {
			return;
		}
		if (!(rail instanceof RailExtraSupplier)) {
			return;
		}
		RailExtraSupplier e = (RailExtraSupplier) rail;
		Position p1 = e.getExtraPosition1();
		Position p2 = e.getExtraPosition2();
		if (p1 == null || p2 == null) {
			return;
		}
		Basis basis = basisOf(rail);
		planeY = (p1.getY() + p2.getY()) / 2.0;

		float targetYaw;
		float targetPitch;
		double targetX;
		double targetY;
		double targetZ;
		if (topDown) {
			targetYaw = (float) -Math.toDegrees(Math.atan2(basis.ax, basis.az));
			targetPitch = 90f;
			// The 0.5 moves from block corner to block centre; panY is not applied in top-down
			// mode.
			targetX = (p1.getX() + p2.getX()) / 2.0 + 0.5 + panX;
			targetY = currentY + cameraHeight;
			targetZ = (p1.getZ() + p2.getZ()) / 2.0 + 0.5 + panZ;
		} else {
			targetYaw = -(float) Math.toDegrees(Math.atan2(basis.ax, basis.az)) + 90f;
			targetPitch = 0f;
			double midX = (p1.getX() + p2.getX()) / 2.0 + 0.5;
			double midZ = (p1.getZ() + p2.getZ()) / 2.0 + 0.5;
			targetX = midX + basis.az * cameraHeight + panX;
			targetZ = midZ - basis.ax * cameraHeight + panZ;
			targetY = (p1.getY() + p2.getY()) / 2.0 + panY;
		}

		float yaw = targetYaw;
		float pitch = targetPitch;
		double camX = targetX;
		double camY = targetY;
		double camZ = targetZ;
		// Progress is elapsed time over ANIM_DURATION_MS, clamped to 1, so 250 ms gives 0.5 before
		// smoothing. Yaw is blended through lerpAngle and the other values linearly.
		if (animProgress < 1.0f) {
			long elapsed = System.currentTimeMillis() - animStartTime;
			animProgress = Math.min(1.0f, (float) elapsed / ANIM_DURATION_MS);
			float t = GuiDrawUtil.smoothStep(animProgress);
			yaw = GuiDrawUtil.lerpAngle(animFromYaw, targetYaw, t);
			pitch = (float) GuiDrawUtil.lerp(animFromPitch, targetPitch, t);
			camX = GuiDrawUtil.lerp(animFromX, targetX, t);
			camY = GuiDrawUtil.lerp(animFromY, targetY, t);
			camZ = GuiDrawUtil.lerp(animFromZ, targetZ, t);
		}

		// The same values go into method_5814, both field trios and the extra yaw fields, so no
		// value from an earlier tick remains.
		mc.field_1724.method_5814(camX, camY, camZ);
		mc.field_1724.field_6014 = camX;
		mc.field_1724.field_6036 = camY;
		mc.field_1724.field_5969 = camZ;
		mc.field_1724.field_6038 = camX;
		mc.field_1724.field_5971 = camY;
		mc.field_1724.field_5989 = camZ;
		mc.field_1724.method_18800(0, 0, 0);
		mc.field_1724.field_6017 = 0;
		mc.field_1724.method_36456(yaw);
		mc.field_1724.method_36457(pitch);
		mc.field_1724.field_5982 = yaw;
		mc.field_1724.field_6004 = pitch;
		mc.field_1724.field_6241 = yaw;
		mc.field_1724.field_6259 = yaw;
	}

	/**
	 * Builds a camera-space ray through the mouse pixel from its normalized coordinates, the
	 * aspect and the field of view. It rotates the ray by pitch and then by yaw plus 180 degrees,
	 * and intersects it with the plane at planeY. With no entity it returns (0, planeY, 0).
	 */
	double[] screenToWorld(double mouseX, double mouseY) {
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 == null) {
			return new double[] { 0.0, planeY, 0.0 };
		}
		double eyeX = mc.field_1724.method_23317();
		double eyeY = mc.field_1724.method_23320();
		double eyeZ = mc.field_1724.method_23321();
		float yaw = mc.field_1724.method_36454();
		float pitch = mc.field_1724.method_36455();

		double fovRad = Math.toRadians(mc.field_1690.method_41808().method_41753());
		double f = 1.0 / Math.tan(fovRad / 2.0);
		double aspect = (double) viewWidth / viewHeight;

		double ndcX = 2.0 * mouseX / viewWidth - 1.0;
		double ndcY = 1.0 - 2.0 * mouseY / viewHeight;

		double rcx = ndcX * aspect / f;
		double rcy = ndcY / f;
		double rcz = -1.0;

		double yawRad = Math.toRadians(yaw + 180.0f);
		double pitchRad = Math.toRadians(pitch);
		double cosP = Math.cos(pitchRad);
		double sinP = Math.sin(pitchRad);
		double cosYr = Math.cos(yawRad);
		double sinYr = Math.sin(yawRad);

		double ry1 = rcy * cosP + rcz * sinP;
		double rz1 = -rcy * sinP + rcz * cosP;
		double rxW = rcx * cosYr - rz1 * sinYr;
		double ryW = ry1;
		double rzW = rcx * sinYr + rz1 * cosYr;

		// Ray parallel to the plane: fall back to the eye position
		if (Math.abs(ryW) < 1e-8) {
			return new double[] { eyeX, planeY, eyeZ };
		}
		// t scales the ray so its Y change equals planeY minus eyeY; eyeY 70, planeY 64 and ryW
		// -0.5 give t = 12.
		double t = (planeY - eyeY) / ryW;
		return new double[] { eyeX + rxW * t, planeY, eyeZ + rzW * t };
	}

	int[] xzToScreen(double wx, double wz) {
		return worldToScreen(wx, planeY, wz);
	}

	/**
	 * Reverses screenToWorld: it offsets the point from the eye, undoes yaw and then pitch, and
	 * divides by depth. With no entity it returns the viewport centre.
	 */
	int[] worldToScreen(double wx, double wy, double wz) {
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 == null) {
			return new int[] { viewWidth / 2, viewHeight / 2 };
		}
		double eyeX = mc.field_1724.method_23317();
		double eyeY = mc.field_1724.method_23320();
		double eyeZ = mc.field_1724.method_23321();
		float yaw = mc.field_1724.method_36454();
		float pitch = mc.field_1724.method_36455();

		double dx = wx - eyeX;
		double dy = wy - eyeY;
		double dz = wz - eyeZ;

		double yawRad = Math.toRadians(yaw + 180.0f);
		double cosY = Math.cos(yawRad);
		double sinY = Math.sin(yawRad);
		double x1 = dx * cosY + dz * sinY;
		double y1 = dy;
		double z1 = -dx * sinY + dz * cosY;

		double pitchRad = Math.toRadians(pitch);
		double cosP = Math.cos(pitchRad);
		double sinP = Math.sin(pitchRad);
		double cx = x1;
		double cy = y1 * cosP - z1 * sinP;
		double cz = y1 * sinP + z1 * cosP;
		// Point behind the camera: return an off-screen sentinel
		if (cz >= -0.01) {
			return new int[] { -9999, -9999 };
		}

		double fovRad = Math.toRadians(mc.field_1690.method_41808().method_41753());
		double f = 1.0 / Math.tan(fovRad / 2.0);
		double aspect = (double) viewWidth / viewHeight;
		double ndcX = (cx * f) / (-cz * aspect);
		double ndcY = (cy * f) / (-cz);

		// Maps -1..1 to pixels; with viewWidth 800, ndcX 0.5 gives 1.5 * 800 / 2 = 600.
		int screenX = (int) ((1.0 + ndcX) * viewWidth / 2.0);
		int screenY = (int) ((1.0 - ndcY) * viewHeight / 2.0);
		return new int[] { screenX, screenY };
	}

	/**
	 * The vertical span visible at distance cameraHeight is 2 * h * tan(fov/2). With h 60 and a
	 * 70-degree field of view that is about 84 blocks, so a viewHeight of 840 gives about 10
	 * pixels per block.
	 */
	double pixelsPerBlock() {
		class_310 mc = class_310.method_1551();
		double fovDeg = mc.field_1690.method_41808().method_41753();
		double fovRad = Math.toRadians(fovDeg);
		double visibleHeight = 2.0 * cameraHeight * Math.tan(fovRad / 2.0);
		return viewHeight / visibleHeight;
	}

	/**
	 * Returns the rail direction (ax, az) from position 1 to 2 in the XZ plane, its normal (-az,
	 * ax) and the horizontal length, and the added 0.5 terms cancel. A delta of (3, 4) gives axis
	 * (0.6, 0.8), normal (-0.8, 0.6) and length 5. The length is clamped to at least 1, so
	 * coinciding positions give a zero axis instead of dividing by zero.
	 */
	static Basis basisOf(Rail rail) {
		if (rail == null) {
			return new Basis(1, 0, 0, 1, 1);
		}
		if (!(rail instanceof RailExtraSupplier)) {
			return new Basis(1, 0, 0, 1, 1);
		}
		RailExtraSupplier e = (RailExtraSupplier) rail;
		Position p1 = e.getExtraPosition1();
		Position p2 = e.getExtraPosition2();
		if (p1 == null || p2 == null) {
			return new Basis(1, 0, 0, 1, 1);
		}
		double dx = p2.getX() + 0.5 - (p1.getX() + 0.5);
		double dz = p2.getZ() + 0.5 - (p1.getZ() + 0.5);
		double len = Math.max(1, Math.sqrt(dx * dx + dz * dz));
		double ax = dx / len;
		double az = dz / len;
		return new Basis(ax, az, -az, ax, len);
	}

	record Basis(double ax, double az, double nx, double nz, double len) {
	}
}
