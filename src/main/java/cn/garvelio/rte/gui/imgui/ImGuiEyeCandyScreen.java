/*
 * Edits an eye-candy block entity: its prefab choice, two boolean flags, a translate/rotate/scale
 * pose and any custom responders. It registers in method_25426 and is drawn through
 * ImGuiWorkspace.drawAll in method_25394. Toggles, prefab changes, pose reset and responder edits
 * send at once. The pose drags only set dirty, and flushIfReleased sends after the drag ends.
 * method_25419 flushes pending edits before returning to parent.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.data.EyeCandyProperties;
import cn.garvelio.rte.data.EyeCandyRegistry;

import imgui.ImGui;
import imgui.flag.ImGuiCond;

import java.util.Locale;

import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * eyecandy 方块编辑面板（ImGui）。
 */
public class ImGuiEyeCandyScreen extends class_437 implements ImGuiWorkspace.Panel {

    private final BlockEyeCandy.BlockEntityEyeCandy blockEntity;
    private final class_437 parent;
    /**
     * Raised by drag and dragDegrees; cleared after each send in flushIfReleased or method_25419.
     */
    private boolean dirty;

    @Override
    protected void method_25426() {
        super.method_25426();
        // 把自己作为面板交给工作区。
        ImGuiWorkspace.open(this);
    }

    public ImGuiEyeCandyScreen(BlockEyeCandy.BlockEntityEyeCandy blockEntity, class_437 parent) {
        super(class_2561.method_43471("gui.rte.eye_candy.title"));
        this.blockEntity = blockEntity;
        this.parent = parent;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        RteImGuiHost.beginFrame();
        ImGuiWorkspace.drawAll();
        RteImGuiHost.endFrame();
    }

    @Override
    public void drawPanel() {
        ImGui.setNextWindowSize(RteImGuiHost.scaled(520.0f), 0.0f, ImGuiCond.FirstUseEver);
        ImGui.begin(tr("gui.rte.eye_candy.title") + "###rte_eyecandy");

        EyeCandyProperties properties = blockEntity.getProperties();
        // With properties, shows the display name and the prefab id; without them, the bare id, or
        // - when the id is null too.
        ImGui.text(properties != null
                ? properties.name.getString() + " (" + blockEntity.prefabId + ")"
                : (blockEntity.prefabId == null ? "-" : blockEntity.prefabId));
        ImGui.sameLine();
        if (ImGui.button(tr("gui.rte.imgui.select") + "###select_model")) {
            class_437 self = this;
            // The select screen gets this screen back as its parent through one supplier and the
            // current id through a second; choosing a key stores it and sends immediately.
            field_22787.method_1507(ImGuiSelectScreen.create(
                    () -> self, EyeCandyRegistry.TREE,
                    () -> blockEntity.prefabId,
                    (mc, screen, key) -> {
                        blockEntity.setPrefabId(key);
                        blockEntity.sendUpdateC2S();
                    },
                    "https://wiki.example/eye-candy.html"));
            // The screen has just been switched, so the window is ended here to pair with begin,
            // and the rest of this frame's panel is skipped.
            ImGui.end();
            return;
        }

        // This checkbox overload only reports a click and does not write the value back, so the
        // field is flipped by hand and then sent.
        if (ImGui.checkbox(tr("gui.rte.eye_candy.full_light"), blockEntity.fullLight)) {
            blockEntity.fullLight = !blockEntity.fullLight;
            blockEntity.sendUpdateC2S();
        }
        ImGui.sameLine();
        if (ImGui.checkbox(tr("gui.rte.eye_candy.as_platform"), blockEntity.asPlatform)) {
            blockEntity.asPlatform = !blockEntity.asPlatform;
            blockEntity.sendUpdateC2S();
        }

        ImGui.textDisabled(tr("gui.rte.eye_candy.shape", String.valueOf(blockEntity.getShape())));
        ImGui.textDisabled(tr("gui.rte.eye_candy.collision", String.valueOf(blockEntity.getCollisionShape())));

        ImGui.separator();
        // A fixed matrix is shown read-only; rotations are stored in radians and displayed in
        // degrees.
        if (blockEntity.fixedMatrix) {
            ImGui.text(String.format(Locale.ROOT,
                    "T(%.2f, %.2f, %.2f) R(%.1f°, %.1f°, %.1f°) S(%.2f, %.2f, %.2f)",
                    blockEntity.translateX, blockEntity.translateY, blockEntity.translateZ,
                    Math.toDegrees(blockEntity.rotateX), Math.toDegrees(blockEntity.rotateY),
                    Math.toDegrees(blockEntity.rotateZ),
                    blockEntity.scaleX, blockEntity.scaleY, blockEntity.scaleZ));
        } else {
            ImGui.text(tr("gui.rte.imgui.translate"));
            // Every frame writes the drag's return value back into the field, so idle fields
            // receive their own value unchanged.
            blockEntity.translateX = drag("TX", blockEntity.translateX, 0.01f, -16.0f, 16.0f, "%.3f m");
            blockEntity.translateY = drag("TY", blockEntity.translateY, 0.01f, -16.0f, 16.0f, "%.3f m");
            blockEntity.translateZ = drag("TZ", blockEntity.translateZ, 0.01f, -16.0f, 16.0f, "%.3f m");
            ImGui.text(tr("gui.rte.imgui.rotate"));
            blockEntity.rotateX = dragDegrees("RX", blockEntity.rotateX);
            blockEntity.rotateY = dragDegrees("RY", blockEntity.rotateY);
            blockEntity.rotateZ = dragDegrees("RZ", blockEntity.rotateZ);
            ImGui.text(tr("gui.rte.imgui.scale"));
            // Scale drags stop at 0.01, so a scale cannot be dragged to zero or below.
            blockEntity.scaleX = drag("SX", blockEntity.scaleX, 0.01f, 0.01f, 32.0f, "%.3f");
            blockEntity.scaleY = drag("SY", blockEntity.scaleY, 0.01f, 0.01f, 32.0f, "%.3f");
            blockEntity.scaleZ = drag("SZ", blockEntity.scaleZ, 0.01f, 0.01f, 32.0f, "%.3f");
            // Reset sends at once rather than going through dirty.
            if (ImGui.button(tr("gui.rte.imgui.reset_pose") + "###reset_pose")) {
                blockEntity.translateX = 0.0f; blockEntity.translateY = 0.0f; blockEntity.translateZ = 0.0f;
                blockEntity.rotateX = 0.0f; blockEntity.rotateY = 0.0f; blockEntity.rotateZ = 0.0f;
                blockEntity.scaleX = 1.0f; blockEntity.scaleY = 1.0f; blockEntity.scaleZ = 1.0f;
                blockEntity.sendUpdateC2S();
            }
        }

        // The responder section is drawn only when the list exists and is not empty; a true return
        // from drawResponders triggers a send.
        if (blockEntity.getCustomResponders() != null && !blockEntity.getCustomResponders().isEmpty()) {
            ImGui.separator();
            if (ImGuiWidgets.drawResponders("eyecandy_custom", blockEntity.getCustomConfigs(),
                    blockEntity.getCustomResponders())) {
                blockEntity.sendUpdateC2S();
            }
        }

        ImGui.separator();
        if (ImGui.button(tr("gui.rte.imgui.back") + "###back")) {
            method_25419();
        }
        ImGui.end();
        flushIfReleased();
    }

