/*
 * Runs an editor for dragging the control points of a piecewise cubic Bézier between a rail's two
 * fixed end positions, viewed either top-down (XZ) or side-on along the rail axis (Y). The points
 * live in controlPoints as anchor, handle, handle, anchor and so on, so a complete curve has 3n+1
 * entries. Mouse handlers and buttons edit that list, mostly after pushing a snapshot onto
 * undoStack. Each frame projects the list through worldToScreen, which shares pan, zoom and the
 * rail basis with screenToWorld. While the editor is open the player is moved to act as the
 * camera; build writes the curve to the rail and sends it, and the saved player state is restored
 * on leaving.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.data.BezierCurve;
import cn.garvelio.rte.data.RailAngleExtra;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.gui.imgui.CanvasPainter;
import cn.garvelio.rte.gui.imgui.ImGuiMouseRouter;
import cn.garvelio.rte.gui.imgui.RteImGuiHost;
import cn.garvelio.rte.network.PacketUpdateRail;
import cn.garvelio.rte.util.RailRebuildHelper;

import imgui.ImGui;
import imgui.flag.ImGuiCond;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.Screen;
import cn.garvelio.rte.mapping.holder.Vector3d;
import org.mtr.client.MinecraftClientData;

/**
 * Receives canvas mouse events from rte$mouseRouter, which is polled once per render pass after
 * the canvas has been drawn.
 */
public class ManualBezierPathEditorScreen extends class_437 implements ImGuiMouseRouter.Handler {
    /**
     * Turns polled mouse state into the onCanvas* callbacks; polled from method_25394.
     */
    private final ImGuiMouseRouter rte$mouseRouter = new ImGuiMouseRouter();

    /**
     * Number of straight pieces the preview draws, spaced evenly by arc length along the curve.
     */
    private static final int CURVE_SAMPLES = 200;
    /**
     * Squared pixel radius (10 px) for picking a handle, compared against squared distances so no
     * square root is needed.
     */
    private static final double HANDLE_PICK_DIST_SQ = 10 * 10;

    /**
     * Either may be null, in which case orientCamera leaves the player where it is.
     */
    private final BlockPos posStart;
    private final BlockPos posEnd;
    private final Supplier<Screen> parent;

    /**
     * XZ looks straight down and edits horizontal position; Y looks side-on along the rail axis
     * and edits height only.
     */
    private enum PlaneMode {XZ, Y}

    private PlaneMode planeMode = PlaneMode.XZ;

    /**
     * Re-resolved before build and mode switching, so it may be replaced by a fresh client copy.
     */
    private Rail rail;
    /**
     * Layout is anchor, handle, handle, anchor, handle, handle, anchor; index 0 and the last index
     * are the fixed rail ends.
     */
    private final List<BezierCurve.Vec3> controlPoints = new ArrayList<>();
    /**
     * Deep snapshots of controlPoints, newest last; saveUndo caps it at 30 by dropping the oldest.
     */
    private final List<List<BezierCurve.Vec3>> undoStack = new ArrayList<>();
    /**
     * Index of the point being dragged, or -1; hoverIndex likewise marks the handle under the
     * cursor this frame.
     */
    private int dragIndex = -1;
    private int hoverIndex = -1;
    /**
     * View offsets in world blocks, added to the rail midpoint by both projection methods and by
     * orientCamera.
     */
    private double panX = 0, panZ = 0, panY = 0;
    /**
     * Multiplier on basePixelsPerBlock, kept between 0.1 and 10 by the zoom buttons and the scroll
     * handler.
     */
    private double zoom = 1.0;
    /**
     * Shown in the status window until 5000 ms after statusTime, red when statusIsError is set.
     */
    private String statusMessage = "";
    private boolean statusIsError = false;
    private long statusTime = 0;

    /**
     * Non-null only between saving in method_25426 and restoring in restorePlayerState, which
     * stops a second save from overwriting the real values.
     */
    private class_243 savedPlayerPos;
    private float savedYaw, savedPitch;
    private boolean savedFlying, savedHideGui, savedAllowFlying;

    /**
     * Resolves the rail from the raw data of both positions; a null parent becomes a supplier of
     * null so later get calls need no null check.
     */
    public ManualBezierPathEditorScreen(BlockPos posStart, BlockPos posEnd, Rail rail, Supplier<Screen> parent) {
        super(class_2561.method_43471("tooltip.rte.rail.path_mode.manual_bezier"));
        this.posStart = posStart;
        this.posEnd = posEnd;
        this.rail = RailRebuildHelper.resolveClientRail(posStart == null ? null : posStart.data, posEnd == null ? null : posEnd.data, rail);
        this.parent = parent == null ? () -> null : parent;
        initControlPoints();
    }

    /**
     * Builds a new Vec3 from each stored curve point; with fewer than four points no cubic segment
     * exists, so a default single segment is generated instead.
     */
    private void initControlPoints() {
        controlPoints.clear();
        if (rail != null && rail instanceof RailExtraSupplier extra && extra.getBezierCurve() != null) {
            for (BezierCurve.Vec3 v : extra.getBezierCurve().getPoints()) {
                controlPoints.add(new BezierCurve.Vec3(v));
            }
        }
        if (controlPoints.size() < 4) {
            controlPoints.clear();
            generateDefaultControls();
        }
    }

