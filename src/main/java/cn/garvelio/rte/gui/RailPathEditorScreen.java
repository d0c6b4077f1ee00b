/*
 * Shows a rail's path as a 2D canvas preview in an ImGui overlay, with a toolbar, a status bar,
 * and a way to cycle the rail's path mode. `createScreen` resolves the client-side rail and picks
 * a screen for its path mode. Each render pass opens an ImGui frame, polls the mouse router so pan
 * and zoom input applies first, then draws the backdrop, grid, sampled rail path and Bezier
 * preview, and builds the panels. The pan, zoom and plane fields feed `railBasis` and
 * `worldToScreenExact`, which every drawing step uses to map world blocks to canvas coordinates. A
 * mode change updates the rail, sends it to the server and opens a new screen through
 * `createScreen`.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.data.BezierCurve;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailGeometryAnalysis;
import cn.garvelio.rte.gui.imgui.CanvasPainter;
import cn.garvelio.rte.gui.imgui.ImGuiMouseRouter;
import cn.garvelio.rte.gui.imgui.RteImGuiHost;
import cn.garvelio.rte.network.PacketUpdateRail;
import cn.garvelio.rte.util.RailRebuildHelper;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.flag.ImGuiCond;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.libraries.it.unimi.dsi.fastutil.doubles.DoubleDoubleImmutablePair;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.Screen;
import cn.garvelio.rte.mapping.holder.Vector3d;

/** ImGui editor for previewing current and generated rail paths. */
public class RailPathEditorScreen extends class_437 implements ImGuiMouseRouter.Handler {

    /**
     * Polled once per render pass with this screen as handler; it calls back into the `onCanvas*`
     * methods below.
     */
    private final ImGuiMouseRouter rte$mouseRouter = new ImGuiMouseRouter();

    /**
     * Returns true for every call without acting; canvas input arrives through the router in the
     * render pass instead.
     */
    @Override
    public boolean method_25402(double x, double y, int b) {
        return true;
    }

    /**
     * Returns true and does nothing; drags are handled by `onCanvasDrag` through the router.
     */
    @Override
    public boolean method_25403(double x, double y, int b, double dx, double dy) {
        return true;
    }

    /**
     * Returns true and does nothing; the router calls `onCanvasUp` instead.
     */
    @Override
    public boolean method_25406(double x, double y, int b) {
        return true;
    }

    /**
     * Returns true and does nothing; scrolling reaches `onCanvasScroll` through the router.
     */
    @Override
    public boolean method_25401(double x, double y, double ha, double va) {
        return true;
    }

    /**
     * Falls back to the parent screen, or null when there is no parent, if the ImGui host is
     * unavailable or the resolved rail does not implement `RailExtraSupplier`. Mode 1 opens
     * `Bezier`, 2 and 3 go to other editors' factories, and any other value opens `Original`.
     */
    public static cn.garvelio.rte.mapping.holder.Screen createScreen(final BlockPos posStart, final BlockPos posEnd, final Rail rail, final Supplier<cn.garvelio.rte.mapping.holder.Screen> parent) {
        if (!RteImGuiHost.isAvailable()) {
            RteImGuiHost.notifyUnavailable();
            return parent != null ? parent.get() : null;
        }

        // The resolved rail may be a different instance from the one passed in; the log line
        // records this as `sameRail`.
        final Rail resolvedRail = RailRebuildHelper.resolveClientRail(posStart, posEnd, rail);
        if (resolvedRail instanceof final RailExtraSupplier extra) {
            RTE.LOGGER.info("[PathEditor] open id={} pathMode={} hasBezier={} sameRail={}", resolvedRail.getHexId(), extra.getPathMode(), extra.getBezierCurve() != null, resolvedRail == rail);
            return switch (extra.getPathMode()) {
                case 1 -> new cn.garvelio.rte.mapping.holder.Screen(new Bezier(posStart, posEnd, resolvedRail, parent));
                case 2 -> CurveFittingPathEditorScreen.createScreen(posStart, posEnd, resolvedRail, parent);
                case 3 -> ManualBezierPathEditorScreen.createScreen(posStart, posEnd, resolvedRail, parent);
                default -> new cn.garvelio.rte.mapping.holder.Screen(new Original(posStart, posEnd, resolvedRail, parent));
            };
        }
        return parent != null ? parent.get() : null;
    }

    /**
     * The endpoints are kept so mode changes can re-resolve the client rail and reopen an editor
     * for the same span.
     */
    protected final BlockPos posStart, posEnd;
    protected final Rail rail;
    /**
     * The constructor casts `rail` to this type and throws if the rail lacks it; `createScreen`
     * only builds screens after an `instanceof` check.
     */
    protected final RailExtraSupplier extra;
    protected final Supplier<cn.garvelio.rte.mapping.holder.Screen> parent;

    /**
     * Rebuilt from scratch by `refreshInfo`; the status bar joins the entries with " | ".
     */
    private final List<String> infoLines = new ArrayList<>();
    /**
     * Null when analysis throws; the status bar then shows only `infoLines`.
     */
    private RailGeometryAnalysis.Analysis analysis;

