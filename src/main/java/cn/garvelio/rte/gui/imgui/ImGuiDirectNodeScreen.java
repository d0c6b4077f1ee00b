/*
 * Edits one node block entity's angle, X/Y/Z offsets and pitch through an ImGui panel.
 * method_25426 registers the screen with ImGuiWorkspace. Each method_25394 call draws every
 * workspace panel between RteImGuiHost.beginFrame and endFrame, and that is where drawPanel runs.
 * Widgets write through the entity's local setters and raise the shared dirty flag. At the end of
 * each drawPanel, flushIfReleased runs the callback and sends the update once no widget is active,
 * and method_25419 does the same flush before swapping back to parent.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.block.BlockFreeNode;

import imgui.ImGui;
import imgui.flag.ImGuiCond;

import java.util.Locale;

import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * 直连 / 浮空节点设置面板（ImGui），供 {@link cn.garvelio.rte.block.BlockDirectNode} 与
 * {@link cn.garvelio.rte.block.BlockFreeNode} 共用。提供：
 * <ul>
 *   <li>节点角度；未绑定时显示"未绑定"状态栏。</li>
 *   <li>X/Y/Z 局部偏移。</li>
 *   <li>俯仰角。</li>
 * </ul>
 */
public class ImGuiDirectNodeScreen extends class_437 implements ImGuiWorkspace.Panel {
    private final BlockDirectNode.BlockEntityDirectNode entity;
    private final class_437 parent;
    /**
     * Optional callback run before each send; a null value is allowed and simply skipped.
     */
    private final Runnable onAngleChanged;
    /**
     * Set by every apply method; cleared only after a send in flushIfReleased or method_25419.
     */
    private boolean dirty;

    @Override
    protected void method_25426() {
        super.method_25426();
        // 把自己作为面板交给工作区。
        ImGuiWorkspace.open(this);
    }

    public ImGuiDirectNodeScreen(BlockDirectNode.BlockEntityDirectNode entity, class_437 parent, Runnable onAngleChanged) {
        super(class_2561.method_43471("gui.rte.direct_node.title"));
        this.entity = entity;
        this.parent = parent;
        this.onAngleChanged = onAngleChanged;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        RteImGuiHost.beginFrame();
        ImGuiWorkspace.drawAll();
        RteImGuiHost.endFrame();
    }

