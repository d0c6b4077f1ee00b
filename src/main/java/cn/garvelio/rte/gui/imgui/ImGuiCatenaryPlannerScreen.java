/*
 * A planner screen where the user tunes catenary parameters, previews the plan CatenaryPlan.build
 * produces between two fixed block positions, and applies it. The constructor and any widget
 * change call rebuild, which copies ImGui-bound static buffers into the static Params before
 * building; the resulting plan is then read by the summary, viewport and action rows. Drawing runs
 * through ImGuiWorkspace: init registers the screen, the render method brackets
 * ImGuiWorkspace.drawAll with RteImGuiHost frame calls, and drawPanel lays out the window. The
 * parameter buffers and Params are static and carry over between instances, while plan, status
 * text and pan/zoom belong to one instance.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.data.CatenaryPlan;
import cn.garvelio.rte.data.MsdBridge;

import imgui.ImGui;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import cn.garvelio.rte.mapping.holder.BlockPos;

/**
 * 接触网规划器（ImGui 平台）。
 *
 * <p>ImGui 实现：参数面板 + 类型选择器 + 俯视预览 + 输出概览。
 *
 * <p>预览图按 centerLine 重建。
 */
public class ImGuiCatenaryPlannerScreen extends class_437 implements ImGuiWorkspace.Panel {

    /**
     * Registration with the workspace happens after the superclass init completes, each time this
     * screen is initialised.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        ImGuiWorkspace.open(this);
    }
    /**
     * These are static, so every instance of the screen shares and keeps the last values set. The
     * one-element arrays and ImInt exist because ImGui widgets write through them in place.
     */
    private static final CatenaryPlan.Params params = new CatenaryPlan.Params();
    private static final imgui.type.ImInt nodeBlockIndex = new imgui.type.ImInt(0);
    private static final imgui.type.ImInt catenaryTypeIndex = new imgui.type.ImInt(0);
    private static final float[] span = {50f};
    private static final float[] stagger = {0.3f};
    private static final float[] height = {5f};
    private static final float[] lateral = {0f};
    private static final float[] startOffset = {0f};
    // 逐杆位置/朝向微调
    private static final float[] blockLateral = {2.8f};
    private static final float[] blockVertical = {0f};
    private static final float[] blockLongitudinal = {0f};
    private static final float[] yawOffset = {0f};

    /**
     * The endpoints are fixed for the life of the screen; only the parameters change between
     * rebuilds.
     */
    private final BlockPos posStart;
    private final BlockPos posEnd;
    private final class_437 parent;
    /**
     * This is replaced wholesale by each rebuild, and every reader still checks it for null before
     * use.
     */
    private CatenaryPlan.Plan plan;
    private String statusLine = "";

    // 预览视口缩放 / 平移
    private float viewZoom = 1.0f;
    private float viewPanX = 0f;
    private float viewPanY = 0f;

    public ImGuiCatenaryPlannerScreen(BlockPos posStart, BlockPos posEnd,
                                      class_437 parent) {
        super(class_2561.method_43471("gui.rte.catenary_planner"));
        this.posStart = posStart;
        this.posEnd = posEnd;
        this.parent = parent;
        // The plan is built right away so the first frame already has something to show. It uses
        // whatever static values a previous instance left behind.
        rebuild();
    }

    /**
     * Only slider and combo buffers are copied here. The four boolean options are toggled directly
     * on params in drawParams, so they need no copying.
     */
    private void rebuild() {
        params.nodeBlockIndex = nodeBlockIndex.get();
        params.catenaryTypeIndex = catenaryTypeIndex.get();
        params.span = span[0];
        params.stagger = stagger[0];
        params.height = height[0];
        params.lateral = lateral[0];
        params.startOffset = startOffset[0];
        params.blockLateral = blockLateral[0];
        params.blockVertical = blockVertical[0];
        params.blockLongitudinal = blockLongitudinal[0];
        params.yawOffset = yawOffset[0];
        plan = CatenaryPlan.build(posStart, posEnd, params);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // drawPanel is not called directly; this screen's window is produced through
        // ImGuiWorkspace.drawAll inside one host frame.
        RteImGuiHost.beginFrame();
        ImGuiWorkspace.drawAll();
        RteImGuiHost.endFrame();
    }