    // View state: pan/zoom computed in rail-aligned local coords.
    private double panX = 0;
    /**
     * Pan values are world-block offsets of the view centre; `panY` only affects the side (Y)
     * view.
     */
    private double panZ = 0;
    private double panY = 0;
    /**
     * Kept within 0.1 to 10 by the zoom buttons and by scrolling; `centerView` may lower it to fit
     * long rails.
     */
    private double zoom = 1.0;
    /**
     * True selects the top-down XZ plane, false the side profile; this also sets the camera pitch
     * in `orientCamera`.
     */
    private boolean showXZ = true;

    protected RailPathEditorScreen(final BlockPos posStart, final BlockPos posEnd, final Rail rail, final Supplier<cn.garvelio.rte.mapping.holder.Screen> parent) {
        super(class_2561.method_43471("gui.rte.rail_path_editor.title"));
        this.posStart = posStart;
        this.posEnd = posEnd;
        this.rail = rail;
        this.extra = (RailExtraSupplier) rail;
        // A null parent becomes a supplier that returns null, so `parent.get()` can be called
        // without a check.
        this.parent = parent != null ? parent : () -> null;
    }

    @Override
    protected void method_25426() {
        // The info is rebuilt before the view is set up; `centerView` clears the pan and may
        // shrink the zoom for the current canvas width.
        refreshInfo();
        orientCamera();
        centerView();
    }

    /** Refresh info text and analysis. Subclasses may override to inject extra info. */
    protected void refreshInfo() {
        // Cleared first so that repeated calls each tick do not pile up lines.
        infoLines.clear();
        infoLines.add(getInfoText());
        infoLines.add(getHeightText());
        // If the rail math throws, the radius line is left out and the rest of the info stays.
        try {
            final DoubleDoubleImmutablePair radii = rail.railMath.getHorizontalRadii();
            infoLines.add(String.format(Locale.ROOT, "R1=%.1f  R2=%.1f  VR=%.1f", radii.leftDouble(), radii.rightDouble(), rail.railMath.getVerticalRadius()));
        } catch (Exception ignored) {
        }
        try {
            analysis = RailGeometryAnalysis.analyze(rail);
        } catch (Exception ignored) {
            analysis = null;
        }
    }

    /**
     * Runs every call, so the info line and rating follow edits to the rail, and the player's view
     * is turned back to face along the rail.
     */
    public void method_25393() {
        orientCamera();
        refreshInfo();
    }

    /**
     * Empty body; the canvas backdrop comes from `renderCanvasBackground` instead.
     */
    public void method_25420(final class_332 guiGraphics, final int mouseX, final int mouseY, final float delta) {
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float tickDelta) {
        // All canvas drawing uses the ImGui background draw list, so it must sit between
        // `beginFrame` and `endFrame`; the router is polled before drawing so input changes the
        // view in this frame.
        super.method_25394(guiGraphics, mouseX, mouseY, tickDelta);
        RteImGuiHost.beginFrame();
        rte$mouseRouter.poll(this);
        renderCanvasBackground(guiGraphics);
        renderGrid(guiGraphics);
        renderRailPath(guiGraphics);
        renderBezierPreview(guiGraphics);
        buildImGuiPanel();
        RteImGuiHost.endFrame();
    }

    private void buildImGuiPanel() {
        // Positions are in GUI units and are multiplied by the GUI scale to get ImGui pixel
        // coordinates.
        final float guiScale = guiScale();
        // Fixed, auto-sized, undecorated overlay windows
        final int windowFlags = CanvasPainter.toolbarFlags();

        // `ImGuiCond.Always` pins the window on every frame, so it cannot be dragged away.
        ImGui.setNextWindowPos(8 * guiScale, 4 * guiScale, ImGuiCond.Always);
        ImGui.begin("###rpe_toolbar", windowFlags);
        buildToolbar();
        ImGui.end();

        // Placed 26 GUI units above the bottom edge, inside the 30-unit strip that `canvasBottom`
        // leaves free.
        ImGui.setNextWindowPos(8 * guiScale, (field_22790 - 26) * guiScale, ImGuiCond.Always);
        ImGui.begin("###rpe_status", windowFlags);
        buildStatusBar();
        ImGui.end();
    }