    /**
     * Makes one segment whose handles lie a third of the horizontal end distance (at least 1
     * block) out along the stored end angles. For example, ends (0,64,0) and (30,70,0) with no
     * angles give dist 30, handleLen 10, angle 0 and points (0,64,0), (10,66,0), (20,68,0),
     * (30,70,0). If the rail or an end position is missing, the list is left empty.
     */
    private void generateDefaultControls() {
        if (!(rail instanceof RailExtraSupplier extra)) return;
        Position p0 = extra.getExtraPosition1();
        Position p3 = extra.getExtraPosition2();
        if (p0 == null || p3 == null) return;

        double dx = p3.getX() - p0.getX();
        double dz = p3.getZ() - p0.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double handleLen = Math.max(1.0, dist / 3.0);

        // Without a stored angle, both handles follow the straight chord direction; the second
        // handle is subtracted so it sits behind the end point along a2.
        double a1 = extra.getExtraAngle1() != null ? extra.getExtraAngle1().angleRadians : Math.atan2(dz, dx);
        double a2 = extra.getExtraAngle2() != null ? extra.getExtraAngle2().angleRadians : Math.atan2(dz, dx);

        controlPoints.add(new BezierCurve.Vec3(p0.getX(), p0.getY(), p0.getZ()));
        controlPoints.add(new BezierCurve.Vec3(p0.getX() + Math.cos(a1) * handleLen, p0.getY() + (p3.getY() - p0.getY()) / 3.0, p0.getZ() + Math.sin(a1) * handleLen));
        controlPoints.add(new BezierCurve.Vec3(p3.getX() - Math.cos(a2) * handleLen, p3.getY() - (p3.getY() - p0.getY()) / 3.0, p3.getZ() - Math.sin(a2) * handleLen));
        controlPoints.add(new BezierCurve.Vec3(p3.getX(), p3.getY(), p3.getZ()));
    }

    /**
     * Saves the player's position, rotation and the three flags only on the first call while
     * savedPlayerPos is null, then sets those flags to true and moves the camera and view to their
     * starting pose.
     */
    @Override
    protected void method_25426() {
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
        orientCamera();
        centerView();
    }

    /**
     * Reapplies the camera pose from the current pan and plane mode on every call, so panning done
     * by dragging or scrolling reaches the camera.
     */
    @Override
    public void method_25393() {
        orientCamera();
    }

    /**
     * Empty body, so this override draws nothing behind the canvas.
     */
    @Override
    public void method_25420(class_332 graphics, int rteMouseX, int rteMouseY, float rteDelta) {
    }

    /**
     * Layers are drawn back to front; hover is updated just before the handles so their highlight
     * matches this frame, and the router is polled inside the ImGui frame before the panels are
     * built.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        RteImGuiHost.beginFrame();

        renderCanvasBackground(graphics);
        renderGrid(graphics);
        renderEndpoints(graphics);
        renderCurvePreview(graphics);
        renderHandleLines(graphics);
        updateHover(mouseX, mouseY);
        renderHandles(graphics);

        rte$mouseRouter.poll(this);
        buildImGuiPanel();
        RteImGuiHost.endFrame();
    }

    /**
     * Builds two fixed windows, a toolbar near the top and a status bar near the bottom; GUI
     * coordinates are multiplied by the GUI scale for ImGui. Text after ### is the ImGui ID, so
     * translated or changing labels keep stable IDs.
     */
    private void buildImGuiPanel() {
        final float rte$scale = CanvasPainter.guiScale();
        ImGui.setNextWindowPos(8.0f * rte$scale, 4.0f * rte$scale, ImGuiCond.Always);
        ImGui.begin("###rte_manual_bezier_panel",
                CanvasPainter.toolbarFlags());

        if (ImGui.button((planeMode == PlaneMode.XZ ? "XZ" : "Y") + "###mb_plane")) togglePlane();
        ImGui.sameLine();
        if (ImGui.button(class_2561.method_43471("gui.rte.curve_fitting.build").getString() + "###mb_build")) build();
        ImGui.sameLine();
        if (ImGui.button("Undo###mb_undo")) undo();
        if (ImGui.button(class_2561.method_43471("gui.rte.manual_bezier.add_segment").getString() + "###mb_add")) addSegment();
        ImGui.sameLine();
        if (ImGui.button(class_2561.method_43471("gui.rte.manual_bezier.remove_segment").getString() + "###mb_remove"))
            removeSegment();
        if (ImGui.button(class_2561.method_43471("gui.rte.manual_bezier.reset").getString() + "###mb_reset")) resetControls();
        ImGui.sameLine();
        if (ImGui.button(class_2561.method_43471("tooltip.rte.rail.path_mode.fitting").getString() + "###mb_to_fitting")) switchToNextMode();
        ImGui.end();

        // Placed 26 GUI units above the bottom edge, inside the 30-unit strip below the canvas.
        ImGui.setNextWindowPos(8.0f * rte$scale, (field_22790 - 26) * rte$scale, ImGuiCond.Always);
        ImGui.begin("###rte_manual_bezier_status",
                CanvasPainter.toolbarFlags());
        // Integer count of whole segments, e.g. 7 points give 2; fewer than 4 points give 0.
        int segCount = controlPoints.size() >= 4 ? (controlPoints.size() - 1) / 3 : 0;
        ImGui.text(planeMode + " | Pts=" + controlPoints.size() + " Seg=" + segCount);
        ImGui.sameLine();
        // A preview curve is rebuilt every frame; any exception is swallowed so a bad point set
        // only hides the length readout.
        try {
            if (controlPoints.size() >= 4) {
                BezierCurve preview = new BezierCurve(0.1, new ArrayList<>(controlPoints));
                if (Double.isFinite(preview.getLength())) {
                    ImGui.text(String.format(Locale.ROOT, "| Len=%.1fm  Zoom=%.0f%%", preview.getLength(), zoom * 100.0));
                }
            }
        } catch (Exception ignored) {
        }
        ImGui.separator();
        ImGui.sameLine();
        // Each button press steps zoom by a factor of 1.25, held within 0.1 to 10.
        if (ImGui.button("-###mb_zoom_out")) zoom = Math.max(0.1, zoom / 1.25);
        ImGui.sameLine();
        if (ImGui.button("+###mb_zoom_in")) zoom = Math.min(10.0, zoom * 1.25);
        ImGui.sameLine();
        if (ImGui.button(class_2561.method_43471("gui.rte.rail_path_editor.fit").getString() + "###mb_fit")) centerView();
        if (ImGui.collapsingHeader(class_2561.method_43471("gui.rte.rail_path_editor.hints").getString() + "###mb_hints")) {
            ImGui.textWrapped(class_2561.method_43471("gui.rte.imgui.canvas_hint").getString());
        }
        if (!statusMessage.isEmpty()) {
            // The message is cleared on the first frame more than 5 seconds after setStatus.
            if (System.currentTimeMillis() - statusTime > 5000L) {
                statusMessage = "";
            } else if (statusIsError) {
                ImGui.textColored(1.0f, 0.4f, 0.4f, 1.0f, statusMessage);
            } else {
                ImGui.textColored(0.65f, 1.0f, 0.65f, 1.0f, statusMessage);
            }
        }

        ImGui.separator();
        // Goes through method_25419 so player state is restored before returning to the parent.
        if (ImGui.button(class_2561.method_43471("gui.rte.imgui.back").getString() + "###mb_back")) method_25419();

        ImGui.end();
    }

