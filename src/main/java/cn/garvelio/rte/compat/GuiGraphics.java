/*
 * Wraps the class_4587 given at construction and forwards fills, gradients, plain and centered
 * text, and tooltips to inherited class_332 methods or to the passed class_327, each call passing
 * that same stored pose. Tooltips go through the client's current screen, and screen size comes
 * from the client window on each call. flush draws pending buffered content at once.
 */
package cn.garvelio.rte.compat;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_5632;

public class GuiGraphics extends class_332 {
    /**
     * Shared by every draw call, so any transform a caller pushes onto it applies to all later
     * drawing until popped.
     */
    private final class_4587 pose;

    public GuiGraphics(class_4587 pose) {
        this.pose = pose;
    }

    public class_4587 pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        method_25294(pose, x1, y1, x2, y2, color);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int color1, int color2) {
        method_25296(pose, x1, y1, x2, y2, color1, color2);
    }

    /**
     * Short overloads always draw with a drop shadow, like the other five-argument drawString
     * variants.
     */
    public int drawString(class_327 textRenderer, String text, int x, int y, int color) {
        return drawString(textRenderer, text, x, y, color, true);
    }

    public int drawString(class_327 textRenderer, String text, int x, int y, int color, boolean dropShadow) {
        // A null String draws nothing and returns 0 instead of reaching the text renderer.
        if (text == null) {
            return 0;
        }
        // The shadow flag only picks which renderer method runs; the int it returns is passed back
        // unchanged.
        return dropShadow
            ? textRenderer.method_1720(pose, text, x, y, color)
            : textRenderer.method_1729(pose, text, x, y, color);
    }

    public int drawString(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return drawString(textRenderer, text, x, y, color, true);
    }

    /**
     * Unlike the String overload, this one has no null check before calling the renderer.
     */
    public int drawString(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean dropShadow) {
        return dropShadow
            ? textRenderer.method_30881(pose, text, x, y, color)
            : textRenderer.method_30883(pose, text, x, y, color);
    }

    public int drawString(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        return drawString(textRenderer, text, x, y, color, true);
    }

    public int drawString(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean dropShadow) {
        return dropShadow
            ? textRenderer.method_27517(pose, text, x, y, color)
            : textRenderer.method_27528(pose, text, x, y, color);
    }

    public void drawCenteredString(class_327 textRenderer, String text, int x, int y, int color) {
        method_25300(pose, textRenderer, text, x, y, color);
    }

    public void drawCenteredString(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        method_27534(pose, textRenderer, text, x, y, color);
    }

    public void drawCenteredString(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        method_35719(pose, textRenderer, text, x, y, color);
    }

    public void renderTooltip(class_327 textRenderer, List<class_2561> lines, Optional<class_5632> data, int x, int y) {
        // Drawing goes through the screen in field_1755 rather than through textRenderer; when no
        // screen is set the call does nothing.
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) {
            screen.method_32634(pose, lines, data, x, y);
        }
    }

    public void renderTooltip(class_327 textRenderer, class_2561 text, int x, int y) {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) {
            screen.method_25424(pose, text, x, y);
        }
    }

    public int guiWidth() {
        // Read fresh from the window on each call, so a resize is seen right away.
        return class_310.method_1551().method_22683().method_4486();
    }

    public int guiHeight() {
        return class_310.method_1551().method_22683().method_4502();
    }

    public void flush() {
        // The depth test is enabled again afterwards whatever its state was before this call.
        RenderSystem.disableDepthTest();
        class_310.method_1551().method_22940().method_23000().method_22993();
        RenderSystem.enableDepthTest();
    }
}