    private float drag(String label, float value, float speed, float min, float max, String format) {
        // Marks dirty when the field was edited and released, or while it is held if the value
        // actually moved; the new value is returned in every case.
        float[] holder = {value};
        ImGui.dragFloat(label, holder, speed, min, max, format);
        if (ImGui.isItemDeactivatedAfterEdit()) {
            dirty = true;
        } else if (ImGui.isItemActive()) {
            if (holder[0] != value) {
                dirty = true;
            }
        }
        return holder[0];
    }

    private float dragDegrees(String label, float radians) {
        // Outside an active or just-finished edit, the original radians are returned. An idle
        // field therefore keeps its exact stored value instead of one passed through degrees and
        // back.
        float[] holder = {(float) Math.toDegrees(radians)};
        ImGui.dragFloat(label, holder, 0.5f, -360.0f, 360.0f, "%.1f°");
        if (ImGui.isItemActive() || ImGui.isItemDeactivatedAfterEdit()) {
            float newRadians = (float) Math.toRadians(holder[0]);
            if (newRadians != radians) dirty = true;
            return newRadians;
        }
        return radians;
    }

    /** 在拖动结束、没有控件处于 active 时一次性提交，避免每帧发包。 */
    private void flushIfReleased() {
        if (dirty && !ImGui.isAnyItemActive()) {
            blockEntity.sendUpdateC2S();
            dirty = false;
        }
    }

    private static String tr(String key) {
        return class_1074.method_4662(key, new Object[0]);
    }

    private static String tr(String key, Object... args) {
        // Variant that passes format arguments, used for the shape and collision lines.
        return class_1074.method_4662(key, args);
    }

    @Override
    public void method_25419() {
        // If ImGuiWorkspace.activateRemaining returns true, closing stops without a flush or a
        // screen change.
        if (ImGuiWorkspace.activateRemaining(class_310.method_1551(), this)) {
            return;
        }
        if (dirty) {
            blockEntity.sendUpdateC2S();
            dirty = false;
        }
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