    /**
     * Snapshots first so a reset can be undone, then rebuilds the single default segment.
     */
    private void resetControls() {
        saveUndo();
        controlPoints.clear();
        generateDefaultControls();
        setStatus(class_2561.method_43471("gui.rte.manual_bezier.reset_done").getString(), false);
    }

    /**
     * True while the cursor is over an ImGui window, in which case canvas handlers consume the
     * event without editing.
     */
    private boolean imGuiCapturesMouse() {
        return ImGui.getIO().getWantCaptureMouse();
    }

    /**
     * Left click starts dragging the nearest non-endpoint handle within 10 px. The snapshot is
     * taken once here, so a whole drag undoes as one step.
     */
    @Override
    public boolean onCanvasDown(double mouseX, double mouseY, int button) {
        if (imGuiCapturesMouse()) return true;
        if (!isInCanvas(mouseX, mouseY)) return false;
        if (button == 0) {
            int idx = findClosestHandle(mouseX, mouseY);
            if (idx >= 0 && !isEndpoint(idx)) {
                saveUndo();
                dragIndex = idx;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCanvasDrag(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // An active drag keeps updating even when the cursor passes over an ImGui window.
        if (imGuiCapturesMouse() && dragIndex < 0) return true;
        if (button == 0 && dragIndex >= 0) {
            moveHandle(dragIndex, mouseX, mouseY);
            return true;
        }
        // Right-drag pans: the pixel delta becomes blocks and is mapped back through the same axes
        // worldToScreen uses, so the content follows the cursor.
        if (button == 1) {
            double worldDx = dragX / pixelsPerBlock();
            double worldDy = dragY / pixelsPerBlock();
            // In XZ, screen x runs along the normal and screen y against the rail axis; in Y,
            // screen x runs along the axis and screen y is height.
            if (planeMode == PlaneMode.XZ) {
                Basis b = railBasis();
                panX -= worldDx * b.nx - worldDy * b.ax;
                panZ -= worldDx * b.nz - worldDy * b.az;
            } else {
                Basis b = railBasis();
                panX -= worldDx * b.ax;
                panZ -= worldDx * b.az;
                panY += worldDy;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onCanvasUp(double mouseX, double mouseY, int button) {
        if (button == 0 && dragIndex >= 0) {
            dragIndex = -1;
            return true;
        }
        return false;
    }

    /**
     * With method_25441 true, each scroll notch changes zoom by a factor of 1.15; otherwise only Y
     * mode reacts, moving the view 0.5 blocks per unit. The event is always consumed.
     */
    @Override
    public boolean onCanvasScroll(double mouseX, double mouseY, double amount) {
        if (imGuiCapturesMouse()) return true;
        if (method_25441()) {
            double factor = amount > 0 ? 1.15 : 1.0 / 1.15;
            zoom = clamp(zoom * factor, 0.1, 10.0);
            return true;
        }
        if (planeMode == PlaneMode.Y) {
            panY += amount * 0.5;
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Z while method_25441 is true undoes the last edit; other keys fall through to the
        // superclass.
        if (keyCode == GLFW.GLFW_KEY_Z && method_25441()) {
            undo();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Restores the player before switching to the parent's screen, or to null when the parent
     * supplies none.
     */
    @Override
    public void method_25419() {
        restorePlayerState();
        Screen previous = parent.get();
        field_22787.method_1507(previous == null ? null : previous.data);
    }

    /**
     * Also restores here; the savedPlayerPos check makes the second call a no-op when method_25419
     * already restored.
     */
    @Override
    public void method_25432() {
        restorePlayerState();
        super.method_25432();
    }

    /**
     * Writes the saved position and rotation into the same setters and extra fields that
     * orientCamera overwrites, so none keep camera values. It then restores the flags, clears the
     * values set by method_18800 and field_6017, and nulls savedPlayerPos so a later method_25426
     * saves afresh.
     */
    private void restorePlayerState() {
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
            mc.field_1724.field_6241 = savedYaw;
            mc.field_1724.field_6259 = savedYaw;
            mc.field_1724.method_31549().field_7479 = savedFlying;
            mc.field_1724.method_31549().field_7478 = savedAllowFlying;
            mc.field_1724.method_18800(0, 0, 0);
            mc.field_1724.field_6017 = 0.0F;
            mc.field_1690.field_1842 = savedHideGui;
            savedPlayerPos = null;
        }
    }

    /**
     * Reorients at once so the camera matches the new mode without waiting for the next
     * method_25393 call.
     */
    private void togglePlane() {
        planeMode = planeMode == PlaneMode.XZ ? PlaneMode.Y : PlaneMode.XZ;
        orientCamera();
    }

    /**
     * Each entry is built from new Vec3 objects; past 30 entries the oldest at index 0 is dropped.
     */
    private void saveUndo() {
        List<BezierCurve.Vec3> snapshot = new ArrayList<>();
        for (BezierCurve.Vec3 p : controlPoints) snapshot.add(new BezierCurve.Vec3(p));
        undoStack.add(snapshot);
        if (undoStack.size() > 30) undoStack.remove(0);
    }

    /**
     * Pops and restores the newest snapshot; with an empty stack it does nothing, and there is no
     * redo.
     */
    private void undo() {
        if (undoStack.isEmpty()) return;
        List<BezierCurve.Vec3> snapshot = undoStack.remove(undoStack.size() - 1);
        controlPoints.clear();
        controlPoints.addAll(snapshot);
    }

    /**
     * Sets raw path mode 2, clears the Bézier and both angles (NaN), sends the rail, then opens
     * the path editor for the same ends and parent.
     */
    private void switchToNextMode() {
        rail = RailRebuildHelper.resolveClientRail(posStart, posEnd, rail);
        if (rail == null || !(rail instanceof RailExtraSupplier re)) return;
        re.setPathModeRaw(2);
        re.setBezier(null);
        re.setExtraAngle1Rad(Double.NaN);
        re.setExtraAngle2Rad(Double.NaN);
        PacketUpdateRail.sendUpdateC2S(rail);
        Screen next = RailPathEditorScreen.createScreen(posStart, posEnd, rail, parent);
        field_22787.method_1507(next == null ? null : next.data);
    }

    private void setStatus(String message, boolean isError) {
        statusMessage = message;
        statusIsError = isError;
        statusTime = System.currentTimeMillis();
    }

    /**
     * Scans every non-endpoint point for the closest one on screen. The search starts at the pick
     * radius, so a point exactly 10 px away is not picked, and strict less-than keeps the lowest
     * index on ties. Returns -1 when none qualify.
     */
    private int findClosestHandle(double mouseX, double mouseY) {
        double bestDistSq = HANDLE_PICK_DIST_SQ;
        int bestIndex = -1;
        for (int i = 0; i < controlPoints.size(); i++) {
            if (isEndpoint(i)) continue;
            int[] s = worldToScreen(controlPoints.get(i));
            double dx = mouseX - s[0];
            double dy = mouseY - s[1];
            double distSq = dx * dx + dy * dy;
            if (distSq < bestDistSq) {
                bestDistSq = distSq;
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    private void updateHover(double mouseX, double mouseY) {
        hoverIndex = isInCanvas(mouseX, mouseY) ? findClosestHandle(mouseX, mouseY) : -1;
    }

    /**
     * Index 0 and the last index are the fixed rail ends and can never be dragged.
     */
    private boolean isEndpoint(int index) {
        return index == 0 || index == controlPoints.size() - 1;
    }

    /**
     * With a complete 3n+1 list every multiple of 3 is an anchor (7 points: 0, 3, 6); otherwise
     * only the two ends count as anchors.
     */
    private boolean isAnchor(int index) {
        if (controlPoints.size() >= 4 && (controlPoints.size() - 1) % 3 == 0) {
            return index % 3 == 0;
        }
        return isEndpoint(index);
    }

    /**
     * Only coordinates of the current plane change: XZ keeps the old height and ignores the
     * returned y, Y keeps x and z. Moving a handle mirrors its partner across the shared anchor;
     * moving an interior anchor leaves its handles in place.
     */
    private void moveHandle(int index, double mouseX, double mouseY) {
        if (index < 0 || index >= controlPoints.size() || isEndpoint(index)) return;
        double[] world = screenToWorld(mouseX, mouseY);
        BezierCurve.Vec3 old = controlPoints.get(index);
        if (planeMode == PlaneMode.XZ) {
            controlPoints.set(index, new BezierCurve.Vec3(world[0], old.y, world[2]));
        } else {
            controlPoints.set(index, new BezierCurve.Vec3(old.x, world[1], old.z));
        }
        if (!isAnchor(index)) {
            mirrorOppositeHandle(index);
        }
    }

    /**
     * Keeps the two handles around an interior anchor collinear while keeping the opposite
     * handle's length. Index%3==1 pairs with the handle two before it (anchor one before),
     * index%3==2 with the handle two after it. For example, anchor (10,0,0), moved handle (13,0,4)
     * and opposite 10 away give d=(3,0,4), length 5, scale 2, opposite (4,0,-8). One segment or a
     * handle at a rail end has no partner.
     */
    private void mirrorOppositeHandle(int handleIndex) {
        int segmentCount = (controlPoints.size() - 1) / 3;
        if (segmentCount < 2) return;
        int localIdx = handleIndex % 3;
        int anchorIndex;
        int oppositeIndex;
        if (localIdx == 1) {
            anchorIndex = handleIndex - 1;
            oppositeIndex = handleIndex - 2;
        } else if (localIdx == 2) {
            anchorIndex = handleIndex + 1;
            oppositeIndex = handleIndex + 2;
        } else {
            return;
        }
        if (oppositeIndex < 0 || oppositeIndex >= controlPoints.size()) return;
        if (isEndpoint(anchorIndex)) return;
        BezierCurve.Vec3 anchor = controlPoints.get(anchorIndex);
        BezierCurve.Vec3 handle = controlPoints.get(handleIndex);
        double dx = handle.x - anchor.x;
        double dy = handle.y - anchor.y;
        double dz = handle.z - anchor.z;
        BezierCurve.Vec3 opposite = controlPoints.get(oppositeIndex);
        double oppLen = Math.sqrt((opposite.x - anchor.x) * (opposite.x - anchor.x)
                + (opposite.y - anchor.y) * (opposite.y - anchor.y)
                + (opposite.z - anchor.z) * (opposite.z - anchor.z));
        double handleLen = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A handle lying on its anchor has no direction, and dividing by its length would not be
        // finite.
        if (handleLen < 1e-6) return;
        double scale = oppLen / handleLen;
        controlPoints.set(oppositeIndex, new BezierCurve.Vec3(
                anchor.x - dx * scale,
                anchor.y - dy * scale,
                anchor.z - dz * scale));
    }

    /**
     * Splits the final stretch: the old end slot gets the midpoint of last handle and end,
     * mirrorCtrl reflects the last handle through that midpoint so the join stays smooth, and
     * newCtrl sits halfway to the end. Last handle (20,0,0) and end (30,0,0) give anchor (25,0,0),
     * handles (30,0,0) and (27.5,0,0), then the end. Three points are added, so 3n+1 is kept.
     */
    private void addSegment() {
        if (controlPoints.size() < 4) return;
        saveUndo();
        int last = controlPoints.size() - 1;
        BezierCurve.Vec3 lastCtrl = controlPoints.get(last - 1);
        BezierCurve.Vec3 endPoint = controlPoints.get(last);
        BezierCurve.Vec3 midPoint = new BezierCurve.Vec3(
                (lastCtrl.x + endPoint.x) / 2, (lastCtrl.y + endPoint.y) / 2, (lastCtrl.z + endPoint.z) / 2);
        BezierCurve.Vec3 mirrorCtrl = new BezierCurve.Vec3(
                2 * midPoint.x - lastCtrl.x, 2 * midPoint.y - lastCtrl.y, 2 * midPoint.z - lastCtrl.z);
        BezierCurve.Vec3 newCtrl = new BezierCurve.Vec3(
                (midPoint.x + endPoint.x) / 2, (midPoint.y + endPoint.y) / 2, (midPoint.z + endPoint.z) / 2);
        controlPoints.set(last, midPoint);
        controlPoints.add(mirrorCtrl);
        controlPoints.add(newCtrl);
        controlPoints.add(endPoint);
        setStatus(class_2561.method_43469("gui.rte.manual_bezier.segment_added", (controlPoints.size() - 1) / 3).getString(),
                false);
    }

    /**
     * Drops the last three entries and writes the end point into the former join anchor, so the
     * rail end stays fixed and the count stays 3n+1; e.g. 7 points become 4. A single segment is
     * refused with an error.
     */
    private void removeSegment() {
        int segmentCount = (controlPoints.size() - 1) / 3;
        if (segmentCount <= 1) {
            setStatus(class_2561.method_43471("gui.rte.manual_bezier.min_segments").getString(), true);
            return;
        }
        saveUndo();
        BezierCurve.Vec3 endPoint = controlPoints.get(controlPoints.size() - 1);
        controlPoints.remove(controlPoints.size() - 1);
        controlPoints.remove(controlPoints.size() - 1);
        controlPoints.remove(controlPoints.size() - 1);
        controlPoints.set(controlPoints.size() - 1, endPoint);
        setStatus(class_2561.method_43469("gui.rte.manual_bezier.segment_removed", (controlPoints.size() - 1) / 3).getString(),
                false);
    }

    /**
     * Requires a resolved rail with extras, a loaded world and a complete 3n+1 list. End handles
     * are aligned to neighbouring rails (this change gets no undo snapshot), and curves shorter
     * than 1 block or with a non-finite length are rejected. Then it stores mode 3, the curve and
     * the end angles, rebuilds the rail math from the curve and sends the rail.
     */
    private void build() {
        rail = RailRebuildHelper.resolveClientRail(posStart, posEnd, rail);
        if (field_22787 == null || field_22787.field_1687 == null || rail == null
                || !(rail instanceof RailExtraSupplier re)) return;
        if (controlPoints.size() < 4 || (controlPoints.size() - 1) % 3 != 0) {
            setStatus(class_2561.method_43471("gui.rte.manual_bezier.invalid_points").getString(), true);
            return;
        }
        snapEndpointTangentsToNeighbours(re);
        BezierCurve curve = new BezierCurve(0.1, new ArrayList<>(controlPoints));
        if (!Double.isFinite(curve.getLength()) || curve.getLength() < 1.0) {
            setStatus(class_2561.method_43471("gui.rte.manual_bezier.invalid_curve").getString(), true);
            return;
        }
        BezierCurve.Vec3 start = controlPoints.get(0);
        BezierCurve.Vec3 c1 = controlPoints.get(1);
        BezierCurve.Vec3 cLast = controlPoints.get(controlPoints.size() - 2);
        BezierCurve.Vec3 end = controlPoints.get(controlPoints.size() - 1);
        // Start angle points from the start toward the first handle, end angle from the last
        // handle toward the end, both atan2(z, x) in radians.
        double angleStart = Math.atan2(c1.z - start.z, c1.x - start.x);
        double angleEnd = Math.atan2(end.z - cLast.z, end.x - cLast.x);
        re.setPathModeRaw(3);
        re.setBezier(curve);
        re.setExtraAngle1Rad(angleStart);
        re.setExtraAngle2Rad(angleEnd);
        RailAngleExtra.rebuildRailMathFromBezier(rail, curve);
        PacketUpdateRail.sendUpdateC2S(rail);
        setStatus(class_2561.method_43471("gui.rte.curve_fitting.built").getString(), false);
    }

    /**
     * For each end with a neighbouring rail, turns the adjacent handle to point opposite the
     * neighbour's inward direction (tangent plus π), so the curve meets that rail head-on.
     */
    private void snapEndpointTangentsToNeighbours(RailExtraSupplier re) {
        int last = controlPoints.size() - 1;
        Double tangentStart = neighbourTangentRadians(re.getExtraPosition1(), rail);
        Double tangentEnd = neighbourTangentRadians(re.getExtraPosition2(), rail);
        if (tangentStart != null) {
            alignHandle(0, 1, tangentStart + Math.PI);
        }
        if (tangentEnd != null) {
            alignHandle(last, last - 1, tangentEnd + Math.PI);
        }
    }

    /**
     * Keeps the handle's horizontal distance and height and only changes its direction. Endpoint
     * (0,64,0), handle (3,65,4), angle π give distance 5 and a new handle near (-5,65,0). A handle
     * on the endpoint is left alone.
     */
    private void alignHandle(int endpointIndex, int prevIndex, double angleRadians) {
        BezierCurve.Vec3 p = controlPoints.get(endpointIndex);
        BezierCurve.Vec3 prev = controlPoints.get(prevIndex);
        double dx = prev.x - p.x;
        double dz = prev.z - p.z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1e-6) return;
        controlPoints.set(prevIndex, new BezierCurve.Vec3(
                p.x + distance * Math.cos(angleRadians),
                prev.y,
                p.z + distance * Math.sin(angleRadians)));
    }

    /**
     * Looks up the rails touching node in the client rail map and returns the horizontal direction
     * from node into the first qualifying neighbour other than self, matched by hex ID. Rails
     * shorter than 0.2 blocks or with non-finite length are skipped. The inward sample is eps =
     * min(0.5, 5% of length) along the rail: 0.2 for a 4-block rail, 0.5 for a 20-block one.
     * Missing data or any exception gives null.
     */
    private Double neighbourTangentRadians(Position node, Rail self) {
        if (node == null || self == null) return null;
        try {
            Object2ObjectOpenHashMap<Position, Rail> byEnd =
                    MinecraftClientData.getInstance().positionsToRail.get(node);
            if (byEnd == null) return null;
            String selfHex = self.getHexId();
            for (Map.Entry<Position, Rail> entry : byEnd.entrySet()) {
                Rail neighbour = entry.getValue();
                if (neighbour == null || neighbour.getHexId().equals(selfHex)) continue;
                if (!(neighbour instanceof RailExtraSupplier re)) continue;
                double length = re.getLength();
                if (!Double.isFinite(length) || length < 0.2) continue;
                double eps = Math.min(0.5, length * 0.05);
                boolean atP1 = node.equals(re.getExtraPosition1());
                boolean atP2 = node.equals(re.getExtraPosition2());
                if (!atP1 && !atP2) continue;
                // Arc position 0 is the position-1 end and length is the position-2 end, so the
                // inward sample moves from whichever end touches node.
                Vector3d atNode = new Vector3d(re.getPosition(atP1 ? 0.0 : length));
                Vector3d inward = new Vector3d(re.getPosition(atP1 ? eps : (length - eps)));
                if (atNode == null || inward == null) continue;
                double dx = inward.getXMapped() - atNode.getXMapped();
                double dz = inward.getZMapped() - atNode.getZMapped();
                if (Math.abs(dx) < 1e-9 && Math.abs(dz) < 1e-9) continue;
                return Math.atan2(dz, dx);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Computes a camera pose from the rail basis, midpoint and pan and writes it into the player.
     * XZ uses pitch 90 from 60 blocks above the first end's height; Y uses pitch 0 from 60 blocks
     * off to the side of the axis at mid height plus panY. Setting the extra fields and calling
     * method_18800 and field_6017 with zeros matches restorePlayerState.
     */
    private void orientCamera() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || posStart == null || posEnd == null) return;
        if (!(rail instanceof RailExtraSupplier re)) return;
        Position p1 = re.getExtraPosition1();
        Position p2 = re.getExtraPosition2();
        if (p1 == null || p2 == null) return;

        Basis b = railBasis();
        double midX = (p1.getX() + p2.getX()) / 2.0;
        double midZ = (p1.getZ() + p2.getZ()) / 2.0;
        double camDist = 60.0;
        float yaw, pitch;
        double camX, camY, camZ;
        if (planeMode == PlaneMode.XZ) {
            yaw = (float) -Math.toDegrees(Math.atan2(b.ax, b.az));
            pitch = 90.0f;
            camX = midX + panX;
            camY = p1.getY() + camDist;
            camZ = midZ + panZ;
        } else {
            yaw = (float) -Math.toDegrees(Math.atan2(b.ax, b.az)) + 90.0f;
            pitch = 0.0f;
            camX = midX + b.az * camDist + panX;
            camY = (p1.getY() + p2.getY()) / 2.0 + panY;
            camZ = midZ - b.ax * camDist + panZ;
        }

        mc.field_1724.method_5814(camX, camY, camZ);
        mc.field_1724.field_6014 = camX;
        mc.field_1724.field_6036 = camY;
        mc.field_1724.field_5969 = camZ;
        mc.field_1724.field_6038 = camX;
        mc.field_1724.field_5971 = camY;
        mc.field_1724.field_5989 = camZ;
        mc.field_1724.method_18800(0, 0, 0);
        mc.field_1724.field_6017 = 0.0F;
        mc.field_1724.method_36456(yaw);
        mc.field_1724.method_36457(pitch);
        mc.field_1724.field_5982 = yaw;
        mc.field_1724.field_6004 = pitch;
        mc.field_1724.field_6241 = yaw;
        mc.field_1724.field_6259 = yaw;
    }

    /**
     * Resets pan, then shrinks zoom only when the rail is longer than 80% of the canvas at base
     * scale; otherwise zoom is left as is. With base scale held at 2 px per block, a 400 px canvas
     * and a 300-block rail give canvasBlocks 200 and zoom 160/300 ≈ 0.53.
     */
    private void centerView() {
        panX = 0;
        panZ = 0;
        panY = 0;
        double rLen = railBasis().len;
        double canvasBlocks = canvasWidth() / basePixelsPerBlock();
        if (rLen > canvasBlocks * 0.8) {
            zoom = (canvasBlocks * 0.8) / rLen;
        }
    }

    private void renderCanvasBackground(class_332 graphics) {
        CanvasPainter.drawBackground(canvasLeft(), canvasTop(), canvasRight(), canvasBottom());
    }

    private void renderGrid(class_332 graphics) {
        CanvasPainter.drawGrid(canvasLeft(), canvasTop(), canvasRight(), canvasBottom(), canvasCenterX(), canvasCenterY(), pixelsPerBlock());
    }

    /**
     * Draws a faint straight reference line from the first end to the second in 40 steps, with
     * height interpolated along the way.
     */
    private void renderEndpoints(class_332 graphics) {
        if (rail == null || !(rail instanceof RailExtraSupplier)) return;
        Position p1 = ((RailExtraSupplier) rail).getExtraPosition1();
        Position p2 = ((RailExtraSupplier) rail).getExtraPosition2();
        if (p1 == null || p2 == null) return;
        int[] s1 = worldToScreen(new BezierCurve.Vec3(p1.getX(), p1.getY(), p1.getZ()));
        worldToScreen(new BezierCurve.Vec3(p2.getX(), p2.getY(), p2.getZ()));
        Basis b = railBasis();
        int steps = 40;
        int prevX = s1[0], prevY = s1[1];
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            double wx = p1.getX() + b.ax * b.len * t;
            double wz = p1.getZ() + b.az * b.len * t;
            double wy = lerp(p1.getY(), p2.getY(), t);
            int[] s = worldToScreen(new BezierCurve.Vec3(wx, wy, wz));
            drawLine(graphics, prevX, prevY, s[0], s[1], 0x22FFFFFF);
            prevX = s[0];
            prevY = s[1];
        }
    }

    /**
     * Samples positions at equal arc-length steps so the polyline is evenly spaced; the first
     * sample only sets the start point. Curves under 0.01 blocks or that throw are skipped.
     */
    private void renderCurvePreview(class_332 graphics) {
        if (controlPoints.size() < 4) return;
        try {
            BezierCurve preview = new BezierCurve(0.1, new ArrayList<>(controlPoints));
            double len = preview.getLength();
            if (!Double.isFinite(len) || len < 0.01) return;
            int prevSx = -1, prevSy = -1;
            for (int i = 0; i <= CURVE_SAMPLES; i++) {
                double arcT = len * i / CURVE_SAMPLES;
                BezierCurve.Vec3 pos = preview.getPosition(arcT);
                int[] s = worldToScreen(pos);
                if (prevSx >= 0) drawLine(graphics, prevSx, prevSy, s[0], s[1], 0xFF00FF00);
                prevSx = s[0];
                prevSy = s[1];
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * For each segment, draws a grey line from its start anchor to its first handle and from its
     * end anchor to its second handle; skipped unless the list is 3n+1.
     */
    private void renderHandleLines(class_332 graphics) {
        if (controlPoints.size() < 4 || (controlPoints.size() - 1) % 3 != 0) return;
        int segmentCount = (controlPoints.size() - 1) / 3;
        for (int seg = 0; seg < segmentCount; seg++) {
            int base = seg * 3;
            int[] sAnchor = worldToScreen(controlPoints.get(base));
            int[] sHandle = worldToScreen(controlPoints.get(base + 1));
            drawLine(graphics, sAnchor[0], sAnchor[1], sHandle[0], sHandle[1], 0x66AAAAAA);
            int[] sAnchorEnd = worldToScreen(controlPoints.get(base + 3));
            int[] sHandleEnd = worldToScreen(controlPoints.get(base + 2));
            drawLine(graphics, sAnchorEnd[0], sAnchorEnd[1], sHandleEnd[0], sHandleEnd[1], 0x66AAAAAA);
        }
    }

    /**
     * Start end is green and the other end red, anchors are orange circles and handles are smaller
     * blue diamonds; the dragged point turns white, which takes precedence over the yellow hover
     * colour.
     */
    private void renderHandles(class_332 graphics) {
        for (int i = 0; i < controlPoints.size(); i++) {
            int[] s = worldToScreen(controlPoints.get(i));
            int color;
            int radius;
            if (isEndpoint(i)) {
                color = (i == 0) ? 0xFF00FF00 : 0xFFFF4444;
                radius = 5;
            } else if (isAnchor(i)) {
                color = 0xFFFFAA00;
                radius = 5;
            } else {
                color = 0xFF44AAFF;
                radius = 4;
            }
            if (i == dragIndex) color = 0xFFFFFFFF;
            else if (i == hoverIndex) color = 0xFFFFFF88;
            if (isEndpoint(i)) {
                drawCircle(graphics, s[0], s[1], radius, color);
            } else if (isAnchor(i)) {
                drawCircle(graphics, s[0], s[1], radius, color);
            } else {
                drawDiamond(graphics, s[0], s[1], radius, color);
            }
        }
    }

    /**
     * Inverse of worldToScreen. XZ centres on the rail midpoint plus pan, maps screen right to the
     * normal and screen up to the rail axis, and returns y as 0. Y measures distance along the
     * axis from the first end (shifted by half the length and pan projected on the axis) and
     * height from midY plus panY, with screen up positive.
     */
    private double[] screenToWorld(double mouseX, double mouseY) {
        double ppb = pixelsPerBlock();
        int cx = canvasCenterX();
        int cy = canvasCenterY();
        if (planeMode == PlaneMode.XZ) {
            RailExtraSupplier re = (RailExtraSupplier) rail;
            Position p1 = re.getExtraPosition1();
            if (p1 == null) return new double[]{0, 0, 0};
            Basis b = railBasis();
            double midX = p1.getX() + b.ax * b.len * 0.5 + panX;
            double midZ = p1.getZ() + b.az * b.len * 0.5 + panZ;
            double screenDx = (mouseX - cx) / ppb;
            double screenDy = (mouseY - cy) / ppb;
            return new double[]{midX + screenDx * b.nx - screenDy * b.ax, 0, midZ + screenDx * b.nz - screenDy * b.az};
        }
        RailExtraSupplier re = (RailExtraSupplier) rail;
        Position p1 = re.getExtraPosition1();
        if (p1 == null) return new double[]{0, 0, 0};
        Basis b = railBasis();
        double along = (mouseX - cx) / ppb + b.len * 0.5 + panX * b.ax + panZ * b.az;
        double wy = midY() + panY + (cy - mouseY) / ppb;
        return new double[]{p1.getX() + b.ax * along, wy, p1.getZ() + b.az * along};
    }

    /**
     * XZ rotates the offset from the panned midpoint into (normal, -axis) screen coordinates. For
     * ends (0,64,0) and (10,64,0), point (5,_,3) maps to 3·ppb right of centre. Y projects onto
     * the axis and drops sideways distance; values are truncated to int.
     */
    private int[] worldToScreen(BezierCurve.Vec3 point) {
        double ppb = pixelsPerBlock();
        int cx = canvasCenterX();
        int cy = canvasCenterY();
        if (planeMode == PlaneMode.XZ) {
            RailExtraSupplier re = (RailExtraSupplier) rail;
            Position p1 = re.getExtraPosition1();
            if (p1 == null) return new int[]{cx, cy};
            Basis b = railBasis();
            double midX = p1.getX() + b.ax * b.len * 0.5 + panX;
            double midZ = p1.getZ() + b.az * b.len * 0.5 + panZ;
            double dx = point.x - midX;
            double dz = point.z - midZ;
            double screenX = dx * b.nx + dz * b.nz;
            double screenY = -(dx * b.ax + dz * b.az);
            return new int[]{cx + (int) (screenX * ppb), cy + (int) (screenY * ppb)};
        }
        RailExtraSupplier re = (RailExtraSupplier) rail;
        Position p1 = re.getExtraPosition1();
        if (p1 == null) return new int[]{cx, cy};
        Basis b = railBasis();
        double along = (point.x - p1.getX()) * b.ax + (point.z - p1.getZ()) * b.az;
        double screenX = (along - b.len * 0.5 - panX * b.ax - panZ * b.az) * ppb;
        double screenY = -(point.y - midY() - panY) * ppb;
        return new int[]{cx + (int) screenX, cy + (int) screenY};
    }

    /**
     * Unit horizontal axis from the first end to the second, normal (-az, ax), and horizontal
     * length at least 1 so ends sharing x and z do not divide by zero. Ends (0,_,0) and (3,_,4)
     * give axis (0.6,0.8), normal (-0.8,0.6) and len 5. Missing data falls back to the x axis with
     * length 1.
     */
    private Basis railBasis() {
        if (rail == null || !(rail instanceof RailExtraSupplier re)) return new Basis(1, 0, 0, 1, 1);
        Position p1 = re.getExtraPosition1();
        Position p2 = re.getExtraPosition2();
        if (p1 == null || p2 == null) return new Basis(1, 0, 0, 1, 1);
        double dx = p2.getX() - p1.getX();
        double dz = p2.getZ() - p1.getZ();
        double len = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        double ax = dx / len;
        double az = dz / len;
        return new Basis(ax, az, -az, ax, len);
    }

    /**
     * Average height of the two ends, or 0 without them; the zero height of the Y view.
     */
    private double midY() {
        if (rail == null || !(rail instanceof RailExtraSupplier re)) return 0;
        Position p1 = re.getExtraPosition1();
        Position p2 = re.getExtraPosition2();
        if (p1 == null || p2 == null) return 0;
        return (p1.getY() + p2.getY()) / 2.0;
    }

    /**
     * Fits 1.4 times the rail length, or at least 24 blocks, across the canvas, never below 2 px
     * per block; a 400 px canvas with a 10-block rail gives 400/24 ≈ 16.7.
     */
    private double basePixelsPerBlock() {
        return Math.max(2.0, canvasWidth() / Math.max(24.0, railBasis().len * 1.4));
    }

    private double pixelsPerBlock() {
        return basePixelsPerBlock() * zoom;
    }

    /**
     * Half-open bounds, so the right and bottom edge pixels are outside.
     */
    private boolean isInCanvas(double x, double y) {
        return x >= canvasLeft() && x < canvasRight() && y >= canvasTop() && y < canvasBottom();
    }

    /**
     * Fixed margins: 8 left and right, 34 top, 30 bottom, leaving room for the toolbar and status
     * windows.
     */
    private int canvasLeft() {
        return 8;
    }

    private int canvasTop() {
        return 34;
    }

    private int canvasRight() {
        return field_22789 - 8;
    }

    private int canvasBottom() {
        return field_22790 - 30;
    }

    /**
     * At least 1 so basePixelsPerBlock and centerView never divide by zero on a tiny window.
     */
    private int canvasWidth() {
        return Math.max(1, canvasRight() - canvasLeft());
    }

    private int canvasCenterX() {
        return (canvasLeft() + canvasRight()) / 2;
    }

    private int canvasCenterY() {
        return (canvasTop() + canvasBottom()) / 2;
    }

    /**
     * Plots max(|dx|, |dy|) + 1 single-pixel fills evenly along the segment, including both ends.
     */
    private void drawLine(class_332 graphics, int x1, int y1, int x2, int y2, int color) {
        int steps = Math.max(1, Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            int x = (int) Math.round(x1 + (x2 - x1) * t);
            int y = (int) Math.round(y1 + (y2 - y1) * t);
            graphics.method_25294(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Fills every cell of the surrounding square whose centre lies within radius r, giving a
     * filled disc.
     */
    private void drawCircle(class_332 graphics, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                if (dx * dx + dy * dy <= r * r) {
                    graphics.method_25294(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
                }
            }
        }
    }

    /**
     * Uses the sum of absolute offsets, so the filled shape is a diamond of radius r.
     */
    private void drawDiamond(class_332 graphics, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                if (Math.abs(dx) + Math.abs(dy) <= r) {
                    graphics.method_25294(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
                }
            }
        }
    }

    /**
     * t is clamped to 0..1 first, so the result never leaves the range between a and b.
     */
    private static double lerp(double a, double b, double t) {
        return a + (b - a) * clamp(t, 0, 1);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns true for every raw mouse event without calling super; editing input goes through
     * rte$mouseRouter.poll in method_25394 instead.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double amount) {
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return true;
    }

    /**
     * ax, az is the unit rail axis, nx, nz its normal, and len the horizontal end-to-end length,
     * at least 1.
     */
    private record Basis(double ax, double az, double nx, double nz, double len) {
    }

    /**
     * Wraps a new editor in the Screen holder for callers working with holder types.
     */
    public static Screen createScreen(BlockPos posStart, BlockPos posEnd, Rail rail, Supplier<Screen> parent) {
        return new Screen(new ManualBezierPathEditorScreen(posStart, posEnd, rail, parent));
    }
}
