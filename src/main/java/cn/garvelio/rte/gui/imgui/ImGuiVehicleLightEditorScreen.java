/*
 * Drives the static VehicleLightEditor from an ImGui screen so the lights of a vehicle can be
 * placed and tuned. On first init the editor is opened for the preferred vehicle id. A retry
 * button covers the case where opening fails. While the editor is active, each frame draws a
 * full-screen transparent viewport first, which turns mouse and WASD/space/shift input into press,
 * drag, orbit, pan, zoom and moveFocus calls. The panel drawn after it lists the lights, edits the
 * selected one and offers save, reset and export. Status text from failures or results is kept in
 * status. Closing shuts the editor down before leaving the workspace.
 */
package cn.garvelio.rte.gui.imgui;

import cn.garvelio.rte.compat.GuiArgs;
import cn.garvelio.rte.data.VehicleLightRegistry;
import cn.garvelio.rte.render.train.VehicleLightEditor;

import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.flag.ImGuiButtonFlags;
import imgui.flag.ImGuiCond;
import imgui.flag.ImGuiMouseButton;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImInt;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class ImGuiVehicleLightEditorScreen extends ImGuiScreenBase {
    /**
     * The type combo's index is mapped back through this array, which matches ordinal() because
     * values() is in declaration order.
     */
    private static final VehicleLightRegistry.Type[] TYPES = VehicleLightRegistry.Type.values();
    private final long preferredVehicle;
    /**
     * This guard makes open run once even if method_25426 is called again; later attempts go
     * through the retry button.
     */
    private boolean opened;
    /**
     * Holds the last message or exception text; an empty string hides it in the active panel.
     */
    private String status = "";
    /**
     * Both drag flags persist across frames because a drag spans many frames and is only started
     * by the click frame.
     */
    private boolean orbiting;
    private boolean panning;

    public ImGuiVehicleLightEditorScreen(long preferredVehicle, class_437 parent) {
        super(class_2561.method_43471("gui.rte.light_editor.title"), parent);
        this.preferredVehicle = preferredVehicle;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        if (!opened) {
            opened = true;
            if (!VehicleLightEditor.open(camera(), preferredVehicle)) {
                status = t("gui.rte.light_editor.no_vehicle");
            }
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // When the ImGui host is unavailable, the superclass draws instead using
        // GuiArgs.of(graphics), and no ImGui frame is started.
        if (!RteImGuiHost.isAvailable()) {
            super.method_25394(GuiArgs.of(graphics), mouseX, mouseY, partialTick);
            return;
        }
        RteImGuiHost.beginFrame();
        ImGuiWorkspace.drawAll();
        RteImGuiHost.endFrame();
    }

    @Override
    protected void buildWindow() {
        // The viewport is submitted before the panel. Together with its NoBringToFrontOnFocus
        // flag, this keeps it underneath the panel.
        if (VehicleLightEditor.isActive()) drawViewport();
        ImGui.setNextWindowSize(RteImGuiHost.scaled(460), 0, ImGuiCond.FirstUseEver);
        ImGui.setNextWindowPos(20, 20, ImGuiCond.FirstUseEver);
        ImGui.begin(field_22785.getString() + "###rte_light_editor");
        // The inactive branch shows status, retry and back, then calls end and returns, so begin
        // and end stay paired on both paths.
        if(!VehicleLightEditor.isActive()){
            ImGui.textWrapped(status);
            if (ImGui.button(t("gui.rte.light_editor.retry") + "###light_retry")) {
                // A successful retry clears status; a failed one sets the no-vehicle message
                // again.
                status = VehicleLightEditor.open(camera(), preferredVehicle) ? "" : t("gui.rte.light_editor.no_vehicle");
            }
            ImGui.sameLine();
            if (ImGui.button(t("gui.rte.imgui.back") + "###light_back_inactive")) method_25419();
            ImGui.end();
            return;
        }
        ImGui.text(t("gui.rte.light_editor.vehicle", VehicleLightEditor.resourceId()));
        if (ImGui.button(t("gui.rte.light_editor.previous_car") + "###light_prev")) {
            VehicleLightEditor.cycle(camera(), -1);
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.light_editor.next_car") + "###light_next")) {
            VehicleLightEditor.cycle(camera(), 1);
        }
        ImGui.textDisabled(t("gui.rte.light_editor.hint"));
        ImGui.separator();
        List<VehicleLightEditor.EditableLight> lights = VehicleLightEditor.lights();
        for (int i = 0; i < lights.size(); i++) {
            VehicleLightEditor.EditableLight light = lights.get(i);
            // For index 0 at (1.5, 0.25, -3) with mirrorX set, the label reads "1. <type>  (1.50,
            // 0.25, -3.00)  ×2###light_row_0". Locale.ROOT keeps '.' as the decimal mark. The ID
            // after ### keeps the row's identity stable while its position text changes.
            String label = String.format(java.util.Locale.ROOT, "%d. %s  (%.2f, %.2f, %.2f)%s###light_row_%d",
                    i + 1, t("gui.rte.light_editor.type." + light.type.name().toLowerCase(java.util.Locale.ROOT)),
                    light.position[0], light.position[1], light.position[2],
                    light.mirrorX ? "  ×2" : "", i);
            if (ImGui.selectable(label, i == VehicleLightEditor.selected())) {
                VehicleLightEditor.select(i);
            }
        }
        if (ImGui.button(t("gui.rte.light_editor.add") + "###light_add")) {
            VehicleLightEditor.add();
        }
        // The remove button appears only while a light is selected, and it removes that index.
        int selected = VehicleLightEditor.selected();
        if (selected >= 0) {
            ImGui.sameLine();
            if (ImGui.button(t("gui.rte.light_editor.remove") + "###light_remove")) {
                VehicleLightEditor.remove(selected);
            }
        }
        if (ImGui.button(t("gui.rte.light_editor.focus_light") + "###light_focus_light")) {
            VehicleLightEditor.focusSelected();
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.light_editor.focus_car") + "###light_focus_car")) {
            VehicleLightEditor.focusCar();
        }
        // selected() is read again here instead of reusing the local above, which was read before
        // the remove button could act.
        if (VehicleLightEditor.selected() >= 0) {
            ImGui.separator();
            drawProperties(lights.get(VehicleLightEditor.selected()));
        }
        ImGui.separator();
        if (ImGui.button(t("gui.rte.light_editor.save") + "###light_save")) {
            // Save, reset and export report failures by putting the exception's toString into
            // status instead of letting it escape the frame.
            try {
                VehicleLightEditor.save();
                status = t("gui.rte.light_editor.saved");
            } catch (Exception e) {
                status = e.toString();
            }
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.light_editor.reset") + "###light_reset")) {
            try {
                VehicleLightEditor.resetToAutomatic();
                status = t("gui.rte.light_editor.reset_done");
            } catch (Exception e) {
                status = e.toString();
            }
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.light_editor.export") + "###light_export")) {
            try {
                status = t("gui.rte.light_editor.exported", VehicleLightEditor.export().toString());
            } catch (Exception e) {
                status = e.toString();
            }
        }
        ImGui.sameLine();
        if (ImGui.button(t("gui.rte.imgui.back") + "###light_back")) method_25419();
        // Status appears under the action buttons only when it has content.
        if (!status.isEmpty()) ImGui.textWrapped(status);
        ImGui.end();
    }

    private void drawProperties(VehicleLightEditor.EditableLight light) {
        boolean changed = false;
        // Names are built in TYPES order, so a combo index equals the ordinal of the type it
        // shows.
        String[] names = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            names[i] = t("gui.rte.light_editor.type." + TYPES[i].name().toLowerCase(java.util.Locale.ROOT));
        }
        // A fresh ImInt is seeded from the current ordinal each frame, and the combo writes the
        // picked index into it.
        ImInt type = new ImInt(light.type.ordinal());
        if (ImGui.combo(t("gui.rte.light_editor.type") + "###light_type", type, names)) {
            light.type = TYPES[type.get()];
            changed = true;
        }
        changed |= ImGui.dragFloat3(t("gui.rte.light_editor.position") + "###light_pos", light.position, 0.01f);
        // The drag limits keep each axis component in -1..1 while dragging.
        changed |= ImGui.dragFloat3(t("gui.rte.light_editor.axis") + "###light_axis", light.axis, 0.01f, -1, 1);
        changed |= ImGui.colorEdit3(t("gui.rte.light_editor.color") + "###light_color", light.color);
        changed |= ImGui.sliderFloat(t("gui.rte.light_editor.brightness") + "###light_brightness", light.brightness, 0, 4);
        changed |= ImGui.sliderFloat(t("gui.rte.light_editor.flare") + "###light_flare", light.flareSize, 0, 4);
        changed |= ImGui.inputInt2(t("gui.rte.light_editor.blink") + "###light_blink", light.blink);
        // The value is passed as a Java boolean copy, which ImGui cannot write back, so the flag
        // is toggled by hand when the checkbox reports a click.
        if (ImGui.checkbox(t("gui.rte.light_editor.mirror") + "###light_mirror", light.mirrorX)) {
            light.mirrorX = !light.mirrorX;
            changed = true;
        }
        // Negative blink values are raised to 0. VehicleLightEditor.changed is called once per
        // frame however many widgets changed.
        if (changed) {
            light.blink[0] = Math.max(0, light.blink[0]);
            light.blink[1] = Math.max(0, light.blink[1]);
            VehicleLightEditor.changed();
        }
    }

    private void drawViewport() {
        ImGuiIO io = ImGui.getIO();
        ImGui.setNextWindowPos(0, 0);
        ImGui.setNextWindowSize(io.getDisplaySizeX(), io.getDisplaySizeY());
        // Undecorated, static, transparent full-screen window that stays behind the editor panel
        int flags = ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoScrollWithMouse
                | ImGuiWindowFlags.NoBackground | ImGuiWindowFlags.NoSavedSettings | ImGuiWindowFlags.NoFocusOnAppearing
                | ImGuiWindowFlags.NoBringToFrontOnFocus | ImGuiWindowFlags.NoNav;
        ImGui.begin("##rte_light_viewport", flags);
        ImGui.setCursorPos(0, 0);
        // The invisible button covers the whole display and also accepts right and middle clicks,
        // so it can start both orbit and pan.
        ImGui.invisibleButton("##rte_light_viewport_area", io.getDisplaySizeX(), io.getDisplaySizeY(),
                ImGuiButtonFlags.MouseButtonRight | ImGuiButtonFlags.MouseButtonMiddle);
        // Read right after the button, so this reflects hover over the viewport area rather than
        // over the panel.
        boolean hovered = ImGui.isItemHovered();
        // The mouse position is converted to -1..1 with y flipped. On a 1920x1080 display, the
        // mouse at (480, 270) gives ndcX = 480/1920*2-1 = -0.5 and ndcY = 1-270/1080*2 = 0.5.
        double ndcX = ImGui.getMousePosX() / io.getDisplaySizeX() * 2.0f - 1.0f;
        double ndcY = 1.0f - ImGui.getMousePosY() / io.getDisplaySizeY() * 2.0f;
        // Orbiting starts on a left click only when press returns false.
        if (ImGui.isItemClicked(ImGuiMouseButton.Left)) orbiting = !VehicleLightEditor.press(ndcX, ndcY);
        if (ImGui.isItemClicked(ImGuiMouseButton.Right) || ImGui.isItemClicked(ImGuiMouseButton.Middle)) panning = true;
        // While left is held, an axis drag takes priority over orbiting. Once left is up, orbit
        // ends and release is called every such frame.
        if (ImGui.isMouseDown(ImGuiMouseButton.Left)) {
            if (VehicleLightEditor.isDraggingAxis()) VehicleLightEditor.drag(ndcX, ndcY);
            else if (orbiting) VehicleLightEditor.orbit(io.getMouseDeltaX(), io.getMouseDeltaY());
        } else {
            orbiting = false;
            VehicleLightEditor.release();
        }
        // Panning lasts while right or middle is held and is cleared as soon as neither is.
        if (panning && (ImGui.isMouseDown(ImGuiMouseButton.Right) || ImGui.isMouseDown(ImGuiMouseButton.Middle)))
            VehicleLightEditor.pan(io.getMouseDeltaX(), io.getMouseDeltaY());
        else panning = false;
        // Zoom requires hover, so scrolling over the panel does not zoom.
        if (hovered && io.getMouseWheel() != 0) VehicleLightEditor.zoom(io.getMouseWheel());
        // Keys are polled from the window directly. This is skipped while ImGui wants text input,
        // so typing in fields does not move the focus.
        if (!io.getWantTextInput()) {
            long window = class_310.method_1551().method_22683().method_4490();
            // Each axis is -1, 0 or 1: W alone gives 1, S alone gives -1, and W with S gives 0.
            float forward = key(window, GLFW.GLFW_KEY_W) - key(window, GLFW.GLFW_KEY_S);
            float right = key(window, GLFW.GLFW_KEY_D) - key(window, GLFW.GLFW_KEY_A);
            float up = key(window, GLFW.GLFW_KEY_SPACE) - key(window, GLFW.GLFW_KEY_LEFT_SHIFT);
            // moveFocus runs only when some key is held, and it receives the frame's delta time.
            if (forward != 0 || right != 0 || up != 0) VehicleLightEditor.moveFocus(forward, right, up, io.getDeltaTime());
        }
        ImGui.end();
    }

    @Override
    public void method_25419() {
        // The editor is closed first, then the workspace entry, then the superclass close.
        VehicleLightEditor.close();
        ImGuiWorkspace.close(this);
        super.method_25419();
    }

    /**
     * Returns 1 or 0 as a float so opposing keys can be subtracted.
     */
    private static float key(long window, int key) {return class_3675.method_15987(window, key) ? 1 : 0;}
    /**
     * Supplies the class_243 that open and cycle take as their first argument.
     */
    private static class_243 camera() {return class_310.method_1551().field_1773.method_19418().method_19326();}
}