    private void buildToolbar() {
        // The next mode follows the fixed cycle in `getNextMode`; the button is disabled when the
        // rail refuses that mode.
        final boolean canSwitch = extra.couldSwitchModeTo(getNextMode(extra.getPathMode()));
        if (!canSwitch) {
            ImGui.beginDisabled();
        }
        // The `###` suffix gives the button a fixed ImGui ID, so its translated label can change
        // without changing its identity.
        if (ImGui.button(text("gui.rte.rail_path_editor.switch_to").replace("%s", modeTextOf(getNextMode(extra.getPathMode())).getString()) + "###rpe_mode")) {
            changeMode();
        }
        if (!canSwitch) {
            ImGui.endDisabled();
        }
        // Checked after `endDisabled`, so it refers to the mode button; the tooltip shows either
        // the current mode or a locked notice.
        if (ImGui.isItemHovered()) {
            ImGui.setTooltip(canSwitch
                    ? text("gui.rte.rail_path_editor.current_mode").replace("%s", getModeTextComponent().getString())
                    : text("gui.rte.rail_path_editor.mode_locked"));
        }

        ImGui.sameLine();
        if (ImGui.button((showXZ ? "XZ" : "Y") + "###rpe_plane")) {
            // The new plane is used at once by the projection and by the next `orientCamera` call
            // (pitch 90 or 0).
            showXZ = !showXZ;
        }
        ImGui.sameLine();
        if (ImGui.button("-###rpe_zoom_out")) {
            // Each click divides or multiplies by 1.25, for example 1.0 to 0.8 to 0.64, within the
            // 0.1 to 10 range.
            zoom = Math.max(0.1, zoom / 1.25);
        }
        ImGui.sameLine();
        if (ImGui.button("+###rpe_zoom_in")) {
            zoom = Math.min(10.0, zoom * 1.25);
        }
        ImGui.sameLine();
        if (ImGui.button(text("gui.rte.rail_path_editor.fit") + "###rpe_fit")) {
            centerView();
        }

        // Subclass content goes between the Fit and Back buttons in the same toolbar window.
        buildExtraPanelSection();

        ImGui.sameLine();
        if (ImGui.button(text("gui.rte.imgui.back") + "###rpe_back")) {
            // Same path as closing the screen: `method_25419` opens the parent.
            method_25419();
        }
        ImGui.sameLine();
        if (ImGui.button("?###rpe_hints")) {
            ImGui.openPopup("###rpe_hints_popup");
        }
        if (ImGui.beginPopup("###rpe_hints_popup")) {
            ImGui.textWrapped(text("gui.rte.imgui.canvas_hint"));
            ImGui.endPopup();
        }
    }

    private void buildStatusBar() {
        // A "|" separator goes before every line except the first.
        for (int i = 0; i < infoLines.size(); ++i) {
            if (i > 0) {
                ImGui.sameLine();
                ImGui.text("|");
                ImGui.sameLine();
            }
            ImGui.text(infoLines.get(i));
        }
        if (analysis == null) {
            return;
        }

        // Rating 0 is green and 1 is yellow; any other value is red. The label below uses the same
        // mapping.
        final float[] color = switch (analysis.rating()) {
            case 0 -> new float[]{0.35f, 0.9f, 0.4f};
            case 1 -> new float[]{0.95f, 0.85f, 0.3f};
            default -> new float[]{0.95f, 0.35f, 0.3f};
        };
        final String ratingText = switch (analysis.rating()) {
            case 0 -> text("gui.rte.rail_rating.green");
            case 1 -> text("gui.rte.rail_rating.yellow");
            default -> text("gui.rte.rail_rating.red");
        };
        ImGui.sameLine();
        ImGui.text("|");
        ImGui.sameLine();
        ImGui.textColored(color[0], color[1], color[2], 1.0f, "\u25cf " + ratingText);

        ImGui.sameLine();
        // A null minimum radius is shown as an infinity sign. Zoom is printed as a percentage, for
        // example 1.25 becomes "125%".
        final Double radius = analysis.minRadiusMeters();
        final String radiusText = radius == null ? "\u221e" : String.format(Locale.ROOT, "%.0f", radius);
        ImGui.text(String.format(Locale.ROOT, "R min %s m | %.1f\u2030 | %.0f km/h | %s %.0f%%",
                radiusText, analysis.maxGradePermille(), analysis.suggestedSpeedKph(),
                text("gui.rte.rail_path_editor.zoom"), zoom * 100));
    }

    /** Hook for subclasses: the middle panel content. Runs inside the toolbar window. */
    protected void buildExtraPanelSection() {
    }

    /**
     * Looks up a translation key and returns the plain string.
     */
    protected static String text(final String key) {
        return class_2561.method_43471(key).getString();
    }

    // ---------------------------------------------------------------------
    // ImGuiMouseRouter canvas input
    // ---------------------------------------------------------------------

    @Override
    public boolean onCanvasDown(double mouseX, double mouseY, int button) {
        // The base screen ignores presses and returns false, leaving them to other handlers.
        return false;
    }

    @Override
    public boolean onCanvasUp(double mouseX, double mouseY, int button) {
        // Releases are ignored here as well.
        return false;
    }