    @Override
    public void drawPanel() {
        ImGui.setNextWindowSize(760f, 560f, imgui.flag.ImGuiCond.FirstUseEver);
        // The part after "###" keeps the window's ImGui identity stable even when the translated
        // title changes.
        ImGui.begin(t("gui.rte.catenary_planner") + "###rte_catenary_planner");

        // Without MSD, only a message and a back button are shown. ImGui.end is still called
        // before returning so it stays paired with begin.
        if (!MsdBridge.isLoaded()) {
            ImGui.textColored(0.95f, 0.40f, 0.35f, 1f, t("gui.rte.catenary_planner.no_msd"));
            if (ImGui.button(t("gui.rte.imgui.back") + "###back")) method_25419();
            ImGui.end();
            return;
        }

        drawParams();
        ImGui.separator();
        drawSummary();
        drawViewport();
        ImGui.separator();
        drawActions();

        ImGui.end();
    }

    private void drawParams() {
        // Any widget change sets this flag, so the plan is rebuilt at most once per frame, after
        // every widget has been processed.
        boolean dirty = false;

        ImGui.setNextItemWidth(200f);
        if (ImGui.combo(t("gui.rte.catenary_planner.node_block"),
                nodeBlockIndex, CatenaryPlan.NODE_BLOCKS)) dirty = true;

        ImGui.sameLine();
        ImGui.setNextItemWidth(180f);
        if (ImGui.combo(t("gui.rte.imgui.catenary_type"),
                catenaryTypeIndex, CatenaryPlan.CATENARY_TYPES)) dirty = true;

        ImGui.setNextItemWidth(240f);
        if (ImGui.sliderFloat(t("gui.rte.catenary_planner.span"),
                span, 8f, 80f, "%.0f m")) dirty = true;

        ImGui.sameLine();
        ImGui.setNextItemWidth(240f);
        if (ImGui.sliderFloat(t("gui.rte.catenary_planner.stagger"),
                stagger, 0f, 1.5f, "%.2f m")) dirty = true;

        ImGui.setNextItemWidth(240f);
        if (ImGui.sliderFloat(t("gui.rte.catenary_planner.height"),
                height, 3f, 12f, "%.1f m")) dirty = true;

        ImGui.sameLine();
        ImGui.setNextItemWidth(240f);
        if (ImGui.sliderFloat(t("gui.rte.catenary_planner.lateral"),
                lateral, -8f, 8f, "%.1f m")) dirty = true;

        ImGui.setNextItemWidth(240f);
        if (ImGui.sliderFloat(t("gui.rte.catenary_planner.start_offset"),
                startOffset, 0f, 60f, "%.1f m")) dirty = true;

        // 逐杆位置/朝向
        ImGui.separator();
        ImGui.textDisabled(t("gui.rte.catenary_planner.pole_offset_hint"));
        ImGui.setNextItemWidth(240f);
        if (ImGui.sliderFloat(t("gui.rte.catenary_planner.block_lateral"),
                blockLateral, -8f, 8f, "%.1f m")) dirty = true;

        ImGui.sameLine();
        ImGui.setNextItemWidth(240f);
        if (ImGui.sliderFloat(t("gui.rte.catenary_planner.block_vertical"),
                blockVertical, -8f, 8f, "%.1f m")) dirty = true;

        ImGui.setNextItemWidth(240f);
        if (ImGui.sliderFloat(t("gui.rte.catenary_planner.block_longitudinal"),
                blockLongitudinal, -8f, 8f, "%.1f m")) dirty = true;

        ImGui.setNextItemWidth(240f);
        if (ImGui.sliderFloat(t("gui.rte.catenary_planner.yaw_offset"),
                yawOffset, -180f, 180f, "%.0f\u00b0")) dirty = true;

        ImGui.sameLine();
        // Each preset writes yawOffset directly and marks the plan dirty. The "###yaw_" id
        // includes the value so the four buttons stay distinct. The trailing sameLine is closed by
        // newLine below.
        for (float preset : new float[]{0f, 90f, 180f, -90f}) {
            if (ImGui.button(String.format(java.util.Locale.ROOT, "%.0f\u00b0###yaw_%.0f", preset, preset))) {
                yawOffset[0] = preset;
                dirty = true;
            }
            ImGui.sameLine();
        }
        ImGui.newLine();
        ImGui.textDisabled(t("gui.rte.catenary_planner.yaw_hint"));

        // The boolean overload of checkbox reports a click but cannot write back, so each field is
        // flipped here by hand.
        if (ImGui.checkbox(t("gui.rte.catenary_planner.start_positive"), params.startPositive)) {
            params.startPositive = !params.startPositive; dirty = true;
        }
        ImGui.sameLine();
        if (ImGui.checkbox(t("gui.rte.catenary_planner.curve_tighten"), params.curveTighten)) {
            params.curveTighten = !params.curveTighten; dirty = true;
        }
        if (ImGui.checkbox(t("gui.rte.catenary_planner.pole_on_right"), params.poleOnRight)) {
            params.poleOnRight = !params.poleOnRight; dirty = true;
        }
        ImGui.sameLine();
        if (ImGui.checkbox(t("gui.rte.catenary_planner.auto_mirror"), params.autoMirror)) {
            params.autoMirror = !params.autoMirror; dirty = true;
        }

        // The rebuild runs after all widgets, so several changes in one frame cost a single build.
        if (dirty) rebuild();
    }

