/*
 * Turns ImGui's per-frame mouse state into press, drag, release and wheel calls on a canvas
 * Handler. The pressed array carries state from one poll to the next, so poll must run every
 * frame. reset clears that state when tracking should start over. A press that began while ImGui
 * wanted the mouse is never recorded, so its drags and its release are not forwarded either.
 */
package cn.garvelio.rte.gui.imgui;

import imgui.ImGui;
import imgui.ImGuiIO;

import java.util.Arrays;

import net.minecraft.class_310;

/**
 * ImGui 画布的鼠标路由：每帧把"按下/拖拽/释放/滚轮"这些边沿转发给 {@link Handler Handler}。
 *
 * <p>坐标转换：ImGui 的 mouse pos 在 framebuffer 像素空间，画布用 GUI scaled 坐标；
 * 每次轮询现取 GUI 缩放把像素坐标除一下即可。
 *
 * <p>当 ImGui 自己 want 抓鼠标时（hover 在 window / widget 上），不向画布派发按下和滚轮；
 * 抬起阶段无论 ImGui 是否抓都下发一次 {@code onCanvasUp}，让画布可以收尾潜在的 drag。
 */
public final class ImGuiMouseRouter {

    /** 接收边沿事件的画布回调（按钮 0=left, 1=right, 2=middle）。 */
    public interface Handler {
        boolean onCanvasDown(double mouseX, double mouseY, int button);
        boolean onCanvasDrag(double mouseX, double mouseY, int button, double dragX, double dragY);
        boolean onCanvasUp(double mouseX, double mouseY, int button);
        /** 鼠标滚轮；仅在 ImGui 不抓鼠标时调用。 */
        boolean onCanvasScroll(double mouseX, double mouseY, double scroll);
    }

    /** ImGui 0/1/2 三个鼠标键各自是否已向画布派发过按下。 */
    private final boolean[] pressed = new boolean[3];

    /** 每帧调用一次。 */
    public void poll(Handler handler) {
        ImGuiIO io = ImGui.getIO();
        float scale = (float) class_310.method_1551().method_22683().method_4495();
        // A zero or negative GUI scale would break the division, so the frame is skipped and the
        // press state is kept.
        if (scale <= 0.0f) return;
        double mx = io.getMousePosX() / scale;
        double my = io.getMousePosY() / scale;
        boolean wantsMouse = io.getWantCaptureMouse();
        for (int button = 0; button < pressed.length; button++) {
            boolean down = io.getMouseDown(button);
            // A new press is recorded only when ImGui does not want the mouse; otherwise pressed
            // stays false for the whole hold.
            if (down && !pressed[button]) {
                if (!wantsMouse) {
                    pressed[button] = true;
                    handler.onCanvasDown(mx, my, button);
                }
            } else if (!down && pressed[button]) {
                // Release is sent even if ImGui now wants the mouse, so a canvas drag always gets
                // its end.
                pressed[button] = false;
                handler.onCanvasUp(mx, my, button);
            } else if (down && pressed[button]) {
                // Deltas are scaled too: with scale 2, a 6-pixel move arrives as 3. Frames without
                // movement send no drag.
                double dx = io.getMouseDeltaX() / scale;
                double dy = io.getMouseDeltaY() / scale;
                if (dx != 0.0 || dy != 0.0) {
                    handler.onCanvasDrag(mx, my, button, dx, dy);
                }
            }
        }
        if (!wantsMouse) {
            float wheel = io.getMouseWheel();
            if (wheel != 0.0f) {
                handler.onCanvasScroll(mx, my, wheel);
            }
        }
    }

    /** 丢弃残留的按下状态。 */
    public void reset() {
        // After this, a button still held counts as a fresh press on the next poll if ImGui does
        // not want the mouse.
        Arrays.fill(pressed, false);
    }
}
