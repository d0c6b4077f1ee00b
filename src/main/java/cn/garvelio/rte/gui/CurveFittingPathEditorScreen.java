/*
 * Collects hand-drawn samples in two separate contexts, a top-down XZ path and a Y height profile
 * against distance along the rail, and passes both to CurveFitting.fit once each has at least two
 * points. Each render pass orients the camera, draws the active context, then polls the ImGui
 * mouse router, which calls back into onCanvasDown, onCanvasDrag, onCanvasUp and onCanvasScroll,
 * and finally builds the toolbar and status panels. A left press saves an undo snapshot and starts
 * a stroke, drags append points thinned by addIfFar, and release snaps to an endpoint and, in XZ,
 * recomputes t from polyline length. Y samples take their x and z from the XZ polyline through
 * sampleXzAtT, so the XZ context shapes what Y points record. A successful build writes the fitted
 * Bezier and angles into the rail and sends packets for the rail and for each end node whose angle
 * may be written.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.data.CurveFitting;
import cn.garvelio.rte.data.RailAngleExtra;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.gui.imgui.CanvasPainter;
import cn.garvelio.rte.gui.imgui.ImGuiMouseRouter;
import cn.garvelio.rte.gui.imgui.RteImGuiHost;
import cn.garvelio.rte.network.PacketDeleteRail;
import cn.garvelio.rte.network.PacketReplaceRailNode;
import cn.garvelio.rte.network.PacketUpdateRail;
import cn.garvelio.rte.util.RailRebuildHelper;

import imgui.ImGui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.Screen;
import cn.garvelio.rte.mapping.holder.World;

/**
 * RTE 曲线拟合路径编辑器 Screen。
 *
 * <p><b>交互总览</b></p>
 * <ul>
 *   <li>左键：在笔锁定平面绘制点</li>
 *   <li>右键拖拽：平移画布</li>
 *   <li>滚轮：XZ 模式下为镜头 Y 升降；Y 模式下缩放图像</li>
 *   <li>Ctrl + 滚轮（XZ 模式）：缩放镜头 H</li>
 *   <li>删除工具：悬停 rail 后左键删除</li>
 *   <li>Ctrl + Z：撤销当前上下文最近一次绘制</li>
 * </ul>
 *
 * <p><b>两个绘制上下文</b></p>
 * <ul>
 *   <li>XZ 上下文：累积平面 Bezier 的 (x, z) 采样点，t 按线长累加归一化</li>
 *   <li>Y 上下文：累积 now/target Y 的一维图像采样点</li>
 * </ul>
 *
 * <p>生成时由 {@link CurveFitting#fit(World, Rail, List, List)} 同步求解三次 Bezier 四点、
 * now/target 两角。</p>
 */
public class CurveFittingPathEditorScreen extends class_437 implements ImGuiMouseRouter.Handler {

	/**
	 * Polled once per render; it dispatches canvas mouse events to this screen's Handler methods.
	 */
	private final ImGuiMouseRouter rte$mouseRouter = new ImGuiMouseRouter();