    private void drawSummary() {
        if (plan == null) return;
        // The failure value is appended to the translation key, so each failure reason maps to its
        // own message.
        if (plan.failure != null) {
            ImGui.textColored(0.95f, 0.40f, 0.35f, 1f,
                    t("gui.rte.catenary_planner." + plan.failure));
            return;
        }
        ImGui.text(String.format(java.util.Locale.ROOT, "%s: %.1f m",
                t("gui.rte.catenary_planner.length"), plan.totalLength));
        ImGui.sameLine();
        ImGui.text(String.format(java.util.Locale.ROOT, " | %s: %d",
                t("gui.rte.catenary_planner.nodes"), plan.nodes.size()));
        ImGui.sameLine();
        // A count of zero shows one green "all valid" note; otherwise the invalid span count is
        // shown in red.
        if (plan.invalidSpans == 0) {
            ImGui.textColored(0.35f, 0.90f, 0.40f, 1f, " | " + t("gui.rte.catenary_planner.all_valid"));
        } else {
            ImGui.textColored(0.95f, 0.35f, 0.30f, 1f,
                    String.format(java.util.Locale.ROOT, " | %s: %d",
                            t("gui.rte.catenary_planner.invalid"), plan.invalidSpans));
        }
    }

    private void drawViewport() {
        // Returning on an empty centre line also keeps the min/max bounds from staying at their
        // ±MAX_VALUE seeds.
        if (plan == null || plan.centerLine.isEmpty()) return;
        float vpW = Math.max(320f, ImGui.getContentRegionAvailX() - 8f);
        float vpH = 300f;
        float x0 = ImGui.getCursorScreenPosX();
        float y0 = ImGui.getCursorScreenPosY();
        imgui.ImDrawList dl = ImGui.getWindowDrawList();
        // Colours in this method go straight to ImGui without toImColor, so they are in its byte
        // order with red in the low byte; 0xFF3030FF, for example, is red.
        dl.addRectFilled(x0, y0, x0 + vpW, y0 + vpH, 0xE0141418);
        dl.addRect(x0, y0, x0 + vpW, y0 + vpH, 0xFF42423A);

        // 用 invisible button 占位承接鼠标交互（左键拖动平移，右键拖动缩放）
        ImGui.invisibleButton("###catenary_viewport", vpW, vpH,
                imgui.flag.ImGuiButtonFlags.MouseButtonLeft | imgui.flag.ImGuiButtonFlags.MouseButtonRight);
        if (ImGui.isItemActive()) {
            // A right-drag zooms: each pixel dragged down shrinks zoom by 1%, so 10 px down
            // multiplies it by 0.9, clamped to 0.2–20. Any other active drag pans by the mouse
            // delta.
            if (ImGui.getIO().getMouseDown(imgui.flag.ImGuiMouseButton.Right)) {
                viewZoom = Math.max(0.2f, Math.min(20f,
                        viewZoom * (1f - ImGui.getIO().getMouseDeltaY() * 0.01f)));
            } else {
                viewPanX += ImGui.getIO().getMouseDeltaX();
                viewPanY += ImGui.getIO().getMouseDeltaY();
            }
        }

        // 用 centerLine 重建的简单俯视图
        double minX = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (double[] c : plan.centerLine) {
            minX = Math.min(minX, c[0]); maxX = Math.max(maxX, c[0]);
            minZ = Math.min(minZ, c[2]); maxZ = Math.max(maxZ, c[2]);
        }
        double cxWorld = (minX + maxX) / 2;
        double czWorld = (minZ + maxZ) / 2;
        // The span is floored at 4 so a very short line is not blown up. Example: a 600×300
        // viewport with a 100-block span at zoom 1 gives 300 * 0.85 / 100 = 2.55 px per block.
        double spanWorld = Math.max(4, Math.max(maxX - minX, maxZ - minZ));
        double scale = Math.min(vpW, vpH) * 0.85 / spanWorld * viewZoom;
        float vpCx = x0 + vpW / 2 + viewPanX;
        float vpCy = y0 + vpH / 2 + viewPanY;

        // Clipping keeps panned or zoomed geometry from spilling outside the viewport box.
        dl.pushClipRect(x0, y0, x0 + vpW, y0 + vpH, true);
        // NaN marks "no previous point", so the first point only seeds the next segment.
        float prevX = Float.NaN, prevY = Float.NaN;
        for (double[] cl : plan.centerLine) {
            float x = (float) (vpCx + (cl[0] - cxWorld) * scale);
            float y = (float) (vpCy + (cl[2] - czWorld) * scale);
            if (!Float.isNaN(prevX))
                dl.addLine(prevX, prevY, x, y, 0xFF808080, 2f);
            prevX = x; prevY = y;
        }
        // 节点 + span 连线 + 实际方块落位（连线指向接触线节点）
        prevX = Float.NaN; prevY = Float.NaN;
        for (int i = 0; i < plan.nodes.size(); i++) {
            CatenaryPlan.Node n = plan.nodes.get(i);
            float x = (float) (vpCx + (n.wireX - cxWorld) * scale);
            float y = (float) (vpCy + (n.wireZ - czWorld) * scale);
            if (!Float.isNaN(prevX)) {
                // Each segment is coloured by the validity of the node it starts from: cyan when
                // valid, red otherwise.
                int c = plan.nodes.get(i - 1).valid ? 0xFF40E0FF : 0xFF3030FF;
                dl.addLine(prevX, prevY, x, y, c, 2f);
                // Span length labels appear only above 1.2 px per block. Each label uses the
                // starting node's spanToNext, placed above the segment midpoint.
                if (scale > 1.2) {
                    CatenaryPlan.Node prev = plan.nodes.get(i - 1);
                    dl.addText((prevX + x) / 2, (prevY + y) / 2 - 14, 0xFFB0B0B0,
                            String.format(java.util.Locale.ROOT, "%.0fm", prev.spanToNext));
                }
            }
            // Node dots are coloured by the node's positive flag.
            dl.addCircleFilled(x, y, 4f, n.positive ? 0xFF40FF40 : 0xFF4090FF);
            // 方块实际落位
            float ax = (float) (vpCx + (n.blockX + 0.5 - cxWorld) * scale);
            float ay = (float) (vpCy + (n.blockZ + 0.5 - czWorld) * scale);
            if (Math.abs(ax - x) > 1.5f || Math.abs(ay - y) > 1.5f) {
                dl.addRect(ax - 3, ay - 3, ax + 3, ay + 3, 0xFFB0B0B0, 0, 0, 1.5f);
                dl.addLine(ax, ay, x, y, 0x80B0B0B0, 1f);
            }
            prevX = x; prevY = y;
        }
        dl.popClipRect();
        ImGui.textDisabled(t("gui.rte.catenary_planner.viewport_hint"));
    }