    @Override
    public boolean onCanvasDrag(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // While the pointer is over an ImGui window, the drag is consumed but the view stays
        // still.
        if (ImGui.getIO().getWantCaptureMouse()) {
            return true;
        }
        // Only button 1 pans. Pixel deltas become blocks through `pixelsPerBlock`: at 4 px per
        // block an 8 px drag moves the view 2 blocks.
        if (button == 1 && isInCanvas(mouseX, mouseY)) {
            final double worldDx = deltaX / pixelsPerBlock();
            final double worldDy = deltaY / pixelsPerBlock();
            // In the XZ view the screen x axis is the rail normal and screen y is minus the rail
            // axis, so these updates make the content follow the cursor.
            if (showXZ) {
                final Basis basis = railBasis();
                panX -= worldDx * basis.nx - worldDy * basis.ax;
                panZ -= worldDx * basis.nz - worldDy * basis.az;
            } else {
                // In the side view horizontal drags move the pan along the rail axis, and vertical
                // drags change `panY` so the profile moves with the cursor.
                final Basis basis = railBasis();
                panX -= worldDx * basis.ax;
                panZ -= worldDx * basis.az;
                panY += worldDy;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onCanvasScroll(double mouseX, double mouseY, double amount) {
        if (ImGui.getIO().getWantCaptureMouse()) {
            return true;
        }
        if (isInCanvas(mouseX, mouseY)) {
            // Only the sign of `amount` matters: a positive value zooms in by 1.15, and zero or
            // negative zooms out by the same factor.
            final double scale = amount > 0 ? 1.15 : 1.0 / 1.15;
            zoom = Math.max(0.1, Math.min(10.0, zoom * scale));
            return true;
        }
        return false;
    }

    @Override
    public void method_25419() {
        // The parent may be null, and then null is passed on.
        final cn.garvelio.rte.mapping.holder.Screen next = parent.get();
        field_22787.method_1507(next == null ? null : next.data);
    }

    // ---------------------------------------------------------------------
    // Original text + mode-switch actions
    // ---------------------------------------------------------------------

    protected int getMode() {
        return extra.getPathMode();
    }

    /**
     * These English names appear in the info line, while the toolbar uses the translated names
     * from `modeTextOf`.
     */
    protected String getModeText() {
        return switch (getMode()) {
            case 0 -> "Original";
            case 1 -> "Auto Bezier";
            case 2 -> "Curve Fitting";
            case 3 -> "Manual Bezier";
            default -> "Unknown";
        };
    }

    protected String getInfoText() {
        return class_2561.method_43469("gui.rte.rail_path_editor.info", String.format("%.1f", extra.getLength()), getModeText()).getString();
    }

    /**
     * Passes the stored height and both endpoint coordinates as arguments to the translated height
     * template.
     */
    protected String getHeightText() {
        return class_2561.method_43469("gui.rte.rail_path_editor.height", extra.getHeight(), posStart.getX(), posStart.getY(), posStart.getZ(), posEnd.getX(), posEnd.getY(), posEnd.getZ()).getString();
    }

    /**
     * The rail is resolved again so the change applies to the current client copy. Nothing happens
     * if that copy lacks `RailExtraSupplier`.
     */
    protected void changeMode() {
        final Rail resolvedRail = RailRebuildHelper.resolveClientRail(posStart, posEnd, rail);
        if (resolvedRail instanceof final RailExtraSupplier resolvedExtra) {
            final int nextMode = getNextMode(resolvedExtra.getPathMode());
            // Curve fitting is entered by setting the raw mode and clearing the Bezier and both
            // extra angles to NaN, instead of through `changePathMode`.
            if (nextMode == 2) {
                resolvedExtra.setPathModeRaw(2);
                resolvedExtra.setBezier(null);
                resolvedExtra.setExtraAngle1Rad(Double.NaN);
                resolvedExtra.setExtraAngle2Rad(Double.NaN);
            } else {
                resolvedExtra.changePathMode(nextMode);
            }
            // The update is sent before the new screen is opened; `createScreen` then picks the
            // editor for the new mode.
            updateRail(resolvedRail);
            final cn.garvelio.rte.mapping.holder.Screen next = createScreen(posStart, posEnd, resolvedRail, parent);
            field_22787.method_1507(next == null ? null : next.data);
        }
    }

    /**
     * Sends the rail held by this screen to the server.
     */
    protected void updateRail() {
        PacketUpdateRail.sendUpdateC2S(rail);
    }

    /**
     * Sends the given rail, which can be a freshly resolved copy.
     */
    protected void updateRail(final Rail updatedRail) {
        PacketUpdateRail.sendUpdateC2S(updatedRail);
    }

    /**
     * Takes any mode value, so the toolbar can name the next mode as well as the current one.
     */
    protected class_2561 modeTextOf(final int mode) {
        return switch (mode) {
            case 0 -> class_2561.method_43471("tooltip.rte.rail.path_mode.original");
            case 1 -> class_2561.method_43471("tooltip.rte.rail.path_mode.bezier");
            case 2 -> class_2561.method_43471("tooltip.rte.rail.path_mode.fitting");
            case 3 -> class_2561.method_43471("tooltip.rte.rail.path_mode.manual_bezier");
            default -> class_2561.method_43471("tooltip.rte.rail.path_mode.unknown");
        };
    }

    /**
     * Same mapping as `modeTextOf`, applied to the current mode.
     */
    protected class_2561 getModeTextComponent() {
        return switch (getMode()) {
            case 0 -> class_2561.method_43471("tooltip.rte.rail.path_mode.original");
            case 1 -> class_2561.method_43471("tooltip.rte.rail.path_mode.bezier");
            case 2 -> class_2561.method_43471("tooltip.rte.rail.path_mode.fitting");
            case 3 -> class_2561.method_43471("tooltip.rte.rail.path_mode.manual_bezier");
            default -> class_2561.method_43471("tooltip.rte.rail.path_mode.unknown");
        };
    }

    /**
     * Cycles 0 → 1 → 3 → 2 → 0; any other value goes back to 0.
     */
    protected int getNextMode(final int mode) {
        return switch (mode) {
            case 0 -> 1;
            case 1 -> 3;
            case 3 -> 2;
            default -> 0;
        };
    }

    // ---------------------------------------------------------------------
    // Camera orientation and view control
    // ---------------------------------------------------------------------

    private void orientCamera() {
        final class_310 mc = class_310.method_1551();
        // Does nothing when there is no player, such as before the player exists.
        if (mc.field_1724 == null || posStart == null || posEnd == null) {
            return;
        }
        final Basis basis = railBasis();
        // Yaw comes from the rail direction: along +Z, atan2(0, 1) gives 0°; along +X, atan2(1, 0)
        // is 90°, so the yaw is -90°.
        final float yaw = (float) -Math.toDegrees(Math.atan2(basis.ax, basis.az));
        final float pitch = showXZ ? 90.0f : 0.0f;
        mc.field_1724.method_36456(yaw);
        mc.field_1724.method_36457(pitch);
        // The same yaw and pitch are copied into further player fields so every stored rotation
        // matches the values just set.
        mc.field_1724.field_5982 = yaw;
        mc.field_1724.field_6004 = pitch;
        mc.field_1724.field_6241 = yaw;
        mc.field_1724.field_6259 = yaw;
    }

    private void centerView() {
        panX = 0;
        panZ = 0;
        panY = 0;
        final double rLen = railBasis().len;
        // Uses the same base scale as `pixelsPerBlock`. For width 400 and len 500, 400/700 ≈ 0.57
        // is raised to 2, so the canvas shows 200 blocks.
        final double basePixels = Math.max(2.0, canvasWidth() / Math.max(24.0, rLen * 1.4));
        final double canvasBlocks = canvasWidth() / basePixels;
        // Zoom changes only when the rail covers more than 80% of the visible blocks; otherwise it
        // keeps its value. With the numbers above, zoom = 160/500 = 0.32.
        if (rLen > canvasBlocks * 0.8) {
            zoom = (canvasBlocks * 0.8) / rLen;
        }
    }

    // ---------------------------------------------------------------------
    // Canvas rendering
    // ---------------------------------------------------------------------

    private void renderCanvasBackground(final class_332 guiGraphics) {
        final int l = canvasLeft();
        final int t = canvasTop();
        final int r = canvasRight();
        final int b = canvasBottom();
        // A translucent dark fill, followed by four 1-unit light edges that form the canvas
        // border.
        fillRect(l, t, r, b, 0x44000000);
        fillRect(l, t, r, t + 1, 0x66FFFFFF);
        fillRect(l, b - 1, r, b, 0x66FFFFFF);
        fillRect(l, t, l + 1, b, 0x66FFFFFF);
        fillRect(r - 1, t, r, b, 0x66FFFFFF);
    }

    private void renderGrid(final class_332 guiGraphics) {
        final double ppb = pixelsPerBlock();
        // Below 1.5 pixels per block no grid, axes or scale bar are drawn; this also keeps the
        // scale bar loops from running with a scale of zero.
        if (ppb < 1.5) {
            return;
        }
        final int l = canvasLeft();
        final int t = canvasTop();
        final int r = canvasRight();
        final int b = canvasBottom();
        final int cx = canvasCenterX();
        final int cy = canvasCenterY();

        // Coarser steps for smaller scales: at 3 px per block the minor step is 10 blocks (30 px)
        // and the major step 50 (150 px); at 12 px they are 2 and 10 blocks.
        final double minorStep = ppb < 4 ? 10 : ppb < 10 ? 5 : ppb < 24 ? 2 : 1;
        final double majorStep = minorStep * 5;
        final double minorPixels = minorStep * ppb;
        final double majorPixels = majorStep * ppb;

        // Minor lines closer than 4 px and major lines closer than 12 px are skipped to avoid
        // clutter.
        if (minorPixels >= 4) {
            drawGridLines(l, t, r, b, cx, cy, minorPixels, 0x14FFFFFF);
        }
        if (majorPixels >= 12) {
            drawGridLines(l, t, r, b, cx, cy, majorPixels, 0x30FFFFFF);
            drawGridRuler(l, t, r, b, cx, cy, majorPixels, majorStep);
        }

        // Half-unit cross lines through the canvas centre, reddish for the vertical one and bluish
        // for the horizontal one.
        fillRect(cx - 0.5, t, cx + 0.5, b, 0x55FF6666);
        fillRect(l, cy - 0.5, r, cy + 0.5, 0x5566AAFF);
        drawScaleBar(l, b, ppb);
    }

    /**
     * Lines are anchored on the canvas centre and ignore pan, so the grid stays fixed on screen
     * while the content moves under it.
     */
    private void drawGridLines(final int l, final int t, final int r, final int b, final int cx, final int cy, final double stepPixels, final int color) {
        for (double px = cx; px < r; px += stepPixels) {
            fillRect(px, t, px + 0.6, b, color);
        }
        for (double px = cx - stepPixels; px > l; px -= stepPixels) {
            fillRect(px, t, px + 0.6, b, color);
        }
        for (double py = cy; py < b; py += stepPixels) {
            fillRect(l, py, r, py + 0.6, color);
        }
        for (double py = cy - stepPixels; py > t; py -= stepPixels) {
            fillRect(l, py, r, py + 0.6, color);
        }
    }

    /**
     * Labels give distance from the canvas centre in major steps, positive to the right and
     * negative to the left. The centre label is skipped, and labels stop 12 units before each
     * edge.
     */
    private void drawGridRuler(final int l, final int t, final int r, final int b, final int cx, final int cy, final double stepPixels, final double stepMeters) {
        final float scale = guiScale();
        final ImDrawList drawList = ImGui.getBackgroundDrawList();
        final int color = toImColor(0x99FFFFFF);
        int index = 0;
        for (double px = cx; px < r - 12; px += stepPixels, index++) {
            if (index > 0) {
                drawList.addText((float) (px + 2) * scale, (t + 2) * scale, color, String.format(Locale.ROOT, "%.0f", index * stepMeters));
            }
        }
        index = 0;
        for (double px = cx - stepPixels; px > l + 12; px -= stepPixels) {
            index++;
            drawList.addText((float) (px + 2) * scale, (t + 2) * scale, color, String.format(Locale.ROOT, "-%.0f", index * stepMeters));
        }
    }

    private void drawScaleBar(final int l, final int b, final double ppb) {
        final float scale = guiScale();
        final ImDrawList drawList = ImGui.getBackgroundDrawList();
        // Starts at 10 m, doubles until the bar is at least 40 px, then halves while it exceeds
        // 160 px. At 1.5 px per block: 10 → 20 → 40 m (60 px); at 20 px per block: 10 m is 200 px,
        // so it halves to 5 m (100 px).
        double meters = 10;
        while (meters * ppb < 40) {
            meters *= 2;
        }
        while (meters * ppb > 160) {
            meters /= 2;
        }
        final double barPixels = meters * ppb;
        final double y = b - 10;
        // The bar sits 10 units above the canvas bottom, with short end ticks at both ends.
        fillRect(l + 8, y, l + 8 + barPixels, y + 1.5, 0xCCFFFFFF);
        fillRect(l + 8, y - 3, l + 9.5, y + 4, 0xCCFFFFFF);
        fillRect(l + 8 + barPixels - 1.5, y - 3, l + 8 + barPixels, y + 4, 0xCCFFFFFF);
        drawList.addText((l + 12) * scale, (float) (y - 13.0) * scale, toImColor(0xCCFFFFFF), String.format(Locale.ROOT, "%.0f m", meters));
    }

    /**
     * Draws nothing unless both extra endpoints exist and the length is at least 0.01.
     */
    private void renderRailPath(final class_332 guiGraphics) {
        final Position p1 = extra.getExtraPosition1();
        final Position p2 = extra.getExtraPosition2();
        if (p1 == null || p2 == null) {
            return;
        }

        final double length = extra.getLength();
        if (length < 0.01) {
            return;
        }

        // Samples twice per block, limited to 20..500 steps: length 60 gives 120 steps, length 5
        // gives 20, and length 400 gives 500.
        int steps = Math.max(20, (int) (length * 2));
        steps = Math.min(steps, 500);

        final List<double[]> polyline = new ArrayList<>(steps + 1);
        for (int i = 0; i <= steps; i++) {
            final double d = length * i / steps;
            try {
                final Vector3d pos = new Vector3d(extra.getPosition(d));
                if (pos != null) {
                    polyline.add(worldToScreenExact(pos.getXMapped(), pos.getYMapped(), pos.getZMapped()));
                }
            } catch (final Exception e) {
                // Sampling stops at the first failing position, so only the part before the
                // failure is drawn.
                break;
            }
        }
        drawPolyline(polyline, 0xFFFF8800, 2);

        final int[] s1 = worldToScreen(p1.getX(), p1.getY(), p1.getZ());
        final int[] s2 = worldToScreen(p2.getX(), p2.getY(), p2.getZ());
        // The start endpoint is marked green and the end endpoint red.
        drawCircle(guiGraphics, s1[0], s1[1], 5, 0xFF00FF00);
        drawCircle(guiGraphics, s2[0], s2[1], 5, 0xFFFF4444);
    }

    private void renderBezierPreview(final class_332 guiGraphics) {
        final BezierCurve bezier = extra.getBezierCurve();
        if (bezier == null) {
            return;
        }

        final double len = bezier.getLength();
        // Returns early for a NaN, infinite or near-zero Bezier length.
        if (!Double.isFinite(len) || len < 0.01) {
            return;
        }

        // Three samples per block, limited to 50..300, along arc length.
        final int samples = Math.min(300, Math.max(50, (int) (len * 3)));
        // `prevX` stays -1 until the first sample, so no segment is drawn into the first point.
        int prevX = -1, prevY = -1;
        for (int i = 0; i <= samples; i++) {
            final double arcT = len * i / samples;
            final BezierCurve.Vec3 pos = bezier.getPosition(arcT);
            final int[] s = worldToScreen(pos.x, pos.y, pos.z);
            if (prevX >= 0) {
                drawLine(guiGraphics, prevX, prevY, s[0], s[1], 0xFF00FF00);
            }
            prevX = s[0];
            prevY = s[1];
        }

        final List<BezierCurve.Vec3> points = bezier.getPoints();
        // Control points are drawn only when there are at least four, enough for one cubic
        // segment.
        if (points == null || points.size() < 4) {
            return;
        }

        for (int i = 0; i < points.size(); i++) {
            final BezierCurve.Vec3 p = points.get(i);
            final int[] s = worldToScreen(p.x, p.y, p.z);
            final boolean isEndpt = i == 0 || i == points.size() - 1;
            // Every third index is an anchor. With 7 points, 0 and 6 are green endpoints, 3 is an
            // orange anchor, and 1, 2, 4 and 5 are smaller blue handles.
            final boolean isAnchor = i % 3 == 0;
            final int color = isEndpt ? 0xFF00FF00 : isAnchor ? 0xFFFFAA00 : 0x8844AAFF;
            final int r = isEndpt || isAnchor ? 4 : 3;
            drawCircle(guiGraphics, s[0], s[1], r, color);
        }

        // Each cubic segment uses four points that share anchors: 7 points give (7-1)/3 = 2
        // segments. Each segment draws anchor → first handle and next anchor → second handle.
        final int segCount = (points.size() - 1) / 3;
        for (int seg = 0; seg < segCount; seg++) {
            final int base = seg * 3;
            if (base + 3 < points.size()) {
                int[] sA = worldToScreen(points.get(base).x, points.get(base).y, points.get(base).z);
                int[] sH = worldToScreen(points.get(base + 1).x, points.get(base + 1).y, points.get(base + 1).z);
                drawLine(guiGraphics, sA[0], sA[1], sH[0], sH[1], 0x44AAAAAA);
                sA = worldToScreen(points.get(base + 3).x, points.get(base + 3).y, points.get(base + 3).z);
                sH = worldToScreen(points.get(base + 2).x, points.get(base + 2).y, points.get(base + 2).z);
                drawLine(guiGraphics, sA[0], sA[1], sH[0], sH[1], 0x44AAAAAA);
            }
        }
    }

    /**
     * Rounds the exact projection to whole GUI units for the integer-based draw helpers.
     */
    private int[] worldToScreen(final double wx, final double wy, final double wz) {
        final double[] exact = worldToScreenExact(wx, wy, wz);
        return new int[]{(int) Math.round(exact[0]), (int) Math.round(exact[1])};
    }

    /**
     * Returns the canvas centre when the first extra position is missing.
     */
    protected double[] worldToScreenExact(final double wx, final double wy, final double wz) {
        final double ppb = pixelsPerBlock();
        final int cx = canvasCenterX();
        final int cy = canvasCenterY();

        // The view centre is the rail midpoint (p1 plus half the length along the axis) plus the
        // pan. Screen x is the offset along the normal, and screen y is minus the offset along the
        // axis, so p1 is drawn below the centre and p2 above it.
        if (showXZ) {
            final Position p1 = extra.getExtraPosition1();
            if (p1 == null) return new double[]{cx, cy};
            final Basis basis = railBasis();
            final double originX = p1.getX();
            final double originZ = p1.getZ();
            double dx = wx - (originX + basis.ax * basis.len * 0.5 + panX);
            double dz = wz - (originZ + basis.az * basis.len * 0.5 + panZ);
            final double screenX = dx * basis.nx + dz * basis.nz;
            final double screenY = -(dx * basis.ax + dz * basis.az);
            return new double[]{cx + screenX * ppb, cy + screenY * ppb};
        } else {
            final Position p1 = extra.getExtraPosition1();
            if (p1 == null) return new double[]{cx, cy};
            final Basis basis = railBasis();
            // The side view's horizontal axis is the distance along the rail measured from its
            // midpoint, minus the pan projected on the axis.
            final double relX = wx - p1.getX();
            final double relZ = wz - p1.getZ();
            final double along = relX * basis.ax + relZ * basis.az;
            final double screenX = (along - basis.len * 0.5 - panX * basis.ax - panZ * basis.az) * ppb;
            final double midYVal = (extra.getExtraPosition1().getY() + extra.getExtraPosition2().getY()) / 2.0;
            // Height is measured from the mean of the two endpoint Y values, shifted by `panY` and
            // flipped so that up in the world is up on screen.
            final double screenY = -(wy - midYVal - panY) * ppb;
            return new double[]{cx + screenX, cy + screenY};
        }
    }

    // ---------------------------------------------------------------------
    // View-plane basis
    // ---------------------------------------------------------------------

    private Basis railBasis() {
        // For p1 (0,0) and p2 (30,40): len 50, axis (0.6, 0.8), normal (-0.8, 0.6). When an
        // endpoint is missing, the axis is +X and len is 1.
        final Position p1 = extra.getExtraPosition1();
        final Position p2 = extra.getExtraPosition2();
        if (p1 == null || p2 == null) {
            return new Basis(1.0, 0.0, 0.0, 1.0, 1.0);
        }
        double dx = p2.getX() - p1.getX();
        double dz = p2.getZ() - p1.getZ();
        // len is at least 1, so the division never uses zero even when the endpoints share X and
        // Z.
        final double len = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        dx /= len;
        dz /= len;
        return new Basis(dx, dz, -dz, dx, len);
    }

    private double pixelsPerBlock() {
        // Sized so the canvas shows about 1.4 times the rail length, at least 24 blocks and at
        // least 2 px per block, then scaled by zoom. Width 400 and len 100 give 2.857, which zoom
        // 1.25 raises to about 3.57.
        final double base = Math.max(2.0, canvasWidth() / Math.max(24.0, railBasis().len * 1.4));
        return base * zoom;
    }

    private boolean isInCanvas(final double x, final double y) {
        return x >= canvasLeft() && x < canvasRight() && y >= canvasTop() && y < canvasBottom();
    }

    private int canvasLeft() {
        return 8;
    }

    private int canvasTop() {
        // 34 units at the top leave room for the toolbar.
        return 34;
    }

    private int canvasRight() {
        return field_22789 - 8;
    }

    private int canvasBottom() {
        // The 30-unit strip at the bottom holds the status bar.
        return field_22790 - 30;
    }

    private int canvasWidth() {
        // Kept at least 1 so the scale divisions never use zero or a negative width.
        return Math.max(1, canvasRight() - canvasLeft());
    }

    private int canvasCenterX() {
        return (canvasLeft() + canvasRight()) / 2;
    }

    private int canvasCenterY() {
        return (canvasTop() + canvasBottom()) / 2;
    }

    /**
     * `ax`/`az` is the horizontal unit direction from p1 to p2, `nx`/`nz` its left-hand normal,
     * and `len` the horizontal span, clamped to at least 1.
     */
    private record Basis(double ax, double az, double nx, double nz, double len) {
    }

    protected static int toImColor(final int argb) {
        final int a = (argb >>> 24) & 0xFF;
        final int r = (argb >>> 16) & 0xFF;
        final int g = (argb >>> 8) & 0xFF;
        final int b = argb & 0xFF;
        // Swaps the red and blue bytes to turn ARGB into ImGui's packed order. For example,
        // 0xFFFF8800 becomes 0xFF0088FF.
        return (a << 24) | (b << 16) | (g << 8) | r;
    }

    protected float guiScale() {
        // Converts the window's GUI scale to float for multiplying GUI units into ImGui pixels.
        return (float) class_310.method_1551().method_22683().method_4495();
    }

    protected void drawPolyline(final List<double[]> points, final int argb, final float thickness) {
        // Fewer than two points draw nothing.
        if (points.size() < 2) {
            return;
        }
        final float s = guiScale();
        final ImDrawList drawList = ImGui.getBackgroundDrawList();
        final int color = toImColor(argb);
        for (int i = 0; i + 1 < points.size(); i++) {
            final double[] a = points.get(i);
            final double[] b = points.get(i + 1);
            // The width is half the thickness times the scale: thickness 2 at scale 3 gives 3 px.
            drawList.addLine((float) (a[0] * s), (float) (a[1] * s), (float) (b[0] * s), (float) (b[1] * s), color, thickness * s * 0.5f);
        }
    }

    protected void fillRect(final double x1, final double y1, final double x2, final double y2, final int argb) {
        final float s = guiScale();
        ImGui.getBackgroundDrawList().addRectFilled((float) (x1 * s), (float) (y1 * s), (float) (x2 * s), (float) (y2 * s), toImColor(argb));
    }

    private void drawLine(final class_332 guiGraphics, final int x1, final int y1, final int x2, final int y2, final int color) {
        final float s = guiScale();
        // At least 1 px wide, otherwise 0.8 times the GUI scale.
        ImGui.getBackgroundDrawList().addLine(x1 * s, y1 * s, x2 * s, y2 * s, toImColor(color), Math.max(1.0f, s * 0.8f));
    }

    private void drawCircle(final class_332 guiGraphics, final int cx, final int cy, final int r, final int color) {
        final float s = guiScale();
        // Filled circle drawn with 16 segments, its radius scaled like the coordinates.
        ImGui.getBackgroundDrawList().addCircleFilled(cx * s, cy * s, r * s, toImColor(color), 16);
    }

    /**
     * Adds nothing to the base screen; `createScreen` uses it for mode 0 and unknown modes.
     */
    public static class Original extends RailPathEditorScreen {
        public Original(BlockPos posStart, BlockPos posEnd, Rail rail, Supplier<Screen> parent) {
            super(posStart, posEnd, rail, parent);
        }
    }

    /**
     * Used by `createScreen` for mode 1; it only forwards to the base constructor, so the shared
     * Bezier preview does the drawing.
     */
    public static class Bezier extends RailPathEditorScreen {
        public Bezier(BlockPos posStart, BlockPos posEnd, Rail rail, Supplier<Screen> parent) {
            super(posStart, posEnd, rail, parent);
        }
    }
}
