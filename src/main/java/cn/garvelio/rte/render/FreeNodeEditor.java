/*
 * Runs the client-side editor for free nodes: it picks nodes and gizmo handles under the view ray,
 * turns mouse, scroll and key input into moves and rotations of the selected node, and draws node
 * markers, the gizmo and a hint panel. tick and render both refresh the hover pick; a left press
 * on a handle starts a drag in beginDrag, render then calls updateDrag and applyDrag every frame,
 * and the release ends it in finishDrag. All state is static and shared by these paths: the
 * selection, hover, drag fields, camera-side axis flags, clipboard and the undo and redo stacks.
 * Each edit writes the node's offsets or angles locally, sends the node to the server and records
 * a before/after pair for undo, while an edit lock keeps incoming updates from overwriting the
 * node being edited. The visible gizmo state is also sent to the server when it changes, and
 * during a replay it is drawn again from the recorded state.
 */
package cn.garvelio.rte.render;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.block.BlockFreeNode;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.BufferCompat;
import cn.garvelio.rte.compat.VertexCompat;
import cn.garvelio.rte.gui.DirectNodeScreen;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.mtr.ItemNodeModifierBase;
import cn.garvelio.rte.mapping.mtr.Items;
import cn.garvelio.rte.network.PacketFreeNodeAction;
import cn.garvelio.rte.network.PacketGizmoState;
import cn.garvelio.rte.render.block.BlockEntityDirectNodeRenderer;
import cn.garvelio.rte.util.ReplayCompat;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_287;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class FreeNodeEditor {
	/**
	 * Farthest distance in blocks along the view ray at which hits still accepts a node.
	 */
	private static final double MAX_DISTANCE = 32.0;
	/**
	 * Most undo entries kept; record drops the oldest entries beyond this count.
	 */
	private static final int HISTORY_LIMIT  = 64;

	/** Distance below which the gizmo stops shrinking on screen. */
	private static final double MIN_VISUAL_DISTANCE = 4.0;
	/** Axis length in gizmo units; the other handle sizes are given in the same units. */
	private static final double AXIS_LENGTH = 4.0;
	/**
	 * Half edge of the drawn centre cube in gizmo units; it is also the unit in which shaft starts
	 * and plane handle squares are placed, so at scale 1 shafts begin 0.3 from the centre.
	 */
	private static final double BOX_SIZE    = 0.3;
	/** Pick size of the centre cube, slightly larger than the drawn cube. */
	private static final double HIT_BOX_SIZE = 0.32;

	/**
	 * Ring radius in gizmo units; at scale 1 the rings pass outside the axis tips, which end at 4
	 * plus a cone of 0.8.
	 */
	private static final double RING_RADIUS = 5.0;
	/**
	 * Inner and outer edges of each plane handle square, as multiples of the scaled box size along
	 * both in-plane axes; at scale 1 the drawn square spans 1.65 to 2.55 from the centre.
	 */
	private static final double PLANE_NEAR = 5.5;
	private static final double PLANE_FAR = 8.5;

	/** Polyline resolution of each rotation ring. */
	private static final int RING_SEGMENTS = 32;
	/**
	 * Number of sides of each arrow cone.
	 */
	private static final int CONE_SEGMENTS = 16;
	/** Colour of the node direction line and of hovered node markers. */
	private static final int TANGENT_COLOUR = 0xFFFFD23C;

	/** Minimum interval between live drag updates sent to the server. */
	private static final long LIVE_SYNC_INTERVAL_MS = 50L;
	/** Cosine of the max angle between the view ray and a handle for it to be pickable (1.5 deg). */
	private static final double SELECT_THRESHOLD = Math.cos(Math.toRadians(1.5));
	/**
	 * The loop order of these arrays matters in updateHover: the first plane handle that is hit
	 * wins, and among axes a later axis wins a tie because the comparison uses >=.
	 */
	private static final Handle[] AXES = {Handle.X, Handle.Y, Handle.Z};
	private static final Handle[] PLANES = {Handle.YZ, Handle.XZ, Handle.XY};
	private static final Handle[] RINGS = {Handle.YAW, Handle.PITCH};

	/**
	 * Newest entries sit at the tail of both stacks; any new recorded edit clears redo.
	 */
	private static final Deque<Edit> undo = new ArrayDeque<>();
	private static final Deque<Edit> redo = new ArrayDeque<>();
	/**
	 * Anchor block of the selected node, or null. Nodes are looked up again through resolve on
	 * every use, so only positions are kept here.
	 */
	private static class_2338 selected;
	private static class_2338 hovered;
	/**
	 * Recomputed by updateHover while not dragging; NONE when the cursor is on no handle or
	 * nothing is selected.
	 */
	private static Handle hoveredHandle = Handle.NONE;
	/**
	 * Handle being dragged, NONE when idle; its ordinal goes into the gizmo state sent to the
	 * server.
	 */
	private static Handle activeHandle = Handle.NONE;
	private static boolean dragging;
	/**
	 * Position along the dragged axis at which the drag began; applyDrag moves the node by the
	 * current position minus this.
	 */
	private static double dragStart;
	/**
	 * Node centre at drag start; every drag target is computed from this fixed point rather than
	 * from the moving centre.
	 */
	private static class_243 dragOrigin;
	private static class_243 dragStartPoint;
	private static class_243 dragPlaneNormal;
	/**
	 * Node state before the drag, used for the single undo entry and as the baseline for the first
	 * live sync.
	 */
	private static NodeState dragBefore;
	/**
	 * Ring angle in radians where a rotation drag began; the swept sector is drawn from here.
	 */
	private static double dragAngleStart;
	/**
	 * Yaw and pitch in degrees at drag start; rotation deltas are added to these.
	 */
	private static double dragOriginalAngle;
	private static double dragOriginalPitch;
	/**
	 * Snapped rotation in degrees applied so far in the current drag, drawn as the sector and sent
	 * in the gizmo state.
	 */
	private static double dragRotationDelta;
	/**
	 * Gizmo scale frozen at drag start, so handles keep their size while the node moves nearer to
	 * or farther from the camera; 0 makes gizmoScale derive it from the view.
	 */
	private static double dragScale;
	/**
	 * Unsnapped sum of per-frame ring angle steps in degrees, unwrapped so it can exceed 180.
	 */
	private static double dragRotationAccumulated;
	/**
	 * Ring angle in radians seen on the previous frame, used to compute each frame's step.
	 */
	private static double dragLastRingAngle;
	/** Throttling state of the live updates sent while dragging. */
	private static long lastLiveSync;
	/**
	 * Last state sent during the current drag; null means nothing has been sent yet, so updateDrag
	 * compares against dragBefore.
	 */
	private static NodeState lastSynced;

	/** Keeps incoming updates from overriding the edited node for a short while after a local edit. */
	private static class_2338 editLockAnchor;
	/**
	 * Time on the same millisecond clock as EDIT_LOCK_GRACE_MS until which editLockAnchor stays
	 * locked.
	 */
	private static long editLockUntil;
	private static final long EDIT_LOCK_GRACE_MS = 600;
	/**
	 * Which side of the node the camera is on, per axis: true when the camera coordinate is at or
	 * above the node's. sign uses these to point axes and plane handles toward the camera;
	 * updateHover sets them.
	 */
	private static boolean plusX = true;
	private static boolean plusY = true;
	private static boolean plusZ = true;
	/**
	 * A single copied node; each copy overwrites it and pasting does not clear it.
	 */
	private static Clipboard clipboard;
	/** Ticks to wait before dropping a selection whose node is not loaded yet, e.g. right after a paste. */
	private static int selectionGrace;
	/**
	 * Anchor of a delete request awaiting the server's answer; while set, further delete keys are
	 * swallowed without sending.
	 */
	private static class_2338 deletePending;
	/**
	 * Last gizmo state sent; reset to null when offline or in replay so the next visible state is
	 * sent again.
	 */
	private static PacketGizmoState lastSentState;
	/**
	 * Latest gizmo state received while in a replay, drawn by renderRecorded.
	 */
	private static PacketGizmoState recordedState;

	static {
		// Updates for the node under edit are held back while dragging or shortly after an edit.
		BlockDirectNode.BlockEntityDirectNode.clientEditLock = FreeNodeEditor::isEditLocked;
	}

	/**
	 * While dragging the selected node is locked; otherwise editLockAnchor is locked until
	 * editLockUntil passes. Coordinates are compared one by one because pos is a different
	 * position type from the anchor.
	 */
	private static boolean isEditLocked(BlockPos pos) {
		class_2338 anchor = dragging ? selected
				: class_156.method_658() < editLockUntil ? editLockAnchor : null;
		return anchor != null && pos != null
				&& anchor.method_10263() == pos.getX() && anchor.method_10264() == pos.getY()
				&& anchor.method_10260() == pos.getZ();
	}

	/**
	 * Each call restarts the window, e.g. an edit at time T locks until T + 600. Only one anchor
	 * is kept, so locking a new node releases the previous one.
	 */
	private static void extendEditLock(class_2338 anchor) {
		editLockAnchor = anchor;
		editLockUntil = class_156.method_658() + EDIT_LOCK_GRACE_MS;
	}

	private FreeNodeEditor() {
	}

	/**
	 * Per-tick upkeep: gizmo state sync runs first, even when the tool is not held, so the change
	 * to a hidden state is still sent.
	 */
	public static void tick() {
		class_310 client = class_310.method_1551();
		syncRecordedState(client);
		// Leaving the tool clears hover and drag but keeps the selection, so it reappears when the
		// item is held again.
		if (!isToolActive(client)) {
			hovered = null;
			hoveredHandle = Handle.NONE;
			dragging = false;
			return;
		}
		if (selectionGrace > 0) {
			selectionGrace--;
		}
		// A selection whose node no longer resolves is dropped, but only after any paste grace
		// ticks have run out.
		if (selected != null && resolve(selected) == null && selectionGrace == 0) {
			selected = null;
			activeHandle = Handle.NONE;
			dragging = false;
		}
		// Hover is frozen during a drag so the active handle and colours stay stable.
		if (!dragging) {
			updateHover();
		}
	}

	/**
	 * Returns true when the click is consumed. Checks run in a fixed order: connector right-clicks
	 * first, then the editor's left-press, left-release and right-press cases.
	 */
	public static boolean onMouseButton(int button, int action, int mods) {
		class_310 client = class_310.method_1551();
		if (!isToolActive(client)) {
			return false;
		}
		// Refresh the pick so the click acts on what is under the cursor right now.
		if (!dragging) {
			updateHover();
		}
		// With a connector item held, right-clicks go to the connector even if an editor item is
		// also held; right releases pass through.
		if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && isConnectorActive(client)) {
			if (action == GLFW.GLFW_PRESS && hovered != null) {
				return useConnector(client, hovered);
			}
			return false;
		}
		if (!isEditorActive(client)) {
			return false;
		}
		// Left press priority: start dragging a hovered handle, else select or cycle the node
		// under the cursor, else clear the selection; with nothing of these it falls through and
		// returns false.
		if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && action == GLFW.GLFW_PRESS) {
			if (selected != null && hoveredHandle != Handle.NONE) {
				return beginDrag();
			}
			if (hovered != null) {
				// Repeated clicks on overlapping nodes step through them from nearest to farthest.
				selectNextAtCursor();
				return true;
			}
			if (selected != null) {
				selected = null;
				activeHandle = Handle.NONE;
				return true;
			}
		}
		if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && action == GLFW.GLFW_RELEASE && dragging) {
			finishDrag();
			return true;
		}
		// Right press on a node, when nothing is selected or the cursor is not on a handle,
		// selects it and opens its screen.
		if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && action == GLFW.GLFW_PRESS && hovered != null
				&& (selected == null || hoveredHandle == Handle.NONE)) {
			BlockFreeNode.BlockEntityFreeNode node = resolve(hovered);
			if (node != null) {
				selected = hovered;
				activeHandle = Handle.NONE;
				client.method_1507(DirectNodeScreen.createScreen(node, () -> null));
				return true;
			}
		}
		// Right press with a selection: on a handle it opens the screen; on a block it moves the
		// node to the snapped hit point and sets its attachment face from the hit side, recording
		// one undo entry.
		if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && action == GLFW.GLFW_PRESS && selected != null) {
			BlockFreeNode.BlockEntityFreeNode node = resolve(selected);
			if (hoveredHandle != Handle.NONE && node != null) {
				client.method_1507(DirectNodeScreen.createScreen(node, () -> null));
				return true;
			}
			if (client.field_1765 instanceof class_3965 hit
					&& hit.method_17783() == class_239.class_240.field_1332 && node != null) {
				NodeState before = state(node);
				move(node, snapPosition(hit.method_17784(), true, true, true));
				node.setAttachmentFaceLocal(hit.method_17780().method_10146());
				node.sendUpdateC2S();
				record(before, state(node));
				return true;
			}
			// No block under the cursor: swallow the click without touching anything.
			return true;
		}
		return false;
	}

	/** Selects a freshly pasted node, giving the client a few ticks to receive it. */
	public static void selectPasted(class_2338 anchor) {
		selected = anchor;
		activeHandle = Handle.NONE;
		selectionGrace = 20;
	}

	/**
	 * Moves the selected node one nudge step per scroll event; only the sign of amount is used, so
	 * a scroll of 3 with Ctrl on the X handle moves exactly one block along +X.
	 */
	public static boolean onScroll(double amount) {
		class_310 client = class_310.method_1551();
		if (!isEditorActive(client) || selected == null || amount == 0) {
			return false;
		}
		BlockFreeNode.BlockEntityFreeNode node = resolve(selected);
		if (node == null) {
			return false;
		}
		NodeState before = state(node);
		class_243 direction;
		// Axis handles scroll along the unsigned world axis, the centre handle along the line from
		// the camera to the node so scrolling up pushes it away, and anything else along the view
		// direction.
		if (hoveredHandle.axis()) {
			direction = hoveredHandle.vector;
		} else if (hoveredHandle == Handle.CENTER) {
			direction = center(node).method_1020(viewOrigin()).method_1029();
		} else {
			direction = viewDirection();
		}
		class_243 delta = direction.method_1021(Math.signum(amount) * nudgeStep());
		move(node, center(node).method_1019(delta));
		node.sendUpdateC2S();
		record(before, state(node));
		return true;
	}

	/**
	 * Key releases are ignored. Shortcuts, delete and escape need a press, while arrow and page
	 * keys also act on key repeats, so holding them keeps nudging.
	 */
	public static boolean onKey(int key, int action, int modifiers) {
		class_310 client = class_310.method_1551();
		if (!isEditorActive(client) || action == GLFW.GLFW_RELEASE) {
			return false;
		}
		boolean control = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
		if (action == GLFW.GLFW_PRESS && control && key == GLFW.GLFW_KEY_C && selected != null) {
			BlockFreeNode.BlockEntityFreeNode node = resolve(selected);
			if (node != null) {
				// Copy keeps the anchor, centre point, angles, face and fitting flag; if the node
				// does not resolve the key is still consumed and the clipboard is left as it was.
				clipboard = new Clipboard(selected, center(node), node.getAngleDegrees(), node.getPitchDegrees(),
						node.getAttachmentFace(), node.isFittingNode());
			}
			return true;
		}
		if (action == GLFW.GLFW_PRESS && control && key == GLFW.GLFW_KEY_V) {
			if (clipboard != null) {
				// Paste only sends the stored data to the server; nothing changes locally here.
				PacketFreeNodeAction.sendPaste(clipboard.anchor, clipboard.point.field_1352, clipboard.point.field_1351,
						clipboard.point.field_1350, clipboard.angle, clipboard.pitch, clipboard.face, clipboard.fitting);
			}
			return true;
		}
		if (action == GLFW.GLFW_PRESS && control && key == GLFW.GLFW_KEY_Z) {
			// Undo and redo always consume the key, even when the history is empty.
			return undo();
		}
		if (action == GLFW.GLFW_PRESS && control && key == GLFW.GLFW_KEY_Y) {
			return redo();
		}
		// The keys below need a selection.
		if (selected == null) {
			return false;
		}
		// Only one delete request is in flight at a time; onDeleteResult clears deletePending.
		if (action == GLFW.GLFW_PRESS && (key == GLFW.GLFW_KEY_DELETE || key == GLFW.GLFW_KEY_BACKSPACE || key == GLFW.GLFW_KEY_KP_DECIMAL)) {
			if (deletePending == null) {
				deletePending = selected;
				// Action 1: delete
				PacketFreeNodeAction.send(PacketFreeNodeAction.DELETE, selected);
			}
			return true;
		}
		if (action == GLFW.GLFW_PRESS && key == GLFW.GLFW_KEY_ESCAPE) {
			selected = null;
			activeHandle = Handle.NONE;
			dragging = false;
			return true;
		}
		// Arrow keys move relative to the camera's horizontal heading and page keys move
		// vertically. Facing +Z, for example, RIGHT gives (-1, 0, 0), which is then scaled by
		// nudgeStep.
		class_243 delta = switch (key) {
			case GLFW.GLFW_KEY_RIGHT -> horizontalRight();
			case GLFW.GLFW_KEY_LEFT -> horizontalRight().method_1021(-1);
			case GLFW.GLFW_KEY_DOWN -> horizontalForward().method_1021(-1);
			case GLFW.GLFW_KEY_UP -> horizontalForward();
			case GLFW.GLFW_KEY_PAGE_UP -> new class_243(0, 1, 0);
			case GLFW.GLFW_KEY_PAGE_DOWN -> new class_243(0, -1, 0);
			default -> null;
		};
		if (delta == null) {
			return false;
		}
		BlockFreeNode.BlockEntityFreeNode node = resolve(selected);
		// An unresolved node still consumes the key without moving anything.
		if (node != null) {
			NodeState before = state(node);
			move(node, center(node).method_1019(delta.method_1021(nudgeStep())));
			node.sendUpdateC2S();
			record(before, state(node));
		}
		return true;
	}

	/**
	 * Runs every frame, so drags follow the cursor at frame rate. When the tool is not held
	 * locally but a replayed player holds a node tool, the recorded gizmo is drawn instead.
	 */
	public static void render(class_4587 stack) {
		class_310 client = class_310.method_1551();
		if (!isToolActive(client)) {
			if (ReplayCompat.recordedPlayerHolds(FreeNodeEditor::isNodeTool)) {
				renderRecorded(stack);
			}
			return;
		}
		if (dragging) {
			updateDrag();
		} else {
			updateHover();
		}
		// Markers are drawn for connector use too; the gizmo only when an editor item is held.
		boolean editorActive = isEditorActive(client);
		// Markers for every free node; the selected one is skipped while the editor is active.
		renderNodeMarkers(stack, editorActive);
		if (!editorActive) {
			return;
		}
		// With no selection resolve and center both give null, so no gizmo is drawn.
		BlockFreeNode.BlockEntityFreeNode node = resolve(selected);
		class_243 point = center(node);
		if (point != null) {
			renderGizmo(stack, point, node);
		}
	}

	/**
	 * Outside a replay incoming gizmo states are ignored.
	 */
	public static void applyRecordedState(PacketGizmoState state) {
		if (ReplayCompat.isInReplay()) {
			recordedState = state;
		}
	}

	/** Sends the gizmo state to the server whenever it changes, so it can be recorded. */
	private static void syncRecordedState(class_310 client) {
		// Offline or in a replay nothing is sent, and the reset makes the first state after
		// reconnecting go out again.
		if (client.method_1562() == null || ReplayCompat.isInReplay()) {
			lastSentState = null;
			return;
		}
		boolean visible = isEditorActive(client) && selected != null && resolve(selected) != null;
		PacketGizmoState current = visible
				? new PacketGizmoState(selected, hoveredHandle.ordinal(), activeHandle.ordinal(), dragging,
						dragAngleStart, dragRotationDelta,
						(plusX ? 1 : 0) | (plusY ? 2 : 0) | (plusZ ? 4 : 0))
				: PacketGizmoState.empty();
		// A state is sent only when it differs from the last one sent. An empty state is sent once
		// when the gizmo disappears, never before anything visible has been sent: with
		// lastSentState null and an empty current state, nothing goes out.
		if (!current.equals(lastSentState) && (lastSentState != null || current.anchor != null)) {
			lastSentState = current;
			RteClientNetwork.sendToServer(current);
		}
	}

	/**
	 * Maps an ordinal from a packet back to a handle; out-of-range values give NONE. This relies
	 * on the Handle order being the same when recording and replaying.
	 */
	private static Handle recordedHandle(int ordinal) {
		Handle[] handles = Handle.values();
		return ordinal >= 0 && ordinal < handles.length ? handles[ordinal] : Handle.NONE;
	}

	/** Draws the gizmo from the recorded state during a replay, restoring the local state afterwards. */
	private static void renderRecorded(class_4587 stack) {
		PacketGizmoState state = recordedState;
		// Without a usable recorded anchor only plain markers are drawn.
		if (state == null || state.anchor == null || resolve(state.anchor) == null) {
			renderNodeMarkers(stack, false);
			return;
		}
		// Every static field the drawing code reads is saved, replaced with recorded values, and
		// restored in finally, so local editing state survives even if drawing throws.
		class_2338 savedSelected = selected;
		class_2338 savedHovered = hovered;
		Handle savedHoveredHandle = hoveredHandle;
		Handle savedActiveHandle = activeHandle;
		boolean savedDragging = dragging;
		double savedDragScale = dragScale;
		double savedAngleStart = dragAngleStart;
		double savedRotationDelta = dragRotationDelta;
		boolean savedPlusX = plusX;
		boolean savedPlusY = plusY;
		boolean savedPlusZ = plusZ;
		try {
			selected = state.anchor;
			// No node is highlighted as hovered during replay.
			hovered = null;
			hoveredHandle = recordedHandle(state.hoveredHandle);
			activeHandle = recordedHandle(state.activeHandle);
			dragging = state.dragging;
			dragScale = 0; // Not recorded, so the scale is derived from the view.
			dragAngleStart = state.angleStart;
			dragRotationDelta = state.rotationDelta;
			plusX = (state.axisSigns & 1) != 0;
			plusY = (state.axisSigns & 2) != 0;
			plusZ = (state.axisSigns & 4) != 0;
			// Passing true skips the marker of the recorded selected node, whose spot the gizmo's
			// centre cube takes.
			renderNodeMarkers(stack, true);
			BlockFreeNode.BlockEntityFreeNode node = resolve(selected);
			class_243 point = center(node);
			if (point != null) {
				renderGizmo(stack, point, node);
			}
		} finally {
			selected = savedSelected;
			hovered = savedHovered;
			hoveredHandle = savedHoveredHandle;
			activeHandle = savedActiveHandle;
			dragging = savedDragging;
			dragScale = savedDragScale;
			dragAngleStart = savedAngleStart;
			dragRotationDelta = savedRotationDelta;
			plusX = savedPlusX;
			plusY = savedPlusY;
			plusZ = savedPlusZ;
		}
	}

	/**
	 * Draws one small cube per free node in a single translucent batch, half size 0.1, or 0.13 and
	 * highlighted when hovered. Depth is tested but not written, so markers do not hide one
	 * another.
	 */
	private static void renderNodeMarkers(class_4587 stack, boolean editorActive) {
		class_287 buffer = BufferCompat.begin(class_293.class_5596.field_27379, class_290.field_1576);
		Matrix4f matrix = stack.method_23760().method_23761();
		for (BlockFreeNode.BlockEntityFreeNode node : BlockEntityDirectNodeRenderer.getFreeNodes()) {
			// The selected node's marker is skipped because the gizmo draws its centre cube there.
			if (editorActive && selected != null && selected.equals(node.method_11016())) {
				continue;
			}
			class_243 point = center(node);
			if (point == null) {
				continue;
			}
			boolean hot = hovered != null && hovered.equals(node.method_11016());
			shadedBox(buffer, matrix, point, hot ? 0.13F : 0.1F, hot ? TANGENT_COLOUR : 0xB4FFFFFF);
		}
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.enableCull();
		RenderSystem.enableDepthTest();
		RenderSystem.depthMask(false);
		RenderSystem.setShader(class_757::method_34540);
		BufferCompat.draw(buffer);
		RenderSystem.depthMask(true);
		RenderSystem.disableBlend();
	}

	/**
	 * All sizes scale with gizmoScale, e.g. at scale 1: axis 4, box 0.3, cone length 0.8, cone
	 * radius about 0.27, ring 5. While dragging only the relevant parts are shown: axis drags keep
	 * the axes, plane drags keep the axes and the active plane, and rotation drags keep only the
	 * active ring, the node direction and the swept sector. Drawing happens in four passes: lines,
	 * opaque triangles, the translucent sector, then the centre cube.
	 */
	private static void renderGizmo(class_4587 stack, class_243 point, BlockFreeNode.BlockEntityFreeNode node) {
		double scale = gizmoScale(point);
		float axisLength = (float) (AXIS_LENGTH * scale);
		float boxSize = (float) (BOX_SIZE * scale);
		float coneLength = axisLength / 5.0f;
		float coneRadius = coneLength / 3.0f;
		float ringRadius = (float) (RING_RADIUS * scale);
		boolean idle = !dragging;
		boolean showAxes = idle || activeHandle.axis() || activeHandle.plane();
		boolean showPlanes = idle || activeHandle.plane();
		boolean showRings = idle || activeHandle.rotation();
		class_243 eye = viewOrigin();
		Matrix4f matrix = stack.method_23760().method_23761();
		Matrix3f normal = stack.method_23760().method_23762();

		// The gizmo is drawn through terrain.
		RenderSystem.disableCull();
		RenderSystem.enableDepthTest();
		// With GL_ALWAYS and no depth writes every fragment passes and nothing is stored, so each
		// later pass paints over the earlier ones.
		RenderSystem.depthFunc(GL11.GL_ALWAYS);
		RenderSystem.depthMask(false);
		RenderSystem.disableBlend();
		// Lines: axis shafts, rotation rings and the direction line.
		class_287 buffer = BufferCompat.begin(class_293.class_5596.field_27377, class_290.field_29337);
		if (showAxes) {
			for (Handle handle : AXES) {
				// Shafts point toward the camera side on each axis.
				class_243 axis = signedAxis(handle);
				// Shafts start at the edge of the centre cube.
				gizmoLine(buffer, matrix, normal, point.method_1019(axis.method_1021(boxSize)),
						point.method_1019(axis.method_1021(axisLength)), axisColour(handle));
			}
		}
		if (showRings) {
			for (Handle handle : RINGS) {
				// While dragging only the active ring is drawn, and it is drawn in full rather
				// than clipped.
				if (idle || handle == activeHandle) {
					class_243[] basis = rotationBasis(node, handle);
					renderRing(buffer, matrix, normal, point, eye, ringRadius, basis[0], basis[1], axisColour(handle), !idle);
				}
			}
		}
		// Node direction, shown while a rotation handle is dragged.
		class_243 tangent = !idle && activeHandle.rotation() ? nodeTangent(node) : null;
		if (tangent != null) {
			gizmoLine(buffer, matrix, normal, point.method_1020(tangent.method_1021(axisLength * 0.85)),
					point.method_1019(tangent.method_1021(axisLength * 0.85)), TANGENT_COLOUR);
		}
		RenderSystem.setShader(class_757::method_34535);
		// Thick lines for this batch only; the width is reset right after drawing.
		RenderSystem.lineWidth(3.0f);
		BufferCompat.draw(buffer);
		RenderSystem.lineWidth(1.0f);
		// Reuses the variable for a new triangle batch after the line batch has been drawn.
		buffer = BufferCompat.begin(class_293.class_5596.field_27379, class_290.field_1576);

		// Cones at the shaft tips and the plane handles.
		if (showAxes) {
			for (Handle handle : AXES) {
				class_243 axis = signedAxis(handle);
				// Each cone sits with its base on the shaft tip.
				cone(buffer, matrix, point.method_1019(axis.method_1021(axisLength)), axis, coneLength, coneRadius, axisColour(handle));
			}
		}
		if (showPlanes) {
			for (Handle handle : PLANES) {
				if (idle || handle == activeHandle) {
					planeHandle(buffer, matrix, point, boxSize, handle, axisColour(handle));
				}
			}
		}
		RenderSystem.setShader(class_757::method_34540);
		BufferCompat.draw(buffer);

		// Translucent sector swept by the current rotation.
		buffer = BufferCompat.begin(class_293.class_5596.field_27379, class_290.field_1576);
		if (!idle && activeHandle.rotation()) {
			class_243[] basis = rotationBasis(node, activeHandle);
			// Keeps the axis colour's RGB and replaces its alpha with 0x60 so the sector is
			// translucent; the sweep is converted from degrees to radians.
			rotationSector(buffer, matrix, point, ringRadius, basis[0], basis[1], dragAngleStart,
					Math.toRadians(dragRotationDelta), (axisColour(activeHandle) & 0xFFFFFF) | 0x60000000);
		}

		// Centre cube, opaque while hovered or dragged.
		boolean centerHot = hoveredHandle == Handle.CENTER || activeHandle == Handle.CENTER;
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.setShader(class_757::method_34540);
		// The sector is drawn with blending and culling off so both sides show; the cube then gets
		// culling back on.
		BufferCompat.draw(buffer);
		buffer = BufferCompat.begin(class_293.class_5596.field_27379, class_290.field_1576);
		// The centre cube is half transparent unless hot.
		shadedBox(buffer, matrix, point, boxSize, centerHot ? 0xFFFFFFFF : 0x80FFFFFF);
		RenderSystem.enableCull();
		BufferCompat.draw(buffer);
		RenderSystem.disableBlend();

		// Restores the usual depth and cull state for the rest of the frame; no return lies
		// between the state change at the top and here.
		RenderSystem.depthFunc(GL11.GL_LEQUAL);
		RenderSystem.depthMask(true);
		RenderSystem.enableCull();
	}

	/** Draws a ring; unless it is drawn in full, the half facing away from the camera is clipped off. */
	private static void renderRing(class_287 buffer, Matrix4f matrix, Matrix3f normal, class_243 point, class_243 eye,
								   double radius, class_243 u, class_243 v, int colour, boolean full) {
		// The cut-off is 5% of the camera distance, e.g. 1 block at 20 blocks, so ring points up
		// to that far beyond the centre plane still count as the near side.
		class_243 toTarget = point.method_1020(eye);
		// Points slightly beyond the plane through the centre still count as the near side.
		double limit = toTarget.method_1033() * 0.05;
		class_243 view = toTarget.method_1029();
		for (int i = 0; i < RING_SEGMENTS; i++) {
			class_243 a = ringPoint(u, v, radius, 2.0 * Math.PI * i / RING_SEGMENTS);
			class_243 b = ringPoint(u, v, radius, 2.0 * Math.PI * (i + 1) / RING_SEGMENTS);
			if (full) {
				gizmoLine(buffer, matrix, normal, point.method_1019(a), point.method_1019(b), colour);
				continue;
			}
			// A negative side value means the point lies on the camera's side.
			double sideA = a.method_1026(view) - limit;
			double sideB = b.method_1026(view) - limit;
			if (sideA < 0 && sideB < 0) {
				gizmoLine(buffer, matrix, normal, point.method_1019(a), point.method_1019(b), colour);
			} else if (sideA < 0 || sideB < 0) {
				// A segment crossing the cut is trimmed at the linear crossing t = sideA / (sideA
				// - sideB); with sideA -0.5 and sideB 1.5 the cut lies a quarter of the way from a
				// to b.
				class_243 cut = a.method_1019(b.method_1020(a).method_1021(sideA / (sideA - sideB)));
				gizmoLine(buffer, matrix, normal, point.method_1019(sideA < 0 ? a : cut),
						point.method_1019(sideA < 0 ? cut : b), colour);
			}
		}
	}

	/**
	 * Fans triangles from the centre over the swept arc, both angles in radians, with 64 steps per
	 * full turn and at least one: a sweep of 90 degrees gives 16 triangles, and a zero sweep gives
	 * one empty triangle.
	 */
	private static void rotationSector(class_287 buffer, Matrix4f matrix, class_243 point, double radius,
									   class_243 u, class_243 v, double start, double sweep, int colour) {
		int steps = Math.max(1, (int) Math.ceil(Math.abs(sweep) / (2.0 * Math.PI) * RING_SEGMENTS * 2));
		for (int i = 0; i < steps; i++) {
			class_243 a = point.method_1019(ringPoint(u, v, radius, start + sweep * i / steps));
			class_243 b = point.method_1019(ringPoint(u, v, radius, start + sweep * (i + 1) / steps));
			colourVertex(buffer, matrix, point, colour);
			colourVertex(buffer, matrix, a, colour);
			colourVertex(buffer, matrix, b, colour);
		}
	}

	/**
	 * Returns a point on the circle spanned by u and v, relative to the centre; callers add the
	 * centre themselves.
	 */
	private static class_243 ringPoint(class_243 u, class_243 v, double radius, double angle) {
		return u.method_1021(Math.cos(angle) * radius).method_1019(v.method_1021(Math.sin(angle) * radius));
	}

	/**
	 * Builds two unit vectors perpendicular to the axis, starting from a helper that is not
	 * parallel to it (X when the axis is mostly vertical, else Y). Each segment emits a side
	 * triangle tip-a-b and a base cap triangle base-b-a with the winding reversed.
	 */
	private static void cone(class_287 buffer, Matrix4f matrix, class_243 base, class_243 axis, double length, double radius, int colour) {
		class_243 first = Math.abs(axis.field_1351) > 0.5 ? new class_243(1, 0, 0) : new class_243(0, 1, 0);
		class_243 second = axis.method_1036(first).method_1029();
		class_243 third = axis.method_1036(second).method_1029();
		class_243 tip = base.method_1019(axis.method_1021(length));
		for (int i = 0; i < CONE_SEGMENTS; i++) {
			double angleA = 2.0 * Math.PI * i / CONE_SEGMENTS;
			double angleB = 2.0 * Math.PI * (i + 1) / CONE_SEGMENTS;
			class_243 a = base.method_1019(second.method_1021(Math.cos(angleA) * radius)).method_1019(third.method_1021(Math.sin(angleA) * radius));
			class_243 b = base.method_1019(second.method_1021(Math.cos(angleB) * radius)).method_1019(third.method_1021(Math.sin(angleB) * radius));
			colourVertex(buffer, matrix, tip, colour);
			colourVertex(buffer, matrix, a, colour);
			colourVertex(buffer, matrix, b, colour);
			colourVertex(buffer, matrix, base, colour);
			colourVertex(buffer, matrix, b, colour);
			colourVertex(buffer, matrix, a, colour);
		}
	}

	/**
	 * The in-plane axes are scaled by the box size and flipped toward the camera, and the square
	 * between PLANE_NEAR and PLANE_FAR is emitted as two triangles; hitsPlaneHandle tests the same
	 * bounds after dividing by its box size.
	 */
	private static void planeHandle(class_287 buffer, Matrix4f matrix, class_243 point, double boxSize, Handle handle, int colour) {
		class_243 u = handle.u.method_1021(sign(handle.u) * boxSize);
		class_243 v = handle.v.method_1021(sign(handle.v) * boxSize);
		class_243 a = point.method_1019(u.method_1021(PLANE_NEAR)).method_1019(v.method_1021(PLANE_NEAR));
		class_243 b = point.method_1019(u.method_1021(PLANE_NEAR)).method_1019(v.method_1021(PLANE_FAR));
		class_243 c = point.method_1019(u.method_1021(PLANE_FAR)).method_1019(v.method_1021(PLANE_FAR));
		class_243 d = point.method_1019(u.method_1021(PLANE_FAR)).method_1019(v.method_1021(PLANE_NEAR));
		colourVertex(buffer, matrix, a, colour);
		colourVertex(buffer, matrix, b, colour);
		colourVertex(buffer, matrix, c, colour);
		colourVertex(buffer, matrix, a, colour);
		colourVertex(buffer, matrix, c, colour);
		colourVertex(buffer, matrix, d, colour);
	}

	/** Cube with fixed per-face shading. */
	private static void shadedBox(class_287 buffer, Matrix4f matrix, class_243 center, double half, int colour) {
		class_243 p000 = center.method_1031(-half, -half, -half);
		class_243 p001 = center.method_1031(-half, -half, half);
		class_243 p010 = center.method_1031(-half, half, -half);
		class_243 p011 = center.method_1031(-half, half, half);
		class_243 p100 = center.method_1031(half, -half, -half);
		class_243 p101 = center.method_1031(half, -half, half);
		class_243 p110 = center.method_1031(half, half, -half);
		class_243 p111 = center.method_1031(half, half, half);
		boxFace(buffer, matrix, center, p000, p100, p110, p010, shade(colour, 0.87f));
		boxFace(buffer, matrix, center, p001, p101, p111, p011, shade(colour, 0.87f));
		boxFace(buffer, matrix, center, p000, p001, p011, p010, shade(colour, 0.70f));
		boxFace(buffer, matrix, center, p100, p101, p111, p110, shade(colour, 0.70f));
		boxFace(buffer, matrix, center, p010, p110, p111, p011, colour);
		boxFace(buffer, matrix, center, p000, p100, p101, p001, shade(colour, 0.60f));
	}

	private static void boxFace(class_287 buffer, Matrix4f matrix, class_243 center,
								class_243 a, class_243 b, class_243 c, class_243 d, int colour) {
		// Flip the winding when needed so the face points away from the centre.
		class_243 faceNormal = b.method_1020(a).method_1036(c.method_1020(a));
		// The face centre is the midpoint of diagonal a-c, so subtracting the cube centre gives
		// the outward direction; swapping b and d reverses the winding of both triangles.
		class_243 outward = a.method_1019(c).method_1021(0.5).method_1020(center);
		if (faceNormal.method_1026(outward) < 0) {
			class_243 swap = b;
			b = d;
			d = swap;
		}
		colourVertex(buffer, matrix, a, colour);
		colourVertex(buffer, matrix, b, colour);
		colourVertex(buffer, matrix, c, colour);
		colourVertex(buffer, matrix, a, colour);
		colourVertex(buffer, matrix, c, colour);
		colourVertex(buffer, matrix, d, colour);
	}

	/**
	 * Scales the RGB channels and keeps alpha; a channel of 255 at factor 0.70 becomes 178 after
	 * truncation.
	 */
	private static int shade(int colour, float factor) {
		int r = (int) (((colour >> 16) & 0xFF) * factor);
		int g = (int) (((colour >> 8) & 0xFF) * factor);
		int b = (int) ((colour & 0xFF) * factor);
		return (colour & 0xFF000000) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Splits an ARGB int into channels; the unsigned shift keeps alpha in 0..255.
	 */
	private static void colourVertex(class_287 buffer, Matrix4f matrix, class_243 point, int colour) {
		VertexCompat.of(buffer).vertex(matrix, (float) point.field_1352, (float) point.field_1351, (float) point.field_1350)
				.color((colour >> 16) & 0xFF, (colour >> 8) & 0xFF, colour & 0xFF, (colour >>> 24) & 0xFF).endVertex();
	}

	/**
	 * The line vertex format needs a normal, which here is the unit line direction on both ends.
	 * Zero-length lines are skipped so the direction never divides by zero, and alpha is always
	 * 255.
	 */
	private static void gizmoLine(class_287 buffer, Matrix4f matrix, Matrix3f normal, class_243 a, class_243 b, int colour) {
		class_243 delta = b.method_1020(a);
		double length = delta.method_1033();
		if (length < 1E-6) {
			return;
		}
		class_243 direction = delta.method_1021(1 / length);
		int r = (colour >> 16) & 0xFF;
		int g = (colour >> 8) & 0xFF;
		int blue = colour & 0xFF;
		VertexCompat.of(buffer).vertex(matrix, (float) a.field_1352, (float) a.field_1351, (float) a.field_1350)
				.color(r, g, blue, 255).normal(normal, (float) direction.field_1352, (float) direction.field_1351, (float) direction.field_1350).endVertex();
		VertexCompat.of(buffer).vertex(matrix, (float) b.field_1352, (float) b.field_1351, (float) b.field_1350)
				.color(r, g, blue, 255).normal(normal, (float) direction.field_1352, (float) direction.field_1351, (float) direction.field_1350).endVertex();
	}

	/**
	 * A handle is hot when it is being dragged, or when it is hovered while no drag runs.
	 */
	private static int axisColour(Handle handle) {
		boolean hot = handle == activeHandle || (!dragging && handle == hoveredHandle);
		return hot ? handle.hotColour : handle.idleColour;
	}

	/**
	 * Unit direction from yaw and pitch: yaw 0 points along +X and positive pitch tilts upward, so
	 * yaw 90 degrees with pitch 0 gives (0, 0, 1).
	 */
	private static class_243 nodeTangent(BlockFreeNode.BlockEntityFreeNode node) {
		if (node == null) {
			return null;
		}
		// Unbound nodes use a yaw of zero.
		double yaw = node.isBound() ? node.getAngleRadians() : 0;
		double pitch = Math.toRadians(node.getPitchDegrees());
		double horizontal = Math.cos(pitch);
		return new class_243(Math.cos(yaw) * horizontal, Math.sin(pitch), Math.sin(yaw) * horizontal);
	}

	/**
	 * Freezes the scale, clears the rotation accumulators and live-sync baseline, and stores the
	 * origin and before-state, then picks a drag plane and start point per kind of handle. Returns
	 * false, cancelling the drag, when an axis start position is not finite or a rotation start
	 * ray misses its ring plane.
	 */
	private static boolean beginDrag() {
		BlockFreeNode.BlockEntityFreeNode node = resolve(selected);
		class_243 point = center(node);
		if (node == null || point == null) {
			return false;
		}
		activeHandle = hoveredHandle;
		dragScale = gizmoScale(point);
		dragRotationDelta = 0;
		dragRotationAccumulated = 0;
		lastSynced = null;
		dragging = true;
		dragOrigin = point;
		dragBefore = state(node);
		if (activeHandle.rotation()) {
			class_243[] basis = rotationBasis(node, activeHandle);
			// The ring plane's normal is u × v; its sign does not matter for the intersection.
			dragPlaneNormal = basis[0].method_1036(basis[1]).method_1029();
			dragStartPoint = rayPlaneIntersection(viewOrigin(), viewDirection(), point, dragPlaneNormal);
			dragAngleStart = ringAngle(dragStartPoint, point, basis[0], basis[1]);
			dragLastRingAngle = dragAngleStart;
			// Unbound nodes start from yaw 0, matching nodeTangent and pitchForward.
			dragOriginalAngle = node.isBound() ? node.getAngleDegrees() : 0;
			dragOriginalPitch = node.getPitchDegrees();
		} else if (activeHandle == Handle.CENTER) {
			// Centre drags move in a plane through the node facing the camera.
			dragPlaneNormal = viewDirection();
			dragStartPoint = rayPlaneIntersection(viewOrigin(), viewDirection(), point, dragPlaneNormal);
		} else if (activeHandle.plane()) {
			dragPlaneNormal = activeHandle.normal;
			dragStartPoint = rayPlaneIntersection(viewOrigin(), viewDirection(), point, dragPlaneNormal);
		} else {
			// Axis drags use a plane that contains the axis and faces the camera as much as it
			// can; if the ray misses it, the closest point between ray and axis gives the start
			// position instead.
			dragPlaneNormal = axisDragPlane(activeHandle.vector, viewDirection());
			dragStartPoint = rayPlaneIntersection(viewOrigin(), viewDirection(), point, dragPlaneNormal);
			dragStart = dragStartPoint == null
					? axisParameter(point, activeHandle.vector, viewOrigin(), viewDirection())
					: dragStartPoint.method_1020(point).method_1026(activeHandle.vector);
		}
		// && binds tighter than ||, so this reads (axis handle and no finite start) or (rotation
		// handle and no start point).
		if (activeHandle.axis() && !Double.isFinite(dragStart) || activeHandle.rotation() && dragStartPoint == null) {
			dragging = false;
			activeHandle = Handle.NONE;
			return false;
		}
		return true;
	}

	/**
	 * One last updateDrag lets the release position count. Only a real change is locked, sent and
	 * recorded, as a single undo entry for the whole drag; the live syncs during the drag add no
	 * entries.
	 */
	private static void finishDrag() {
		updateDrag();
		BlockFreeNode.BlockEntityFreeNode node = resolve(selected);
		NodeState after = state(node);
		// after is null if the node vanished during the drag.
		boolean changed = dragBefore != null && after != null && !sameState(dragBefore, after);
		dragging = false;
		activeHandle = Handle.NONE;
		if (changed) {
			extendEditLock(node.method_11016());
			node.sendUpdateC2S();
			record(dragBefore, after);
		}
	}

	/**
	 * The hovered node is the nearest hit along the ray, but handles are picked only around a
	 * resolved selection. Priority: the centre cube, then plane handles in YZ, XZ, XY order, then
	 * whichever axis or ring lies closest to the ray in angle within 1.5 degrees.
	 */
	private static void updateHover() {
		class_243 origin = viewOrigin();
		class_243 direction = viewDirection();
		List<NodeHit> hits = hits(origin, direction);
		hovered = hits.isEmpty() ? null : hits.get(0).anchor;
		hoveredHandle = Handle.NONE;
		BlockFreeNode.BlockEntityFreeNode node = resolve(selected);
		class_243 point = center(node);
		if (point == null) {
			return;
		}
		// The camera-side flags are set before the handle tests because plane and axis positions
		// depend on them.
		plusX = origin.field_1352 >= point.field_1352;
		plusY = origin.field_1351 >= point.field_1351;
		plusZ = origin.field_1350 >= point.field_1350;
		double scale = gizmoScale(point);
		double axisLength = AXIS_LENGTH * scale;
		double hitBox = HIT_BOX_SIZE * scale;
		if (rayHitsCube(origin, direction, point, hitBox)) {
			hoveredHandle = Handle.CENTER;
			return;
		}
		for (Handle handle : PLANES) {
			if (hitsPlaneHandle(origin, direction, point, hitBox, handle)) {
				hoveredHandle = handle;
				return;
			}
		}
		// The handle closest to the view ray in angle wins.
		double bestDot = SELECT_THRESHOLD;
		for (Handle handle : AXES) {
			class_243 axis = signedAxis(handle);
			// Clamp the closest point to the axis, with some slack past its tip.
			double s = Math.max(0, Math.min(axisLength * 1.3, axisParameter(point, axis, origin, direction)));
			double dot = viewDot(origin, direction, point.method_1019(axis.method_1021(s)));
			if (dot >= bestDot) {
				bestDot = dot;
				hoveredHandle = handle;
			}
		}
		// Same far-side cut-off as renderRing.
		class_243 toTarget = point.method_1020(origin);
		double limit = toTarget.method_1033() * 0.05;
		class_243 view = toTarget.method_1029();
		double ringRadius = RING_RADIUS * scale;
		// For each ring segment, the point on it closest to the view ray, clamped to the segment,
		// is tested in angle against the best so far.
		for (Handle handle : RINGS) {
			class_243[] basis = rotationBasis(node, handle);
			for (int i = 0; i < RING_SEGMENTS; i++) {
				class_243 a = ringPoint(basis[0], basis[1], ringRadius, 2.0 * Math.PI * i / RING_SEGMENTS);
				class_243 b = ringPoint(basis[0], basis[1], ringRadius, 2.0 * Math.PI * (i + 1) / RING_SEGMENTS);
				class_243 segment = b.method_1020(a);
				double segmentLength = segment.method_1033();
				// The segment length is positive since the scale is at least 0.2, so the division
				// is defined.
				class_243 unit = segment.method_1021(1 / segmentLength);
				double s = Math.max(0, Math.min(segmentLength, axisParameter(point.method_1019(a), unit, origin, direction)));
				// Same far-side test as the ring renderer, so hidden parts cannot be picked.
				class_243 relative = a.method_1019(unit.method_1021(s));
				if (relative.method_1026(view) >= limit) {
					continue;
				}
				double dot = viewDot(origin, direction, point.method_1019(relative));
				// Strictly greater, so an axis already at the same angle wins a tie with a ring.
				if (dot > bestDot) {
					bestDot = dot;
					hoveredHandle = handle;
				}
			}
		}
	}

	/** Cosine of the angle between the view ray and the direction to target. */
	private static double viewDot(class_243 origin, class_243 direction, class_243 target) {
		class_243 to = target.method_1020(origin);
		double length = to.method_1033();
		// A target at the eye returns -1 so it can never be picked.
		return length < 1E-9 ? -1 : to.method_1026(direction) / length;
	}

	/**
	 * Slab test of the ray against an axis-aligned cube around center. near starts at 0, so a cube
	 * entirely behind the origin is rejected; an axis where the ray is parallel only passes if the
	 * origin lies inside that slab.
	 */
	private static boolean rayHitsCube(class_243 origin, class_243 direction, class_243 center, double halfExtent) {
		double near = 0;
		double far = Double.MAX_VALUE;
		double[] o = {origin.field_1352 - center.field_1352, origin.field_1351 - center.field_1351, origin.field_1350 - center.field_1350};
		double[] d = {direction.field_1352, direction.field_1351, direction.field_1350};
		for (int i = 0; i < 3; i++) {
			if (Math.abs(d[i]) < 1E-12) {
				if (Math.abs(o[i]) > halfExtent) {
					return false;
				}
				continue;
			}
			double t1 = (-halfExtent - o[i]) / d[i];
			double t2 = (halfExtent - o[i]) / d[i];
			if (t1 > t2) {
				double swap = t1;
				t1 = t2;
				t2 = swap;
			}
			near = Math.max(near, t1);
			far = Math.min(far, t2);
			if (near > far) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Intersects the ray with the handle's world plane through the node, projects onto u and v
	 * flipped toward the camera, and divides by the box size. With the larger pick box at scale 1
	 * this accepts 1.76 to 2.72 from the centre, slightly more than the drawn square.
	 */
	private static boolean hitsPlaneHandle(class_243 origin, class_243 direction, class_243 point, double boxSize, Handle handle) {
		class_243 intersection = rayPlaneIntersection(origin, direction, point, handle.normal);
		if (intersection == null) {
			return false;
		}
		class_243 relative = intersection.method_1020(point);
		double a = relative.method_1026(handle.u) * sign(handle.u) / boxSize;
		double b = relative.method_1026(handle.v) * sign(handle.v) / boxSize;
		return a >= PLANE_NEAR && a <= PLANE_FAR && b >= PLANE_NEAR && b <= PLANE_FAR;
	}

	/**
	 * Picks the flag for the first non-zero component, so it is only used with unit world axes; a
	 * zero vector falls through to Z.
	 */
	private static double sign(class_243 axis) {
		if (axis.field_1352 != 0) {
			return plusX ? 1 : -1;
		}
		if (axis.field_1351 != 0) {
			return plusY ? 1 : -1;
		}
		return plusZ ? 1 : -1;
	}

	private static class_243 signedAxis(Handle handle) {
		return handle.vector.method_1021(sign(handle.vector));
	}

	/**
	 * Grows with distance so handles keep roughly the same size on screen: 20 blocks gives 1.0, 40
	 * gives 2.0, and anything nearer than 4 stays at 0.2. During a drag the frozen scale is used.
	 */
	private static double gizmoScale(class_243 point) {
		if (dragging && dragScale > 0) {
			return dragScale;
		}
		return Math.max(MIN_VISUAL_DISTANCE, viewOrigin().method_1022(point)) / (MIN_VISUAL_DISTANCE * 5.0);
	}

	/**
	 * Picks the hit after the current selection and wraps around; if the selection is not among
	 * the hits, index -1 picks the nearest. With three hits and the selection at index 1, index 2
	 * is chosen.
	 */
	private static void selectNextAtCursor() {
		List<NodeHit> hits = hits(viewOrigin(), viewDirection());
		if (hits.isEmpty()) {
			return;
		}
		int index = -1;
		for (int i = 0; i < hits.size(); i++) {
			if (hits.get(i).anchor.equals(selected)) {
				index = i;
				break;
			}
		}
		selected = hits.get((index + 1) % hits.size()).anchor;
		activeHandle = Handle.NONE;
	}

	/**
	 * distance is the projection onto the ray, which needs a unit direction; nodes behind the eye
	 * or beyond 32 blocks are skipped. The pick radius grows with distance, 0.22 + 0.006 · d, e.g.
	 * 0.28 at 10 blocks, and is compared as a squared distance from the closest ray point. Results
	 * are sorted nearest first.
	 */
	private static List<NodeHit> hits(class_243 origin, class_243 direction) {
		List<NodeHit> result = new ArrayList<>();
		for (BlockFreeNode.BlockEntityFreeNode node : BlockEntityDirectNodeRenderer.getFreeNodes()) {
			class_243 point = center(node);
			if (point == null) {
				continue;
			}
			double distance = point.method_1020(origin).method_1026(direction);
			if (distance < 0 || distance > MAX_DISTANCE) {
				continue;
			}
			double radius = 0.22 + distance * 0.006;
			if (origin.method_1019(direction.method_1021(distance)).method_1025(point) <= radius * radius) {
				result.add(new NodeHit(node.method_11016(), distance));
			}
		}
		result.sort(Comparator.comparingDouble(NodeHit::distance));
		return result;
	}

	/**
	 * Applies the drag locally every frame, but sends it to the server at most every 50 ms and
	 * only when it differs from the last state sent. Each send extends the edit lock; none of them
	 * touch the undo history.
	 */
	private static void updateDrag() {
		applyDrag();
		BlockFreeNode.BlockEntityFreeNode node = resolve(selected);
		// applyDrag may have ended the drag.
		if (!dragging || node == null) {
			return;
		}
		long now = class_156.method_658();
		if (now - lastLiveSync < LIVE_SYNC_INTERVAL_MS) {
			return;
		}
		NodeState current = state(node);
		if (sameState(lastSynced == null ? dragBefore : lastSynced, current)) {
			return;
		}
		lastSynced = current;
		lastLiveSync = now;
		extendEditLock(node.method_11016());
		node.sendUpdateC2S();
	}

	/**
	 * Rotation drags convert the cursor's movement on the ring plane into an angle; centre, plane
	 * and axis drags into a snapped position.
	 */
	private static void applyDrag() {
		BlockFreeNode.BlockEntityFreeNode node = resolve(selected);
		if (node == null || dragOrigin == null || activeHandle == Handle.NONE) {
			dragging = false;
			return;
		}
		if (activeHandle.rotation()) {
			class_243[] basis = rotationBasis(node, activeHandle);
			class_243 current = rayPlaneIntersection(viewOrigin(), viewDirection(), dragOrigin, dragPlaneNormal);
			if (current != null && dragStartPoint != null) {
				double ringAngle = ringAngle(current, dragOrigin, basis[0], basis[1]);
				// Each frame's step is wrapped into (-180, 180] so crossing atan2's seam does not
				// jump: from 179 to -179 degrees the raw step of -358 becomes +2.
				double step = Math.toDegrees(ringAngle - dragLastRingAngle);
				while (step <= -180) {
					step += 360;
				}
				while (step > 180) {
					step -= 360;
				}
				dragLastRingAngle = ringAngle;
				dragRotationAccumulated += step;
				// Snapping is applied to the accumulated total, not per frame, so small steps
				// still add up.
				double delta = snapRotation(dragRotationAccumulated);
				if (activeHandle == Handle.YAW) {
					node.setAngleLocal(dragOriginalAngle + delta);
				} else if (Math.abs(dragOriginalPitch) <= 90) {
					// Clamping the accumulator, not only the result, stops it from winding past
					// the limit, so dragging back responds at once. From a pitch of 80 and an
					// accumulated 25, the accumulator becomes 10 and the pitch 90.
					dragRotationAccumulated = Math.max(-90 - dragOriginalPitch,
							Math.min(90 - dragOriginalPitch, dragRotationAccumulated));
					double pitch = Math.max(-90, Math.min(90, dragOriginalPitch + delta));
					delta = pitch - dragOriginalPitch;
					node.setPitchLocal(pitch);
				} else {
					node.setPitchLocal(dragOriginalPitch + delta);
				}
				// The snapped delta is kept for the sector and the gizmo state.
				dragRotationDelta = delta;
			}
			return;
		}
		// Centre and plane drags move by the offset between the start and current points on the
		// drag plane; for plane handles any component along the normal is removed.
		if (activeHandle == Handle.CENTER || activeHandle.plane()) {
			class_243 current = rayPlaneIntersection(viewOrigin(), viewDirection(), dragOrigin, dragPlaneNormal);
			if (current != null && dragStartPoint != null) {
				class_243 delta = current.method_1020(dragStartPoint);
				if (activeHandle.plane()) {
					delta = delta.method_1020(activeHandle.normal.method_1021(delta.method_1026(activeHandle.normal)));
				}
				class_243 target = dragOrigin.method_1019(delta);
				// Centre drags snap every axis; plane drags snap only the two in-plane axes, so on
				// XZ the Y coordinate keeps its value.
				move(node, activeHandle == Handle.CENTER ? snapPosition(target, true, true, true)
						: snapPosition(target, activeHandle != Handle.YZ, activeHandle != Handle.XZ, activeHandle != Handle.XY));
			}
			return;
		}
		// Axis drags move the origin by the change in position along the unsigned axis and snap
		// only that world coordinate: dragging from x = 10.03 lands on 1/16 grid values such as
		// 10.0 or 10.0625.
		class_243 currentPoint = rayPlaneIntersection(viewOrigin(), viewDirection(), dragOrigin, dragPlaneNormal);
		double current = currentPoint == null ? axisParameter(dragOrigin, activeHandle.vector, viewOrigin(), viewDirection())
				: currentPoint.method_1020(dragOrigin).method_1026(activeHandle.vector);
		if (Double.isFinite(current) && Double.isFinite(dragStart)) {
			class_243 target = dragOrigin.method_1019(activeHandle.vector.method_1021(current - dragStart));
			move(node, snapPosition(target, activeHandle == Handle.X, activeHandle == Handle.Y, activeHandle == Handle.Z));
		}
	}

	/** Yaw turns around world Y; pitch turns in the vertical plane along the current yaw direction. */
	private static class_243[] rotationBasis(BlockFreeNode.BlockEntityFreeNode node, Handle handle) {
		// The bases are chosen so ring angles match the node's own angles: atan2(z, x) for yaw as
		// in nodeTangent, and atan2(up, forward) for pitch.
		if (handle == Handle.YAW) {
			return new class_243[]{new class_243(1, 0, 0), new class_243(0, 0, 1)};
		}
		return new class_243[]{pitchForward(node), new class_243(0, 1, 0)};
	}

	/**
	 * Horizontal unit direction of the node's yaw; unbound nodes use +X.
	 */
	private static class_243 pitchForward(BlockFreeNode.BlockEntityFreeNode node) {
		double angle = Math.toRadians(node == null || !node.isBound() ? 0 : node.getAngleDegrees());
		return new class_243(Math.cos(angle), 0, Math.sin(angle));
	}

	/**
	 * Angle in radians in (-pi, pi] of point around center in the (u, v) basis; a null point gives
	 * 0.
	 */
	private static double ringAngle(class_243 point, class_243 center, class_243 u, class_243 v) {
		if (point == null) {
			return 0;
		}
		class_243 relative = point.method_1020(center);
		return Math.atan2(relative.method_1026(v), relative.method_1026(u));
	}

	/**
	 * Inverse of center: offsets are stored relative to the anchor block plus (0.5, 0.125, 0.5),
	 * and the anchor never changes. Anchor (10, 64, -3) and point (11, 64.5, -2.5) give offsets
	 * (0.5, 0.375, 0).
	 */
	private static void move(BlockFreeNode.BlockEntityFreeNode node, class_243 point) {
		class_2338 pos = node.method_11016();
		node.setOffsetsLocal(point.field_1352 - pos.method_10263() - 0.5, point.field_1351 - pos.method_10264() - 0.125,
				point.field_1350 - pos.method_10260() - 0.5);
	}

	private static double snap(double value) {
		if (class_437.method_25442()) {
			return value;
		}
		double step = class_437.method_25441() ? 1 : 0.0625;
		return Math.rint(value / step) * step;
	}

	private static class_243 snapDelta(class_243 value) {
		return new class_243(snap(value.field_1352), snap(value.field_1351), snap(value.field_1350));
	}

	/** Snaps only the given axes to the grid; Alt disables snapping, Ctrl snaps to whole blocks. */
	private static class_243 snapPosition(class_243 value, boolean x, boolean y, boolean z) {
		if (class_437.method_25442()) {
			return value;
		}
		double step = class_437.method_25441() ? 1 : 0.0625;
		return new class_243(x ? Math.rint(value.field_1352 / step) * step : value.field_1352,
				y ? Math.rint(value.field_1351 / step) * step : value.field_1351,
				z ? Math.rint(value.field_1350 / step) * step : value.field_1350);
	}

	/** Nudge distance: a sixteenth of a block, a whole block with Ctrl, a tiny step with Alt. */
	private static double nudgeStep() {
		if (class_437.method_25442()) {
			return 0.0001;
		}
		return class_437.method_25441() ? 1 : 0.0625;
	}

	/**
	 * Snaps to 5 degrees, 15 with Ctrl, none with Alt: 23.7 gives 25, or 30 with Ctrl.
	 */
	private static double snapRotation(double value) {
		if (class_437.method_25442()) {
			return value;
		}
		double step = class_437.method_25441() ? 15 : 5;
		return Math.rint(value / step) * step;
	}

	/**
	 * No-op edits are ignored; the oldest entries fall off beyond the limit, and any new edit
	 * clears redo.
	 */
	private static void record(NodeState before, NodeState after) {
		if (before == null || after == null || sameState(before, after)) {
			return;
		}
		undo.addLast(new Edit(before, after));
		while (undo.size() > HISTORY_LIMIT) {
			undo.removeFirst();
		}
		redo.clear();
	}

	/**
	 * Restores the before-state of the latest edit; if its node no longer resolves, the entry is
	 * dropped instead of moving to redo. Always returns true so the key is consumed.
	 */
	private static boolean undo() {
		if (undo.isEmpty()) {
			return true;
		}
		Edit edit = undo.removeLast();
		if (apply(edit.before)) {
			redo.addLast(edit);
		}
		return true;
	}

	/**
	 * Mirror of undo, reapplying the after-state.
	 */
	private static boolean redo() {
		if (redo.isEmpty()) {
			return true;
		}
		Edit edit = redo.removeLast();
		if (apply(edit.after)) {
			undo.addLast(edit);
		}
		return true;
	}

	/**
	 * Writes position, face and both angles locally, sends the node once, and selects it. Nothing
	 * is recorded here, so undo and redo do not create new entries.
	 */
	private static boolean apply(NodeState state) {
		BlockFreeNode.BlockEntityFreeNode node = resolve(state.anchor);
		if (node == null) {
			return false;
		}
		move(node, state.point);
		node.setAttachmentFaceLocal(state.face);
		node.setAngleLocal(state.angle);
		node.setPitchLocal(state.pitch);
		node.sendUpdateC2S();
		selected = state.anchor;
		return true;
	}

	/**
	 * Snapshot of the node's anchor, centre, face and angles in degrees; null for a null node.
	 */
	private static NodeState state(BlockFreeNode.BlockEntityFreeNode node) {
		return node == null ? null : new NodeState(node.method_11016(), center(node), node.getAttachmentFace(), node.getAngleDegrees(), node.getPitchDegrees());
	}

	private static boolean sameAngle(double first, double second) {
		// Two NaN angles count as equal; otherwise they must agree within 1e-9.
		return Double.isNaN(first) && Double.isNaN(second) || Math.abs(first - second) <= 1E-9;
	}

	/**
	 * Anchors are not compared; the points must lie within 1e-6 of each other, since the squared
	 * distance is tested against 1e-12.
	 */
	private static boolean sameState(NodeState first, NodeState second) {
		return first.point.method_1025(second.point) <= 1E-12
				&& first.face == second.face
				&& sameAngle(first.angle, second.angle)
				&& Math.abs(first.pitch - second.pitch) <= 1E-9;
	}

	/**
	 * Needs a player and world and no open screen, plus either an editor item or a connector item
	 * in hand.
	 */
	private static boolean isToolActive(class_310 client) {
		return client != null && client.field_1724 != null && client.field_1687 != null && client.field_1755 == null
				&& (isEditorActive(client) || isConnectorActive(client));
	}

	private static boolean isEditorActive(class_310 client) {
		if (client == null || client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) {
			return false;
		}
		// The editor counts as active when the free node block's item or the brush is in either
		// hand.
		class_1792 freeNodeItem = RTEBlocks.freeNode().method_8389();
		class_1792 brush = Items.BRUSH.get().data;
		return client.field_1724.method_6047().method_31574(freeNodeItem) || client.field_1724.method_6079().method_31574(freeNodeItem)
				|| client.field_1724.method_6047().method_31574(brush) || client.field_1724.method_6079().method_31574(brush);
	}

	/**
	 * Used to test what a replayed player holds; unlike isEditorActive, this also counts connector
	 * items.
	 */
	private static boolean isNodeTool(class_1799 stack) {
		return stack.method_31574(RTEBlocks.freeNode().method_8389())
				|| stack.method_31574(Items.BRUSH.get().data)
				|| stack.method_7909() instanceof ItemNodeModifierBase;
	}

	/**
	 * Checks neither the world nor an open screen; isToolActive adds those checks.
	 */
	private static boolean isConnectorActive(class_310 client) {
		return client != null && client.field_1724 != null
				&& (client.field_1724.method_6047().method_7909() instanceof org.mtr.item.ItemNodeModifierBase
					|| client.field_1724.method_6079().method_7909() instanceof ItemNodeModifierBase);
	}

	/**
	 * Sends a connect request only for a node that resolves on the client; the action itself
	 * happens on the server.
	 */
	private static boolean useConnector(class_310 client, class_2338 anchor) {
		if (client.field_1724 == null || resolve(anchor) == null) {
			return false;
		}
		// Action 2: connect
		PacketFreeNodeAction.send(PacketFreeNodeAction.USE_CONNECTOR, anchor);
		return true;
	}

	/**
	 * Looks up the block entity at the anchor in the client world; null when the anchor is null,
	 * there is no world, or the block entity is of another type.
	 */
	private static BlockFreeNode.BlockEntityFreeNode resolve(class_2338 anchor) {
		class_310 client = class_310.method_1551();
		if (anchor == null || client.field_1687 == null) {
			return null;
		}
		return client.field_1687.method_8321(anchor) instanceof BlockFreeNode.BlockEntityFreeNode node ? node : null;
	}

	private static class_243 center(BlockFreeNode.BlockEntityFreeNode node) {
		if (node == null) {
			return null;
		}
		class_2338 pos = node.method_11016();
		// The node's centre is its anchor block plus (0.5, 0.125, 0.5) plus its stored offsets.
		return new class_243(pos.method_10263() + 0.5 + node.getXOffset(), pos.method_10264() + 0.125 + node.getYOffset(),
				pos.method_10260() + 0.5 + node.getZOffset());
	}

	private static class_243 viewOrigin() {
		// Camera position, which all picking rays start from.
		return class_310.method_1551().field_1773.method_19418().method_19326();
	}

	/**
	 * Unit look direction of the camera; with no renderer it falls back to +Z.
	 */
	private static class_243 viewDirection() {
		class_310 client = class_310.method_1551();
		if (client.field_1773 == null) {
			return new class_243(0, 0, 1);
		}
		Vector3f look = client.field_1773.method_19418().method_19335();
		return new class_243(look.x(), look.y(), look.z()).method_1029();
	}

	/**
	 * Look direction with the vertical part removed; looking straight up or down falls back to +Z.
	 */
	private static class_243 horizontalForward() {
		class_243 view = viewDirection();
		class_243 horizontal = new class_243(view.field_1352, 0, view.field_1350);
		return horizontal.method_1027() < 1E-8 ? new class_243(0, 0, 1) : horizontal.method_1029();
	}

	/**
	 * Turns forward by 90 degrees around Y, mapping (x, 0, z) to (-z, 0, x), so (0, 0, 1) gives
	 * (-1, 0, 0).
	 */
	private static class_243 horizontalRight() {
		class_243 forward = horizontalForward();
		return new class_243(-forward.field_1350, 0, forward.field_1352);
	}

	/**
	 * Returns s for the point axisOrigin + s · axis closest to the ray, with both directions unit
	 * length, using s = (b·e - d) / (1 - b²); near-parallel lines give 0. Axis X through the
	 * origin and a ray from (2, 5, 0) pointing down give w = (-2, -5, 0), b = 0, d = -2, e = 5, so
	 * s = 2.
	 */
	private static double axisParameter(class_243 axisOrigin, class_243 axis, class_243 rayOrigin, class_243 rayDirection) {
		class_243 w = axisOrigin.method_1020(rayOrigin);
		double b = axis.method_1026(rayDirection);
		double d = axis.method_1026(w);
		double e = rayDirection.method_1026(w);
		double denominator = 1 - b * b;
		return Math.abs(denominator) < 1E-6 ? 0 : (b * e - d) / denominator;
	}

	/** The plane contains the axis, so the dragged amount is the real distance along it. */
	private static class_243 axisDragPlane(class_243 axis, class_243 look) {
		// For a unit axis this normal is the look direction minus its part along the axis, so the
		// plane contains the axis and faces the camera; looking straight along the axis falls back
		// to a plane built from world Y or X.
		class_243 normal = axis.method_1036(look.method_1036(axis));
		if (normal.method_1027() < 1E-8) {
			normal = axis.method_1036(new class_243(0, 1, 0));
		}
		if (normal.method_1027() < 1E-8) {
			normal = axis.method_1036(new class_243(1, 0, 0));
		}
		return normal.method_1029();
	}

	/**
	 * Returns null when the ray is parallel to the plane within 1e-6 or the plane lies behind the
	 * ray origin.
	 */
	private static class_243 rayPlaneIntersection(class_243 rayOrigin, class_243 rayDirection, class_243 planePoint, class_243 planeNormal) {
		double denominator = rayDirection.method_1026(planeNormal);
		if (Math.abs(denominator) < 1E-6) {
			return null;
		}
		double distance = planePoint.method_1020(rayOrigin).method_1026(planeNormal) / denominator;
		return distance < 0 ? null : rayOrigin.method_1019(rayDirection.method_1021(distance));
	}

	/** True while the editor has a selection, a hovered node or a drag in progress. */
	public static boolean isCapturingPointer() {
		class_310 client = class_310.method_1551();
		return isEditorActive(client) && (selected != null || hovered != null || dragging);
	}

	/** Attacks are suppressed while the editor captures the pointer. */
	public static boolean suppressesAttack() {
		return isCapturingPointer();
	}

	/** Handles the server's answer to a pending delete request. */
	public static void onDeleteResult(class_2338 anchor, boolean success) {
		// Answers for any anchor other than the pending one are ignored.
		if (deletePending == null || !deletePending.equals(anchor)) {
			return;
		}
		deletePending = null;
		class_310 client = class_310.method_1551();
		// A successful delete clears the selection if it was the deleted node; both outcomes show
		// a translated status message to the player.
		if (success) {
			if (anchor.equals(selected)) {
				selected = null;
				activeHandle = Handle.NONE;
				dragging = false;
			}
			if (client.field_1724 != null) {
				client.field_1724.method_7353(class_2561.method_43471("gui.rte.free_node.deleted"), true);
			}
		} else if (client.field_1724 != null) {
			client.field_1724.method_7353(class_2561.method_43471("gui.rte.free_node.delete_failed"), true);
		}
	}

	/** Contextual key hints in the lower right corner. */
	public static void renderHud(class_332 graphics) {
		class_310 client = class_310.method_1551();
		if (!isEditorActive(client)) {
			return;
		}
		List<class_2561> lines = new ArrayList<>();
		if (selected == null) {
			lines.add(class_2561.method_43471("gui.rte.free_node.hint.select"));
			lines.add(class_2561.method_43471("gui.rte.free_node.hint.place"));
		} else {
			lines.add(class_2561.method_43471(dragging ? "gui.rte.free_node.hint.dragging" : "gui.rte.free_node.hint.edit"));
			lines.add(class_2561.method_43471("gui.rte.free_node.hint.move"));
			lines.add(class_2561.method_43471("gui.rte.free_node.hint.nudge"));
			lines.add(class_2561.method_43471("gui.rte.free_node.hint.clipboard"));
			lines.add(class_2561.method_43471("gui.rte.free_node.hint.delete"));
		}
		int width = 0;
		for (class_2561 line : lines) {
			width = Math.max(width, client.field_1772.method_27525(line));
		}
		int lineHeight = client.field_1772.field_2000 + 2;
		int x = graphics.method_51421() - width - 12;
		int y = graphics.method_51443() - lines.size() * lineHeight - 42;
		graphics.method_25294(x - 6, y - 5, graphics.method_51421() - 6,
				y + lines.size() * lineHeight + 3, 0xA0101010);
		for (int i = 0; i < lines.size(); i++) {
			graphics.method_51439(client.field_1772, lines.get(i), x, y + i * lineHeight, 0xFFF2F2F2, false);
		}
	}

	/**
	 * The distance is measured along the view ray and used for sorting.
	 */
	private record NodeHit(class_2338 anchor, double distance) {
	}

	/**
	 * Ordinals travel in gizmo state packets, so the order of the constants matters for replays.
	 * vector is the world axis for X, Y and Z; u and v span the plane of XY, XZ and YZ, and normal
	 * is the remaining axis. Each plane and ring handle reuses the colours of one axis: a plane
	 * uses its normal's, YAW uses Y's and PITCH uses X's.
	 */
	private enum Handle {
		NONE(class_243.field_1353, class_243.field_1353, class_243.field_1353, class_243.field_1353, -1, -1),
		CENTER(class_243.field_1353, class_243.field_1353, class_243.field_1353, class_243.field_1353, -1, -1),
		X(new class_243(1, 0, 0), class_243.field_1353, class_243.field_1353, class_243.field_1353, 0xFFBF0000, 0xFFFF9999),
		Y(new class_243(0, 1, 0), class_243.field_1353, class_243.field_1353, class_243.field_1353, 0xFF00BF00, 0xFFBFFFBF),
		Z(new class_243(0, 0, 1), class_243.field_1353, class_243.field_1353, class_243.field_1353, 0xFF0000BF, 0xFF8080FF),
		XY(class_243.field_1353, new class_243(1, 0, 0), new class_243(0, 1, 0), new class_243(0, 0, 1), 0xFF0000BF, 0xFF8080FF),
		XZ(class_243.field_1353, new class_243(1, 0, 0), new class_243(0, 0, 1), new class_243(0, 1, 0), 0xFF00BF00, 0xFFBFFFBF),
		YZ(class_243.field_1353, new class_243(0, 1, 0), new class_243(0, 0, 1), new class_243(1, 0, 0), 0xFFBF0000, 0xFFFF9999),
		YAW(class_243.field_1353, class_243.field_1353, class_243.field_1353, class_243.field_1353, 0xFF00BF00, 0xFFBFFFBF),
		PITCH(class_243.field_1353, class_243.field_1353, class_243.field_1353, class_243.field_1353, 0xFFBF0000, 0xFFFF9999);

		private final class_243 vector;
		private final class_243 u;
		private final class_243 v;
		private final class_243 normal;
		private final int idleColour;
		private final int hotColour;

		Handle(class_243 vector, class_243 u, class_243 v, class_243 normal, int idleColour, int hotColour) {
			this.vector = vector;
			this.u = u;
			this.v = v;
			this.normal = normal;
			this.idleColour = idleColour;
			this.hotColour = hotColour;
		}

		private boolean axis() {
			return this == X || this == Y || this == Z;
		}

		private boolean plane() {
			return this == XY || this == XZ || this == YZ;
		}

		private boolean rotation() {
			return this == YAW || this == PITCH;
		}
	}

	/**
	 * point is the world centre; angle and pitch are in degrees.
	 */
	private record NodeState(class_2338 anchor, class_243 point, int face, double angle, double pitch) {
	}

	/**
	 * One undo or redo entry: the node's states before and after an edit.
	 */
	private record Edit(NodeState before, NodeState after) {
	}

	/**
	 * point is the world centre of the copied node; the anchor is sent along with it on paste.
	 */
	private record Clipboard(class_2338 anchor, class_243 point, double angle, double pitch, int face, boolean fitting) {
	}
}