    @Override
    public void drawPanel() {
        ImGui.setNextWindowSize(RteImGuiHost.scaled(460.0f), 0.0f, ImGuiCond.FirstUseEver);
        // Free nodes share this panel; the flag only switches the title and unbound text keys.
        boolean freeNode = entity instanceof BlockFreeNode.BlockEntityFreeNode;
        // Text after ### is ImGui's window ID, taken from the entity's
        // method_11016().method_10063() value, so each entity gets its own window and the ID stays
        // stable when the translated title changes.
        ImGui.begin(t(freeNode ? "gui.rte.free_node.title" : "gui.rte.direct_node.title")
                + "###rte_direct_node_" + entity.method_11016().method_10063());

        boolean bound = entity.isBound();
        if (bound) {
            ImGui.textColored(0.35f, 0.9f, 0.4f, 1.0f,
                    String.format(Locale.ROOT, "%s: %.3f°", t("gui.rte.imgui.node_angle"), entity.getAngleDegrees()));
        } else {
            ImGui.textColored(0.95f, 0.85f, 0.3f, 1.0f,
                    t(freeNode ? "gui.rte.free_node.unbound" : "gui.rte.direct_node.unbound"));
        }
        ImGui.textDisabled(t("gui.rte.imgui.node_angle_hint"));

        // The holder arrays are rebuilt from the entity each frame, so the slider and the drag
        // below always start from the stored angle; an unbound node shows 0.
        float[] sliderHolder = {(float) (bound ? entity.getAngleDegrees() : 0.0)};
        if (ImGui.sliderFloat("##node_angle_slider", sliderHolder, 0.0f, 360.0f, "%.2f°")) {
            applyAngle(sliderHolder[0]);
        }
        float[] holder = {(float) (bound ? entity.getAngleDegrees() : 0.0)};
        // The drag range reaches just past 0..360 so dragging can cross the seam; applyAngle wraps
        // the result, e.g. 360.5 becomes 0.5.
        if (ImGui.dragFloat("##node_angle", holder, 0.05f, -1.0f, 361.0f, "%.2f°")) {
            applyAngle(holder[0]);
        }
        step(-22.5f); ImGui.sameLine();
        step(-1.0f); ImGui.sameLine();
        step(-0.1f); ImGui.sameLine();
        step(0.1f); ImGui.sameLine();
        step(1.0f); ImGui.sameLine();
        step(22.5f);
        if (ImGui.button(t("gui.rte.imgui.snap_45") + "###snap45")) {
            // Rounds to the nearest 45°: 100 / 45 = 2.22 rounds to 2, giving 90; 350 gives 8 × 45
            // = 360, which applyAngle wraps to 0.
            applyAngle(bound ? Math.round(entity.getAngleDegrees() / 45.0) * 45.0f : 0.0f);
        }
        ImGui.sameLine();
        // The && short-circuit means the unbind button is only drawn for a bound node; unbinding
        // does not set dirty.
        if (bound && ImGui.button(t("gui.rte.direct_node.unbind") + "###unbind")) {
            entity.unbind();
        }
        if (entity.isFittingNode()) {
            ImGui.sameLine();
            // Clearing the fitting flag sends straight away instead of waiting for the dirty
            // flush.
            if (ImGui.button(t("gui.rte.imgui.clear_fitting") + "###clear_fit")) {
                entity.setFittingNode(false);
                entity.sendUpdateC2S();
            }
        }

        ImGui.separator();
        drawOffsetAxis('x', "gui.rte.direct_node.x_offset", entity.getXOffset());
        drawOffsetAxis('y', "gui.rte.direct_node.y_offset", entity.getYOffset());
        drawOffsetAxis('z', "gui.rte.direct_node.z_offset", entity.getZOffset());
        // Reset is deferred like the other edits: it marks dirty and flushIfReleased sends it.
        if (ImGui.button(t("gui.rte.direct_node.reset_position") + "###reset_position")) {
            entity.setOffsetsLocal(0.0, 0.0, 0.0);
            dirty = true;
        }

        ImGui.separator();
        ImGui.text(String.format(Locale.ROOT, "%s: %+.3f°", t("gui.rte.direct_node.pitch"), entity.getPitchDegrees()));
        ImGui.textDisabled(t("gui.rte.direct_node.pitch_hint"));
        // Pitch is not wrapped. Both widgets limit it to -180..180, but pitchStep adds its delta
        // unclamped, so 170 + 15 passes 185 to setPitchLocal.
        float[] pitchSlider = {(float) entity.getPitchDegrees()};
        if (ImGui.sliderFloat("##node_pitch_slider", pitchSlider, -180.0f, 180.0f, "%+.2f°")) {
            applyPitch(pitchSlider[0]);
        }
        float[] pitchInput = {(float) entity.getPitchDegrees()};
        if (ImGui.dragFloat("##node_pitch", pitchInput, 0.05f, -180.0f, 180.0f, "%+.3f°")) {
            applyPitch(pitchInput[0]);
        }
        pitchStep(-90.0f); ImGui.sameLine();
        pitchStep(-15.0f); ImGui.sameLine();
        pitchStep(-1.0f); ImGui.sameLine();
        pitchStep(1.0f); ImGui.sameLine();
        pitchStep(15.0f); ImGui.sameLine();
        pitchStep(90.0f);
        if (ImGui.button(t("gui.rte.direct_node.reset_pitch") + "###reset_pitch")) {
            applyPitch(0.0f);
        }

        ImGui.separator();
        // After method_25419 the window is still ended below, keeping begin and end paired.
        if (ImGui.button(t("gui.rte.imgui.back") + "###back")) {
            method_25419();
        }
        ImGui.end();
        // Runs after end so the check covers every widget drawn in this window.
        flushIfReleased();
    }