    private void drawActions() {
        // Applying requires a built plan with no failure and at least two nodes; otherwise the
        // apply button is not shown.
        boolean canApply = plan != null && plan.failure == null && plan.nodes.size() >= 2;
        if (canApply) {
            if (ImGui.button(t("gui.rte.catenary_planner.apply") + "###apply")) {
                CatenaryPlan.apply(plan, params);
                // The "%s" in the translated message is replaced by the node count that was
                // applied.
                statusLine = t("gui.rte.catenary_planner.applied")
                        .replace("%s", String.valueOf(plan.nodes.size()));
            }
            ImGui.sameLine();
        }
        if (ImGui.button(t("gui.rte.catenary_planner.refresh") + "###refresh")) {
            // Refresh rebuilds from the current values and clears any earlier status message.
            rebuild();
            statusLine = "";
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.imgui.back") + "###back")) {
            method_25419();
        }
        if (!statusLine.isEmpty()) {
            ImGui.textColored(0.60f, 0.85f, 1.0f, 1f, statusLine);
        }
    }

    /**
     * Resolves a translation key to its displayed string.
     */
    private static String t(String key) {
        return class_2561.method_43471(key).getString();
    }

    @Override public boolean method_25421() { return false; }

    @Override
    public void method_25419() {
        // When ImGuiWorkspace.activateRemaining returns true, closing stops here; only otherwise
        // is parent passed to method_1507.
        if (ImGuiWorkspace.activateRemaining(class_310.method_1551(), this)) return;
        class_310.method_1551().method_1507(parent);
    }
}