	/**
	 * Returns true without acting, as do the three overrides below; canvas input arrives instead
	 * through rte$mouseRouter.poll and the onCanvas handlers.
	 */
	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		return true;
	}

	@Override
	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		return true;
	}

	@Override
	public boolean method_25406(double mouseX, double mouseY, int button) {
		return true;
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double amountX, double amountY) {
		return true;
	}

	/**
	 * Compared against distance along the rail in blocks, in Y mode only.
	 */
	private static final double SNAP_RADIUS_BLOCKS = 1.5;
	/**
	 * Compared against on-screen distance to a projected endpoint, in XZ mode only.
	 */
	private static final double SNAP_RADIUS_PIXELS = 20;

	private final BlockPos posStart;
	private final BlockPos posEnd;
	/**
	 * Not final: replaced by resolveClientRail on each tick and before build or mode switch. Every
	 * reader therefore checks it for null and for RailExtraSupplier.
	 */
	private Rail rail;
	private final Supplier<Screen> parent;

	// ── 平面模式与工具 ────────────────────────────────────────────────
	private enum PlaneMode { XZ, Y }

	/**
	 * In Y mode hoveredRail is reset each frame, so a DELETE click there deletes nothing.
	 */
	private enum Tool { DRAW, DELETE }

	// ── 两个上下文独立的绘制点列表与撤销栈 ────────────────────────────
	private final List<CurveFitting.DrawPoint> xzPoints = new ArrayList<>();
	/**
	 * Each entry holds t in [0, 1] along the rail, the drawn height as y, and x and z copied from
	 * the XZ context at that t.
	 */
	private final List<CurveFitting.DrawPoint> yPoints = new ArrayList<>();
	/**
	 * Each snapshot is a full copy of a point list, capped at 30 per stack. Undo pops only the
	 * stack of the visible plane.
	 */
	private final List<List<CurveFitting.DrawPoint>> xzUndoStack = new ArrayList<>();
	private final List<List<CurveFitting.DrawPoint>> yUndoStack = new ArrayList<>();

	// ── 视图与交互状态 ────────────────────────────────────────────────
	private final EditorCamera camera = new EditorCamera();
	/**
	 * Shares the camera instance, so pan and height changes also move what xzView draws.
	 */
	private final XzPlaneView xzView = new XzPlaneView(camera);
	private final YModeGraphView graph = new YModeGraphView();
	private PlaneMode planeMode = PlaneMode.XZ;
	private Tool currentTool = Tool.DRAW;
	/**
	 * True from a left press in DRAW until the matching release; it lets drags keep sampling while
	 * the cursor is over the ImGui panels.
	 */
	private boolean isDrawing = false;
	private String statusMessage = "";
	private boolean statusIsError = false;
	/**
	 * Millisecond timestamp from setStatus; the panel drops the message once 5000 ms have passed.
	 */
	private long statusTime = 0L;
	@Nullable
	private Rail hoveredRail = null;

	public CurveFittingPathEditorScreen(BlockPos posStart, BlockPos posEnd, Rail rail, Supplier<Screen> parent) {
		super(class_2561.method_43471("tooltip.rte.rail.path_mode.fitting"));
		this.posStart = posStart;
		this.posEnd = posEnd;
		this.rail = rail;
		// Replacing null with an empty supplier lets method_25419 and the mode switch call
		// parent.get() without a null check.
		this.parent = parent == null ? () -> null : parent;
		// 初始镜头高度取 Start 节点方块 Y；Y 模式初始参数高度也继承这个高度。
		this.camera.currentY = posStart == null ? 0 : posStart.getY();
		this.camera.planeY = camera.currentY;
	}

	public static Screen createScreen(BlockPos posStart, BlockPos posEnd, Rail rail, Supplier<Screen> parent) {
		return new Screen(new CurveFittingPathEditorScreen(posStart, posEnd, rail, parent));
	}

	// ══════════════════════════════════════════════════════════════════
	// 生命周期
	// ══════════════════════════════════════════════════════════════════

	@Override
	protected void method_25426() {
		// Both views take the current field_22789 and field_22790 so their screen mappings agree.
		// capturePlayer here is matched by restorePlayer in method_25419 and method_25432.
		camera.setViewport(field_22789, field_22790);
		graph.setViewport(field_22789, field_22790);
		camera.capturePlayer();
		camera.orient(planeMode == PlaneMode.XZ, rail);
	}

	public void method_25393() {
		// When no fresh rail resolves, the previous one is kept, so drawing continues on the last
		// known data.
		Rail fresh = RailRebuildHelper.resolveClientRail(posStart, posEnd, rail);
		if (fresh != null) {
			rail = fresh;
		}
		camera.orient(planeMode == PlaneMode.XZ, rail);
	}

	/**
	 * Left empty, so nothing is drawn at this step.
	 */
	public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		// Re-oriented before any world-to-screen mapping below, so a rail replaced during the tick
		// is reflected in this same frame.
		camera.orient(planeMode == PlaneMode.XZ, rail);
		super.method_25394(graphics, mouseX, mouseY, delta);
		// The frame stays open through the poll, because the handlers query ImGui.getIO() to
		// decide whether the panel owns the mouse.
		RteImGuiHost.beginFrame();

		if (planeMode == PlaneMode.Y) {
			// Cleared so that a DELETE click in Y mode cannot remove a rail that is not on screen.
			hoveredRail = null;
			renderYGraph(graphics);
			graph.renderPoints(graphics, yPoints, 0xFFFFFF33, railLength());
			renderYModeCursor(graphics, mouseX, mouseY);
		} else {
			xzView.renderEndpoints(graphics, rail);
			xzView.renderDirectNodes(graphics, field_22787 == null ? null : field_22787.field_1687, posStart, posEnd, rail);
			// Draws the existing rails and returns the one under the cursor; highlighting is
			// requested only with the DELETE tool.
			hoveredRail = xzView.renderExistingRails(graphics, mouseX, mouseY, rail, currentTool == Tool.DELETE);
			renderXzPoints(graphics);
			renderCursor(graphics, mouseX, mouseY);
		}
		renderCursorCoords(graphics, mouseX, mouseY);
		// Runs after the canvas is drawn, so a point appended here first appears on the next
		// frame.
		rte$mouseRouter.poll(this);
		buildImGuiPanel();
		RteImGuiHost.endFrame();
	}

	private void buildImGuiPanel() {
		float rteScale = CanvasPainter.guiScale();
		// ImGuiCond.Always re-pins the panel every frame; the offsets are in GUI units, scaled by
		// CanvasPainter.guiScale().
		ImGui.setNextWindowPos(8 * rteScale, 4 * rteScale, imgui.flag.ImGuiCond.Always);
		ImGui.begin("###rte_curve_fitting_panel", CanvasPainter.toolbarFlags());

		String planeLabel = planeMode == PlaneMode.XZ ? "XZ" : "Y";
		if (ImGui.button(planeLabel + "###cf_plane")) togglePlane();
		ImGui.sameLine();

		// Needs at least two samples in both contexts. The beginDisabled and endDisabled calls
		// test the same flag so they stay paired.
		boolean canBuild = xzPoints.size() >= 2 && yPoints.size() >= 2;
		if (!canBuild) ImGui.beginDisabled();
		if (ImGui.button(class_2561.method_43471("gui.rte.curve_fitting.build").getString() + "###cf_build")) build();
		if (!canBuild) ImGui.endDisabled();

		ImGui.sameLine();
		if (ImGui.button(class_2561.method_43471("gui.rte.curve_fitting.undo").getString() + "###cf_undo")) undo();

		if (ImGui.checkbox(class_2561.method_43471("gui.rte.curve_fitting.delete").getString() + "###cf_delete", currentTool == Tool.DELETE)) {
			toggleDelete();
		}
		ImGui.sameLine();
		if (ImGui.button(class_2561.method_43471("gui.rte.brush_edit_rail.clear").getString() + "###cf_clear")) clearCurrent();

		// switchToNextMode resets the rail to path mode 0, clears its Bezier and opens
		// RailPathEditorScreen.
		if (ImGui.button(class_2561.method_43471("gui.rte.curve_fitting.switch_original").getString() + "###cf_original")) {
			switchToNextMode();
		}
		ImGui.sameLine();
		if (ImGui.button(class_2561.method_43471("gui.rte.imgui.back").getString() + "###cf_back")) method_25419();

		ImGui.end();

		// The status bar is pinned 26 GUI units above the bottom edge, using the same scaling as
		// the toolbar.
		ImGui.setNextWindowPos(8 * rteScale, (field_22790 - 26) * rteScale, imgui.flag.ImGuiCond.Always);
		ImGui.begin("###rte_curve_fitting_status", CanvasPainter.toolbarFlags());
		String toolStr = switch (currentTool) {
			case DRAW -> class_2561.method_43471("gui.rte.curve_fitting.tool_draw").getString();
			case DELETE -> class_2561.method_43471("gui.rte.curve_fitting.tool_delete").getString();
		};
		ImGui.text((planeMode == PlaneMode.XZ ? "XZ" : "Y") + " | " + toolStr);
		ImGui.sameLine();
		// Both point counts are shown whatever the current plane.
		ImGui.text("| " + class_2561.method_43469("gui.rte.curve_fitting.points", xzPoints.size(), yPoints.size()).getString());
		ImGui.sameLine();
		if (planeMode == PlaneMode.XZ) {
			ImGui.text(String.format(Locale.ROOT, "| Y=%.0f  H=%.0f", camera.currentY, camera.cameraHeight));
		} else {
			ImGui.text(String.format(Locale.ROOT, "| H=%.0f", camera.cameraHeight));
		}

		ImGui.separator();
		if (ImGui.collapsingHeader(class_2561.method_43471("gui.rte.rail_path_editor.hints").getString() + "###cf_hints")) {
			ImGui.textWrapped(class_2561.method_43471(planeMode == PlaneMode.XZ ? "gui.rte.curve_fitting.hint_scroll_xz" : "gui.rte.curve_fitting.hint_scroll_y").getString());
			ImGui.textWrapped(class_2561.method_43471("gui.rte.curve_fitting.hint_pan").getString());
		}

		if (!statusMessage.isEmpty()) {
			// Expiry is lazy: the message is cleared on the first frame drawn more than 5000 ms
			// after setStatus.
			if (System.currentTimeMillis() - statusTime > 5000) {
				statusMessage = "";
			} else {
				ImGui.sameLine();
				if (statusIsError) {
					ImGui.textColored(1.0f, 0.4f, 0.4f, 1.0f, "| " + statusMessage);
				} else {
					ImGui.textColored(0.65f, 1.0f, 0.65f, 1.0f, "| " + statusMessage);
				}
			}
		}
		ImGui.end();
	}

	private boolean imGuiCapturesMouse() {
		return ImGui.getIO().getWantCaptureMouse();
	}

	@Override
	public boolean onCanvasDown(double mouseX, double mouseY, int button) {
		// A press over the panel is consumed without sampling.
		if (imGuiCapturesMouse()) return true;
		// Presses are ignored during a camera animation, so no point is mapped through a moving
		// camera.
		if (camera.isAnimating()) return false;
		if (!isInCanvas(mouseX, mouseY)) return false;
		// Delete is checked first, so a left click with the DELETE tool never adds a point.
		if (currentTool == Tool.DELETE && button == 0) {
			deleteHoveredRail();
			return true;
		}
		if (button == 0 && currentTool == Tool.DRAW) {
			// The snapshot is taken before the stroke, so one undo removes the whole stroke rather
			// than a single point.
			saveUndoSnapshot();
			isDrawing = true;
			// Only the first point of a stroke may snap to an endpoint; drag samples pass false.
			appendPoint(mouseX, mouseY, true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onCanvasDrag(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		// During a stroke, drags continue even over the panel; otherwise the panel takes them.
		if (imGuiCapturesMouse() && !isDrawing) return true;
		if (camera.isAnimating()) return false;
		// A drag outside the canvas adds nothing but keeps the stroke active.
		if (button == 0 && isDrawing && isInCanvas(mouseX, mouseY)) {
			appendPoint(mouseX, mouseY, false);
			return true;
		}
		if (button == 1) {
			if (planeMode == PlaneMode.Y) {
				graph.pan(deltaX, deltaY);
			} else {
				// Pixel deltas become block distances and are mapped onto the rail basis. For
				// example, with ppb = 4 and deltaX = 8, worldDx = 2 and panX drops by 2 * nx.
				double ppb = camera.pixelsPerBlock();
				EditorCamera.Basis b = EditorCamera.basisOf(rail);
				double worldDx = deltaX / ppb;
				double worldDy = deltaY / ppb;
				camera.panX -= worldDx * b.nx() - worldDy * b.ax();
				camera.panZ -= worldDx * b.nz() - worldDy * b.az();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onCanvasUp(double mouseX, double mouseY, int button) {
		// The stroke ends wherever the button is released, but the endpoint snap applies only
		// inside the canvas.
		if (button == 0 && isDrawing) {
			if (isInCanvas(mouseX, mouseY)) snapLastPoint(mouseX, mouseY);
			isDrawing = false;
			// Only XZ points are re-timed; Y points already carry t from their along-distance.
			if (planeMode == PlaneMode.XZ) reparametrizeXzPoints();
		}
		return false;
	}

	@Override
	public boolean onCanvasScroll(double mouseX, double mouseY, double amount) {
		if (imGuiCapturesMouse()) return true;
		if (planeMode == PlaneMode.Y) {
			graph.zoom(amount);
			return true;
		}
		// Ctrl+滚轮调镜头 H，普通滚轮调镜头 Y。
		if (method_25441()) {
			camera.cameraHeight *= amount > 0 ? 0.85 : 1.18;
			camera.cameraHeight = GuiDrawUtil.clamp(camera.cameraHeight, EditorCamera.MIN_CAM_HEIGHT, EditorCamera.MAX_CAM_HEIGHT);
		} else {
			// Each scroll unit moves the drawing height by one block; new XZ points record this
			// value as y.
			camera.currentY += amount;
		}
		return true;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Undoes only the context of the current plane.
		if (keyCode == GLFW.GLFW_KEY_Z && method_25441()) {
			undo();
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public void method_25419() {
		// restorePlayer runs here and also in method_25432.
		camera.restorePlayer();
		Screen p = parent.get();
		field_22787.method_1507(p == null ? null : p.data);
	}

	@Override
	public void method_25432() {
		camera.restorePlayer();
		super.method_25432();
	}

	// ══════════════════════════════════════════════════════════════════
	// 模式切换 / 上下文管理
	// ══════════════════════════════════════════════════════════════════

	private void togglePlane() {
		// The transition begins before the mode flips; the pan is then reset for the new plane.
		camera.beginTransition();
		planeMode = planeMode == PlaneMode.XZ ? PlaneMode.Y : PlaneMode.XZ;
		camera.resetPan();
		// The graph is re-initialised on each entry to Y mode; if an endpoint position is missing,
		// the previous view stays.
		if (planeMode == PlaneMode.Y) initYModeGraph();
		// Leaving or entering a plane always returns to the DRAW tool.
		currentTool = Tool.DRAW;
	}

	private void toggleDelete() {
		currentTool = currentTool == Tool.DELETE ? Tool.DRAW : Tool.DELETE;
	}

	private void initYModeGraph() {
		if (rail == null || !(rail instanceof RailExtraSupplier es)) return;
		Position p1 = es.getExtraPosition1();
		Position p2 = es.getExtraPosition2();
		if (p1 == null || p2 == null) return; // 未初始化时保留上次缓存视图。
		// The graph spans the rail length horizontally, with the start and end heights as
		// references.
		graph.initView(railLength(), p1.getY(), p2.getY());
	}

	private List<CurveFitting.DrawPoint> currentPoints() {
		return planeMode == PlaneMode.XZ ? xzPoints : yPoints;
	}

	private List<List<CurveFitting.DrawPoint>> currentUndoStack() {
		return planeMode == PlaneMode.XZ ? xzUndoStack : yUndoStack;
	}

	private void saveUndoSnapshot() {
		List<List<CurveFitting.DrawPoint>> stack = currentUndoStack();
		// A copy is stored so later edits to the live list do not alter the snapshot.
		stack.add(new ArrayList<>(currentPoints()));
		// The oldest snapshot is dropped once more than 30 are held.
		if (stack.size() > 30) stack.remove(0);
	}

	private void undo() {
		List<List<CurveFitting.DrawPoint>> stack = currentUndoStack();
		if (stack.isEmpty()) return;
		// The snapshot replaces the contents in place, because xzPoints and yPoints are final and
		// are read directly elsewhere.
		List<CurveFitting.DrawPoint> snapshot = stack.remove(stack.size() - 1);
		currentPoints().clear();
		currentPoints().addAll(snapshot);
	}

	private void clearCurrent() {
		// Clearing is recorded on the undo stack, so it can be undone.
		saveUndoSnapshot();
		currentPoints().clear();
	}

	// ══════════════════════════════════════════════════════════════════
	// 绘制采样
	// ══════════════════════════════════════════════════════════════════

	private void appendPoint(double mouseX, double mouseY, boolean allowSnap) {
		// Nothing is sampled until the rail exposes both extra positions.
		if (rail == null || !(rail instanceof RailExtraSupplier es)) return;
		Position p1 = es.getExtraPosition1();
		Position p2 = es.getExtraPosition2();
		if (p1 == null || p2 == null) return;
		EditorCamera.Basis b = EditorCamera.basisOf(rail);
		if (planeMode == PlaneMode.XZ) {
			// Only indices 0 and 2 (x and z) are read; the height comes from camera.currentY.
			double[] world = camera.screenToWorld(mouseX, mouseY);
			double wx = world[0];
			double wz = world[2];
			// Snap targets are block centres (+0.5). The closer endpoint within 20 px wins, and a
			// tie goes to the start: pd1sq = 100 with pd2sq = 300 snaps to the start.
			if (allowSnap) {
				double cx1 = p1.getX() + 0.5;
				double cz1 = p1.getZ() + 0.5;
				double cx2 = p2.getX() + 0.5;
				double cz2 = p2.getZ() + 0.5;
				int[] s1 = camera.xzToScreen(cx1, cz1);
				int[] s2 = camera.xzToScreen(cx2, cz2);
				double pd1sq = (mouseX - s1[0]) * (mouseX - s1[0]) + (mouseY - s1[1]) * (mouseY - s1[1]);
				double pd2sq = (mouseX - s2[0]) * (mouseX - s2[0]) + (mouseY - s2[1]) * (mouseY - s2[1]);
				double snapPx = SNAP_RADIUS_PIXELS;
				if (pd1sq < snapPx * snapPx && pd1sq <= pd2sq) {
					wx = cx1;
					wz = cz1;
				} else if (pd2sq < snapPx * snapPx) {
					wx = cx2;
					wz = cz2;
				}
			}
			double cx1 = p1.getX() + 0.5;
			double cz1 = p1.getZ() + 0.5;
			// Projects the offset from the start centre onto the rail axis. With len = 20, along =
			// 5 gives t = 0.25 and along = -3 clamps to 0. This t is provisional;
			// reparametrizeXzPoints rewrites it on release.
			double along = (wx - cx1) * b.ax() + (wz - cz1) * b.az();
			double t = GuiDrawUtil.clamp(along / b.len(), 0, 1);
			addIfFar(xzPoints, new CurveFitting.DrawPoint(t, wx, camera.currentY, wz));
		} else {
			// Index 0 is the distance along the rail in blocks and index 1 is the height.
			double[] graphPos = graph.toGraph(mouseX, mouseY);
			double along = graphPos[0];
			double wy = graphPos[1];
			double railLen = railLength();
			along = GuiDrawUtil.clamp(along, 0, railLen);
			// Within 1.5 blocks of an end, the sample snaps to that end and its height. With
			// railLen = 30, along = 29 becomes 30 at p2's Y. The start is tested first, so on
			// rails shorter than 3 blocks the start wins the overlap.
			if (allowSnap) {
				double snapDist = SNAP_RADIUS_BLOCKS;
				if (along < snapDist) {
					along = 0;
					wy = p1.getY();
				} else if (along > railLen - snapDist) {
					along = railLen;
					wy = p2.getY();
				}
			}
			// A zero-length rail maps every sample to t = 0.
			double t = railLen > 0 ? along / railLen : 0;
			// The Y sample's x and z follow the drawn XZ path at the same t.
			CurveFitting.DrawPoint xzSample = sampleXzAtT(t, p1, p2);
			addIfFar(yPoints, new CurveFitting.DrawPoint(t, xzSample.x(), wy, xzSample.z()));
		}
	}

	/**
	 * Appends an exact endpoint after the stroke instead of moving the last sample. It bypasses
	 * addIfFar, so it may sit very close to the previous point.
	 */
	private void snapLastPoint(double mouseX, double mouseY) {
		if (rail == null || !(rail instanceof RailExtraSupplier es)) return;
		Position p1 = es.getExtraPosition1();
		Position p2 = es.getExtraPosition2();
		if (p1 == null || p2 == null) return;
		List<CurveFitting.DrawPoint> pts = currentPoints();
		if (pts.isEmpty()) return;
		if (planeMode == PlaneMode.XZ) {
			double cx1 = p1.getX() + 0.5;
			double cz1 = p1.getZ() + 0.5;
			double cx2 = p2.getX() + 0.5;
			double cz2 = p2.getZ() + 0.5;
			int[] s1 = camera.xzToScreen(cx1, cz1);
			int[] s2 = camera.xzToScreen(cx2, cz2);
			double pd1sq = (mouseX - s1[0]) * (mouseX - s1[0]) + (mouseY - s1[1]) * (mouseY - s1[1]);
			double pd2sq = (mouseX - s2[0]) * (mouseX - s2[0]) + (mouseY - s2[1]) * (mouseY - s2[1]);
			double snapPx = SNAP_RADIUS_PIXELS;
			if (pd1sq < snapPx * snapPx && pd1sq <= pd2sq) {
				// The fixed t of 0 or 1 is overwritten when reparametrizeXzPoints runs right after
				// on two or more points.
				pts.add(new CurveFitting.DrawPoint(0, cx1, camera.currentY, cz1));
			} else if (pd2sq < snapPx * snapPx) {
				pts.add(new CurveFitting.DrawPoint(1, cx2, camera.currentY, cz2));
			}
		} else {
			double[] graphPos = graph.toGraph(mouseX, mouseY);
			double along = graphPos[0];
			double railLen = railLength();
			double snapDist = SNAP_RADIUS_BLOCKS;
			// along is not clamped here, so a release beyond either end of the graph still snaps.
			if (along < snapDist) {
				CurveFitting.DrawPoint xzSample = sampleXzAtT(0, p1, p2);
				pts.add(new CurveFitting.DrawPoint(0, xzSample.x(), p1.getY(), xzSample.z()));
			} else if (along > railLen - snapDist) {
				CurveFitting.DrawPoint xzSample = sampleXzAtT(1, p1, p2);
				pts.add(new CurveFitting.DrawPoint(1, xzSample.x(), p2.getY(), xzSample.z()));
			}
		}
	}

	/**
	 * XZ 点按 t 重新参数化：按相邻点 (x, z) 折线距离累加，并保证首点是靠近 Start 的一端。
	 */
	private void reparametrizeXzPoints() {
		// Example: points (0,0), (3,4), (3,10) give cumulative lengths 0, 5, 11 and t values 0,
		// about 0.455, and 1.
		if (xzPoints.size() < 2) return;
		if (rail == null || !(rail instanceof RailExtraSupplier es)) return;
		Position p1 = es.getExtraPosition1();
		if (p1 == null) return;
		double cx1 = p1.getX() + 0.5;
		double cz1 = p1.getZ() + 0.5;
		CurveFitting.DrawPoint first = xzPoints.get(0);
		CurveFitting.DrawPoint last = xzPoints.get(xzPoints.size() - 1);
		double dFirst = (first.x() - cx1) * (first.x() - cx1) + (first.z() - cz1) * (first.z() - cz1);
		double dLast = (last.x() - cx1) * (last.x() - cx1) + (last.z() - cz1) * (last.z() - cz1);
		// Compares the squared distances of the first and last points to the start centre, then
		// reverses so the list runs from the start.
		if (dLast < dFirst) Collections.reverse(xzPoints);

		double[] cumulative = new double[xzPoints.size()];
		for (int i = 1; i < xzPoints.size(); i++) {
			CurveFitting.DrawPoint a = xzPoints.get(i - 1);
			CurveFitting.DrawPoint b = xzPoints.get(i);
			double dx = b.x() - a.x();
			double dz = b.z() - a.z();
			cumulative[i] = cumulative[i - 1] + Math.sqrt(dx * dx + dz * dz);
		}
		double total = cumulative[xzPoints.size() - 1];
		// A stroke with no length keeps its current t values, which avoids dividing by zero.
		if (total < 1e-6) return;
		for (int i = 0; i < xzPoints.size(); i++) {
			CurveFitting.DrawPoint p = xzPoints.get(i);
			xzPoints.set(i, new CurveFitting.DrawPoint(cumulative[i] / total, p.x(), p.y(), p.z()));
		}
	}

	private void addIfFar(List<CurveFitting.DrawPoint> points, CurveFitting.DrawPoint point) {
		if (!points.isEmpty()) {
			CurveFitting.DrawPoint last = points.get(points.size() - 1);
			double dx = point.x() - last.x();
			double dy = point.y() - last.y();
			double dz = point.z() - last.z();
			// Minimum spacing is 0.05 in Y mode and 0.3 blocks in XZ, compared as squared 3D
			// distance including y.
			double minDist = planeMode == PlaneMode.Y ? 0.05 : 0.3;
			if (dx * dx + dy * dy + dz * dz < minDist * minDist) return;
		}
		points.add(point);
	}

	/**
	 * Assumes xzPoints has non-decreasing t, as reparametrizeXzPoints leaves it. Example: prev (t
	 * 0.2, x 0) and next (t 0.6, x 8) give x = 2 at t = 0.3. A t past the last point returns the
	 * last point.
	 */
	private CurveFitting.DrawPoint sampleXzAtT(double t, Position p1, Position p2) {
		if (xzPoints.size() >= 2) {
			CurveFitting.DrawPoint prev = xzPoints.get(0);
			for (int i = 1; i < xzPoints.size(); i++) {
				CurveFitting.DrawPoint next = xzPoints.get(i);
				if (t <= next.t()) {
					double local = (t - prev.t()) / Math.max(1e-6, next.t() - prev.t());
					return new CurveFitting.DrawPoint(t, GuiDrawUtil.lerp(prev.x(), next.x(), local), 0, GuiDrawUtil.lerp(prev.z(), next.z(), local));
				}
				prev = next;
			}
			CurveFitting.DrawPoint last = xzPoints.get(xzPoints.size() - 1);
			return new CurveFitting.DrawPoint(t, last.x(), 0, last.z());
		}
		// With fewer than two XZ points, the straight line between the block centres is used. y is
		// set to 0 and callers read only x and z.
		EditorCamera.Basis b = EditorCamera.basisOf(rail);
		return new CurveFitting.DrawPoint(t, p1.getX() + 0.5 + b.ax() * b.len() * t, 0, p1.getZ() + 0.5 + b.az() * b.len() * t);
	}

	private double railLength() {
		return EditorCamera.basisOf(rail).len();
	}

	// ══════════════════════════════════════════════════════════════════
	// 构建求解
	// ══════════════════════════════════════════════════════════════════

	private void build() {
		// The rail is re-resolved first; a null result aborts the build with no status.
		rail = RailRebuildHelper.resolveClientRail(posStart, posEnd, rail);
		if (field_22787 == null || field_22787.field_1687 == null || rail == null || !(rail instanceof RailExtraSupplier es)) return;
		World world = new World(field_22787.field_1687);
		CurveFitting.Result result = CurveFitting.fit(world, rail, xzPoints, yPoints);
		// A rejected fit shows the fitter's message as an error and changes nothing.
		if (!result.accepted() || result.curve() == null) {
			setStatus(result.message(), true);
			return;
		}

		es.setPathModeRaw(2); // FITTING
		es.setBezier(result.curve());
		es.setExtraAngle1Rad(result.angleStart());
		es.setExtraAngle2Rad(result.angleEnd());
		// Rail math is rebuilt locally before the update is sent, so the sent rail matches the new
		// curve.
		RailAngleExtra.rebuildRailMathFromBezier(rail, result.curve());
		PacketUpdateRail.sendUpdateC2S(rail);

		// 终点方向取反向角；已绑定且非拟合节点的 DirectNode 不写入端点角度。
		float startDirDeg = (float) Math.toDegrees(result.angleStart());
		float endDirDeg = (float) Math.toDegrees(result.angleEnd() + Math.PI);
		if (canWriteNodeAngle(posStart)) PacketReplaceRailNode.sendUpdateC2S(world.data, posStart.data, startDirDeg, true, true);
		if (canWriteNodeAngle(posEnd)) PacketReplaceRailNode.sendUpdateC2S(world.data, posEnd.data, endDirDeg, true, true);
		setStatus(class_2561.method_43471("gui.rte.curve_fitting.built").getString(), false);
	}

	private boolean canWriteNodeAngle(BlockPos pos) {
		// With no world or position to inspect, writing is allowed.
		if (field_22787 == null || field_22787.field_1687 == null || pos == null) return true;
		class_2586 blockEntity = field_22787.field_1687.method_8321(new class_2338(pos.getX(), pos.getY(), pos.getZ()));
		if (blockEntity instanceof BlockDirectNode.BlockEntityDirectNode be) {
			// A bound direct node keeps its angle unless it is a fitting node.
			return !be.isBound() || be.isFittingNode();
		}
		return true;
	}

	private void deleteHoveredRail() {
		if (hoveredRail != null) {
			// The hex id is read before hoveredRail is cleared, so the status can name the deleted
			// rail.
			PacketDeleteRail.sendUpdateC2S(hoveredRail);
			setStatus(class_2561.method_43469("gui.rte.curve_fitting.deleted", hoveredRail.getHexId()).getString(), false);
			hoveredRail = null;
		}
	}

	private void switchToNextMode() {
		rail = RailRebuildHelper.resolveClientRail(posStart, posEnd, rail);
		if (rail == null || !(rail instanceof RailExtraSupplier es)) return;
		// The rail is synced without its Bezier before the other editor opens with the same
		// parent.
		es.setPathModeRaw(0);
		es.setBezier(null);
		PacketUpdateRail.sendUpdateC2S(rail);
		Screen next = RailPathEditorScreen.createScreen(posStart, posEnd, rail, parent);
		field_22787.method_1507(next == null ? null : next.data);
	}

	// ══════════════════════════════════════════════════════════════════
	// 状态与渲染
	// ══════════════════════════════════════════════════════════════════

	private void setStatus(String message, boolean isError) {
		statusMessage = message;
		statusIsError = isError;
		statusTime = System.currentTimeMillis();
	}


	/**
	 * Each point is drawn as a small square, joined to the previous point in list order.
	 */
	private void renderXzPoints(class_332 graphics) {
		if (xzPoints.isEmpty()) return;
		CurveFitting.DrawPoint prev = null;
		for (CurveFitting.DrawPoint point : xzPoints) {
			int[] s = camera.xzToScreen(point.x(), point.z());
			GuiDrawUtil.fillRect(s[0] - 2, s[1] - 2, s[0] + 3, s[1] + 3, 0xFFFFFF33);
			if (prev != null) {
				int[] sp = camera.xzToScreen(prev.x(), prev.z());
				GuiDrawUtil.drawLine(graphics, sp[0], sp[1], s[0], s[1], 0xFFFFFF33);
			}
			prev = point;
		}
	}

	private void renderCursor(class_332 graphics, int mouseX, int mouseY) {
		if (!isInCanvas(mouseX, mouseY)) return;
		int color;
		int size;
		if (currentTool == Tool.DELETE) {
			// The delete cursor turns solid red while a rail is under it.
			color = hoveredRail != null ? 0xFFFF3333 : 0xAAFF6666;
			size = 3;
		} else if (isDrawing) {
			color = 0xFFFFFF66;
			size = 3;
		} else {
			color = 0xCCFFFFFF;
			size = 2;
		}
		drawCrosshair(graphics, mouseX, mouseY, size, color);
		if (currentTool == Tool.DRAW) {
			xzView.renderSnapIndicator(graphics, mouseX, mouseY, rail, SNAP_RADIUS_PIXELS);
		}
	}

	private void renderYModeCursor(class_332 graphics, int mouseX, int mouseY) {
		if (!isInCanvas(mouseX, mouseY)) return;
		int color = isDrawing ? 0xFFFFFF66 : 0xCCFFFFFF;
		int size = isDrawing ? 3 : 2;
		drawCrosshair(graphics, mouseX, mouseY, size, color);
		if (currentTool == Tool.DRAW) {
			renderYSnapIndicator(graphics, mouseX, mouseY);
		}
	}

	private void drawCrosshair(class_332 graphics, int mouseX, int mouseY, int size, int color) {
		// Two parallel bars per axis leave the row mouseY and the column mouseX uncovered, so the
		// exact cursor point stays visible.
		GuiDrawUtil.fillRect(mouseX - size, mouseY - 1, mouseX + size + 1, mouseY, color);
		GuiDrawUtil.fillRect(mouseX - size, mouseY + 1, mouseX + size + 1, mouseY + 2, color);
		GuiDrawUtil.fillRect(mouseX - 1, mouseY - size, mouseX, mouseY + size + 1, color);
		GuiDrawUtil.fillRect(mouseX + 1, mouseY - size, mouseX + 2, mouseY + size + 1, color);
	}

	private void renderYGraph(class_332 graphics) {
		if (rail == null || !(rail instanceof RailExtraSupplier es)) return;
		Position p1 = es.getExtraPosition1();
		Position p2 = es.getExtraPosition2();
		if (p1 == null || p2 == null) return;
		// The rail length and the two endpoint heights set the graph's scale.
		graph.renderGraph(graphics, field_22793, railLength(), p1.getY(), p2.getY());
	}

	private void renderYSnapIndicator(class_332 graphics, int mouseX, int mouseY) {
		if (rail == null || !(rail instanceof RailExtraSupplier es)) return;
		Position p1 = es.getExtraPosition1();
		Position p2 = es.getExtraPosition2();
		if (p1 == null || p2 == null) return;
		// Uses the same 1.5-block radius that appendPoint and snapLastPoint apply.
		graph.renderSnapIndicator(graphics, mouseX, mouseY, railLength(), p1.getY(), p2.getY(), SNAP_RADIUS_BLOCKS);
	}

	private void renderCursorCoords(class_332 graphics, int mouseX, int mouseY) {
		if (!isInCanvas(mouseX, mouseY)) return;
		String coordText;
		if (planeMode == PlaneMode.XZ) {
			double[] world = camera.screenToWorld(mouseX, mouseY);
			coordText = String.format(Locale.ROOT, "X=%.1f  Z=%.1f", world[0], world[2]);
		} else {
			double[] graphPos = graph.toGraph(mouseX, mouseY);
			coordText = String.format(Locale.ROOT, "Along=%.1f  Y=%.1f", graphPos[0], graphPos[1]);
		}
		int tw = field_22793.method_1727(coordText);
		// The text is centred horizontally and drawn 14 units above the cursor.
		GuiDrawUtil.drawText(coordText, mouseX - tw / 2.0, mouseY - 14, 0xFFDDDDDD);
	}

	private boolean isInCanvas(double x, double y) {
		// Excludes a 128-unit strip at the right; if field_22789 is 480, the canvas spans x in [0,
		// 352).
		return x >= 0 && x < field_22789 - 128 && y >= 0 && y < field_22790;
	}
}