    private void step(float delta) {
        // The ### suffix gives each button a distinct ID built from the delta's string, e.g.
        // step_-0.1 and step_0.1, while the visible label reads +0.1°.
        if (ImGui.button(String.format(Locale.ROOT, "%+.1f°###step_%s", delta, String.valueOf(delta)))) {
            // Unbound nodes step from 0, so +22.5 on an unbound node sets 22.5.
            applyAngle((float) ((entity.isBound() ? entity.getAngleDegrees() : 0.0) + delta));
        }
    }

    private void applyAngle(float degrees) {
        // 越过 0/360 边界时做包裹：拖到 -0.5 会得到 359.5。
        double normalized = degrees % 360.0f;
        // Java's % keeps the sign of the dividend, hence this correction; a positive value such as
        // 725 already gives 5 directly.
        if (normalized < 0.0f) normalized += 360.0;
        entity.setAngleLocal(normalized);
        dirty = true;
    }

    private void drawOffsetAxis(char axis, String translationKey, double value) {
        ImGui.text(String.format(Locale.ROOT, "%s: %+.3f m", t(translationKey), value));
        float[] slider = {(float) value};
        // The slider covers ±8 m for coarse moves; the drag below allows up to ±64 m.
        if (ImGui.sliderFloat("##node_" + axis + "_offset_slider", slider, -8.0f, 8.0f, "%+.2f m")) {
            applyOffset(axis, slider[0]);
        }
        float[] input = {(float) value};
        if (ImGui.dragFloat("##node_" + axis + "_offset", input, 0.01f, -64.0f, 64.0f, "%+.3f m")) {
            applyOffset(axis, input[0]);
        }
        offsetStep(axis, -1.0f); ImGui.sameLine();
        offsetStep(axis, -0.1f); ImGui.sameLine();
        offsetStep(axis, 0.1f); ImGui.sameLine();
        offsetStep(axis, 1.0f);
    }

    private void offsetStep(char axis, float delta) {
        if (ImGui.button(String.format(Locale.ROOT, "%+.1f m###%sstep_%s", delta, String.valueOf(axis), delta))) {
            // Re-reads the current offset at click time; any axis other than 'x' or 'y' is treated
            // as z.
            double value = axis == 'x' ? entity.getXOffset() : axis == 'y' ? entity.getYOffset() : entity.getZOffset();
            applyOffset(axis, (float) (value + delta));
        }
    }

    private void applyOffset(char axis, float value) {
        if (axis == 'x') {
            entity.setXOffsetLocal(value);
        } else if (axis == 'y') {
            entity.setYOffsetLocal(value);
        } else {
            entity.setZOffsetLocal(value);
        }
        dirty = true;
    }

    private void pitchStep(float delta) {
        // %+.0f shows the step as +15° or -90°; the ID suffix uses the full float string, e.g.
        // pitch_step_-90.0.
        if (ImGui.button(String.format(Locale.ROOT, "%+.0f°###pitch_step_%s", delta, delta))) {
            applyPitch((float) (entity.getPitchDegrees() + delta));
        }
    }

    private void applyPitch(float value) {
        entity.setPitchLocal(value);
        dirty = true;
    }

    /** 拖动结束后一次性提交改动。 */
    private void flushIfReleased() {
        // isAnyItemActive stays true while a slider or drag is held, so a drag produces one
        // callback and one send on release rather than one per frame; the callback runs before the
        // send.
        if (dirty && !ImGui.isAnyItemActive()) {
            if (onAngleChanged != null) onAngleChanged.run();
            entity.sendUpdateC2S();
            dirty = false;
        }
    }

    private static String t(String key) {
        // Looks up the key through class_1074.method_4662 with no format arguments.
        return class_1074.method_4662(key, new Object[0]);
    }

    @Override
    public void method_25419() {
        // If ImGuiWorkspace.activateRemaining returns true, closing stops here with no flush and
        // no screen change.
        if (ImGuiWorkspace.activateRemaining(class_310.method_1551(), this)) {
            return;
        }
        // Sends any edits flushIfReleased has not sent yet, running the callback first just as it
        // does.
        if (dirty) {
            if (onAngleChanged != null) onAngleChanged.run();
            entity.sendUpdateC2S();
            dirty = false;
        }
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
